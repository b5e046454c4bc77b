/*
 * Copies a project on the IO dispatcher, then hides the progress dialog and reports a null copied
 * id as failure by toast.
 */
package com.vellefen.shared.design.fragments

import com.vellefen.shared.R
import com.vellefen.shared.helpers.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PZMyProjectsFragment.copyProjectAndReport(projectId: String) {
    val copiedProjectId = withContext(Dispatchers.IO) {
        ProjectManager.copyProject(projectId)
    }
    // Runs whether or not the copy succeeded, once the IO work has returned.
    hideProgressDialog()

    if (copiedProjectId == null) {
        showToastMessage(getString(R.string.copy_project_failed))
    }
}
