/*
 * Presents a legacy login's token suppliers as a MobileAuthSessionProvider that never refreshes.
 * credentials ignores the version, time and forceRefresh arguments. It calls both suppliers on
 * every request and turns null into an empty string, and userName is always null. logout simply
 * runs the handler.
 */
package com.vellefen.shared.session.cognito

class LegacyMobileAuthSessionAdapter(
    override val source: MobileAuthSessionSource,
    private val bearerTokenProvider: () -> String?,
    private val legacyTokenProvider: () -> String?,
    private val logoutHandler: () -> Unit
) : MobileAuthSessionProvider {
    override val allowsRefreshRetryAfterUnauthorized: Boolean = false
    override val refreshesOnForeground: Boolean = false

    /**
     * Any source other than the two legacy ones throws IllegalArgumentException.
     */
    init {
        require(
            source == MobileAuthSessionSource.LEGACY_PASSWORD ||
                source == MobileAuthSessionSource.LEGACY_SOCIAL
        ) { "Legacy adapter cannot identify a Cognito session" }
    }

    override suspend fun credentials(
        appVersion: String,
        nowEpochSeconds: Long,
        forceRefresh: Boolean
    ): MobileAuthSessionCredentials =
        MobileAuthSessionCredentials(
            source = source,
            userName = null,
            bearerAccessToken = bearerTokenProvider().orEmpty(),
            legacyCompatibilityToken = legacyTokenProvider().orEmpty()
        )

    override suspend fun logout() = logoutHandler()
}
