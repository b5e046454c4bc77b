/*
 * Maps a tool type to a drawable by name. The type id loses its leading prefix and gains the
 * drawable prefix, and the result is looked up in the app package's resources at runtime.
 */
package com.vellefen.shared.design.aistudio.hub

import android.content.Context
import androidx.annotation.DrawableRes
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

internal object AIStudioToolIcons {

    private const val TOOL_ID_PREFIX = "ai_"
    private const val DRAWABLE_PREFIX = "ai_studio_tool_"

    fun drawableName(type: AIStudioToolType): String =
        DRAWABLE_PREFIX + type.id.removePrefix(TOOL_ID_PREFIX)

    @DrawableRes
    fun resolve(
        context: Context,
        type: AIStudioToolType,
        @DrawableRes fallbackRes: Int = android.R.drawable.ic_menu_gallery,
    ): Int {
        @Suppress("DiscouragedApi")
        val resId = context.resources.getIdentifier(
            drawableName(type),
            "drawable",
            context.packageName,
        )
        // getIdentifier returns 0 when no such drawable exists, so the fallback is used.
        return if (resId != 0) resId else fallbackRes
    }
}
