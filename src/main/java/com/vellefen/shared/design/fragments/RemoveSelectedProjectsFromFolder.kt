package com.vellefen.shared.design.fragments

import android.content.Context
import com.vellefen.shared.design.room.ProjectEntity

/** A null folderId means the favorites view, so the projects are unfavorited. */
suspend fun PZMyProjectsFragment.removeSelectedProjectsFromFolder(
    projects: List<ProjectEntity>,
    folderId: String?,
    context: Context,
) = updateProjectsInFolder(projects, folderId, context, false)
