package com.vellefen.shared.design.editor

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.vellefen.shared.PZAppData
import com.vellefen.shared.editor.EditorView
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal fun canShowExportDialog(imagePath: String, gifExport: Boolean): Boolean =
    gifExport || imagePath.isNotBlank()

/** GIF documents export through the animated path and keep no still preview. */
internal fun shouldBypassExportPreview(isGif: Boolean): Boolean = isGif

internal fun primaryExportKind(isGif: Boolean): PrimaryExportKind =
    if (isGif) PrimaryExportKind.ANIMATED_GIF else PrimaryExportKind.STILL_IMAGE

internal fun createExportShareIntent(
    context: Context,
    exportUri: Uri,
    mimeType: String,
    appName: String,
): Intent =
    Intent(Intent.ACTION_SEND).apply {
        type = mimeType
        putExtra(Intent.EXTRA_STREAM, exportUri)
        putExtra(Intent.EXTRA_SUBJECT, appName)
        clipData = ClipData.newUri(context.contentResolver, appName, exportUri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

internal fun isExportWorkBusy(
    permissionPending: Boolean,
    stillExportActive: Boolean,
    animatedExportActive: Boolean,
): Boolean = permissionPending || stillExportActive || animatedExportActive

internal fun shouldEnableExportActions(
    hasExportImage: Boolean,
    compactMode: Boolean,
    previewRefreshPending: Boolean,
    permissionPending: Boolean,
    stillExportActive: Boolean,
    animatedExportActive: Boolean,
): Boolean =
    (hasExportImage || compactMode) &&
        !previewRefreshPending &&
        !isExportWorkBusy(permissionPending, stillExportActive, animatedExportActive)

/**
 * Renders the animated document frame by frame into a GIF or MP4 file, then saves it to the
 * gallery or opens the share sheet. Runs on a background dispatcher inside animatedExportJob.
 */
internal suspend fun PZExportDialog.runAnimatedExportWork(
    editor: EditorView,
    destination: PZExportDialog.AnimatedExportDestination,
    format: PZExportDialog.AnimatedExportFormat,
    width: Int,
    height: Int,
    embedWatermark: Boolean,
) {
    val appContext = context.applicationContext
    val directory = File(appContext.cacheDir, "animated-exports").apply { mkdirs() }
    val output = File(directory, "pizap_export_${System.currentTimeMillis()}.${format.fileExtension}")
    val watermark = if (embedWatermark) PZAppData.watermarkImage(appContext) else null
    val frameContext = coroutineContext
    val exported = try {
        // A free user's export never leaves without the watermark.
        if (embedWatermark && watermark == null) throw IOException("Watermark unavailable")
        val sink: EditorAnimationExporter.FrameSink<Bitmap> =
            if (format == PZExportDialog.AnimatedExportFormat.GIF) GifFrameSink(output) else Mp4FrameSink(output, format.fps)
        val renderer = editor.newOffscreenFrameRenderer()
        try {
            EditorAnimationExporter<Bitmap>(format.fps).export(
                animatedElements = editor.getAnimatedElements(),
                width = width,
                height = height,
                renderer = object : EditorAnimationExporter.FrameRenderer<Bitmap> {
                    override fun renderFrame(timelineMs: Long): Bitmap? {
                        frameContext.ensureActive()
                        val frame = renderer.renderFrame() ?: return null
                        if (watermark == null) return frame
                        return PZWatermarkRenderer.apply(frame, watermark).also { frame.recycle() }
                    }

                    override fun releaseFrame(frame: Bitmap) = frame.recycle()
                },
                sink = sink,
                progress = { done, count ->
                    CoroutineScope(frameContext).launch(Dispatchers.Main) {
                        animatedExportHUD?.setProgress(done * 100 / count)
                    }
                },
            )
        } catch (error: Throwable) {
            if (sink is GifFrameSink) sink.abort() else (sink as Mp4FrameSink).abort()
            throw error
        } finally {
            renderer.release()
        }
    } catch (cancelled: CancellationException) {
        withContext(NonCancellable + Dispatchers.Main) { editor.resumeAnimationClock() }
        throw cancelled
    } catch (error: Throwable) {
        error.printStackTrace()
        null
    }
    val savedUri = if (exported != null && destination == PZExportDialog.AnimatedExportDestination.GALLERY) {
        runCatching { saveExportFileToGallery(appContext, exported, format.mimeType) }.getOrNull()
    } else {
        null
    }
    withContext(NonCancellable + Dispatchers.Main) {
        hideAnimatedExportHUD()
        editor.resumeAnimationClock()
        animatedExportJob = null
        if (!isShowing) return@withContext
        when {
            exported == null ->
                Toast.makeText(context, animatedExportFailureMessage(destination, format), Toast.LENGTH_LONG).show()
            destination == PZExportDialog.AnimatedExportDestination.SHARE ->
                shareExportFile(exported.absolutePath, format.mimeType)
            savedUri != null -> {
                PZAppData.registerSuccessfulExportSave()
                Toast.makeText(context, format.savedMessageRes, Toast.LENGTH_LONG).show()
            }
            else -> Toast.makeText(context, format.failedMessageRes, Toast.LENGTH_LONG).show()
        }
        if (!applyDeferredPreviewRefresh()) setExportActionsForCurrentState()
    }
}

/** Copies an exported GIF or MP4 into the shared Pictures or Movies collection. */
internal fun saveExportFileToGallery(context: Context, file: File, mimeType: String): Uri? {
    val isVideo = mimeType.startsWith("video/")
    val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val folder = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
    }
    val resolver = context.contentResolver
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        @Suppress("DEPRECATION")
        val directory = File(Environment.getExternalStoragePublicDirectory(folder), PZAppData.getAppName()).apply { mkdirs() }
        val target = file.copyTo(File(directory, file.name), overwrite = true)
        @Suppress("DEPRECATION")
        values.put(MediaStore.MediaColumns.DATA, target.absolutePath)
        return resolver.insert(collection, values)
    }
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "$folder/${PZAppData.getAppName()}")
    val uri = resolver.insert(collection, values) ?: return null
    return try {
        (resolver.openOutputStream(uri) ?: throw IOException("No output stream for $uri")).use { out ->
            file.inputStream().use { it.copyTo(out) }
        }
        uri
    } catch (error: IOException) {
        resolver.delete(uri, null, null)
        null
    }
}
