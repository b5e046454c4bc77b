/*
 * Enumerates the lifecycle states that a mobile Cognito session can be in.
 */
package com.vellefen.shared.session.cognito

enum class MobileCognitoSessionState {
    SIGNED_OUT,
    AUTHORIZATION_PENDING,
    ESTABLISHING,
    SIGNED_IN,
    REFRESHING,
    SIGNING_OUT,
    TERMINAL_FAILURE
}
