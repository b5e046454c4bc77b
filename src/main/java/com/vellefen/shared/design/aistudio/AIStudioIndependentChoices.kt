/*
 * Decides, per AI Studio tool type, how a tool's prompt choices split into a leading category
 * group and a following style group, which of them are free, and which string resources title the
 * sections. groupCounts sets the size of each group. Each choice's canonical index, or its list
 * position when it has none, places it: indexes below categoryCount are categories, the next
 * styleCount indexes are styles, and anything else belongs to neither group. categoryChoiceIndexes
 * and styleChoiceIndexes turn a definition into display indexes in row order, and isChoiceProOnly
 * applies the free-slot limit to the same canonical slots. The title lookups are plain
 * type-to-resource tables with fallbacks.
 */
package com.vellefen.shared.design.aistudio

import com.vellefen.shared.R
import com.vellefen.shared.design.aistudio.model.AIStudioPromptChoice
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/**
 * Splits a tool's prompt choices into separate category and style groups.
 */
object AIStudioIndependentChoices {

    /**
     * Tool types for which usesIndependentCategoryAndStyle is true. No other function in this
     * object reads this set, so the grouping and locking functions below work for any type with
     * non-null groupCounts, whether or not it is in the set.
     */
    private val INDEPENDENT_TYPES = setOf(
        AIStudioToolType.ISOMETRIC_SCENE,
        AIStudioToolType.EXTERIOR_CURB_APPEAL,
        AIStudioToolType.HEADSHOT,
        AIStudioToolType.MODEL_3D,
        AIStudioToolType.YOUTUBE_THUMBNAIL,
        AIStudioToolType.BANNER_COVER,
        AIStudioToolType.PET_PORTRAIT,
        AIStudioToolType.PET_CARICATURE,
        AIStudioToolType.PET_HUMAN,
        AIStudioToolType.PET_ADOPTION_POSTER,
        AIStudioToolType.COLORING_PAGE,
        AIStudioToolType.STICKER_PACK,
        AIStudioToolType.CARD,
        AIStudioToolType.INVITATION,
        AIStudioToolType.CERTIFICATE,
        AIStudioToolType.PODCAST_COVER,
        AIStudioToolType.FLYER,
        AIStudioToolType.BOOK_COVER,
        AIStudioToolType.PRODUCT_PROMO,
        AIStudioToolType.COUPON_VOUCHER,
    )

    /**
     * Number of free slots at the start of each group: positions 0, 1 and 2 are free, and position
     * 3 and beyond are Pro-only.
     */
    const val FREE_CHOICE_COUNT = 3

    fun usesIndependentCategoryAndStyle(type: AIStudioToolType): Boolean =
        type in INDEPENDENT_TYPES

    /**
     * Sizes of the two groups; a count of 0 means that group is absent, and style indexes start
     * right after the last category index.
     */
    data class GroupCounts(val categoryCount: Int, val styleCount: Int)

    /**
     * The when has no else, so as an expression it must cover every AIStudioToolType value, and a
     * new value needs a branch here before it compiles. Null means the tool has no groups: both
     * index lists come back empty and isChoiceProOnly returns false. For HEADSHOT (8, 12),
     * canonical 0 to 7 are categories and 8 to 19 are styles.
     */
    fun groupCounts(type: AIStudioToolType): GroupCounts? = when (type) {
        AIStudioToolType.WALLPAPER -> GroupCounts(1, 12)
        AIStudioToolType.EMOJI -> GroupCounts(1, 0)
        AIStudioToolType.COLORING_PAGE -> GroupCounts(1, 8)
        AIStudioToolType.STICKER_PACK -> GroupCounts(12, 17)
        AIStudioToolType.BANNER_COVER -> GroupCounts(1, 12)
        AIStudioToolType.HEADSHOT -> GroupCounts(8, 12)
        AIStudioToolType.YOUTUBE_THUMBNAIL -> GroupCounts(12, 17)
        AIStudioToolType.MEME -> GroupCounts(12, 12)
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> GroupCounts(10, 11)
        AIStudioToolType.CARICATURE -> GroupCounts(1, 8)
        AIStudioToolType.MODEL_3D -> GroupCounts(8, 12)
        AIStudioToolType.ISOMETRIC_SCENE -> GroupCounts(10, 11)
        AIStudioToolType.APP_ICON -> GroupCounts(1, 0)
        AIStudioToolType.PACKAGING_LABEL -> GroupCounts(8, 8)
        AIStudioToolType.INFOGRAPHIC -> GroupCounts(8, 12)
        AIStudioToolType.FLYER -> GroupCounts(14, 12)
        AIStudioToolType.TRAVEL_POSTCARD -> GroupCounts(10, 8)
        AIStudioToolType.BOOK_COVER -> GroupCounts(8, 11)
        /**
         * LOGO has no categories, so every canonical index from 0 to 16 is a style.
         */
        AIStudioToolType.LOGO -> GroupCounts(0, 17)
        AIStudioToolType.CARD -> GroupCounts(12, 12)
        AIStudioToolType.INVITATION -> GroupCounts(12, 12)
        AIStudioToolType.MONSTER -> null
        AIStudioToolType.CAR_STUDIO -> GroupCounts(9, 17)
        AIStudioToolType.SOCIAL_POST -> GroupCounts(0, 12)
        AIStudioToolType.INTERIOR_ROOM -> GroupCounts(1, 16)
        AIStudioToolType.AD_SET -> GroupCounts(8, 8)
        AIStudioToolType.CERTIFICATE -> GroupCounts(12, 8)
        AIStudioToolType.IMAGE -> null
        AIStudioToolType.STICKER -> null
        AIStudioToolType.PHOTO_MERGE -> GroupCounts(1, 0)
        AIStudioToolType.PHOTO_CLEANUP -> GroupCounts(1, 4)
        AIStudioToolType.ROBOT_MAKER -> GroupCounts(1, 8)
        AIStudioToolType.PET_PORTRAIT -> GroupCounts(1, 17)
        AIStudioToolType.PET_CARICATURE -> GroupCounts(8, 8)
        AIStudioToolType.PET_HUMAN -> GroupCounts(8, 8)
        AIStudioToolType.PET_ADOPTION_POSTER -> GroupCounts(1, 6)
        AIStudioToolType.PODCAST_COVER -> GroupCounts(8, 8)
        AIStudioToolType.BUSINESS_KIT -> GroupCounts(12, 12)
        AIStudioToolType.RESTAURANT_PROMO_KIT -> GroupCounts(8, 8)
        AIStudioToolType.EVENT_KIT -> GroupCounts(8, 8)
        AIStudioToolType.MEDIA_KIT -> GroupCounts(8, 8)
        AIStudioToolType.COUPON_VOUCHER -> GroupCounts(8, 8)
        AIStudioToolType.PRODUCT_PROMO -> GroupCounts(13, 8)
        AIStudioToolType.MERCH_TSHIRT -> GroupCounts(8, 8)
        AIStudioToolType.MENU -> GroupCounts(8, 8)
    }

    // Canonical category indexes in display order; empty means no category choices, null keeps the natural order.
    private fun categoryCanonicalOverride(type: AIStudioToolType): List<Int>? = when (type) {
        // Canonical 0 is left out, so with categoryCount 10 only the nine categories 1 to 9 are
        // listed, in that order.
        AIStudioToolType.ISOMETRIC_SCENE ->
            (1..9).toList()
        // Categories 7, 8 and 9 of the ten counted are not shown.
        AIStudioToolType.EXTERIOR_CURB_APPEAL ->
            (0..6).toList()
        // Only four of the thirteen counted categories appear, in the order 0, 2, 3, 1, so the
        // choice with canonical 2 is shown second.
        AIStudioToolType.PRODUCT_PROMO ->
            listOf(0, 2, 3, 1)
        AIStudioToolType.HEADSHOT ->
            (0..6).toList()
        AIStudioToolType.MODEL_3D ->
            (0..5).toList()
        // These types all count at least one category, but the empty override makes
        // categoryChoiceIndexes return nothing for them; their category slots still push the start
        // of the style range.
        AIStudioToolType.COLORING_PAGE,
        AIStudioToolType.BANNER_COVER,
        AIStudioToolType.STICKER_PACK,
        AIStudioToolType.YOUTUBE_THUMBNAIL,
        AIStudioToolType.PET_PORTRAIT,
        AIStudioToolType.PET_CARICATURE,
        AIStudioToolType.PET_HUMAN,
        AIStudioToolType.PET_ADOPTION_POSTER,
        -> emptyList()
        else -> null
    }

    /**
     * A choice without a canonicalIndex takes its position in promptChoices, so an unannotated
     * list is read as categories first, then styles, in list order.
     */
    private fun canonicalIndex(choice: AIStudioPromptChoice, displayIndex: Int): Int =
        choice.canonicalIndex ?: displayIndex

    /**
     * Returns positions in definition.promptChoices for the category group, in the order the row
     * should show them.
     */
    fun categoryChoiceIndexes(definition: AIStudioToolDefinition): List<Int> {
        val counts = groupCounts(definition.type) ?: return emptyList()
        if (counts.categoryCount <= 0) return emptyList()
        // Keyed by canonical index; if two choices share one, the later position overwrites the
        // earlier, so only one of them is returned.
        val byCanonical = linkedMapOf<Int, Int>()
        definition.promptChoices.forEachIndexed { displayIndex, choice ->
            val canonical = canonicalIndex(choice, displayIndex)
            // Drops style and out-of-range entries, including negative canonical indexes.
            if (canonical in 0 until counts.categoryCount) {
                byCanonical[canonical] = displayIndex
            }
        }
        // Override entries that match no choice are skipped by mapNotNull. For example, HEADSHOT
        // counts 8 categories but its override is 0 to 6, so a choice with canonical 7 is never
        // returned.
        val order = categoryCanonicalOverride(definition.type)
            ?: (0 until counts.categoryCount).toList()
        return order.mapNotNull { byCanonical[it] }
    }

    /**
     * Same mapping as categoryChoiceIndexes, but for the slots after the categories, and always in
     * canonical order with no override.
     */
    fun styleChoiceIndexes(definition: AIStudioToolDefinition): List<Int> {
        val counts = groupCounts(definition.type) ?: return emptyList()
        if (counts.styleCount <= 0) return emptyList()
        val byCanonical = linkedMapOf<Int, Int>()
        definition.promptChoices.forEachIndexed { displayIndex, choice ->
            val canonical = canonicalIndex(choice, displayIndex)
            // Offset within the style group: with categoryCount 8, canonical 10 gives offset 2,
            // and canonical 5 gives -3 and is dropped.
            val styleOffset = canonical - counts.categoryCount
            if (styleOffset in 0 until counts.styleCount) {
                byCanonical[canonical] = displayIndex
            }
        }
        // Example: LOGO (0, 17) with an unannotated list of 20 choices returns display indexes 0
        // to 16, and positions 17 to 19 are left out.
        return (0 until counts.styleCount).mapNotNull { offset ->
            byCanonical[counts.categoryCount + offset]
        }
    }

    /**
     * The position is zero-based within its group.
     */
    fun isChoiceLockedAtRowPosition(positionInRow: Int): Boolean =
        positionInRow >= FREE_CHOICE_COUNT

    /**
     * Decides the Pro lock from the choice's canonical slot, not from where categoryChoiceIndexes
     * placed it in the row.
     */
    fun isChoiceProOnly(
        definition: AIStudioToolDefinition,
        choice: AIStudioPromptChoice,
        displayIndex: Int,
    ): Boolean {
        // Tools without groups lock nothing.
        val counts = groupCounts(definition.type) ?: return false
        val canonical = canonicalIndex(choice, displayIndex)
        // Categories lock by the canonical index itself: for HEADSHOT, canonical 2 is free and
        // canonical 3 is locked. A negative canonical index also lands here and is never locked.
        if (canonical < counts.categoryCount) {
            return isChoiceLockedAtRowPosition(canonical)
        }
        // Styles lock by offset. For HEADSHOT (8 categories), canonical 10 is offset 2 and free,
        // and canonical 11 is offset 3 and locked. Canonical 20 lies past the 12 styles and is not
        // locked.
        val styleOffset = canonical - counts.categoryCount
        if (styleOffset !in 0 until counts.styleCount) return false
        return isChoiceLockedAtRowPosition(styleOffset)
    }

    /**
     * Types without their own category heading share the prompt choice section title.
     */
    fun categorySectionTitleRes(type: AIStudioToolType): Int = when (type) {
        AIStudioToolType.ISOMETRIC_SCENE -> R.string.ai_studio_category_selector_isometric_scene
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> R.string.ai_studio_category_selector_exterior_curb_appeal
        AIStudioToolType.HEADSHOT -> R.string.ai_studio_category_selector_headshot
        AIStudioToolType.MODEL_3D -> R.string.ai_studio_category_selector_3d_model
        AIStudioToolType.INVITATION -> R.string.ai_studio_category_selector_invitation
        AIStudioToolType.CERTIFICATE -> R.string.ai_studio_category_selector_certificate
        AIStudioToolType.PRODUCT_PROMO -> R.string.ai_studio_category_selector_product_promo
        AIStudioToolType.PODCAST_COVER -> R.string.ai_studio_category_selector_podcast_cover
        AIStudioToolType.COUPON_VOUCHER -> R.string.ai_studio_category_selector_coupon_voucher
        AIStudioToolType.BOOK_COVER -> R.string.ai_studio_category_selector_book_cover
        AIStudioToolType.CARD -> R.string.ai_studio_category_selector_card
        AIStudioToolType.FLYER -> R.string.ai_studio_category_selector_flyer
        else -> promptChoiceSectionTitleRes(type)
    }

    /**
     * Several types map to the same generic style title; any type not listed gets the generic
     * ideas title.
     */
    fun promptChoiceSectionTitleRes(type: AIStudioToolType): Int = when (type) {
        AIStudioToolType.WALLPAPER -> R.string.ai_studio_ideas_wallpaper
        AIStudioToolType.EMOJI -> R.string.ai_studio_ideas_emoji
        AIStudioToolType.INVITATION -> R.string.ai_studio_ideas_invitation
        AIStudioToolType.STICKER_PACK -> R.string.ai_studio_ideas_sticker_pack
        AIStudioToolType.SOCIAL_POST -> R.string.ai_studio_create_style_title
        AIStudioToolType.ISOMETRIC_SCENE -> R.string.ai_studio_create_style_title
        AIStudioToolType.BANNER_COVER -> R.string.ai_studio_create_style_title
        AIStudioToolType.CAR_STUDIO -> R.string.ai_studio_create_style_title
        AIStudioToolType.MEME -> R.string.ai_studio_ideas_meme
        AIStudioToolType.TRAVEL_POSTCARD -> R.string.ai_studio_ideas_travel_postcard
        AIStudioToolType.CERTIFICATE -> R.string.ai_studio_ideas_certificate
        AIStudioToolType.APP_ICON -> R.string.ai_studio_ideas_app_icon
        AIStudioToolType.BUSINESS_KIT -> R.string.ai_studio_ideas_business_kit
        AIStudioToolType.MENU -> R.string.ai_studio_ideas_menu
        AIStudioToolType.INFOGRAPHIC -> R.string.ai_studio_ideas_infographic
        AIStudioToolType.AD_SET -> R.string.ai_studio_ideas_ad_set
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> R.string.ai_studio_ideas_exterior_curb_appeal
        AIStudioToolType.INTERIOR_ROOM -> R.string.ai_studio_ideas_design_style
        AIStudioToolType.HEADSHOT -> R.string.ai_studio_ideas_headshot
        AIStudioToolType.MODEL_3D -> R.string.ai_studio_ideas_3d_model
        AIStudioToolType.YOUTUBE_THUMBNAIL -> R.string.ai_studio_ideas_youtube_thumbnail
        AIStudioToolType.PET_PORTRAIT -> R.string.ai_studio_ideas_pet_portrait
        AIStudioToolType.PET_HUMAN -> R.string.ai_studio_ideas_pet_human
        AIStudioToolType.PET_ADOPTION_POSTER -> R.string.ai_studio_ideas_pet_adoption_poster
        AIStudioToolType.PODCAST_COVER -> R.string.ai_studio_ideas_podcast_cover
        AIStudioToolType.RESTAURANT_PROMO_KIT -> R.string.ai_studio_ideas_restaurant_promo_kit
        AIStudioToolType.EVENT_KIT -> R.string.ai_studio_ideas_event_kit
        AIStudioToolType.MEDIA_KIT -> R.string.ai_studio_ideas_media_kit
        AIStudioToolType.COUPON_VOUCHER -> R.string.ai_studio_ideas_coupon_voucher
        AIStudioToolType.BOOK_COVER -> R.string.ai_studio_ideas_book_cover
        AIStudioToolType.PRODUCT_PROMO -> R.string.ai_studio_ideas_product_promo
        AIStudioToolType.MERCH_TSHIRT -> R.string.ai_studio_ideas_merch_tshirt
        AIStudioToolType.PACKAGING_LABEL -> R.string.ai_studio_ideas_packaging_label
        AIStudioToolType.MONSTER -> R.string.ai_studio_ideas_monster
        else -> R.string.ai_studio_ideas_title
    }

    /**
     * Title resource for the free-text prompt field; unlisted types get the generic creative brief
     * title.
     */
    fun independentPromptFieldTitleRes(type: AIStudioToolType): Int = when (type) {
        AIStudioToolType.HEADSHOT -> R.string.ai_studio_prompt_title_headshot_direction

        AIStudioToolType.FLYER -> R.string.ai_studio_prompt_title_flyer_brief
        AIStudioToolType.CARD -> R.string.ai_studio_prompt_title_card_direction
        AIStudioToolType.INVITATION -> R.string.ai_studio_prompt_title_invitation_brief
        AIStudioToolType.CERTIFICATE -> R.string.ai_studio_prompt_title_certificate_purpose
        AIStudioToolType.PRODUCT_PROMO -> R.string.ai_studio_prompt_title_product_brief
        AIStudioToolType.PET_PORTRAIT -> R.string.ai_studio_prompt_title_pet_portrait_direction
        AIStudioToolType.PET_CARICATURE -> R.string.ai_studio_prompt_title_pet_caricature_direction
        AIStudioToolType.PODCAST_COVER -> R.string.ai_studio_prompt_title_show_brief
        AIStudioToolType.COUPON_VOUCHER -> R.string.ai_studio_prompt_title_offer_value
        AIStudioToolType.BOOK_COVER -> R.string.ai_studio_prompt_title_cover_brief
        AIStudioToolType.PET_HUMAN -> R.string.ai_studio_prompt_title_pet_human_brief
        AIStudioToolType.BANNER_COVER -> R.string.ai_studio_create_prompt_title_banner_brief
        AIStudioToolType.ISOMETRIC_SCENE -> R.string.ai_studio_prompt_title_scene_brief
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> R.string.ai_studio_prompt_title_makeover_brief
        AIStudioToolType.MODEL_3D -> R.string.ai_studio_prompt_title_3d_brief
        AIStudioToolType.YOUTUBE_THUMBNAIL -> R.string.ai_studio_prompt_title_video_brief
        AIStudioToolType.STICKER_PACK -> R.string.ai_studio_prompt_title_sticker_theme
        AIStudioToolType.COLORING_PAGE -> R.string.ai_studio_prompt_title_coloring_subject
        else -> R.string.ai_studio_prompt_title_creative_brief
    }

    /**
     * True for types whose prompt choice section is not shown; the set is rebuilt on each call.
     * This is independent of groupCounts: EMOJI, APP_ICON and PHOTO_MERGE still count one category
     * there.
     */
    fun hidesPromptChoiceSection(type: AIStudioToolType): Boolean =
        type in setOf(
            AIStudioToolType.IMAGE,
            AIStudioToolType.PHOTO_MERGE,
            AIStudioToolType.STICKER,
            AIStudioToolType.EMOJI,
            AIStudioToolType.APP_ICON,
        )
}
