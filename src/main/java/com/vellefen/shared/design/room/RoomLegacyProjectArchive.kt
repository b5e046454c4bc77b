package com.vellefen.shared.design.room

import com.vellefen.shared.helpers.LegacyProjectArchive
import com.vellefen.shared.helpers.LegacyProjectRecord
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Legacy flat projects are the recent-project rows that still name a flat project file; once
 * imported, the row points at the new local project instead.
 */
class RoomLegacyProjectArchive @Inject constructor(private val db: DaoClass) : LegacyProjectArchive {
    private suspend fun legacyRows() = db.getAllRecentProjects(Int.MAX_VALUE).first()
        .filter { it.fileName.endsWith(".pizap") }

    override suspend fun pendingProjects(): List<LegacyProjectRecord> =
        legacyRows().map { row ->
            LegacyProjectRecord(row.id.toLong(), row.fileName, listOf(row.thumbnail).filter { it.isNotEmpty() })
        }

    override suspend fun acknowledgeImported(record: LegacyProjectRecord, projectId: String): Boolean {
        val row = legacyRows().firstOrNull { it.id.toLong() == record.rowId } ?: return false
        return db.updateRecentProject(row.copy(projectId = projectId, fileName = "", isLocal = true)) > 0
    }
}
