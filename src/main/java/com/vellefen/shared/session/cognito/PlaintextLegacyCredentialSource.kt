package com.vellefen.shared.session.cognito

/**
 * Reads and compare-deletes the legacy plaintext keys.
 * Implementations must serialize both operations together.
 */
interface PlaintextLegacyCredentialSource {
    /**
     * Null means neither legacy key holds a value.
     */
    fun load(): MobileLegacyCredentials?

    /**
     * Removes both old keys only if they still match [expected]. Returns true
     * only when they were removed.
     */
    fun clearIfMatches(expected: MobileLegacyCredentials): Boolean
}
