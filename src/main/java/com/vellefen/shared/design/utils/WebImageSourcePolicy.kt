/*
 * Chooses which page URL and host to record for a web image: a valid page URL wins; otherwise only
 * the image URL's host is kept.
 */
package com.vellefen.shared.design.utils

import java.net.URI

object WebImageSourcePolicy {

    data class Source(
        val pageUrl: String?,
        val host: String?
    )

    fun source(pageUrl: String?, imageUrl: String): Source {
        val safePageUrl = safeWebUri(pageUrl)
        if (safePageUrl != null) {
            return Source(
                pageUrl = safePageUrl.toString(),
                host = safePageUrl.host
            )
        }

        val safeImageUrl = safeWebUri(imageUrl)
        /**
         * The image URL never supplies pageUrl; if it also fails validation, both fields are null.
         */
        return Source(
            pageUrl = null,
            host = safeImageUrl?.host
        )
    }

    private fun safeWebUri(value: String?): URI? {
        if (value.isNullOrBlank()) return null
        return try {
            URI(value.trim())
                .takeIf { uri ->
                    uri.scheme?.lowercase() in setOf("https", "http") &&
                        !uri.host.isNullOrBlank() &&
                        uri.rawUserInfo == null
                }
        } catch (_: Exception) {
            // Unparseable input, such as a string with spaces inside, gives null rather than
            // throwing.
            null
        }
    }
}
