/*
 * Lists the reasons a mobile Cognito session can fail, as carried by
 * MobileCognitoSessionException.
 */
package com.vellefen.shared.session.cognito

enum class MobileCognitoSessionError {
    NO_SESSION,
    CORRUPT_CREDENTIAL_RECORD,
    INVALID_TOKEN_SET,
    IDENTITY_MISMATCH,
    UNAUTHORIZED_AFTER_REFRESH,
    SECURE_STORE_FAILURE
}
