/*
 * Builds the list of font categories from a JSON object, giving every category the shared Path
 * value. After parsing, it places the favorites category first.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.design.utils.GetAssets
import org.json.JSONObject

class ModelFontCategoryList {
    var categories: ArrayList<ModelFontCategory> = ArrayList()

    fun parseJSON(json: JSONObject) {
        // An empty object returns before clearing, so the previous categories and favorite entry
        // remain.
        if (json.length() == 0) return

        val path = json.optString("Path")
        this.categories.clear()

        val categories = json.optJSONArray("Categories")
        if (categories != null) {
            for (ii in 0..<categories.length()) {
                val into = categories.optJSONObject(ii)
                if (into.length() == 0) continue

                val category = ModelFontCategory(path)
                category.parseJSON(into)

                this.categories.add(category)
            }
        }

        val fontFav = GetAssets.loadFavoriteFontCategory()
        // Inserted at index 0 after the loop, so favorites come ahead of the parsed categories.
        this.categories.add(0, fontFav)
    }
}
