/*
 * Sizes a preview view so its shape suggests an aspect ratio within a 70 by 48 dp frame that has a
 * 6 dp inset. The usable area is 58 by 36 dp. A square gets 0.75 of the shorter side, which is 27
 * dp. A landscape shape gets 0.70 of the width with its height from the ratio; at density 1 and
 * ratio 1.778 that is 40 by 22. A portrait shape takes the full 36 dp height; ratio 0.5625 gives a
 * width of 20.
 */
package com.vellefen.shared.design.adapters

import android.content.Context
import android.util.TypedValue
import android.view.View

import com.vellefen.shared.design.models.AISizeType

import kotlin.math.abs

object AISizePreviewMetrics {

    private const val FRAME_WIDTH_DP  = 70f
    private const val FRAME_HEIGHT_DP = 48f
    private const val SQUARE_SCALE    = 0.75f
    private const val LANDSCAPE_SCALE = 0.70f
    private const val INSET_DP        = 6f

    fun applyTo(preview: View, type: AISizeType) {
        val ctx = preview.context
        // Usable area inside the frame, minus the inset on both sides
        val maxW = dp(ctx, FRAME_WIDTH_DP - INSET_DP * 2)
        val maxH = dp(ctx, FRAME_HEIGHT_DP - INSET_DP * 2)
        // A zero or negative ratio is treated as square.
        val r  = if (type.aspectRatio <= 0f) 1f else type.aspectRatio

        val wDp: Int
        val hDp: Int
        when {
            // Ratios within 0.01 of 1 count as square.
            abs(r - 1f) < 0.01f -> {
                // Square
                val s = minOf(maxW, maxH) * SQUARE_SCALE
                wDp = s.toInt(); hDp = s.toInt()
            }
            r > 1f -> {
                // Landscape — width wins
                wDp = (maxW * LANDSCAPE_SCALE).toInt()
                hDp = minOf(maxH, wDp / r).toInt()
            }
            else -> {
                // Portrait — height wins
                hDp = maxH.toInt()
                wDp = minOf(maxW, hDp * r).toInt()
            }
        }
        val insetPx = dp(ctx, INSET_DP).toInt()
        preview.layoutParams = preview.layoutParams.apply {
            // Each side is at least one inset (6 dp in pixels), so extreme ratios never collapse
            // to a sliver.
            width  = maxOf(wDp, insetPx)
            height = maxOf(hDp, insetPx)
        }
    }

    private fun dp(context: Context, value: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics,
    )
}
