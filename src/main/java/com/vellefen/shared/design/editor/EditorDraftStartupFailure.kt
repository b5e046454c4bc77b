/*
 * Maps each startup failure reason to the cleanup to apply. Failures from the caller, the current
 * state, a read error or retryable resource preparation keep the reference; an invalid,
 * mismatched, future or missing reference is cleared; corrupt or mismatched project data, shape or
 * resources also delete the generation.
 */
package com.vellefen.shared.design.editor

internal enum class EditorDraftStartupFailure(
    val cleanup: EditorDraftStartupCleanup,
) {
    CALLER_ON_MAIN_THREAD(EditorDraftStartupCleanup.KEEP_REFERENCE),
    INVALID_CURRENT_STATE(EditorDraftStartupCleanup.KEEP_REFERENCE),
    INVALID_REFERENCE(EditorDraftStartupCleanup.CLEAR_REFERENCE),
    SESSION_MISMATCH(EditorDraftStartupCleanup.CLEAR_REFERENCE),
    FUTURE_REVISION(EditorDraftStartupCleanup.CLEAR_REFERENCE),
    READ_FAILED(EditorDraftStartupCleanup.KEEP_REFERENCE),
    CORRUPT_PROJECT(EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION),
    NOT_FOUND(EditorDraftStartupCleanup.CLEAR_REFERENCE),
    PROJECT_ID_MISMATCH(EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION),
    DRAFT_METADATA_MISMATCH(EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION),
    INVALID_PROJECT_SHAPE(EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION),
    INVALID_PROJECT_RESOURCES(EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION),
    RESOURCE_PREPARATION_RETRYABLE(EditorDraftStartupCleanup.KEEP_REFERENCE),
}
