/*
 * Storage steps for draft snapshots: allocate a target for a session and revision, write assets
 * into it, then commit it to a reference, or discard or delete it.
 */
package com.vellefen.shared.helpers

import android.graphics.Bitmap

import org.json.JSONObject

internal interface EditorDraftSnapshotGateway {
	fun allocate(sessionId: String, revision: Long): EditorDraftTarget?
	fun writeImage(target: EditorDraftTarget, image: Bitmap): String?
	fun writeData(target: EditorDraftTarget, data: ByteArray, extension: String): String?
	fun commit(target: EditorDraftTarget, project: JSONObject): EditorDraftRef?
	fun delete(ref: EditorDraftRef): Boolean
	fun discard(target: EditorDraftTarget): Boolean
}
