/*
 * An effect within a category, filled from JSON with a pro flag decided by the caller.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

import org.json.JSONObject

data class ModelEffectItem(
    var name: String = "",
    var key: String = "",
    var thumb: String = "",
    var isPro: Boolean = false
) : Serializable {
    fun parseJSON(json: JSONObject, isPro: Boolean) {
        name = json.optString("Name")
        // Key falls back to the name when absent.
        key = json.optString("Key", name)
        thumb = json.optString("Thumb")
        this.isPro = isPro
    }
}
