/*
 * Session origins stored as strings; fromStoredValue maps a string back and returns null for null
 * or unknown input.
 */
package com.vellefen.shared.session.cognito

enum class MobileAuthPersistedSessionSource(val storedValue: String) {
    SIGNED_OUT("signedOut.v1"),
    LEGACY_PASSWORD("legacyPassword.v1"),
    LEGACY_SOCIAL("legacySocial.v1"),
    COGNITO_PASSWORD("cognitoPassword.v1");

    companion object {
        fun fromStoredValue(value: String?): MobileAuthPersistedSessionSource? =
            entries.firstOrNull { it.storedValue == value }
    }
}
