package com.vellefen.shared.design.fragments

import android.content.Context
import com.vellefen.shared.R
import com.vellefen.shared.design.repository.ProjectFoldersStore
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A null folderId means the favorites view, so the projects are unfavorited. */
suspend fun PZMyProjectsFragment.removeSelectedProjectsFromFolder(
    projects: List<ProjectEntity>,
    folderId: String?,
    context: Context,
) {
    val failed = withContext(Dispatchers.IO) {
        projects.count { project ->
            if (folderId != null) {
                !ProjectFoldersStore.removeProjectFromFolder(context, folderId, project.projectId)
            } else {
                !ProjectManager.setProjectFavorite(project.projectId, false)
            }
        }
    }
    updateSelectMode(false)
    loadProjectFolders()
    refreshDisplayedProjects()

    if (failed > 0) {
        showToastMessage(getString(R.string.project_update_failed))
    }
}
