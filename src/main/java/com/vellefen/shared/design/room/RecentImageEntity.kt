/*
 * Maps a recently used image to a row in a Room table, with a generated integer key, and resolves
 * its stored file name to a full path through the shared recent-assets repository.
 */
package com.vellefen.shared.design.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.vellefen.shared.PZAppData
import java.io.Serializable

/**
 * The unique url index lets each non-null url appear in only one row, though SQLite allows several
 * rows whose url is null.
 */
@Entity(
    tableName = RecentImagesTable.TABLE_NAME,
    indices = [
        Index(value = [RecentImagesTable.Cols.URL], unique = true),
        Index(value = [RecentImagesTable.Cols.CREATED_AT]),
    ],
)
data class RecentImageEntity(
    @ColumnInfo(name = RecentImagesTable.Cols.URL) val url: String?,
    @ColumnInfo(name = RecentImagesTable.Cols.FILE_NAME) val fileName: String,
    @ColumnInfo(name = RecentImagesTable.Cols.THUMB_WIDTH) val thumbWidth: Int,
    @ColumnInfo(name = RecentImagesTable.Cols.THUMB_HEIGHT) val thumbHeight: Int,
    @ColumnInfo(name = RecentImagesTable.Cols.CREATED_AT) val createdAt: Long,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
) : Serializable {
    /**
     * The row stores only the file name; the path is built again by the repository on each call.
     */
    fun filePath(): String {
        return PZAppData.recentAssetsRepo.getFilePath(fileName)
    }
}
