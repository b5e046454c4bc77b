/*
 * Search tags for AI prompt suggestions, one for images and one for stickers.
 */
package com.vellefen.shared.design.models

enum class PZAISuggestionTag(val tag: String) {
    IMAGE("aisuggestion"),
    STICKER("aistickersuggestion"),
}
