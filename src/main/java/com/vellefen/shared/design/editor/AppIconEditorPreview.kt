/*
 * Renders the editor once offscreen, scales the frame to 1024 px wide and saves it to cache,
 * returning the path. previewIntent hands such a path to the preview activity.
 */
package com.vellefen.shared.design.editor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.vellefen.shared.design.activities.ICPreviewActivity
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.helpers.AppUtils

object AppIconEditorPreview {

    const val SNAPSHOT_WIDTH = 1024

    fun captureIconSnapshotPath(editorView: EditorView, context: Context): String? {
        val renderer = editorView.newOffscreenFrameRenderer()
        val frame = try {
            renderer.renderFrame()
        } finally {
            renderer.release()
        } ?: return null

        val scaledFrame = scaleToSnapshotWidth(frame)
        return try {
            AppUtils.saveImageToCache(scaledFrame, context)
        } finally {
            // Both bitmaps are recycled after saving, but only once when the frame was returned
            // unscaled.
            if (scaledFrame !== frame) {
                scaledFrame.recycle()
            }
            frame.recycle()
        }
    }

    fun previewIntent(context: Context, imagePath: String): Intent {
        return Intent(context, ICPreviewActivity::class.java)
            .putExtra("iconImagePath", imagePath)
    }

    private fun scaleToSnapshotWidth(frame: Bitmap): Bitmap {
        if (frame.width <= 0 || frame.width == SNAPSHOT_WIDTH) {
            return frame
        }
        // Keeps the aspect ratio using Long math, e.g. 2048x1536 becomes 1024x768, with at least 1
        // px of height.
        val height = ((SNAPSHOT_WIDTH.toLong() * frame.height) / frame.width)
            .toInt()
            .coerceAtLeast(1)
        return Bitmap.createScaledBitmap(frame, SNAPSHOT_WIDTH, height, true)
    }
}
