package com.vellefen.shared.helpers

import android.graphics.Bitmap

/**
 * The checked resources of a stored editor draft, ready for restore: decoded bitmaps and raw SVG
 * or GIF bytes, keyed by their path in the draft.
 */
class PreparedEditorDraftResources(
    val ref: EditorDraftRef,
    val projectId: String,
    val bitmaps: Map<String, Bitmap>,
    val vectorBytes: Map<String, ByteArray>,
)
