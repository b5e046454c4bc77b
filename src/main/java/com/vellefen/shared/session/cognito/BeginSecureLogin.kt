/*
 * Builds a fresh Cognito password-login adapter and turns its prepared attempt into an AppAuth
 * authorization intent, returning null when any step is unavailable or throws. The locked part
 * runs under operationMutex, which completeSecureLogin also takes, and the adapter is left on the
 * installation so that call can finish the exchange.
 */
package com.vellefen.shared.session.cognito

import android.content.Intent
import com.vellefen.shared.PZAppData
import com.vellefen.shared.helpers.PZAppConfig
import kotlinx.coroutines.sync.withLock

/**
 * Prepares the AppAuth authorization request for Username and Password and
 * returns the intent that starts it, or null when secure login cannot start.
 */
internal suspend fun MobileAuthSessionRuntime.beginSecureLogin(): Intent? {
    val activeInstallation = installation ?: return null
    if (!isSecureLoginAvailable) {
        return null
    }
    return operationMutex.withLock {
        // There is nothing to start while a Cognito password session is still logged in.
        if (MobileAuthSessionSourceMarker.isCognitoPasswordSession() && PZAppData.isLoggedIn()) {
            return null
        }
        // Cancels any earlier pending attempt before its adapter is replaced.
        activeInstallation.adapter?.cancelAuthorization()
        val adapter =
            try {
                AndroidLegacyCredentialMigrationFactory.makeReleaseCognitoSession(
                    context = activeInstallation.application,
                    androidPlayPackageName = activeInstallation.application.packageName,
                    isRemoteAuthEnabled = PZAppConfig.isMobileCognitoPasswordAndroidRemoteEnabled,
                    configuration = activeInstallation.configuration,
                    backend = activeInstallation.backend,
                    vault = activeInstallation.vault,
                )
            } catch (_: Exception) {
                null
            } ?: return null
        activeInstallation.adapter = adapter
        try {
            val attempt = adapter.prepareAuthorization(nowEpochSeconds())
            val request = activeInstallation.oauthClient.makeAuthorizationRequest(attempt)
            activeInstallation.authorizationService.getAuthorizationRequestIntent(request)
        } catch (_: Exception) {
            // If the intent cannot be built, the prepared attempt is cancelled and the result is
            // null.
            adapter.cancelAuthorization()
            null
        }
    }
}
