package com.vellefen.shared.design.network.request

/**
 * Gson leaves out a null background, so an opaque request has no background field.
 */
data class RequestAICreateImage(
    val prompt: String,
    val size: String,
    val background: String? = null
)
