/*
 * Publishes editor document snapshots for one session through a gateway, queued in a
 * ConflatedSingleFlightQueue on the given scope. Each publish runs on the IO dispatcher inside
 * NonCancellable, and a non-null result goes to adoptPublishedRef, whose returned previous ref is
 * then deleted in the background. onPublicationFinished reports each snapshot's revision once.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorDocumentSnapshot
import com.vellefen.shared.helpers.EditorDraftRef
import java.io.Closeable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EditorDraftCheckpointPublisher(
    private val scope: CoroutineScope,
    private val sessionId: String,
    private val gateway: EditorDraftCheckpointGateway,
    private val adoptPublishedRef: (EditorDraftRef) -> EditorDraftRef?,
    private val onPublicationFinished: (revision: Long, committed: Boolean) -> Unit = { _, _ -> },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : Closeable {
    private val publications = ConflatedSingleFlightQueue<EditorDocumentSnapshot>(scope) { snapshot ->
        var publicationCommitted = false
        var completionSignalled = false
        // Reports at most once per snapshot: called right after adoption so the callback comes
        // before the old generation is deleted, and again in finally to cover a null result or a
        // thrown error, where committed stays false; callback errors are swallowed.
        fun signalCompletion() {
            if (!completionSignalled) {
                completionSignalled = true
                runCatching { onPublicationFinished(snapshot.revision, publicationCommitted) }
            }
        }
        try {
            withContext(NonCancellable) {
                // A null result means nothing was published, so leaving the block keeps committed
                // false.
                val published = withContext(ioDispatcher) { gateway.publish(sessionId, snapshot) } ?: return@withContext
                publicationCommitted = true
                val previousRef = adoptPublishedRef(published)
                signalCompletion()
                previousRef?.let { deleteGeneration(it) }
            }
        } finally {
            signalCompletion()
        }
    }

    fun submit(snapshot: EditorDocumentSnapshot): Boolean = publications.submit(snapshot)

    fun deleteGeneration(ref: EditorDraftRef) {
        // The delete is fire-and-forget and any failure is ignored.
        scope.launch(ioDispatcher + NonCancellable) {
            runCatching { gateway.delete(ref) }
        }
    }

    suspend fun closeAndJoin() {
        publications.closeAndJoin()
    }

    override fun close() {
        publications.close()
    }
}
