/*
 * Room table name and the thumbnail path column name for saved cutouts.
 */
package com.vellefen.shared.design.room

object CutoutTable {
    const val TABLE_NAME = "CutoutTable"

    object Cols {
        const val CUTOUT_THUMB_PATH = "cutout_thumbnail_path"
    }
}
