/*
 * Renders and writes animation frames. export takes the elements' longest duration to size the
 * timeline. Then, for each frame index, it seeks every element to that frame's timestamp, renders
 * the frame, writes it to the sink with its delay, releases it and reports progress. begin opens
 * the sink before the first frame and finish produces the file after the last. A null render
 * throws IOException, and finish is then never called.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.elements.iAnimatedElement
import java.io.File
import java.io.IOException

/**
 * Timeline frame-sampling core for animation export.
 *
 * Frame timestamps are derived from the output frame index, so per-frame
 * delay rounding cannot accumulate timeline drift.
 */
internal class EditorAnimationExporter<FrameT : Any>(
    private val fps: Int = GIF_EXPORT_FPS
) {
    init {
        require(fps > 0) { "fps must be positive" }
    }

    fun interface FrameRenderer<FrameT : Any> {
        fun renderFrame(timelineMs: Long): FrameT?

        fun releaseFrame(frame: FrameT) = Unit
    }

    interface FrameSink<FrameT : Any> {
        @Throws(IOException::class)
        fun begin(width: Int, height: Int)

        @Throws(IOException::class)
        fun writeFrame(frame: FrameT, delayMs: Int)

        @Throws(IOException::class)
        fun finish(): File
    }

    fun interface ProgressListener {
        fun onProgress(framesDone: Int, frameCount: Int)
    }

    @Throws(IOException::class)
    fun export(
        animatedElements: List<iAnimatedElement>,
        width: Int,
        height: Int,
        renderer: FrameRenderer<FrameT>,
        sink: FrameSink<FrameT>,
        progress: ProgressListener? = null
    ): File {
        require(width > 0 && height > 0) { "Invalid export size ${width}x$height" }
        // An empty list gives duration 0, clamped to 1000 ms, which is 15 frames at 15 fps.
        val totalFrames = frameCount(exportDurationMs(animatedElements), fps)
        sink.begin(width, height)
        for (index in 0 until totalFrames) {
            val timestampMs = frameTimestampMs(index, fps)
            animatedElements.forEach { it.seekTo(timestampMs) }
            val frame = renderer.renderFrame(timestampMs)
                ?: throw IOException("Failed to render export frame $index at ${timestampMs}ms")
            try {
                sink.writeFrame(frame, frameDelayMs(index, fps))
            } finally {
                // Released even when writeFrame throws.
                renderer.releaseFrame(frame)
            }
            progress?.onProgress(index + 1, totalFrames)
        }
        return sink.finish()
    }

    companion object {
        const val MIN_EXPORT_DURATION_MS = 1_000L
        const val MAX_EXPORT_DURATION_MS = 10_000L
        const val VIDEO_EXPORT_FPS = 30
        const val GIF_EXPORT_FPS = 15

        /** Longest intrinsic duration, clamped to the export limits. */
        @JvmStatic
        fun exportDurationMs(animatedElements: List<iAnimatedElement>): Long =
            (animatedElements.maxOfOrNull { it.intrinsicDurationMs } ?: 0L)
                .coerceIn(MIN_EXPORT_DURATION_MS, MAX_EXPORT_DURATION_MS)

        /**
         * Rounds up: 1050 ms at 15 fps gives (15750 + 999) / 1000 = 16 frames, and never fewer
         * than 1.
         */
        @JvmStatic
        fun frameCount(durationMs: Long, fps: Int): Int =
            maxOf(1L, (durationMs * fps + 999L) / 1_000L).toInt()

        @JvmStatic
        fun frameTimestampMs(frameIndex: Int, fps: Int): Long =
            frameIndex * 1_000L / fps

        /**
         * A difference of whole-millisecond timestamps: at 15 fps the first delays are 66, 67 and
         * 67, and all delays together add up to frameTimestampMs(frameCount).
         */
        @JvmStatic
        fun frameDelayMs(frameIndex: Int, fps: Int): Int =
            (frameTimestampMs(frameIndex + 1, fps) - frameTimestampMs(frameIndex, fps)).toInt()
    }
}
