package com.vellefen.shared.design.utils

/**
 * Hands out the given delays in order, then null until reset.
 */
class BoundedBillingRetryPolicy(private val delays: List<Long>) {
    private var attempt = 0

    fun nextDelayMillis(): Long? = delays.getOrNull(attempt)?.also { attempt++ }

    fun reset() {
        attempt = 0
    }
}
