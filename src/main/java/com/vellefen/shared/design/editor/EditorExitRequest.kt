/*
 * Handles an explicit exit from the editor. If a terminal save is pending, it runs that save and
 * returns to the main screen once the draft session completes. Otherwise it clears the draft
 * session on the IO dispatcher and re-enables editor interaction.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.PZBaseApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Handles an explicit editor exit: saves pending work or clears the draft session. */
internal class EditorExitRequest(
    private val activity: EditorActivity,
    private val projectId: String
) {
    suspend fun run() {
        val save = activity.preparePendingTerminalSave(projectId)
        if (save == null) {
            withContext(Dispatchers.IO) {
                activity.clearDraftSession(projectId)
            }
            // These flags are reset only after the clear finishes, so interaction resumes only
            // once the session is gone.
            activity.draftSessionCompletionPending = false
            activity.setEditorInteractionAvailable(true)
            return
        }
        if (activity.completeDraftSessionAfterSave(save)) {
            PZBaseApplication.getInstance()?.popToMainScreen(activity)
        }
    }

}
