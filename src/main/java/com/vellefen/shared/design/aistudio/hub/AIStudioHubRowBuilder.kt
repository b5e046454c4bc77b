/*
 * Turns catalog categories and their tools into a flat list of hub rows, with no Android calls.
 * Featured tools, when present, come first as a header plus one panel. Every other category then
 * gets a header followed by grid rows. Tools already shown as featured are skipped, and so are
 * categories left empty.
 */
package com.vellefen.shared.design.aistudio.hub

import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalog
import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalogScope
import com.vellefen.shared.design.aistudio.model.AIStudioCategory
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition

/** Pure row assembly for the AI Studio hub. */
internal object AIStudioHubRowBuilder {

    internal const val GRID_COLUMNS = 3

    fun build(
        scope: AIStudioCatalogScope = AIStudioCatalogScope.CURATED,
        columns: Int = GRID_COLUMNS,
        categories: List<AIStudioCategory> = AIStudioCatalog.categories(scope).filter { category ->
            AIStudioCatalog.tools(category, scope).isNotEmpty()
        },
        toolsFor: (AIStudioCategory) -> List<AIStudioToolDefinition> = { category ->
            AIStudioCatalog.tools(category, scope)
        },
    ): List<AIStudioHubRow> {
        // A zero or negative column count would make chunked throw, so it is clamped to one.
        val columnCount = columns.coerceAtLeast(1)
        val rows = mutableListOf<AIStudioHubRow>()
        val featuredTools = if (categories.contains(AIStudioCategory.FEATURED)) {
            toolsFor(AIStudioCategory.FEATURED)
        } else {
            emptyList()
        }
        if (featuredTools.isNotEmpty()) {
            rows.add(AIStudioHubRow.SectionHeader(AIStudioCategory.FEATURED))
            rows.add(
                AIStudioHubRow.FeaturedPanel(
                    rows = featuredTools.chunked(columnCount),
                ),
            )
        }
        // Example: with three columns and featured tools A and B, a category holding A, C, D, E
        // and F yields a header and grid rows [C, D, E] and [F].
        val featuredTypes = featuredTools.map { it.type }.toSet()
        categories
            .filter { it != AIStudioCategory.FEATURED }
            .forEach { category ->
            val tools = toolsFor(category).filter { it.type !in featuredTypes }
            if (tools.isNotEmpty()) {
                rows.add(AIStudioHubRow.SectionHeader(category))
                tools.chunked(columnCount).forEach { chunk ->
                    rows.add(AIStudioHubRow.ToolGridRow(chunk))
                }
            }
        }
        return rows
    }
}
