package com.vellefen.shared.helpers.backgroundremoval

import android.graphics.Bitmap
import android.os.Build

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * On-device background removal with ML Kit subject segmentation.
 */
class MlKitBackgroundRemover(
    private val cropToSubject: Boolean = true,
) : BackgroundRemover {

    override val isOnDevice: Boolean = true

    override suspend fun removeBackground(image: Bitmap): Bitmap {
        val segmenter = SubjectSegmentation.getClient(
            SubjectSegmenterOptions.Builder().enableForegroundBitmap().build()
        )
        val foreground = try {
            suspendCancellableCoroutine<Bitmap> { cont ->
                segmenter.process(InputImage.fromBitmap(image, 0))
                    .addOnSuccessListener { result ->
                        val bitmap = result.foregroundBitmap
                        if (bitmap != null) cont.resume(bitmap)
                        else cont.resumeWithException(BackgroundRemovalException.InvalidImage())
                    }
                    .addOnFailureListener { error ->
                        cont.resumeWithException(BackgroundRemovalException.MlKitFailed(error))
                    }
            }
        } finally {
            segmenter.close()
        }
        return if (cropToSubject) cropToOpaqueBounds(foreground) else foreground
    }

    private fun cropToOpaqueBounds(bitmap: Bitmap): Bitmap {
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
        if (right < left || bottom < top) return bitmap
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }

    companion object {
        fun isSdkSupported(): Boolean = supportsLocalSubjectSegmentation(
            Build.VERSION.SDK_INT,
            Build.SUPPORTED_ABIS.toList(),
            Build.HARDWARE,
        )
    }
}
