/*
 * Holds a token set whose toString reveals no token or expiry, and the ID and refresh tokens may
 * be null.
 */
package com.vellefen.shared.session.cognito

class MobileCognitoOAuthTokens(
    val accessToken: String,
    val idToken: String?,
    val refreshToken: String?,
    val accessTokenExpiresAtEpochSeconds: Long,
) {
    override fun toString(): String = "MobileCognitoOAuthTokens(tokens=[REDACTED], expiry=classified)"
}
