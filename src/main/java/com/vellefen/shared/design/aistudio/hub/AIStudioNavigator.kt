package com.vellefen.shared.design.aistudio.hub

import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/** Navigation boundary for the AI Studio hub (explore tools, open creations). */
interface AIStudioNavigator {

    /**
     * The default implementation shows a toast when the tool cannot be launched.
     */
    fun openTool(toolType: AIStudioToolType)

    fun openCreations()

    fun openAllTools()
}
