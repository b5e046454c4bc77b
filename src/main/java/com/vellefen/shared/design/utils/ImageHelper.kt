package com.vellefen.shared.design.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

object ImageHelper {
    /** Copies the picked content into the cache and returns that file's path; throws when it cannot be read. */
    fun getRealImagePathFromURI(uri: Uri, context: Context): String {
        if (uri.scheme == "file") return uri.path ?: throw IOException("No path in $uri")
        val extension = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
        val file = File(File(context.cacheDir, "picked").apply { mkdirs() }, "picked_${System.currentTimeMillis()}.$extension")
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { file.outputStream().use { output -> it.copyTo(output) } }
        return file.absolutePath
    }

    /** The largest side an image gets when it enters the editor. */
    fun editorIntakeMaxDimension(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return maxOf(metrics.widthPixels, metrics.heightPixels).coerceAtMost(4096)
    }

    /** Crops away fully transparent borders; returns the bitmap itself when there is nothing to crop. */
    fun trimTransparent(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (pixels[y * width + x] ushr 24 != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right < 0 || (left == 0 && top == 0 && right == width - 1 && bottom == height - 1)) return bitmap
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }
}
