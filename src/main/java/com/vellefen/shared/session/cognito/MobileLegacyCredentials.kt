/*
 * Holds a pair of legacy tokens, at least one of them non-empty, compared field by field and
 * hidden from toString.
 */
package com.vellefen.shared.session.cognito

/**
 * Immutable legacy credentials.
 */
class MobileLegacyCredentials(
    val accessToken: String,
    val authorizationToken: String,
) {
    init {
        // An empty string means the token is absent, and both empty throws
        // IllegalArgumentException.
        require(accessToken.isNotEmpty() || authorizationToken.isNotEmpty()) {
            "At least one legacy credential is required"
        }
    }

    fun matches(other: MobileLegacyCredentials): Boolean =
        accessToken == other.accessToken &&
            authorizationToken == other.authorizationToken

    override fun toString(): String = "MobileLegacyCredentials(tokens=[REDACTED])"
}
