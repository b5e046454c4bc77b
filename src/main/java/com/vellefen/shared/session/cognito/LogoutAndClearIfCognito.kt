package com.vellefen.shared.session.cognito

import kotlinx.coroutines.sync.withLock

/**
 * Clears the Cognito session boundary when the current session came from
 * Cognito password login; returns whether it was cleared.
 */
internal suspend fun MobileAuthSessionRuntime.logoutAndClearIfCognito(): Boolean {
    val activeInstallation = installation ?: return false
    return operationMutex.withLock {
        // Sessions from other sources are left untouched and report false.
        if (!MobileAuthSessionSourceMarker.isCognitoPasswordSession()) {
            return false
        }
        // Runs under the mutex so clearing cannot interleave with a login being started or
        // completed.
        clearCognitoBoundaryLocked(activeInstallation, revoke = true)
        true
    }
}
