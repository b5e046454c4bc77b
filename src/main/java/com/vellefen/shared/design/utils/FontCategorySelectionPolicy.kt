/*
 * Maps catalog titles to display titles, rebuilds the Recent category in place, and picks the
 * category to show first.
 */
package com.vellefen.shared.design.utils

import com.vellefen.shared.design.models.ModelFontCategory
import java.util.Locale

object FontCategorySelectionPolicy {
    const val DEFAULT_CATEGORY_TITLE = "Sans Serif"
    const val RECENT_TITLE = "Recent"

    fun displayTitle(catalogTitle: String): String = when (catalogTitle) {
        "Classic Sans Serif" -> DEFAULT_CATEGORY_TITLE
        "Classic Serif" -> "Serif"
        else -> catalogTitle
    }

    // Drops unavailable fonts and case-insensitive duplicates, keeping the first occurrence.
    fun refreshRecent(
        category: ModelFontCategory,
        isAvailable: (String) -> Boolean
    ) {
        // Changes the passed category itself, so the caller's object is renamed and marked
        // favorite.
        category.name = RECENT_TITLE
        category.isFavorite = true
        val seen = hashSetOf<String>()
        // Availability is checked first, so an unavailable font never enters seen. When seen.add
        // returns false for a repeat, that later copy is removed.
        category.items.removeAll { item ->
            !(isAvailable(item.fontFileName) &&
                seen.add(item.fontFileName.lowercase(Locale.ROOT)))
        }
    }

    /**
     * Tries a nonempty favorite first, then a nonempty Sans Serif or Classic Sans Serif, then any
     * nonempty non-favorite. If none match, including an empty list, it returns 0.
     */
    fun defaultIndex(categories: List<ModelFontCategory>): Int =
        categories.indexOfFirst { it.isFavorite && it.items.isNotEmpty() }
            .takeIf { it >= 0 }
            ?: categories.indexOfFirst {
                !it.isFavorite &&
                    displayTitle(it.name) == DEFAULT_CATEGORY_TITLE &&
                    it.items.isNotEmpty()
            }.takeIf { it >= 0 }
            ?: categories.indexOfFirst { !it.isFavorite && it.items.isNotEmpty() }
                .coerceAtLeast(0)
}
