package com.vellefen.shared.design.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.vellefen.shared.design.models.PZTouchUpType
import kotlin.math.max
import kotlin.math.min

/**
 * The pixel work of each touch-up type, done on the whole image. The touch-up screen shows the
 * result only where the user brushed (everywhere for AUTO), at the chosen strength.
 */
object TouchupEffects {

    fun apply(type: PZTouchUpType, source: Bitmap): Bitmap = when (type) {
        // A spot is replaced by the average of the skin around it.
        PZTouchUpType.BLEMISH -> blur(source, radius(source, 0.03f))
        // Wrinkles are dark lines: fill them from the smoothed skin around, keep what is lighter.
        PZTouchUpType.WRINKLE -> blur(source, radius(source, 0.015f)).also {
            Canvas(it).drawBitmap(source, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN) })
        }
        PZTouchUpType.AIRBRUSH -> blur(source, radius(source, 0.008f))
        // Less colour takes the yellow out, more blue and light whiten.
        PZTouchUpType.TEETH -> filtered(source, ColorMatrix().apply {
            setSaturation(0.5f)
            postConcat(ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, 20f, 0f, 1f, 0f, 0f, 20f, 0f, 0f, 1.1f, 0f, 40f, 0f, 0f, 0f, 1f, 0f)))
        })
        PZTouchUpType.EYE -> filtered(source, scale(1.3f, 1.3f, 1.3f, (1f - 1.3f) * 128f + 15f))
        PZTouchUpType.AUTO -> autoFix(source)
        PZTouchUpType.NONE -> source
    }

    private fun radius(source: Bitmap, fraction: Float) = max(2, (min(source.width, source.height) * fraction).toInt())

    private fun scale(r: Float, g: Float, b: Float, add: Float) =
        ColorMatrix(floatArrayOf(r, 0f, 0f, 0f, add, 0f, g, 0f, 0f, add, 0f, 0f, b, 0f, add, 0f, 0f, 0f, 1f, 0f))

    private fun filtered(source: Bitmap, matrix: ColorMatrix): Bitmap {
        val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(source, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }

    /** Evens the colour cast (each channel to the grey mean) and brings the mean brightness toward the middle. */
    private fun autoFix(source: Bitmap): Bitmap {
        val small = Bitmap.createScaledBitmap(source, min(64, source.width), min(64, source.height), true)
        val px = IntArray(small.width * small.height).also { small.getPixels(it, 0, small.width, 0, 0, small.width, small.height) }
        var r = 0.0; var g = 0.0; var b = 0.0; var n = 0
        for (c in px) if (Color.alpha(c) > 0) { r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++ }
        if (n == 0) return source.copy(Bitmap.Config.ARGB_8888, true)
        r = max(1.0, r / n); g = max(1.0, g / n); b = max(1.0, b / n)
        val grey = (r + g + b) / 3
        val gain = (128 / grey).coerceIn(0.8, 1.5)
        fun channel(mean: Double) = ((grey / mean).coerceIn(0.8, 1.25) * gain).toFloat()
        return filtered(source, scale(channel(r), channel(g), channel(b), 0f))
    }

    /** A box blur run twice each way, on a copy scaled down so the radius stays a few pixels. */
    private fun blur(source: Bitmap, radius: Int): Bitmap {
        val step = max(1, radius / 4)
        val w = max(1, source.width / step)
        val h = max(1, source.height / step)
        val small = Bitmap.createScaledBitmap(source, w, h, true)
        val px = IntArray(w * h)
        small.getPixels(px, 0, w, 0, 0, w, h)
        val r = max(1, radius / step)
        repeat(2) {
            boxBlur(px, w, h, r, true)
            boxBlur(px, w, h, r, false)
        }
        val blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        blurred.setPixels(px, 0, w, 0, 0, w, h)
        return Bitmap.createScaledBitmap(blurred, source.width, source.height, true).copy(Bitmap.Config.ARGB_8888, true)
    }

    private fun boxBlur(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val length = if (horizontal) w else h
        val lines = if (horizontal) h else w
        val stride = if (horizontal) 1 else w
        val line = IntArray(length)
        val n = 2 * r + 1
        for (l in 0 until lines) {
            val start = if (horizontal) l * w else l
            for (i in 0 until length) line[i] = px[start + i * stride]
            var a = 0; var red = 0; var green = 0; var blue = 0
            for (i in -r..r) {
                val c = line[i.coerceIn(0, length - 1)]
                a += c ushr 24; red += c shr 16 and 255; green += c shr 8 and 255; blue += c and 255
            }
            for (i in 0 until length) {
                px[start + i * stride] = (a / n shl 24) or (red / n shl 16) or (green / n shl 8) or (blue / n)
                val add = line[min(i + r + 1, length - 1)]
                val sub = line[max(i - r, 0)]
                a += (add ushr 24) - (sub ushr 24)
                red += (add shr 16 and 255) - (sub shr 16 and 255)
                green += (add shr 8 and 255) - (sub shr 8 and 255)
                blue += (add and 255) - (sub and 255)
            }
        }
    }
}
