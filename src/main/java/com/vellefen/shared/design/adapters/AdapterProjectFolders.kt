/*
 * Shows a folder grid in which the list this class submits always begins with the New folder and
 * Favorites actions, followed by one cell per user folder. The list starts with just the two
 * actions. updateFolders rebuilds the whole list from the store's folders and submits it, and
 * ListAdapter diffs it against the previous list. Each bound cell shows a project thumbnail when
 * one resolves, otherwise the item's icon, and sends taps to onItemClick and option requests to
 * onItemOptionsClick.
 */
package com.vellefen.shared.design.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutProjectFolderItemBinding
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.repository.ProjectFoldersStore
import com.vellefen.shared.helpers.ProjectManager

class AdapterProjectFolders :
    ListAdapter<AdapterProjectFolders.FolderItem, AdapterProjectFolders.ViewHolderFolderItem>(FolderDiffCallback) {

    enum class FolderType {
        NEW_FOLDER,
        FAVORITES,
        CUSTOM
    }

    /**
     * Action items leave title empty and take their text from titleRes. Custom folders carry their
     * name in title and their id, which the diff uses as identity.
     */
    data class FolderItem(
        val title: String,
        val iconRes: Int,
        val type: FolderType,
        val id: String? = null,
        val titleRes: Int? = null,
        val projectIds: List<String> = emptyList(),
        val previewProjectId: String? = null,
    )

    /**
     * Set by the host and invoked from the listeners each bind installs, so while a callback is
     * null its taps are ignored.
     */
    var onItemClick: ((FolderItem) -> Unit)? = null
    var onItemOptionsClick: ((FolderItem) -> Unit)? = null

    /**
     * Template action cells whose ids are null, so the diff tells them apart by type alone.
     */
    private val actionItems = listOf(
        FolderItem("", R.drawable.ic_project_plus, FolderType.NEW_FOLDER, titleRes = R.string.new_folder),
        FolderItem("", R.drawable.ic_project_heart_outline, FolderType.FAVORITES, titleRes = R.string.favorites),
    )

    init {
        // Seeds the list so the two actions show before any folders are loaded.
        submitList(actionItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderFolderItem {
        val binding = LayoutProjectFolderItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolderFolderItem(binding)
    }

    override fun onBindViewHolder(holder: ViewHolderFolderItem, position: Int) {
        holder.onBind(getItem(position))
    }

    fun updateFolders(folders: List<ProjectFoldersStore.ProjectFolder>, favoritesPreviewProjectId: String? = null) {
        // The lookup calls projectThumbnailImagePath per project until one returns non-null, so a
        // folder of 10 projects where only the 3rd has a thumbnail makes three calls.
        val mapped = folders.map { folder ->
            // First project in the folder that has a thumbnail on disk
            val previewProjectId = folder.projectIds.firstOrNull { ProjectManager.projectThumbnailImagePath(it) != null }
            FolderItem(
                title = folder.name,
                iconRes = R.drawable.ic_project_folder,
                type = FolderType.CUSTOM,
                id = folder.id,
                projectIds = folder.projectIds,
                previewProjectId = previewProjectId
            )
        }
        // Favorites is copied rather than changed, so actionItems keeps a null preview. The copy
        // matches the previous Favorites by identity and differs only in content, so it is rebound
        // in place.
        submitList(listOf(actionItems[0], actionItems[1].copy(previewProjectId = favoritesPreviewProjectId)) + mapped)
    }

    private companion object {
        val FolderDiffCallback = object : DiffUtil.ItemCallback<FolderItem>() {
            // NEW_FOLDER and FAVORITES, both with a null id, match themselves by type, and custom
            // folders match by id. A renamed folder therefore updates in place instead of being
            // removed and reinserted.
            override fun areItemsTheSame(oldItem: FolderItem, newItem: FolderItem): Boolean =
                oldItem.type == newItem.type && oldItem.id == newItem.id

            // Data class equality compares every field, including projectIds and previewProjectId,
            // so any change there rebinds the cell.
            override fun areContentsTheSame(oldItem: FolderItem, newItem: FolderItem): Boolean =
                oldItem == newItem
        }
    }

    inner class ViewHolderFolderItem(
        private val binding: LayoutProjectFolderItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder so the preview's content is clipped to its outline.
            binding.viewFolderPreview.clipToOutline = true
        }

        fun onBind(item: FolderItem) {
            // titleRes takes precedence because action items carry an empty title.
            if (item.titleRes != null) {
                binding.tvFolderTitle.setText(item.titleRes)
            } else {
                binding.tvFolderTitle.text = item.title
            }
            // The path is looked up again on every bind, and when the lookup returns null the cell
            // falls back to the icon.
            val thumbnailPath = item.previewProjectId?.let(ProjectManager::projectThumbnailImagePath)
            binding.ivFolderThumbnail.visibility = if (thumbnailPath != null) View.VISIBLE else View.GONE
            binding.ivFolderIcon.visibility = if (thumbnailPath == null) View.VISIBLE else View.GONE
            if (thumbnailPath != null) {
                binding.ivFolderThumbnail.loadPreview(thumbnailPath)
            } else {
                binding.ivFolderIcon.setImageResource(item.iconRes)
            }
            // Only custom folders get an options button.
            binding.ivFolderMore.visibility = if (item.type == FolderType.CUSTOM) View.VISIBLE else View.GONE

            // Listeners are replaced on every bind and capture this item, so a recycled holder
            // never reports the item it showed before.
            binding.root.setOnClickListener {
                onItemClick?.invoke(item)
            }
            binding.ivFolderMore.setOnClickListener {
                onItemOptionsClick?.invoke(item)
            }
            // For action items, returning false leaves the long press unconsumed. For custom
            // folders, a long press opens the same options as the more button.
            binding.root.setOnLongClickListener {
                if (item.type == FolderType.CUSTOM) {
                    onItemOptionsClick?.invoke(item)
                    true
                } else {
                    false
                }
            }
        }
    }
}
