/*
 * Shows a list of Giphy items as grid cells whose GIF view height follows each item's aspect ratio
 * at the cell's current width. Items live in a private list that changes only through replaceItems
 * and appendItems, and each change posts matching removal or insertion notifications. bind loads
 * the image with Glide and routes clicks to onItemClick, while onViewRecycled calls clear to drop
 * the click listener and the Glide request before the holder is reused.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutGiphyGifGridItemBinding
import com.vellefen.shared.design.models.ModelGiphy.GiphyItem
import kotlin.math.roundToInt

class AdapterGiphyGifGrid : RecyclerView.Adapter<AdapterGiphyGifGrid.GifViewHolder>() {
    private val items = mutableListOf<GiphyItem>()
    /**
     * Read when a click happens, not when a cell is bound, so assigning it after binding still
     * affects cells already on screen.
     */
    var onItemClick: ((GiphyItem) -> Unit)? = null

    inner class GifViewHolder(private val binding: LayoutGiphyGifGridItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GiphyItem) {
            // Uses the fixed-height rendition's URL, falling back to the original's URL when that
            // is blank.
            val url = item.images.fixedHeight.url.ifBlank { item.images.original.url }
            val ratio = aspectRatio(item)
            fun updateHeight(width: Int) {
                if (width <= 0) {
                    return
                }
                // Example: width 300 with ratio 1.5 gives 200 px; the result is never below 1.
                val targetHeight = (width / ratio).roundToInt().coerceAtLeast(1)
                // Reassigns layoutParams only when the height actually changes, so repeated
                // layouts with the same width do not request another layout.
                if (binding.gifView.layoutParams.height != targetHeight) {
                    binding.gifView.layoutParams =
                        binding.gifView.layoutParams.apply { height = targetHeight }
                }
            }
            // Before the first layout the width is 0 and updateHeight returns early; doOnLayout
            // applies the height once the cell has a real width.
            updateHeight(binding.root.width)
            binding.root.doOnLayout { updateHeight(it.width) }

            binding.gifView.contentDescription = item.title
                .ifBlank { binding.root.context.getString(R.string.giphy_gif_item) }
            Glide.with(binding.gifView).load(url).centerCrop().into(binding.gifView)
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }

        fun clear() {
            binding.root.setOnClickListener(null)
            // Also cancels any load still in flight, so a recycled view does not receive the
            // previous item's image.
            Glide.with(binding.gifView.context.applicationContext).clear(binding.gifView)
        }

        private fun aspectRatio(item: GiphyItem): Float {
            val original = item.images.original
            val fixed = item.images.fixedHeight
            // Takes each axis from the original rendition first and the fixed-height one second;
            // text that is not a number, or is 0 or less, counts as missing. Example: "480" by
            // "270" gives about 1.78, and if either axis is missing in both renditions the ratio
            // is 1.0 (square).
            val width = original.width.toFloatOrNull()?.takeIf { it > 0f }
                ?: fixed.width.toFloatOrNull()?.takeIf { it > 0f }
            val height = original.height.toFloatOrNull()?.takeIf { it > 0f }
                ?: fixed.height.toFloatOrNull()?.takeIf { it > 0f }

            return if (width != null && height != null) width / height else 1.0f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifViewHolder {
        return GifViewHolder(
            LayoutGiphyGifGridItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: GifViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun onViewRecycled(holder: GifViewHolder) {
        holder.clear()
        super.onViewRecycled(holder)
    }

    /**
     * Clears and notifies removal first, so appendItems inserts from position 0 into an empty
     * list.
     */
    fun replaceItems(newItems: List<GiphyItem>) {
        val previousSize = items.size
        if (previousSize > 0) {
            items.clear()
            notifyItemRangeRemoved(0, previousSize)
        }
        appendItems(newItems)
    }

    fun appendItems(newItems: List<GiphyItem>) {
        if (newItems.isEmpty()) {
            return
        }
        // New items are inserted after the existing ones, starting at the old size.
        val startPosition = items.size
        items += newItems
        notifyItemRangeInserted(startPosition, newItems.size)
    }
}
