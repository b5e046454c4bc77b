/*
 * Describes a canvas size and converts it to and from the project's designItem JSON, reading
 * either the wrapper or a bare item object.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

import org.json.JSONObject

/**
 * A canvas size. In a project it is stored as the "designItem" object, whose "item" holds the
 * size.
 */
data class ModelDesignInfo(
    val allowCustom: Boolean = false,
    val name: String = "",
    val thumb: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val basePath: String = ""
) : Serializable {

    /**
     * A user-entered size; for example, (800, 600) gives name Custom, thumb custom.png and an
     * empty base path.
     */
    constructor(width: Int, height: Int) : this(false, "Custom", "custom.png", width, height, "")

    /**
     * Reads the inner object under "item" when there is one, and otherwise the object itself; the
     * private constructor's Boolean only keeps the two JVM signatures apart.
     */
    constructor(json: JSONObject) : this(json.optJSONObject("item") ?: json, true)

    private constructor(item: JSONObject, @Suppress("UNUSED_PARAMETER") parsed: Boolean) : this(
        item.optBoolean("AllowCustom"),
        item.optString("Name"),
        item.optString("Thumb"),
        item.optInt("Width"),
        item.optInt("Height"),
        item.optString("basePath")
    )

    val thumbImageUrl: String
        get() = basePath + thumb

    fun localThumbPath(): String = "design_templates/$thumb"

    fun toJSON(): JSONObject {
        val item = JSONObject()
            .put("AllowCustom", allowCustom)
            .put("Name", name)
            .put("Thumb", thumb)
            .put("Width", width)
            .put("Height", height)
            .put("basePath", basePath)
        // key and name both hold the name, and both pro flags are always written as false.
        return JSONObject()
            .put("key", name)
            .put("name", name)
            .put("icon", thumb)
            .put("proOnly", false)
            .put("isProOnly", false)
            .put("item", item)
    }
}
