/*
 * Holds the immutable definition of one AI Studio tool, with defaults drawn from its category or
 * fixed values, and derives its launchability and starting output size.
 */
package com.vellefen.shared.design.aistudio.model

/**
 * The gradient default reads `category`, so `category` must stay declared before
 * `gradientColorsHex`. By default, reference images are required from 1 up to 16.
 */
data class AIStudioToolDefinition(
    val type: AIStudioToolType,
    val titleRes: Int,
    val subtitleRes: Int,
    val category: AIStudioCategory,
    val systemIconName: String,
    val iconRes: Int = android.R.drawable.ic_menu_gallery,
    val gradientColorsHex: List<String> = category.gradientColorsHex,
    val graphicAssetName: String? = null,
    val launchMode: AIStudioLaunchMode = AIStudioLaunchMode.PLANNED,
    val initialPrompt: String? = null,
    val initialSize: AIStudioOutputSize? = null,
    val availableSizes: List<AIStudioOutputSize> = emptyList(),
    val showsFormatPicker: Boolean = true,
    val matchesReferencePhotoAspectRatio: Boolean = false,
    val transparentOutput: Boolean = false,
    val guidedFields: List<AIStudioGuidedField> = emptyList(),
    val promptChoices: List<AIStudioPromptChoice> = emptyList(),
    val referencePromptInstruction: String? = null,
    val referenceImagesRequiredMessageRes: Int? = null,
    val minimumReferenceImageCount: Int = 1,
    val referenceImageLimit: Int = 16,
    val referencePhotoTitleRes: Int? = null,
    val referencePhotoHintRes: Int? = null,
    val uiSpec: AIStudioToolUiSpec = AIStudioToolUiSpec(),
) {
    /**
     * Delegated to the launch mode, which defaults to PLANNED.
     */
    val isLaunchable: Boolean
        get() = launchMode.isLaunchable

    /**
     * The first non-null choice wins. For example, a null `initialSize` with sizes [A, B] yields
     * A, and with no sizes at all it yields SQUARE.
     */
    val resolvedSize: AIStudioOutputSize
        get() = initialSize ?: availableSizes.firstOrNull() ?: AIStudioOutputSize.SQUARE
}
