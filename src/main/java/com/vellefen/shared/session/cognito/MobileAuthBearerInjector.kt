/*
 * Attaches a session's bearer token to an OkHttp request only after the URL passes a strict check:
 * HTTPS, one fixed host on port 443, no user info or fragment, and a plain path under /apiv2. The
 * caller gets a new request built from the original.
 */
package com.vellefen.shared.session.cognito

import okhttp3.HttpUrl
import okhttp3.Request

/** Applies the mobile-auth Bearer only to trusted v2 API endpoints. */
object MobileAuthBearerInjector {
    @Throws(MobileAuthIntegrationException::class)
    fun authorizedRequest(
        request: Request,
        credentials: MobileAuthSessionCredentials,
    ): Request {
        if (!isTrustedApiEndpoint(request.url)) {
            throw MobileAuthIntegrationException(MobileAuthIntegrationError.UNTRUSTED_API_ENDPOINT)
        }
        return request.newBuilder()
            .header("Authorization", "Bearer ${credentials.bearerAccessToken}")
            .build()
    }

    fun isTrustedApiEndpoint(url: HttpUrl?): Boolean {
        if (url == null || url.scheme != "https") return false
        if (url.host != "www.photoeditor.example" || url.port != 443) return false
        if (url.username.isNotEmpty() || url.password.isNotEmpty() || url.fragment != null) return false

        val path = url.encodedPath
        // Rejecting percent escapes and empty segments keeps the prefix test literal, so
        // /apiv2/%2E%2E/x or /apiv2//x fails.
        if (path.contains('%') || path.contains("//")) return false
        url.pathSegments.forEach { if (it == "." || it == "..") return false }
        return path == "/apiv2" || path.startsWith("/apiv2/")
    }
}
