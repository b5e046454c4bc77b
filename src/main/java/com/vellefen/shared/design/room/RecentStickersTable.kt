/*
 * Table and column names for recently used stickers, including an image type and a basic-shape
 * flag.
 */
package com.vellefen.shared.design.room

object RecentStickersTable {
    const val TABLE_NAME = "RecentStickers"

    object Cols {
        const val URL = "url"
        const val FILE_NAME = "file_name"
        const val IMAGE_TYPE = "image_type"
        const val IS_BASIC_SHAPE = "is_basic_shape"
        const val CREATED_AT = "created_at"
    }
}
