/*
 * Holds the fixed client ID, endpoints and scope for the mobile sign-in flow, and builds the
 * parameters for the authorization request. The constructor is private, so production is the only
 * way to get an instance. The init block rejects any endpoint that is not an HTTPS URI with a host
 * and no user info, query or fragment, and any scope set other than openid alone.
 * authorizationRequestParameters checks the state, nonce and PKCE challenge before putting them
 * next to the client ID and callback URI.
 */
package com.vellefen.shared.session.cognito

import java.net.URI

class MobileCognitoConfiguration private constructor(
    val clientId: String,
    val issuer: URI,
    val authorizationEndpoint: URI,
    val tokenEndpoint: URI,
    val revocationEndpoint: URI,
    val logoutEndpoint: URI,
    val callbackUri: URI,
    val logoutReturnUri: URI,
    val identityCanaryEndpoint: URI,
    val legacyBridgeEndpoint: URI,
    val scopes: Set<String>,
) {
    init {
        require(clientId.matches(CLIENT_ID_PATTERN)) { "Invalid Cognito public client ID" }
        listOf(
            issuer,
            authorizationEndpoint,
            tokenEndpoint,
            revocationEndpoint,
            logoutEndpoint,
            callbackUri,
            logoutReturnUri,
            identityCanaryEndpoint,
            legacyBridgeEndpoint,
        )
            .forEach(::requireSafeHttpsEndpoint)
        // Scopes must equal exactly {openid}; an extra scope or an empty set fails.
        require(scopes == setOf(OPENID_SCOPE)) { "Only the required OIDC scope is allowed" }
    }

    fun authorizationRequestParameters(
        state: String,
        nonce: String,
        codeChallenge: String,
    ): Map<String, String> {
        requireBase64UrlValue(state, minimumLength = 16, label = "OAuth state")
        requireBase64UrlValue(nonce, minimumLength = 16, label = "OIDC nonce")
        // A 32-byte SHA-256 digest encodes to 43 unpadded base64url characters, which is why the
        // challenge has a higher minimum than state and nonce.
        requireBase64UrlValue(codeChallenge, minimumLength = 43, label = "PKCE code challenge")
        return mapOf(
            "client_id" to clientId,
            "code_challenge" to codeChallenge,
            "code_challenge_method" to "S256",
            "nonce" to nonce,
            "redirect_uri" to callbackUri.toString(),
            "response_type" to "code",
            "scope" to OPENID_SCOPE,
            "state" to state,
        )
    }

    companion object {
        const val PRODUCTION_CLIENT_ID = "YOUR_COGNITO_CLIENT_ID"
        const val OPENID_SCOPE = "openid"
        private val CLIENT_ID_PATTERN = Regex("[A-Za-z0-9_+]{1,128}")
        private val BASE64_URL_VALUE_PATTERN = Regex("[A-Za-z0-9_-]+")

        /**
         * Only PRODUCTION_CLIENT_ID is accepted; any other ID throws IllegalArgumentException
         * before any URI is built.
         */
        fun production(clientId: String = PRODUCTION_CLIENT_ID): MobileCognitoConfiguration {
            require(clientId == PRODUCTION_CLIENT_ID) {
                "Production configuration requires the reviewed Android client ID"
            }
            return MobileCognitoConfiguration(
                clientId = clientId,
                issuer =
                    URI(
                        "https://cognito-idp.us-west-1.amazonaws.com/us-west-1_YOUR_USER_POOL_ID",
                    ),
                authorizationEndpoint = URI("https://auth.photoapp.example/oauth2/authorize"),
                tokenEndpoint = URI("https://auth.photoapp.example/oauth2/token"),
                revocationEndpoint = URI("https://auth.photoapp.example/oauth2/revoke"),
                logoutEndpoint = URI("https://auth.photoapp.example/logout"),
                callbackUri = URI("https://www.photoapp.example/mobile/auth/callback/android"),
                logoutReturnUri = URI("https://www.photoapp.example/mobile/auth/logout/android"),
                identityCanaryEndpoint = URI("https://www.photoapp.example/apiv2/user/me"),
                legacyBridgeEndpoint = URI("https://api.photoapp.example/mobile/auth/legacy-token"),
                scopes = setOf(OPENID_SCOPE),
            )
        }

        private fun requireSafeHttpsEndpoint(uri: URI) {
            require(uri.scheme == "https") { "Cognito endpoints must use HTTPS" }
            // Opaque URIs and URIs whose authority cannot be parsed as a server have a null host
            // and fail here.
            require(!uri.host.isNullOrBlank()) { "Cognito endpoints require a host" }
            require(uri.userInfo == null) { "Cognito endpoints cannot contain user info" }
            require(uri.query == null) { "Cognito endpoints cannot contain a query" }
            require(uri.fragment == null) { "Cognito endpoints cannot contain a fragment" }
        }

        private fun requireBase64UrlValue(
            value: String,
            minimumLength: Int,
            label: String,
        ) {
            // Allowed lengths run from the given minimum up to 128, so a 43-character challenge
            // passes and a 129-character one fails even if its characters are valid.
            require(value.length in minimumLength..128 && value.matches(BASE64_URL_VALUE_PATTERN)) {
                "$label must be an unpadded base64url value"
            }
        }
    }
}
