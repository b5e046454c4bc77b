/*
 * Shows saved cutouts in two modes. In normal mode a tap opens the item or its more menu. In
 * select mode a tap toggles the item in selectedItems and shows or hides its checkmark. Selection
 * is matched by id rather than by object, so fresh entity instances passed to updateItems stay
 * selected. Leaving select mode empties the selection, and each toggle is reported through
 * onSelectionChanged.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutCutoutItemBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.room.CutoutEntity

/**
 * updateItems clears and refills this list in place, so the caller's list changes with it.
 */
class AdapterCutoutList(
    var cutouts: ArrayList<CutoutEntity>
) : RecyclerView.Adapter<AdapterCutoutList.ViewHolderCutoutItem>() {

    var onItemClick: ((CutoutEntity) -> Unit)? = null
    var onClickMore: ((CutoutEntity) -> Unit)? = null

    /**
     * Only updateSelectMode changes this.
     */
    var isSelectedMode = false
        private set

    var onSelectionChanged: (() -> Unit)? = null

    /**
     * Holds at most one entry per id, because toggleSelection adds an item only when no entry with
     * its id is present.
     */
    val selectedItems: ArrayList<CutoutEntity> = arrayListOf()

    inner class ViewHolderCutoutItem(val binding: LayoutCutoutItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val item = cutouts[position]

            binding.ivImage.loadPreview(item.path)

            // Outside select mode no checkmark shows, even if selectedItems still holds entries.
            val isSelected = isSelectedMode && selectedItems.any { it.id == item.id }
            binding.ivCheckmark.visibility = if (isSelected) View.VISIBLE else View.GONE

            // The dots are hidden in select mode, so the more menu is reachable only in normal
            // mode.
            binding.ivDots.visibility = if (isSelectedMode) View.GONE else View.VISIBLE

            binding.ivImage.setOnClickListener {
                if (isSelectedMode) {
                    toggleSelection(item)
                } else {
                    onItemClick?.invoke(item)
                }
            }

            binding.ivDots.setOnClickListener {
                onClickMore?.invoke(item)
            }
        }

        private fun toggleSelection(item: CutoutEntity) {
            val existing = selectedItems.find { it.id == item.id }
            val selected = existing != null

            if (selected) {
                selectedItems.removeAll { it.id == item.id }
            } else {
                selectedItems.add(item)
            }

            // Only this holder's checkmark is flipped, without a rebind. selected is the state
            // before the toggle, so true hides the mark.
            binding.ivCheckmark.visibility = if (selected) View.GONE else View.VISIBLE

            onSelectionChanged?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCutoutItem {
        val binding = LayoutCutoutItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderCutoutItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderCutoutItem, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = cutouts.size

    fun updateItems(items: List<CutoutEntity>) {
        cutouts.clear()
        cutouts.addAll(items)

        // Drops selections whose id is gone: items [1, 2] with selected [2, 3] leaves selected
        // [2].
        selectedItems.removeAll { selected ->
            cutouts.none { it.id == selected.id }
        }

        notifyDataSetChanged()
    }

    fun updateSelectMode(flag: Boolean) {
        // Setting the current mode again returns early, with no redraw and the selection kept.
        if (isSelectedMode == flag)
            return
        isSelectedMode = flag

        if (!isSelectedMode)
            selectedItems.clear()

        notifyDataSetChanged()
    }
}
