/*
 * Converts an EditorDraftRef to and from a JSON string with sessionId, revision and
 * storageProjectId. Both directions go through normalize, which rejects an invalid session id, a
 * revision below 1 or a storage id EditorDraftStore does not accept, and returns the ref with its
 * normalized session id.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.EditorDraftStore
import org.json.JSONObject

internal object EditorDraftRefCodec {
    const val CURRENT_VERSION = 1

    fun encode(ref: EditorDraftRef): String {
        val normalized = requireNotNull(normalize(ref)) { "Invalid editor draft reference" }
        return JSONObject()
            .put("sessionId", normalized.sessionId)
            .put("revision", normalized.revision)
            .put("storageProjectId", normalized.storageProjectId)
            .toString()
    }

    fun decode(payload: String?, version: Int): EditorDraftRef? {
        // Payloads that are blank or from another format version are dropped; malformed JSON is
        // caught by runCatching and also gives null.
        if (version != CURRENT_VERSION || payload.isNullOrBlank()) return null
        return runCatching {
            val json = JSONObject(payload)
            normalize(
                EditorDraftRef(
                    sessionId = json.optString("sessionId"),
                    revision = json.optLong("revision", -1L),
                    storageProjectId = json.optString("storageProjectId"),
                ),
            )
        }.getOrNull()
    }

    fun normalize(ref: EditorDraftRef): EditorDraftRef? {
        val sessionId = EditorDraftStore.normalizeSessionId(ref.sessionId) ?: return null
        if (ref.revision < 1L || !EditorDraftStore.isDraftStorageId(ref.storageProjectId)) return null
        return ref.copy(sessionId = sessionId)
    }
}
