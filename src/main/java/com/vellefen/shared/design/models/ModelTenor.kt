package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

/**
 * A page of Tenor v1 results; next is the position for the following page.
 */
data class ModelTenor(
    @SerializedName("results")
    var results: List<TenorItem>,
    @SerializedName("next")
    var next: String? = null
) {
    data class TenorItem(
        @SerializedName("id")
        var id: String,
        @SerializedName("media")
        var media: List<TenorMedia>
    )

    data class TenorMedia(
        @SerializedName("gif")
        var gif: TenorMediaInfo?,
        @SerializedName("tinygif")
        var tinygif: TenorMediaInfo
    )

    data class TenorMediaInfo(
        @SerializedName("url")
        var url: String
    )
}
