/*
 * Maps a recent project to a row in a Room table, keyed by a generated integer id and unique by
 * projectId, with flags for emoji, pro and local projects and its saved file reached through the
 * shared recent-assets repository.
 */
package com.vellefen.shared.design.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.vellefen.shared.PZAppData
import java.io.Serializable

/**
 * Because projectId is non-null and indexed uniquely, inserting a second row for the same project
 * fails unless the insert uses a conflict strategy.
 */
@Entity(
    tableName = RecentProjectsTable.TABLE_NAME,
    indices = [
        Index(value = [RecentProjectsTable.Cols.PROJECT_ID], unique = true),
        Index(value = [RecentProjectsTable.Cols.CREATED_AT]),
    ],
)
data class RecentProjectEntity(
    @ColumnInfo(name = RecentProjectsTable.Cols.PROJECT_ID) val projectId: String,
    @ColumnInfo(name = RecentProjectsTable.Cols.FILE_NAME) val fileName: String,
    @ColumnInfo(name = RecentProjectsTable.Cols.THUMBNAIL) val thumbnail: String,
    @ColumnInfo(name = RecentProjectsTable.Cols.THUMB_WIDTH, defaultValue = "1") val thumbWidth: Int,
    @ColumnInfo(name = RecentProjectsTable.Cols.THUMB_HEIGHT, defaultValue = "1") val thumbHeight: Int,
    @ColumnInfo(name = RecentProjectsTable.Cols.IS_EMOJI) val isEmoji: Boolean,
    @ColumnInfo(name = RecentProjectsTable.Cols.IS_PRO) val isPro: Boolean,
    @ColumnInfo(name = RecentProjectsTable.Cols.IS_LOCAL) val isLocal: Boolean,
    @ColumnInfo(name = RecentProjectsTable.Cols.CREATED_AT) val createdAt: Long,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
) : Serializable {
    /**
     * The path is built from fileName on each call, not stored in the row.
     */
    fun filePath(): String {
        return PZAppData.recentAssetsRepo.getFilePath(fileName)
    }
}
