/*
 * Builds the featured animated sticker list, 99 numbered GIF URLs under one base URL, and tells
 * whether a URL is one of them.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.design.utils.AppTarget

object FeaturedAnimatedStickerCatalog {
    private const val ITEM_COUNT = 99
    private const val SHELF_COUNT = 12

    private const val baseUrl = "https://static.cdn-assets.example/animated-stickers/"

    private fun urls(): List<String> = (1..ITEM_COUNT).map { "$baseUrl$it.gif" }

    fun isAvailable(appTarget: AppTarget): Boolean =
        appTarget != AppTarget.ICON_MAKER && appTarget != AppTarget.EMOJI_MAKER

    fun isCatalogUrl(url: String): Boolean = itemNumber(url) != null

    /**
     * Gives the list index plus one, so the first URL gives 1; a URL not in the list gives null.
     */
    fun itemNumber(url: String): Int? = urls().indexOf(url).takeIf { it >= 0 }?.plus(1)

    fun shuffledUrls(): List<String> = urls().shuffled()

    fun shelfUrls(urls: List<String>): List<String> = urls.take(SHELF_COUNT)
}
