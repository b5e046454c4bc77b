/*
 * Reports whether a bitmap has any pixel with alpha below 255 by scanning one row at a time.
 * Recycled or alpha-less bitmaps give false, and any read error gives true.
 */
package com.vellefen.shared.design.aistudio

import android.graphics.Bitmap
import android.graphics.Color

object AIImageTransparency {
    fun hasTransparentPixels(image: Bitmap): Boolean {
        if (image.isRecycled || !image.hasAlpha()) return false
        return runCatching {
            // One reused row buffer of width ints.
            val row = IntArray(image.width)
            for (y in 0 until image.height) {
                image.getPixels(row, 0, image.width, 0, y, image.width, 1)
                if (row.any { Color.alpha(it) < 255 }) return@runCatching true
            }
            false
        }.getOrDefault(true)
    }
}
