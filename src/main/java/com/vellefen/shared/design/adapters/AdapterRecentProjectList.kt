package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.databinding.LayoutRecentProjectItemBinding
import com.vellefen.shared.design.room.RecentProjectEntity

/**
 * Adapter responsible for rendering recent project entries.
 * Supports a regular preview mode and a selectable mode that reveals checkmarks and a selection overlay.
 */
class AdapterRecentProjectList(
    var entityList: List<RecentProjectEntity>
) : RecyclerView.Adapter<AdapterRecentProjectList.ViewHolderTemplateImage>() {

    /** Callback triggered when the more button is tapped. */
    var onClickMore: ((RecentProjectEntity) -> Unit)? = null
    /**
     * Fired when a project card is tapped.
     * `isSelection` informs clients whether the adapter is currently in selection mode.
     */
    var onItemClick: ((RecentProjectEntity, Boolean) -> Unit)? = null

    /** Current selection mode flag toggled externally when the UI enters or exits selection. */
    var isSelectedMode: Boolean = false
        /**
         * Only updateSelectMode changes the mode, so every switch also resets the selection.
         */
        private set
    /** Tracks which project cards are currently selected. */
    val selectedItems: ArrayList<RecentProjectEntity> = ArrayList()

    /**
     * Inflates the shared recent-project layout and returns a prepared [ViewHolderTemplateImage].
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderTemplateImage {
        val binding =
            LayoutRecentProjectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolderTemplateImage(binding)
    }

    /**
     * Binds the project data, toggles selection visuals and wires the interaction callbacks.
     */
    override fun onBindViewHolder(
        holder: ViewHolderTemplateImage,
        position: Int
    ) {
        holder.onBind(position)
    }


    /** Clears the thumbnail loader of recycled views. */
    override fun onViewRecycled(holder: ViewHolderTemplateImage) {
        holder.clear()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return entityList.size
    }

    /**
     * Replaces the underlying data set and prunes selected items that are not in the new list.
     */
    fun updateItems(list: List<RecentProjectEntity>) {
        this.entityList = list
        // Matches on id rather than object equality, so selected entries survive when the new list
        // holds fresh instances of the same projects.
        selectedItems.removeAll { selected ->
            list.none { it.id == selected.id }
        }
        notifyDataSetChanged()
    }

    /** Clears the data set. */
    fun clearItems() {
        this.entityList = emptyList()
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Enables or disables selection mode and resets the selection whenever the mode changes.
     */
    fun updateSelectMode(isSelectMode: Boolean) {
        // Repeating the current mode does nothing and keeps the existing selection.
        if(isSelectedMode == isSelectMode) return
        isSelectedMode = isSelectMode
        if(selectedItems.isNotEmpty()){
            selectedItems.clear()
        }
        notifyDataSetChanged()
    }


    /** ViewHolder that encapsulates bindings for the project card. */
    inner class ViewHolderTemplateImage(val binding: LayoutRecentProjectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val thumbnail = ProjectThumbnailLoader(binding.ivImage)

        /** Clears the thumbnail loader when the view is recycled. */
        fun clear() {
            thumbnail.clear()
        }

        /**
         * Applies ratio, thumbnail, selection/more visibility, and click handling for the current
         * item based on the adapter's state.
         */
        fun onBind(position: Int) {
            val project = entityList[position]

            val layoutParams = binding.ivImage.layoutParams as? ConstraintLayout.LayoutParams
            // A zero width or height falls back to a 2:5 ratio. "H" makes the layout derive height
            // from width, so a 400x800 thumbnail gets a height twice its width.
            if (project.thumbWidth == 0 || project.thumbHeight == 0) {
                layoutParams?.dimensionRatio = "H, 2:5"
            } else {
                layoutParams?.dimensionRatio = "H, ${project.thumbWidth}:${project.thumbHeight}"
            }

            thumbnail.load(project.projectId, project.thumbnail, project.isLocal)

            binding.ivMore.isVisible = !isSelectedMode
           // The checkmark is recomputed from selectedItems on every bind because recycled views
           // carry the previous item's state.
           binding.ivCheckmark.isVisible = if (isSelectedMode) {
               selectedItems.any { it.id == project.id }
           } else {
               false
           }
            // The overlay always mirrors the checkmark.
            binding.viewSelectOverlay.isVisible = binding.ivCheckmark.isVisible
            binding.ivMore.setOnClickListener {
                onClickMore?.invoke(project)
            }
            binding.clMain.setOnClickListener {
                if(isSelectedMode) {
                    // The visible checkmark stands for the current selection state. It stays in
                    // step with selectedItems because both are updated together below.
                    val isSelected = binding.ivCheckmark.isVisible
                    if(isSelected) {
                        selectedItems.removeAll { it.id == project.id }
                    } else {
                        selectedItems.add(project)
                    }
                    // Views are toggled directly instead of notifying the adapter, so the tap does
                    // not rebind the item.
                    binding.ivCheckmark.isVisible = !isSelected
                    binding.viewSelectOverlay.isVisible = !isSelected
                    onItemClick?.invoke(project, true)

                } else {
                    onItemClick?.invoke(entityList[position], false)
                }
            }
        }
    }
}
