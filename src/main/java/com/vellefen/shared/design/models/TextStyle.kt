/*
 * Text style presets, each with an icon value.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.R
import java.io.Serializable

enum class TextStyle(val iconId: Int) : Serializable {
    /**
     * The first three entries hold plain integers, not drawable references.
     */
    HEADING(1),
    SUBHEADING(2),
    SMALL_TEXT(3),
    NORMAL(R.drawable.text_style_normal),
    MEME(R.drawable.text_style_meme),
    BUBBLE(R.drawable.text_style_bubble)
}
