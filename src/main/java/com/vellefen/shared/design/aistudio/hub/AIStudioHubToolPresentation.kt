/*
 * Decides how a hub tool is labelled: its title resource, whether it carries a new badge, and a
 * spoken description built from both.
 */
package com.vellefen.shared.design.aistudio.hub

import android.content.Context
import com.vellefen.shared.R
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/** Display rules for hub tool rows. */
internal object AIStudioHubToolPresentation {

    fun titleRes(tool: AIStudioToolDefinition): Int = when (tool.type) {
        AIStudioToolType.HEADSHOT -> R.string.ai_studio_tool_headshot_hub_title
        else -> tool.titleRes
    }

    fun showsNewBadge(type: AIStudioToolType): Boolean =
        type != AIStudioToolType.IMAGE && type != AIStudioToolType.STICKER

    /**
     * Joins title, subtitle, category title and, for badged types, the badge text with commas,
     * giving four parts for a headshot tool and three for an image tool.
     */
    fun contentDescription(context: Context, tool: AIStudioToolDefinition): String {
        val parts = mutableListOf(
            context.getString(titleRes(tool)),
            context.getString(tool.subtitleRes),
            context.getString(tool.category.titleRes),
        )
        if (showsNewBadge(tool.type)) {
            parts.add(context.getString(R.string.home_tool_new_badge))
        }
        return parts.joinToString(", ")
    }
}
