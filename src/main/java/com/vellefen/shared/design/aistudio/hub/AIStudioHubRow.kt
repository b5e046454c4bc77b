/*
 * Models the hub list rows: a category header, a featured panel carrying its tools pre-chunked
 * into rows, one grid row of tools, and a single all-tools entry.
 */
package com.vellefen.shared.design.aistudio.hub

import com.vellefen.shared.design.aistudio.model.AIStudioCategory
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition

internal sealed interface AIStudioHubRow {

    data class SectionHeader(
        val category: AIStudioCategory,
    ) : AIStudioHubRow

    data class FeaturedPanel(
        val rows: List<List<AIStudioToolDefinition>>,
    ) : AIStudioHubRow

    data class ToolGridRow(
        val tools: List<AIStudioToolDefinition>,
    ) : AIStudioHubRow

    data object AllTools : AIStudioHubRow
}
