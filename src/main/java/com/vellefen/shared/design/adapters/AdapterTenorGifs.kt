/*
 * Shows Tenor GIF results as animated previews loaded with Glide, from a list the caller owns that
 * addItems and clearItems change in place. Each bind shows the first media entry's tinygif and
 * wires a tap on it to onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellefen.shared.databinding.LayoutGifBinding
import com.vellefen.shared.design.models.ModelTenor

class AdapterTenorGifs(val list: ArrayList<ModelTenor.TenorItem>) :
    RecyclerView.Adapter<AdapterTenorGifs.ViewHolderGIFImage>() {

    var onItemClick: ((ModelTenor.TenorItem) -> Unit)? = null

    inner class ViewHolderGIFImage(val binding: LayoutGifBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            // Items with empty media clear the image and click listener. Otherwise only the
            // first media entry's tinygif is shown.
            if (list[position].media.isNotEmpty()) {
                val nanoGif = list[position].media[0]
                val url = nanoGif.tinygif

                // Glide.with on the view ties the request to that view and replaces any earlier
                // load into it.
                Glide.with(binding.gifView).load(url.url).into(binding.gifView)
                binding.gifView.setOnClickListener {
                    // The position is captured at bind time, so a tap looks up whatever item sits
                    // at that index when it happens.
                    onItemClick?.invoke(list[position])
                }
            } else {
                Glide.with(binding.gifView).clear(binding.gifView)
                binding.gifView.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderGIFImage {
        val binder = LayoutGifBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolderGIFImage(binder)
    }

    override fun onBindViewHolder(holder: ViewHolderGIFImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    fun clearItems() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends at the end but redraws every item, not just the new range.
     */
    fun addItems(items: List<ModelTenor.TenorItem>) {
        list.addAll(items)
        notifyDataSetChanged()
    }

}
