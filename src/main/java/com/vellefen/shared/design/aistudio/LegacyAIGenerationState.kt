/*
 * Closed set of states for one generation request: every state but Idle carries its request, and
 * only Success carries an image path.
 */
package com.vellefen.shared.design.aistudio

sealed interface LegacyAIGenerationState {
    data object Idle : LegacyAIGenerationState

    data class Running(
        val request: LegacyAIGenerationRequest,
    ) : LegacyAIGenerationState

    data class Success(
        val request: LegacyAIGenerationRequest,
        val imagePath: String,
    ) : LegacyAIGenerationState

    data class ContentBlocked(
        val request: LegacyAIGenerationRequest,
    ) : LegacyAIGenerationState

    /**
     * The message defaults to null, so a failure may carry no detail.
     */
    data class Failure(
        val request: LegacyAIGenerationRequest,
        val message: String? = null,
    ) : LegacyAIGenerationState
}
