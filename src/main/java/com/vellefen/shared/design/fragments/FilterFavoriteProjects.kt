/*
 * Shows only the given projects whose ids ProjectManager reports as favorite; if none are
 * favorite, an empty list is displayed.
 */
package com.vellefen.shared.design.fragments

import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager

suspend fun PZMyProjectsFragment.filterFavoriteProjects(projects: List<ProjectEntity>) {
    val favoriteIds = ProjectManager.favoriteProjectIds(projects.map { it.projectId })
    displayProjects(projects.filter { it.projectId in favoriteIds })
}
