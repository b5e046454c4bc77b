package com.vellefen.shared.design.activities

/** A shared history item; the trailing fields are optional. */
data class AIHistoryItem(
    val id: String,
    val prompt: String,
    val size: String,
    val imagePath: String,
    val thumbPath: String,
    val width: Int,
    val height: Int,
    val isFavorite: Boolean,
    /** Tool that produced this generation, or null. */
    val toolId: String? = null,
    /** Paths of the reference image(s) supplied when it was produced. */
    val referencePaths: List<String> = emptyList(),
    val isSticker: Boolean = false,
    /** User-facing size label, or null. */
    val sizeLabel: String? = null,
    /** The quality the generation was produced at, or null. */
    val quality: String? = null
)
