/*
 * Lists recent images with an optional multi-select mode. The adapter holds the entity list
 * directly and redraws everything with notifyDataSetChanged when the list or the selection is
 * reset. Selected entities live in selectedItems and are matched by id. Each bound cell derives
 * its checkmark from that list; in select mode a tap toggles both the list and the checkmark, and
 * every tap is reported through onItemClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutRecentImageItemBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.loadSVG
import com.vellefen.shared.design.room.RecentImageEntity

class AdapterRecentImageList(
    var entityList: List<RecentImageEntity>
) : RecyclerView.Adapter<AdapterRecentImageList.ViewHolderImage>() {

    var onItemClick: ((entity: RecentImageEntity, isSelectMode: Boolean) -> Unit)? = null
    /**
     * Matched by id rather than by reference, so selections still show after updateItems supplies
     * new entity instances.
     */
    private val selectedItems = ArrayList<RecentImageEntity>()
    /**
     * Only updateSelectMode changes this value.
     */
    var isSelectedMode = false
        private set

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdapterRecentImageList.ViewHolderImage {
        val binding = LayoutRecentImageItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderImage(binding)
    }

    override fun onBindViewHolder(
        holder: AdapterRecentImageList.ViewHolderImage,
        position: Int
    ) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return entityList.size
    }

    fun updateItems(list: List<RecentImageEntity>) {
        entityList = list
        // A full refresh with no diffing, so every visible cell rebinds.
        notifyDataSetChanged()
    }

    fun clearItems() {
        entityList = emptyList()
        notifyDataSetChanged()
    }

    inner class ViewHolderImage(
        val binding: LayoutRecentImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun onBind(position: Int) {
            val entity = entityList[position]
            val layoutParams = binding.ivImage.layoutParams as? ConstraintLayout.LayoutParams

            // A zero width or height falls back to a square. For example, a 400x300 thumbnail
            // gives "H, 400:300", which makes the height 300/400 of the width.
            if (entity.thumbWidth != 0 && entity.thumbHeight != 0) {
                layoutParams?.dimensionRatio = "H, ${entity.thumbWidth}:${entity.thumbHeight}"
            } else {
                layoutParams?.dimensionRatio = "H, 1:1"
            }
            val path = entity.filePath()
            // The format is chosen by file extension only, ignoring case, so "photo.SVG" goes to
            // loadSVG.
            if (path.endsWith(".svg", ignoreCase = true)) {
                binding.ivImage.loadSVG(path)
            } else {
                binding.ivImage.loadPreview(path)
            }
            if (isSelectedMode) {
                binding.ivCheckmark.visibility =
                    if (selectedItems.firstOrNull { it.id == entity.id } != null) View.VISIBLE else View.GONE
            } else {
                binding.ivCheckmark.visibility = View.GONE
            }
            binding.clMain.setOnClickListener {
                if (isSelectedMode) {
                    // The visible checkmark serves as the toggle state, so the selection flips
                    // without rebinding the cell.
                    val isVisibleCheckmark = binding.ivCheckmark.visibility == View.VISIBLE
                    if (isVisibleCheckmark) {
                        // Removing by id also drops any duplicate entries that share the id.
                        selectedItems.removeAll { it.id == entity.id }
                    } else {
                        selectedItems.add(entity)
                    }
                    binding.ivCheckmark.visibility = if (!isVisibleCheckmark) View.VISIBLE else View.GONE
                    onItemClick?.invoke(entity, true)
                } else {
                    // Uses the position captured when this cell was bound.
                    onItemClick?.invoke(entityList[position], false)
                }
            }
        }
    }

    fun updateSelectMode(flag: Boolean) {
        // Repeated calls with the same flag do nothing. A refresh runs only when a non-empty
        // selection is dropped, which hides the stale checkmarks.
        if (isSelectedMode != flag) {
            isSelectedMode = flag
            if (selectedItems.isNotEmpty()) {
                selectedItems.clear()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection the cells show.
     */
    fun getSelectedItems(): ArrayList<RecentImageEntity> {
        return selectedItems
    }
}
