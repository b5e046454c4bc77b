package com.vellefen.shared.design.fragments

import android.content.Context
import com.vellefen.shared.R
import com.vellefen.shared.design.repository.ProjectFoldersStore
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A null folderId means the favorites view, so the projects are marked favorite. */
suspend fun PZMyProjectsFragment.addProjectsToFolder(
    projects: List<ProjectEntity>,
    folderId: String?,
    context: Context,
) = updateProjectsInFolder(projects, folderId, context, true)

/** Adds the projects to the folder, or takes them out of it and leaves select mode. */
internal suspend fun PZMyProjectsFragment.updateProjectsInFolder(
    projects: List<ProjectEntity>,
    folderId: String?,
    context: Context,
    add: Boolean,
) {
    val failed = withContext(Dispatchers.IO) {
        projects.count { project ->
            if (folderId == null) {
                !ProjectManager.setProjectFavorite(project.projectId, add)
            } else if (add) {
                !ProjectFoldersStore.addProjectToFolder(context, folderId, project.projectId)
            } else {
                !ProjectFoldersStore.removeProjectFromFolder(context, folderId, project.projectId)
            }
        }
    }
    if (!add) updateSelectMode(false)
    loadProjectFolders()
    refreshDisplayedProjects()

    if (failed > 0) {
        showToastMessage(getString(R.string.project_update_failed))
    }
}
