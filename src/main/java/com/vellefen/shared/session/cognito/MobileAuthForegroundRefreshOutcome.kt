/*
 * Result of a foreground refresh: either skipped, or credentials were fetched.
 */
package com.vellefen.shared.session.cognito

enum class MobileAuthForegroundRefreshOutcome { NOT_REQUIRED, SESSION_READY }
