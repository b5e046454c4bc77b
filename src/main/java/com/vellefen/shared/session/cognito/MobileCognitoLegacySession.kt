/*
 * Holds a legacy session token, and its toString hides the token and user name so that logging the
 * object reveals neither.
 */
package com.vellefen.shared.session.cognito

class MobileCognitoLegacySession(
    val token: String,
    val expiresAtEpochSeconds: Long,
    val userName: String,
) {
    override fun toString(): String = "MobileCognitoLegacySession(token=[REDACTED], identity=[REDACTED])"
}
