/*
 * Holds one font category and its fonts as parsed from a JSON object. parseJSON fills the category
 * fields and builds one ModelFontItem for each non-empty entry, marking items pro by their
 * position. Thumbnail URLs join the shared path with each thumb name.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.design.utils.FontDisplayNames
import org.json.JSONObject

class ModelFontCategory(val path: String) {
    var name: String = ""
    var fontFileName: String = ""
    var thumb: String = ""

    /**
     * The default of Int.MAX_VALUE means no position counts as pro until parseJSON sets the real
     * cutoff.
     */
    var proAfter: Int = Int.MAX_VALUE
    var isFavorite: Boolean = false

    var items: ArrayList<ModelFontItem> = ArrayList<ModelFontItem>()

    /**
     * Inner so that thumbUrl can read the enclosing category's path.
     */
    inner class ModelFontItem {
        var isPro: Boolean = false
        var name: String = ""
        var fontFileName: String = ""
        var thumb: String = ""

        val displayName: String
            get() = FontDisplayNames.displayName(this.name)

        fun parseJSON(json: JSONObject, isPro: Boolean) {
            this.name = json.optString("Name")
            this.fontFileName = json.optString("FontName")
            this.thumb = json.optString("Thumb")
            this.isPro = isPro
        }

        val thumbUrl: String
            get() = this@ModelFontCategory.path + this.thumb
    }

    fun parseJSON(json: JSONObject) {
        // An empty object leaves every field at its default, including proAfter.
        if (json.length() == 0) return

        this.name = json.optString("Name")
        this.fontFileName = json.optString("FontName")

        this.thumb = json.optString("Thumb")
        this.proAfter = 4

        val fontItems = json.optJSONArray("items")
        if (fontItems != null) {
            // index is 1-based and counts only non-empty entries. With proAfter 4, the first four
            // real fonts are free and the fifth onward are pro, even if empty objects sit between
            // them.
            var index = 0

            for (ii in 0..<fontItems.length()) {
                val fontItem = fontItems.optJSONObject(ii)
                if (fontItem.length() == 0) continue
                index++

                val modelFontItem = ModelFontItem()
                modelFontItem.parseJSON(fontItem, this.isProAt(index))
                this.items.add(modelFontItem)
            }
        }
    }

    /**
     * No separator is added: path "x/" and thumb "a.png" give "x/a.png".
     */
    val thumbUrl: String
        get() = this.path + this.thumb

    private fun isProAt(index: Int): Boolean {
        return index > this.proAfter
    }
}
