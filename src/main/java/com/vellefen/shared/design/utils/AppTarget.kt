/*
 * Which app is running; value is its short name, used for example in AppConstants' Unsplash link.
 */
package com.vellefen.shared.design.utils

enum class AppTarget(val value: String) {
    PIZAP("pizap"),
    MEME_MAKER("meme"),
    EMOJI_MAKER("emoji"),
    ICON_MAKER("icon"),
    COVER_MAKER("cover"),
    STICKER_MAKER("sticker"),
    STORY_MAKER("story"),
    POST_MAKER("post"),
    TYPESMITH("typesmith"),
    YEET("yeet"),
}
