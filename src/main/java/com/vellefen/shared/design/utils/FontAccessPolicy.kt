/*
 * Builds a family-to-pro lookup from a JSON catalog and checks the catalog's shape while doing so.
 * The constructor is private, so instances come only from fromCatalog. Any failed require throws
 * IllegalArgumentException, and no policy is returned.
 */
package com.vellefen.shared.design.utils

import org.json.JSONObject
import kotlin.math.min

internal class FontAccessPolicy private constructor(
    private val proByFamily: Map<String, Boolean>
) {
    // Families missing from the catalog are treated as pro.
    fun isPro(family: String): Boolean = proByFamily[family] ?: true

    companion object {
        const val FREE_PER_CATEGORY = 4

        /**
         * sortedBy on a Boolean puts free items (false) before pro items (true). The sort is
         * stable, so each group keeps its input order.
         */
        fun <T> freeFirst(items: List<T>, isPro: (T) -> Boolean): List<T> =
            items.sortedBy(isPro)

        // Every item after the first FREE_PER_CATEGORY of a category is pro.
        fun fromCatalog(catalog: JSONObject): FontAccessPolicy {
            val categories = catalog.getJSONArray("Categories")
            val access = mutableMapOf<String, Boolean>()
            for (categoryIndex in 0 until categories.length()) {
                val category = categories.getJSONObject(categoryIndex)
                val items = category.getJSONArray("items")
                // PROAfter must equal the free count: a category of 6 items needs 4, and a
                // category of 2 items needs 2.
                require(category.getInt("PROAfter") == min(FREE_PER_CATEGORY, items.length()))
                for (itemIndex in 0 until items.length()) {
                    val family = items.getJSONObject(itemIndex).getString("Name")
                    // A family listed in two categories is rejected, not overwritten.
                    require(family.isNotBlank() && family !in access)
                    access[family] = itemIndex >= FREE_PER_CATEGORY
                }
            }
            require(access.isNotEmpty())
            return FontAccessPolicy(access)
        }
    }
}
