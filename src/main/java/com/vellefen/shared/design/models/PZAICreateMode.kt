/*
 * Chooses the AI creation mode from the app target and maps each mode to its featured style group.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.utils.AppTarget

enum class PZAICreateMode {
    IMAGE,
    EMOJI,
    APP_ICON;

    fun featuredStyleTag(): PZAIStyleTag = when (this) {
        EMOJI -> PZAIStyleTag.EMOJI_FEATURED
        APP_ICON -> PZAIStyleTag.APPICON_FEATURED
        else -> PZAIStyleTag.FEATURED
    }

    companion object {
        fun aiCreateMode(appTarget: AppTarget): PZAICreateMode = when (appTarget) {
            AppTarget.EMOJI_MAKER -> EMOJI
            AppTarget.ICON_MAKER -> APP_ICON
            else -> IMAGE
        }

        /**
         * Uses the running app's target: the emoji and icon makers get their own modes, and every
         * other target gets IMAGE.
         */
        fun defaultAICreateMode(): PZAICreateMode = aiCreateMode(PZAppData.appTarget)
    }
}
