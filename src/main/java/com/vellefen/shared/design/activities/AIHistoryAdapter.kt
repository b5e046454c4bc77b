/*
 * Shows history items as a list of rows, each with an image, text lines and action buttons, and
 * switches every row between a normal mode and a select mode. The owner pushes all state through
 * update, which replaces the item list, the selected ids, the mode flag and the active id at once
 * and then rebinds every row. bind loads the image with Coil, takes row text from textProvider,
 * and sets which overlay, border and buttons show from the mode, the selected ids and the active
 * id. Taps are passed to the callback properties, which are read only when a tap happens.
 */
package com.vellefen.shared.design.activities

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutAiHistoryItemBinding

internal class AIHistoryAdapter : RecyclerView.Adapter<AIHistoryAdapter.ViewHolder>() {
    private var items: List<AIHistoryItem> = emptyList()
    private var selectedIds = emptySet<String>()
    private var isSelectMode = false
    /**
     * Id of the row that gets the active border outside select mode; null means no row has one.
     */
    private var activeId: String? = null

    var onClick: ((AIHistoryItem) -> Unit)? = null
    var onFavorite: ((AIHistoryItem) -> Unit)? = null
    var onDelete: ((AIHistoryItem) -> Unit)? = null
    var onReuse: ((AIHistoryItem) -> Unit)? = null
    var onRerun: ((AIHistoryItem) -> Unit)? = null
    var onReport: ((AIHistoryItem) -> Unit)? = null
    var textProvider: ((AIHistoryItem) -> AIHistoryCellText?)? = null

    /**
     * Nothing is diffed, so every call makes all visible rows rebind, even when only the mode or
     * one selected id changed.
     */
    fun update(newItems: List<AIHistoryItem>, newSelectedIds: Set<String>, selectMode: Boolean, newActiveId: String?) {
        items = newItems
        selectedIds = newSelectedIds.toSet()
        isSelectMode = selectMode
        activeId = newActiveId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutAiHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(private val binding: LayoutAiHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AIHistoryItem) {
            val context = binding.root.context
            // Prefer the thumbnail, fall back to the full image when no thumbnail exists
            Coil.imageLoader(binding.ivImage.context).enqueue(
                ImageRequest.Builder(binding.ivImage.context)
                    .data(item.thumbPath.ifEmpty { item.imagePath })
                    .target(binding.ivImage)
                    .build()
            )
            // If textProvider is null or returns null, the three text views are left unchanged, so
            // a recycled row keeps the text of the item it showed before.
            textProvider?.invoke(item)?.let { text ->
                binding.tvToolTitle.text = text.title
                binding.tvMeta.text = text.metadata
                binding.tvPrompt.text = text.prompt
            }
            val selected = item.id in selectedIds
            // In select mode every row gets the overlay; a selected row gets a darker one (alpha
            // 0.4 instead of 0.2) and a checkmark.
            binding.viewSelectionOverlay.isVisible = isSelectMode
            binding.viewSelectionOverlay.alpha = if (selected) 0.4f else 0.2f
            binding.ivCheck.isVisible = isSelectMode && selected
            // The active border shows only outside select mode, and only on the row whose id
            // equals activeId, so a null activeId never matches.
            binding.viewActiveBorder.isVisible = !isSelectMode && item.id == activeId
            // The action buttons are hidden in select mode, but a tap on the row itself still
            // reaches onClick.
            binding.btnFavorite.isVisible = !isSelectMode
            binding.btnDelete.isVisible = !isSelectMode
            binding.viewActions.isVisible = !isSelectMode

            // The icon, its tint and its content description all follow isFavorite, so one
            // favorite toggle followed by a rebind updates all three.
            binding.btnFavorite.setImageResource(
                if (item.isFavorite) R.drawable.ic_ai_history_heart else R.drawable.ic_ai_history_heart_outline
            )
            ImageViewCompat.setImageTintList(
                binding.btnFavorite,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, if (item.isFavorite) R.color.ai_history_favorite else R.color.white)
                )
            )
            binding.btnFavorite.contentDescription = context.getString(
                if (item.isFavorite) R.string.ai_history_remove_from_favorites else R.string.ai_history_add_to_favorites
            )
            TooltipCompat.setTooltipText(binding.btnDelete, context.getString(R.string.ai_history_delete_hint))
            TooltipCompat.setTooltipText(binding.btnReuse, context.getString(R.string.ai_history_reuse_hint))
            TooltipCompat.setTooltipText(binding.btnRerun, context.getString(R.string.ai_history_rerun_hint))

            // Each lambda reads the callback at tap time, so a callback set after binding still
            // applies, and a null callback makes the tap do nothing.
            binding.root.setOnClickListener { onClick?.invoke(item) }
            binding.btnFavorite.setOnClickListener { onFavorite?.invoke(item) }
            binding.btnDelete.setOnClickListener { onDelete?.invoke(item) }
            binding.btnReuse.setOnClickListener { onReuse?.invoke(item) }
            binding.btnRerun.setOnClickListener { onRerun?.invoke(item) }
            binding.btnReportContent.isVisible = !isSelectMode
            binding.btnReportContent.setOnClickListener { onReport?.invoke(item) }
        }
    }
}
