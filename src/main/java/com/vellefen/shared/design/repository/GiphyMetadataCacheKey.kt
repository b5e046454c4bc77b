/*
 * Identifies one cached Giphy metadata page by content, paging, rating and endpoint.
 */
package com.vellefen.shared.design.repository

data class GiphyMetadataCacheKey(
    val content: GiphyContent,
    val offset: Int,
    val limit: Int,
    val rating: String,
    val endpointIdentity: String
)
