/*
 * Shows recent stickers as square image cells and reports which sticker was tapped. The adapter
 * holds the current list, and updateItems and clearItems replace it whole and trigger a full
 * rebind. Each cell reads its entity from entityList when it is bound. Taps go to the optional
 * onItemClick callback, which is read when the tap happens, not when the cell is bound.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutRecentImageItemBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadSVG
import com.vellefen.shared.design.room.RecentStickerEntity

class AdapterRecentStickerList(var entityList: List<RecentStickerEntity>) :
    RecyclerView.Adapter<AdapterRecentStickerList.ViewHolderImage>() {

    var onItemClick: ((RecentStickerEntity) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderImage {
        val binding = LayoutRecentImageItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int = entityList.size

    /**
     * Swaps in the whole list and redraws every cell, since no per-item diff is computed.
     */
    fun updateItems(list: List<RecentStickerEntity>) {
        entityList = list
        notifyDataSetChanged()
    }

    fun clearItems() {
        entityList = emptyList()
        notifyDataSetChanged()
    }

    inner class ViewHolderImage(val binding: LayoutRecentImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            val stickerEntity = entityList[position]
            val layoutParams = binding.ivImage.layoutParams as? ConstraintLayout.LayoutParams
            // This only applies when the image sits in a ConstraintLayout; "H, 1:1" keeps the cell
            // square, with the height taken from the width.
            layoutParams?.dimensionRatio = "H, 1:1"
            val path = stickerEntity.filePath()
            // The extension check ignores case, so "a.SVG" also goes to loadSVG, while any other
            // path goes to loadPreview.
            if (path.endsWith(".svg", ignoreCase = true)) {
                binding.ivImage.loadSVG(path)
            } else {
                binding.ivImage.loadPreview(path)
            }
            // Hidden on every bind because recycled cells reuse the same views, and this list
            // never shows a checkmark.
            binding.ivCheckmark.visibility = View.GONE
            binding.clMain.setOnClickListener {
                onItemClick?.invoke(stickerEntity)
            }
        }
    }
}
