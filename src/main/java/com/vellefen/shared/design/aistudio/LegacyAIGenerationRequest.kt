/*
 * Immutable description of one AI generation request, whose id the state store assigns.
 */
package com.vellefen.shared.design.aistudio

import com.vellefen.shared.design.models.AISizeType

data class LegacyAIGenerationRequest(
    val id: Long,
    val prompt: String,
    val size: AISizeType,
    val foregroundPath: String? = null,
    val transparentOutput: Boolean = false,
)
