/*
 * Implements the session backend by passing authorization-code exchange and refresh straight to
 * the injected OAuth transport and making its own HTTP calls for identity lookup, legacy-session
 * exchange and token revocation. Each of the four HTTP calls first checks the shape of its token
 * and then sends the request through the injected client. Those responses must come from the
 * requested URL, be no larger than 1 MiB and have status 200, or a MobileCognitoRemoteException
 * with a classified error is thrown. JSON fields are read through lenient helpers that return an
 * empty string or zero for missing or wrongly typed values, so the safety checks that follow
 * reject them.
 */
package com.vellefen.shared.session.cognito

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class MobileCognitoRemoteService(
    private val configuration: MobileCognitoConfiguration,
    private val oauthTransport: MobileCognitoOAuthTransport,
    private val httpClient: MobileCognitoHttpClient = MobileCognitoOkHttpClient(),
    private val gson: Gson = Gson(),
) : MobileCognitoSessionBackend {
    override suspend fun exchangeAuthorizationCode(
        authorizationCode: MobileCognitoAuthorizationCode,
        nowEpochSeconds: Long,
    ): MobileCognitoOAuthTokens = oauthTransport.exchangeAuthorizationCode(authorizationCode, nowEpochSeconds)

    override suspend fun refresh(refreshToken: String, nowEpochSeconds: Long): MobileCognitoOAuthTokens {
        return oauthTransport.refresh(refreshToken, nowEpochSeconds)
    }

    /**
     * Returns only the UserName string from the identity endpoint, and only if
     * MobileCognitoCredentials.isSafeUserName accepts it; a missing or non-string UserName reaches
     * that check as an empty string.
     */
    override suspend fun validateIdentity(accessToken: String): String {
        if (!accessToken.isSafeToken()) throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)
        val request = MobileCognitoHttpRequest(
            method = "GET",
            url = configuration.identityCanaryEndpoint,
            headers = bearerHeaders(accessToken),
        )
        val json = successfulJson(request)
        val userName = json.safeString("UserName")
        if (!MobileCognitoCredentials.isSafeUserName(userName)) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_RESPONSE)
        }
        return userName
    }

    /**
     * Sends the same request and applies the same UserName check as validateIdentity, but returns
     * the whole response object serialized again by Gson instead of just the name.
     */
    override suspend fun fetchIdentityProfile(accessToken: String): String {
        if (!accessToken.isSafeToken()) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)
        }
        val request = MobileCognitoHttpRequest(
            method = "GET",
            url = configuration.identityCanaryEndpoint,
            headers = bearerHeaders(accessToken),
        )
        val json = successfulJson(request)
        val userName = json.safeString("UserName")
        if (!MobileCognitoCredentials.isSafeUserName(userName)) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_RESPONSE)
        }
        return json.toString()
    }

    override suspend fun exchangeLegacySession(
        accessToken: String,
        appVersion: String,
        nowEpochSeconds: Long,
    ): MobileCognitoLegacySession {
        // The version pattern allows 1 to 40 characters from letters, digits and . _ ( ) + -, so
        // 4.2.1(310) passes, while a value with a space or slash is rejected before it can become
        // a header.
        if (!accessToken.isSafeToken() || !APP_VERSION_PATTERN.matches(appVersion)) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)
        }
        val request = MobileCognitoHttpRequest(
            method = "POST",
            url = configuration.legacyBridgeEndpoint,
            headers = bearerHeaders(accessToken) + mapOf(
                "X-Pizap-Platform" to "android",
                "X-Pizap-App-Version" to appVersion,
            ),
        )
        val json = successfulJson(request)
        val userName = json.safeString("UserName")
        val token = json.getAsJsonObject("Token")
        // A missing Token object leaves the token empty and the lifetime zero, and the check below
        // rejects both.
        val legacyAccessToken = token?.safeString("access_token").orEmpty()
        val expiresInSeconds = token?.safeLong("expires_in") ?: 0L
        // The lifetime must be between 1 second and 24 hours. For example, expires_in 3600 with
        // now 1000 gives an expiry of 4600 epoch seconds, while 0, negative values or 86401 fail.
        if (
            !MobileCognitoCredentials.isSafeUserName(userName) ||
            !legacyAccessToken.isSafeToken() ||
            expiresInSeconds !in 1..MAX_TOKEN_LIFETIME_SECONDS
        ) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_RESPONSE)
        }
        return MobileCognitoLegacySession(legacyAccessToken, nowEpochSeconds + expiresInSeconds, userName)
    }

    override suspend fun revoke(refreshToken: String) {
        if (!refreshToken.isSafeToken()) throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)
        // Revocation sends the refresh token in a form body together with the client id and no
        // Authorization header; the body of a 200 response is never parsed.
        val form = mapOf("client_id" to configuration.clientId, "token" to refreshToken)
        val request = MobileCognitoHttpRequest(
            method = "POST",
            url = configuration.revocationEndpoint,
            headers = mapOf(
                "Accept" to "application/json",
                "Cache-Control" to "no-store",
            ),
            formBody = form,
        )
        val response = httpClient.execute(request)
        request.requireSameResponseTarget(response)
        if (response.body.size > MAX_RESPONSE_BYTES) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.RESPONSE_TOO_LARGE)
        }
        // Success returns nothing; any other status becomes an exception through classify.
        if (response.statusCode != 200) throw response.statusCode.classify()
    }

    /**
     * The order matters. The target and size checks run before the status check, so a redirected
     * or oversized error response reports that problem and not its status. Gson returns null for
     * an empty body, and this is turned into an exception so that it ends up as INVALID_RESPONSE,
     * the same as malformed JSON or a top-level value that is not an object.
     */
    private suspend fun successfulJson(request: MobileCognitoHttpRequest): JsonObject {
        val response = httpClient.execute(request)
        request.requireSameResponseTarget(response)
        if (response.body.size > MAX_RESPONSE_BYTES) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.RESPONSE_TOO_LARGE)
        }
        if (response.statusCode != 200) throw response.statusCode.classify()
        return try {
            gson.fromJson(response.body.decodeToString(), JsonObject::class.java)
                ?: throw IllegalArgumentException()
        } catch (_: RuntimeException) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_RESPONSE)
        }
    }

    // Rejects responses that were served from a different URL than requested (e.g. after a redirect).
    private fun MobileCognitoHttpRequest.requireSameResponseTarget(response: MobileCognitoHttpResponse) {
        if (url != response.finalUrl) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_RESPONSE)
        }
    }

    /**
     * Redirects and every other 4xx code except 401, 403 and 429 fall into INVALID_RESPONSE; for
     * example, 404 gives INVALID_RESPONSE and 503 gives TEMPORARILY_UNAVAILABLE.
     */
    private fun Int.classify(): MobileCognitoRemoteException {
        val error = when (this) {
            401, 403 -> MobileCognitoRemoteError.NOT_AUTHORIZED
            429, in 500..599 -> MobileCognitoRemoteError.TEMPORARILY_UNAVAILABLE
            else -> MobileCognitoRemoteError.INVALID_RESPONSE
        }
        return MobileCognitoRemoteException(error)
    }

    /**
     * Cache-Control: no-store asks caches not to store the request or its response.
     */
    private fun bearerHeaders(accessToken: String): Map<String, String> = mapOf(
        "Accept" to "application/json",
        "Authorization" to "Bearer $accessToken",
        "Cache-Control" to "no-store",
    )

    /**
     * Numbers, booleans, JSON null and nested values all give an empty string instead of being
     * converted to text.
     */
    private fun JsonObject.safeString(name: String): String {
        val value = get(name)
        return if (value != null && value.isJsonPrimitive && value.asJsonPrimitive.isString) value.asString else ""
    }

    private fun JsonObject.safeLong(name: String): Long {
        val primitive = get(name)
        // Only JSON numbers count, so a quoted "3600" gives 0, and any failure inside asLong also
        // gives 0; callers treat 0 as invalid.
        if (primitive == null || !primitive.isJsonPrimitive || !primitive.asJsonPrimitive.isNumber) return 0
        return runCatching { primitive.asLong }.getOrDefault(0)
    }

    private companion object {
        /**
         * The cap applies to the raw response bytes and is checked before the body is decoded.
         */
        const val MAX_RESPONSE_BYTES = 1024 * 1024
        const val MAX_TOKEN_LIFETIME_SECONDS = 24 * 60 * 60L
        val APP_VERSION_PATTERN = Regex("[A-Za-z0-9._()+-]{1,40}")
    }
}
