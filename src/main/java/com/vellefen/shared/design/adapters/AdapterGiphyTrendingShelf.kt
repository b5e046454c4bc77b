/*
 * Shows Giphy items as a shelf of tiles that share one fixed height from a dimension resource,
 * with each tile's width scaled by the item's aspect ratio. Items live in a private list that only
 * submitItems replaces, sending removal and insertion notifications. bind sizes the tile, loads
 * the image with Glide and routes clicks to onItemClick, while onViewRecycled calls clear to drop
 * the listener and the Glide request.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutGiphyTrendingShelfItemBinding
import com.vellefen.shared.design.models.ModelGiphy.GiphyItem
import kotlin.math.roundToInt

class AdapterGiphyTrendingShelf : RecyclerView.Adapter<AdapterGiphyTrendingShelf.GifViewHolder>() {
    private val items = mutableListOf<GiphyItem>()
    var onItemClick: ((GiphyItem) -> Unit)? = null

    inner class GifViewHolder(private val binding: LayoutGiphyTrendingShelfItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GiphyItem) {
            val url = item.images.fixedHeight.url.ifBlank { item.images.original.url }
            val ratio = aspectRatio(item)
            val resources = binding.root.resources
            val tileHeight = resources.getDimensionPixelSize(R.dimen.giphy_trending_shelf_height)
            // Example: a tile height of 240 px and a ratio of 1.5 give a width of 360 px; the
            // width is never below 1.
            val tileWidth = (tileHeight * ratio).roundToInt().coerceAtLeast(1)

            // Sets both sizes on every bind, because a recycled holder still has the previous
            // item's width.
            binding.root.layoutParams = binding.root.layoutParams.apply {
                width = tileWidth
                height = tileHeight
            }

            binding.gifView.contentDescription = item.title
                .ifBlank { binding.root.context.getString(R.string.giphy_gif_item) }
            Glide.with(binding.gifView).load(url).centerCrop().into(binding.gifView)
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }

        fun clear() {
            binding.root.setOnClickListener(null)
            Glide.with(binding.gifView.context.applicationContext).clear(binding.gifView)
        }

        private fun aspectRatio(item: GiphyItem): Float {
            val fixed = item.images.fixedHeight
            val original = item.images.original
            // Unlike the grid adapter, this takes each axis from the fixed-height rendition first
            // and the original second, and uses 1.0 when either axis is missing or is 0 or less.
            val width = fixed.width.toFloatOrNull()?.takeIf { it > 0f }
                ?: original.width.toFloatOrNull()?.takeIf { it > 0f }
            val height = fixed.height.toFloatOrNull()?.takeIf { it > 0f }
                ?: original.height.toFloatOrNull()?.takeIf { it > 0f }

            return if (width != null && height != null) width / height else 1.0f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifViewHolder {
        return GifViewHolder(
            LayoutGiphyTrendingShelfItemBinding.inflate(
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
     * Always replaces the whole list; the insertion starts at 0 because the list was just emptied.
     */
    fun submitItems(newItems: List<GiphyItem>) {
        val previousSize = items.size
        if (previousSize > 0) {
            items.clear()
            notifyItemRangeRemoved(0, previousSize)
        }
        if (newItems.isNotEmpty()) {
            items += newItems
            notifyItemRangeInserted(0, newItems.size)
        }
    }
}
