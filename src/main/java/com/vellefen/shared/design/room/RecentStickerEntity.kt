/*
 * Maps a recently used sticker to a row in a Room table, recording its image type and whether it
 * is a basic shape, and resolves the stored file name to a full path through the shared
 * recent-assets repository.
 */
package com.vellefen.shared.design.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.vellefen.shared.PZAppData
import java.io.Serializable

/**
 * A unique url index keeps one row per non-null url, though SQLite accepts several rows with a
 * null url.
 */
@Entity(
    tableName = RecentStickersTable.TABLE_NAME,
    indices = [
        Index(value = [RecentStickersTable.Cols.URL], unique = true),
        Index(value = [RecentStickersTable.Cols.CREATED_AT]),
    ],
)
data class RecentStickerEntity(
    @ColumnInfo(name = RecentStickersTable.Cols.URL) val url: String?,
    @ColumnInfo(name = RecentStickersTable.Cols.FILE_NAME) val fileName: String,
    @ColumnInfo(name = RecentStickersTable.Cols.IMAGE_TYPE) val imageType: String,
    @ColumnInfo(name = RecentStickersTable.Cols.IS_BASIC_SHAPE) val isBasicShape: Boolean,
    @ColumnInfo(name = RecentStickersTable.Cols.CREATED_AT) val createdAt: Long,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
) : Serializable {
    /**
     * Only fileName is stored, so each call asks the repository to build the path again.
     */
    fun filePath(): String {
        return PZAppData.recentAssetsRepo.getFilePath(fileName)
    }
}
