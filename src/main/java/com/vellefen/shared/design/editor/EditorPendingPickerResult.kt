/*
 * Carries the picked image paths, plus an optional URL and an animation flag.
 */
package com.vellefen.shared.design.editor

data class EditorPendingPickerResult(
    val imagePaths: List<String>,
    val imageUrl: String? = null,
    val isAnimated: Boolean = false,
)
