/*
 * Shows the thumbnails of one asset category, at most fifteen of them, and reports taps on assets
 * the user may use through onItemClick. The holder is a nested class and cannot read adapter
 * fields, so the adapter passes isFixedItemSize and the callback into each bind. Each bind sizes
 * the image, chooses SVG or ordinary loading from the file extension and checks pro assets through
 * ProContentAccessPolicy. Detaching from the RecyclerView drops the callback.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutImageBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadSVG
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetCategory
import com.vellefen.shared.helpers.AppUtils
import kotlin.math.min

class AdapterAssetCategory(var category: ModelAssetCategory) : RecyclerView.Adapter<AdapterAssetCategory.ViewHolderAsset>() {

    /**
     * Read at bind time, so a change only affects rows bound afterwards.
     */
    var isFixedItemSize = false
    var onItemClick: ((ModelAsset) -> Unit)? = null

    class ViewHolderAsset(val binding: LayoutImageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(assetItem: ModelAsset,
            isFixedItemSize: Boolean,
            onItemClick: ((ModelAsset) -> Unit)?
        ) {
            // Fixed mode gives a 70dp square; otherwise the height is 100dp and the width wraps
            // the image.
            val targetSizePx = AppUtils.convertDpToPixel(if (isFixedItemSize) 70 else 100)
            val ivParams = LinearLayout.LayoutParams(
                if (isFixedItemSize) targetSizePx else ViewGroup.LayoutParams.WRAP_CONTENT,
                targetSizePx
            )
            binding.ivImage.layoutParams = ivParams

            val resId = assetItem.thumbnail
            // The extension check ignores case, so a thumbnail ending in .SVG also goes to the SVG
            // loader.
            if (resId.endsWith(".svg", true)) {
                binding.ivImage.loadSVG(resId)
            } else {
                binding.ivImage.loadPreview(resId)
            }
            val isProImage = assetItem.isPro
            binding.ivPro.updateProBadge(isProImage)
            binding.ivImage.setOnClickListener {
                // When the policy says this asset needs an upgrade for the current user, the
                // upgrade screen opens and the callback is skipped.
                if (ProContentAccessPolicy.requiresUpgrade(assetItem.isPro, PZAppData.isPROUser())) {
                    val context = it.context
                    PZAppData.showPROUpgradeScreen(context)
                    return@setOnClickListener
                }
                onItemClick?.invoke(assetItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAsset {
        val binding = LayoutImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderAsset(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderAsset, position: Int) {
        val assetItem = category.assets[position]
        holder.bind(assetItem, isFixedItemSize, onItemClick)
    }

    override fun getItemCount(): Int {
        // Example: a category of 20 assets shows 15, and one of 8 shows all 8.
        return min(category.assets.size, 15)
    }

    /**
     * Once the adapter leaves its RecyclerView the callback is gone, so it must be set again
     * before rows bound later can report taps.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        onItemClick = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

}
