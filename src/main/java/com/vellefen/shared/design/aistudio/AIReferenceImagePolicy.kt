/*
 * Sizing rules for reference images: constrain caps the longest edge, smallerDimensions shrinks an
 * encode that is too large toward the byte budget, and allowedReferenceCount clamps a tool's limit
 * to 0..16.
 */
package com.vellefen.shared.design.aistudio

import kotlin.math.roundToInt
import kotlin.math.sqrt

object AIReferenceImagePolicy {
    /**
     * Upper bound for the number of reference images, applied to the
     * per-tool limit so a malformed value cannot exceed it.
     */
    const val BACKEND_MAX_REFERENCES = 16
    const val MAX_LONGEST_EDGE = 2048
    const val MAX_ENCODED_BYTES = 1_000_000L
    val JPEG_QUALITIES = intArrayOf(82, 76, 70, 64, 58, 52, 46, 40)

    data class Dimensions(val width: Int, val height: Int)

    fun constrain(
        width: Int,
        height: Int,
        longestEdge: Int = MAX_LONGEST_EDGE
    ): Dimensions {
        require(width > 0 && height > 0)
        val sourceLongest = maxOf(width, height)
        // Images already within the edge keep their size, so this never upscales.
        if (sourceLongest <= longestEdge) return Dimensions(width, height)

        // Both sides share one scale, which keeps the aspect; e.g. 4096x1024 with edge 2048 gives
        // 2048x512.
        val scale = longestEdge.toDouble() / sourceLongest
        return Dimensions(
            width = maxOf(1, (width * scale).roundToInt()),
            height = maxOf(1, (height * scale).roundToInt())
        )
    }

    fun smallerDimensions(width: Int, height: Int, encodedBytes: Long): Dimensions {
        require(width > 0 && height > 0 && encodedBytes > 0L)
        // Byte size tracks area, hence the sqrt; e.g. 4,000,000 bytes gives sqrt(0.25)*0.92 =
        // 0.46, which is raised to 0.5.
        val byteBudgetScale = sqrt(MAX_ENCODED_BYTES.toDouble() / encodedBytes)
            .times(0.92)
            .coerceIn(0.5, 0.9)
        // Each side drops by at least one pixel unless it is already 1.
        return Dimensions(
            width = (width * byteBudgetScale).roundToInt()
                .coerceAtMost(width - 1)
                .coerceAtLeast(1),
            height = (height * byteBudgetScale).roundToInt()
                .coerceAtMost(height - 1)
                .coerceAtLeast(1)
        )
    }

    fun allowedReferenceCount(toolLimit: Int): Int =
        toolLimit.coerceIn(0, BACKEND_MAX_REFERENCES)
}
