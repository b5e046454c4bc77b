/*
 * Holds one record's import outcome; project id and pending reason default to null.
 */
package com.vellefen.shared.helpers

data class LegacyProjectImportResult(
    val status: LegacyProjectImportStatus,
    val projectId: String? = null,
    val reason: LegacyProjectPendingReason? = null,
    val copiedAssets: Int = 0,
    val copiedThumbnail: Boolean = false,
)
