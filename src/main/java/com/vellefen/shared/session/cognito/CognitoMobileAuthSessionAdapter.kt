/*
 * Exposes the Cognito session coordinator as a MobileAuthSessionProvider, sending every call
 * straight to the coordinator. Calls that yield credentials convert them to integration
 * credentials tagged COGNITO_PASSWORD. Besides the interface members, it offers the browser
 * authorization flow: prepareAuthorization first, then either completeAuthorization with the
 * callback URI or cancelAuthorization. It also offers state inspection and vault restore.
 */
package com.vellefen.shared.session.cognito

import java.net.URI

class CognitoMobileAuthSessionAdapter(
    private val coordinator: MobileCognitoSessionCoordinator
) : MobileAuthSessionProvider {
    override val source: MobileAuthSessionSource = MobileAuthSessionSource.COGNITO_PASSWORD
    override val allowsRefreshRetryAfterUnauthorized: Boolean = true
    override val refreshesOnForeground: Boolean = true

    override suspend fun credentials(
        appVersion: String,
        nowEpochSeconds: Long,
        forceRefresh: Boolean
    ): MobileAuthSessionCredentials =
        coordinator.credentials(appVersion, nowEpochSeconds, forceRefresh).asIntegrationCredentials()

    fun prepareAuthorization(
        nowEpochSeconds: Long,
        randomSource: MobileCognitoRandomSource = MobileCognitoSecureRandomSource()
    ): MobileCognitoAuthorizationAttempt = coordinator.prepareAuthorization(nowEpochSeconds, randomSource)

    fun cancelAuthorization() = coordinator.cancelAuthorization()

    suspend fun completeAuthorization(
        callbackUri: URI,
        appVersion: String,
        nowEpochSeconds: Long
    ): MobileAuthSessionCredentials =
        coordinator.completeAuthorization(callbackUri, appVersion, nowEpochSeconds).asIntegrationCredentials()

    suspend fun <Value> performAuthenticatedRequest(
        appVersion: String,
        nowEpochSeconds: Long,
        operation: suspend (String) -> MobileCognitoAuthenticatedResult<Value>
    ): Value = coordinator.performAuthenticatedRequest(appVersion, nowEpochSeconds, operation)

    fun sessionState(): MobileCognitoSessionState = coordinator.state()

    fun restoreFromVault(): MobileCognitoSessionState = coordinator.restore()

    override suspend fun logout() {
        coordinator.logout()
    }

    /**
     * The qualified this selects the adapter's source property. accessToken is passed on as the
     * bearer token.
     */
    private fun MobileCognitoCredentials.asIntegrationCredentials() = MobileAuthSessionCredentials(
        source = this@CognitoMobileAuthSessionAdapter.source,
        userName = userName,
        bearerAccessToken = accessToken,
        legacyCompatibilityToken = legacyCompatibilityToken
    )
}
