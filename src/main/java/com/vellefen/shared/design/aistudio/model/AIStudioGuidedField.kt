/*
 * Describes one text field that a guided AI Studio tool asks the user to fill: its key, its title
 * and placeholder resources, its requirement, and optional choice arrays and a default value.
 * Whether it is multiline depends only on whether its key is in a fixed set. The no-argument
 * isRequired treats every non-OPTIONAL requirement as required, while
 * isRequired(hasReferenceImages) makes WITHOUT_REFERENCE_IMAGE depend on whether reference images
 * are present.
 */
package com.vellefen.shared.design.aistudio.model

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

data class AIStudioGuidedField(
    val key: String,
    @param:StringRes val titleRes: Int,
    @param:StringRes val placeholderRes: Int,
    val requirement: Requirement = Requirement.OPTIONAL,
    @param:StringRes val requiredMessageRes: Int? = null,
    @param:ArrayRes val optionsRes: List<Int> = emptyList(),
    @param:StringRes val defaultValueRes: Int? = null
) {
    /**
     * WITHOUT_REFERENCE_IMAGE makes a field required only when no reference image is given.
     */
    enum class Requirement { OPTIONAL, ALWAYS, WITHOUT_REFERENCE_IMAGE }
    val isMultiline: Boolean
        get() = key in MULTILINE_KEYS
    val hasOptions: Boolean
        get() = optionsRes.isNotEmpty()

    /**
     * True for both ALWAYS and WITHOUT_REFERENCE_IMAGE whatever images exist;
     * isRequired(hasReferenceImages) gives the answer for a given image state.
     */
    val isRequired: Boolean
        get() = requirement != Requirement.OPTIONAL

    /**
     * True only for ALWAYS, which marks fields that stay required even when reference images
     * exist.
     */
    val alwaysRequiresOwnValue: Boolean
        get() = requirement == Requirement.ALWAYS

    fun isRequired(hasReferenceImages: Boolean): Boolean =
        when (requirement) {
            Requirement.OPTIONAL -> false
            Requirement.ALWAYS -> true
            Requirement.WITHOUT_REFERENCE_IMAGE -> !hasReferenceImages
        }

    companion object {
        /**
         * Keys are matched exactly and case-sensitively, and a field whose key is not listed is
         * single-line.
         */
        private val MULTILINE_KEYS = setOf(
            "modificationGoal",
            "keepDetails",
            "body",
            "supportingText",
            "dataPoints",
            "brandNotes",
            "labelText",
            "designDetails",
            "merchText",
            "eventTitle",
            "destinationEvent",
            "terms",
            "details",
            "offer",
            "adMessages",
            "menuItems",
            "footerNote",
            "promoDetails",
            "eventKitDetails",
            "petDetails",
            "contactInfo",
            "phrases",
            "caption"
        )
    }
}
