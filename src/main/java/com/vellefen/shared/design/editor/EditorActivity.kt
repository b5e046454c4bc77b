package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftRef

/**
 * Executes the requested startup cleanup for [ref] and returns whether the
 * reference was cleared.
 */
internal suspend fun applyEditorDraftStartupCleanup(
    ref: EditorDraftRef,
    cleanup: EditorDraftStartupCleanup,
    clearReference: (String) -> Boolean,
    deleteGeneration: suspend (EditorDraftRef) -> Boolean
): Boolean = when (cleanup) {
    // Nothing is cleared or deleted.
    EditorDraftStartupCleanup.KEEP_REFERENCE -> false
    // Delete the generation first; clear the reference only if the delete succeeded.
    EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION -> {
        // If the delete fails, the reference is kept and false is returned.
        if (!deleteGeneration(ref)) {
            false
        } else {
            clearReference(ref.storageProjectId)
        }
    }
    // Otherwise only the reference is cleared; nothing is deleted.
    else -> clearReference(ref.storageProjectId)
}

/**
 * Adds [previousProjectId] to [deferred] unless it equals [replacementProjectId],
 * removes [replacementProjectId], updates [deferred] in place and returns the result.
 */
internal fun retainVisibleProjectPredecessorsForRebase(
    deferred: MutableSet<String>,
    previousProjectId: String?,
    replacementProjectId: String
): Set<String> {
    // For example, deferred {a} with previous b and replacement c gives {a, b}. Previous c gives
    // {a}. Replacement is removed last, so it is dropped even if it was already deferred.
    val retained = buildSet {
        addAll(deferred)
        previousProjectId
            ?.takeIf { it != replacementProjectId }
            ?.let(::add)
        remove(replacementProjectId)
    }
    // Written back so the caller's set equals the returned set.
    deferred.clear()
    deferred.addAll(retained)
    return retained
}
