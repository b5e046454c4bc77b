/*
 * Shows the user's recent projects in a staggered grid and lets them open, copy or delete entries,
 * one at a time from a per-item options dialog or in bulk through a selection mode. The
 * recent-projects view model supplies the list as LiveData. Each emission replaces the adapter's
 * items, and updateListState and updateHeader then work out the empty state, header buttons and
 * delete-button state from the adapter. A second observer on the projects view model only records
 * how many local projects exist, which limits opening non-local entries and copying local ones for
 * users without PRO. Selection mode is kept in the adapter, and each path that changes it calls
 * updateHeader afterwards so the header matches.
 */
package com.vellefen.shared.design.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityRecentAssetListBinding
import com.vellefen.shared.design.adapters.AdapterRecentProjectList
import com.vellefen.shared.design.fragments.PZMyProjectsFragment
import com.vellefen.shared.design.room.RecentProjectEntity
import com.vellefen.shared.design.viewmodels.ProjectsVM
import com.vellefen.shared.design.viewmodels.RecentProjectsVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(PZLocChangeActivity::class)
class RecentProjectListActivity : Hilt_RecentProjectListActivity() {

    private lateinit var binding: ActivityRecentAssetListBinding
    /**
     * Starts empty and is filled only by the recent-projects observer; its itemCount drives the
     * empty state and the visibility of the Select button.
     */
    private var adapterProjectList = AdapterRecentProjectList(emptyList())
    private val recentProjectsVM by viewModels<RecentProjectsVM>()
    private val projectsVM by viewModels<ProjectsVM>()
    private var isFromStartPage = false
    /**
     * Last known size of projectsVM.list; it stays 0 until that LiveData emits a non-null list, so
     * the storage limit cannot trigger before then.
     */
    private var localProjectCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRecentAssetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        binding.tvTitle.text = getString(R.string.recent_projects)
        binding.tvEmptyTitle.text = getString(R.string.no_projects_yet)
        binding.tvEmptyMessage.text = getString(R.string.no_projects_message)
        // Runs before any items arrive, so with the empty adapter the Select button is hidden and
        // the header starts in normal mode.
        updateHeader()

        binding.ivBack.setOnClickListener {
            finish()
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The first back press only leaves selection mode; the activity finishes on a
                // press made outside selection mode.
                if (adapterProjectList.isSelectedMode) {
                    adapterProjectList.updateSelectMode(false)
                    updateHeader()
                } else {
                    finish()
                }
            }
        })

        binding.btnDelete.setOnClickListener {
            showDeleteConfirmAlert()
        }

        binding.btnSelect.setOnClickListener {
            // it.isSelected mirrors the adapter's mode because updateHeader sets it, so passing
            // its negation toggles selection mode.
            if (adapterProjectList.itemCount == 0) return@setOnClickListener
            adapterProjectList.updateSelectMode(!it.isSelected)
            updateHeader()
        }

        (binding.rvList.layoutManager as? StaggeredGridLayoutManager)?.let {
            // The span count comes from resources and is applied only when the layout manager is a
            // StaggeredGridLayoutManager.
            it.spanCount = resources.getInteger(R.integer.span_count_2)
        }
        binding.rvList.adapter = adapterProjectList
        // In selection mode a tap only re-reads selectedItems to enable or disable Delete;
        // otherwise it opens the project.
        adapterProjectList.onItemClick = { item, isSelectedMode ->
            if (isSelectedMode) {
                refreshDeleteButton()
            } else {
                openRecentProject(item)
            }
        }
        adapterProjectList.onClickMore = { project ->
            showProjectOptions(project)
        }

        projectsVM.list.observe(this) { list ->
            if (list != null) localProjectCount = list.size
        }
        val liveData = recentProjectsVM.getRecentProjectList()
        liveData.observe(this) { items ->
            adapterProjectList.updateItems(items!!)
            updateListState()
        }
    }

    private fun openRecentProject(item: RecentProjectEntity) {
        // Only non-local entries are checked against the limit; a free user with 10 local projects
        // who taps a non-local entry is sent back instead.
        if (!item.isLocal && redirectToProjectsIfStorageFull()) return
        PZAppData.openRecentProject(item, this)
    }

    // Free users can keep at most 10 local projects
    private fun isFreeProjectStorageFull(): Boolean {
        // For example, a count of 9 gives false and 10 gives true; for PRO users the result is
        // false at any count.
        return !PZAppData.isPROUser() && localProjectCount >= 10
    }

    /**
     * Returns true after requesting the alert and finishing the activity, so callers must stop at
     * once.
     */
    private fun redirectToProjectsIfStorageFull(): Boolean {
        if (!isFreeProjectStorageFull()) return false
        PZMyProjectsFragment.requestStorageFullAlert()
        finish()
        return true
    }

    private fun updateHeader() {
        val hasItems = adapterProjectList.itemCount > 0
        // Drops selection mode when the list has emptied, so Done and Delete are not shown with
        // nothing to select.
        if (!hasItems && adapterProjectList.isSelectedMode) {
            adapterProjectList.updateSelectMode(false)
        }
        binding.btnSelect.visibility = if (hasItems) View.VISIBLE else View.GONE
        if (adapterProjectList.isSelectedMode) {
            binding.ivBack.visibility = View.GONE
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnSelect.isSelected = true
            binding.btnSelect.text = getString(R.string.done)
        } else {
            binding.ivBack.visibility = View.VISIBLE
            binding.btnDelete.visibility = View.GONE
            binding.btnSelect.isSelected = false
            binding.btnSelect.text = getString(R.string.select)
        }
        refreshDeleteButton()
    }

    private fun updateListState() {
        val hasItems = adapterProjectList.itemCount > 0
        binding.rvList.visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.viewEmptyState.visibility = if (hasItems) View.GONE else View.VISIBLE
        updateHeader()
    }

    private fun refreshDeleteButton() {
        val empty = adapterProjectList.selectedItems.isEmpty()
        if (empty) {
            binding.btnDelete.isEnabled = false
            binding.btnDelete.setTextColor(ContextCompat.getColor(this, R.color.text_gray))
        } else {
            binding.btnDelete.isEnabled = true
            binding.btnDelete.setTextColor(ContextCompat.getColor(this, R.color.pizap_red_color))
        }
    }

    private fun showDeleteConfirmAlert() {
        val count = adapterProjectList.selectedItems.size
        if (count == 0) return

        AlertDialog.Builder(this)
            .setTitle("")
            .setMessage(getString(R.string.delete_projects_confirm, count))
            .setCancelable(false)
            .setPositiveButton(R.string.delete) { _, _ -> deleteSelectedItems() }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create()
            .show()
    }

    private fun deleteSelectedItems() {
        // Copies the selection before leaving selection mode, so the list handed to the view model
        // is fixed before updateSelectMode runs.
        val items = adapterProjectList.selectedItems.toList()
        // The grid refreshes when the recent-projects LiveData emits again, not from this call.
        recentProjectsVM.deleteProjects(items)
        adapterProjectList.updateSelectMode(false)
        updateHeader()
    }

    private fun showProjectOptions(item: RecentProjectEntity) {
        // Labels and actions are built in step, so the index passed to setItems picks the action:
        // local items get Open 0, Make a copy 1, Delete 2, and other items get Open 0, Delete 1.
        val labels = mutableListOf(getString(R.string.open))
        val actions = mutableListOf<() -> Unit>()
        actions.add {
            openRecentProject(item)
        }
        if (item.isLocal) {
            labels.add(getString(R.string.make_a_copy))
            actions.add {
                copyProject(item)
            }
        }
        labels.add(getString(R.string.delete))
        actions.add {
            recentProjectsVM.deleteProjects(listOf(item))
        }
        AlertDialog.Builder(this)
            .setItems(labels.toTypedArray()) { _, which ->
                actions.getOrNull(which)?.invoke()
            }.setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun copyProject(item: RecentProjectEntity) {
        // Copying runs on the IO dispatcher, and the result is handled back on the main thread
        // within the activity's lifecycle scope.
        if (!item.isLocal || redirectToProjectsIfStorageFull()) return
        lifecycleScope.launch {
            val newProjectId: String? = withContext(Dispatchers.IO) {
                PZAppData.copyLocalProject(item)
            }
            // A null id means the copy failed and shows a toast; otherwise the new project is
            // saved so it appears in recents.
            if (newProjectId != null) {
                recentProjectsVM.saveLocalProject(newProjectId)
            } else {
                Toast.makeText(this@RecentProjectListActivity, R.string.copy_project_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
