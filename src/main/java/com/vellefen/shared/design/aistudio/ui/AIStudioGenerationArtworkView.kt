/*
 * Draws a rounded rectangle filled with a diagonal gradient that slides while an animator runs.
 * start creates an endless 0-to-1 animator whose value becomes phase and triggers a redraw. onDraw
 * shifts the shader by phase times the view size, so one 1600 ms cycle moves the gradient a full
 * width and height. stop, also called on detach, ends the loop.
 */
package com.vellefen.shared.design.aistudio.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** Placeholder artwork with a moving shimmer, shown while the image is generated. */
class AIStudioGenerationArtworkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private val bounds = RectF()
    private var phase = 0f
    private var animator: ValueAnimator? = null

    fun start() {
        // This guard makes a second start call while running do nothing, so only one animator ever
        // drives phase.
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1600L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height follows width, so the view is square unless the parent's height spec limits it.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The gradient spans the view's diagonal. Its first and last stops match, so MIRROR tiling
        // repeats it without a visible edge as it shifts.
        paint.shader = LinearGradient(
            0f, 0f, w.toFloat(), h.toFloat(),
            intArrayOf(Color.parseColor("#6A5AE0"), Color.parseColor("#E05AB8"), Color.parseColor("#6A5AE0")),
            null,
            Shader.TileMode.MIRROR
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Example: at phase 0.5 in a 200 by 100 view, the shader moves 100 px right and 50 px
        // down.
        shaderMatrix.setTranslate(phase * width, phase * height)
        paint.shader?.setLocalMatrix(shaderMatrix)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // The 20 dp corner radius is converted to pixels.
        val radius = 20f * resources.displayMetrics.density
        canvas.drawRoundRect(bounds, radius, radius, paint)
    }

    override fun onDetachedFromWindow() {
        // The animator is stopped so it no longer invalidates a view that has left the window.
        stop()
        super.onDetachedFromWindow()
    }
}
