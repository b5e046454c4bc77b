package com.vellefen.shared.design.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.IntentCompat
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Internal-package helper that copies an incoming shared image Uri into an app
 * cache file. All branching decisions are delegated to [PZShareIntentPlanner];
 * this object owns only the ContentResolver / file I/O.
 */
internal object PZShareIntentResolver {
    private const val CACHE_DIR_NAME = "share_intent"

    /**
     * Resolve [intent] into a `PZShareIntentResult`. Defensive everywhere: any
     * failure (null extras, revoked grant, I/O error, oversized image) collapses
     * to `PZShareIntentResult.None` rather than throwing.
     */
    fun resolve(context: Context, intent: Intent?): PZShareIntentResult {
        if (intent == null) return PZShareIntentResult.None
        // Only Exception is caught. Anything thrown by the planner, temp-file creation or the copy
        // becomes None, while Errors such as OutOfMemoryError still propagate.
        return try {
            resolveInternal(context, intent)
        } catch (_: Exception) {
            // Never crash at the share entry point.
            PZShareIntentResult.None
        }
    }

    private fun resolveInternal(context: Context, intent: Intent): PZShareIntentResult {
        val action = intent.action
        // 1. Gather the candidate stream Uri(s) for this action.
        val singleStream: Uri? =
            if (action == Intent.ACTION_SEND) {
                @Suppress("DEPRECATION")
                IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            } else {
                null
            }
        // Null entries are dropped, so streamCount and imageCount count only non-null Uris. A list
        // of only nulls becomes empty and plans None.
        val multiStreams: List<Uri>? =
            if (action == Intent.ACTION_SEND_MULTIPLE) {
                @Suppress("DEPRECATION")
                IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
                    ?.filterNotNull()
            } else {
                null
            }
        // A data Uri is read only for ACTION_EDIT; one attached to SEND is ignored.
        val dataUri: Uri? = if (action == Intent.ACTION_EDIT) intent.data else null

        //This is the first Uri we'd use for MIME detection
        val probeUri = singleStream ?: multiStreams?.firstOrNull() ?: dataUri

        // 2. Resolve the MIME type: prefer intent.type, else contentResolver.getType(probe).
        val mimeType: String? = intent.type
            ?: probeUri?.let { runCatching { context.contentResolver.getType(it) }.getOrNull() }

        // 3. Ask the planner what to do.
        val plan = PZShareIntentPlanner.plan(
            action = action,
            mimeType = mimeType,
            hasStreamExtra = singleStream != null,
            streamCount = multiStreams?.size ?: 0,
            hasDataUri = dataUri != null,
        )

        // 4. Act on the plan.
        return when (plan) {
            is PZShareIntentPlanner.Plan.SingleStream -> {
                val picked = singleStream
                editPhotoOrNone(context, picked, mimeType, imageCount = 1)
            }
            is PZShareIntentPlanner.Plan.MultipleStreams -> {
                val first = multiStreams?.firstOrNull()
                // Only the first stream is copied, but imageCount still reports the total. For
                // example, 3 shared images give one file with imageCount 3.
                editPhotoOrNone(context, first, mimeType, imageCount = plan.count)
            }
            is PZShareIntentPlanner.Plan.DataUri -> {
                editPhotoOrNone(context, dataUri, mimeType, imageCount = 1)
            }
            is PZShareIntentPlanner.Plan.None -> PZShareIntentResult.None
        }
    }

    private fun editPhotoOrNone(
        context: Context,
        uri: Uri?,
        mimeType: String?,
        imageCount: Int,
    ): PZShareIntentResult {
        if (uri == null) return PZShareIntentResult.None
        val file = copyToCache(context, uri, mimeType) ?: return PZShareIntentResult.None
        // The returned file stays in cache/share_intent; nothing here deletes it after success.
        return PZShareIntentResult.EditPhoto(localFile = file, imageCount = imageCount)
    }

    /**
     * Copy [uri]'s bytes into a fresh file under `cacheDir/share_intent`, streaming
     * in 64 KB chunks while counting bytes. Returns null on any I/O error during the
     * copy or if the upstream size exceeds [PZShareIntentPlanner.MAX_IMAGE_BYTES]
     * (cleaning up the partial file first).
     */
    private fun copyToCache(context: Context, uri: Uri, mimeType: String?): File? {
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME)
        // This return happens before any temp file exists, so nothing needs deleting.
        if (!cacheDir.isDirectory && !cacheDir.mkdirs()) return null

        // Derive an extension from the MIME type; default to .jpg.
        val ext = mimeType
            ?.takeIf { !it.endsWith("/*") }
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?: "jpg"
        // createTempFile picks a unique name, so repeated shares never overwrite an earlier copy.
        // A wildcard or unmapped MIME falls back to .jpg, while "image/png" gives shared_<n>.png.
        val outFile = File.createTempFile("shared_", ".$ext", cacheDir)

        // openInputStream can throw (e.g. on a revoked grant) or return null. Both paths remove
        // the still-empty temp file.
        val input: InputStream = try {
            context.contentResolver.openInputStream(uri)
        } catch (_: Exception) {
            outFile.delete()
            return null
        } ?: run {
            outFile.delete()
            return null
        }

        var totalBytes = 0L
        // completed is set only at end of stream. The cap break leaves it false, so the partial
        // file is discarded below.
        var completed = false
        try {
            input.use { stream ->
                BufferedOutputStream(FileOutputStream(outFile)).use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var read: Int
                    while (true) {
                        read = stream.read(buffer)
                        if (read < 0) {
                            completed = true
                            break
                        }
                        totalBytes += read
                        // Size cap: refuse (and discard) anything over 50 MB.
                        if (!PZShareIntentPlanner.withinSizeCap(totalBytes)) {
                            // The cap is checked before writing, so the chunk that crosses it is
                            // never written. With full 64 KB reads, 800 reads reach exactly
                            // 52,428,800 bytes and pass; one more byte fails.
                            break
                        }
                        out.write(buffer, 0, read)
                    }
                }
            }
        } catch (_: Exception) {
            // use has already closed both streams, so only the partial file is left to remove.
            outFile.delete()
            return null
        }

        // This runs after both streams are closed, so the buffered output is flushed and length()
        // is final. A stream that ends immediately is complete but 0 bytes, and is rejected.
        if (!completed || outFile.length() == 0L) {
            // Incomplete (over-cap break) or empty: don't hand a partial image to the editor.
            outFile.delete()
            return null
        }
        return outFile
    }
}
