/*
 * Image-generation request body serialised with Gson.
 */
package com.vellefen.shared.design.network.request

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties serialise under their own names, hence snake-case response_format.
 */
data class RequestOpenAICreateImage(
    @SerializedName("prompt")
    val prompt: String,
    val size: String = "1024x1024",
    val model: String = "dall-e-3",
    val quality: String = "standard",
    val response_format: String = "b64_json",
    val n: Int = 1
)
