/*
 * Enumerates style categories, each pairing a lowercase tag string with a display title.
 */
package com.vellefen.shared.design.models

/**
 * Every tag is distinct, but titles repeat: five constants use "Featured", so look constants up by
 * tag, not title.
 */
enum class PZAIStyleTag(val tag: String, val title: String) {
    FEATURED("aifeatured", "Featured"),
    ART_STYLE("aiartstyle", "Art Styles"),
    CARTOON_ANIME("aicartoon", "Cartoon & Anime"),
    STYLIZED("aistylized", "Stylized"),
    PHOTOGRAPHY("aiphotography", "Photography"),
    UNIQUE("aiunique", "Unique"),
    /**
     * Sticker entries reuse earlier titles, and only the tag tells them apart.
     */
    STICKER_FEATURED("aistickerfeatured", "Featured"),
    STICKER_CARTOON("aistickercartoon", "Cartoon & Anime"),
    STICKER_ART("aistickerartstyle", "Art Styles"),
    STICKER_LOGO("aistickerlogo", "Logo Styles"),
    STICKER_UNIQUE("aistickerunique", "Unique"),
    EMOJI_FEATURED("aiemojifeatured", "Featured"),
    APPICON_FEATURED("aiappiconfeatured", "Featured"),
    MONSTER_FEATURED("aimonsterfeatured", "Featured"),
}
