/*
 * Sends a finished crop to the right target: a background element goes through the editor view,
 * and any other effect element takes the new image itself and is then re-rendered and marked
 * edited.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BackgroundElement
import com.vellefen.shared.editor.elements.EffectElement

internal object EditorCropResultApplier {

    /**
     * Applies a cropped image to the element, or to the background through the editor view.
     * Returns false when the image path is blank.
     */
    fun apply(
        editorView: EditorView,
        effectElement: EffectElement,
        imagePath: String,
        geometry: EditorCropResultGeometry? = null
    ): Boolean {
        // A blank path is rejected before any element or view state changes.
        if (imagePath.isBlank()) return false
        if (effectElement is BackgroundElement) {
            // With geometry, the view receives the source size, crop rectangle and rotation;
            // without it, only the element id and path, and the view's result is returned as is.
            return if (geometry != null) {
                editorView.applyBackgroundCropResult(
                    effectElement.getElementId(),
                    imagePath,
                    geometry.sourceWidth,
                    geometry.sourceHeight,
                    geometry.cropLeft,
                    geometry.cropTop,
                    geometry.cropRight,
                    geometry.cropBottom,
                    geometry.rotationDegrees
                )
            } else {
                editorView.applyBackgroundCropResult(effectElement.getElementId(), imagePath)
            }
        }
        effectElement.setImageWithLocalPath(imagePath, null, false)
        // Flip state is reset for the new image before the redraw and the edit notification.
        effectElement.clearImageFlipState()
        effectElement.refreshRender()
        effectElement.notifyEdit()
        return true
    }
}
