/*
 * Builds and caches an animated GIF preview of a saved project, and returns null when the project
 * has no animated source or rendering fails. resolve works on a dedicated background dispatcher.
 * It names the cache file after a hash of the project JSON, so a hit only needs its timestamp
 * refreshed. On a miss, a throwaway EditorView renders frames through EditorAnimationExporter into
 * a pending file, which is then renamed into place before trimCache evicts the oldest previews.
 */
package com.vellefen.shared.design.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.helpers.ProjectManager
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import org.json.JSONArray
import org.json.JSONObject

internal object ProjectAnimatedThumbnail {
    private const val MAX_SIDE = 256
    private const val PREVIEW_FPS = 10
    private const val CACHE_LIMIT_BYTES = 64L * 1024L * 1024L

    /**
     * Created on first use: one HandlerThread that is started and never quit, wrapped as a
     * coroutine dispatcher.
     */
    private val dispatcher: HandlerDispatcher by lazy {
        HandlerThread("ProjectThumbnail").apply { start() }
            .looper
            .let { Handler(it).asCoroutineDispatcher() }
    }

    suspend fun resolve(context: Context, projectId: String): String? = withContext(dispatcher) {
        val document = ProjectManager.projectJSONObject(projectId) ?: return@withContext null
        if (!containsGif(document)) return@withContext null

        // Hashes the whole serialized document, so any edit to the project gives a new cache file
        // name.
        val fingerprint = MessageDigest.getInstance("SHA-256")
            .digest(document.toString().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val directory = File(context.cacheDir, "animated-project-thumbnails").also {
            if (!it.isDirectory && !it.mkdirs()) return@withContext null
        }
        val destination = File(directory, "v1-$fingerprint.gif")
        if (destination.isFile && destination.length() > 0L) {
            // Refreshing the timestamp marks this file as recently used, which keeps it late in
            // trimCache's oldest-first order.
            destination.setLastModified(System.currentTimeMillis())
            return@withContext destination.absolutePath
        }

        // Output goes to a .pending file, so an unfinished render never matches the .gif lookup
        // above or the .gif filter in trimCache.
        val temporary = File(directory, "v1-$fingerprint.pending")
        val view = EditorView(context.applicationContext, null)
        val sink = GifFrameSink(temporary)
        return@withContext try {
            coroutineContext.ensureActive()
            if (!view.loadProjectForThumbnail(document, MAX_SIDE) || !view.hasActiveGifContent()) {
                null
            } else {
                // Captured so the non-suspending renderFrame callback can still see that the
                // caller was cancelled and stop between frames.
                val frameCoroutineContext = coroutineContext
                val renderer = view.newOffscreenFrameRenderer()
                try {
                    EditorAnimationExporter<Bitmap>(PREVIEW_FPS).export(
                        animatedElements = view.getAnimatedElements(),
                        width = view.getContentWidth(),
                        height = view.getContentHeight(),
                        renderer = object : EditorAnimationExporter.FrameRenderer<Bitmap> {
                            override fun renderFrame(timelineMillis: Long): Bitmap {
                                frameCoroutineContext.ensureActive()
                                return renderer.renderFrame()
                            }

                            override fun releaseFrame(frame: Bitmap) = frame.recycle()
                        },
                        sink = sink,
                    )
                } finally {
                    // The offscreen renderer is released even when export throws.
                    renderer.release()
                }
                // Checked again so a call cancelled late does not rename its output into the
                // cache.
                coroutineContext.ensureActive()
                if (temporary.renameTo(destination)) {
                    trimCache(directory, destination)
                    destination.absolutePath
                } else {
                    null
                }
            }
        } catch (cancelled: CancellationException) {
            // Rethrown so the broad Exception catch below does not turn cancellation into a null
            // result.
            throw cancelled
        } catch (exception: Exception) {
            Log.w("ProjectThumbnail", "Unable to render animated project preview", exception)
            null
        } catch (exception: OutOfMemoryError) {
            Log.w("ProjectThumbnail", "Insufficient memory for animated project preview", exception)
            null
        } finally {
            sink.abort()
            // The disposable editor is released on the main thread, even after cancellation.
            withContext(NonCancellable + Dispatchers.Main.immediate) { view.releaseThumbnailDocument() }
        }
    }

    /**
     * Walks objects and arrays recursively and stops at the first object for which
     * AnimatedProjectCodec.animatedSourceUrl returns non-null.
     */
    internal fun containsGif(value: Any?): Boolean = when (value) {
        is JSONObject -> if (AnimatedProjectCodec.animatedSourceUrl(value) != null) true
            else value.keys().asSequence().any { key -> containsGif(value.opt(key)) }
        is JSONArray -> (0 until value.length()).any { index -> containsGif(value.opt(index)) }
        else -> false
    }

    /**
     * Evicts .gif files oldest-modified first until their total is at most 64 MiB, always sparing
     * keep. For example, with 70 MiB cached and an 8 MiB oldest file, deleting it leaves 62 MiB
     * and stops. Pending files are not counted, and a failed delete leaves the total unchanged.
     */
    private fun trimCache(directory: File, keep: File) {
        val gifs = directory.listFiles()?.filter { it.extension == "gif" } ?: return
        var total = gifs.sumOf { it.length() }
        gifs.sortedBy { it.lastModified() }.forEach { candidate ->
            if (total <= CACHE_LIMIT_BYTES) return
            if (candidate == keep) return@forEach
            val length = candidate.length()
            if (candidate.delete()) total -= length
        }
    }
}
