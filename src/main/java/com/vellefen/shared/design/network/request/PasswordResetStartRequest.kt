package com.vellefen.shared.design.network.request

/**
 * A first request names the account by identifier; a resend names the pending reset by handle.
 */
data class PasswordResetStartRequest(
    val identifier: String? = null,
    val handle: String? = null
)
