/*
 * Builds the ordered list of editing tabs for an image, with one branch for background images and
 * one for other elements. Animated GIFs lose crop, background eraser, replace background and
 * touch-up in both branches. For example, a non-background basic shape with hidePhotoOnlyTools
 * true and no image element gives FILL, STYLE, FLIP, ROTATE, CROP.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.models.PZEditorTabType

internal object EditorImageToolTabs {
    fun types(
        isBackground: Boolean,
        canRemoveBackground: Boolean,
        hasSvgColors: Boolean,
        isBasicShape: Boolean,
        hidePhotoOnlyTools: Boolean,
        hasImageElement: Boolean,
        isAnimatedGif: Boolean = false
    ): List<PZEditorTabType> {
        val tabs = mutableListOf<PZEditorTabType>()

        if (isBackground) {
            tabs += PZEditorTabType.ADJUST
            tabs += PZEditorTabType.FILTERS
            if (!isAnimatedGif) {
                tabs += PZEditorTabType.CROP
                // canRemoveBackground is only checked in this branch; for other elements the
                // eraser depends on hidePhotoOnlyTools instead.
                if (canRemoveBackground) tabs += PZEditorTabType.BACKGROUND_ERASER
                tabs += PZEditorTabType.REPLACE_BG
            }
            tabs += PZEditorTabType.FLIP
            tabs += PZEditorTabType.ROTATE
            if (!isAnimatedGif) tabs += PZEditorTabType.TOUCHUP
        } else {
            // At most one of these tabs is added, and a basic shape takes FILL even if it also has
            // SVG colors.
            when {
                isBasicShape -> tabs += PZEditorTabType.FILL
                hasSvgColors -> tabs += PZEditorTabType.SVG_COLOR
            }
            tabs += PZEditorTabType.STYLE
            tabs += PZEditorTabType.FLIP
            tabs += PZEditorTabType.ROTATE
            if (!isBasicShape) {
                tabs += PZEditorTabType.FILTERS
                tabs += PZEditorTabType.ADJUST
            }
            if (!isAnimatedGif) tabs += PZEditorTabType.CROP
            if (!hidePhotoOnlyTools && !isAnimatedGif) {
                tabs += PZEditorTabType.BACKGROUND_ERASER
                tabs += PZEditorTabType.REPLACE_BG
            }
            if (hasImageElement) tabs += PZEditorTabType.LAYER
            // Touch-up needs all three conditions: not a basic shape, photo tools not hidden, and
            // not animated.
            if (!isBasicShape && !hidePhotoOnlyTools && !isAnimatedGif) tabs += PZEditorTabType.TOUCHUP
            if (hasImageElement) {
                tabs += PZEditorTabType.NUDGE
                tabs += PZEditorTabType.DUPLICATE
            }
        }

        return tabs
    }
}
