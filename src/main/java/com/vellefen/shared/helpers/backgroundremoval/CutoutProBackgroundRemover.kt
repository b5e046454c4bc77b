/*
 * Adapts CutoutProClient's callback interface to the suspending BackgroundRemover contract:
 * removeBackground suspends until the client calls back, then resumes with the processed bitmap or
 * a CutoutFailed exception. The cropToSubject flag fixed at construction picks which client entry
 * point runs.
 */
package com.vellefen.shared.helpers.backgroundremoval

import android.graphics.Bitmap

import com.vellefen.shared.helpers.CutoutProClient

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Cloud-based background removal using Cutout.pro via CutoutProClient.
 */
class CutoutProBackgroundRemover(
    private val cropToSubject: Boolean = true,
) : BackgroundRemover {

    override val isOnDevice: Boolean = false

    override suspend fun removeBackground(
        image: Bitmap
    ): Bitmap = suspendCancellableCoroutine { cont ->
        val callback = object : CutoutProClient.CutoutProResponse {
            override fun onSuccess(processedBitmap: Bitmap) {
                cont.resume(processedBitmap)
            }

            override fun onFailure(message: String) {
                // Wraps the client's message so callers catch a single exception type.
                cont.resumeWithException(BackgroundRemovalException.CutoutFailed(message))
            }

            // Progress updates are dropped; only success or failure resumes the coroutine.
            override fun onUpdateProgress(progress: String) { /* ignored */ }
        }
        if (cropToSubject) {
            CutoutProClient.shared.removeBackground(image, callback)
        } else {
            CutoutProClient.shared.removeBackgroundFullSize(image, callback)
        }
    }
}
