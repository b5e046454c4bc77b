/*
 * Shows up to 15 recent images in a RecyclerView and passes taps on them to onItemClick. Each tile
 * is sized by isFixedItemSize and loaded with loadSVG for SVG paths or loadPreview for others.
 * updateItems replaces the list and redraws every row, and detaching the adapter drops the click
 * callback.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadSVG
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.room.RecentImageEntity
import com.vellefen.shared.helpers.AppUtils
import kotlin.math.min

class AdapterRecentImages(private var entityList: List<RecentImageEntity>) :
    RecyclerView.Adapter<AdapterRecentImages.ViewHolderAsset>() {

    var onItemClick: ((RecentImageEntity) -> Unit)? = null
    /**
     * When true, tiles are 70dp in both width and height; otherwise they are 100dp tall and wrap
     * their width. It is read at bind time, so a change shows only after rows rebind.
     */
    var isFixedItemSize: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAsset {
        val binding = LayoutImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderAsset(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderAsset, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // Caps the row count, so a 20-item list shows only its first 15 entries.
        return min(entityList.size, 15)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clearing the callback here means taps arriving after detach reach no listener.
        onItemClick = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateItems(items: List<RecentImageEntity>) {
        entityList = items
        notifyDataSetChanged()
    }


    inner class ViewHolderAsset(val binding: LayoutImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val defaultSize = AppUtils.convertDpToPixel(if (isFixedItemSize) 70 else 100)
            val layoutParams = LinearLayout.LayoutParams(
                if (isFixedItemSize) defaultSize else LinearLayout.LayoutParams.WRAP_CONTENT,
                defaultSize
            )
            binding.ivImage.layoutParams = layoutParams

            val imagePath = entityList[position].filePath()
            // The suffix check ignores case, so "a.SVG" also goes to the SVG loader.
            if (imagePath.endsWith(".svg", ignoreCase = true)) {
                binding.ivImage.loadSVG(imagePath)
            } else {
                binding.ivImage.loadPreview(imagePath)
            }
            binding.ivImage.setOnClickListener {
                // The entity is looked up by the bound position when the tap happens, so the list
                // current at that moment is used.
                onItemClick?.invoke(entityList[position])
            }
            binding.ivPro.updateProBadge(false)
        }
    }
}
