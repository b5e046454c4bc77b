/*
 * Shows one collage category as a horizontal strip of thumbnails. Each row position is mapped
 * through the category's itemIndexs to a collage index. That index picks the thumbnail URL and is
 * what onItemClick receives, not the row position.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutCollageStripBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelCollageList

/**
 * Rows read category on every bind, so a newly assigned category only appears after the adapter is
 * told to redraw.
 */
class AdapterCollages(var category: ModelCollageList.ModelCollageCategory) : RecyclerView.Adapter<AdapterCollages.ViewHolderCollage>() {
    var onItemClick:  ((Int) -> Unit)? = null

    class ViewHolderCollage(val binding: LayoutCollageStripBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(collageIndex: Int, thumbnailUrl: String, onItemClick: ((Int) -> Unit)?) {
            binding.apply {
                ivImage.loadPreview(thumbnailUrl)
                // The badge is always set with false here, whatever the collage.
                ivFree.updateProBadge(false)
                clMain.setOnClickListener {
                onItemClick?.invoke(collageIndex)
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCollage {
        val binding = LayoutCollageStripBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderCollage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderCollage, position: Int) {
        // With itemIndexs [4, 9], position 0 gives collage index 4, which is used for both the
        // thumbnail and the click.
        val ci = category.itemIndexs[position]

        holder.bind(ci, category.getThumbImageUrlWithIndex(ci), onItemClick)
    }

    override fun getItemCount(): Int = category.itemIndexs.count()
}
