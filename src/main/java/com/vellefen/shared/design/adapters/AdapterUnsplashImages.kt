/*
 * Shows image results with a thumbnail, the author's name and a click callback. The adapter holds
 * the caller's ArrayList directly, so clearItems and addItems change that same list and then
 * refresh every row. Each row sets its image's height from the item's width and height ratio
 * before the thumbnail loads.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutUnsplashImageBinding
import com.vellefen.shared.design.extensions.glideLoad
import com.vellefen.shared.design.models.ModelUnsplash

/** RecyclerView adapter that binds [ModelUnsplash.UnsplashImageInfo] rows. */
class AdapterUnsplashImages(
    val images: ArrayList<ModelUnsplash.UnsplashImageInfo>
) : RecyclerView.Adapter<AdapterUnsplashImages.ViewHolderUnsplashImage>() {

    var onItemClick: ((ModelUnsplash.UnsplashImageInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderUnsplashImage =
        ViewHolderUnsplashImage(
            binding = LayoutUnsplashImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolderUnsplashImage, position: Int) = holder.onBind(position)

    override fun getItemCount(): Int = images.size

    /**
     * Empties the shared images list, for example before a new set of results is shown.
     */
    fun clearItems() {
        images.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to the end of the list, so pages of results build up in the order they arrive.
     */
    fun addItems(items: List<ModelUnsplash.UnsplashImageInfo>) {
        images.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolderUnsplashImage(
        val binding: LayoutUnsplashImageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            val item = images[position]

            val layoutParams = binding.ivImage.layoutParams
            // Sizing by ratio works only when the image sits in a ConstraintLayout. With any other
            // parent the ratio step is skipped.
            val constraintLayoutParams = if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams
            } else {
                null
            }

            // A zero width or height would give an invalid ratio, so a square is used instead. For
            // example, 4000 by 3000 gives "H, 4000:3000", which makes the height three quarters of
            // the width.
            if (item.width != 0 && item.height != 0) {
                constraintLayoutParams?.dimensionRatio = "H, ${item.width}:${item.height}"
            } else {
                constraintLayoutParams?.dimensionRatio = "H, 1:1"
            }

            // Loads the thumbnail URL rather than a larger size, which keeps list rows light.
            binding.ivImage.glideLoad(item.urls.thumb)

            binding.tvTitle.text = item.user.name

            binding.cvMain.setOnClickListener {
                onItemClick?.invoke(images[position])
            }
        }
    }
}
