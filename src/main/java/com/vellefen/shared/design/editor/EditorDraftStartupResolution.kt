/*
 * Models startup draft outcomes: no draft, unavailable storage, a retired session, a ready
 * project, or a rejection carrying its failure and cleanup.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftRef
import org.json.JSONObject

sealed class EditorDraftStartupResolution {
    data object NoDraft : EditorDraftStartupResolution()

    data object StorageUnavailable : EditorDraftStartupResolution()
    data object RetiredSession : EditorDraftStartupResolution()

    class Ready(
        val ref: EditorDraftRef,
        project: JSONObject
    ) : EditorDraftStartupResolution() {
        /**
         * Keeping only the serialized text means each read of project parses a fresh JSONObject,
         * so callers cannot mutate the held copy.
         */
        private val serializedProject: String = project.toString()

        val project: JSONObject
            get() = JSONObject(serializedProject)
    }

    internal data class Rejected(
        val ref: EditorDraftRef,
        val failure: EditorDraftStartupFailure
    ) : EditorDraftStartupResolution() {
        val cleanup: EditorDraftStartupCleanup
            get() = failure.cleanup
    }
}
