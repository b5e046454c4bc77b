/*
 * Failure carrying its reason; the message is the enum name.
 */
package com.vellefen.shared.session.cognito

class MobileCognitoAuthorizationException(
    val reason: MobileCognitoAuthorizationError,
) : Exception(reason.name)
