/*
 * Parses the stock category list JSON; each object entry becomes a ModelStockCategory on the
 * default CDN base unless it gives its own CdnPath.
 */
package com.vellefen.shared.design.models

import org.json.JSONObject

class ModelStockCategoryList {
    var items: ArrayList<ModelStockCategory> = ArrayList()

    fun parseJSON(json: JSONObject) {
        if (json.length() == 0) return
        items.clear()
        val arrItems = json.optJSONArray("items") ?: return
        for (i in 0 until arrItems.length()) {
            val item = arrItems.optJSONObject(i) ?: continue
            items.add(ModelStockCategory().also { it.parseJSON(item) })
        }
    }
}
