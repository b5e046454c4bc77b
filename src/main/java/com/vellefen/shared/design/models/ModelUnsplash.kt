/*
 * Gson maps one Unsplash search page into photos, each with its pixel size, image URLs,
 * download-location link and user name.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

/**
 * One page of an Unsplash photo search.
 */
data class ModelUnsplash(
    @SerializedName("results")
    var images: List<UnsplashImageInfo>,
    @SerializedName("total")
    var total: Int,
    @SerializedName("total_pages")
    var totalPages: Int
) {
    /**
     * width and height are the photo's full pixel size.
     */
    data class UnsplashImageInfo(
        @SerializedName("id")
        var id: String,
        @SerializedName("width")
        var width: Int,
        @SerializedName("height")
        var height: Int,
        @SerializedName("urls")
        var urls: Urls,
        @SerializedName("links")
        var links: Links,
        @SerializedName("user")
        var user: User
    )

    /**
     * full, regular and thumb are the same photo at decreasing sizes.
     */
    data class Urls(
        @SerializedName("full")
        var full: String,
        @SerializedName("regular")
        var regular: String,
        @SerializedName("thumb")
        var thumb: String
    )

    /**
     * Holds only the download_location link from the photo's links object.
     */
    data class Links(
        @SerializedName("download_location")
        var downloadLocation: String
    )

    data class User(
        @SerializedName("name")
        var name: String
    )
}
