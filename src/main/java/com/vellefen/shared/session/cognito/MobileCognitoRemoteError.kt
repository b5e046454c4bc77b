/*
 * Lists the failure reasons for remote Cognito calls and token checks, split by whether a refresh
 * failure is terminal.
 */
package com.vellefen.shared.session.cognito

enum class MobileCognitoRemoteError {
    NETWORK_UNAVAILABLE,
    INVALID_REQUEST,
    INVALID_RESPONSE,
    RESPONSE_TOO_LARGE,
    NOT_AUTHORIZED,
    TEMPORARILY_UNAVAILABLE,
    INVALID_GRANT,
    TOKEN_VALIDATION_FAILED,
    IDENTITY_MISMATCH,
    ;

    /**
     * The when has no else branch, so a new constant will not compile until it is sorted into the
     * true or false group.
     */
    fun isTerminalRefreshFailure(): Boolean = when (this) {
        INVALID_GRANT,
        TOKEN_VALIDATION_FAILED,
        IDENTITY_MISMATCH,
        NOT_AUTHORIZED,
        -> true
        NETWORK_UNAVAILABLE,
        INVALID_REQUEST,
        INVALID_RESPONSE,
        RESPONSE_TOO_LARGE,
        TEMPORARILY_UNAVAILABLE,
        -> false
    }
}
