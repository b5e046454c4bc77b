/*
 * One archived legacy project; snapshotIndex defaults to Int.MAX_VALUE when not given.
 */
package com.vellefen.shared.helpers

data class LegacyProjectRecord(
    val rowId: Long,
    val fileName: String,
    val thumbnailPaths: List<String>,
    val snapshotIndex: Int = Int.MAX_VALUE,
)
