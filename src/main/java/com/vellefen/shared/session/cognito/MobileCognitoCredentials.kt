/*
 * Holds the tokens and expiry times from a completed login. The `init` block validates every
 * field, so an instance with a blank token, a non-positive expiry or an unsafe user name cannot be
 * constructed. `accessTokenNeedsRefresh` decides when the access token is due for a refresh, and
 * `toString` hides all values.
 */
package com.vellefen.shared.session.cognito

/** Authorization material retained after the Cognito login flow completes. */
class MobileCognitoCredentials(
    val userName: String,
    val accessToken: String,
    val idToken: String,
    val refreshToken: String,
    val legacyCompatibilityToken: String,
    val accessTokenExpiresAtEpochSeconds: Long,
    val legacyTokenExpiresAtEpochSeconds: Long,
) {
    init {
        // See `isSafeUserName`: the name must be non-empty, at most 512 UTF-8 bytes, and free of
        // ISO control characters.
        require(isSafeUserName(userName)) { "Invalid Cognito identity" }
        require(accessToken.isNotBlank()) { "Missing Cognito access token" }
        require(idToken.isNotBlank()) { "Missing Cognito ID token" }
        require(refreshToken.isNotBlank()) { "Missing Cognito refresh token" }
        require(legacyCompatibilityToken.isNotBlank()) { "Missing compatibility token" }
        // Zero is rejected, which is the value the vault substitutes for a missing expiry.
        require(accessTokenExpiresAtEpochSeconds > 0L) { "Invalid Cognito token expiry" }
        require(legacyTokenExpiresAtEpochSeconds > 0L) { "Invalid compatibility-token expiry" }
    }

    fun accessTokenNeedsRefresh(
        nowEpochSeconds: Long,
        refreshSkewSeconds: Long = DEFAULT_REFRESH_SKEW_SECONDS,
    ): Boolean {
        require(refreshSkewSeconds >= 0L) { "Refresh skew cannot be negative" }
        // The token counts as due once now plus the skew reaches the expiry. For example, with
        // expiry 1000, now 880 and skew 120, 1000 <= 1000 is true.
        return accessTokenExpiresAtEpochSeconds <= nowEpochSeconds + refreshSkewSeconds
    }

    /**
     * Prints placeholders only, so logging an instance does not reveal token or identity values.
     */
    override fun toString(): String =
        "MobileCognitoCredentials(identity=[REDACTED], tokens=[REDACTED], expiries=classified)"

    companion object {
        const val DEFAULT_REFRESH_SKEW_SECONDS: Long = 120L

        /**
         * The limit is on encoded bytes, not characters: "é" takes 2 bytes, so 256 of them already
         * reach 512.
         */
        internal fun isSafeUserName(value: String): Boolean =
            value.isNotEmpty() &&
                value.toByteArray(Charsets.UTF_8).size <= 512 &&
                value.none(Char::isISOControl)
    }
}
