/*
 * Shows image search results from a mutable ArrayList, one card per result. Each card's image
 * keeps the preview's aspect ratio, and its credit line is built from the user field. clearItems
 * and addItems change the list in place and then call notifyDataSetChanged, so a caller can append
 * pages of results or clear the list for a new search. A tap passes the ImageInfo at that position
 * to onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.vellefen.shared.databinding.LayoutPixabayImageBinding
import com.vellefen.shared.design.extensions.glideLoad
import com.vellefen.shared.design.models.ModelPixabay

import java.util.ArrayList

/**
 * The caller's list is held by reference, so edits made outside the adapter only reach the screen
 * after a notify call.
 */
class AdapterPixabayImages(var images: ArrayList<ModelPixabay.ImageInfo>) :
    RecyclerView.Adapter<AdapterPixabayImages.ViewHolderPixabayImage>() {
    var onItemClick:((ModelPixabay.ImageInfo)->Unit)? = null
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolderPixabayImage {
        val binding = LayoutPixabayImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderPixabayImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderPixabayImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return images.size
    }

    fun clearItems(){
        this.images.clear()
        // This refreshes the whole list; no item-range change is reported.
        notifyDataSetChanged()
    }
    fun addItems(items:List<ModelPixabay.ImageInfo>){
        this.images.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolderPixabayImage(
        val binding: LayoutPixabayImageBinding
    ) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun onBind(position: Int) {
            val info = images[position]
            val layoutParams = binding.ivImage.layoutParams
            var constraintLayoutParams : ConstraintLayout.LayoutParams? = null
            // The ratio can only be set when the image's layout params are ConstraintLayout
            // params. Otherwise constraintLayoutParams stays null, and both assignments below are
            // skipped by the safe calls.
            if(layoutParams is ConstraintLayout.LayoutParams){
                constraintLayoutParams = layoutParams
            }
            // If either dimension is zero, the ratio falls back to square. For example, a 640 by
            // 426 preview gives "H, 640:426", so the height is derived from the width at that
            // ratio.
            if(info.previewWidth != 0 && info.previewHeight != 0){
                constraintLayoutParams?.dimensionRatio = "H, ${info.previewWidth}:${info.previewHeight}"
            }else{
                constraintLayoutParams?.dimensionRatio = "H, 1:1"
            }
            binding.ivImage.glideLoad(info.previewURL)
            // The credit text is the user field followed by "/ Pixabay".
            binding.tvTitle.text = "${images[position].user}/ Pixabay"
            binding.cvMain.setOnClickListener {
                // The item is looked up by position when the card is tapped, not captured at bind
                // time.
                onItemClick?.invoke(images[position])
            }
        }
    }
}
