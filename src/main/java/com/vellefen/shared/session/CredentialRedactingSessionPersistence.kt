package com.vellefen.shared.session

/**
 * Clears the stored tokens on write whenever [redactCredentials] says so, or when the policy itself fails.
 */
internal class CredentialRedactingSessionPersistence(
    private val delegate: SessionPersistence,
    private val redactCredentials: () -> Boolean
) : SessionPersistence {
    /**
     * Loading is passed through unchanged; redaction applies only on write.
     */
    override fun load(): UserSessionState = delegate.load()

    override fun write(state: UserSessionState) {
        // A throwing policy counts as redact, so the tokens are cleared rather than written.
        val shouldRedact = try {
            redactCredentials()
        } catch (e: Exception) {
            true
        }
        delegate.write(
            if (shouldRedact) {
                state.copy(authorizationToken = "", accessToken = "")
            } else {
                state
            }
        )
    }
}
