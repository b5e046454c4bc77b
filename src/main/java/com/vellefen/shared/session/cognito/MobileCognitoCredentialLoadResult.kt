/*
 * Three outcomes of loading stored credentials: Loaded carries them, Empty and Corrupt carry
 * nothing.
 */
package com.vellefen.shared.session.cognito

sealed interface MobileCognitoCredentialLoadResult {
    class Loaded(
        val credentials: MobileCognitoCredentials,
    ) : MobileCognitoCredentialLoadResult

    data object Empty : MobileCognitoCredentialLoadResult

    data object Corrupt : MobileCognitoCredentialLoadResult
}
