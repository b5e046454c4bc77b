/*
 * Declares suspending calls that trade an authorization code or a refresh token for a new token
 * set, with the current time supplied by the caller.
 */
package com.vellefen.shared.session.cognito

interface MobileCognitoOAuthTransport {
    suspend fun exchangeAuthorizationCode(
        authorizationCode: MobileCognitoAuthorizationCode,
        nowEpochSeconds: Long,
    ): MobileCognitoOAuthTokens

    suspend fun refresh(
        refreshToken: String,
        nowEpochSeconds: Long,
    ): MobileCognitoOAuthTokens
}
