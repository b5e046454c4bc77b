/*
 * Writes bitmap frames into an animated GIF file. The exporter calls begin to open the file and
 * start the encoder, writeFrame once per frame, and then finish to close the file and return it.
 * abort closes the stream and deletes the partial file. Encoder failures surface as IOException.
 */
package com.vellefen.shared.design.editor

import android.graphics.Bitmap
import com.vellefen.shared.editor.gif.AnimatedGifEncoder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class GifFrameSink(private val outputFile: File) : EditorAnimationExporter.FrameSink<Bitmap> {
    private var output: BufferedOutputStream? = null
    private val encoder = AnimatedGifEncoder()
    // Pixel buffer reused across frames; reallocated when the frame size changes.
    private var pixelBuffer: IntArray? = null

    override fun begin(width: Int, height: Int) {
        val stream = BufferedOutputStream(FileOutputStream(outputFile))
        output = stream
        encoder.setSize(width, height)
        // A repeat count of 0 makes the GIF loop forever.
        encoder.setRepeat(0)
        if (!encoder.start(stream)) {
            throw IOException("Failed to start GIF encoder for $outputFile")
        }
    }

    override fun writeFrame(frame: Bitmap, delayMs: Int) {
        val w = frame.width
        val h = frame.height
        val needed = w * h
        // The buffer is reused while the pixel count matches: 100x50 frames need 5000 ints, and a
        // new array is made only when the frame area changes.
        val buf = pixelBuffer?.takeIf { it.size == needed } ?: IntArray(needed).also { pixelBuffer = it }
        frame.getPixels(buf, 0, w, 0, 0, w, h)
        encoder.setDelay(delayMs)
        if (!encoder.addFrame(buf, w, h)) {
            throw IOException("Failed to encode GIF frame into $outputFile")
        }
    }

    override fun finish(): File {
        val ok = encoder.finish()
        // The stream is closed even when encoder.finish fails, before the exception is thrown.
        output?.close()
        output = null
        if (!ok) throw IOException("Failed to finalize GIF file $outputFile")
        return outputFile
    }

    fun abort() {
        // Each cleanup step is wrapped separately so that abort never throws.
        runCatching { output?.close() }
        output = null
        runCatching { outputFile.delete() }
    }
}
