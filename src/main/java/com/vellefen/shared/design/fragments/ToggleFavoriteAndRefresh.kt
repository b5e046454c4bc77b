/*
 * Inverts a project's favorite flag on the IO dispatcher by reading it and writing the opposite.
 * If the write reports a change, the dialog closes and the display refreshes; otherwise a failure
 * toast appears.
 */
package com.vellefen.shared.design.fragments

import android.app.Dialog
import com.vellefen.shared.R
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PZMyProjectsFragment.toggleFavoriteAndRefresh(dialog: Dialog, projectId: String) {
    val favoriteChanged = withContext(Dispatchers.IO) {
        val favorite = !ProjectManager.isProjectFavorite(projectId)
        ProjectManager.setProjectFavorite(projectId, favorite)
    }

    if (favoriteChanged) {
        dialog.dismiss()
        // With the favorites filter on, a project that is no longer favorite may need to leave the
        // list, so the whole list is rebuilt; otherwise only that project's row is refreshed.
        if (isFavoritesFilter) {
            refreshDisplayedProjects()
        } else {
            adapterProjects.refreshProject(projectId)
        }
    } else {
        showToastMessage(getString(R.string.project_update_failed))
    }
}
