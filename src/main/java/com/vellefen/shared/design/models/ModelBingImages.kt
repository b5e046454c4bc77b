/*
 * Gson maps JSON onto this model by the names given in SerializedName, filling two offset fields
 * and a list of image entries read from the "value" key.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelBingImages(
    @SerializedName("currentOffset") var currentOffset: Int,
    @SerializedName("nextOffset") var nextOffset: Int,
    @SerializedName("value") var images: List<BingImageInfo>
) {
    /**
     * The JSON field contentUrl is read into url, and every other field keeps its JSON name.
     */
    data class BingImageInfo(
        @SerializedName("imageId") var imageId: String,
        @SerializedName("contentUrl") var url: String,
        @SerializedName("thumbnailUrl") var thumbnailUrl: String,
        @SerializedName("width") var width: Int,
        @SerializedName("height") var height: Int
    )
}
