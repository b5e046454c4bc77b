package com.vellefen.shared.design.models

import java.io.Serializable

/**
 * A template as the template API sends it; property names are the JSON keys.
 */
data class ModelTemplateInfo(
    var imageName: String = "",
    var src: String = "",
    var thumbnail: String = "",
    var thumbnailWidth: Int = 0,
    var thumbnailHeight: Int = 0,
    var isPro: Boolean = false,
    var isEmoji: Boolean = false,
    var isAppIcon: Boolean = false,
    var caption: String? = null,
    var tags: ArrayList<String> = ArrayList(),
    var sequence: Int? = null
) : Serializable
