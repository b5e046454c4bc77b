/*
 * Copies the six design fields of ModelDesignInfo into an editor-side value and back, one to one,
 * so from followed by toModel reproduces the original values.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.models.ModelDesignInfo

data class EditorDesignSnapshot(
    val allowCustom: Boolean,
    val name: String,
    val thumb: String,
    val width: Int,
    val height: Int,
    val basePath: String
) {
    fun toModel(): ModelDesignInfo =
        ModelDesignInfo(
            allowCustom = allowCustom,
            name = name,
            thumb = thumb,
            width = width,
            height = height,
            basePath = basePath
        )

    companion object {
        // Inverse of toModel; no field is checked or transformed.
        fun from(model: ModelDesignInfo): EditorDesignSnapshot =
            EditorDesignSnapshot(
                allowCustom = model.allowCustom,
                name = model.name,
                thumb = model.thumb,
                width = model.width,
                height = model.height,
                basePath = model.basePath
            )
    }
}
