/*
 * Pure calculations that turn an editor route and its open panels into a shelf mode, a mode into a
 * shelf height, and a shelf height into a canvas scale and vertical offset.
 */
package com.vellefen.shared.design.editor

object EditorCanvasViewportPolicy {

    private const val MIN_PRESENTATION_SCALE = 0.5f

    enum class ToolShelfMode {
        COMPACT,
        EXPANDED_FIT,
        COLOR_PICKER_FIT
    }

    data class CanvasPresentation(
        val scale: Float,
        val translationY: Float
    )

    fun shelfMode(route: EditorToolRoute): ToolShelfMode = when (route) {
        EditorToolRoute.MAIN_MENU -> ToolShelfMode.COMPACT
        EditorToolRoute.BACKGROUND,
        EditorToolRoute.TEXT_BUBBLES,
        EditorToolRoute.COLLAGE,
        EditorToolRoute.ELEMENT_EDITOR -> ToolShelfMode.EXPANDED_FIT
    }

    /**
     * A color picker panel takes priority over a transient panel, and the route decides only when
     * neither is open.
     */
    fun shelfMode(
        route: EditorToolRoute,
        hasTransientPanel: Boolean,
        hasColorPickerPanel: Boolean = false
    ): ToolShelfMode = when {
        hasColorPickerPanel -> ToolShelfMode.COLOR_PICKER_FIT
        hasTransientPanel -> ToolShelfMode.EXPANDED_FIT
        else -> shelfMode(route)
    }

    /**
     * Negative heights are clamped to 0.
     */
    fun panelHeightPx(
        mode: ToolShelfMode,
        compactHeightPx: Int,
        expandedHeightPx: Int,
        colorPickerHeightPx: Int
    ): Int = when (mode) {
        ToolShelfMode.COMPACT -> compactHeightPx
        ToolShelfMode.EXPANDED_FIT -> expandedHeightPx
        ToolShelfMode.COLOR_PICKER_FIT -> colorPickerHeightPx
    }.coerceAtLeast(0)

    fun canvasPresentation(
        baseViewportHeightPx: Int,
        canvasHostHeightPx: Int,
        compactHeightPx: Int,
        activePanelHeightPx: Int
    ): CanvasPresentation {
        // Before layout, or with zero sizes, the identity transform is returned, which also avoids
        // dividing by zero.
        if (baseViewportHeightPx <= 0 || canvasHostHeightPx <= 0) {
            return CanvasPresentation(scale = 1f, translationY = 0f)
        }

        // Worked example: base 1000, host 1000, compact 200, active 600. Growth is 400, so the
        // target is 600, the scale is 0.6 and translationY is -200. A shelf smaller than the
        // compact height clamps the growth to 0.
        val shelfGrowthPx = (activePanelHeightPx - compactHeightPx)
            .coerceIn(0, baseViewportHeightPx)
        val targetViewportHeightPx = (baseViewportHeightPx - shelfGrowthPx).toFloat()
        val rawScale = (targetViewportHeightPx / canvasHostHeightPx)

        // The scale never exceeds 1, so the canvas is only ever shrunk, and it never goes below
        // half size.
        return CanvasPresentation(
            scale = rawScale.coerceIn(MIN_PRESENTATION_SCALE, 1f),
            translationY = -shelfGrowthPx / 2f
        )
    }

}
