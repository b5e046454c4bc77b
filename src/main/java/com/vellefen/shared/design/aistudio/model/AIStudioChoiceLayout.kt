/*
 * Works out which of a tool's prompt choices are shown, how they split into a category row and a
 * style row, and which are locked for users without Pro. Each choice is placed by its canonical
 * index, which is its own canonicalIndex or, if that is null, its position. Canonical values below
 * categoryCount are categories, and the next styleCount values are styles. selectableIndexes feeds
 * both row functions, and gridIndexes and isChoiceLocked build on those; every result is a display
 * position into promptChoices.
 */
package com.vellefen.shared.design.aistudio.model

object AIStudioChoiceLayout {
    // Choices at row positions below this count stay unlocked for non-Pro users.
    private const val FREE_ROW_COUNT = 3

    /**
     * Returns the positions in order, minus any listed in hiddenChoiceIndexes; hidden entries
     * outside the range change nothing.
     */
    fun selectableIndexes(definition: AIStudioToolDefinition): List<Int> =
        definition.promptChoices.indices.filterNot { it in definition.uiSpec.hiddenChoiceIndexes }

    /**
     * Orders category positions by canonical index. For example, positions 0, 1 and 2 with
     * canonical values 1, 0 and 2 give [1, 0, 2].
     */
    fun categoryRowIndexes(definition: AIStudioToolDefinition): List<Int> {
        if (!definition.uiSpec.independentCategoryAndStyle) return emptyList()
        val groupCounts = definition.uiSpec.choiceGroupCounts ?: return emptyList()
        // associateBy keeps the last position for a repeated canonical index, so duplicates
        // collapse into one entry.
        val available = selectableIndexes(definition)
            .filter { canonicalIndex(definition, it) in 0 until groupCounts.categoryCount }
            .associateBy { canonicalIndex(definition, it) }
        // A custom order may reorder or omit categories, and only the canonical indexes it lists
        // can appear; any without a selectable choice are dropped by mapNotNull.
        val canonicalOrder = definition.uiSpec.independentCategoryCanonicalIndexes
            ?: (0 until groupCounts.categoryCount).toList()
        return canonicalOrder.mapNotNull(available::get)
    }

    fun styleRowIndexes(definition: AIStudioToolDefinition): List<Int> {
        if (!definition.uiSpec.independentCategoryAndStyle) return emptyList()
        val groupCounts = definition.uiSpec.choiceGroupCounts ?: return emptyList()
        // Non-style choices are keyed by null, which no lookup below asks for. With categoryCount
        // 3 and styleCount 2, only keys 3 and 4 are read.
        val available = selectableIndexes(definition).associateBy { index ->
            (canonicalIndex(definition, index) - groupCounts.categoryCount)
                .takeIf { it >= 0 && it < groupCounts.styleCount }
                ?.plus(groupCounts.categoryCount)
        }
        return (0 until groupCounts.styleCount).mapNotNull {
            available[it + groupCounts.categoryCount]
        }
    }

    fun gridIndexes(definition: AIStudioToolDefinition): List<Int> =
        if (definition.uiSpec.independentCategoryAndStyle) styleRowIndexes(definition)
        else selectableIndexes(definition)

    /**
     * Returns false for Pro users and for positions outside promptChoices, so an unknown position
     * counts as unlocked.
     */
    fun isChoiceLocked(
        definition: AIStudioToolDefinition,
        displayIndex: Int,
        isAiProUser: Boolean
    ): Boolean {
        if (isAiProUser) return false
        val spec = definition.uiSpec
        if (displayIndex !in definition.promptChoices.indices) return false

        if (spec.independentCategoryAndStyle) {
            val categoryIndex = categoryRowIndexes(definition).indexOf(displayIndex)
            // Locking goes by place in the row, not by canonical index, so with a custom order the
            // first three listed categories are free whatever their canonical values.
            if (categoryIndex >= 0) return categoryIndex >= FREE_ROW_COUNT
            val styleIndex = styleRowIndexes(definition).indexOf(displayIndex)
            // A choice in neither row, such as a hidden one, is not locked.
            return styleIndex >= 0 && styleIndex >= FREE_ROW_COUNT
        }

        // Without independent rows, the canonical index decides. With categoryCount 5 and
        // styleCount 4, canonical 4 is locked, canonical 6 is free as style 1, and canonical 9
        // falls outside both groups and is free.
        val groupCounts = spec.choiceGroupCounts ?: return false
        val canonical = canonicalIndex(definition, displayIndex)
        return when {
            canonical < groupCounts.categoryCount -> canonical >= FREE_ROW_COUNT
            canonical - groupCounts.categoryCount in 0 until groupCounts.styleCount ->
                canonical - groupCounts.categoryCount >= FREE_ROW_COUNT
            else -> false
        }
    }

    /**
     * Throws for a position outside promptChoices. Within this object it only receives positions
     * from selectableIndexes or ones already checked against promptChoices.indices.
     */
    private fun canonicalIndex(definition: AIStudioToolDefinition, displayIndex: Int): Int =
        definition.promptChoices[displayIndex].canonicalIndex ?: displayIndex

}
