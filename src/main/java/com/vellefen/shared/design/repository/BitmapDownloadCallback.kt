/*
 * Resumes a waiting coroutine with the downloaded file decoded as a Bitmap, or with null when no
 * file arrives or decoding throws.
 */
package com.vellefen.shared.design.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.vellefen.shared.helpers.DownloadCallBack

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class BitmapDownloadCallback(private val continuation: CancellableContinuation<Bitmap?>) : DownloadCallBack {
    override fun didDownloadFile(source: String?, file: File?) {
        val bitmap = try {
            file?.let { BitmapFactory.decodeFile(it.absolutePath) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Skips resuming a continuation that is already cancelled or resumed, since a second
        // resume would throw.
        if (continuation.isActive) continuation.resume(bitmap)
    }
}
