/*
 * Gson model of a Pixabay search reply; the JSON key hits is read into images, and the totals keep
 * their key names.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelPixabay(
    @SerializedName("hits")
    var images: List<ImageInfo>,
    @SerializedName("total")
    var total: Int,
    @SerializedName("totalHits")
    var totalHits: Int

) {
    /**
     * Unannotated, so Gson matches JSON keys by exact property name, user_id included.
     */
    data class ImageInfo(
        var id: Int,
        var fullHDURL: String,
        var imageURL: String,
        var largeImageURL: String,
        var previewURL: String,
        var previewWidth: Int,
        var previewHeight: Int,
        var user: String,
        var userImageURL: String,
        var user_id: Int
    )
}
