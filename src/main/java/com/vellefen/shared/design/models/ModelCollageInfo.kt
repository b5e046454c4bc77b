/*
 * Carries one collage template's SVG URL, thumbnail URL, key, flags and SVG text, and writes them
 * to a JSON object.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

import org.json.JSONObject

data class ModelCollageInfo(
    val src: String,
    val icon: String,
    val key: String,
    val hasBackground: Boolean,
    val isRectangle: Boolean,
    val svgData: String
) : Serializable {
    fun toJSON(): JSONObject {
        val json = JSONObject()
        try {
            json.put("src", src)
            json.put("icon", icon)
            // The key is capitalized, matching the spelling the category parser reads; if a put
            // fails, the partly filled object is still returned.
            json.put("HasBackground", hasBackground)
            json.put("key", key)
            json.put("isRectangle", isRectangle)
            json.put("svgData", svgData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

}
