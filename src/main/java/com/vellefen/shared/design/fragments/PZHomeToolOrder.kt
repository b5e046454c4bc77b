/*
 * Maps an app target to the ordered list of home tool types for that target. Targets that share a
 * list are grouped in one branch. No list includes NONE or EDIT_PHOTO_VIDEO.
 */
package com.vellefen.shared.design.fragments

import com.vellefen.shared.design.utils.AppTarget

object PZHomeToolOrder {
    fun forTarget(target: AppTarget): List<PZHomeToolType> {
        // Any target not named here falls to else and gets an empty list, so an added AppTarget
        // shows no tools until it is given a branch.
        return when (target) {
            AppTarget.PIZAP -> listOf(
                PZHomeToolType.MAGIC_AI,
                PZHomeToolType.MEME_MAKER,
                PZHomeToolType.EMOJI_MAKER,
                PZHomeToolType.COLLAGE,
                PZHomeToolType.BLANK_CANVAS,
                PZHomeToolType.COVER_MAKER,
                PZHomeToolType.APP_ICON_MAKER,
                PZHomeToolType.STICKER_MAKER,
            )

            AppTarget.MEME_MAKER -> listOf(
                PZHomeToolType.AI_MEME,
                PZHomeToolType.EDIT_PHOTO,
                PZHomeToolType.BLANK_CANVAS,
                PZHomeToolType.BACKGROUND_ERASER,
                PZHomeToolType.COLLAGE,
            )

            // The cover and story targets share this list; the emoji and icon targets share the
            // one below.
            AppTarget.COVER_MAKER, AppTarget.STORY_MAKER -> listOf(
                PZHomeToolType.EDIT_PHOTO,
                PZHomeToolType.MAGIC_AI,
                PZHomeToolType.COLLAGE,
            )

            AppTarget.EMOJI_MAKER, AppTarget.ICON_MAKER -> listOf(
                PZHomeToolType.MAGIC_AI,
                PZHomeToolType.EDIT_PHOTO,
                PZHomeToolType.BLANK_CANVAS,
            )

            else -> emptyList()
        }
    }
}
