/*
 * Identifies one social sign-in attempt by its provider and a generation number, so two attempts
 * are equal only when both match.
 */
package com.vellefen.shared.user.social_login

class SocialAuthAttempt internal constructor(
    internal val generation: Long,
    val provider: SocialAuthProvider
) {
    override fun equals(other: Any?): Boolean {
        return other is SocialAuthAttempt &&
            other.generation == generation &&
            other.provider == provider
    }

    override fun hashCode(): Int = 31 * generation.hashCode() + provider.hashCode()

    override fun toString(): String {
        return "SocialAuthAttempt(provider=$provider, generation=$generation)"
    }
}
