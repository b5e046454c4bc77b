/*
 * Shows design templates in a RecyclerView, one row per entry of list.items, and reports taps
 * through onItemClick. Each bind reads the item at its position from the shared list. It loads the
 * thumbnail as a bitmap from app assets when list.isLocal is set, or through loadPreview from
 * thumbImageUrl otherwise, and then sets the title.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutItemDesignBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.models.ModelDesignTemplates
import com.vellefen.shared.design.utils.GetAssets

class AdapterDesignList(var list: ModelDesignTemplates) :
    RecyclerView.Adapter<AdapterDesignList.ViewHolderDesignItem>() {


    /**
     * Left null, taps on a row do nothing.
     */
    var onItemClick: ((ModelDesignInfo) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderDesignItem {
        val binding =
            LayoutItemDesignBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderDesignItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderDesignItem, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.items.size
    }


    inner class ViewHolderDesignItem(val binding: LayoutItemDesignBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun onBind(position: Int) {
            val item = list.items.get(position)

            if (list.isLocal) {
                // A null bitmap from the asset loader skips setImageBitmap entirely.
                GetAssets.loadImageFromAssetsFile(item.localThumbPath())?.let {
                    binding.ivImage.setImageBitmap(it)
                }
            } else {
                binding.ivImage.loadPreview(item.thumbImageUrl)
            }

            binding.tvTitle.setText(item.name)
            // The listener captures this bind's item, so each rebind replaces it with the current
            // row's design info.
            binding.clMain.setOnClickListener {
                onItemClick?.invoke(item.designInfo)
            }
        }

    }
}
