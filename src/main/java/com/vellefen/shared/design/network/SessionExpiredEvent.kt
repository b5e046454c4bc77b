/*
 * Carries SessionManager's counter, so each expiry is an event of its own.
 */
package com.vellefen.shared.design.network

data class SessionExpiredEvent(
    val presentationGeneration: Int
)
