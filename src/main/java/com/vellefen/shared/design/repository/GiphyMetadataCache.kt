package com.vellefen.shared.design.repository

import com.vellefen.shared.design.models.ModelGiphy

/**
 * Metadata cache used by [GiphyFeedClient].
 *
 * The shared client never writes to this cache before a validated page succeeds.
 */
interface GiphyMetadataCache {
    /**
     * A null result is a miss, and the client then calls the transport.
     */
    fun get(key: GiphyMetadataCacheKey): ModelGiphy?
    fun put(key: GiphyMetadataCacheKey, value: ModelGiphy)
}
