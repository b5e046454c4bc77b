/*
 * Shows project entities in a RecyclerView list and adds a multi-select mode on top of it.
 * Selection is stored as project IDs, not positions, so it survives list replacement. updateItems
 * and the toggle and mode methods change that set, trigger rebinds and report the selected count
 * through onSelectionChanged. Each view holder reads the adapter's mode and selection when it
 * binds. It loads a thumbnail and the cached favorite flag, and when the flag is not cached yet it
 * resolves it asynchronously and rebinds the row by ID.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutProjectItemBinding
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager

class AdapterMyProjects(initialItems: List<ProjectEntity>) :
    ListAdapter<ProjectEntity, AdapterMyProjects.ViewHolderProjectItem>(ProjectDiffCallback) {
    /**
     * Kotlin runs this before selectedProjectIds is initialized, because initializers run in
     * declaration order. That is only workable because this submit has no commit callback that
     * reads the set.
     */
    init {
        submitList(initialItems.toList())
    }

    /**
     * Holds projectId values, so a selection still matches after the list is replaced with new
     * entity instances.
     */
    private val selectedProjectIds = LinkedHashSet<String>()
    
    var isSelectedMode: Boolean = false
        private set

    var onItemClick: ((project: ProjectEntity) -> Unit)? = null
    var onItemLongClick: ((project: ProjectEntity) -> Unit)? = null
    var onClickMore: ((project: ProjectEntity) -> Unit)? = null
    var onSelectionChanged: ((selectedCount: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderProjectItem {
        val binding = LayoutProjectItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolderProjectItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderProjectItem, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun onViewRecycled(holder: ViewHolderProjectItem) {
        holder.clear()
        super.onViewRecycled(holder)
    }

    /**
     * Example: the selection is {a, b} and the new list is [b, c]. The set shrinks to {b}, and the
     * callback reports 1 once the diff is committed.
     */
    fun updateItems(items: List<ProjectEntity>) {
        // Clean up selected IDs that are no longer in the list (e.g., deleted)
        selectedProjectIds.retainAll(items.map { it.projectId }.toSet())
        
        submitList(items.toList()) {
            // Notify selection count change after list update completes
            onSelectionChanged?.invoke(selectedProjectIds.size)
        }
    }

    /**
     * This does nothing if the mode is unchanged, so listeners are not told twice. The payload
     * still leads to a full onBind, because the payload overload of onBindViewHolder is not
     * overridden.
     */
    fun updateSelectMode(flag: Boolean) {
        if (this.isSelectedMode != flag) {
            this.isSelectedMode = flag
            if (!flag) {
                selectedProjectIds.clear()
            }
            // Explicitly notify all to refresh the UI state
            notifyItemRangeChanged(0, itemCount, SELECTION_PAYLOAD)
            onSelectionChanged?.invoke(selectedProjectIds.size)
        }
    }

    /**
     * Results follow list order, not selection order, and IDs with no matching row are ignored.
     */
    fun selectedItems(): List<ProjectEntity> {
        return currentList.filter { selectedProjectIds.contains(it.projectId) }
    }

    fun refreshProject(projectId: String) {
        val index = currentList.indexOfFirst { it.projectId == projectId }
        if (index >= 0) {
            // Full rebind of the item, including its thumbnail
            notifyItemChanged(index)
        }
    }

    /**
     * indexOf compares whole entities. If the row was replaced by a changed copy, the selection
     * still flips and the count is reported, but no row is rebound.
     */
    private fun toggleSelection(project: ProjectEntity) {
        if (selectedProjectIds.contains(project.projectId)) {
            selectedProjectIds.remove(project.projectId)
        } else {
            selectedProjectIds.add(project.projectId)
        }
        // Rebind only the toggled item
        val index = currentList.indexOf(project)
        if (index >= 0) {
            notifyItemChanged(index)
        }
        onSelectionChanged?.invoke(selectedProjectIds.size)
    }

    inner class ViewHolderProjectItem(val binding: LayoutProjectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * There is one loader per holder. Its callback hides or shows the placeholder views
         * depending on whether a thumbnail arrived.
         */
        private val thumbnail = ProjectThumbnailLoader(
            binding.ivImage,
            { hasThumbnail ->
                binding.viewThumbnailPlaceholder.visibility = if (hasThumbnail) View.GONE else View.VISIBLE
                binding.tvThumbnailUnavailable.visibility = if (hasThumbnail) View.GONE else View.VISIBLE
            }
        )

        fun onBind(project: ProjectEntity) {
            val isSelected = selectedProjectIds.contains(project.projectId)

            bindThumbnail(project)
            
            binding.ivDots.isVisible = !isSelectedMode
            binding.viewSelectOverlay.isVisible = isSelectedMode && isSelected
            binding.ivCheckmark.isVisible = isSelectedMode && isSelected
            val isFavorite = ProjectManager.cachedProjectFavorite(project.projectId)
            binding.ivFavorite.isVisible = !isSelectedMode && isFavorite == true
            // A null result means the flag is not cached. refreshProject looks the ID up again
            // when it resolves, so it finds the row even if positions have shifted.
            if (isFavorite == null) {
                ProjectManager.resolveProjectFavoriteAsync(project.projectId) { projectId, _ ->
                    refreshProject(projectId)
                }
            }

            binding.root.setOnClickListener {
                if (isSelectedMode) {
                    toggleSelection(project)
                } else {
                    onItemClick?.invoke(project)
                }
            }

            // Returning false leaves the long press unconsumed in select mode or when no listener
            // is set.
            binding.root.setOnLongClickListener {
                if (!isSelectedMode && onItemLongClick != null) {
                    onItemLongClick?.invoke(project)
                    true
                } else {
                    false
                }
            }

            binding.ivDots.setOnClickListener {
                onClickMore?.invoke(project)
            }
        }

        /**
         * The placeholder is reset before loading so a recycled view does not keep the previous
         * project's thumbnail state.
         */
        private fun bindThumbnail(project: ProjectEntity) {
            binding.viewThumbnailPlaceholder.visibility = View.VISIBLE
            binding.tvThumbnailUnavailable.visibility = View.GONE
            thumbnail.load(project.projectId, null)
        }

        /**
         * onViewRecycled calls this before handing the holder back to the pool.
         */
        fun clear() {
            thumbnail.clear()
        }
    }

    private companion object {
        const val SELECTION_PAYLOAD = "selection"

        /**
         * Rows match by projectId, and a row is redrawn only when ProjectEntity equality reports a
         * change.
         */
        val ProjectDiffCallback = object : DiffUtil.ItemCallback<ProjectEntity>() {
            override fun areItemsTheSame(oldItem: ProjectEntity, newItem: ProjectEntity): Boolean {
                return oldItem.projectId == newItem.projectId
            }

            override fun areContentsTheSame(oldItem: ProjectEntity, newItem: ProjectEntity): Boolean {
                return oldItem == newItem
            }
        }
    }
}
