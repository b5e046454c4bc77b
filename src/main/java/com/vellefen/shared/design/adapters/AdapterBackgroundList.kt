/*
 * Shows asset thumbnails from a mutable list and reports taps through onItemClick. Each bind reads
 * that list by position, so clearItems and updateItems change the same list in place and then call
 * notifyDataSetChanged to rebind every row. A tap on a pro asset by a non-PRO user opens the
 * upgrade screen instead of invoking the callback.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutAssetImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelAsset

class AdapterBackgroundList(var list: ArrayList<ModelAsset>) :
    RecyclerView.Adapter<AdapterBackgroundList.ViewHolderBackgroundImage>() {

    /**
     * Stays null until the host sets it; until then, taps on allowed items do nothing.
     */
    var onItemClick: ((ModelAsset) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBackgroundImage {
        return ViewHolderBackgroundImage(
            LayoutAssetImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderBackgroundImage, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun clearItems() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the contents, not the reference, so a list passed to the constructor is changed
     * too; an empty items list leaves the adapter as empty as clearItems does.
     */
    fun updateItems(items: List<ModelAsset>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolderBackgroundImage(val binding: LayoutAssetImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            binding.ivImage.loadPreview(list[position].thumbnail)
            binding.clMain.setOnClickListener {
                // Free assets open for everyone; pro assets open only when PZAppData.isPROUser()
                // returns true.
                if (PZAppData.isPROUser() || !list[position].isPro) {
                    onItemClick?.invoke(list[position])
                } else {
                    PZAppData.showPROUpgradeScreen(it.context)
                }
            }

            binding.ivFree.updateProBadge(list[position].isPro)
        }
    }
}
