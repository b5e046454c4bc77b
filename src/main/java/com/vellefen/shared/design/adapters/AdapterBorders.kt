/*
 * Lists border categories, optionally preceded by a fixed custom entry. When hasCustomBorder is
 * true, adapter position 0 is that entry and each later position is shifted down by one to index
 * the list, so getItemCount and onBind must agree on that offset. A tap reports either (null,
 * true) for the custom entry or (category, false) for a listed category.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutBorderCategoryBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelStockCategory

class AdapterBorders(val hasCustomBorder: Boolean, var list: ArrayList<ModelStockCategory>) :
    RecyclerView.Adapter<AdapterBorders.ViewHolderBorderCategory>() {

    var onItemClick: ((category: ModelStockCategory?, custom: Boolean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBorderCategory {
        return ViewHolderBorderCategory(
            LayoutBorderCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderBorderCategory, position: Int) {
        holder.onBind(position)
    }

    /**
     * The extra row holds the custom entry; with an empty list and hasCustomBorder set, the
     * adapter still shows that one row.
     */
    override fun getItemCount(): Int {
        if (hasCustomBorder) {
            return list.size + 1
        }
        return list.size
    }

    inner class ViewHolderBorderCategory(var binding: LayoutBorderCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            // Example: with the custom entry, position 3 reads list[2]; without it, position 3
            // reads list[3].
            var pos = position
            if (hasCustomBorder) {
                if (pos == 0) {
                    binding.ivImage.setImageResource(R.drawable.custom_border_black)
                    binding.tvTitle.setText(R.string.custom)
                    binding.llMain.setOnClickListener {
                        onItemClick?.invoke(null, true)
                    }
                    // Returns early so the category binding below does not overwrite the custom
                    // image, title and listener.
                    return
                } else {
                    pos -= 1
                }
            }
            val category = list[pos]
            binding.ivImage.loadPreview(category.categoryThumbUrl)
            binding.tvTitle.text = category.name
            binding.llMain.setOnClickListener {
                onItemClick?.invoke(category, false)
            }
        }
    }
}
