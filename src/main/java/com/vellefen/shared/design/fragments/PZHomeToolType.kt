/*
 * Enumerates the home tool kinds used by PZHomeToolItem and PZHomeToolOrder.
 */
package com.vellefen.shared.design.fragments

enum class PZHomeToolType {
    NONE,
    MAGIC_AI,
    AI_MEME,
    EDIT_PHOTO_VIDEO,
    EDIT_PHOTO,
    BACKGROUND_ERASER,
    BLANK_CANVAS,
    COLLAGE,
    MEME_MAKER,
    EMOJI_MAKER,
    APP_ICON_MAKER,
    COVER_MAKER,
    STICKER_MAKER
}
