/*
 * Lists image thumbnails from a growable list, where locking depends only on position: rows at
 * index proAfter and above count as pro. addItems appends and rebinds every row, so pages of
 * results can build up, and clearItems empties the list first. A tap goes to onItemClick unless
 * the row is locked and PZAppData reports a non-PRO user; in that case the upgrade screen opens
 * instead.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutBingImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelBingImages

/**
 * With the default of Int.MAX_VALUE no position reaches the threshold, so nothing is locked unless
 * the caller passes a smaller value.
 */
class AdapterBingImages(val images: ArrayList<ModelBingImages.BingImageInfo>, val proAfter: Int = Int.MAX_VALUE) :
    RecyclerView.Adapter<AdapterBingImages.ViewHolderBingImage>() {

    var onItemClick: ((ModelBingImages.BingImageInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBingImage {
        return ViewHolderBingImage(
            LayoutBingImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderBingImage, position: Int) {
        holder.onBind(position)

    }

    override fun getItemCount(): Int {
        return images.size
    }

    fun clearItems() {
        images.clear()
        notifyDataSetChanged()
    }

    fun addItems(items: List<ModelBingImages.BingImageInfo>) {
        images.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolderBingImage(val binding: LayoutBingImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            binding.ivImage.loadPreview(images[position].thumbnailUrl)
            // With proAfter = 5, positions 0 to 4 are free and positions 5 onward are locked; the
            // badge below uses the same flag.
            val locked = position >= proAfter
            binding.clMain.setOnClickListener {
                if (!PZAppData.isPROUser() && locked) {
                    PZAppData.showPROUpgradeScreen(it.context)
                } else {
                    onItemClick?.invoke(images[position])
                }
            }
            binding.ivFree.updateProBadge(locked)
        }
    }

}
