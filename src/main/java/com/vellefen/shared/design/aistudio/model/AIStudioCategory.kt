/*
 * Defines the fixed set of AI Studio tool categories. Each entry pairs a lookup id with string
 * resources for its title and description, plus a list of hex color strings for its gradient, and
 * fromId maps a stored id back to its entry.
 */
package com.vellefen.shared.design.aistudio.model

import androidx.annotation.StringRes
import com.vellefen.shared.R

/**
 * Visual category of AI Studio tools.
 */
enum class AIStudioCategory(
    val id: String,
    @param:StringRes val titleRes: Int,
    @param:StringRes val descriptionRes: Int,
    val gradientColorsHex: List<String>
) {
    /**
     * FEATURED is the only entry with four gradient stops and every other entry has two, so the
     * length of gradientColorsHex varies by entry.
     */
    FEATURED(
        id = "featured",
        titleRes = R.string.ai_studio_category_featured,
        descriptionRes = R.string.ai_studio_category_featured_description,
        gradientColorsHex = listOf("16c9ff", "7c5cff", "ff5f73", "ffbf38")
    ),
    PHOTO(
        id = "photo",
        titleRes = R.string.ai_studio_category_photo,
        descriptionRes = R.string.ai_studio_category_photo_description,
        gradientColorsHex = listOf("337ae2", "57b8ef")
    ),
    PORTRAITS(
        id = "portraits",
        titleRes = R.string.ai_studio_category_portraits,
        descriptionRes = R.string.ai_studio_category_portraits_description,
        gradientColorsHex = listOf("ffbf38", "f47b20")
    ),
    SOCIAL(
        id = "social",
        titleRes = R.string.ai_studio_category_social,
        descriptionRes = R.string.ai_studio_category_social_description,
        gradientColorsHex = listOf("7c5cff", "b05cff")
    ),
    CARDS(
        id = "cards",
        titleRes = R.string.ai_studio_category_cards,
        descriptionRes = R.string.ai_studio_category_cards_description,
        gradientColorsHex = listOf("ff5f73", "da126f")
    ),
    BUSINESS(
        id = "business",
        titleRes = R.string.ai_studio_category_business,
        descriptionRes = R.string.ai_studio_category_business_description,
        gradientColorsHex = listOf("43a211", "257914")
    ),
    FUN(
        id = "fun",
        titleRes = R.string.ai_studio_category_fun,
        descriptionRes = R.string.ai_studio_category_fun_description,
        gradientColorsHex = listOf("16c9ff", "0ba6d9")
    );

    companion object {
        /**
         * Does a linear search over entries by exact, case-sensitive id and returns null for an
         * unknown id such as "Photo" instead of throwing as valueOf would. Because the ids are
         * distinct, the first match is the only match.
         */
        fun fromId(id: String): AIStudioCategory? = entries.firstOrNull { it.id == id }
    }
}
