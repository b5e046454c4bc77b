/*
 * Generates the random state, nonce and PKCE code verifier for one authorization attempt. It
 * derives the S256 challenge as the SHA-256 digest of the verifier's ASCII bytes, encoded with
 * base64Url. It keeps all four values together with the creation time.
 */
package com.vellefen.shared.session.cognito

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.nio.charset.StandardCharsets

class MobileCognitoAuthorizationAttempt private constructor(
    val state: String,
    val nonce: String,
    val codeVerifier: String,
    val codeChallenge: String,
    val createdAtEpochSeconds: Long,
) {
    /**
     * Hides all values so that state, nonce and verifier never appear in logs or string output.
     */
    override fun toString(): String = "MobileCognitoAuthorizationAttempt(values=[REDACTED])"

    companion object {
        @Throws(MobileCognitoAuthorizationException::class, NoSuchAlgorithmException::class)
        fun create(
            nowEpochSeconds: Long,
            randomSource: MobileCognitoRandomSource = MobileCognitoSecureRandomSource(),
        ): MobileCognitoAuthorizationAttempt {
            // With unpadded base64url encoding, 32 bytes give 43 characters and 64 bytes give 86.
            val state = base64Url(randomSource.randomBytes(count = 32))
            val nonce = base64Url(randomSource.randomBytes(count = 32))
            val verifier = base64Url(randomSource.randomBytes(count = 64))
            val digest = MessageDigest.getInstance("SHA-256")
            val challenge = base64Url(digest.digest(verifier.toByteArray(StandardCharsets.US_ASCII)))

            // Any length outside these bounds is reported as SECURE_RANDOM_UNAVAILABLE. The
            // challenge must be exactly 43 characters, the encoded length of a 32-byte SHA-256
            // digest.
            if (state.length < 43 || nonce.length < 43 || verifier.length !in 43..128 || challenge.length != 43) {
                throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.SECURE_RANDOM_UNAVAILABLE)
            }

            return MobileCognitoAuthorizationAttempt(
                state = state,
                nonce = nonce,
                codeVerifier = verifier,
                codeChallenge = challenge,
                createdAtEpochSeconds = nowEpochSeconds,
            )
        }
    }
}
