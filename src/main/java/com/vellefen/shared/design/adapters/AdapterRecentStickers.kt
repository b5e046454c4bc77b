/*
 * Displays at most the first 15 recent stickers as fixed 70 dp image tiles without a pro badge,
 * and forwards taps to onItemClick. The list changes only through updateItems, which rebinds every
 * tile. getItemCount caps what RecyclerView asks for, so later entries stay in the list but are
 * never bound. The callback is dropped when the adapter is detached from its RecyclerView, so it
 * must be set again after reattaching.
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
import com.vellefen.shared.design.room.RecentStickerEntity
import com.vellefen.shared.helpers.AppUtils

class AdapterRecentStickers(private var entityList: List<RecentStickerEntity>) :
    RecyclerView.Adapter<AdapterRecentStickers.ViewHolderAsset>() {

    var onItemClick: ((RecentStickerEntity) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAsset {
        val binding = LayoutImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderAsset(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderAsset, position: Int) {
        holder.bind(position)
    }

    /**
     * A list of 20 entries reports 15 items, and a list of 4 reports 4.
     */
    override fun getItemCount(): Int = if (entityList.size > 15) 15 else entityList.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Dropping the callback releases whatever the lambda captured once the adapter leaves the
        // RecyclerView.
        onItemClick = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateItems(items: List<RecentStickerEntity>) {
        entityList = items
        notifyDataSetChanged()
    }

    inner class ViewHolderAsset(val binding: LayoutImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            // The size is set on every bind and overrides whatever the inflated layout declared
            // for the image.
            val size = AppUtils.convertDpToPixel(70)
            val params = LinearLayout.LayoutParams(size, size)
            binding.ivImage.layoutParams = params
            val path = entityList[position].filePath()
            if (path.endsWith(".svg", ignoreCase = true)) {
                binding.ivImage.loadSVG(path)
            } else {
                binding.ivImage.loadPreview(path)
            }
            binding.ivImage.setOnClickListener {
                onItemClick?.invoke(entityList[position])
            }
            // Recent stickers always show the badge in its non-pro state.
            binding.ivPro.updateProBadge(false)
        }
    }
}
