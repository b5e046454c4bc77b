package com.vellefen.shared.helpers

/**
 * Memory budget for one editor-draft generation: everything a draft capture or restore holds at
 * once (JSON, decoded bitmaps, vector and GIF bytes).
 */
object EditorDraftResourceLimits {
    const val MAX_GENERATION_BYTES = 256L * 1024L * 1024L

    /** Whether bytes more fit beside the capturedBytes already held; negative sizes never fit. */
    @JvmStatic
    fun canReserveGenerationBytes(capturedBytes: Long, bytes: Long): Boolean =
        capturedBytes >= 0L && bytes >= 0L && bytes <= MAX_GENERATION_BYTES - capturedBytes
}
