/*
 * Shows AI style templates as selectable rows, with an optional leading "none" row. When the
 * selected template has no match in list, it also shows that template as an extra row ahead of the
 * list items. selectedTemplate holds the selection and newStyle holds the extra row.
 * updateSelectedStyle and reloadData set or recompute both before a full refresh, and a tap on a
 * row changes selectedTemplate, reports it through onSelectStyle and refreshes again. Adapter
 * positions map to list indices by stepping past the none row and the extra row, and lock checks
 * in PZAppData use list indices only.
 */
package com.vellefen.shared.design.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutAiStyleBinding
import com.vellefen.shared.design.extensions.clearThumbnailProgress
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadThumbnailWithProgress
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelTemplateInfo

class AdapterAIStyles(
    var list: List<ModelTemplateInfo>,
    private val includeNoneOption: Boolean = false,
    private val noneLabelRes: Int = R.string.ai_style_none,
) : RecyclerView.Adapter<AdapterAIStyles.ViewHolderAIStyle>() {

    /**
     * Every comparison with list items uses imageName, not object identity.
     */
    private var selectedTemplate: ModelTemplateInfo? = null
    /**
     * Non-null only while the selected template has no imageName match in list; it then fills the
     * first row after the none row.
     */
    private var newStyle: ModelTemplateInfo? = null

    /** Currently selected style template, or null if none. */
    val selectedStyle: ModelTemplateInfo? get() = selectedTemplate

    /**
     * Keeps the current selection across a data swap: if the new data lacks it, it becomes the
     * extra row, otherwise the extra row is dropped.
     */
    fun reloadData(data: List<ModelTemplateInfo>) {
        list = data
        newStyle = reconcileExtraAIStyle(selectedTemplate, data)
        notifyDataSetChanged()
    }

    /** True when the selected style is found in the list and that position is locked. */
    fun isSelectedStyleLocked(): Boolean {
        val selected = selectedTemplate ?: return false
        // A selection outside list gets index -1 and so counts as unlocked.
        val index = list.indexOfFirst { it.imageName == selected.imageName }
        return index >= 0 && PZAppData.isAIStyleLocked(index)
    }

    var onSelectStyle: ((ModelTemplateInfo?) -> Unit)? = null

    /**
     * Sets the selection and returns the adapter position of its row. Example with the none row: a
     * template at list index 3 returns 4, and a template missing from list becomes the extra row
     * and returns 1. A null template returns -1 whether or not the none row exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedStyle(template: ModelTemplateInfo?): Int {
        selectedTemplate = template
        // Cleared first so that a template found in list leaves no extra row from an earlier call.
        newStyle = null
        val index = when {
            template == null -> -1
            else -> {
                val i = list.indexOfFirst { it.imageName == template.imageName }
                when {
                    i != -1 -> i
                    else -> {
                        newStyle = template; 0
                    }
                }
            }
        }
        val result = if (template != null && includeNoneOption) index + 1 else index
        reload()
        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAIStyle {
        val binding = LayoutAiStyleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderAIStyle(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderAIStyle, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // Example: 10 list items plus an extra row plus the none row gives 12 rows.
        val extra = if (newStyle == null) 0 else 1
        return list.size + extra + if (includeNoneOption) 1 else 0
    }


    private fun reload() {
        notifyDataSetChanged()
    }

    inner class ViewHolderAIStyle(val binding: LayoutAiStyleBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("ResourceType")
        fun bind(bindPosition: Int) {
            if (includeNoneOption && bindPosition == 0) {
                bindNone()
                return
            }
            // Example with both the none row and an extra row: bindPosition 1 gives position 0 and
            // the extra style, and bindPosition 3 gives position 2, index 1 and list[1].
            val position = if (includeNoneOption) bindPosition - 1 else bindPosition
            // The extra (not listed) style sits first and has no list index, so it is never locked
            val index = if (newStyle != null) position - 1 else position
            val aiStyle = if (newStyle != null && position == 0) newStyle!! else list[index]
            binding.apply {
                ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                ivImage.loadThumbnailWithProgress(aiStyle.thumbnail, thumbnailProgress) {
                    placeholder(R.drawable.pz_bg_thumb_placeholder)
                    error(R.drawable.pz_bg_thumb_placeholder)
                    crossfade(true)
                }
                // Rows that are not selected get a transparent background, so a reused holder
                // loses an earlier highlight.
                ivImage.setBackgroundResource(if (aiStyle.imageName == selectedTemplate?.imageName) R.drawable.bg_ai_style_selected else R.color.transparent)
                tvTitle.text = aiStyle.shortCaption()
                tvTitle.setTextColor(ContextCompat.getColor(root.context, R.color.pz_on_surface_variant))
                val isLocked = index >= 0 && PZAppData.isAIStyleLocked(index)
                ivFree.updateProBadge(isLocked)
                clMain.setOnClickListener {
                    // A locked row opens the upgrade screen and leaves the selection and callback
                    // untouched.
                    if (index >= 0 && PZAppData.isAIStyleLocked(index)) {
                        val context = it.context
                        PZAppData.showAIProUpgradeScreen(context)
                        return@setOnClickListener
                    }
                    // Tapping the row that is already selected clears the selection, and the
                    // callback then receives null.
                    selectedTemplate = if (aiStyle.imageName == selectedTemplate?.imageName) {
                        null
                    } else {
                        aiStyle
                    }
                    onSelectStyle?.invoke(selectedTemplate)
                    // A full refresh redraws both the previously selected row and the new one.
                    reload()
                }
            }
        }

        /**
         * The none row is highlighted only when nothing is selected and never shows a pro badge.
         * Holders are reused between row kinds, so scale type, thumbnail progress, background,
         * badge and text color are all set here again.
         */
        private fun bindNone() {
            binding.apply {
                ivImage.scaleType = ImageView.ScaleType.CENTER
                ivImage.clearThumbnailProgress(thumbnailProgress)
                ivImage.loadPreview(R.drawable.ic_ai_style_none)
                ivImage.setBackgroundResource(if (selectedTemplate == null) R.drawable.bg_ai_style_selected else R.drawable.bg_ai_layout)
                ivFree.updateProBadge(false)
                tvTitle.setText(noneLabelRes)
                tvTitle.setTextColor(ContextCompat.getColor(root.context, R.color.text_gray))
                clMain.setOnClickListener {
                    // Taps only act while a style is selected, so repeated taps on the none row do
                    // not fire onSelectStyle.
                    if (selectedTemplate != null) {
                        selectedTemplate = null
                        onSelectStyle?.invoke(null)
                        reload()
                    }
                }
            }
        }
    }
}

/**
 * The selected style when the list does not hold it (matched by imageName), else null.
 */
internal fun reconcileExtraAIStyle(selected: ModelTemplateInfo?, data: List<ModelTemplateInfo>): ModelTemplateInfo? =
    selected?.takeIf { sel -> data.none { it.imageName == sel.imageName } }
