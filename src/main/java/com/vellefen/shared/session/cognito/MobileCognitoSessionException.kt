/*
 * Wraps a session failure reason and uses the reason's enum name as the exception message.
 */
package com.vellefen.shared.session.cognito

class MobileCognitoSessionException(
    val reason: MobileCognitoSessionError
) : Exception(reason.name)
