/*
 * Holds the tokens a session hands out. Construction throws NO_SESSION when the bearer token is
 * blank, and toString hides the identity and tokens.
 */
package com.vellefen.shared.session.cognito

class MobileAuthSessionCredentials(
    val source: MobileAuthSessionSource,
    val userName: String?,
    val bearerAccessToken: String,
    val legacyCompatibilityToken: String,
) {
    init {
        if (bearerAccessToken.isBlank()) {
            throw MobileAuthIntegrationException(MobileAuthIntegrationError.NO_SESSION)
        }
    }

    override fun toString(): String =
        "MobileAuthSessionCredentials(source=$source, identity=[REDACTED], tokens=[REDACTED])"
}
