/*
 * Lists the assets of a ModelAssetList as thumbnails with a pro badge and gates taps. When a user
 * who is not pro taps a pro asset, the upgrade screen opens and onItemClick is not called. Because
 * the holder is inner, it reads the adapter's current list, and updateItems swaps that whole list
 * and redraws every row.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutColorImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetList

class AdapterColorImages(var list: ModelAssetList) : RecyclerView.Adapter<AdapterColorImages.ViewHolderColorImage>() {

    var onItemClick: ((ModelAsset) -> Unit)? = null

    inner class ViewHolderColorImage(val binding: LayoutColorImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            binding.apply {
                ivImage.loadPreview(list[position].thumbnail)

                clMain.setOnClickListener {
                    // The list is indexed again with the bound position when the click fires, so
                    // the asset checked is whatever sits at that position in the current list.
                    if(!PZAppData.isPROUser() && list[position].isPro){
                        PZAppData.showPROUpgradeScreen(it.context)
                        return@setOnClickListener
                    }
                    onItemClick?.invoke(list[position])
                }

                ivFree.updateProBadge(list[position].isPro)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderColorImage {
        val binding = LayoutColorImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderColorImage(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderColorImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int = list.size

    /**
     * The given list is kept as is, without a copy, and every row is rebound because no diff is
     * computed.
     */
    fun updateItems(items: ModelAssetList) {
        list = items
        notifyDataSetChanged()
    }
}
