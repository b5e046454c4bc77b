/*
 * Decides whether the stored session has expired by running checks in order and returning at the
 * first decisive one. The order is the SessionManager expiry flag, the Cognito startup restore
 * result, the local login and token state, and finally a getUserMe call. True means expired. False
 * covers logged-out users, a missing token and any server status other than SESSION_EXPIRED.
 */
package com.vellefen.pizap

import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.SessionManager
import com.vellefen.shared.design.repository.PizapRepository
import com.vellefen.shared.session.cognito.MobileAuthSessionRuntime
import javax.inject.Inject

/**
 * Checks at startup whether the stored session has expired; returns true when it has.
 */
class PizapStartupSessionValidator @Inject constructor(
    private val repository: PizapRepository,
) {
    suspend fun validateStoredSession(): Boolean {
        if (SessionManager.isSessionExpired()) {
            return true
        }
        // Only TERMINAL_CLEARED settles expiry here; every other outcome falls through to the
        // local checks.
        when (MobileAuthSessionRuntime.restoreAtStartup()) {
            MobileAuthSessionRuntime.StartupRestoreOutcome.TERMINAL_CLEARED -> return true
            MobileAuthSessionRuntime.StartupRestoreOutcome.TRANSIENT_KEPT,
            MobileAuthSessionRuntime.StartupRestoreOutcome.RESTORED,
            MobileAuthSessionRuntime.StartupRestoreOutcome.NO_COGNITO_SESSION,
            MobileAuthSessionRuntime.StartupRestoreOutcome.UNAVAILABLE -> {
                if (!PZAppData.isLoggedIn()) {
                    return false
                }
                if (PZAppData.userAuthorizationToken.isEmpty()) {
                    val tokenResult = PZAppData.ensureUserAuthorizationToken(repository)
                    if (tokenResult?.status == ApiStatus.SESSION_EXPIRED) {
                        return true
                    }
                }
            }
        }
        // Read again after the possible fetch above. If it is still empty, the fetch ended without
        // a token and without SESSION_EXPIRED, which counts as not expired.
        val token = PZAppData.userAuthorizationToken
        if (token.isEmpty()) {
            return false
        }
        return repository.getUserMe(token).status == ApiStatus.SESSION_EXPIRED
    }
}
