/*
 * Lists AI style thumbnails for single selection, with an optional "none" row at position 0 that
 * moves every style down by one. The chosen style lives in selectedStyle and is matched by
 * imageName. A click toggles the clicked style on or off, while the none row clears the choice.
 * Each change is reported through onItemClick and then every row is redrawn. Locked styles,
 * checked by style index rather than row position, open the upgrade screen and are not selected.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.LayoutAiStyleLargeBinding
import com.vellefen.shared.design.extensions.clearThumbnailProgress
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadThumbnailWithProgress
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelTemplateInfo

class AdapterAIStyleList(
    var list: List<ModelTemplateInfo>,
    var selectedStyle: ModelTemplateInfo?,
    private val isStickerMode: Boolean = false,
    private val includeNoneOption: Boolean = false,
    private val noneLabelRes: Int = com.vellefen.shared.R.string.ai_style_none,
) :
    RecyclerView.Adapter<AdapterAIStyleList.ViewHolderAIStyle>() {

    /**
     * Receives the adapter position, which counts the none row, and the new selection, or null
     * when it was cleared.
     */
    var onItemClick: ((position: Int, selected: ModelTemplateInfo?) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAIStyle {
        val binding = LayoutAiStyleLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderAIStyle(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderAIStyle, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // For example, 5 styles plus the none option give 6 rows.
        val noneCount = if (includeNoneOption) 1 else 0
        return list.size + noneCount
    }

    private fun reload() {
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun reloadData(data: List<ModelTemplateInfo>) {
        // selectedStyle is kept, so if it is absent from the new data no row shows as selected.
        list = data
        notifyDataSetChanged()
    }

    inner class ViewHolderAIStyle(val binding: LayoutAiStyleLargeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            if (includeNoneOption && position == 0) {
                bindNone(position)
                return
            }

            // The leading "none" entry shifts style positions by one
            val styleIndex = if (includeNoneOption) position - 1 else position
            // With the none row, position 3 reads list[2].
            val item = list[styleIndex]
            val isSelected = item.imageName == selectedStyle?.imageName

            // Set on every bind because bindNone sets CENTER on the same reused view.
            binding.ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.ivImage.loadThumbnailWithProgress(item.thumbnail, binding.thumbnailProgress) {
                placeholder(com.vellefen.shared.R.drawable.pz_bg_thumb_placeholder)
                error(com.vellefen.shared.R.drawable.pz_bg_thumb_placeholder)
                crossfade(true)
            }
            // Both branches set a background so a reused holder never keeps the previous row's
            // highlight.
            binding.ivImage.setBackgroundResource(
                if (isSelected) com.vellefen.shared.R.drawable.bg_ai_style_selected else com.vellefen.shared.R.color.transparent
            )
            binding.ivCheck.isVisible = isSelected
            binding.viewThumbBackground.setBackgroundResource(
                if (isStickerMode) com.vellefen.shared.R.drawable.bg_ai_transparency_checkerboard
                else com.vellefen.shared.R.color.transparent
            )
            binding.tvTitle.text = item.shortCaption()

            // Uses styleIndex, so the none row never affects which styles count as locked.
            val isLocked = PZAppData.isAIStyleLocked(styleIndex)
            binding.ivFree.updateProBadge(isLocked)

            binding.clMain.setOnClickListener {
                // Checked again at click time instead of reusing isLocked, so a lock change after
                // binding still applies.
                if (PZAppData.isAIStyleLocked(styleIndex)) {
                    PZAppData.showAIProUpgradeScreen(it.context)
                    return@setOnClickListener
                }

                // Clicking the style that is already selected deselects it, and clicking any other
                // style selects that one.
                selectedStyle = if (item.imageName == selectedStyle?.imageName) null else item
                onItemClick?.invoke(position, selectedStyle)
                // A full redraw is needed because the previously selected row must also lose its
                // check.
                reload()
            }
        }

        private fun bindNone(position: Int) {
            // The none row counts as selected exactly when no style is chosen.
            val isSelected = selectedStyle == null
            binding.ivImage.scaleType = ImageView.ScaleType.CENTER
            // Clears any progress state a style bind left on this reused holder.
            binding.ivImage.clearThumbnailProgress(binding.thumbnailProgress)
            binding.ivImage.loadPreview(com.vellefen.shared.R.drawable.ic_ai_style_none)
            binding.ivImage.setBackgroundResource(
                if (isSelected) com.vellefen.shared.R.drawable.bg_ai_style_selected else com.vellefen.shared.R.color.transparent
            )
            binding.ivCheck.isVisible = isSelected
            binding.viewThumbBackground.setBackgroundResource(com.vellefen.shared.R.color.transparent)
            binding.tvTitle.setText(noneLabelRes)
            binding.ivFree.updateProBadge(false)

            binding.clMain.setOnClickListener {
                // Clicking none while it is already selected does nothing and fires no callback.
                if (!isSelected) {
                    selectedStyle = null
                    onItemClick?.invoke(position, null)
                    reload()
                }
            }
        }
    }
}
