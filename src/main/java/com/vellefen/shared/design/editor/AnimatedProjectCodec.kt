/*
 * Converts editor animation data to and from JSON: a text animation becomes an object holding a
 * preset key, a duration in seconds and a repeat flag, and decoding reverses this with
 * milliseconds in memory. It also tells GIF elements apart by their type field and reads their
 * animated source from one of two keys.
 */
package com.vellefen.shared.design.editor

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * Editor animation fields: JSON durations are stored in seconds, in-memory durations in milliseconds.
 */
object AnimatedProjectCodec {
    const val KEY_ELEMENT_TYPE = "type"
    const val KEY_ANIMATION = "animation"
    /**
     * Same name as KEY_ELEMENT_TYPE, but read from the nested animation object, not the element.
     */
    const val KEY_ANIMATION_TYPE = "type"
    const val KEY_ANIMATION_DURATION = "duration"
    const val KEY_ANIMATION_REPEAT = "repeat"

    const val GIF_OBJECT_TYPE = "GIF"
    const val KEY_DATA_URL = "dataUrl"
    const val KEY_LEGACY_ANIMATED_SRC = "animatedSrc"

    @JvmStatic
    fun isAnimatedGifObject(json: JSONObject?): Boolean =
        json?.optString(KEY_ELEMENT_TYPE) == GIF_OBJECT_TYPE

    @JvmStatic
    fun animatedSourceUrl(json: JSONObject?): String? {
        if (json == null) return null
        // GIF objects keep their source under dataUrl and other objects under the legacy key; an
        // empty value returns null.
        return if (isAnimatedGifObject(json)) {
            json.optString(KEY_DATA_URL).takeIf { it.isNotEmpty() }
        } else {
            json.optString(KEY_LEGACY_ANIMATED_SRC).takeIf { it.isNotEmpty() }
        }
    }

    @JvmStatic
    fun msToSeconds(durationMs: Long): Double = durationMs.toDouble() / 1000.0

    /**
     * Rounds to the nearest millisecond, so 1.5 s gives 1500 and 0.0004 s gives 0.
     */
    @JvmStatic
    fun secondsToMs(seconds: Double): Long = Math.round(seconds * 1000.0)

    @JvmStatic
    fun encodeTextAnimation(
        preset: PZTextAnimationPreset?,
        durationMs: Long,
        loop: Boolean
    ): JSONObject? {
        if (preset == null || preset == PZTextAnimationPreset.NONE) {
            return null
        }
        return JSONObject()
            .put(KEY_ANIMATION_TYPE, preset.key)
            .put(KEY_ANIMATION_DURATION, msToSeconds(durationMs))
            .put(KEY_ANIMATION_REPEAT, loop)
    }

    @JvmStatic
    fun decodeTextAnimation(animation: JSONObject?): TextAnimationSpec? {
        if (animation == null) return null
        val preset = PZTextAnimationPreset.fromKey(animation.optString(KEY_ANIMATION_TYPE))
        if (preset == null || preset == PZTextAnimationPreset.NONE) return null
        // optDouble yields NaN when the key is absent, which the next check rejects along with
        // infinite and non-positive durations.
        val seconds = animation.optDouble(KEY_ANIMATION_DURATION)
        if (seconds.isInfinite() || seconds.isNaN() || seconds <= 0) return null
        return TextAnimationSpec(
            preset = preset,
            durationMs = secondsToMs(seconds),
            loop = animation.optBoolean(KEY_ANIMATION_REPEAT, false)
        )
    }

    class TextAnimationSpec(
        @JvmField val preset: PZTextAnimationPreset,
        @JvmField val durationMs: Long,
        @JvmField val loop: Boolean
    )
}
