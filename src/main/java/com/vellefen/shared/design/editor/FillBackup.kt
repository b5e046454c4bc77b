package com.vellefen.shared.design.editor

import android.graphics.Bitmap

/** Snapshot of the fill for undo/redo (color, opacity, bitmap or image URL). */
data class FillBackup(
    val color: Int,
    val opacity: Float,
    val image: Bitmap?,
    val imageUrl: String?,
)
