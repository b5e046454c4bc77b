/*
 * Tracks one AI generation at a time through Idle, Running and terminal states. Only the request
 * id now running may complete it. start assigns rising ids and moves to Running. succeed,
 * contentBlocked and fail finish only a matching running request, and consume returns a matching
 * finished state to Idle. Callbacks for superseded ids return false and change nothing.
 */
package com.vellefen.shared.design.aistudio

import com.vellefen.shared.design.models.AISizeType
import kotlin.math.max

class LegacyAIGenerationStateStore(
    initialState: LegacyAIGenerationState = LegacyAIGenerationState.Idle,
    initialNextRequestId: Long = FIRST_REQUEST_ID,
    initialRetainedForegroundPath: String? = null,
    private val onSuccessfulGeneration: (LegacyAIGenerationRequest) -> Unit,
) {
    var state: LegacyAIGenerationState = initialState
        private set

    /**
     * Ids are never reused after a restore: with a restored Running request id 7 and
     * initialNextRequestId 3, the next id is 8.
     */
    var nextRequestId: Long = max(
        initialNextRequestId,
        initialState.requestIdOrNull()?.plus(1L) ?: FIRST_REQUEST_ID,
    )
        private set

    /**
     * The last non-null foreground path from start or attachForeground; a start without a
     * foreground keeps the earlier value.
     */
    var retainedForegroundPath: String? = initialRetainedForegroundPath
        private set

    fun start(
        prompt: String,
        size: AISizeType,
        foregroundPath: String? = null,
        transparentOutput: Boolean = false,
    ): LegacyAIGenerationRequest {
        // The post-increment uses the current id and then advances it. start replaces any state,
        // even Running, so completions for the older request are rejected.
        return LegacyAIGenerationRequest(
            id = nextRequestId++,
            prompt = prompt,
            size = size,
            foregroundPath = foregroundPath,
            transparentOutput = transparentOutput,
        ).also { request ->
            foregroundPath?.let { retainedForegroundPath = it }
            state = LegacyAIGenerationState.Running(request)
        }
    }

    /**
     * onSuccessfulGeneration fires only for the current request, before state becomes Success.
     */
    fun succeed(requestId: Long, imagePath: String): Boolean {
        return completeIfCurrent(requestId) { request ->
            onSuccessfulGeneration(request)
            LegacyAIGenerationState.Success(request, imagePath)
        }
    }

    fun attachForeground(
        requestId: Long,
        foregroundPath: String,
    ): LegacyAIGenerationRequest? {
        // Gives null when nothing is running or another request is current.
        val currentRequest = (state as? LegacyAIGenerationState.Running)
            ?.takeIf { running -> running.request.id == requestId }
            ?.request
            ?: return null
        // The copy keeps the same id, so later completions still match.
        return currentRequest.copy(foregroundPath = foregroundPath).also { request ->
            retainedForegroundPath = foregroundPath
            state = LegacyAIGenerationState.Running(request)
        }
    }

    fun contentBlocked(requestId: Long): Boolean {
        return completeIfCurrent(requestId, LegacyAIGenerationState::ContentBlocked)
    }

    fun fail(requestId: Long, message: String? = null): Boolean {
        return completeIfCurrent(requestId) { request ->
            LegacyAIGenerationState.Failure(request, message)
        }
    }

    fun consume(requestId: Long): Boolean {
        // Only terminal states can be consumed; Idle and Running give false.
        val consumableRequestId = when (val current = state) {
            is LegacyAIGenerationState.Success -> current.request.id
            is LegacyAIGenerationState.ContentBlocked -> current.request.id
            is LegacyAIGenerationState.Failure -> current.request.id
            LegacyAIGenerationState.Idle,
            is LegacyAIGenerationState.Running -> return false
        }
        if (consumableRequestId != requestId) return false

        state = LegacyAIGenerationState.Idle
        return true
    }

    /**
     * The shared guard for every completion: state changes only when the running request's id
     * matches, otherwise false.
     */
    private inline fun completeIfCurrent(
        requestId: Long,
        terminalState: (LegacyAIGenerationRequest) -> LegacyAIGenerationState,
    ): Boolean {
        val currentRequest = (state as? LegacyAIGenerationState.Running)
            ?.takeIf { it.request.id == requestId }
            ?.request
            ?: return false
        state = terminalState(currentRequest)
        return true
    }

    private companion object {
        const val FIRST_REQUEST_ID = 1L
    }
}
