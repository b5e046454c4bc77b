/*
 * Turns a user's choices in an image tool into two texts: a readable prompt shown to the user and
 * a longer request prompt for generation. buildDisplayPrompt joins the filled-in fields and the
 * free text, and falls back to choice titles or a reference-photo sentence when both are empty.
 * buildRequestPrompt wraps that text in a fixed order: a tool and format header, choice prompt
 * texts, style, reference instruction, logo text rule, branding guard, output safeguard and crop
 * guidance. generationSize and cropGuidanceForSelectedSize map an unsupported output size to a
 * supported one and tell the model how to compose for the later center crop. The object holds no
 * mutable state; every result depends only on its arguments and the constants.
 */
package com.vellefen.shared.design.aistudio

import com.vellefen.shared.design.aistudio.model.AIStudioCategory
import com.vellefen.shared.design.aistudio.model.AIStudioGuidedField
import com.vellefen.shared.design.aistudio.model.AIStudioOutputSize
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

object AIStudioPromptComposer {
    /**
     * One guided field as entered: key identifies it (the logo rule looks for "brand"), title
     * labels it in the display prompt, and value is trimmed when used, so a blank value drops out.
     */
    data class FieldInput(
        val key: String,
        val title: String,
        val value: String
    )

    /**
     * Everything chosen for one run; selectedSizeLabel and selectedSize feed both the
     * output-format line and the crop guidance, and referenceImageCount picks singular or plural
     * wording and the multi-reference suffix.
     */
    data class Selection(
        val toolTitle: String,
        val fields: List<FieldInput> = emptyList(),
        val freeformPrompt: String = "",
        val choiceTitles: List<String> = emptyList(),
        val choicePromptTexts: List<String> = emptyList(),
        val styleCaption: String? = null,
        val referenceImageCount: Int = 0,
        val selectedSizeLabel: String = "",
        val selectedSize: AIStudioOutputSize = AIStudioOutputSize.SQUARE
    )

    private const val TEXT_SAFEGUARD =
        "Text safeguard: include only user-supplied text exactly as written with correct spelling and no extra words. " +
            "Keep all text inside safe margins with readable hierarchy. Do not add placeholder text, random characters, " +
            "watermarks, fake QR codes, fake barcodes, logos, or unsupplied contact details unless explicitly requested."

    private const val NO_TEXT_SAFEGUARD =
        "Output safeguard: do not add readable text, labels, logos, watermarks, random symbols, placeholder text, " +
            "or unrelated brand marks unless the user explicitly supplied text for this request."

    private const val MARKETING_BRANDING_GUARD =
        "Branding guard: do not invent brand names, logos, brand marks, social handles, slogans, badges, or branded identity systems. " +
            "Include logos or branding only when the user explicitly provides or requests them, or when they are visible in uploaded reference photos. " +
            "If branding appears in a reference photo, preserve only relevant provided branding cues and do not create unrelated or fictional brand assets."

    /**
     * The leading space matters because this is concatenated directly onto the tool's reference
     * instruction with no separator.
     */
    private const val MULTI_REFERENCE_SUFFIX =
        " Use all uploaded reference images where relevant. " +
            "Treat the first image as the primary reference when the tool needs one main subject, scene, or layout."

    private const val REFERENCE_ONLY_FALLBACK_SINGLE =
        "Use the uploaded reference photo as the starting point."

    private const val REFERENCE_ONLY_FALLBACK_MULTIPLE =
        "Use the uploaded reference photos as the starting point."

    private const val LOGO_TEXT_PREFERENCE_NO_BRAND =
        "Logo text preference: do not invent readable words, letters, or brand-name text."

    private const val LOGO_TEXT_PREFERENCE_WITH_BRAND =
        "Logo text preference: include the supplied Brand name field exactly as written. " +
            "Do not add any other readable words or letters."

    /**
     * Tools whose output should carry no readable text; this set and TEXT_SAFEGUARD_TYPES share no
     * type, so each tool gets at most one safeguard.
     */
    private val NO_TEXT_SAFEGUARD_TYPES = setOf(
        AIStudioToolType.PHOTO_MERGE,
        AIStudioToolType.PHOTO_CLEANUP,
        AIStudioToolType.ROBOT_MAKER,
        AIStudioToolType.COLORING_PAGE,
        AIStudioToolType.ISOMETRIC_SCENE,
        AIStudioToolType.INTERIOR_ROOM,
        AIStudioToolType.EXTERIOR_CURB_APPEAL,
        AIStudioToolType.CAR_STUDIO,
        AIStudioToolType.CARICATURE,
        AIStudioToolType.HEADSHOT,
        AIStudioToolType.MODEL_3D,
        AIStudioToolType.WALLPAPER,
        AIStudioToolType.EMOJI,
        AIStudioToolType.PET_PORTRAIT,
        AIStudioToolType.PET_CARICATURE,
        AIStudioToolType.PET_HUMAN,
        AIStudioToolType.APP_ICON
    )

    /**
     * Matched case-insensitively against the raw prompt; TEXT_SAFEGUARD and the logo brand rule
     * both contain "exactly as written", so a request prompt that includes either is protected.
     */
    private val ENHANCE_PROTECTED_MARKERS = listOf(
        "exactly as written",
        "exact sticker copy"
    )

    private val TEXT_SAFEGUARD_TYPES = setOf(
        AIStudioToolType.YOUTUBE_THUMBNAIL,
        AIStudioToolType.CARD,
        AIStudioToolType.INVITATION,
        AIStudioToolType.TRAVEL_POSTCARD,
        AIStudioToolType.MEME,
        AIStudioToolType.BANNER_COVER,
        AIStudioToolType.PET_ADOPTION_POSTER,
        AIStudioToolType.STICKER_PACK,
        AIStudioToolType.BUSINESS_KIT,
        AIStudioToolType.CERTIFICATE,
        AIStudioToolType.FLYER,
        AIStudioToolType.PRODUCT_PROMO,
        AIStudioToolType.MENU,
        AIStudioToolType.AD_SET,
        AIStudioToolType.PACKAGING_LABEL,
        AIStudioToolType.MERCH_TSHIRT,
        AIStudioToolType.PODCAST_COVER,
        AIStudioToolType.RESTAURANT_PROMO_KIT,
        AIStudioToolType.EVENT_KIT,
        AIStudioToolType.COUPON_VOUCHER,
        AIStudioToolType.BOOK_COVER,
        AIStudioToolType.MEDIA_KIT,
        AIStudioToolType.INFOGRAPHIC
    )

    // Unsupported sizes fall back to the supported size with the closest orientation.
    internal fun generationSize(selected: AIStudioOutputSize): AIStudioOutputSize {
        // An exact width and height match with a supported size is passed through unchanged.
        if (AIStudioOutputSize.openAiSupportedSizes().any {
                it.width == selected.width && it.height == selected.height
            }
        ) {
            return selected
        }
        // Zero or negative dimensions would make the ratio meaningless, so they default to square.
        if (selected.width <= 0 || selected.height <= 0) return AIStudioOutputSize.SQUARE
        val ratio = selected.width.toDouble() / selected.height.toDouble()
        return when {
            // The 0.01 tolerance treats near-square sizes as square: 1005 x 1000 gives 1.005 and
            // maps to SQUARE, while 1920 x 1080 gives about 1.78 and maps to LANDSCAPE.
            abs(ratio - 1.0) <= 0.01 -> AIStudioOutputSize.SQUARE
            ratio > 1.0 -> AIStudioOutputSize.LANDSCAPE
            else -> AIStudioOutputSize.PORTRAIT
        }
    }

    internal fun cropGuidanceForSelectedSize(selection: Selection): String? {
        val selected = selection.selectedSize
        val generated = generationSize(selected)
        // No guidance is needed when the image is generated at the exact selected size.
        if (generated.width == selected.width && generated.height == selected.height) return null

        val selectedAspect = selected.width.toDouble() / selected.height.toDouble()
        val generatedAspect = generated.width.toDouble() / generated.height.toDouble()
        // A zero ratio, for example from a zero width, produces no guidance instead of percentages
        // built from it.
        if (selectedAspect <= 0.0 || generatedAspect <= 0.0) return null

        val selectedText = "${selected.width} x ${selected.height} px"
        val generatedText = "${generated.width} x ${generated.height} px"
        val guidance = mutableListOf(
            "Final crop guidance: this image is for ${selection.selectedSizeLabel} at $selectedText. " +
                "Generate at $generatedText, but compose for the final $selectedText crop.",
            "Keep all important subjects, faces, products, logos, and readable text inside the final crop area with generous margins."
        )

        // Generated wider than the final crop: with a generated aspect of 1.5 and a selected
        // aspect of 1.2, keepPercent is 80 and cropPercent is 10 on each side; equal aspects add
        // no third sentence.
        if (generatedAspect > selectedAspect) {
            val keepPercent = (selectedAspect / generatedAspect * 100.0).roundToInt()
            // The max(0, ...) keeps the bleed percentage from going negative.
            val cropPercent = max(0, ((100 - keepPercent) / 2.0).roundToInt())
            guidance += "The final center crop will trim the left and right edges. Keep essential content inside " +
                "the central $keepPercent% of the image width; use the outer $cropPercent% on each side as decorative bleed only."
        } else if (generatedAspect < selectedAspect) {
            // Generated taller than the final crop: with a generated aspect of 1.0 and a selected
            // aspect of 1.25, keepPercent is 80 and 10% is trimmed at the top and at the bottom.
            val keepPercent = (generatedAspect / selectedAspect * 100.0).roundToInt()
            val cropPercent = max(0, ((100 - keepPercent) / 2.0).roundToInt())
            guidance += "The final center crop will trim the top and bottom edges. Keep essential content inside " +
                "the middle $keepPercent% of the image height; use the top $cropPercent% and bottom $cropPercent% as decorative bleed only."
        }

        return guidance.joinToString(" ")
    }

    /**
     * Fields become "Title: value" lines in list order, followed by the trimmed free text, joined
     * with newlines; the fallbacks apply only when all of these are blank, and with no choices and
     * no references the result is an empty string.
     */
    fun buildDisplayPrompt(selection: Selection): String {
        val lines = selection.fields
            .filter { it.value.trim().isNotEmpty() }
            .map { "${it.title}: ${it.value.trim()}" }
            .toMutableList()

        if (selection.freeformPrompt.trim().isNotEmpty()) {
            lines += selection.freeformPrompt.trim()
        }

        val prompt = lines.joinToString("\n")
        if (prompt.isEmpty()) {
            selectedChoiceTitle(selection)?.let { return it }
            if (selection.referenceImageCount > 0) {
                return referenceOnlyFallbackPrompt(selection.referenceImageCount)
            }
        }
        return prompt
    }

    /**
     * Convenience overload that derives the display prompt from the same selection.
     */
    fun buildRequestPrompt(
        definition: AIStudioToolDefinition,
        selection: Selection
    ): String = buildRequestPrompt(definition, selection, buildDisplayPrompt(selection))

    /**
     * The header, the user prompt, choice texts and style are joined with single newlines; every
     * later block is separated by a blank line, so the crop guidance always comes last.
     */
    fun buildRequestPrompt(
        definition: AIStudioToolDefinition,
        selection: Selection,
        displayPrompt: String
    ): String {
        val stylePrompt = withSelectedStyle(
            selection = selection,
            prompt = withSelectedPromptChoice(selection, withToolContext(selection, displayPrompt))
        )
        // Skipped when the tool has no instruction or an empty one; otherwise it is added even
        // when referenceImageCount is zero.
        val referencedPrompt = definition.referencePromptInstruction?.takeIf { it.isNotEmpty() }
            ?.let { stylePrompt + "\n\n" + referenceInstructionForRequest(it, selection.referenceImageCount) }
            ?: stylePrompt

        val brandAwarePrompt = withLogoBrandNamePreference(definition, selection, referencedPrompt)
        val guardedPrompt = if (usesMarketingBrandingGuard(definition)) {
            "$brandAwarePrompt\n\n$MARKETING_BRANDING_GUARD"
        } else {
            brandAwarePrompt
        }

        val safeguardedPrompt = outputSafeguardInstruction(definition.type)?.let { safeguard ->
            "$guardedPrompt\n\n$safeguard"
        } ?: guardedPrompt
        return withCropGuidance(selection, safeguardedPrompt)
    }

    // Prompts that demand exact wording are kept as the user wrote them.
    fun resolveEnhancedPrompt(enhancedPrompt: String?, rawPrompt: String): String {
        // Protected prompts keep their exact wording; otherwise a null or empty enhancement also
        // falls back to the raw prompt.
        if (ENHANCE_PROTECTED_MARKERS.any { rawPrompt.contains(it, ignoreCase = true) }) return rawPrompt
        return enhancedPrompt?.takeIf { it.isNotEmpty() } ?: rawPrompt
    }

    /**
     * Returns the first field, in definition order, that is required for the current reference
     * state, is blank after trimming, and is not covered by a primary prompt unless it always
     * needs its own value; null means nothing is missing, and PHOTO_MERGE never reports a missing
     * field.
     */
    fun firstMissingRequiredField(
        definition: AIStudioToolDefinition,
        values: Map<String, String>,
        hasReferenceImages: Boolean,
        hasPrimaryPrompt: Boolean
    ): AIStudioGuidedField? {
        if (definition.type == AIStudioToolType.PHOTO_MERGE) return null
        return definition.guidedFields.firstOrNull { field ->
            field.isRequired(hasReferenceImages) &&
                (values[field.key].orEmpty().trim().isEmpty()) &&
                (!hasPrimaryPrompt || field.alwaysRequiresOwnValue)
        }
    }

    fun outputSafeguardInstruction(type: AIStudioToolType): String? = when (type) {
        in NO_TEXT_SAFEGUARD_TYPES -> NO_TEXT_SAFEGUARD
        in TEXT_SAFEGUARD_TYPES -> TEXT_SAFEGUARD
        else -> null
    }

    /**
     * The guard applies to the two named tool types and to every tool in the SOCIAL or BUSINESS
     * category.
     */
    fun usesMarketingBrandingGuard(definition: AIStudioToolDefinition): Boolean =
        definition.type == AIStudioToolType.EVENT_KIT ||
            definition.type == AIStudioToolType.COUPON_VOUCHER ||
            definition.category == AIStudioCategory.SOCIAL ||
            definition.category == AIStudioCategory.BUSINESS

    /**
     * Only a count of exactly 1 is singular; any other count, including zero, gets the plural
     * wording.
     */
    fun referenceOnlyFallbackPrompt(referenceImageCount: Int): String =
        if (referenceImageCount == 1) {
            REFERENCE_ONLY_FALLBACK_SINGLE
        } else {
            REFERENCE_ONLY_FALLBACK_MULTIPLE
        }

    /**
     * Trimmed, non-blank titles joined with " · "; null when none remain, so the caller can fall
     * through to the next fallback.
     */
    private fun selectedChoiceTitle(selection: Selection): String? =
        selection.choiceTitles
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(" · ")

    private fun selectedChoicePromptText(selection: Selection): String? =
        selection.choicePromptTexts
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .takeIf { it.isNotEmpty() }
            ?.joinToString("\n")

    /**
     * A blank size label still yields an output line such as " (1080 x 1350 px)"; the filter drops
     * only entries that are entirely blank, such as an empty prompt.
     */
    private fun withToolContext(selection: Selection, prompt: String): String {
        val outputSize = "${selection.selectedSizeLabel} " +
            "(${selection.selectedSize.width} x ${selection.selectedSize.height} px)"
        return listOf(
            "AI Studio tool: ${selection.toolTitle}.",
            "Output format: $outputSize.",
            prompt
        )
            .filter { it.trim().isNotEmpty() }
            .joinToString("\n")
    }

    private fun withSelectedStyle(selection: Selection, prompt: String): String {
        // A null or blank caption leaves the prompt untouched.
        val style = selection.styleCaption?.trim().orEmpty()
        if (style.isEmpty()) return prompt
        return "$prompt\nVisual style: in the style of $style."
    }

    private fun withSelectedPromptChoice(selection: Selection, prompt: String): String =
        selectedChoicePromptText(selection)?.let { choice -> "$prompt\n$choice" } ?: prompt

    private fun referenceInstructionForRequest(
        instruction: String,
        referenceImageCount: Int
    ): String = if (referenceImageCount > 1) {
        instruction + MULTI_REFERENCE_SUFFIX
    } else {
        instruction
    }

    private fun withLogoBrandNamePreference(
        definition: AIStudioToolDefinition,
        selection: Selection,
        prompt: String
    ): String {
        // Only LOGO tools get a text preference.
        if (definition.type != AIStudioToolType.LOGO) return prompt

        // The brand name itself is not inserted here; the rule refers to the field, whose value
        // already appears in the display prompt as a "Title: value" line.
        val brandName = selection.fields.firstOrNull { it.key == "brand" }
            ?.value
            ?.trim()
            .orEmpty()

        val instruction = if (brandName.isEmpty()) {
            LOGO_TEXT_PREFERENCE_NO_BRAND
        } else {
            LOGO_TEXT_PREFERENCE_WITH_BRAND
        }

        return "$prompt\n\n$instruction"
    }

    private fun withCropGuidance(selection: Selection, prompt: String): String =
        cropGuidanceForSelectedSize(selection)
            ?.let { guidance -> "$prompt\n\n$guidance" }
            ?: prompt
}
