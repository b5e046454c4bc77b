/*
 * Names a committed draft by session, revision and storage project id.
 */
package com.vellefen.shared.helpers

data class EditorDraftRef(
	val sessionId: String,
	val revision: Long,
	val storageProjectId: String
)
