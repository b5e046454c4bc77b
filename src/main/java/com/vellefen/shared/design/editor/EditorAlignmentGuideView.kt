/*
 * Draws a list of straight guide segments over whatever sits beneath this overlay. showGuides
 * replaces the list and requests a redraw. onDraw then strokes each segment with one shared paint,
 * turning the dash effect on or off for each guide. Endpoints of solid guides are kept at least
 * half a stroke inside the view.
 */
package com.vellefen.shared.design.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.vellefen.shared.R
import com.vellefen.shared.editor.geometry.ObjectAlignmentSnapper

/** Overlay that draws temporary alignment guides. */
class EditorAlignmentGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var guides: List<ObjectAlignmentSnapper.Guide> = emptyList()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.pz_primary)
        style = Paint.Style.STROKE
        // The stroke is 2dp and the dashes are 5dp on and 5dp off, so all three scale with screen
        // density.
        strokeWidth = 2f * resources.displayMetrics.density
    }
    private val dash = DashPathEffect(
        floatArrayOf(5f * resources.displayMetrics.density, 5f * resources.displayMetrics.density),
        0f
    )

    fun showGuides(value: List<ObjectAlignmentSnapper.Guide>) {
        guides = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is half the stroke width, so a solid line clamped to an edge shows its full width.
        // At density 2 the stroke is 4px, giving an inset of 2px.
        val inset = linePaint.strokeWidth / 2f
        guides.forEach { guide ->
            linePaint.pathEffect = if (guide.dashed) dash else null
            canvas.drawLine(
                guide.startX.guideX(guide, inset),
                guide.startY.guideY(guide, inset),
                guide.endX.guideX(guide, inset),
                guide.endY.guideY(guide, inset),
                linePaint
            )
        }
    }

    // Solid guides are clamped inside the view bounds; dashed guides are drawn as given.
    private fun Float.guideX(guide: ObjectAlignmentSnapper.Guide, inset: Float): Float =
        if (guide.dashed) this else coerceIn(inset, maxOf(inset, width - inset))

    /**
     * maxOf prevents an empty range, which would make coerceIn throw. With height 3 and inset 2,
     * the range becomes 2..2.
     */
    private fun Float.guideY(guide: ObjectAlignmentSnapper.Guide, inset: Float): Float =
        if (guide.dashed) this else coerceIn(inset, maxOf(inset, height - inset))
}
