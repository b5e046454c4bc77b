/*
 * Shows the collages of one category, where each row maps to a stored index through
 * category.itemIndexs. The thumbnail and the tap callback use that mapped index, while the pro
 * badge and locking depend only on the row position. For non-PRO users, a tap on a row at or
 * beyond PRO_AFTER_POSITION opens the upgrade screen; any other tap gives onItemClick the category
 * and the mapped index.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutCollageLargeBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelCollageList

class AdapterCollageList(var category: ModelCollageList.ModelCollageCategory) :
    RecyclerView.Adapter<AdapterCollageList.ViewHolderCollage>() {

    var onItemClick: ((category: ModelCollageList.ModelCollageCategory, index: Int) -> Unit)? = null

    companion object {

        /**
         * Rows 0 to 8 are free; row 9 and every later row is pro.
         */
        private const val PRO_AFTER_POSITION = 9
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCollage {
        return ViewHolderCollage(
            LayoutCollageLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderCollage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return category.itemIndexs.size
    }

    inner class ViewHolderCollage(var binding: LayoutCollageLargeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(pos: Int) {
            // The callback gets this stored value, not the adapter position; for example, if
            // itemIndexs[2] converts to 14, a tap on row 2 reports index 14.
            val index = category.itemIndexs[pos].toInt()
            // Locking goes by row position, not by the mapped index value.
            val locked = pos >= PRO_AFTER_POSITION
            binding.ivImage.loadPreview(category.getThumbImageUrlWithIndex(index))
            binding.ivFree.updateProBadge(locked)

            binding.clMain.setOnClickListener {
                if (PZAppData.isPROUser() || !locked) {
                    onItemClick?.invoke(category, index)
                } else {
                    PZAppData.showPROUpgradeScreen(it.context)
                }
            }
        }
    }
}
