/*
 * Decides whether to show the rate prompt from plain arguments, with no stored state: any one of
 * disabled, already prompted this session, already rated or no saves blocks it, and otherwise it
 * needs a first prompt or 90 days since the last.
 */
package com.vellefen.shared.design.utils

/**
 * Decides whether the rate prompt may be shown.
 */
object PZRatePromptPolicy {
    const val MIN_DAYS_BETWEEN_PROMPTS = 90
    /**
     * Converted to Long before multiplying because 90 days is 7,776,000,000 ms, beyond Int range.
     */
    const val MIN_INTERVAL_MS: Long = MIN_DAYS_BETWEEN_PROMPTS.toLong() * 24L * 60L * 60L * 1000L

    const val NEVER_PROMPTED_MS: Long = 0L

    fun shouldPrompt(
        nowMs: Long,
        lastPromptMs: Long,
        saveCount: Int,
        hasPromptedThisSession: Boolean = false,
        isRateDone: Boolean = false,
        isEnabled: Boolean = true,
    ): Boolean {
        if (!isEnabled) return false
        if (hasPromptedThisSession) return false
        if (isRateDone) return false
        if (saveCount < 1) return false
        if (lastPromptMs == NEVER_PROMPTED_MS) return true
        // A clock set earlier than lastPromptMs gives a negative difference and so returns false.
        return nowMs - lastPromptMs >= MIN_INTERVAL_MS
    }
}
