/*
 * Shares one default-sized metadata cache across the whole process.
 */
package com.vellefen.shared.design.repository

object ProcessGiphyMetadataCache {
    val instance: GiphyMetadataCache = GiphyMetadataMemoryCache()
}
