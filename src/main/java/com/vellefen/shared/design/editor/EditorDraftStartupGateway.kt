/*
 * Turns a draft lookup into a three-way result: a returned JSON object becomes Found, null becomes
 * Missing, and any exception thrown by resolve becomes ReadFailed.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftReadResult
import com.vellefen.shared.helpers.EditorDraftRef
import org.json.JSONObject

interface EditorDraftStartupGateway {
    fun resolve(ref: EditorDraftRef): JSONObject?

    fun resolveResult(ref: EditorDraftRef): EditorDraftReadResult<JSONObject> {
        return try {
            resolve(ref)?.let { EditorDraftReadResult.Found(it) }
                ?: EditorDraftReadResult.Missing
        } catch (_: Exception) {
            EditorDraftReadResult.ReadFailed
        }
    }
}
