/*
 * Models the result of reading a stored credential record: nothing stored, an unreadable record,
 * or loaded credentials.
 */
package com.vellefen.shared.session.cognito

sealed interface MobileLegacyCredentialLoadResult {
    data object Empty : MobileLegacyCredentialLoadResult
    data object Corrupt : MobileLegacyCredentialLoadResult
    class Loaded(
        val credentials: MobileLegacyCredentials
    ) : MobileLegacyCredentialLoadResult
}
