/*
 * Preparing draft resources either succeeds with the prepared resources, or fails as invalid or as
 * retryable.
 */
package com.vellefen.shared.helpers

sealed interface EditorDraftResourcePreparationResult {
	data class Prepared(val resources: PreparedEditorDraftResources) : EditorDraftResourcePreparationResult
	data object Invalid : EditorDraftResourcePreparationResult
	data object Retryable : EditorDraftResourcePreparationResult
}
