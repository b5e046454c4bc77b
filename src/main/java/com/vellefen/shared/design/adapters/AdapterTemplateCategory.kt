/*
 * Shows up to fifteen template thumbnails in cells that share one image height, derived from the
 * app target and the first template's thumbnail shape. onBindViewHolder picks the target (the
 * override first, then PZAppData.appTarget), computes that height and passes both, with the click
 * callback, to ViewHolderTemplate.bind. bind sets the size, border, corners, pro badge and image.
 * Taps on pro templates open the upgrade screen when ProContentAccessPolicy requires an upgrade,
 * and other taps reach onItemClick. Recycled holders drop their listener and image, and
 * updateTemplates swaps in a copy of the list and redraws every cell.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutHomeTemplateBinding
import com.vellefen.shared.design.extensions.glideClear
import com.vellefen.shared.design.extensions.glideLoad
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.helpers.AppUtils

class AdapterTemplateCategory(
    initialTemplates: List<ModelTemplateInfo>,
    private val appTargetOverride: AppTarget? = null
) :
    RecyclerView.Adapter<AdapterTemplateCategory.ViewHolderTemplate>() {

    private companion object {
        const val MAX_HOME_TEMPLATES = 15
        const val STANDARD_CORNER_RADIUS_DP = 8f
        const val STANDARD_BORDER_DP = 1f
        const val APP_ICON_CORNER_RATIO = 0.19298245614035087
    }

    /**
     * Kept as a private copy, so later changes to the caller's list don't alter what is shown
     * until updateTemplates is called.
     */
    private var templates: List<ModelTemplateInfo> = initialTemplates.toList()
    /**
     * Passed into bind as a value, so a callback set after binding only reaches items bound after
     * that.
     */
    var onItemClick: ((ModelTemplateInfo) -> Unit)? = null

    class ViewHolderTemplate(val binding: LayoutHomeTemplateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            template: ModelTemplateInfo,
            effectiveTarget: AppTarget,
            rowImageHeight: Int,
            onItemClick: ((ModelTemplateInfo) -> Unit)?
        ) {
            // The width follows the image content while the height is fixed to the shared row
            // height, so all cells line up.
            with(binding.ivImage) {
                layoutParams = layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = rowImageHeight
                }
            }
            // The emoji and icon makers get no border; the icon maker still gets rounded corners
            // below.
            val isNativeShapeMaker = effectiveTarget == AppTarget.EMOJI_MAKER
                || effectiveTarget == AppTarget.ICON_MAKER
            binding.ivImage.borderWidth = if (isNativeShapeMaker) 0f
                else AppUtils.convertDpToPixel(STANDARD_BORDER_DP)
            // App icons and the icon maker round corners in proportion to height: a 100-pixel row
            // gives floor(100 × 0.19298…) = 19 pixels. Other cells get a fixed 8 dp, or none for
            // the emoji maker.
            binding.ivImage.cornerRadius = if (template.isAppIcon || effectiveTarget == AppTarget.ICON_MAKER) {
                kotlin.math.floor(rowImageHeight * APP_ICON_CORNER_RATIO).toFloat()
            } else {
                if (isNativeShapeMaker) 0f else AppUtils.convertDpToPixel(STANDARD_CORNER_RADIUS_DP)
            }
            binding.ivPro.updateProBadge(template.isPro)
            binding.ivImage.glideClear()
            // Blanks the drawable before the new load, so a reused holder starts from an empty
            // image rather than the previous template's thumbnail.
            binding.ivImage.setImageDrawable(null)
            binding.ivImage.glideLoad(template.thumbnail)
            binding.ivImage.setOnClickListener {
                if (ProContentAccessPolicy.requiresUpgrade(template.isPro, PZAppData.isPROUser)) {
                    PZAppData.showPROUpgradeScreen(it.context)
                } else {
                    onItemClick?.invoke(template)
                }
            }
        }

        /**
         * Called from onViewRecycled, so a pooled holder keeps no click target or image from its
         * last template.
         */
        fun recycle() {
            binding.ivImage.setOnClickListener(null)
            binding.ivImage.glideClear()
            binding.ivImage.setImageDrawable(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTemplate {
        val binder = LayoutHomeTemplateBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolderTemplate(binder)
    }

    override fun onBindViewHolder(holder: ViewHolderTemplate, position: Int) {
        val effectiveTarget = appTargetOverride ?: PZAppData.appTarget
        holder.bind(templates[position], effectiveTarget, rowImageHeight(effectiveTarget), onItemClick)
    }

    /**
     * With 20 templates only the first 15 are shown; an empty list shows none.
     */
    override fun getItemCount(): Int = minOf(templates.size, MAX_HOME_TEMPLATES)

    override fun onViewRecycled(holder: ViewHolderTemplate) {
        holder.recycle()
        super.onViewRecycled(holder)
    }

    /**
     * Redraws every cell, because the shared row height can change when the first template
     * changes.
     */
    fun updateTemplates(newTemplates: List<ModelTemplateInfo>) {
        templates = newTemplates.toList()
        notifyDataSetChanged()
    }

    /**
     * One height serves the whole row and depends only on the first template. Portrait or square
     * thumbnails stretch the base dp height by height/width: ICON_MAKER (base 90) with a 200×300
     * thumbnail gives 135 dp. Landscape thumbnails, a zero width or an empty list keep the base.
     * The result is converted to pixels.
     */
    private fun rowImageHeight(effectiveTarget: AppTarget): Int {
        val baseHeight = when (effectiveTarget) {
            AppTarget.EMOJI_MAKER -> 70
            AppTarget.ICON_MAKER -> 90
            else -> 100
        }
        val sampleTemplate = templates.firstOrNull()
        val sampleAspectHeight = if (
            sampleTemplate != null &&
            sampleTemplate.thumbnailWidth > 0 &&
            sampleTemplate.thumbnailWidth <= sampleTemplate.thumbnailHeight
        ) {
            (baseHeight.toFloat() * sampleTemplate.thumbnailHeight / sampleTemplate.thumbnailWidth).toInt()
        } else {
            baseHeight
        }
        return AppUtils.convertDpToPixel(sampleAspectHeight)
    }
}
