package com.vellefen.shared.session.cognito

/** The seam dependent app features use to read the active mobile auth session. */
interface MobileAuthSessionProvider {
    val source: MobileAuthSessionSource
    val allowsRefreshRetryAfterUnauthorized: Boolean
    /**
     * Read by MobileAuthForegroundRefreshHook; false makes it skip the credentials call.
     */
    val refreshesOnForeground: Boolean
    suspend fun credentials(
        appVersion: String,
        nowEpochSeconds: Long,
        forceRefresh: Boolean,
    ): MobileAuthSessionCredentials
    suspend fun logout()
}
