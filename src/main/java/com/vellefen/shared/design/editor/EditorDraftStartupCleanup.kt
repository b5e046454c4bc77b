/*
 * Levels of cleanup for a stored draft reference and its generation.
 */
package com.vellefen.shared.design.editor

internal enum class EditorDraftStartupCleanup {
    KEEP_REFERENCE,
    CLEAR_REFERENCE,
    CLEAR_REFERENCE_AND_DELETE_GENERATION,
}
