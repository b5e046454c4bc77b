/*
 * Builds the hosted logout URI from the configuration. The return URI is URL-encoded and appended
 * as the `logout_uri` parameter after `client_id`. The result is accepted only if it uses https
 * and points at the same host as the logout endpoint.
 */
package com.vellefen.shared.session.cognito

import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder

object MobileCognitoHostedLogout {
    @Throws(MobileCognitoRemoteException::class, URISyntaxException::class)
    fun logoutUri(configuration: MobileCognitoConfiguration): URI {
        val encodedReturn = try {
            // The return URI is encoded so that its own `?` and `&` cannot split the outer query.
            // An unsupported-charset failure is mapped to `INVALID_REQUEST`.
            URLEncoder.encode(configuration.logoutReturnUri.toString(), Charsets.UTF_8.name())
        } catch (_: UnsupportedEncodingException) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)
        }
        val uri =
            URI("${configuration.logoutEndpoint}?client_id=${configuration.clientId}&logout_uri=$encodedReturn")
        // This throws `IllegalArgumentException` when the endpoint is not https or the assembled
        // URI's host differs from the endpoint's.
        require(uri.scheme == "https" && uri.host == configuration.logoutEndpoint.host) {
            "Hosted logout must target the trusted Cognito domain"
        }
        return uri
    }
}
