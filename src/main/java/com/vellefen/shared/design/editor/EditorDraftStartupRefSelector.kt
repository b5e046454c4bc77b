/*
 * Chooses the draft reference to reopen at startup and decides whether the current revision is
 * recoverable, either from the selected draft or from the local project.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.EditorDraftStore

object EditorDraftStartupRefSelector {
    fun select(
        savedOrInFlight: EditorDraftRef?,
        indexed: EditorDraftRef?,
        sessionId: String,
        currentRevision: Long
    ): EditorDraftRef? {
        val normalizedSessionId = EditorDraftStore.normalizeSessionId(sessionId) ?: return null
        return listOfNotNull(savedOrInFlight, indexed)
            .mapNotNull(EditorDraftRefCodec::normalize)
            .filter { it.sessionId == normalizedSessionId && it.revision <= currentRevision }
            .maxWithOrNull(
                compareBy<EditorDraftRef> { it.revision }
                    .thenBy { it.storageProjectId }
            )
    }

    fun hasRecoverableCurrentRevision(
        selectedDraft: EditorDraftRef?,
        currentRevision: Long,
        currentLocalProjectId: String?,
        currentLocalProjectRevision: Long
    ): Boolean {
        // A revision of zero or below always counts as recoverable.
        if (currentRevision <= 0L) return true
        if (selectedDraft != null && selectedDraft.revision >= currentRevision) {
            return true
        }
        return EditorLocalProjectIdCodec.normalize(currentLocalProjectId) != null &&
            currentLocalProjectRevision >= currentRevision
    }
}
