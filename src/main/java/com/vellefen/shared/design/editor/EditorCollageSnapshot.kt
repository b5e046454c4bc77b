/*
 * Mirrors ModelCollageInfo field for field so editor code can hold collage data apart from the
 * model type; toModel and from copy all six values unchanged, so a round trip gives an equal
 * object.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.models.ModelCollageInfo

data class EditorCollageSnapshot(
    val src: String,
    val icon: String,
    val key: String,
    val hasBackground: Boolean,
    val isRectangle: Boolean,
    val svgData: String
) {
    fun toModel(): ModelCollageInfo =
        ModelCollageInfo(
            src = src,
            icon = icon,
            key = key,
            hasBackground = hasBackground,
            isRectangle = isRectangle,
            svgData = svgData
        )

    companion object {
        // Builds a snapshot from an existing model; it is the reverse of toModel.
        fun from(model: ModelCollageInfo): EditorCollageSnapshot =
            EditorCollageSnapshot(
                src = model.src,
                icon = model.icon,
                key = model.key,
                hasBackground = model.hasBackground,
                isRectangle = model.isRectangle,
                svgData = model.svgData
            )
    }
}
