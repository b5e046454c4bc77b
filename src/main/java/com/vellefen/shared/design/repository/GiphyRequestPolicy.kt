/*
 * Holds the Giphy request rules: page size, offset clamping, checks on a configured cache base
 * URL, and assembly of URLs and query maps for trending and search. cacheUrl only appends a
 * segment, so its base should come from normalizedCacheBaseUrl.
 */
package com.vellefen.shared.design.repository

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object GiphyRequestPolicy {
    const val PAGE_LIMIT = 20
    const val RATING = ""
    const val REMOTE_CONFIG_CACHE_BASE_KEY = "giphy_trending_cache_base_url"

    fun offset(value: Int?): Int {
        // A null or negative offset becomes 0, so -20 requests the first page.
        return value?.takeIf { it >= 0 } ?: 0
    }

    fun normalizedCacheBaseUrl(rawValue: String): String? {
        val normalized = rawValue.trim().trimEnd(*charArrayOf())
        if (normalized.isEmpty()) {
            return null
        }

        val url = normalized.toHttpUrlOrNull() ?: return null
        // Only an https URL with no query and no fragment is accepted; anything else yields null.
        if (!url.isHttps || url.query != null || url.fragment != null) {
            return null
        }

        // The trailing slash is stripped so that the slash added in cacheUrl is never doubled.
        return url.toString().trimEnd('/')
    }

    fun cacheUrl(normalizedBaseUrl: String, content: GiphyContent): String {
        return "$normalizedBaseUrl/${content.cacheSegment}"
    }

    fun directUrl(baseUrl: String, path: String): String {
        // A base ending in slashes and a path starting with them are joined by a single slash.
        return "${baseUrl.trimEnd('/')}/${path.trimStart('/')}"
    }

    fun trendingParams(offset: Int, apiKey: String? = null): Map<String, Any> {
        return linkedMapOf<String, Any>().apply {
            apiKey?.let { put("api_key", it) }
            put("limit", PAGE_LIMIT)
            put("offset", offset)
            put("rating", RATING)
        }
    }

    fun searchParams(
        query: String,
        offset: Int,
        apiKey: String
    ): Map<String, Any> {
        return linkedMapOf(
            "api_key" to apiKey,
            "q" to query.trim(),
            "limit" to PAGE_LIMIT,
            "offset" to offset,
            "rating" to RATING
        )
    }
}
