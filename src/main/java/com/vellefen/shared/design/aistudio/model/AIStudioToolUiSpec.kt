package com.vellefen.shared.design.aistudio.model

import com.vellefen.shared.design.models.PZAIStyleTag

/**
 * Config that varies by AI Studio tool.
 *
 * @property independentCategoryAndStyle Category + Style rows as an independent choice group.
 * @property choiceGroupCounts Exact counts per independent category/style group.
 * @property promptFieldTitleRes Optional prompt field label override.
 * @property choiceSectionTitleRes Optional section title for the choice block.
 * @property hideChoiceSection When true, hides the entire choice grid/section.
 * @property hiddenChoiceIndexes Canonical choice indexes to hide while keeping the section visible.
 * @property choicesAsPromptSuggestions When true, choices are rendered as prompt suggestions under the prompt field.
 * @property examplePromptStarters Optional example prompt suggestions.
 * @property showNoneChoice When true, shows the None option in the choice block.
 * @property formatSectionFirst When true, shows the format section before other choices.
 * @property formatSectionTitleRes Override title for the format section.
 * @property createButtonTitleRes Override create button title.
 * @property progressTitleRes Override progress overlay title.
 */
data class AIStudioToolUiSpec(
    val hideChoiceSection: Boolean = false,
    /** Canonical choice indexes to hide while keeping the section visible. */
    val hiddenChoiceIndexes: Set<Int> = emptySet(),

    /** When true, choices are also rendered as prompt suggestions under the prompt field. */
    val choicesAsPromptSuggestions: Boolean = false,
    /** Optional example prompt suggestions. */
    val examplePromptStarters: List<String> = emptyList(),

    val showNoneChoice: Boolean = false,

    // ── Independent category + style ─────────────
    /** When true, shows Category and Style as two separate choice groups. */
    val independentCategoryAndStyle: Boolean = false,
    /** Canonical full-list indexes used for the independent category group. */
    val independentCategoryCanonicalIndexes: List<Int>? = null,
    val independentCategorySectionTitleRes: Int? = null,
    /** Exact counts for each independent group. */
    val choiceGroupCounts: ChoiceGroupCounts? = null,

    /** Optional AI style tag for the tool. */
    val aiStyleTag: PZAIStyleTag? = null,

    /** When non-null, overrides the default label for the prompt field. */
    val promptFieldTitleRes: Int? = null,
    /** When true, the prompt is not required. */
    val promptOptional: Boolean = false,
    /** When true, hides the free-text prompt control entirely. */
    val hidePromptField: Boolean = false,

    /** Optional choice section title. */
    val choiceSectionTitleRes: Int? = null,

    val formatSectionFirst: Boolean = false,
    val formatSectionTitleRes: Int? = null,
    val createButtonTitleRes: Int? = null,
    val progressTitleRes: Int? = null,

    // ── Reference image ───
    /** When non-null, overrides the title of the reference image section. */
    val referenceSectionTitleRes: Int? = null,
    /** When true, hides the reference image section title. */
    val hideReferenceSectionTitle: Boolean = false
) {
    /**
     * Holds the exact counts for the two groups shown when independentCategoryAndStyle is true.
     * Nothing here checks that the counts are non-negative or that they fit the canonical index
     * lists. As a data class, two instances with equal counts compare equal.
     */
    data class ChoiceGroupCounts(
        val categoryCount: Int,
        val styleCount: Int
    )
    /**
     * These are compile-time constants shared by every tool, not per-spec settings, so changing
     * one affects all tools at once.
     */
    companion object {

        /**
         * FREE_CHOICE_COUNT and FREE_INDEPENDENT_CHOICE_COUNT are both 3 but kept as separate
         * constants, so changing one leaves the other untouched. FREE_INDEPENDENT_CHOICE_COUNT
         * applies when independentCategoryAndStyle is true.
         */
        const val FREE_CHOICE_COUNT = 3
        /**
         * INLINE_CHOICE_COUNT is 6, twice FREE_CHOICE_COUNT.
         */
        const val INLINE_CHOICE_COUNT = 6

        /** Free Category / Style rows when [independentCategoryAndStyle] is true. */
        const val FREE_INDEPENDENT_CHOICE_COUNT = 3
    }

}
