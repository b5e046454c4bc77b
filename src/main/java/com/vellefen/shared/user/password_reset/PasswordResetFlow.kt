/*
 * Pure helpers for the two-step password reset: startRequest or resendRequest begin it,
 * completeRequestOrNull builds the finishing call only from valid input, and routeStart and
 * routeComplete turn each API reply into a sealed outcome the screen can switch on. The handle
 * from CodeSent is what resend and complete need.
 */
package com.vellefen.shared.user.password_reset

import com.vellefen.shared.design.models.ModelPasswordReset
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.request.PasswordResetCompleteRequest
import com.vellefen.shared.design.network.request.PasswordResetStartRequest

/**
 * Builds the reset requests and reads the server's "status" replies: start answers "code_sent",
 * "social_only", "multiple_accounts", "no_email", "cannot_reset" or "start_over"; complete answers
 * "ok", "bad_code", "expired_code" or "weak_password". Anything else, or a failed call, is TryLater.
 */
object PasswordResetFlow {
    /**
     * Both bounds are inclusive: 8 and 128 characters pass, 7 is TOO_SHORT and 129 is TOO_LONG;
     * length counts UTF-16 chars.
     */
    const val MIN_PASSWORD_LENGTH = 8
    const val MAX_PASSWORD_LENGTH = 128

    enum class NewPasswordVerdict { OK, TOO_SHORT, TOO_LONG }

    sealed class StartOutcome {
        class CodeSent(val handle: String, val destination: String?) : StartOutcome()
        class SocialOnly(val providers: List<String>) : StartOutcome()
        object MultipleAccounts : StartOutcome()
        object NoEmail : StartOutcome()
        object CannotReset : StartOutcome()
        object StartOver : StartOutcome()
        object TryLater : StartOutcome()
    }

    sealed class CompleteOutcome {
        class Ok(val username: String?) : CompleteOutcome()
        object BadCode : CompleteOutcome()
        object ExpiredCode : CompleteOutcome()
        object WeakPassword : CompleteOutcome()
        object TryLater : CompleteOutcome()
    }

    /**
     * Start and resend use the same request type, one filled with the user's identifier and the
     * other with the handle from CodeSent.
     */
    fun startRequest(identifier: String) = PasswordResetStartRequest(identifier = identifier)

    fun resendRequest(handle: String) = PasswordResetStartRequest(handle = handle)

    fun checkNewPassword(password: String): NewPasswordVerdict = when {
        password.length < MIN_PASSWORD_LENGTH -> NewPasswordVerdict.TOO_SHORT
        password.length > MAX_PASSWORD_LENGTH -> NewPasswordVerdict.TOO_LONG
        else -> NewPasswordVerdict.OK
    }

    /**
     * Returns null when the handle or code is empty or whitespace, or when the password fails
     * checkNewPassword; no trimming is done.
     */
    fun completeRequestOrNull(handle: String, code: String, password: String): PasswordResetCompleteRequest? =
        if (handle.isBlank() || code.isBlank() || checkNewPassword(password) != NewPasswordVerdict.OK) {
            null
        } else {
            PasswordResetCompleteRequest(handle, code, password)
        }

    fun routeStart(status: ApiStatus, body: ModelPasswordReset?): StartOutcome {
        // A failed call or a missing body ends in TryLater before the status string is read;
        // matching is exact and case-sensitive.
        if (status != ApiStatus.SUCCESS || body == null) return StartOutcome.TryLater
        // A code_sent reply without a non-blank handle also gives TryLater, since nothing could be
        // resent or completed; social_only with no providers gives an empty list.
        return when (body.status) {
            "code_sent" -> body.handle?.takeIf { it.isNotBlank() }
                ?.let { StartOutcome.CodeSent(it, body.destination) }
                ?: StartOutcome.TryLater
            "social_only" -> StartOutcome.SocialOnly(body.providers.orEmpty())
            "multiple_accounts" -> StartOutcome.MultipleAccounts
            "no_email" -> StartOutcome.NoEmail
            "cannot_reset" -> StartOutcome.CannotReset
            "start_over" -> StartOutcome.StartOver
            else -> StartOutcome.TryLater
        }
    }

    fun routeComplete(status: ApiStatus, body: ModelPasswordReset?): CompleteOutcome {
        if (status != ApiStatus.SUCCESS || body == null) return CompleteOutcome.TryLater
        return when (body.status) {
            "ok" -> CompleteOutcome.Ok(body.username)
            "bad_code" -> CompleteOutcome.BadCode
            "expired_code" -> CompleteOutcome.ExpiredCode
            "weak_password" -> CompleteOutcome.WeakPassword
            else -> CompleteOutcome.TryLater
        }
    }
}
