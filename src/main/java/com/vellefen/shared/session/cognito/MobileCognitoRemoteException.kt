/*
 * Carries a MobileCognitoRemoteError, and that error's name alone becomes the exception message.
 */
package com.vellefen.shared.session.cognito

class MobileCognitoRemoteException(
    val reason: MobileCognitoRemoteError,
) : Exception(reason.name)
