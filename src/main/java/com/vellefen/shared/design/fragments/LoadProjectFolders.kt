package com.vellefen.shared.design.fragments

import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.design.repository.ProjectFoldersStore
import com.vellefen.shared.helpers.ProjectManager

suspend fun PZMyProjectsFragment.loadProjectFolders(projects: List<ProjectEntity>) {
    // Favorites are looked up only among the given projects, so an empty list always yields a null
    // selection.
    val favoriteIds = ProjectManager.favoriteProjectIds(projects.map { it.projectId })
    // Id of the first project that is marked as favorite, or null if none is
    val selectedFolderKey = projects.firstOrNull { it.projectId in favoriteIds }?.projectId
    adapterProjectFolders.updateFolders(
        ProjectFoldersStore.getFolders(requireContext()),
        selectedFolderKey
    )
}
