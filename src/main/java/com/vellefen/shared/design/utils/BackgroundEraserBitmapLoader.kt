/*
 * Decodes an image file to a bitmap whose longest side is capped, then turns its pixels upright
 * from the EXIF orientation tag. The cap is 1024 for the preview and 2048 for processing. A decode
 * runs in order: a bounds-only check, a power-of-two subsampled decode, an exact scale-down and
 * then rotation. A null or empty path, an unreadable header or a failed decode gives null.
 */
package com.vellefen.shared.design.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import kotlin.math.max

/**
 * Bounded, upright decodes of the background-eraser source: a small one to show, a larger one to
 * process.
 */
object BackgroundEraserBitmapLoader {
    private const val PREVIEW_MAX_SIDE = 1024
    private const val PROCESSING_MAX_SIDE = 2048

    /**
     * True only when a bounds-only decode reports a positive width and height; a null or empty
     * path is false without opening the file.
     */
    fun hasImageBounds(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        return bounds.outWidth > 0 && bounds.outHeight > 0
    }

    fun preview(path: String?): Bitmap? = decode(path, PREVIEW_MAX_SIDE)

    fun preview(bitmap: Bitmap): Bitmap? = scaleDown(bitmap, PREVIEW_MAX_SIDE)

    fun processing(path: String?): Bitmap? = decode(path, PROCESSING_MAX_SIDE)

    private fun decode(path: String?, maxSide: Int): Bitmap? {
        if (!hasImageBounds(path)) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        // Doubles the sample size while one more halving would still leave the longest side at or
        // above maxSide, so the decode is never smaller than the cap. For a 5000 px side with cap
        // 1024: 5000/2 is 2500, 5000/4 is 1250 and 5000/8 is 625, which stops the loop. sampleSize
        // is 4, the decode is 1250 px, and scaleDown brings it to 1024.
        while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSide) sampleSize *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return null
        val scaled = scaleDown(decoded, maxSide) ?: return null
        // path cannot be null here, because hasImageBounds returned true for it.
        return rotateUpright(scaled, path!!)
    }

    private fun scaleDown(bitmap: Bitmap, maxSide: Int): Bitmap? {
        val longest = max(bitmap.width, bitmap.height)
        if (longest <= 0) return null
        // A bitmap already within the cap is returned as it is, with no new bitmap made.
        if (longest <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longest
        return Bitmap.createScaledBitmap(
            bitmap,
            max(1, (bitmap.width * scale).toInt()),
            max(1, (bitmap.height * scale).toInt()),
            true
        )
    }

    private fun rotateUpright(bitmap: Bitmap, path: String): Bitmap {
        val degrees = runCatching {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        }.getOrDefault(0f)
        // Orientation values other than the three rotations, and any failure reading EXIF, count
        // as 0 and return the bitmap unchanged.
        if (degrees == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
