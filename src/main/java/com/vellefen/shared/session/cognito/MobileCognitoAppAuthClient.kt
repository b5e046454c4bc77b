/*
 * Builds AppAuth requests for a PKCE authorization-code login against the configured endpoints and
 * turns token responses into MobileCognitoOAuthTokens. Code exchange and refresh both build a
 * TokenRequest and pass it to perform, which turns AppAuth's callback into a suspending call. The
 * response then goes to normalize, which throws INVALID_RESPONSE for unusable tokens or lifetimes.
 * classify maps AppAuth failures to MobileCognitoRemoteError values. Any ID token is then checked
 * by MobileCognitoJWTValidator, and on exchange it must be present and match the attempt's nonce.
 */
package com.vellefen.shared.session.cognito

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MobileCognitoAppAuthClient(
    private val configuration: MobileCognitoConfiguration,
    private val authorizationService: AuthorizationService,
) : MobileCognitoOAuthTransport {

    /**
     * Carries the attempt's state, nonce and PKCE pair, with the challenge method fixed to S256.
     * exchangeAuthorizationCode rebuilds this same request from the stored attempt, so the attempt
     * passed there must be the one that started the login.
     */
    fun makeAuthorizationRequest(
        attempt: MobileCognitoAuthorizationAttempt,
    ): AuthorizationRequest = AuthorizationRequest.Builder(
        serviceConfiguration(),
        configuration.clientId,
        ResponseTypeValues.CODE,
        Uri.parse(configuration.callbackUri.toString()),
    )
        .setScope("openid")
        .setState(attempt.state)
        .setNonce(attempt.nonce)
        .setCodeVerifier(
            attempt.codeVerifier,
            attempt.codeChallenge,
            "S256",
        )
        .build()

    final override suspend fun exchangeAuthorizationCode(
        authorizationCode: MobileCognitoAuthorizationCode,
        nowEpochSeconds: Long,
    ): MobileCognitoOAuthTokens {
        val authorizationRequest = makeAuthorizationRequest(authorizationCode.attempt)
        // The authorization response is rebuilt locally from the stored attempt and the received
        // code instead of being parsed from a redirect. This lets createTokenExchangeRequest take
        // the code verifier and redirect URI from the rebuilt request.
        val authorizationResponse = AuthorizationResponse.Builder(authorizationRequest)
            .setState(authorizationCode.attempt.state)
            .setAuthorizationCode(authorizationCode.value)
            .build()
        val tokenRequest = authorizationResponse.createTokenExchangeRequest()
        val response = perform(tokenRequest)
        // Both requirement flags are true here, so a response missing either the ID token or the
        // refresh token fails with INVALID_RESPONSE.
        val tokens = normalize(
            response = response,
            requiresIdToken = true,
            requiresRefreshToken = true,
            nowEpochSeconds = nowEpochSeconds,
        )
        // orEmpty never supplies an empty value in practice, because normalize has already thrown
        // if the ID token was null; the nonce must match the one stored in the attempt.
        MobileCognitoJWTValidator.validateIdToken(
            idToken = tokens.idToken.orEmpty(),
            configuration = configuration,
            expectedNonce = authorizationCode.attempt.nonce,
            nowEpochSeconds = nowEpochSeconds,
        )
        return tokens
    }

    final override suspend fun refresh(
        refreshToken: String,
        nowEpochSeconds: Long,
    ): MobileCognitoOAuthTokens {
        // A refresh token that fails isSafeToken is rejected as INVALID_REQUEST before any request
        // is sent.
        if (!isSafeToken(refreshToken)) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)
        }

        val tokenRequest = TokenRequest.Builder(
            serviceConfiguration(),
            configuration.clientId,
        )
            .setGrantType(GrantTypeValues.REFRESH_TOKEN)
            .setRefreshToken(refreshToken)
            .build()
        val response = perform(tokenRequest)
        // A refresh may omit the ID and refresh tokens, but any token it does return must still
        // pass isSafeToken inside normalize.
        val tokens = normalize(
            response = response,
            requiresIdToken = false,
            requiresRefreshToken = false,
            nowEpochSeconds = nowEpochSeconds,
        )
        val idToken = tokens.idToken
        if (idToken != null) {
            // No nonce is expected, because a refresh has no authorization attempt to take one
            // from.
            MobileCognitoJWTValidator.validateIdToken(
                idToken = idToken,
                configuration = configuration,
                expectedNonce = null,
                nowEpochSeconds = nowEpochSeconds,
            )
        }
        return tokens
    }

    /**
     * Suspends until AppAuth calls back. A non-null response resumes the caller; otherwise the
     * exception, possibly null, is mapped by classify and thrown.
     */
    private suspend fun perform(tokenRequest: TokenRequest): TokenResponse =
        suspendCancellableCoroutine { continuation ->
            authorizationService.performTokenRequest(
                tokenRequest,
                object : AuthorizationService.TokenResponseCallback {
                override fun onTokenRequestCompleted(
                    tokenResponse: TokenResponse?,
                    exception: AuthorizationException?,
                ) {
                    // A callback that arrives after the coroutine was cancelled is dropped instead
                    // of resuming it.
                    if (!continuation.isActive) return
                    if (tokenResponse != null) {
                        continuation.resume(tokenResponse)
                    } else {
                        continuation.resumeWithException(classify(exception))
                    }
                }
    },
            )
        }

    private fun normalize(
        response: TokenResponse,
        requiresIdToken: Boolean,
        requiresRefreshToken: Boolean,
        nowEpochSeconds: Long,
    ): MobileCognitoOAuthTokens {
        val accessToken = response.accessToken.orEmpty()
        val idToken = response.idToken
        val refreshToken = response.refreshToken
        // AppAuth reports expiry in milliseconds. A missing value becomes 0, giving a negative
        // lifetime that is rejected. Example: 1_700_003_600_000 ms becomes 1_700_003_600 s; with
        // now at 1_700_000_000 the lifetime is 3600, which passes 0 < 3600 ≤ 86400.
        val expiresAtEpochSeconds = (response.accessTokenExpirationTime ?: 0L) / 1000L
        val lifetimeSeconds = expiresAtEpochSeconds - nowEpochSeconds
        // A null token type fails the case-insensitive Bearer check. The last two clauses check
        // optional tokens even when they are not required, so a malformed extra token still
        // rejects the whole response.
        val validResponse = isSafeToken(accessToken) &&
            response.tokenType.equals("Bearer", ignoreCase = true) &&
            lifetimeSeconds > 0 &&
            lifetimeSeconds <= MAX_ACCESS_TOKEN_LIFETIME_SECONDS &&
            (!requiresIdToken || (idToken != null && isSafeToken(idToken))) &&
            (!requiresRefreshToken || (refreshToken != null && isSafeToken(refreshToken))) &&
            (idToken == null || isSafeToken(idToken)) &&
            (refreshToken == null || isSafeToken(refreshToken))

        if (!validResponse) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_RESPONSE)
        }

        return MobileCognitoOAuthTokens(
            accessToken = accessToken,
            idToken = idToken,
            refreshToken = refreshToken,
            accessTokenExpiresAtEpochSeconds = expiresAtEpochSeconds,
        )
    }

    /**
     * OAuth error strings are checked before AppAuth's general error codes, so the first matching
     * branch wins. A null exception, or any unmatched one, becomes INVALID_RESPONSE.
     */
    private fun classify(exception: AuthorizationException?): MobileCognitoRemoteException {
        val remoteError = when {
            exception?.error == "invalid_grant" -> MobileCognitoRemoteError.INVALID_GRANT
            exception?.error == "invalid_client" || exception?.error == "unauthorized_client" ->
                MobileCognitoRemoteError.NOT_AUTHORIZED
            exception?.code == AuthorizationException.GeneralErrors.NETWORK_ERROR.code ->
                MobileCognitoRemoteError.NETWORK_UNAVAILABLE
            exception?.code == AuthorizationException.GeneralErrors.SERVER_ERROR.code ->
                MobileCognitoRemoteError.TEMPORARILY_UNAVAILABLE
            exception?.code == AuthorizationException.GeneralErrors.ID_TOKEN_PARSING_ERROR.code ||
                exception?.code == AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR.code ->
                MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED
            else -> MobileCognitoRemoteError.INVALID_RESPONSE
        }
        return MobileCognitoRemoteException(remoteError)
    }

    /**
     * Rebuilt on every call from the two configured endpoints, with no discovery document.
     */
    private fun serviceConfiguration(): AuthorizationServiceConfiguration =
        AuthorizationServiceConfiguration(
            Uri.parse(configuration.authorizationEndpoint.toString()),
            Uri.parse(configuration.tokenEndpoint.toString()),
        )

    private companion object {
        // 86,400 seconds; a longer access-token lifetime makes normalize reject the response.
        const val MAX_ACCESS_TOKEN_LIFETIME_SECONDS: Long = 24 * 60 * 60
    }
}
