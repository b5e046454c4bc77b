/*
 * Deletes one project off the main thread, then closes the progress dialog and shows a toast when
 * ProjectManager reports that the delete failed.
 */
package com.vellefen.shared.design.fragments

import com.vellefen.shared.R
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PZMyProjectsFragment.deleteProject(projectEntity: ProjectEntity) {
    // The list updates through the database once the project is unregistered.
    val deleted = withContext(Dispatchers.IO) {
        ProjectManager.deleteProject(projectEntity.projectId)
    }
    // Runs whether or not the delete succeeded.
    hideProgressDialog()

    if (!deleted) {
        showToastMessage(getString(R.string.project_update_failed))
    }
}
