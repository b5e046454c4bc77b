/*
 * Snapshot of a background image's bitmap, source URL, bounds, rotation, optional GIF bytes and
 * flip flags.
 */
package com.vellefen.shared.design.editor

import android.graphics.Bitmap
import android.graphics.RectF

data class BackgroundImageBackup(
    val image: Bitmap?,
    val imageUrl: String?,
    val rect: RectF?,
    val rotateAngle: Float,
    val animatedGifData: ByteArray? = null,
    val flipHorizontal: Boolean = false,
    val flipVertical: Boolean = false
)
