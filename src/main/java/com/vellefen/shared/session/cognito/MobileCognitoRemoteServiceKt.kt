/*
 * Checks token shape (not blank, at most 32768 characters, no whitespace or control characters)
 * and adds a wrapper that Java can call.
 */
@file:JvmName("MobileCognitoRemoteServiceKt")

package com.vellefen.shared.session.cognito

@JvmName("isSafeTokenValue")
fun isSafeToken(token: String): Boolean = token.isSafeToken()

fun String.isSafeToken(): Boolean =
    isNotBlank() &&
        length <= 32768 &&
        none { it.isWhitespace() || it.isISOControl() }
