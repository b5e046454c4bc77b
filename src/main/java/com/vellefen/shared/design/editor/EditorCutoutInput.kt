package com.vellefen.shared.design.editor

data class EditorCutoutInput(
    val path: String,
    val url: String? = null,
    val isBasicShape: Boolean = false,
    val isAnimated: Boolean = false
) {
    /** Returns a copy with a blank URL replaced by null. */
    internal fun normalized(): EditorCutoutInput {
        // Both "" and "  " become null, so callers need only test for null.
        val normalizedUrl = url?.takeIf(String::isNotBlank)
        return copy(url = normalizedUrl)
    }
}
