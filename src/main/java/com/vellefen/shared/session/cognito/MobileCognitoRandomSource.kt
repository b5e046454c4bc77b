/*
 * Supplies the requested number of random bytes, or throws MobileCognitoAuthorizationException.
 */
package com.vellefen.shared.session.cognito

interface MobileCognitoRandomSource {
    @Throws(MobileCognitoAuthorizationException::class)
    fun randomBytes(count: Int): ByteArray
}
