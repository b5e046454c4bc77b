/*
 * Reads the request id from a generation state, with Idle yielding null; the exhaustive when
 * forces any new state to be handled here.
 */
package com.vellefen.shared.design.aistudio

internal fun LegacyAIGenerationState.requestIdOrNull(): Long? =
    when (this) {
        is LegacyAIGenerationState.Idle -> null
        is LegacyAIGenerationState.Running -> request.id
        is LegacyAIGenerationState.Success -> request.id
        is LegacyAIGenerationState.ContentBlocked -> request.id
        is LegacyAIGenerationState.Failure -> request.id
    }
