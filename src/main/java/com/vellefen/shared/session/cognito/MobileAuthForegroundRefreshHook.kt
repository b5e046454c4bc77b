/*
 * When the session opts into foreground refresh, this fetches its credentials without forcing a
 * refresh, so the provider can renew them. The credentials themselves are dropped, and any
 * exception reaches the caller.
 */
package com.vellefen.shared.session.cognito

class MobileAuthForegroundRefreshHook(
    private val session: MobileAuthSessionProvider,
) {
    suspend fun refreshIfNeeded(
        appVersion: String,
        nowEpochSeconds: Long,
    ): MobileAuthForegroundRefreshOutcome {
        if (!session.refreshesOnForeground) return MobileAuthForegroundRefreshOutcome.NOT_REQUIRED
        session.credentials(
            appVersion = appVersion,
            nowEpochSeconds = nowEpochSeconds,
            forceRefresh = false,
        )
        return MobileAuthForegroundRefreshOutcome.SESSION_READY
    }
}
