/*
 * Lists the possible results of a logout, from server revocation to a secure-store failure.
 */
package com.vellefen.shared.session.cognito

enum class MobileCognitoLogoutOutcome {
    REVOKED_AND_CLEARED,
    CLEARED_LOCALLY,
    SECURE_STORE_FAILURE,
}
