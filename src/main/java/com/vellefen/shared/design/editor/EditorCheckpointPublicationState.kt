package com.vellefen.shared.design.editor

/**
 * Ties a checkpoint revision and attempt counter to its publication outcome, compared by value.
 */
data class EditorCheckpointPublicationState(
    val revision: Long,
    val outcome: EditorCheckpointPublicationOutcome,
    val attempt: Long
)
