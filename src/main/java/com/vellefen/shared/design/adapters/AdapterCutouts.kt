/*
 * Shows a short strip of cutout thumbnails, capped at 20 rows, where tapping a thumbnail passes
 * that cutout to onItemClick. updateItems replaces the contents of the cutouts list in place and
 * redraws all rows.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutCutoutImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.room.CutoutEntity

/**
 * updateItems clears and refills this list, so the list the caller passed in changes too.
 */
class AdapterCutouts(var cutouts: ArrayList<CutoutEntity>) :
    RecyclerView.Adapter<AdapterCutouts.ViewHolderCutoutImage>() {

    var onItemClick: ((CutoutEntity) -> Unit)? = null

    inner class ViewHolderCutoutImage(val binding: LayoutCutoutImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val item = cutouts[position]

            binding.ivImage.loadPreview(item.path)
            // The listener captures the item bound at this time and is replaced whenever the
            // holder is rebound.
            binding.ivImage.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCutoutImage {
        val binding = LayoutCutoutImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderCutoutImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderCutoutImage, position: Int) {
        holder.bind(position)
    }

    // Only the first 20 cutouts are shown
    override fun getItemCount(): Int {
        // With 35 cutouts the count is 20, so positions 20 to 34 are never bound; with 5 cutouts
        // it is 5.
        return minOf(cutouts.size, 20)
    }

    fun updateItems(items: List<CutoutEntity>) {
        cutouts.clear()
        cutouts.addAll(items)
        notifyDataSetChanged()
    }
}
