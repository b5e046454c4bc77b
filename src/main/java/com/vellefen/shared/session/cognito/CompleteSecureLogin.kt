/*
 * Handles the AppAuth redirect under operationMutex. It reads the adapter stored by
 * beginSecureLogin, checks the returned code and state, and rebuilds the callback URI from them.
 * The adapter exchanges that URI for credentials, then a profile is loaded and PZAppData is
 * hydrated. Each result is reported as a SecureLoginOutcome value.
 */
package com.vellefen.shared.session.cognito

import android.content.Intent
import com.vellefen.shared.PZAppData
import com.vellefen.shared.session.cognito.MobileAuthSessionRuntime.SecureLoginOutcome
import kotlinx.coroutines.sync.withLock
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

/** Exchanges the received authorization code and state for credentials and hydrates the app session. */
internal suspend fun MobileAuthSessionRuntime.completeSecureLogin(result: Intent?): SecureLoginOutcome {
    val activeInstallation = installation ?: return SecureLoginOutcome.UNAVAILABLE
    return operationMutex.withLock {
        // With no adapter stored on the installation there is no attempt to complete.
        val adapter = activeInstallation.adapter ?: return SecureLoginOutcome.UNAVAILABLE
        val error = result?.let { AuthorizationException.fromIntent(it) }
        val response = result?.let { AuthorizationResponse.fromIntent(it) }
        val code = response?.authorizationCode
        val state = response?.state
        // A null intent gives no error and no response, so it lands here. Missing data with no
        // error, or a user cancel, counts as CANCELLED. Any other AppAuth error counts as FAILED.
        if (error != null || code.isNullOrEmpty() || state.isNullOrEmpty()) {
            adapter.cancelAuthorization()
            return if (
                error == null ||
                    error.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code
            ) {
                SecureLoginOutcome.CANCELLED
            } else {
                SecureLoginOutcome.FAILED
            }
        }
        // Appends code and state to the configured callback, so a callback without a query becomes
        // callback?code=abc&state=xyz for completeAuthorization.
        val callback =
            java.net.URI(
                android.net.Uri.parse(activeInstallation.configuration.callbackUri.toString())
                    .buildUpon()
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("state", state)
                    .build()
                    .toString(),
            )
        val credentials =
            try {
                adapter.completeAuthorization(
                    callbackUri = callback,
                    appVersion = activeInstallation.appVersion(),
                    nowEpochSeconds = nowEpochSeconds(),
                )
            } catch (_: Exception) {
                return SecureLoginOutcome.FAILED
            }
        val userInfo = fetchProfileOrMinimal(
            activeInstallation,
            adapter,
            credentials.userName,
        )
        // With no profile, the freshly exchanged session is cleared with revoke = true and the
        // login fails.
        if (userInfo == null) {
            clearCognitoBoundaryLocked(activeInstallation, revoke = true)
            SecureLoginOutcome.FAILED
        } else {
            // The app session is filled only after both the exchange and the profile succeed; a
            // null userName becomes an empty string.
            PZAppData.hydrateCognitoCompatibilitySession(
                sessionToken = credentials.legacyCompatibilityToken,
                userInfo = userInfo,
                userName = credentials.userName.orEmpty(),
            )
            SecureLoginOutcome.SUCCESS
        }
    }
}
