/*
 * Holds at most one pending sign-in attempt and turns the redirect callback that answers it into
 * an authorization code. begin builds an attempt and stores it under the lock, replacing any
 * earlier one. consume takes the attempt and clears it in one locked step, so each attempt can be
 * redeemed only once. It then checks the attempt's age, the callback's address and query, and the
 * returned state and code. Every failure is thrown as a MobileCognitoAuthorizationException
 * carrying one MobileCognitoAuthorizationError.
 */
package com.vellefen.shared.session.cognito

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class MobileCognitoAuthorizationAttemptStore(
    private val lifetimeSeconds: Long = 10 * 60,
) {
    private val lock = Any()
    private var pending: MobileCognitoAuthorizationAttempt? = null

    init {
        // The lifetime is capped at 15 minutes: the default of 600 seconds passes, while 0 or 901
        // makes construction throw IllegalArgumentException.
        require(lifetimeSeconds in 1..900) { "Authorization lifetime is bounded" }
    }

    fun begin(
        nowEpochSeconds: Long,
        randomSource: MobileCognitoRandomSource = MobileCognitoSecureRandomSource(),
    ): MobileCognitoAuthorizationAttempt {
        val attempt =
            MobileCognitoAuthorizationAttempt.create(
                nowEpochSeconds = nowEpochSeconds,
                randomSource = randomSource,
            )
        synchronized(lock) {
            pending = attempt
        }
        return attempt
    }

    fun cancel() {
        synchronized(lock) {
            pending = null
        }
    }

    fun consume(
        callbackUri: URI,
        configuration: MobileCognitoConfiguration,
        nowEpochSeconds: Long,
    ): MobileCognitoAuthorizationCode {
        val attempt =
            synchronized(lock) {
                val current =
                    pending
                        ?: throw MobileCognitoAuthorizationException(
                            MobileCognitoAuthorizationError.NO_PENDING_AUTHORIZATION,
                        )
                // The attempt is cleared before any check runs, so an expired or mismatched
                // callback still uses it up, and a repeated callback gets
                // NO_PENDING_AUTHORIZATION.
                pending = null
                current
            }
        // A clock that moved backwards also counts as expired. For example, with an attempt
        // created at 1000 and a lifetime of 600, now = 1600 passes and now = 1601 fails.
        if (nowEpochSeconds < attempt.createdAtEpochSeconds ||
            nowEpochSeconds - attempt.createdAtEpochSeconds > lifetimeSeconds
        ) {
            throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.AUTHORIZATION_EXPIRED)
        }
        val parameters = callbackUri.validateCallbackBase(configuration.callbackUri)
        val returnedState = parameters["state"]
        // State is checked before the error flag, so an error response with the wrong state
        // reports STATE_MISMATCH rather than AUTHORIZATION_REJECTED.
        if (returnedState != attempt.state) {
            throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.STATE_MISMATCH)
        }
        if ("error" in parameters) {
            throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.AUTHORIZATION_REJECTED)
        }
        // The code must be 1 to 2048 unreserved characters; a '+' decodes to a space and fails the
        // pattern.
        val code =
            parameters["code"]
                ?.takeIf { it.length in 1..2048 && AUTHORIZATION_CODE_PATTERN.matches(it) }
                ?: throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
        return MobileCognitoAuthorizationCode(value = code, attempt = attempt)
    }

    private fun URI.validateCallbackBase(expected: URI): Map<String, String> {
        val callback = this
        if (!callback.isOpaque &&
            callback.scheme == expected.scheme &&
            callback.host.equals(expected.host, ignoreCase = true) &&
            callback.port == expected.port &&
            callback.rawPath == expected.rawPath &&
            callback.rawUserInfo == null &&
            callback.rawFragment == null
        ) {
            val rawQuery =
                callback.rawQuery
                    ?: throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
            val parameters = mutableMapOf<String, String>()
            // For example, "code=abc&state=xyz" gives {code=abc, state=xyz}, while a component
            // with no '=', one that starts with '=', or an empty query is rejected.
            rawQuery.split("&").forEach { component ->
                val separator = component.indexOf('=')
                if (separator <= 0) {
                    throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
                }
                val name = component.substring(0, separator).percentDecoded()
                val value = component.substring(separator + 1).percentDecoded()
                // Names and values are checked after decoding, so a percent-encoded repeat still
                // counts as a duplicate, and the 2048 limit applies to the decoded value.
                if (name !in ALLOWED_CALLBACK_PARAMETERS || parameters.containsKey(name) || value.isEmpty() || value.length > 2048) {
                    throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
                }
                parameters[name] = value
            }
            val hasCode = "code" in parameters
            val hasError = "error" in parameters
            // State is always required, exactly one of code or error must be present, and
            // error_description is accepted only alongside error.
            if ("state" !in parameters || hasCode == hasError || "error_description" in parameters && !hasError) {
                throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
            }
            return parameters
        }
        throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
    }

    private fun String.percentDecoded(): String =
        try {
            URLDecoder.decode(this, StandardCharsets.UTF_8.name())
        } catch (_: IllegalArgumentException) {
            throw MobileCognitoAuthorizationException(MobileCognitoAuthorizationError.INVALID_CALLBACK)
        }

    private companion object {
        private val ALLOWED_CALLBACK_PARAMETERS = setOf("code", "state", "error", "error_description")
        private val AUTHORIZATION_CODE_PATTERN = Regex("[A-Za-z0-9._~-]+")
    }
}
