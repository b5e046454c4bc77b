/*
 * Selects Tenor items that have usable preview URLs and resolves their URLs.
 */
package com.vellefen.shared.design.models

/**
 * Filters Tenor GIF results into capped rows and picks preview (tinygif) and download (gif) URLs.
 */
object TenorGifFeed {
    const val MAX_ROW_ITEMS = 15

    @JvmStatic
    @JvmOverloads
    fun rowItems(
        gifs: List<ModelTenor.TenorItem>?,
        maxItems: Int = MAX_ROW_ITEMS,
    ): List<ModelTenor.TenorItem> {
        // A null or empty list, or a limit of zero or less, returns an empty list, because take()
        // would throw on a negative count.
        if (gifs.isNullOrEmpty() || maxItems <= 0) return emptyList()
        // The filter runs before take, so 20 items with 5 missing previews still yield 15.
        return gifs
            .filter { !previewUrl(it).isNullOrEmpty() }
            .take(maxItems)
    }

    @JvmStatic
    fun previewUrl(item: ModelTenor.TenorItem?): String? {
        return item?.media?.firstOrNull()?.tinygif?.url?.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun downloadUrl(item: ModelTenor.TenorItem?): String? {
        // Only the first media entry is used; the download URL falls back to tinygif when gif is
        // absent or empty.
        val media = item?.media?.firstOrNull() ?: return null
        return media.gif?.url?.takeIf { it.isNotEmpty() }
            ?: media.tinygif?.url?.takeIf { it.isNotEmpty() }
    }
}
