/*
 * Tracks at most one pending social sign-in attempt and guards all of its state with one lock.
 * begin creates an attempt and bumps the generation, so older attempts stop matching.
 * stageProviderResponse records the validated provider response once, and complete checks the
 * token response against it before clearing the attempt and publishing a Completion. cancel and
 * the invalidate methods end the attempt the same way, and callbacks run while the lock is held.
 */
package com.vellefen.shared.user.social_login

import com.vellefen.shared.design.models.ModelGetTokenResponse
import com.vellefen.shared.design.models.ModelGoogleAuthResponse
import com.vellefen.shared.design.models.ModelUserInfo

internal class SocialAuthenticationSessionCoordinator {
    private val stateLock = Any()
    private var generation = 0L
    private var current: PendingAttempt? = null

    /**
     * Replaces any pending attempt: with generation 4, begin yields generation 5, and the older
     * attempt is no longer current.
     */
    fun begin(provider: SocialAuthProvider): SocialAuthAttempt = synchronized(stateLock) {
        generation += 1
        SocialAuthAttempt(generation, provider).also {
            current = PendingAttempt(it)
        }
    }

    fun isCurrent(attempt: SocialAuthAttempt): Boolean = synchronized(stateLock) {
        current?.attempt == attempt
    }

    fun stageProviderResponse(attempt: SocialAuthAttempt, response: Any?): String? {
        // Validation runs outside the lock; null means an invalid response, a stale attempt or a
        // response already staged.
        val validated = SocialAuthBackendContract.exactSocialResponse(response) ?: return null
        synchronized(stateLock) {
            val pending = current ?: return null
            if (pending.attempt != attempt || pending.response != null) return null
            current = pending.copy(response = validated)
            return validated.accessToken
        }
    }

    fun complete(
        attempt: SocialAuthAttempt,
        response: Any?,
        publish: (Completion) -> Unit
    ): Boolean = synchronized(stateLock) {
        val pending = current ?: return false
        if (pending.attempt != attempt) return false
        // Completion needs a staged provider response first.
        val socialResponse = pending.response ?: return false
        val tokenResponse = response as? ModelGetTokenResponse ?: return false
        val tokenAccessToken = try {
            tokenResponse.token.access_token
        } catch (_: RuntimeException) {
            return false
        }
        val tokenUsername = try {
            tokenResponse.username
        } catch (_: RuntimeException) {
            return false
        }
        // The token username must exactly equal the staged user's name; on any failure the attempt
        // stays pending.
        if (
            tokenAccessToken.isNullOrBlank() ||
            tokenUsername.isNullOrBlank() ||
            tokenUsername != socialResponse.user.userName
        ) {
            return false
        }

        current = null
        generation += 1
        // publish runs under the lock after the attempt is cleared, so a repeated complete call
        // returns false.
        publish(
            Completion(
                legacyAccessToken = tokenAccessToken,
                authorizationToken = socialResponse.accessToken,
                user = socialResponse.user
            )
        )
        return true
    }

    fun cancel(attempt: SocialAuthAttempt): Boolean = synchronized(stateLock) {
        if (current?.attempt != attempt) return false
        current = null
        generation += 1
        true
    }

    fun invalidateAll(action: () -> Unit = {}) = synchronized(stateLock) {
        current = null
        generation += 1
        action()
    }

    /**
     * Invalidates only when action, evaluated under the lock, returns true.
     */
    fun invalidateAllIf(action: () -> Boolean): Boolean = synchronized(stateLock) {
        if (!action()) return false
        current = null
        generation += 1
        true
    }

    internal fun <T> inspectSession(action: () -> T): T = synchronized(stateLock) {
        action()
    }

    class Completion(
        val legacyAccessToken: String,
        val authorizationToken: String,
        val user: ModelUserInfo
    ) {
        override fun toString(): String {
            // Keeps both tokens and the user out of the string form.
            return "SocialAuthenticationSessionCoordinator.Completion([REDACTED])"
        }
    }

    private data class PendingAttempt(
        val attempt: SocialAuthAttempt,
        val response: ModelGoogleAuthResponse? = null
    )
}
