/*
 * Shows animated sticker GIFs from a list of URLs in one of two layouts, chosen at construction.
 * Each row is loaded through the Glide extensions, and taps are reported by URL. submitItems
 * replaces the whole list, and onViewRecycled releases each row's listener and image load before
 * reuse. Detaching from the RecyclerView drops the click callback.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.design.extensions.glideClear
import com.vellefen.shared.design.extensions.glideLoadAnimatedGif
import com.vellefen.shared.design.models.FeaturedAnimatedStickerCatalog
import pl.droidsonroids.gif.GifImageView

class AdapterFeaturedAnimatedStickers(
    private val displayMode: DisplayMode,
    private var urls: List<String> = emptyList(),
) : RecyclerView.Adapter<AdapterFeaturedAnimatedStickers.ViewHolder>() {

    var onItemClick: ((String) -> Unit)? = null

    /**
     * Every row uses the single layout of the chosen mode, so there is one view type; both layouts
     * must contain a GifImageView with id gifView.
     */
    enum class DisplayMode(@param:LayoutRes val layoutRes: Int) {
        SHELF(R.layout.layout_featured_animated_sticker_shelf_item),
        GRID(R.layout.layout_featured_animated_sticker_grid_item),
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(displayMode.layoutRes, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(urls[position])
    }

    override fun getItemCount(): Int = urls.size

    override fun onViewRecycled(holder: ViewHolder) {
        holder.recycle()
        super.onViewRecycled(holder)
    }

    fun submitItems(items: List<String>) {
        val previousSize = urls.size
        // urls is emptied before the removal notification so that getItemCount agrees with what
        // RecyclerView is told. No diffing is done: every old row is removed and every new row is
        // inserted.
        if (previousSize > 0) {
            urls = emptyList()
            notifyItemRangeRemoved(0, previousSize)
        }

        urls = items

        if (items.isNotEmpty()) {
            notifyItemRangeInserted(0, items.size)
        }
    }

    /**
     * onItemClick is cleared here, so it must be set again if the adapter is attached to another
     * RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        onItemClick = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gifView: GifImageView = itemView.findViewById(R.id.gifView)

        fun bind(url: String) {
            // Uses the catalog number when the URL yields one, otherwise the 1-based position, so
            // the row at position 2 is described as item 3.
            val itemNumber = FeaturedAnimatedStickerCatalog.itemNumber(url)
                ?: (bindingAdapterPosition + 1)

            gifView.contentDescription = gifView.context.getString(
                R.string.animated_sticker_item,
                itemNumber,
            )
            gifView.glideLoadAnimatedGif(url)
            gifView.setOnClickListener {
                onItemClick?.invoke(url)
            }
        }

        fun recycle() {
            // Clearing the listener and the Glide request keeps a reused row from showing or
            // reporting the previous sticker.
            gifView.setOnClickListener(null)
            gifView.glideClear()
        }
    }
}
