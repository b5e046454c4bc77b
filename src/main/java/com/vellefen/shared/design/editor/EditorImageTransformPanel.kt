/*
 * Opens the transform container and shows only the flip or rotate controls. Any other tab type
 * makes require throw IllegalArgumentException before any view changes.
 */
package com.vellefen.shared.design.editor

import androidx.core.view.isVisible
import com.vellefen.shared.databinding.ViewTransformBinding
import com.vellefen.shared.design.models.PZEditorTabType

internal object EditorImageTransformPanel {
    fun show(binding: ViewTransformBinding, type: PZEditorTabType) {
        require(type == PZEditorTabType.FLIP || type == PZEditorTabType.ROTATE)
        binding.viewContainer.isVisible = true
        binding.flipControls.isVisible = type == PZEditorTabType.FLIP
        binding.rotateControls.isVisible = type == PZEditorTabType.ROTATE
    }
}
