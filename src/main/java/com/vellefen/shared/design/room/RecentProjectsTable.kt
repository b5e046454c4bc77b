/*
 * Table and column names for the recent-projects list.
 */
package com.vellefen.shared.design.room

object RecentProjectsTable {
    const val TABLE_NAME = "RecentProjects"

    object Cols {
        const val PROJECT_ID = "project_id"
        const val FILE_NAME = "file_name"
        const val THUMBNAIL = "thumbnail"
        const val THUMB_WIDTH = "thumb_width"
        const val THUMB_HEIGHT = "thumb_height"
        const val IS_EMOJI = "is_emoji"
        const val IS_PRO = "is_pro"
        /**
         * RoomLegacyProjectArchive sets is_local, clears file_name and fills project_id when it
         * imports a legacy flat project.
         */
        const val IS_LOCAL = "is_local"
        const val CREATED_AT = "created_at"
    }
}
