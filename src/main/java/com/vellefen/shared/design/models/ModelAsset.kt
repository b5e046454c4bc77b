package com.vellefen.shared.design.models

import java.io.Serializable

/**
 * A background or sticker as the asset API sends it; property names are the JSON keys.
 */
data class ModelAsset(
    var url: String = "",
    var thumbnail: String = "",
    var type: String = "",
    var isPro: Boolean = false,
    var isColored: Boolean = false,
    var sequence: Int? = null,
    var tags: ArrayList<String>? = null
) : Serializable
