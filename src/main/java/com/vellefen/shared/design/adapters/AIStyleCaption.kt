/*
 * Makes a short caption by keeping the first two words when there are more than two, then
 * capitalizing each word. For example, "neon city NIGHT" becomes "Neon City", and a null caption
 * becomes "".
 */
package com.vellefen.shared.design.adapters

import com.vellefen.shared.design.models.ModelTemplateInfo

import java.util.Locale

internal fun ModelTemplateInfo.shortCaption(): String {
    val words = caption.orEmpty().split(" ").filter { it.isNotEmpty() }
    val capped = if (words.size > 2) "${words[0]} ${words[1]}" else caption.orEmpty()
    return capped.capitalizedWords()
}

private fun String.capitalizedWords(): String =
    split(" ").joinToString(" ") { word ->
        if (word.isEmpty()) {
            word
        } else {
            // Empty pieces from repeated spaces pass through unchanged, so the spacing is kept.
            word.substring(0, 1).uppercase(Locale.ROOT) + word.substring(1).lowercase(Locale.ROOT)
        }
    }
