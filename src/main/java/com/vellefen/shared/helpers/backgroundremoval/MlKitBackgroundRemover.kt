/*
 * Removes an image's background on the device. A fresh ML Kit subject segmenter with
 * foreground-bitmap output is built for each call, and its task is awaited inside a suspending
 * call. The resulting foreground is then trimmed to the subject's bounds when cropToSubject is
 * set.
 */
package com.vellefen.shared.helpers.backgroundremoval

import android.graphics.Bitmap
import android.os.Build

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import com.vellefen.shared.design.utils.ImageHelper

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
            // Suspends until the task's success or failure listener resumes the coroutine; a
            // success without a foreground bitmap becomes InvalidImage, and an ML Kit error is
            // wrapped in MlKitFailed.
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
            // Runs on success, failure and cancellation, so each call releases the segmenter it
            // created.
            segmenter.close()
        }
        return if (cropToSubject) ImageHelper.trimTransparent(foreground) else foreground
    }

    companion object {
        /**
         * Support depends on the SDK level, the supported ABI list and the hardware name, all read
         * from Build.
         */
        fun isSdkSupported(): Boolean = supportsLocalSubjectSegmentation(
            Build.VERSION.SDK_INT,
            Build.SUPPORTED_ABIS.toList(),
            Build.HARDWARE,
        )
    }
}
