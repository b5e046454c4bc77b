/*
 * Pairs a redeemed code with its attempt; toString hides the code.
 */
package com.vellefen.shared.session.cognito

class MobileCognitoAuthorizationCode(
    val value: String,
    val attempt: MobileCognitoAuthorizationAttempt,
) {
    override fun toString(): String = "MobileCognitoAuthorizationCode(values=[REDACTED])"
}
