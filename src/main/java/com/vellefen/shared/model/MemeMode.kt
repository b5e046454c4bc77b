/*
 * Meme styles, each with a wire string from toString and an icon resource; createMemeMode matches
 * the string exactly and falls back to NONE, so "Standard" gives NONE.
 */
package com.vellefen.shared.model

import com.vellefen.shared.R

enum class MemeMode(private val value: String, val iconId: Int) {
    STANDARD("standard", R.drawable.meme_style_standard),
    FREE("free", R.drawable.meme_style_free),
    KEEP_CALM("keep_calm", R.drawable.meme_style_keep_calm),
    WHITE_BORDER("white_border", R.drawable.meme_style_white_border),
    BLACK_BORDER("black_border", R.drawable.meme_style_black_border),
    BLACK_LINE("black_line", R.drawable.meme_style_black_line),
    /**
     * Shares the standard icon; QUOTE and NONE likewise reuse the free icon.
     */
    TOP_BOTTOM("top_bottom", R.drawable.meme_style_standard),
    QUOTE("quote", R.drawable.meme_style_free),
    NONE("none", R.drawable.meme_style_free);

    override fun toString() = value

    companion object {
        @JvmStatic
        fun createMemeMode(value: String?): MemeMode = entries.firstOrNull { it.value == value } ?: NONE
    }
}
