/*
 * Fetches the identity profile with a bearer token and wraps the text in Success. A NOT_AUTHORIZED
 * remote error maps to Unauthorized, and every other MobileCognitoRemoteException is rethrown.
 */
package com.vellefen.shared.session.cognito

internal suspend fun MobileAuthSessionRuntime.fetchProfileJson(
    installed: MobileAuthSessionRuntime.Installation,
    bearerToken: String,
): MobileCognitoAuthenticatedResult<String> = try {
    MobileCognitoAuthenticatedResult.Success(
        installed.backend.fetchIdentityProfile(bearerToken),
    )
} catch (mobileException: MobileCognitoRemoteException) {
    if (mobileException.reason == MobileCognitoRemoteError.NOT_AUTHORIZED) {
        MobileCognitoAuthenticatedResult.Unauthorized
    } else {
        throw mobileException
    }
}
