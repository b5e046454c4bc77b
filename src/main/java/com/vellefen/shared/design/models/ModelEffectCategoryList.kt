/*
 * Parses effect categories from JSON, each with its named items, and marks items as pro from the
 * category's ProAfter count.
 */
package com.vellefen.shared.design.models

import org.json.JSONObject

class ModelEffectCategoryList {
    class ModelEffectCategory {
        var name: String = ""
        var items: ArrayList<ModelEffectItem> = ArrayList()
    }

    var categories: ArrayList<ModelEffectCategory> = ArrayList()

    fun parseJSON(json: JSONObject) {
        // An empty object keeps the current categories.
        if (json.length() == 0) return
        categories.clear()
        val arrCategories = json.optJSONArray("Categories") ?: return
        for (i in 0 until arrCategories.length()) {
            val into = arrCategories.optJSONObject(i) ?: continue
            val category = ModelEffectCategory()
            category.name = into.optString("Name")
            // Items after the first ProAfter positions are pro; for example, with ProAfter 3 the
            // item at ii 3 (position 4) is pro. When the key is absent, no item is pro. Skipped
            // entries still count as positions.
            val proAfter = into.optInt("ProAfter", Int.MAX_VALUE)
            val arrItems = into.optJSONArray("items")
            if (arrItems != null) {
                for (ii in 0 until arrItems.length()) {
                    val item = arrItems.optJSONObject(ii) ?: continue
                    category.items.add(ModelEffectItem().also { it.parseJSON(item, ii + 1 > proAfter) })
                }
            }
            categories.add(category)
        }
    }
}
