/*
 * Gson fills these nested data classes from a Giphy JSON response, matching each field by its
 * @SerializedName key rather than its Kotlin name. The "data" array becomes gifs, each with two
 * image sizes, next to the paging counters and an optional meta block.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelGiphy(
    @SerializedName("data")
    var gifs: List<GiphyItem>,
    @SerializedName("pagination")
    var pagination: Pagination,
    @SerializedName("meta")
    var meta: Meta? = null
) {
    /**
     * isSticker holds the raw JSON integer rather than a Boolean, so callers must compare it
     * against a number.
     */
    data class GiphyItem(
        @SerializedName("id")
        var id: String,
        @SerializedName("images")
        var images: Images,
        @SerializedName("is_sticker")
        var isSticker: Int,
        @SerializedName("title")
        var title: String,
        @SerializedName("type")
        var type: String
    ) {
        data class Images(
            @SerializedName("fixed_height")
            var fixedHeight: GIFImageInfo,
            @SerializedName("original")
            var original: GIFImageInfo
        ) {
            /**
             * Width and height stay strings as sent, so layout code must parse them before using
             * them as numbers.
             */
            data class GIFImageInfo(
                @SerializedName("mp4")
                var mp4: String,
                @SerializedName("url")
                var url: String,
                @SerializedName("width")
                var width: String,
                @SerializedName("height")
                var height: String
            )
        }
    }

    data class Meta(
        @SerializedName("status")
        var status: Int,
        @SerializedName("msg")
        var message: String,
        @SerializedName("response_id")
        var responseId: String
    )

    data class Pagination(
        @SerializedName("count")
        var count: Int,
        @SerializedName("offset")
        var offset: Int,
        @SerializedName("total_count")
        var totalCount: Int
    )
}
