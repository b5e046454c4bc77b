/*
 * Resizes the tool shelf to match the current shelf mode and scales and shifts the canvas host so
 * it fits in the space left above the shelf. apply stores the mode. A layout listener on both the
 * editor frame and the canvas host recomputes the result whenever either view changes size. All
 * heights and the transform come from EditorCanvasViewportPolicy. dispose must be called to detach
 * the listeners and cancel running animations.
 */
package com.vellefen.shared.design.editor

import android.view.View

class EditorCanvasViewportController(
    private val editorFrame: View,
    private val canvasHost: View,
    private val horizontalCenterGuide: View,
    private val toolShelf: View,
    private val compactShelfHeightPx: Int,
    private val expandedShelfHeightPx: Int,
    private val colorPickerShelfHeightPx: Int
) {
    /**
     * Starts as COMPACT, so a layout pass before the first apply call already uses the compact
     * height.
     */
    private var mode = EditorCanvasViewportPolicy.ToolShelfMode.COMPACT

    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val sizeChanged =
                right - left != oldRight - oldLeft ||
                    bottom - top != oldBottom - oldTop
            // Pure moves are ignored. When resizing the shelf triggers another size change, the
            // next pass finds the height already set and does not assign the layout params again.
            if (!sizeChanged) return@OnLayoutChangeListener
            applyCanvasPresentation()
        }

    init {
        editorFrame.addOnLayoutChangeListener(layoutChangeListener)
        canvasHost.addOnLayoutChangeListener(layoutChangeListener)
    }

    fun apply(newMode: EditorCanvasViewportPolicy.ToolShelfMode) {
        mode = newMode
        val targetHeight = resolvedShelfHeight(newMode)
        val params = toolShelf.layoutParams
        // The layout params are only reassigned when the height differs, because assigning them
        // requests a new layout.
        if (params.height != targetHeight) {
            params.height = targetHeight
            toolShelf.layoutParams = params
        }
        applyCanvasPresentation()
    }

    fun dispose() {
        editorFrame.removeOnLayoutChangeListener(layoutChangeListener)
        canvasHost.removeOnLayoutChangeListener(layoutChangeListener)
        canvasHost.animate().cancel()
        horizontalCenterGuide.animate().cancel()
    }

    private fun applyCanvasPresentation() {
        val targetHeight = resolvedShelfHeight(mode)
        val params = toolShelf.layoutParams
        if (params.height != targetHeight) {
            params.height = targetHeight
            toolShelf.layoutParams = params
        }
        val presentation = EditorCanvasViewportPolicy.canvasPresentation(
            baseViewportHeightPx = editorFrame.height,
            canvasHostHeightPx = canvasHost.height,
            compactHeightPx = compactShelfHeightPx,
            activePanelHeightPx = targetHeight
        )
        // The pivot is set to the center so scaling shrinks the canvas around its middle. The
        // translation then moves it up by half the shelf's growth.
        canvasHost.pivotX = canvasHost.width / 2f
        canvasHost.pivotY = canvasHost.height / 2f
        canvasHost.scaleX = presentation.scale
        canvasHost.scaleY = presentation.scale
        canvasHost.translationY = presentation.translationY
        // The guide gets the same shift without scaling, so it stays on the canvas's vertical
        // center.
        horizontalCenterGuide.translationY = presentation.translationY
    }

    private fun resolvedShelfHeight(
        targetMode: EditorCanvasViewportPolicy.ToolShelfMode
    ): Int {
        val modeHeight = EditorCanvasViewportPolicy.panelHeightPx(
            mode = targetMode,
            compactHeightPx = compactShelfHeightPx,
            expandedHeightPx = expandedShelfHeightPx,
            colorPickerHeightPx = colorPickerShelfHeightPx
        )
        // The cap is the frame height plus the compact shelf height. For example, a 1200 frame
        // with a 200 compact shelf caps at 1400, so an expanded height of 1600 becomes 1400.
        // Before layout (frame height 0) the uncapped height is used.
        val editorScreenHeight = editorFrame.height + compactShelfHeightPx
        val screenAwareHeight = if (editorFrame.height > 0 && editorScreenHeight > 0) {
            modeHeight.coerceAtMost(editorScreenHeight)
        } else {
            modeHeight
        }
        return screenAwareHeight
    }
}
