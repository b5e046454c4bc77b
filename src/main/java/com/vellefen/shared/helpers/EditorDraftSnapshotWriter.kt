/*
 * Publishes an editor snapshot as a draft through the gateway: it allocates a target, checks that
 * the target matches the normalized session and the snapshot's revision, routes the snapshot's
 * assets to the gateway while materializing it, then commits. Exceptions yield null, an
 * unpublished target is discarded, and the snapshot is closed on every path.
 */
package com.vellefen.shared.helpers

import android.graphics.Bitmap

import com.vellefen.shared.editor.EditorDocumentSnapshot

import java.io.IOException

internal class EditorDraftSnapshotWriter(private val gateway: EditorDraftSnapshotGateway) {
	fun publish(sessionId: String, snapshot: EditorDocumentSnapshot): EditorDraftRef? {
		val normalizedSessionId = EditorDraftStore.normalizeSessionId(sessionId)
		if (normalizedSessionId == null) {
			snapshot.close()
			return null
		}
		val target = try {
			gateway.allocate(normalizedSessionId, snapshot.revision)
		} catch (exception: Exception) {
			snapshot.close()
			return null
		} catch (throwable: Throwable) {
			snapshot.close()
			throw throwable
		}
		if (
			target == null ||
			target.sessionId != normalizedSessionId ||
			target.revision != snapshot.revision ||
			!EditorDraftStore.isDraftStorageId(target.storageProjectId)
		) {
			snapshot.close()
			return null
		}
		var published = false
		try {
			val project = snapshot.materialize(
				object : EditorDocumentSnapshot.AssetWriter {
					override fun writeImage(image: Bitmap): String? = gateway.writeImage(target, image)
					override fun writeData(data: ByteArray, extension: String): String? = gateway.writeData(target, data, extension)
				}
			) ?: throw IOException("Editor snapshot is unserializable.")
			val ref = gateway.commit(target, project)
			if (ref == null) {
				throw IOException("Editor snapshot commit failed.")
			}
			// A commit whose reference disagrees with the target is deleted, so the mismatched
			// draft is not kept.
			if (ref.sessionId != target.sessionId || ref.revision != target.revision || ref.storageProjectId != target.storageProjectId) {
				gateway.delete(EditorDraftRef(target.sessionId, target.revision, target.storageProjectId))
				throw IOException("Editor snapshot commit returned a mismatched generation.")
			}
			published = true
			return ref
		} catch (exception: Exception) {
			return null
		} finally {
			// The inner finally closes the snapshot even if discard throws something that is not
			// an Exception.
			try {
				if (!published) {
					try {
						gateway.discard(target)
					} catch (exception: Exception) {
						// A failed discard does not change the result.
					}
				}
			} finally {
				snapshot.close()
			}
		}
	}
}
