/*
 * Supplies random bytes from SecureRandom and reports a count of zero or less, or any runtime
 * failure, as a SECURE_RANDOM_UNAVAILABLE authorization exception, so callers only have to handle
 * one kind of error.
 */
package com.vellefen.shared.session.cognito

import java.security.SecureRandom

class MobileCognitoSecureRandomSource(
    private val secureRandom: SecureRandom = SecureRandom(),
) : MobileCognitoRandomSource {
    override fun randomBytes(count: Int): ByteArray {
        if (count <= 0) throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.SECURE_RANDOM_UNAVAILABLE)
        return try {
            ByteArray(count).also(secureRandom::nextBytes)
        } catch (_: RuntimeException) {
            throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.SECURE_RANDOM_UNAVAILABLE)
        }
    }
}
