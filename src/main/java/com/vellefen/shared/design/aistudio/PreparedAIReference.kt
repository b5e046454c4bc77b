package com.vellefen.shared.design.aistudio

import java.io.File

/** One reference image encoded for upload. */
data class PreparedAIReference(
    val file: File,
    val mimeType: String,
    val extension: String,
    val originalWidth: Int,
    val originalHeight: Int,
    val preparedWidth: Int,
    val preparedHeight: Int,
    val byteCount: Long,
)
