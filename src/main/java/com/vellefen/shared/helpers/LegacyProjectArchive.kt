package com.vellefen.shared.helpers

/**
 * Legacy projects awaiting import, and their acknowledgement once imported.
 */
interface LegacyProjectArchive {
    suspend fun pendingProjects(): List<LegacyProjectRecord>
    /**
     * Records that the legacy record was imported as projectId; false means not acknowledged.
     */
    suspend fun acknowledgeImported(record: LegacyProjectRecord, projectId: String): Boolean
}
