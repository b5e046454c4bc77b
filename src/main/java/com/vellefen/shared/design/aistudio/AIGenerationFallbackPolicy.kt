/*
 * Maps one generation response to its next step: a src means success, a 422 status or body code or
 * a CONTENT_BLOCKED body error means blocked, and only attempt 0 on the create path gets a
 * fallback; everything else fails.
 */
package com.vellefen.shared.design.aistudio

object AIGenerationFallbackPolicy {
    const val CONTENT_BLOCKED_CODE = 422
    const val CONTENT_BLOCKED_ERROR = "CONTENT_BLOCKED"

    enum class Path { CREATE, EDIT }

    sealed class Step {
        object Success : Step()
        object Fallback : Step()
        data class Fail(val message: String) : Step()
        object ContentBlocked : Step()
    }

    fun nextStep(
        path: Path,
        attempt: Int,
        httpCode: Int?,
        bodyError: String?,
        bodyCode: Int?,
        hasSrc: Boolean,
        message: String?
    ): Step {
        // This check comes first, so a src wins even when a blocked code is also present.
        if (hasSrc) return Step.Success
        val isBlocked = httpCode == CONTENT_BLOCKED_CODE ||
            bodyCode == CONTENT_BLOCKED_CODE ||
            bodyError == CONTENT_BLOCKED_ERROR
        if (isBlocked) return Step.ContentBlocked
        if (path == Path.CREATE && attempt == 0) return Step.Fallback
        return Step.Fail(message ?: "Missing src")
    }
}
