/*
 * Room row for the projects table; the unique index on project_id keeps one row per project id.
 */
package com.vellefen.shared.design.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(
        tableName = ProjectTable.TABLE_NAME,
        indices = [Index(value = [ProjectTable.Cols.PROJECT_ID], unique = true)],
)
data class ProjectEntity(
        @ColumnInfo(name = ProjectTable.Cols.PROJECT_ID) val projectId: String,
        @PrimaryKey(autoGenerate = true) val id: Int = 0
) : Serializable
