/*
 * Runs one import pass: clears abandoned imports, imports each pending archive record, then asks
 * the archive to acknowledge each record whose result carries a project id, and returns the
 * tallies. A failed acknowledgement is counted, not thrown, so it does not stop the pass. An
 * exception from the importer itself does stop it.
 */
package com.vellefen.shared.helpers

import kotlin.coroutines.cancellation.CancellationException

class LegacyProjectImportCoordinator(
    private val importer: LegacyFlatProjectImporter,
    private val archive: LegacyProjectArchive,
) {
    suspend fun importPending(): LegacyProjectImportSummary {
        importer.cleanupAbandonedImports()
        val records = archive.pendingProjects()
        var published = 0
        var alreadyPublished = 0
        var acknowledged = 0
        var conversionPending = 0
        var acknowledgementPending = 0
        val unacknowledged = linkedSetOf<String>()

        records.forEach { record ->
            val result = importer.import(record)
            when (result.status) {
                LegacyProjectImportStatus.PUBLISHED -> published += 1
                LegacyProjectImportStatus.ALREADY_PUBLISHED -> alreadyPublished += 1
                LegacyProjectImportStatus.PENDING -> conversionPending += 1
            }

            // Acknowledgement depends on the project id, not the status. A PENDING result that
            // carries an id is counted in conversionPending and also in acknowledged or
            // acknowledgementPending.
            result.projectId?.let { projectId ->
                // A failed acknowledgement counts as not acknowledged
                val ack = try {
                    archive.acknowledgeImported(record, projectId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    false
                }
                if (ack) {
                    acknowledged += 1
                } else {
                    acknowledgementPending += 1
                    // The linked set keeps first-seen order and drops duplicate ids, so its size
                    // can be smaller than acknowledgementPending.
                    unacknowledged += projectId
                }
            }
        }

        return LegacyProjectImportSummary(
            discovered = records.size,
            published = published,
            alreadyPublished = alreadyPublished,
            acknowledged = acknowledged,
            conversionPending = conversionPending,
            acknowledgementPending = acknowledgementPending,
            unacknowledgedProjectIds = unacknowledged,
        )
    }
}
