/*
 * Holds the image source for the editor. normalized() turns blank path, url and handoff token
 * strings into null, so callers only need to check for null.
 */
package com.vellefen.shared.design.editor

data class EditorImageInput(
    val path: String?,
    val url: String?,
    val isAnimated: Boolean = false,
    val animatedHandoffToken: String? = null
) {
    internal fun normalized(): EditorImageInput {
        return copy(
            path = path.normalizedValue(),
            url = url.normalizedValue(),
            animatedHandoffToken = animatedHandoffToken.normalizedValue()
        )
    }

    private fun String?.normalizedValue(): String? = this?.takeIf(String::isNotBlank)
}
