/*
 * Parses a template list JSON into design items, each a thin view over a ModelDesignInfo, and
 * fills any missing basePath from the list's Path.
 */
package com.vellefen.shared.design.models

import org.json.JSONObject

/**
 * Start-page templates are bundled with the app, so their thumbnails are read from the assets.
 */
class ModelDesignTemplates(val isStart: Boolean = false) {
    /**
     * Starts equal to isStart but is a separate var, so callers can change it later.
     */
    var isLocal: Boolean = isStart
    var items: ArrayList<ModelDesignItem> = ArrayList()

    class ModelDesignItem(val designInfo: ModelDesignInfo) {
        val name: String get() = designInfo.name
        val width: Int get() = designInfo.width
        val height: Int get() = designInfo.height
        val allowCustom: Boolean get() = designInfo.allowCustom
        val thumbImageUrl: String get() = designInfo.thumbImageUrl

        fun localThumbPath(): String = designInfo.localThumbPath()
    }

    fun parseJSON(json: JSONObject) {
        // An empty object keeps the current items.
        if (json.length() == 0) return
        val path = json.optString("Path")
        items.clear()
        val arrItems = json.optJSONArray("items") ?: return
        for (i in 0 until arrItems.length()) {
            val item = arrItems.optJSONObject(i) ?: continue
            // Writes into the source JSON so that ModelDesignInfo's parser sees the list path; an
            // item's own basePath wins.
            if (!item.has("basePath")) item.put("basePath", path)
            items.add(ModelDesignItem(ModelDesignInfo(item)))
        }
    }
}
