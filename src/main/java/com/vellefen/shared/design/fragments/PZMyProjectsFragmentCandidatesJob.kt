package com.vellefen.shared.design.fragments

import com.vellefen.shared.design.adapters.AdapterMyProjects
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.helpers.ProjectManager

internal suspend fun loadProjectCandidates(
    folderId: String?,
    projects: List<ProjectEntity>,
    existingIds: Set<String>,
    pickerAdapter: AdapterMyProjects,
) {
    // Inside a folder, hide projects already in it; otherwise hide projects already marked favorite
    val existing = if (folderId != null) {
        existingIds
    } else {
        ProjectManager.favoriteProjectIds(projects.map { it.projectId })
    }
    // Keeps the input order of projects; when existing is empty, every project is passed to the
    // picker.
    val candidates = projects.filter { it.projectId !in existing }
    pickerAdapter.updateItems(candidates)
}
