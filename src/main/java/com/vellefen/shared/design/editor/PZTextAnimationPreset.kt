/*
 * Names the text animation presets by string keys and marks the two that animate per character
 * rather than as a whole block.
 */
package com.vellefen.shared.design.editor

import kotlin.jvm.JvmStatic

enum class PZTextAnimationPreset(val key: String, val isPerCharacter: Boolean = false) {
    NONE("none"),
    KICKER("Kicker"),
    CHIME("Chime"),
    CHOP("Chop"),
    TURN_180("180 Turn"),
    HANG("Hang"),
    UNFOLD("Unfold"),
    RANDOM_TYPO("Random Typo", isPerCharacter = true),
    TEETER("Teeter"),
    TWISTER("Twister"),
    TYPO("Typo", isPerCharacter = true),
    BLUR("Blur"),
    RISE_UP("Rise Up"),
    OFFSET("Offset"),
    FADE_IN("Fade In"),
    SPIN("Spin"),
    ZOOM_IN("Zoom In"),
    SLIDE("Slide"),
    DROP_DOWN("Drop Down");

    companion object {
        @JvmStatic
        fun fromKey(key: String?): PZTextAnimationPreset? =
            if (key == null) null else values().firstOrNull { it.key == key }
    }
}
