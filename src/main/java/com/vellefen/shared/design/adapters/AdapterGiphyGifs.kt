/*
 * Shows GIF results backed by the caller's mutable list, which this adapter appends to and clears
 * directly. addItems appends one page and reports only the inserted range. clearItems empties the
 * list for a new search. Each cell loads its GIF with Glide and reports taps through onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutGifBinding
import com.vellefen.shared.design.models.ModelGiphy.GiphyItem

/**
 * GIFs of a paged search; pages are appended with addItems.
 */
class AdapterGiphyGifs(val list: MutableList<GiphyItem>) :
    RecyclerView.Adapter<AdapterGiphyGifs.ViewHolderGif>() {

    var onItemClick: ((GiphyItem) -> Unit)? = null

    fun addItems(items: List<GiphyItem>) {
        // Example: with 20 items shown and a page of 10, positions 20 to 29 are announced as
        // inserted, so existing cells are not rebound.
        val start = list.size
        list.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun clearItems() {
        list.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolderGif(val binding: LayoutGifBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GiphyItem) {
            // When the fixed-height URL is blank, the original rendition's URL is used.
            val url = item.images.fixedHeight.url.ifBlank { item.images.original.url }
            // A blank title falls back to a generic string resource for accessibility.
            binding.gifView.contentDescription = item.title
                .ifBlank { binding.root.context.getString(R.string.giphy_gif_item) }
            Glide.with(binding.gifView).load(url).centerCrop().into(binding.gifView)
            binding.gifView.setOnClickListener { onItemClick?.invoke(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderGif =
        ViewHolderGif(LayoutGifBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderGif, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
