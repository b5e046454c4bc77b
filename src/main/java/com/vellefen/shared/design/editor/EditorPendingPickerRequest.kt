/*
 * Describes an open image-picker request for one target element; the result starts null.
 */
package com.vellefen.shared.design.editor

data class EditorPendingPickerRequest(
    val kind: EditorPendingPickerKind,
    val targetElementId: String,
    val maxSelectionCount: Int = 1,
    val deliveredResult: EditorPendingPickerResult? = null,
)
