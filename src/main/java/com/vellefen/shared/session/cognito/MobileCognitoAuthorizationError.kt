/*
 * Reasons an authorization attempt can fail, carried by MobileCognitoAuthorizationException.
 */
package com.vellefen.shared.session.cognito

enum class MobileCognitoAuthorizationError {
    SECURE_RANDOM_UNAVAILABLE,
    NO_PENDING_AUTHORIZATION,
    AUTHORIZATION_EXPIRED,
    INVALID_CALLBACK,
    STATE_MISMATCH,
    AUTHORIZATION_REJECTED,
}
