/*
 * Kinds of editor tool, each paired with an icon and a title in PZEditToolItem; eight carry the
 * EMOJI_ prefix.
 */
package com.vellefen.shared.design.models

enum class PZEditToolType {
    EMOJI_BODY,
    EMOJI_EYE,
    EMOJI_MOUTH,
    EMOJI_HAIR,
    EMOJI_NOSE,
    EMOJI_HAT,
    EMOJI_PROP,
    EMOJI_HAND,
    COLLAGE,
    BACKGROUND,
    TEXT,
    GRAPHIC,
    IMAGE,
    CUTOUT,
    BORDER,
    RESIZE,
    PAINT,
    WEATHER,
    DRAW
}
