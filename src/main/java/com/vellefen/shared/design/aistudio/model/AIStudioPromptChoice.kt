/*
 * Holds a preset prompt choice. withCanonicalIndex returns a copy with only the index replaced.
 */
package com.vellefen.shared.design.aistudio.model

data class AIStudioPromptChoice(
    val canonicalIndex: Int?,
    val titleRes: Int,
    val promptText: String,
    val thumbnailName: String? = null,
) {
    fun withCanonicalIndex(index: Int): AIStudioPromptChoice = copy(canonicalIndex = index)
}
