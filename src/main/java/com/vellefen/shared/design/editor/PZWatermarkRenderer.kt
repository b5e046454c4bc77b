/*
 * Stamps a watermark bitmap into the bottom-right corner of a new copy of an image. layout sizes
 * the mark to at most a fifth of the content width and a quarter of its height while keeping its
 * aspect ratio, then insets it from the right and bottom edges. apply draws the source, then the
 * scaled mark, into a fresh ARGB_8888 bitmap, leaving the source bitmap itself unmodified. The
 * Context overload fetches the mark from PZAppData.watermarkImage. Null or empty inputs yield
 * null.
 */
package com.vellefen.shared.design.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.vellefen.shared.PZAppData
import kotlin.math.min
import kotlin.math.roundToInt

object PZWatermarkRenderer {
    private const val TARGET_CANVAS_WIDTH_FRACTION = 0.20f
    private const val MAX_CANVAS_HEIGHT_FRACTION = 0.25f
    private const val EDGE_INSET_FRACTION = 0.02f

    data class WatermarkLayout(
        val left: Int,
        val top: Int,
        val width: Int,
        val height: Int,
        val marginRight: Int,
        val marginBottom: Int
    )

    fun layout(
        contentWidth: Int,
        contentHeight: Int,
        watermarkWidth: Int,
        watermarkHeight: Int
    ): WatermarkLayout? {
        if (contentWidth <= 0 || contentHeight <= 0 || watermarkWidth <= 0 || watermarkHeight <= 0) return null

        val aspect = watermarkWidth.toFloat() / watermarkHeight.toFloat()
        /**
         * For example, with content of 1000x800 and a 200x100 mark (aspect 2), the width is
         * min(200, 400) = 200, the height is 100 and the inset is 16, so the mark lands at (784,
         * 684).
         */
        val targetWidth = min(
            contentWidth * TARGET_CANVAS_WIDTH_FRACTION,
            contentHeight * MAX_CANVAS_HEIGHT_FRACTION * aspect
        )
        /**
         * Rounding can drift, so both sides are clamped to at least 1 pixel and at most the
         * content size.
         */
        val width = targetWidth.roundToInt().coerceIn(1, contentWidth)
        val height = (targetWidth / aspect).roundToInt().coerceIn(1, contentHeight)
        val defaultInset = (min(contentWidth, contentHeight) * EDGE_INSET_FRACTION).roundToInt()
        /**
         * The inset is capped so the mark never pushes past the left or top edge, and it drops to
         * 0 when the mark fills an axis.
         */
        val maxInset = min(contentWidth - width, contentHeight - height).coerceAtLeast(0)
        val inset = defaultInset.coerceIn(0, maxInset)

        return WatermarkLayout(
            left = contentWidth - width - inset,
            top = contentHeight - height - inset,
            width = width,
            height = height,
            marginRight = inset,
            marginBottom = inset
        )
    }

    fun apply(context: Context, sourceImage: Bitmap?): Bitmap? =
        apply(sourceImage, PZAppData.watermarkImage(context))

    internal fun apply(
        sourceImage: Bitmap?,
        watermarkImage: Bitmap?
    ): Bitmap? {
        if (sourceImage == null || sourceImage.width <= 0 || sourceImage.height <= 0) return null
        if (watermarkImage == null || watermarkImage.width <= 0 || watermarkImage.height <= 0) return null

        val layout = layout(
            contentWidth = sourceImage.width,
            contentHeight = sourceImage.height,
            watermarkWidth = watermarkImage.width,
            watermarkHeight = watermarkImage.height
        ) ?: return null

        val target = Rect(
            layout.left,
            layout.top,
            layout.left + layout.width,
            layout.top + layout.height
        )
        // Drawing into a new bitmap keeps the source unchanged and forces a 32-bit ARGB output.
        val output = Bitmap.createBitmap(sourceImage.width, sourceImage.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawBitmap(sourceImage, 0f, 0f, null)

        // FILTER_BITMAP_FLAG smooths the scaling from the mark's own size down to the target
        // rectangle.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        canvas.drawBitmap(
            watermarkImage,
            Rect(0, 0, watermarkImage.width, watermarkImage.height),
            target,
            paint
        )

        return output
    }
}
