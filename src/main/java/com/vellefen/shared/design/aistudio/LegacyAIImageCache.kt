/*
 * Writes images for the legacy AI screens into a legacy_ai folder under the app cache. Files are
 * named by request id, so repeating a request overwrites its own files. storeForeground encodes a
 * bitmap as PNG. downloadAndStore waits for the downloadData callback, then copies the downloaded
 * file into the folder. Both do their file work on the IO dispatcher and return an absolute path,
 * or null on failure.
 */
package com.vellefen.shared.design.aistudio

import android.content.Context
import android.graphics.Bitmap
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Files of the legacy AI screens, one per request id, in the app's cache. */
class LegacyAIImageCache @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private fun file(name: String): File =
        File(File(context.cacheDir, "legacy_ai").apply { mkdirs() }, name)

    suspend fun storeForeground(bitmap: Bitmap, requestId: Long): String? = withContext(Dispatchers.IO) {
        val output = file("foreground_$requestId.png")
        // A false result from compress and any thrown exception both count as not written, so a
        // path is returned only after a successful write.
        val written = runCatching {
            output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.getOrDefault(false)
        if (written) output.absolutePath else null
    }

    suspend fun downloadAndStore(url: String, size: AISizeType, requestId: Long): String? {
        val downloaded = suspendCancellableCoroutine<File?> { continuation ->
            AppUtils.downloadData(url, context) { _, file ->
                if (continuation.isActive) continuation.resume(file)
            }
        } ?: return null
        return withContext(Dispatchers.IO) {
            // The size is part of the name, so results of different sizes for the same request do
            // not overwrite each other.
            val output = file("result_${requestId}_${size.size}.png")
            runCatching { downloaded.copyTo(output, overwrite = true).absolutePath }.getOrNull()
        }
    }
}
