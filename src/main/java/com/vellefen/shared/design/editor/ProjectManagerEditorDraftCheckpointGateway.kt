/*
 * Forwards draft checkpoint publishing and deletion to ProjectManager behind the
 * EditorDraftCheckpointGateway interface, returning its nullable reference or success flag
 * unchanged.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorDocumentSnapshot
import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.ProjectManager

object ProjectManagerEditorDraftCheckpointGateway : EditorDraftCheckpointGateway {
    override fun publish(sessionId: String, snapshot: EditorDocumentSnapshot): EditorDraftRef? {
        return ProjectManager.publishEditorDraftSnapshot(sessionId, snapshot)
    }

    override fun delete(ref: EditorDraftRef): Boolean {
        return ProjectManager.deleteEditorDraft(ref)
    }
}
