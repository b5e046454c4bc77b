/*
 * Shows the items of one stock category as selectable thumbnails, with at most one row
 * highlighted. The row count comes from category.itemCount, and each adapter position maps to
 * category item position + 1. A permitted tap moves the selection through setSelectedPosition,
 * which rebinds the old and new rows, and then reports the category and the zero-based position to
 * onItemClick. A blocked pro tap opens the upgrade screen and leaves the selection unchanged.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutBorderItemBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelStockCategory

class AdapterBorderList(val category: ModelStockCategory) :
    RecyclerView.Adapter<AdapterBorderList.ViewHolderBorder>() {

    /**
     * -1 means no row is selected; nothing in this adapter sets it back to -1.
     */
    private var selectedPosition = -1

    var onItemClick: ((category: ModelStockCategory, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBorder {
        return ViewHolderBorder(
            LayoutBorderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderBorder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return category.itemCount
    }

    inner class ViewHolderBorder(var binding: LayoutBorderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(position: Int) {
            // Category lookups use position + 1, so adapter position 0 reads category item 1.
            binding.ivImage.loadPreview(category.getThumbImageUrlAt(position + 1))
            binding.ivFree.updateProBadge(category.isProAt(position + 1))

            // Set on every bind so that a recycled view does not keep the highlight of a row it
            // showed earlier.
            binding.clMain.isSelected = position == selectedPosition
            binding.clMain.setOnClickListener {
                if (PZAppData.isPROUser() || !category.isProAt(position + 1)) {
                    setSelectedPosition(position)
                    onItemClick?.invoke(category, position)
                } else {
                    PZAppData.showPROUpgradeScreen(it.context)
                }
            }
        }
    }

    private fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position
        // -1 is not a valid adapter position, so on the first selection only the new row is
        // refreshed.
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(selectedPosition)
    }
}
