/*
 * Masks credentials in log text in three passes: the query string after a URL, the whole value of
 * auth and cookie header lines, then any Bearer token left elsewhere.
 */
package com.vellefen.shared.design.network

import kotlin.text.Regex

internal object CredentialSafeHttpLogSanitizer {
    private val urlWithQuery = Regex("(https?://[^\\s?]+)\\?[^\\s]+")
    /**
     * Without multiline mode, ^ and $ anchor to the whole message, so this matches only when the
     * message is a single header line.
     */
    private val sensitiveHeader =
        Regex(
            "(?i)^(Authorization|Proxy-Authorization|Cookie|Set-Cookie):.*$"
        )
    private val bearerValue =
        Regex("(?i)\\bBearer\\s+[^\\s,;]+")

    fun sanitize(message: String): String =
        message
            .replace(
                urlWithQuery,
                "$1?[REDACTED]"
            )
            .replace(sensitiveHeader) { match ->
                "${match.groupValues[1]}: [REDACTED]"
            }
            .replace(bearerValue, "Bearer [REDACTED]")
}
