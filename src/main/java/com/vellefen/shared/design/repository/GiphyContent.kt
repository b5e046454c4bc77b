/*
 * Lists the two GIPHY feed kinds, each carrying its segment for cache URLs and its paths for
 * direct trending and search requests.
 */
package com.vellefen.shared.design.repository

/** GIPHY feed types supported by the shared client. */
enum class GiphyContent(
    val cacheSegment: String,
    val directTrendingPath: String,
    val directSearchPath: String,
) {
    GIFS(
        cacheSegment = "gifs",
        directTrendingPath = "/v1/gifs/trending",
        directSearchPath = "/v1/gifs/search",
    ),
    STICKERS(
        cacheSegment = "stickers",
        directTrendingPath = "/v1/stickers/trending",
        directSearchPath = "/v1/stickers/search",
    ),
}
