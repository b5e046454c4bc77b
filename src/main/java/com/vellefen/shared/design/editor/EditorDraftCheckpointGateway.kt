/*
 * Declares the draft store contract: publish yields a reference or null, and delete reports
 * success.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorDocumentSnapshot
import com.vellefen.shared.helpers.EditorDraftRef

/** Publishes and deletes editor draft checkpoints. */
interface EditorDraftCheckpointGateway {
    fun publish(sessionId: String, snapshot: EditorDocumentSnapshot): EditorDraftRef?
    fun delete(ref: EditorDraftRef): Boolean
}
