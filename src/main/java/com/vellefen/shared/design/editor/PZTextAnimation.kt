/*
 * Computes animation state for text blocks without keeping any state between calls. transformAt
 * fills a caller-owned row-major 3x3 affine matrix for whole-block presets and returns eased
 * progress. characterProgressAt returns a 0..1 reveal value per character for the two
 * per-character presets. Both first pass raw time through effectiveTimeMs, which clamps one-shot
 * playback or ping-pongs looping playback. Presets are then driven either by cubic-bezier eased
 * progress or by an underdamped spring in elapsed seconds, and most matrix presets are built
 * through writeAffine, which folds a pivot point into the translation column.
 */
package com.vellefen.shared.design.editor

import kotlin.jvm.JvmStatic
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

object PZTextAnimation {
    /**
     * With DEFAULT_STIFFNESS, omega = sqrt(100) = 10 and zeta = 10 / (2 * 10) = 0.5, so the
     * default spring overshoots before settling.
     */
    private const val DEFAULT_DAMPING = 10f
    private const val DEFAULT_STIFFNESS = 100f
    private const val OFFSET_START_Y = -75f
    /**
     * Random start offsets lie in [0, 0.85), so a start plus this window always finishes by
     * fraction 1.0.
     */
    private const val RANDOM_TYPO_FADE_WINDOW = 0.15f
    private const val TURN_180_START_DEGREES = 180f

    /**
     * Writes the whole-block transform for [preset] at [timeMs] into [outMatrix]
     * (row-major 3x3) and returns the eased progress.
     */
    @JvmStatic
    fun transformAt(
        preset: PZTextAnimationPreset,
        timeMs: Long,
        durationMs: Long,
        loop: Boolean,
        boundsLeft: Float,
        boundsTop: Float,
        boundsWidth: Float,
        boundsHeight: Float,
        outMatrix: FloatArray
    ): Float {
        // Reset first so early returns, and presets that write a single translation entry, leave
        // the rest as identity.
        setIdentity(outMatrix)
        // Per-character presets get an identity matrix and full progress here, because
        // characterProgressAt animates them instead.
        if (preset == PZTextAnimationPreset.NONE || preset.isPerCharacter || durationMs <= 0L) return 1f
        if (!loop && timeMs >= durationMs) return 1f

        val effectiveTimeMs = effectiveTimeMs(timeMs, durationMs, loop)
        // Spring presets use elapsed seconds rather than the eased fraction, so their curve does
        // not stretch with durationMs.
        val tSec = effectiveTimeMs / 1000f
        // For example, 500 of 1000 ms eases to 0.5 by symmetry, and 250 of 1000 ms eases to about
        // 0.13.
        val progress = easeInOut((effectiveTimeMs.toDouble() / durationMs).toFloat())
        val centerX = boundsLeft + boundsWidth / 2f
        val centerY = boundsTop + boundsHeight / 2f
        val bottom = boundsTop + boundsHeight

        when (preset) {
            // Rotation about the top-left corner starts at -270 degrees and springs to 0.
            PZTextAnimationPreset.KICKER ->
                writeRotation(
                    outMatrix,
                    radians((1f - springProgress(tSec, DEFAULT_STIFFNESS, DEFAULT_DAMPING)) * -270f),
                    boundsLeft,
                    boundsTop
                )
            // Only the y scale changes, as the cosine of an angle springing from 180 to 0 about
            // the top centre: it starts at -1 (flipped) and passes through 0 on the way to 1.
            PZTextAnimationPreset.CHIME ->
                writeAffine(
                    outMatrix, 1f, 0f, 0f,
                    cos(radians((1f - springProgress(tSec, 60f, 6f)) * 180f)),
                    centerX, boundsTop, 0f, 0f
                )
            PZTextAnimationPreset.CHOP ->
                writeRotation(
                    outMatrix,
                    radians((1f - springProgress(tSec, DEFAULT_STIFFNESS, DEFAULT_DAMPING)) * 80f),
                    boundsLeft,
                    boundsTop
                )
            PZTextAnimationPreset.TURN_180 ->
                writeRotationScale(
                    outMatrix,
                    radians((1f - progress) * TURN_180_START_DEGREES),
                    -6f * progress + 7f,
                    centerX,
                    centerY
                )
            // At 180 degrees the matrix is [-1 0; 0 0], collapsing the block vertically; at 0
            // degrees it becomes identity.
            PZTextAnimationPreset.HANG -> {
                val angle = radians((1f - springProgress(tSec, 50f, 4f)) * 180f)
                val cosine = cos(angle)
                val shear = sin(angle) / sqrt(2f)
                writeAffine(outMatrix, cosine, -shear, shear, (cosine + 1f) / 2f, centerX, boundsTop, 0f, 0f)
            }
            // The x scale goes from -1 to 1 about the left-middle point, while a sprung x offset
            // starts at boundsHeight and falls to 0.
            PZTextAnimationPreset.UNFOLD -> {
                val offsetX = (1f - springProgress(tSec, DEFAULT_STIFFNESS, DEFAULT_DAMPING)) * boundsHeight
                writeAffine(
                    outMatrix,
                    cos(radians((1f - progress) * -180f)),
                    0f, 0f, 1f,
                    boundsLeft, centerY, offsetX, 0f
                )
            }
            // Stiffness 50 and damping 4 give zeta of about 0.28, a bouncier swing about the
            // bottom centre than the default spring.
            PZTextAnimationPreset.TEETER ->
                writeRotation(
                    outMatrix,
                    radians((1f - springProgress(tSec, 50f, 4f)) * 180f),
                    centerX,
                    bottom
                )
            PZTextAnimationPreset.TWISTER -> {
                val angle = radians((1f - progress) * 360f)
                // This spring is fed the eased progress converted back to seconds, so the wobble
                // follows the eased clock.
                val wobble = 1f - springProgress(durationMs * progress / 1000f, DEFAULT_STIFFNESS, DEFAULT_DAMPING)
                writeRotationScale(outMatrix, angle, -3f * progress + 4f, centerX, centerY)
                // These offsets are added on top of the pivot terms that writeRotationScale
                // already placed at indices 2 and 5.
                outMatrix[2] += 30f * wobble
                outMatrix[5] += wobble * -50f
            }
            // These presets produce only identity here. NONE and the per-character presets have
            // already returned above and are listed so that the when stays exhaustive.
            PZTextAnimationPreset.BLUR,
            PZTextAnimationPreset.FADE_IN,
            PZTextAnimationPreset.NONE,
            PZTextAnimationPreset.RANDOM_TYPO,
            PZTextAnimationPreset.TYPO -> {
            }
            PZTextAnimationPreset.RISE_UP ->
                outMatrix[5] = boundsHeight * 2.5f * (1f - progress)
            PZTextAnimationPreset.OFFSET ->
                outMatrix[5] = (1f - progress) * OFFSET_START_Y
            PZTextAnimationPreset.SPIN ->
                writeRotation(outMatrix, radians((1f - progress) * 460f), centerX, centerY)
            PZTextAnimationPreset.ZOOM_IN -> {
                // The 0.001 floor keeps the scale above zero at progress 0.
                val scale = 0.999f * progress + 0.001f
                writeAffine(outMatrix, scale, 0f, 0f, scale, centerX, centerY, 0f, 0f)
            }
            PZTextAnimationPreset.SLIDE ->
                outMatrix[2] = boundsWidth * (1f - progress)
            PZTextAnimationPreset.DROP_DOWN ->
                outMatrix[5] = -(boundsHeight * 2.5f) * (1f - progress)
        }
        return progress
    }

    /** Visibility progress (0..1) of a single character for per-character presets. */
    @JvmStatic
    fun characterProgressAt(
        preset: PZTextAnimationPreset,
        timeMs: Long,
        durationMs: Long,
        loop: Boolean,
        charIndex: Int,
        charCount: Int
    ): Float {
        if (!preset.isPerCharacter || durationMs <= 0L || charCount <= 0) return 1f
        if (!loop && timeMs >= durationMs) return 1f

        val fraction = (effectiveTimeMs(timeMs, durationMs, loop).toDouble() / durationMs).toFloat()
        return when (preset) {
            PZTextAnimationPreset.RANDOM_TYPO ->
                clamp01((fraction - hash01(charIndex, charCount) * 0.85f) / RANDOM_TYPO_FADE_WINDOW)
            PZTextAnimationPreset.TYPO ->
                clamp01(fraction * charCount - charIndex)
            else -> 1f
        }
    }

    // Looping plays forward then backward (ping-pong) over a period of 2 * durationMs.
    private fun effectiveTimeMs(timeMs: Long, durationMs: Long, loop: Boolean): Long {
        if (!loop) return timeMs.coerceIn(0L, durationMs)
        val period = 2 * durationMs
        var phase = timeMs % period
        // Kotlin's % keeps the sign of the dividend, so negative times are shifted into [0,
        // period).
        if (phase < 0L) phase += period
        // For example, with a duration of 1000 ms, a time of 1300 ms maps to 700 ms on the
        // backward half.
        return if (phase <= durationMs) phase else period - phase
    }

    /** Cubic bezier ease-in-out (0.42, 0, 0.58, 1), solved for x by bisection. */
    internal fun easeInOut(fraction: Float): Float {
        if (fraction <= 0f) return 0f
        if (fraction >= 1f) return 1f
        var low = 0f
        var high = 1f
        // For these control points x(u) rises monotonically, so 48 halvings narrow u well past
        // Float precision.
        for (i in 0 until 48) {
            val mid = (low + high) / 2f
            if (bezierComponent(mid, 0.42f, 0.58f) < fraction) {
                low = mid
            } else {
                high = mid
            }
        }
        // Once u is found for x, y uses control values 0 and 1.
        return bezierComponent((low + high) / 2f, 0f, 1f)
    }

    /** Underdamped spring response from 0 towards 1 after [tSec] seconds. */
    internal fun springProgress(tSec: Float, stiffness: Float, damping: Float): Float {
        if (tSec <= 0f) return 0f
        val omega = sqrt(stiffness)
        val zeta = damping / (2f * omega)
        // This is only real while damping < 2 * sqrt(stiffness). Every call here keeps it, with
        // zeta of 0.5, about 0.39 or about 0.28.
        val dampedOmega = sqrt(1f - zeta * zeta) * omega
        val decay = exp(-zeta * omega * tSec)
        val phase = tSec * dampedOmega
        // At tSec 0 this would give 1 - (1 + 0) = 0, matching the early return.
        return 1f - decay * (cos(phase) + zeta * omega / dampedOmega * sin(phase))
    }

    private fun setIdentity(m: FloatArray) {
        m[0] = 1f
        m[1] = 0f
        m[2] = 0f
        m[3] = 0f
        m[4] = 1f
        m[5] = 0f
        m[6] = 0f
        m[7] = 0f
        m[8] = 1f
    }

    private fun writeRotation(m: FloatArray, theta: Float, px: Float, py: Float) {
        val cosine = cos(theta)
        val sine = sin(theta)
        writeAffine(m, cosine, -sine, sine, cosine, px, py, 0f, 0f)
    }

    private fun writeRotationScale(m: FloatArray, theta: Float, scale: Float, px: Float, py: Float) {
        val cosine = cos(theta) * scale
        val sine = sin(theta) * scale
        writeAffine(m, cosine, -sine, sine, cosine, px, py, 0f, 0f)
    }

    // Linear part [a b; c d] applied around pivot (px, py), then translated by (tx, ty).
    private fun writeAffine(
        m: FloatArray,
        a: Float,
        b: Float,
        c: Float,
        d: Float,
        px: Float,
        py: Float,
        tx: Float,
        ty: Float
    ) {
        m[0] = a
        m[1] = b
        // The translation is p - L*p + t, so the pivot maps to itself plus (tx, ty). For example,
        // a 180-degree turn about (10, 0) gives m[2] = 20.
        m[2] = px - a * px - b * py + tx
        m[3] = c
        m[4] = d
        m[5] = py - c * px - d * py + ty
        m[6] = 0f
        m[7] = 0f
        m[8] = 1f
    }

    // One axis of a cubic bezier with end points 0 and 1.
    private fun bezierComponent(u: Float, c1: Float, c2: Float): Float {
        val inverse = 1f - u
        val triple = 3f * inverse
        // This is the Bernstein form with fixed end points 0 and 1 and inner control values c1 and
        // c2.
        return inverse * triple * u * c1 + triple * u * u * c2 + u * u * u
    }

    private fun clamp01(v: Float): Float {
        if (v <= 0f) return 0f
        if (v >= 1f) return 1f
        return v
    }

    // Deterministic per-character value in [0, 1).
    private fun hash01(charIndex: Int, charCount: Int): Float {
        // Index and count are mixed with multiply and xor-shift steps in wrapping Int arithmetic,
        // so the same pair always gives the same value.
        var h = charIndex * -1640531527 + charCount * 668265263
        h = ((h ushr 16) xor h) * 2146121005
        h = (h xor (h ushr 15)) * -2048144789
        // Keeping the top 24 bits gives a non-negative value below 2^24, and dividing by 2^24
        // lands it in [0, 1).
        return ((h xor (h ushr 16)) ushr 8) / 16777216f
    }

    private fun radians(degrees: Float): Float = (degrees * PI / 180.0).toFloat()
}
