/*
 * Room row for the cutout table holding one thumbnail path; leaving id at 0 lets Room assign the
 * key on insert.
 */
package com.vellefen.shared.design.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = CutoutTable.TABLE_NAME)
data class CutoutEntity(
        @ColumnInfo(name = CutoutTable.Cols.CUTOUT_THUMB_PATH) var path: String,
        @PrimaryKey(autoGenerate = true) var id: Int = 0,
) : Serializable
