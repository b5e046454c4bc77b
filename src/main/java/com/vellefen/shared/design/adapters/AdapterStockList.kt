/*
 * Shows thumbnails of one stock category and sends users without pro to an upgrade screen when
 * they tap a pro-only item. Each cell maps its zero-based position to the category's one-based
 * index for the thumbnail, the pro check and the badge. The callback, however, receives the
 * category together with the zero-based position, not the one-based index.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutAssetImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelStockCategory

class AdapterStockList(var category: ModelStockCategory) :
    RecyclerView.Adapter<AdapterStockList.ViewHolderStockImage>() {

    var onItemClick: ((ModelStockCategory, Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderStockImage {
        val binding = LayoutAssetImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderStockImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderStockImage, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return category.itemCount
    }

    inner class ViewHolderStockImage(val binding: LayoutAssetImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            // Category image indices start at 1
            binding.ivImage.loadPreview(category.getThumbImageUrlAt(position + 1))
            binding.ivImage.setOnClickListener {
                // Pro status is checked at tap time, so an upgrade after binding takes effect
                // without a rebind; for example, position 2 checks isProAt(3).
                if (!PZAppData.isPROUser() && category.isProAt(position + 1)) {
                    PZAppData.showPROUpgradeScreen(it.context)
                } else {
                    onItemClick?.invoke(category, position)
                }
            }
            // The badge shows the item's own pro flag whatever the user's status.
            binding.ivFree.updateProBadge(category.isProAt(position + 1))
        }
    }
}
