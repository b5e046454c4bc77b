/*
 * Lists the cutout shapes of a stock category with an offset of one, so row p shows catalog item p
 * + 1. Each row shows a thumbnail and a pro badge. A tap either passes the category and row
 * position to onItemClick or opens the pro upgrade screen. When requireProCommit is true, every
 * tap passes through to onItemClick.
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

/**
 * Cutout shapes; item i of the catalog is shown at position i - 1. When requireProCommit is set,
 * pro shapes may be tried and the pro check happens when the cutout is made.
 */
class AdapterShapes(val category: ModelStockCategory, private val requireProCommit: Boolean = false) :
    RecyclerView.Adapter<AdapterShapes.ViewHolderShape>() {

    var onItemClick: ((ModelStockCategory, Int) -> Unit)? = null

    inner class ViewHolderShape(val binding: LayoutAssetImageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // Example: row 0 reads catalog item 1 for both its pro flag and its thumbnail.
            val isPro = category.isProAt(position + 1)
            binding.ivImage.loadPreview(category.getThumbImageUrlAt(position + 1))
            binding.ivFree.updateProBadge(isPro)
            binding.clMain.setOnClickListener {
                // Free shapes and pro users always pass. A non-pro user who taps a pro shape goes
                // to the upgrade screen unless requireProCommit is set.
                if (requireProCommit || !isPro || PZAppData.isPROUser()) {
                    // This passes the row position, not the catalog index, so a receiver must add
                    // 1 to reach the item shown in this row.
                    onItemClick?.invoke(category, position)
                } else {
                    PZAppData.showPROUpgradeScreen(it.context)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderShape =
        ViewHolderShape(LayoutAssetImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolderShape, position: Int) = holder.bind(position)

    override fun getItemCount(): Int = category.itemCount
}
