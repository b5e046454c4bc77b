/*
 * Draws a mask over the editor canvas that covers only the corners outside a rounded rectangle,
 * painted in the editor background color. The path is rebuilt on each size change, and drawing is
 * skipped while the path is empty.
 */
package com.vellefen.shared.design.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.vellefen.shared.R

class AppIconCanvasMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.editor_background)
        style = Paint.Style.FILL
    }

    private val maskPath = Path()
    private val canvasBounds = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildMaskPath(w, h)
    }

    private fun rebuildMaskPath(width: Int, height: Int) {
        maskPath.reset()
        if (width <= 0 || height <= 0) {
            return
        }
        canvasBounds.set(0f, 0f, width.toFloat(), height.toFloat())

        // The radius scales with width, e.g. a 1000 px wide view gets a 223.7 px corner radius.
        val radius = width * ICON_CORNER_RADIUS_FRACTION
        // With even-odd fill, the rounded rectangle cancels the full rectangle inside it, leaving
        // just the four corner areas filled.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(canvasBounds, Path.Direction.CW)
        maskPath.addRoundRect(canvasBounds, radius, radius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maskPath.isEmpty) {
            return
        }
        canvas.drawPath(maskPath, maskPaint)
    }

    companion object {
        private const val ICON_CORNER_RADIUS_FRACTION = 0.2237f
    }
}
