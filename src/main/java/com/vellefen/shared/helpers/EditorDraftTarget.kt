/*
 * An allocated, not yet committed slot for one session's revision.
 */
package com.vellefen.shared.helpers

data class EditorDraftTarget(
    val sessionId: String,
    val revision: Long,
    val storageProjectId: String,
)
