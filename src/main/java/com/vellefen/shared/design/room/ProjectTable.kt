/*
 * Room table name and its project id column name for projects.
 */
package com.vellefen.shared.design.room

object ProjectTable {
    const val TABLE_NAME = "PZProjects"

    object Cols {
        const val PROJECT_ID = "project_id"
    }
}
