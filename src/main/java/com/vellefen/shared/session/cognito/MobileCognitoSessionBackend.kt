/*
 * Extends the OAuth transport with identity, legacy-session and revocation calls;
 * fetchIdentityProfile is optional and fails with INVALID_REQUEST unless an implementation
 * overrides it.
 */
package com.vellefen.shared.session.cognito

interface MobileCognitoSessionBackend : MobileCognitoOAuthTransport {
    suspend fun validateIdentity(accessToken: String): String

    suspend fun exchangeLegacySession(
        accessToken: String,
        appVersion: String,
        nowEpochSeconds: Long,
    ): MobileCognitoLegacySession

    suspend fun fetchIdentityProfile(accessToken: String): String =
        throw MobileCognitoRemoteException(MobileCognitoRemoteError.INVALID_REQUEST)

    suspend fun revoke(refreshToken: String)
}
