/*
 * Decides whether an AI studio request has enough content to send, using one rule per tool type.
 * validate looks up the rule for the tool, keeps only the guided values whose keys belong to that
 * tool's fields, trims them and passes them to isSatisfied. It returns null when the input is
 * enough, and otherwise a Failure with the message resource and the field key to focus. Tool types
 * without a rule are never blocked.
 */
package com.vellefen.shared.design.aistudio.model

import com.vellefen.shared.R

object AIStudioMinimalContent {

    /**
     * One of three inputs is enough: a non-blank prompt, a reference photo when
     * allowsReferencePhoto is true, or a non-empty value under contentFieldKey. focusFieldKey can
     * be null even when a content field exists, as with CARD and FLYER, so the failure then names
     * no field to focus.
     */
    data class Rule(
        val messageRes: Int,
        val allowsReferencePhoto: Boolean,
        val contentFieldKey: String? = null,
        val focusFieldKey: String? = null,
    )

    data class Failure(
        val messageRes: Int,
        val focusFieldKey: String?,
    )

    /**
     * A tool type missing from this map gets no rule, so validate returns null for it.
     */
    private val RULES = mapOf(
        AIStudioToolType.CAR_STUDIO to Rule(R.string.ai_studio_required_car_studio, allowsReferencePhoto = true),
        AIStudioToolType.ISOMETRIC_SCENE to Rule(R.string.ai_studio_required_isometric_scene, allowsReferencePhoto = true),
        AIStudioToolType.MODEL_3D to Rule(R.string.ai_studio_required_3d_model, allowsReferencePhoto = true),
        AIStudioToolType.PET_CARICATURE to Rule(R.string.ai_studio_required_pet_caricature, allowsReferencePhoto = true),
        AIStudioToolType.YOUTUBE_THUMBNAIL to Rule(R.string.ai_studio_required_youtube_thumbnail, allowsReferencePhoto = false),
        AIStudioToolType.BANNER_COVER to Rule(
            R.string.ai_studio_required_banner_cover,
            allowsReferencePhoto = true,
            contentFieldKey = "supportingText",
            focusFieldKey = "supportingText",
        ),
        AIStudioToolType.LOGO to Rule(
            R.string.ai_studio_required_logo,
            allowsReferencePhoto = true,
            contentFieldKey = "brand",
            focusFieldKey = "brand",
        ),
        AIStudioToolType.STICKER_PACK to Rule(R.string.ai_studio_required_sticker_pack, allowsReferencePhoto = true),
        AIStudioToolType.COLORING_PAGE to Rule(R.string.ai_studio_required_coloring_page, allowsReferencePhoto = true),
        AIStudioToolType.CARD to Rule(
            R.string.ai_studio_required_card,
            allowsReferencePhoto = true,
            contentFieldKey = "body",
        ),
        AIStudioToolType.INVITATION to Rule(
            R.string.ai_studio_required_invitation,
            allowsReferencePhoto = false,
            contentFieldKey = "body",
            focusFieldKey = "body",
        ),
        AIStudioToolType.CERTIFICATE to Rule(
            R.string.ai_studio_required_certificate,
            allowsReferencePhoto = false,
            contentFieldKey = "body",
            focusFieldKey = "body",
        ),
        AIStudioToolType.PODCAST_COVER to Rule(R.string.ai_studio_required_podcast_cover_content, allowsReferencePhoto = true),
        AIStudioToolType.FLYER to Rule(
            R.string.ai_studio_required_flyer,
            allowsReferencePhoto = true,
            contentFieldKey = "details",
        ),
        AIStudioToolType.BOOK_COVER to Rule(R.string.ai_studio_required_book_cover_content, allowsReferencePhoto = true),
        AIStudioToolType.PRODUCT_PROMO to Rule(
            R.string.ai_studio_required_product_promo,
            allowsReferencePhoto = true,
            contentFieldKey = "details",
        ),
        AIStudioToolType.COUPON_VOUCHER to Rule(R.string.ai_studio_required_coupon_offer_value, allowsReferencePhoto = false),
    )

    fun rule(type: AIStudioToolType): Rule? = RULES[type]

    fun validate(
        definition: AIStudioToolDefinition,
        promptText: String,
        guidedValues: Map<String, String>,
        selectedChoiceCount: Int,
        referencePhotoCount: Int,
    ): Failure? {
        val rule = rule(definition.type) ?: return null
        // Values whose keys are not among the tool's guidedFields are dropped, so an entry left
        // over from another tool cannot satisfy the rule. Trimming makes a whitespace-only value
        // count as empty.
        val relevantGuidedValues = guidedValues
            .filterKeys { key -> definition.guidedFields.any { field -> field.key == key } }
            .mapValues { (_, value) -> value.trim() }
        val hasUsefulInput = isSatisfied(
            rule = rule,
            hasPrompt = promptText.trim().isNotEmpty(),
            hasReferencePhoto = referencePhotoCount > 0,
            guidedValues = relevantGuidedValues,
        )
        // Null means valid. A Failure is built only from the rule's own message and focus key.
        return if (hasUsefulInput) null else Failure(rule.messageRes, rule.focusFieldKey)
    }

    /**
     * This method does not trim guidedValues itself, so any caller other than validate must trim
     * values first or whitespace will count as content.
     */
    fun isSatisfied(rule: Rule, hasPrompt: Boolean, hasReferencePhoto: Boolean, guidedValues: Map<String, String>): Boolean {
        // The final == true turns a null contentFieldKey into false. For example, INVITATION with
        // a blank prompt, one photo and a body of "  " fails: the photo is not allowed, and the
        // trimmed body is empty.
        return hasPrompt || (rule.allowsReferencePhoto && hasReferencePhoto) || rule.contentFieldKey?.let { key ->
            guidedValues[key].orEmpty().isNotEmpty()
        } == true
    }
}
