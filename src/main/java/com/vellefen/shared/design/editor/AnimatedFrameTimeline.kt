/*
 * Converts a playback time into the index of the frame showing at that time. The constructor turns
 * frame durations into running end times, and frameIndexAt wraps the time into one loop and
 * binary-searches those end times.
 */
package com.vellefen.shared.design.editor

/**
 * Maps timeline time to a frame index using per-frame durations (cumulative boundaries).
 */
class AnimatedFrameTimeline(frameDurationsMs: IntArray) {

    private val cumulativeEndTimesMs = LongArray(frameDurationsMs.size)

    init {
        var cumulative = 0L
        for (i in frameDurationsMs.indices) {
            // Zero or negative durations become 100 ms, so every frame keeps a non-empty span.
            val duration = frameDurationsMs[i].takeIf { it > 0 } ?: FALLBACK_FRAME_DURATION_MS
            cumulative += duration
            cumulativeEndTimesMs[i] = cumulative
        }
    }

    val frameCount: Int
        get() = cumulativeEndTimesMs.size

    val totalDurationMs: Long
        get() = if (cumulativeEndTimesMs.isEmpty()) 0L else cumulativeEndTimesMs.last()

    fun frameIndexAt(timelineMs: Long): Int {
        if (frameCount <= 1) return 0
        val total = totalDurationMs
        if (total <= 0L) return 0
        var t = timelineMs % total
        if (t < 0L) t += total

        var low = 0
        var high = frameCount - 1
        while (low < high) {
            val mid = (low + high) ushr 1
            // Finds the first end time greater than t, e.g. ends [100, 200, 250] put t=200 on
            // frame 2, since frame 1 ends exactly at 200.
            if (t < cumulativeEndTimesMs[mid]) {
                high = mid
            } else {
                low = mid + 1
            }
        }
        return low
    }

    companion object {
        const val FALLBACK_FRAME_DURATION_MS = 100
    }
}
