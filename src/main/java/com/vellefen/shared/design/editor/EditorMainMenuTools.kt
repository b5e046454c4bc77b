/*
 * Builds the ordered tool list for the editor's main menu from the app target, edit mode and two
 * flags. Emoji tools lead when emoji editing is on, then the mode-specific COLLAGE or BACKGROUND,
 * then the shared tools, with DRAW always last.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.models.PZEditToolType
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.model.EditMode

/**
 * Ordered list of main-menu tools.
 *
 * Pure function of design shape — no Compose, no runtime dependencies.
 */
object EditorMainMenuTools {
    fun toolTypes(
        appTarget: AppTarget,
        editMode: EditMode,
        isEmojiEditMode: Boolean,
        isAnimatedElementsEnabled: Boolean = false,
    ): List<PZEditToolType> {
        val tools = mutableListOf<PZEditToolType>()

        // The eight emoji tools go first, ahead of every mode-specific tool.
        if (isEmojiEditMode) {
            tools.addAll(
                listOf(
                    PZEditToolType.EMOJI_BODY,
                    PZEditToolType.EMOJI_EYE,
                    PZEditToolType.EMOJI_MOUTH,
                    PZEditToolType.EMOJI_HAIR,
                    PZEditToolType.EMOJI_NOSE,
                    PZEditToolType.EMOJI_HAT,
                    PZEditToolType.EMOJI_PROP,
                    PZEditToolType.EMOJI_HAND,
                ),
            )
        }

        if (editMode == EditMode.COLLAGE) tools.add(PZEditToolType.COLLAGE)

        // PHOTO, DESIGN and MEME get BACKGROUND; COLLAGE and any other mode get none.
        if (editMode == EditMode.PHOTO || editMode == EditMode.DESIGN) {
            tools.add(PZEditToolType.BACKGROUND)
        } else if (editMode == EditMode.MEME) {
            tools.add(PZEditToolType.BACKGROUND)
        }

        tools.add(PZEditToolType.TEXT)
        tools.add(PZEditToolType.GRAPHIC)
        // Collage mode picks its images through the COLLAGE tool instead.
        if (editMode != EditMode.COLLAGE) tools.add(PZEditToolType.IMAGE)
        tools.add(PZEditToolType.CUTOUT)
        tools.add(PZEditToolType.BORDER)

        if (editMode == EditMode.DESIGN || editMode == EditMode.PHOTO) {
            // RESIZE appears only in DESIGN or PHOTO and never for ICON_MAKER. For example, PHOTO
            // with no flags set yields nine tools: BACKGROUND, TEXT, GRAPHIC, IMAGE, CUTOUT,
            // BORDER, RESIZE, PAINT, DRAW.
            if (appTarget != AppTarget.ICON_MAKER) tools.add(PZEditToolType.RESIZE)
        }

        tools.add(PZEditToolType.PAINT)
        // When enabled, WEATHER sits between PAINT and DRAW.
        if (isAnimatedElementsEnabled) {
            tools.add(PZEditToolType.WEATHER)
        }
        tools.add(PZEditToolType.DRAW)
        return tools
    }
}
