/*
 * Gson model of a web image search response: a list under "result", each entry giving the image,
 * thumbnail, pixel size and an optional source page.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelWebImageResult(
    @SerializedName(value = "result")
    var result: List<ModelWebImageInfo>,
) {
    /**
     * The JSON key "image" maps to url, and the JSON key "url" maps to sourcePageUrl.
     */
    data class ModelWebImageInfo(
        @SerializedName(value = "image")
        var url: String,
        @SerializedName(value = "thumbnail")
        var thumbnailUrl: String,
        @SerializedName(value = "width")
        var width: Int,
        @SerializedName(value = "height")
        var height: Int,
        @SerializedName(value = "url")
        var sourcePageUrl: String? = null,
    )
}
