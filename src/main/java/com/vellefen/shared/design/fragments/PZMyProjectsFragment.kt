/*
 * Shows the user's local projects in three modes: a flat list, a grid of folders, or the projects
 * inside one custom folder or the favorites filter, with a select mode for bulk delete or bulk
 * removal from a folder. ProjectsVM's LiveData feeds allProjects, and refreshDisplayedProjects
 * filters that cache for the current mode before handing the result to displayProjects, directly
 * or from a coroutine. Folder membership lives in ProjectFoldersStore and is read synchronously,
 * while the folder grid is rebuilt through loadProjectFolders. The mode fields must be set before
 * the header and list refresh calls run, because those calls read them. A companion flag lets
 * other code ask for the storage-limit alert on the next resume.
 */
package com.vellefen.shared.design.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.PopupMenu
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZMainActivityDelegate
import com.vellefen.shared.R
import com.vellefen.shared.databinding.DialogProjectSelectBinding
import com.vellefen.shared.databinding.FragmentMyProjectsBinding
import com.vellefen.shared.databinding.SheetProjectOptionsBinding
import com.vellefen.shared.design.adapters.AdapterMyProjects
import com.vellefen.shared.design.activities.base.BaseFragment
import com.vellefen.shared.design.adapters.AdapterProjectFolders
import com.vellefen.shared.design.dialogs.ProjectStorageLimitDialog
import com.vellefen.shared.design.repository.ProjectFoldersStore
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.design.viewmodels.ProjectsVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class PZMyProjectsFragment : Hilt_PZMyProjectsFragment() {
    companion object {
        const val FREE_PROJECT_LIMIT = 10
        private const val MENU_ADD_PROJECTS = 0
        private const val MENU_SELECT_PROJECTS = 1
        /**
         * Lives in the companion, so it is one flag shared by every instance of this fragment; the
         * next onResume of any instance consumes it.
         */
        private var pendingStorageFullRequest = false

        /**
         * Only sets the flag; the alert itself appears in onResume, and only if free storage is
         * actually full at that moment.
         */
        fun requestStorageFullAlert() {
            pendingStorageFullRequest = true
        }
    }

    private var _binding: FragmentMyProjectsBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so a late access fails loudly
     * instead of touching a discarded view.
     */
    private val binding get() = _binding ?: throw IllegalArgumentException("Fragment view is not available")
    private val projectsVM: ProjectsVM by viewModels()
    /**
     * Both adapters are created with the fragment and outlive its views; onDestroyView clears
     * their callbacks and detaches them from the RecyclerViews.
     */
    internal val adapterProjects = AdapterMyProjects(ArrayList())
    internal val adapterProjectFolders = AdapterProjectFolders()
    /**
     * False only while the folder grid is shown; the list, favorites and custom-folder modes all
     * keep it true.
     */
    private var isProjectsViewSelected = true
    private var allProjects: List<ProjectEntity> = emptyList()

    /**
     * Size of the last list passed to displayProjects; it gates entry into select mode and decides
     * between list and empty state.
     */
    private var displayedProjectCount = 0
    /**
     * True while the favorites filter is still being resolved; during that time the list and the
     * empty state are both hidden.
     */
    private var isLoadingDisplayedProjects = false
    private var displayedProjectsJob: Job? = null
    private var projectFoldersJob: Job? = null
    private var selectModeBackCallback: OnBackPressedCallback? = null
    private var folderBackCallback: OnBackPressedCallback? = null
    /**
     * The show methods set at most one of activeFolder and isFavoritesFilter, so a folder view is
     * either a custom folder or favorites, never both.
     */
    private var activeFolder: ProjectFoldersStore.ProjectFolder? = null
    internal var isFavoritesFilter = false

    /**
     * Drives the back behaviour, the header title, the add-projects picker and whether Delete
     * removes from a folder or deletes permanently.
     */
    private fun isInFolderView(): Boolean = activeFolder != null || isFavoritesFilter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root itself.
        _binding = FragmentMyProjectsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // In a folder view the arrow returns to the folder grid; otherwise the host is asked to
        // switch to its home tab, and the as? cast makes this a no-op for any other host.
        binding.ivBack.setOnClickListener {
            if (isInFolderView()) {
                showFoldersView()
            } else {
                (activity as? PZMainActivityDelegate)?.onTabHome()
            }
        }
        binding.rvMyProjects.adapter = adapterProjects
        binding.rvProjectFolders.adapter = adapterProjectFolders
        binding.tvProjectsSegment.setOnClickListener { showProjectsView() }
        binding.tvFoldersSegment.setOnClickListener { showFoldersView() }
        binding.btnProjectsSelect.setOnClickListener { updateSelectMode(true) }
        binding.btnFolderMore.setOnClickListener { anchor -> showFolderMoreMenu(anchor) }
        binding.btnEmptyAddProjects.setOnClickListener { showAddProjectsPicker() }
        binding.btnProjectsCancel.setOnClickListener { updateSelectMode(false) }
        // Inside a folder, Delete only removes the selected projects from that folder; in the main
        // list it deletes them permanently.
        binding.btnProjectsDelete.setOnClickListener {
            if (isInFolderView()) showRemoveSelectedProjectsDialog() else showDeleteSelectedProjectsDialog()
        }
        // Both back callbacks start disabled and are tied to the view lifecycle. updateMainHeader
        // enables this one in folder views, and updateSelectMode enables the next one in select
        // mode.
        folderBackCallback =
            object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    showFoldersView()
                }
            }.also { requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it) }
        // Registered after the folder callback, and the dispatcher runs the most recently added
        // enabled callback first. In select mode inside a folder, the first Back leaves select
        // mode and the second returns to the grid.
        selectModeBackCallback =
            object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    updateSelectMode(false)
                }
            }.also { requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it) }
        // The more button and a long press open the same options sheet.
        adapterProjects.onClickMore = { project ->
            openMoreOptionsSheet(project)
        }
        adapterProjects.onItemLongClick = { project ->
            openMoreOptionsSheet(project)
        }
        adapterProjects.onItemClick = { projectEntity ->
            PZAppData.openLocalProject(projectEntity.projectId, requireActivity())
        }
        // The adapter reports the new selected count after each change, keeping the select header
        // and the Delete button state in step.
        adapterProjects.onSelectionChanged = { selectedCount ->
            refreshSelectionHeader(selectedCount)
        }
        // The grid mixes a new-folder tile, a favorites tile and custom folders; the item type
        // picks the action.
        adapterProjectFolders.onItemClick = { item ->
            when (item.type) {
                AdapterProjectFolders.FolderType.NEW_FOLDER -> showCreateFolderDialog()
                AdapterProjectFolders.FolderType.FAVORITES -> showFavoriteProjectsView()
                AdapterProjectFolders.FolderType.CUSTOM -> showCustomFolderProjects(item)
            }
        }
        adapterProjectFolders.onItemOptionsClick = { folder ->
            showFolderOptionsDialog(folder)
        }
        // Null emissions are ignored. The displayed list is refreshed even while the grid is
        // shown, because refreshProjectListState returns early there and only the adapter data
        // changes; the grid is reloaded only while it is visible.
        projectsVM.list.observe(viewLifecycleOwner) { projects ->
            if (projects == null) return@observe
            allProjects = projects
            refreshDisplayedProjects()
            if (!isProjectsViewSelected) loadProjectFolders()
        }
        // The fragment always opens in the flat project list.
        showProjectsView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before anything else, so one request yields at most one alert even
        // if the steps below trigger another resume.
        if (pendingStorageFullRequest) {
            pendingStorageFullRequest = false
            (activity as? PZMainActivityDelegate)?.onTabProjects()
            showProjectsView()
            if (isFreeProjectStorageFull()) showStorageFullAlert()
        }
    }

    /**
     * The flags are set first because updateSelectMode, updateMainHeader and
     * refreshDisplayedProjects all read them. updateMainHeader cancels pending jobs before
     * refreshDisplayedProjects may start a new one.
     */
    private fun showProjectsView() {
        isProjectsViewSelected = true
        isFavoritesFilter = false
        activeFolder = null
        updateSelectMode(false)
        updateSegment(true)
        updateMainHeader()
        refreshDisplayedProjects()
        binding.rvProjectFolders.visibility = View.GONE
    }

    /**
     * Because isProjectsViewSelected is already false, refreshProjectListState returns early
     * inside updateSelectMode; the explicit visibility lines below are what hide the list, its
     * empty state and the Select button.
     */
    private fun showFoldersView() {
        isProjectsViewSelected = false
        isFavoritesFilter = false
        activeFolder = null
        updateSelectMode(false)
        updateSegment(false)
        updateMainHeader()
        loadProjectFolders()
        binding.rvMyProjects.visibility = View.GONE
        binding.viewProjectsEmptyState.visibility = View.GONE
        binding.rvProjectFolders.visibility = View.VISIBLE
        binding.btnProjectsSelect.visibility = View.GONE
    }

    /**
     * Same steps as the list view, but with the favorites flag set, so refreshDisplayedProjects
     * takes its asynchronous branch.
     */
    private fun showFavoriteProjectsView() {
        isProjectsViewSelected = true
        isFavoritesFilter = true
        activeFolder = null
        updateSelectMode(false)
        updateSegment(true)
        updateMainHeader()
        binding.rvProjectFolders.visibility = View.GONE
        refreshDisplayedProjects()
    }

    private fun showCustomFolderProjects(item: AdapterProjectFolders.FolderItem) {
        // A folder item without an id opens nothing.
        val folderId = item.id ?: return
        // The stored folder is preferred for its current name and members; if the store no longer
        // has it, one is rebuilt from the grid item's title and project ids.
        activeFolder = ProjectFoldersStore.getFolders(requireContext()).firstOrNull { it.id == folderId }
            ?: ProjectFoldersStore.ProjectFolder(folderId, item.title, item.projectIds)
        isProjectsViewSelected = true
        isFavoritesFilter = false
        updateSelectMode(false)
        updateSegment(true)
        updateMainHeader()
        binding.rvProjectFolders.visibility = View.GONE
        refreshDisplayedProjects()
    }

    private fun updateMainHeader() {
        // Cancelling both jobs on every mode change stops a favorites filter or folder load
        // started for the previous mode from landing after the switch.
        displayedProjectsJob?.cancel()
        projectFoldersJob?.cancel()
        val inFolder = isInFolderView()
        binding.viewProjectsSegment.visibility = if (inFolder) View.GONE else View.VISIBLE
        binding.tvFolderTitle.visibility = if (inFolder) View.VISIBLE else View.GONE
        binding.btnFolderMore.visibility = if (inFolder) View.VISIBLE else View.GONE
        // In a folder view a null activeFolder can only mean favorites, so the favorites label is
        // the fallback title.
        if (inFolder) binding.tvFolderTitle.text = activeFolder?.name ?: getString(R.string.favorites)
        // Back returns to the grid only while a folder or favorites is open; in the plain list or
        // grid it reaches the host.
        folderBackCallback?.isEnabled = inFolder
    }

    private fun showFolderMoreMenu(anchor: View) {
        PopupMenu(requireContext(), anchor).apply {
            menu.add(0, MENU_ADD_PROJECTS, 0, R.string.projects_add_projects)
            menu.add(0, MENU_SELECT_PROJECTS, 1, R.string.projects_select_projects_ellipsis)
            // Items are matched by the ids they were added with; returning true marks every click
            // as handled.
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    MENU_ADD_PROJECTS -> showAddProjectsPicker()
                    MENU_SELECT_PROJECTS -> updateSelectMode(true)
                }
                true
            }
        }.show()
    }

    /**
     * The same selected drawable is given to whichever segment is active, and the other segment's
     * background is cleared.
     */
    private fun updateSegment(isProjectsSelected: Boolean) {
        val selectedBg = ContextCompat.getDrawable(requireContext(), R.drawable.bg_projects_segment_selected)
        val selectedText = ContextCompat.getColor(requireContext(), R.color.white)
        val defaultText = ContextCompat.getColor(requireContext(), R.color.black)
        binding.tvProjectsSegment.background = if (isProjectsSelected) selectedBg else null
        binding.tvFoldersSegment.background = if (isProjectsSelected) null else selectedBg
        binding.tvProjectsSegment.setTextColor(if (isProjectsSelected) selectedText else defaultText)
        binding.tvFoldersSegment.setTextColor(if (isProjectsSelected) defaultText else selectedText)
    }

    internal fun updateSelectMode(isSelectMode: Boolean) {
        // Entering select mode is refused while favorites are loading or nothing is shown, but
        // leaving it always works. For example, tapping Select while the favorites filter is still
        // resolving does nothing.
        if (isSelectMode && (isLoadingDisplayedProjects || displayedProjectCount == 0)) return
        adapterProjects.updateSelectMode(isSelectMode)
        binding.viewMainHeader.visibility = if (isSelectMode) View.GONE else View.VISIBLE
        binding.viewProjectsSelectHeader.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        selectModeBackCallback?.isEnabled = isSelectMode
        // The header text and Delete state are taken from the adapter's current selection rather
        // than assumed to be zero.
        refreshSelectionHeader(adapterProjects.selectedItems().size)
        refreshProjectListState()
    }

    private fun refreshProjectListState() {
        // Applies only when a project list area is showing; the grid sets its own visibilities.
        if (!isProjectsViewSelected) return
        val hasProjects = displayedProjectCount > 0
        val inFolderView = isInFolderView()
        // An empty folder shows the folder-empty title and an add-projects button without the
        // message; an empty main list shows the no-projects title with the message and no button.
        binding.tvProjectsEmptyTitle.text = getString(if (inFolderView) R.string.projects_folder_empty_title else R.string.no_projects_yet)
        binding.tvProjectsEmptyMessage.visibility = if (inFolderView) View.GONE else View.VISIBLE
        binding.tvProjectsEmptyMessage.text = getString(R.string.no_projects_message)
        binding.btnEmptyAddProjects.visibility = if (inFolderView) View.VISIBLE else View.GONE
        // While loading, both the list and the empty state are hidden, so neither flashes before
        // the favorites arrive.
        binding.rvMyProjects.visibility = if (hasProjects && !isLoadingDisplayedProjects) View.VISIBLE else View.GONE
        binding.viewProjectsEmptyState.visibility = if (!hasProjects && !isLoadingDisplayedProjects) View.VISIBLE else View.GONE
        // Inside folders the Select button stays hidden; selection is reached there through the
        // folder more menu.
        binding.btnProjectsSelect.visibility = if (hasProjects && !inFolderView && !isLoadingDisplayedProjects) View.VISIBLE else View.GONE
    }

    internal fun refreshDisplayedProjects() {
        // Any earlier favorites job is cancelled first so an older result cannot overwrite the
        // current mode's list.
        displayedProjectsJob?.cancel()
        if (isFavoritesFilter) {
            // Favorites are resolved asynchronously; show the loading state until they arrive.
            val projects = allProjects.toList()
            isLoadingDisplayedProjects = true
            refreshProjectListState()
            displayedProjectsJob = viewLifecycleOwner.lifecycleScope.launch {
                filterFavoriteProjects(projects)
            }
            return
        }
        // Re-read the active folder from the store so its project list is current.
        val displayedProjects = activeFolder?.let { folder ->
            activeFolder = ProjectFoldersStore.getFolders(requireContext()).firstOrNull { it.id == folder.id } ?: folder
            // The filter keeps allProjects' order, not the folder's, and drops ids with no
            // matching project. For folder ids [b, a, z] and projects [a, b, c], the list shows
            // [a, b].
            val projectIds = activeFolder?.projectIds?.toSet().orEmpty()
            allProjects.filter { projectIds.contains(it.projectId) }
        } ?: allProjects
        displayProjects(displayedProjects)
    }

    /**
     * Common end point for the synchronous path and the favorites coroutine; it clears the loading
     * state before counting the result.
     */
    internal fun displayProjects(displayedProjects: List<ProjectEntity>) {
        isLoadingDisplayedProjects = false
        displayedProjectCount = displayedProjects.size
        adapterProjects.updateItems(displayedProjects)
        refreshProjectListState()
        // This runs after the list state is refreshed, so deleting or removing the last shown
        // project drops out of select mode instead of leaving an empty select header.
        if (displayedProjectCount == 0 && adapterProjects.isSelectedMode) updateSelectMode(false)
    }

    internal fun loadProjectFolders() {
        // Only the newest grid load may run; the project snapshot fixes the list the coroutine
        // works from even if the observer replaces allProjects.
        projectFoldersJob?.cancel()
        val projects = allProjects.toList()
        projectFoldersJob = viewLifecycleOwner.lifecycleScope.launch {
            loadProjectFolders(projects)
        }
    }

    private fun refreshSelectionHeader(selectedCount: Int) {
        binding.tvSelectedProjects.text =
            if (selectedCount == 0) {
                getString(R.string.select_projects)
            } else {
                getString(R.string.selected_projects_count, selectedCount)
            }
        // With nothing selected, Delete is disabled and dimmed to 0.6 alpha, the same dim level
        // the add-projects picker uses.
        binding.btnProjectsDelete.isEnabled = selectedCount > 0
        binding.btnProjectsDelete.alpha = if (selectedCount > 0) 1.0f else 0.6f
    }

    private fun openMoreOptionsSheet(projectEntity: ProjectEntity) {
        // This local binding shadows the fragment's binding, so inside this method binding refers
        // to the options sheet's views.
        val binding = SheetProjectOptionsBinding.inflate(layoutInflater)

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)

        // The transparent background, full width and bottom gravity make a plain Dialog look like
        // a bottom sheet.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.BOTTOM)

        val projectId = projectEntity.projectId
        // Remove from folder is offered only for custom folders; in favorites activeFolder is
        // null, so the option stays hidden.
        val isFolderOptions = activeFolder != null
        // The favorite row starts disabled while the job below resolves its label; that job is
        // cancelled on dismiss so it does not outlive the sheet.
        binding.tvFavorite.isEnabled = false
        val favoriteJob =
            viewLifecycleOwner.lifecycleScope.launch {
                updateFavoriteLabel(projectId, binding)
            }
        dialog.setOnDismissListener { favoriteJob.cancel() }
        binding.tvRemoveFromFolder.visibility = if (isFolderOptions) View.VISIBLE else View.GONE
        binding.viewRemoveFromFolderDivider.visibility = if (isFolderOptions) View.VISIBLE else View.GONE

        binding.tvOpen.setOnClickListener {
            PZAppData.openLocalProject(projectId, requireActivity())
            dialog.dismiss()
        }
        // The sheet closes before the confirmation dialog opens, so the two never stack.
        binding.tvDelete.setOnClickListener {
            dialog.dismiss()
            showDeleteProjectDialog(projectEntity)
        }

        binding.tvCopy.setOnClickListener {
            // Copying counts against the free limit. A non-PRO user with 10 projects gets the
            // limit alert instead of a copy; with 9, the copy starts behind a progress dialog.
            if (isFreeProjectStorageFull()) {
                dialog.dismiss()
                showStorageFullAlert()
                return@setOnClickListener
            }
            dialog.dismiss()
            showProgressDialog()
            viewLifecycleOwner.lifecycleScope.launch { copyProjectAndReport(projectId) }
        }

        // The sheet stays open here; the favorite toggle receives the dialog along with the
        // project id.
        binding.tvFavorite.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                toggleFavoriteAndRefresh(dialog, projectId)
            }
        }
        binding.tvRemoveFromFolder.setOnClickListener {
            val folderId = activeFolder?.id ?: return@setOnClickListener
            // The store is updated synchronously. On success both the grid data and the open
            // folder's list are reloaded; on failure a toast appears and the sheet stays open.
            if (ProjectFoldersStore.removeProjectFromFolder(requireContext(), folderId, projectId)) {
                dialog.dismiss()
                loadProjectFolders()
                refreshDisplayedProjects()
            } else {
                showToastMessage(getString(R.string.project_update_failed))
            }
        }

        binding.acbCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun showDeleteProjectDialog(projectEntity: ProjectEntity) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.delete_project_confirm))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.permanently_delete) { _, _ ->
                showProgressDialog()
                viewLifecycleOwner.lifecycleScope.launch { deleteProject(projectEntity) }
            }
            .show()
    }

    private fun showDeleteSelectedProjectsDialog() {
        // The selection is captured when the dialog opens, so the confirmation acts on exactly the
        // projects counted in its message.
        val selectedProjects = adapterProjects.selectedItems()
        if (selectedProjects.isEmpty()) return

        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.delete_projects_confirm, selectedProjects.size))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.permanently_delete) { _, _ ->
                showProgressDialog()
                viewLifecycleOwner.lifecycleScope.launch {
                    deleteSelectedProjects(selectedProjects)
                }
            }
            .show()
    }

    private fun showRemoveSelectedProjectsDialog() {
        val selectedProjects = adapterProjects.selectedItems()
        if (selectedProjects.isEmpty()) return

        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.projects_remove_from_folder_count_title, selectedProjects.size))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.remove) { _, _ ->
                val context = requireContext().applicationContext
                val folderId = activeFolder?.id
                viewLifecycleOwner.lifecycleScope.launch {
                    removeSelectedProjectsFromFolder(selectedProjects, folderId, context)
                }
            }
            .show()
    }

    private fun showAddProjectsPicker() {
        // Only meaningful inside a folder view. In favorites folderId is null, and the candidate
        // loader receives that null.
        if (!isInFolderView()) return
        val folderId = activeFolder?.id
        val projects = allProjects.toList()
        // The folder's current members are passed to the candidate loader along with a snapshot of
        // every project.
        val selectedProjectIds = activeFolder?.projectIds?.toSet().orEmpty()
        val binding = DialogProjectSelectBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // A separate adapter instance, placed in select mode from the start, so picking here never
        // touches the main list's selection.
        val adapter = AdapterMyProjects(ArrayList())
        adapter.updateSelectMode(true)
        adapter.onSelectionChanged = { selectedCount ->
            binding.tvSelectTitle.text =
                if (selectedCount == 0) {
                    getString(R.string.projects_select_projects_title)
                } else {
                    getString(R.string.selected_projects_count, selectedCount)
                }
            binding.btnSelectAdd.isEnabled = selectedCount > 0
            binding.btnSelectAdd.alpha = if (selectedCount > 0) 1.0f else 0.6f
        }
        binding.rvSelectProjects.adapter = adapter
        val candidatesJob =
            viewLifecycleOwner.lifecycleScope.launch {
                loadProjectCandidates(folderId, projects, selectedProjectIds, adapter)
            }
        // Add starts disabled and dimmed until the selection callback above reports at least one
        // pick.
        binding.btnSelectAdd.isEnabled = false
        binding.btnSelectAdd.alpha = 0.6f

        binding.btnSelectCancel.setOnClickListener { dialog.dismiss() }
        binding.btnSelectAdd.setOnClickListener {
            val selectedProjects = adapter.selectedItems()
            if (selectedProjects.isEmpty()) return@setOnClickListener

            // The picker closes first; adding then runs in a coroutine with the application
            // context.
            dialog.dismiss()
            val context = requireContext().applicationContext
            viewLifecycleOwner.lifecycleScope.launch {
                addProjectsToFolder(selectedProjects, folderId, context)
            }
        }

        // Dismissing by any route cancels candidate loading and detaches the adapter from the
        // list.
        dialog.setOnDismissListener {
            candidatesJob.cancel()
            binding.rvSelectProjects.adapter = null
        }
        dialog.show()
    }

    /**
     * Shared by create and rename. The initial text is fully selected so typing replaces it, and
     * Save is enabled only while the field is non-empty.
     */
    private fun showFolderNameDialog(
        titleRes: Int,
        initialName: String,
        onSave: (String) -> Unit,
    ) {
        val input =
            EditText(requireContext()).apply {
                hint = getString(R.string.title)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                setSingleLine()
                setText(initialName)
                setSelection(0, initialName.length)
            }

        val dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(titleRes)
                .setMessage(R.string.projects_folder_name_prompt)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save) { _, _ -> onSave(input.text.toString()) }
                .show()

        // getButton returns the button only after show(), which is why the dialog is built and
        // shown before this lookup. For a new folder the initial name is empty, so Save starts
        // disabled until a character is typed.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton?.isEnabled = initialName.isNotEmpty()
        input.doAfterTextChanged { text -> positiveButton?.isEnabled = !text.isNullOrEmpty() }
    }

    private fun showCreateFolderDialog() =
        showFolderNameDialog(R.string.new_folder, "") { name ->
            val folder = ProjectFoldersStore.addFolder(requireContext(), name)
            // A null result from addFolder is treated as failure and shown as a toast; otherwise
            // the grid is reloaded to show the new folder.
            if (folder == null) {
                showToastMessage(getString(R.string.folder_create_failed))
            } else {
                loadProjectFolders()
            }
        }

    private fun showFolderOptionsDialog(folder: AdapterProjectFolders.FolderItem) {
        // Only custom folders with a non-null, non-empty id get options; the new-folder and
        // favorites tiles are ignored.
        if (folder.type != AdapterProjectFolders.FolderType.CUSTOM) return
        val folderId = folder.id ?: return
        if (folderId.isEmpty()) return

        AlertDialog.Builder(requireContext())
            .setTitle(folder.title)
            .setItems(
                arrayOf(
                    getString(R.string.rename_folder),
                    getString(R.string.delete_folder),
                ),
            ) { _, which ->
                when (which) {
                    // The indices follow the order of the items array above, so reordering one
                    // means reordering the other.
                    0 -> showRenameFolderDialog(folder)
                    1 -> showDeleteFolderDialog(folder)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRenameFolderDialog(folder: AdapterProjectFolders.FolderItem) {
        val folderId = folder.id ?: return
        showFolderNameDialog(R.string.rename, folder.title) { name ->
            val isRenamed = ProjectFoldersStore.renameFolder(requireContext(), folderId, name)
            if (isRenamed) {
                loadProjectFolders()
                // When the renamed folder is the one open, it is re-read from the store so the
                // header title and the list reflect the new name.
                if (activeFolder?.id == folderId) {
                    activeFolder = ProjectFoldersStore.getFolders(requireContext()).firstOrNull { it.id == folderId }
                    updateMainHeader()
                    refreshDisplayedProjects()
                }
            } else {
                showToastMessage(getString(R.string.folder_update_failed))
            }
        }
    }

    private fun showDeleteFolderDialog(folder: AdapterProjectFolders.FolderItem) {
        val folderId = folder.id ?: return
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.projects_delete_folder_title, folder.title))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                if (ProjectFoldersStore.deleteFolder(requireContext(), folderId)) {
                    // Deleting the open folder sends the user back to the grid, which also reloads
                    // it; otherwise only the grid is reloaded.
                    if (activeFolder?.id == folderId) {
                        showFoldersView()
                    } else {
                        loadProjectFolders()
                    }
                } else {
                    showToastMessage(getString(R.string.folder_update_failed))
                }
            }
            .show()
    }

    /**
     * Switches to the flat list and tries select mode, which stays off if the list is empty or
     * still loading.
     */
    fun showManageDeleteProjects() {
        showProjectsView()
        updateSelectMode(true)
    }

    fun showStorageFullAlert() {
        // The limit dialog offers two actions: opening the upgrade screen, or going to select mode
        // to delete projects.
        ProjectStorageLimitDialog.show(requireContext(), FREE_PROJECT_LIMIT, {
            PZAppData.showPROUpgradeScreen(requireContext())
        }, {
            showManageDeleteProjects()
        })
    }

    /**
     * PRO users are never full. Free users are full at FREE_PROJECT_LIMIT or more projects, so 9
     * gives false and 10 gives true.
     */
    private fun isFreeProjectStorageFull(): Boolean = !PZAppData.isPROUser() && allProjects.size >= FREE_PROJECT_LIMIT

    override fun onDestroyView() {
        // Cleanup runs before super: jobs are cancelled, back callbacks removed, adapter callbacks
        // cleared because the adapters outlive the view, and adapters detached before the binding
        // is dropped.
        displayedProjectsJob?.cancel()
        displayedProjectsJob = null
        projectFoldersJob?.cancel()
        projectFoldersJob = null
        selectModeBackCallback?.remove()
        selectModeBackCallback = null
        folderBackCallback?.remove()
        folderBackCallback = null

        adapterProjects.onItemClick = null
        adapterProjects.onItemLongClick = null
        adapterProjects.onClickMore = null
        adapterProjects.onSelectionChanged = null
        adapterProjectFolders.onItemClick = null
        adapterProjectFolders.onItemOptionsClick = null
        _binding?.rvMyProjects?.adapter = null
        _binding?.rvProjectFolders?.adapter = null

        _binding = null
        super.onDestroyView()
    }
}
