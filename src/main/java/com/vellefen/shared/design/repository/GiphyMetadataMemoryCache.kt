/*
 * Keeps a bounded in-memory map from cache keys to Giphy responses and evicts the least recently
 * used entry once maxEntries is exceeded. Both get and put run under one lock. Both also pass
 * values through metadataSnapshot, so the map is written with, and readers receive, a rebuilt
 * ModelGiphy rather than the caller's object.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.models.ModelGiphy

internal class GiphyMetadataMemoryCache(
    private val maxEntries: Int = DEFAULT_MAX_ENTRIES
) : GiphyMetadataCache {
    private val lock = Any()
    // Access-ordered so the least recently used entry is evicted first
    private val entries = object : LinkedHashMap<GiphyMetadataCacheKey, ModelGiphy>(
        maxEntries,
        LOAD_FACTOR,
        true
    ) {
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<GiphyMetadataCacheKey, ModelGiphy>?
        ): Boolean {
            // This runs after each insert. With the default of 16, adding a seventeenth distinct
            // key drops the eldest entry.
            return size > this@GiphyMetadataMemoryCache.maxEntries
        }
    }

    init {
        require(maxEntries > 0) { "maxEntries must be positive" }
    }

    override fun get(key: GiphyMetadataCacheKey): ModelGiphy? {
        synchronized(lock) {
            return entries[key]
                ?.metadataSnapshot()
        }
    }

    override fun put(key: GiphyMetadataCacheKey, value: ModelGiphy) {
        synchronized(lock) {
            entries[key] = value.metadataSnapshot()
        }
    }

    private companion object {
        const val DEFAULT_MAX_ENTRIES = 16
        const val LOAD_FACTOR = 0.75f
    }
}
