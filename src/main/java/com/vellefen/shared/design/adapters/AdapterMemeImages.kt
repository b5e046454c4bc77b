/*
 * Shows a grid of preview images for one stock category, capped at 20 tiles, and passes the full
 * image URL of a tapped tile to onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutStockImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelStockCategory

class AdapterMemeImages(val category: ModelStockCategory):RecyclerView.Adapter<AdapterMemeImages.ViewHolderMemeImage>() {
    var onItemClick:((String)->Unit)?=null

    inner class ViewHolderMemeImage(val binding: LayoutStockImageBinding):RecyclerView.ViewHolder(binding.root) {
        fun onBind(position: Int) {
            binding.ivImage.apply {
                // The category getters are called with position+1, so row 0 shows item 1 and row
                // 19 shows item 20.
                loadPreview(category.getThumbImageUrlAt(position+1))
                setOnClickListener {
                    // Taps pass the full image URL rather than the thumbnail URL used for display.
                    onItemClick?.invoke(category.getImageUrlAt(position+1))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMemeImage {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutStockImageBinding.inflate(inflater,parent,false)
        return ViewHolderMemeImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderMemeImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        // A category with 35 items shows 20 tiles, and one with 7 items shows 7.
        return minOf(category.itemCount, 20)
    }
}
