/*
 * Deletes the selected projects on the IO dispatcher, then closes the progress dialog, leaves
 * select mode and shows one toast if any delete failed.
 */
package com.vellefen.shared.design.fragments

import com.vellefen.shared.R
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PZMyProjectsFragment.deleteSelectedProjects(projects: List<ProjectEntity>) {
    val failed = withContext(Dispatchers.IO) {
        // Counts the failures, and later projects are still tried after one fails.
        projects.count { !ProjectManager.deleteProject(it.projectId) }
    }
    hideProgressDialog()
    updateSelectMode(false)

    if (failed > 0) {
        showToastMessage(getString(R.string.project_update_failed))
    }
}
