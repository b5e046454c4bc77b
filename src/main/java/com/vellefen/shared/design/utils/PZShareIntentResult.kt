package com.vellefen.shared.design.utils

import java.io.File

/**
 * Outcome of resolving an incoming share intent. Sharing images opens the
 * editor on the copied file; anything else is a no-op.
 */
sealed class PZShareIntentResult {
    /** A copyable image was received; open the editor's Photo-edit mode on [localFile]. */
    data class EditPhoto(val localFile: File, val imageCount: Int) : PZShareIntentResult()

    /** Nothing actionable (unsupported MIME, missing stream, copy failure, oversized). */
    object None : PZShareIntentResult()
}
