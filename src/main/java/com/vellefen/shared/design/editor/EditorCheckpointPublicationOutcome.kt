package com.vellefen.shared.design.editor

/**
 * The three outcomes of a checkpoint publication: pending, durable or failed.
 */
enum class EditorCheckpointPublicationOutcome {
    PENDING,
    DURABLE,
    FAILED
}
