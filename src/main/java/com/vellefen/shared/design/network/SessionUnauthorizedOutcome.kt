package com.vellefen.shared.design.network

/**
 * Request tag set on a 401 reply whose request carried the current session's credential, after
 * that session was cleared.
 */
enum class SessionUnauthorizedOutcome {
    CURRENT_SESSION_CLEARED
}
