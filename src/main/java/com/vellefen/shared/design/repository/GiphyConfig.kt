package com.vellefen.shared.design.repository

/**
 * Runtime GIPHY settings.
 *
 * [cacheBaseUrl] points at a cache endpoint. When it does not normalize to a
 * usable URL, the direct GIPHY endpoint is used, which sends [apiKey].
 */
data class GiphyConfig(
    val cacheBaseUrl: String,
    val apiKey: String,
)
