/*
 * Checks a local project id and returns it trimmed, or returns null when the id cannot be used.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftStore

object EditorLocalProjectIdCodec {
    private const val MAX_PROJECT_ID_LENGTH = 256

    @JvmStatic
    fun normalize(projectId: String?): String? {
        val trimmed = projectId?.trim() ?: return null
        // The id is checked after trimming and is rejected if it is blank, longer than 256
        // characters, "." or "..", contains a slash or backslash, or is reserved by the draft
        // store. For example, "  p1 " returns "p1" and "a/b" returns null.
        if (trimmed.isEmpty() ||
            trimmed.length > MAX_PROJECT_ID_LENGTH ||
            trimmed == "." ||
            trimmed == ".." ||
            trimmed.contains('/') ||
            trimmed.contains('\\') ||
            EditorDraftStore.isReservedDraftProjectId(trimmed)
        ) {
            return null
        }
        return trimmed
    }
}
