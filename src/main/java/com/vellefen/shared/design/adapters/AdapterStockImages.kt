/*
 * Lists the images of one stock category and reports the full-size image URL of a tapped cell. The
 * row count comes from category.itemCount. Each row maps to the category image index one higher
 * than its position, and the callback receives a URL built the same way as the one the cell
 * displays.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutStockImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelStockCategory

class AdapterStockImages(var category: ModelStockCategory) :
    RecyclerView.Adapter<AdapterStockImages.ViewHolderStockImage>() {

    var onItemClick: ((String) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderStockImage {
        val binding = LayoutStockImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderStockImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderStockImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        // With itemCount n, positions 0 to n-1 request image indices 1 to n.
        return category.itemCount
    }

    inner class ViewHolderStockImage(val binding: LayoutStockImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            // Category image indices start at 1
            binding.ivImage.loadPreview(category.getImageUrlAt(position + 1))
            // The URL is built again at tap time from the bound position, so position 0 reports
            // index 1, the same image it previewed.
            binding.ivImage.setOnClickListener {
                onItemClick?.invoke(category.getImageUrlAt(position + 1))
            }
        }
    }
}
