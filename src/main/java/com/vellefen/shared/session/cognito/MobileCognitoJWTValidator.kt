/*
 * Checks Cognito access and ID tokens by decoding only the middle, payload segment of the JWT and
 * testing its claims against the configuration and a caller-supplied clock. Both public methods
 * pass the token through the same size, shape, Base64 and JSON checks. They then read claims
 * through helpers that turn missing or mistyped values into neutral ones instead of throwing.
 * Every failure ends as TOKEN_VALIDATION_FAILED.
 */
package com.vellefen.shared.session.cognito

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Base64

internal object MobileCognitoJWTValidator {
    /**
     * This is the expiry tolerance: with now at 1000, an exp of 950 still passes because 950 >
     * 940, while an exp of 940 fails.
     */
    private const val CLOCK_SKEW_SECONDS: Long = 60
    /**
     * This limit caps both the raw token, counted in characters, and its decoded payload, counted
     * in bytes.
     */
    private const val MAX_TOKEN_LENGTH = 32 * 1024

    @Throws(MobileCognitoRemoteException::class)
    fun validateAccessToken(
        token: String,
        configuration: MobileCognitoConfiguration,
        nowEpochSeconds: Long,
    ): AccessClaims {
        val payload = payload(token)
        val userName = payload.string("pizap_uid")
        // This is zero when exp is absent or unusable, which fails the expiry test below for any
        // current time past 60 seconds.
        val expiresAt = payload.numericDate("exp")
        val valid = payload.string("iss") == configuration.issuer.toString() &&
            payload.string("token_use") == "access" &&
            payload.string("client_id") == configuration.clientId &&
            MobileCognitoCredentials.isSafeUserName(userName) &&
            expiresAt > nowEpochSeconds - CLOCK_SKEW_SECONDS
        if (!valid) throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
        return AccessClaims(userName, expiresAt)
    }

    fun validateIdToken(
        idToken: String,
        configuration: MobileCognitoConfiguration,
        expectedNonce: String?,
        nowEpochSeconds: Long,
    ) {
        val payload = payload(idToken)
        // The aud claim may be a single string or an array. Non-string array entries are dropped,
        // and any other shape yields no audiences, so the client-id test fails.
        val audiences = when (val audience = payload["aud"]) {
            null -> emptyList()
            is JsonPrimitive -> if (audience.isString) listOf(audience.asString) else emptyList()
            is JsonArray -> audience.mapNotNull { value ->
                value.takeIf { it is JsonPrimitive && it.isString }?.asString
            }
            else -> emptyList()
        }
        val valid = payload.string("iss") == configuration.issuer.toString() &&
            configuration.clientId in audiences &&
            payload.numericDate("exp") > nowEpochSeconds - CLOCK_SKEW_SECONDS &&
            (expectedNonce == null || payload.string("nonce") == expectedNonce)
        if (!valid) throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
    }

    @Throws(MobileCognitoRemoteException::class)
    private fun payload(token: String): JsonObject {
        if (token.length > MAX_TOKEN_LENGTH) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
        }
        // Limit 4 makes a token with extra dots produce a fourth part, so it is rejected instead
        // of having its tail folded into the last segment.
        val parts = token.split('.', limit = 4)
        if (parts.size != 3 || parts.any { it.isEmpty() }) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
        }
        val bytes = try {
            Base64.getUrlDecoder().decode(parts[1])
        } catch (_: IllegalArgumentException) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
        }
        if (bytes.size > MAX_TOKEN_LENGTH) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
        }
        return try {
            // An empty payload makes Gson return null, which is turned into an exception so it
            // fails like malformed JSON.
            Gson().fromJson(bytes.toString(Charsets.UTF_8), JsonObject::class.java) ?: throw IllegalArgumentException()
        } catch (_: RuntimeException) {
            throw MobileCognitoRemoteException(MobileCognitoRemoteError.TOKEN_VALIDATION_FAILED)
        }
    }

    private fun JsonObject.string(name: String): String {
        val value = this[name]
        // A missing or non-string claim reads as an empty string rather than throwing.
        return if (value is JsonPrimitive && value.isString) value.asString else ""
    }

    private fun JsonObject.numericDate(name: String): Long {
        return (this[name] as? JsonPrimitive)
            ?.takeIf { it.isNumber }
            ?.let {
                try {
                    // longValueExact rejects fractions and values outside Long, so 1.5 and 1e30
                    // both end as 0, and non-positive values become 0 too.
                    it.asBigDecimal.longValueExact()
                } catch (_: NumberFormatException) {
                    null
                } catch (_: ArithmeticException) {
                    null
                }
            }
            ?.takeIf { it > 0 }
            ?: 0
    }

    class AccessClaims(
        val userName: String,
        val expiresAtEpochSeconds: Long,
    )
}
