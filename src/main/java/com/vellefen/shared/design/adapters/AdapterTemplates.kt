/*
 * Binds every template in a mutable list into cells whose aspect ratio, corner radius and border
 * are chosen per item from the app target, the template's flags and its thumbnail size. Holders
 * read the adapter's templates list at bind time. updateTemplates and clearItems change that same
 * list in place and redraw everything. Taps on pro content open the upgrade screen when
 * ProContentAccessPolicy requires an upgrade, and other taps reach onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutTemplateItemBinding
import com.vellefen.shared.design.extensions.glideLoad
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.helpers.AppUtils

/**
 * templates is the caller's list object itself, so changes made outside and the updates made here
 * affect each other.
 */
class AdapterTemplates(val templates: ArrayList<ModelTemplateInfo>, private val appTargetOverride: AppTarget? = null) :
    RecyclerView.Adapter<AdapterTemplates.ViewHolderTemplateImage>() {

    var onItemClick: ((ModelTemplateInfo) -> Unit)? = null

    inner class ViewHolderTemplateImage(val binding: LayoutTemplateItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun onBind(position: Int) {
            val template = templates[position]
            // Null when the image's layout params are not ConstraintLayout params; in that case
            // only the corners and border change.
            val lp = binding.ivImage.layoutParams as? ConstraintLayout.LayoutParams
            val effectiveTarget = appTargetOverride ?: PZAppData.appTarget
            // Branch order decides ties: icon rules win over emoji rules, which win over the
            // thumbnail size. For example, an app-icon template also flagged as emoji still gets
            // the 14 dp rounded square.
            when {
                effectiveTarget == AppTarget.ICON_MAKER || template.isAppIcon -> {
                    lp?.dimensionRatio = "H,1:1"
                    binding.ivImage.cornerRadius = AppUtils.convertDpToPixel(14F)
                    binding.ivImage.borderWidth = AppUtils.convertDpToPixel(1f)
                }

                effectiveTarget == AppTarget.EMOJI_MAKER || template.isEmoji -> {
                    lp?.dimensionRatio = "H,1:1"
                    binding.ivImage.cornerRadius = 0F
                    binding.ivImage.borderWidth = 0f
                }

                // Uses the thumbnail's own proportions, so 400×600 gives "H, 400:600"; a zero on
                // either side falls through to the default.
                template.thumbnailWidth != 0 && template.thumbnailHeight != 0 -> {
                    lp?.dimensionRatio = "H, ${template.thumbnailWidth}:${template.thumbnailHeight}"
                    binding.ivImage.cornerRadius = AppUtils.convertDpToPixel(6F)
                    binding.ivImage.borderWidth = 0f
                }

                else -> {
                    // Fallback ratio used when no usable thumbnail size is known.
                    lp?.dimensionRatio = "H, 2:5"
                    binding.ivImage.cornerRadius = AppUtils.convertDpToPixel(6F)
                    binding.ivImage.borderWidth = 0f
                }
            }

            binding.ivImage.glideLoad(template.thumbnail)
            binding.ivPro.updateProBadge(template.isPro)
            // The listener is replaced on every bind, so it always refers to the template bound
            // last.
            binding.clMain.setOnClickListener {
                if (ProContentAccessPolicy.requiresUpgrade(template.isPro, PZAppData.isPROUser)) {
                    PZAppData.showPROUpgradeScreen(it.context)
                } else {
                    onItemClick?.invoke(template)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTemplateImage {
        val binder =
            LayoutTemplateItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolderTemplateImage(binder)
    }

    override fun onBindViewHolder(holder: ViewHolderTemplateImage, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    /**
     * Replaces the contents in place and keeps the same list object that the holders read.
     */
    fun updateTemplates(listNew: List<ModelTemplateInfo>) {
        templates.clear()
        templates.addAll(listNew)
        notifyDataSetChanged()
    }



    /**
     * Empties the shared list, so getItemCount returns zero after the redraw.
     */
    fun clearItems() {
        templates.clear()
        notifyDataSetChanged()
    }

}
