/*
 * Column names for recently used images: URL, file name, thumbnail size and creation time.
 */
package com.vellefen.shared.design.room

object RecentImagesTable {
    const val TABLE_NAME = "RecentImages"

    object Cols {
        const val URL = "url"
        const val FILE_NAME = "file_name"
        const val THUMB_WIDTH = "thumb_width"
        const val THUMB_HEIGHT = "thumb_height"
        const val CREATED_AT = "created_at"
    }
}
