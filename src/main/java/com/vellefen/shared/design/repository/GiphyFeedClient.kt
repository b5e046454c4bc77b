/*
 * Fetches GIPHY trending and search pages as validated RestObservable results. Trending first
 * checks the in-memory GiphyMetadataCache, then tries the cache endpoint when one is configured,
 * and falls back once to the direct API. Search always goes straight to the direct API. Each
 * response passes through validatedGiphyPage, and only validated successes are written to the
 * memory cache.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import java.util.concurrent.CancellationException

/**
 * Shared GIPHY feed client.
 *
 * Requests go through the injected [GiphyTransport].
 *
 * Client-facing calls never expose an empty, malformed, or backend-error payload
 * as [ApiStatus.SUCCESS].
 */
internal class GiphyFeedClient(
    private val transport: GiphyTransport,
    private val configSource: GiphyConfigSource,
    private val memoryCache: GiphyMetadataCache,
    private val directApiBaseUrl: String = "https://api.giphy.com",
) {

    /**
     * Loads a trending page.
     *
     * A cached in-memory result is returned without transport. Without a usable
     * cache URL the direct endpoint is requested. A configured cache URL is
     * queried first and, on an unusable response, the direct endpoint is
     * queried once using the same API key. [GiphyMetadataCache] is written only
     * after a validated page succeeds.
     */
    suspend fun trending(
        content: GiphyContent,
        requestedOffset: Int?,
    ): RestObservable {
        val offset = GiphyRequestPolicy.offset(requestedOffset)
        val config = configSource.current()
        // Null means there is no usable cache URL, which selects both the direct request below and
        // the direct identity in the cache key.
        val cacheBaseUrl = GiphyRequestPolicy.normalizedCacheBaseUrl(config.cacheBaseUrl)
        // The endpoint identity keeps pages from different endpoints in separate entries, so
        // changing the configured URL never serves pages fetched from the old one.
        val cacheKey = GiphyMetadataCacheKey(
            content = content,
            offset = offset,
            limit = 20,
            rating = "g",
            endpointIdentity = cacheBaseUrl ?: DIRECT_ENDPOINT_IDENTITY,
        )
        // A hit returns at once, skipping transport and validation.
        memoryCache.get(cacheKey)?.let { cached ->
            return RestObservable(status = ApiStatus.SUCCESS, data = cached, error = null)
        }

        val result = if (cacheBaseUrl == null) {
            directTrending(
                content = content,
                offset = offset,
                apiKey = config.apiKey,
            )
        } else {
            // requireItems is true only here, so an empty cache page counts as a failure and
            // triggers the direct fallback, while direct pages are accepted with no items.
            val cached = validatedGiphyPage(
                page = callTransport(
                    url = GiphyRequestPolicy.cacheUrl(cacheBaseUrl, content),
                    params = GiphyRequestPolicy.trendingParams(offset),
                ),
                expectedOffset = offset,
                requireItems = true,
            )
            if (cached.status == ApiStatus.SUCCESS) {
                cached
            } else {
                // Cache failures fall back to the direct API.
                directTrending(
                    content = content,
                    offset = offset,
                    apiKey = config.apiKey,
                )
            }
        }

        // A success whose data is not a ModelGiphy is still returned but is not cached.
        val giphy = result.data as? ModelGiphy
        if (result.status == ApiStatus.SUCCESS && giphy != null) {
            memoryCache.put(cacheKey, giphy)
        }
        return result
    }

    /**
     * Loads one search page without fabricating an empty successful response.
     */
    suspend fun search(
        content: GiphyContent,
        query: String,
        requestedOffset: Int?,
    ): RestObservable {
        // Search has no memory-cache or cache-endpoint path; the config is read only for its API
        // key.
        val offset = GiphyRequestPolicy.offset(requestedOffset)
        val config = configSource.current()
        return validatedGiphyPage(
            page = callTransport(
                url = GiphyRequestPolicy.directUrl(
                    baseUrl = directApiBaseUrl,
                    path = content.directSearchPath,
                ),
                params = GiphyRequestPolicy.searchParams(
                    query = query,
                    offset = offset,
                    apiKey = config.apiKey,
                ),
            ),
            expectedOffset = offset,
            requireItems = false,
        )
    }

    private suspend fun directTrending(
        content: GiphyContent,
        offset: Int,
        apiKey: String,
    ): RestObservable = validatedGiphyPage(
        page = callTransport(
            url = GiphyRequestPolicy.directUrl(
                baseUrl = directApiBaseUrl,
                path = content.directTrendingPath,
            ),
            params = GiphyRequestPolicy.trendingParams(
                offset = offset,
                apiKey = apiKey,
            ),
        ),
        expectedOffset = offset,
        requireItems = false,
    )

    /**
     * Turns a thrown exception into an ERROR result carrying the exception's message, or its class
     * name when the message is null, so callers handle it like any other failed response.
     */
    private suspend fun callTransport(
        url: String,
        params: Map<String, Any>,
    ): RestObservable = try {
        transport.get(url = url, params = params)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        RestObservable(
            status = ApiStatus.ERROR,
            data = null,
            error = e.message ?: e.javaClass.simpleName,
        )
    }

    /**
     * Non-success pages pass through unchanged. A success becomes ERROR unless the snapshot
     * reports status 200, echoes the requested offset, has non-negative counts and, when
     * requireItems is set, holds items. For example, requesting offset 40 and receiving pagination
     * offset 0 yields ERROR.
     */
    private fun validatedGiphyPage(
        page: RestObservable,
        expectedOffset: Int,
        requireItems: Boolean,
    ): RestObservable {
        if (page.status != ApiStatus.SUCCESS) {
            return page
        }
        val giphy = page.data as? ModelGiphy
            ?: return invalidPayload(page, "Missing GIPHY data")
        // Malformed data that makes the snapshot throw becomes an ERROR instead of escaping to the
        // caller.
        val snapshot = try {
            giphy.metadataSnapshot()
        } catch (_: Exception) {
            return invalidPayload(page, "Malformed GIPHY data")
        }
        val meta = snapshot.meta
        val pagination = snapshot.pagination
        val valid = meta?.status == HTTP_OK &&
            pagination.offset == expectedOffset &&
            pagination.count >= 0 &&
            pagination.totalCount >= 0 &&
            (!requireItems || snapshot.gifs.isNotEmpty())
        // The backend's meta message is used as the error text when it is not blank.
        if (!valid) {
            val detail = meta?.message?.takeIf { it.isNotBlank() }
                ?: "Invalid GIPHY payload"
            return invalidPayload(page, detail)
        }
        // The result carries the snapshot rather than the raw payload, and keeps the original
        // httpCode.
        return RestObservable(
            status = ApiStatus.SUCCESS,
            data = snapshot,
            error = null,
            httpCode = page.httpCode,
        )
    }

    /**
     * Keeps the page's httpCode, so the HTTP outcome is still visible after the body is rejected.
     */
    private fun invalidPayload(
        page: RestObservable,
        message: String,
    ): RestObservable = RestObservable(
        status = ApiStatus.ERROR,
        data = null,
        error = message,
        httpCode = page.httpCode,
    )

    private companion object {
        // Cache-key identity for direct requests, kept apart from any cache base URL.
        const val DIRECT_ENDPOINT_IDENTITY = "direct-giphy"
        const val HTTP_OK = 200
    }
}
