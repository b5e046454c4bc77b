/*
 * Supplies static catalog data for two tools, an infographic generator and a media kit generator,
 * through r2Definitions, which rebuilds both definitions on every call and keeps no state. Each
 * definition pairs resource ids and prompt text with output sizes, a reference image limit, guided
 * input fields and prompt choices. The prompt choices go through choices, which gives every choice
 * a canonical index from a reordering table, so a choice's place in the list and its canonical
 * index can differ. The media kit takes its sizes from mediaKitSizes, which relabels the shared
 * portrait and square sizes.
 */
package com.vellefen.shared.design.aistudio.catalog

import com.vellefen.shared.R
import com.vellefen.shared.design.aistudio.model.AIStudioCategory
import com.vellefen.shared.design.aistudio.model.AIStudioGuidedField
import com.vellefen.shared.design.aistudio.model.AIStudioLaunchMode
import com.vellefen.shared.design.aistudio.model.AIStudioOutputSize
import com.vellefen.shared.design.aistudio.model.AIStudioPromptChoice
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.aistudio.model.AIStudioToolUiSpec

/**
 * Canonical index for each infographic choice by list position. It has 23 entries, one per choice,
 * and is a permutation of 0 to 22, so no two choices share an index. Positions 0 to 7 keep their
 * own index, and the generic process, timeline and tips choices at positions 8 to 10 get 20, 21
 * and 22. Further on, for example, clean data at position 14 gets 8 and social carousel at
 * position 22 gets 19. Adding or reordering choices needs a matching edit here, because a choice
 * past the end of this list falls back to its position, which may repeat an index already listed.
 */
private val INFOGRAPHIC_CANONICAL_INDEXES = listOf(
    0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 22, 16, 17, 18, 8, 9, 10, 11, 12, 13, 14, 15, 19,
)

/**
 * Hidden choice indexes for the infographic tool's uiSpec. Read as list positions, they are the
 * generic process, timeline and tips choices, which the canonical table maps to 20, 21 and 22.
 * Read as canonical indexes, they are the clean data, bold editorial and isometric choices. The
 * counts agree with hiding three: the infographic's ChoiceGroupCounts(8, 12) sums to 20, which is
 * its 23 choices minus these 3, just as the media kit's (8, 8) equals its 16 choices with nothing
 * hidden.
 */
private val INFOGRAPHIC_HIDDEN_CHOICE_INDEXES = setOf(8, 9, 10)

/**
 * Canonical index for each media kit choice by list position. Its 16 entries match the 16 choices
 * and form a permutation of 0 to 15. The custom choice, listed first, gets 7, the same canonical
 * index the infographic custom choice has. Creator, influencer and speaker at positions 1 to 3 get
 * 0 to 2, press at position 4 gets 8, business through nonprofit at positions 5 to 8 get 3 to 6,
 * and positions 9 to 15 keep their own index. The length must keep pace with the choice list for
 * the same reason as the infographic table.
 */
private val MEDIA_KIT_CANONICAL_INDEXES = listOf(
    7, 0, 1, 2, 8, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15,
)

// Each choice takes its index from canonicalIndexes at the same position, falling back to its position.
private fun choices(
    canonicalIndexes: List<Int>?,
    vararg items: Pair<Int, String>,
): List<AIStudioPromptChoice> = items.mapIndexed { index, (labelRes, prompt) ->
    AIStudioPromptChoice(
        canonicalIndex = canonicalIndexes?.getOrNull(index) ?: index,
        titleRes = labelRes,
        promptText = prompt,
    )
}

/**
 * Returns a new list holding the infographic definition and then the media kit definition, built
 * from literals on each call. The infographic starts at PORTRAIT, one of its three offered sizes,
 * and accepts up to 2 reference images. It sets an explicit ALWAYS requirement, with its own
 * required message, only on dataPoints. The media kit accepts up to 4 images and passes its guided
 * fields positionally as key, title and placeholder. Its initialSize is the first entry of
 * mediaKitSizes, so it stays one of the offered sizes only while that function keeps its order.
 * That function runs twice here, building separate lists.
 */
fun r2Definitions(): List<AIStudioToolDefinition> = listOf(
    AIStudioToolDefinition(
        type = AIStudioToolType.INFOGRAPHIC,
        titleRes = R.string.ai_studio_tool_infographic_title,
        subtitleRes = R.string.ai_studio_tool_infographic_subtitle,
        category = AIStudioCategory.SOCIAL,
        systemIconName = "chart.bar.doc.horizontal.fill",
        graphicAssetName = "ai_studio_tool_infographic",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a visual explainer. Describe the topic, key points, order, audience, and visual style here.",
        initialSize = AIStudioOutputSize.PORTRAIT,
        availableSizes = listOf(
            AIStudioOutputSize.PORTRAIT,
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.LANDSCAPE,
        ),
        referenceImageLimit = 2,
        guidedFields = listOf(
            AIStudioGuidedField(
                key = "infographicTitle",
                titleRes = R.string.ai_studio_field_infographic_title,
                placeholderRes = R.string.ai_studio_field_infographic_title_placeholder,
            ),
            AIStudioGuidedField(
                key = "dataPoints",
                titleRes = R.string.ai_studio_field_key_points,
                placeholderRes = R.string.ai_studio_field_key_points_placeholder,
                requirement = AIStudioGuidedField.Requirement.ALWAYS,
                requiredMessageRes = R.string.ai_studio_required_infographic_facts,
            ),
            AIStudioGuidedField(
                key = "sourceNote",
                titleRes = R.string.ai_studio_field_source_note,
                placeholderRes = R.string.ai_studio_field_source_note_placeholder,
            ),
        ),
        promptChoices = choices(
            canonicalIndexes = INFOGRAPHIC_CANONICAL_INDEXES,
            R.string.ai_studio_choice_infographic_category_process to "Use a process explainer with numbered steps, arrows, icons, and an easy-to-follow instructional layout.",
            R.string.ai_studio_choice_infographic_category_timeline to "Use a timeline explainer with connected milestones, phases, and a smooth chronological flow.",
            R.string.ai_studio_choice_infographic_category_how_to to "Use a how-to explainer with labeled steps, simple icons, and a friendly instructional layout.",
            R.string.ai_studio_choice_infographic_category_tips_list to "Use a list explainer with numbered cards, icon bullets, concise sections, and easy social readability.",
            R.string.ai_studio_choice_infographic_category_comparison to "Use a comparison explainer with a two-column or multi-column layout, labeled rows, and clear visual contrast.",
            R.string.ai_studio_choice_infographic_category_educational_poster to "Use an educational poster with diagram sections, icons, examples, and a clear learning hierarchy.",
            R.string.ai_studio_choice_infographic_category_cause_awareness to "Use a cause awareness poster with a bold central message, supportive icons, and an emotive, shareable layout.",
            R.string.ai_studio_choice_infographic_category_custom to "Use a custom visual explainer tailored to the user's topic, audience, and desired visual story.",
            R.string.ai_studio_choice_process to "Use a clear process explainer layout with numbered steps, arrows, and simple icons.",
            R.string.ai_studio_choice_timeline to "Use a timeline layout with connected milestones and clear chronological flow.",
            R.string.ai_studio_choice_tips to "Use a tips or checklist layout with concise sections and strong readability.",
            R.string.ai_studio_choice_infographic_retro_print to "Use a retro print infographic with poster texture, halftone shapes, nostalgic icons, and warm visual rhythm.",
            R.string.ai_studio_choice_infographic_playful to "Use a playful illustrated infographic with friendly illustrations, doodle arrows, rounded cards, and classroom or creator energy.",
            R.string.ai_studio_choice_infographic_luxury_report to "Use a luxury report infographic with refined charts, elegant spacing, gold accents, and executive presentation mood.",
            R.string.ai_studio_choice_infographic_clean_data to "Use a clean data infographic with precise grid, metric cards, simple charts, crisp labels, and plenty of white space.",
            R.string.ai_studio_choice_infographic_bold_editorial to "Use a bold editorial infographic with dramatic title block, strong sections, confident visual pacing, and magazine-style hierarchy.",
            R.string.ai_studio_choice_infographic_isometric_3d to "Use an isometric infographic with small 3D objects, diagram depth, connected blocks, and polished explainer energy.",
            R.string.ai_studio_choice_infographic_minimal_line to "Use a minimal infographic with thin line icons, simple dividers, airy composition, and refined restraint.",
            R.string.ai_studio_choice_infographic_colorful_flat to "Use a colorful flat infographic with icon blocks, bright charts, approachable shapes, and social-friendly clarity.",
            R.string.ai_studio_choice_infographic_dark_tech to "Use a dark tech infographic with neon grid lines, glowing charts, dashboard panels, and high-contrast data energy.",
            R.string.ai_studio_choice_infographic_corporate_blue to "Use a corporate infographic with business chart blocks, organized sections, KPI cards, and presentation-ready polish.",
            R.string.ai_studio_choice_infographic_organic_wellness to "Use an organic wellness infographic with botanical accents, soft icons, gentle charts, and approachable educational tone.",
            R.string.ai_studio_choice_infographic_social_carousel to "Use a social carousel infographic with swipe-ready card sections, bold hook area, concise labels, and highly scannable layout.",
        ),
        referencePromptInstruction = "Use uploaded diagrams, layouts, charts, or visual references as guidance when provided. Preserve useful structure, palette, and information cues while creating a clear finished visual explainer. If title, key facts, steps, subtitle, takeaway, or source note text is supplied, include only that supplied text exactly as written with correct spelling. Use clear hierarchy, scannable sections, simple icons, generous safe margins, a readable title area, and strong top-to-bottom flow. Do not fabricate statistics, percentages, chart values, dates, source names, or data; never present generated numbers as factual. Avoid watermarks, random labels, placeholder text, and lorem ipsum.",
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_infographic,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_infographic,
        uiSpec = AIStudioToolUiSpec(
            hiddenChoiceIndexes = INFOGRAPHIC_HIDDEN_CHOICE_INDEXES,
            examplePromptStarters = listOf(
                "How coffee goes farm to cup",
                "Recycling myths busted",
                "5 steps to launch an Etsy shop",
                "Hydration by numbers",
                "How a bill becomes a law explained simply",
                "Sleep stages decoded",
                "The lifecycle of a monarch butterfly",
                "Screen time stats",
                "What happens to your body on a morning run",
                "Caffeine face-off",
                "How honey bees find their way home",
                "Composting decoded",
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(8, 12),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_infographic,
            createButtonTitleRes = R.string.ai_studio_create_action_infographic,
            progressTitleRes = R.string.ai_studio_generate_infographic,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_visual_references,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.MEDIA_KIT,
        titleRes = R.string.ai_studio_tool_media_kit_title,
        subtitleRes = R.string.ai_studio_tool_media_kit_subtitle,
        category = AIStudioCategory.SOCIAL,
        systemIconName = "person.crop.rectangle.stack.fill",
        gradientColorsHex = listOf("0a84ff", "ff5f73"),
        graphicAssetName = "ai_studio_tool_media_kit",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a polished media kit. Describe the person, brand, organization, audience, stats, highlights, and CTA.",
        initialSize = mediaKitSizes().first(),
        availableSizes = mediaKitSizes(),
        referenceImageLimit = 4,
        guidedFields = listOf(
            AIStudioGuidedField("headline", R.string.ai_studio_field_headline, R.string.ai_studio_field_media_headline_placeholder),
            AIStudioGuidedField("details", R.string.ai_studio_field_highlights_stats, R.string.ai_studio_field_highlights_stats_placeholder),
            AIStudioGuidedField("cta", R.string.ai_studio_field_extra_text, R.string.ai_studio_field_media_extra_text_placeholder),
        ),
        promptChoices = choices(
            canonicalIndexes = MEDIA_KIT_CANONICAL_INDEXES,
            R.string.ai_studio_choice_media_kit_custom to "Use a custom media kit tailored to the profile, audience, partnership goals, and proof points.",
            R.string.ai_studio_choice_creator_media_kit to "Use a creator media kit with profile hero, audience metrics, platform cards, services, and brand partnership sections.",
            R.string.ai_studio_choice_influencer_media_kit to "Use an influencer media kit with social stats, campaign examples, audience proof, and sponsor-friendly structure.",
            R.string.ai_studio_choice_speaker_media_kit to "Use a speaker media kit with authority-building bio, topic cards, event proof, testimonials, and booking-forward layout.",
            R.string.ai_studio_choice_press_media_kit to "Use a clean press-ready media kit with organized profile details, proof points, metric cards, and polished professional hierarchy.",
            R.string.ai_studio_choice_media_kit_business to "Use a small-business media kit with brand story, key stats, service sections, differentiators, and press-ready polish.",
            R.string.ai_studio_choice_media_kit_musician to "Use a musician media kit with artist hero, genre or release highlights, tour or performance stats, and booking-ready visual energy.",
            R.string.ai_studio_choice_media_kit_podcast to "Use a podcast media kit with cover-art area, listener metrics, episode cadence, sponsor slots, and polished audio-brand structure.",
            R.string.ai_studio_choice_media_kit_nonprofit to "Use a nonprofit media kit with mission-forward layout, impact metrics, community imagery, and partner appeal.",
            R.string.ai_studio_choice_media_kit_editorial to "Use an editorial media kit with premium portrait or image space, magazine pacing, refined proof sections, and elegant typography.",
            R.string.ai_studio_choice_media_kit_bold_creator to "Use a bold creator media kit with social-native panels, platform badges, bright proof blocks, and energetic partnership pitch.",
            R.string.ai_studio_choice_media_kit_luxury_brand to "Use a luxury personal-brand media kit with premium profile presentation, refined metrics, and high-end collaboration mood.",
            R.string.ai_studio_choice_media_kit_social_stats to "Use a social-stats media kit with charts, follower cards, platform sections, sponsor-friendly clarity, and readable metric hierarchy.",
            R.string.ai_studio_choice_media_kit_corporate to "Use a corporate one-sheet media kit with credibility markers, organized business presentation, and structured section headers.",
            R.string.ai_studio_choice_media_kit_playful_profile to "Use a playful profile media kit with friendly profile cards, bright proof blocks, and approachable creator personality.",
            R.string.ai_studio_choice_media_kit_minimal_resume to "Use a minimal resume-like media kit with elegant whitespace, clean content flow, and restrained metric hierarchy.",
        ),
        referencePromptInstruction = "Use uploaded profile photos, logos, or brand images as visual guidance when provided. Preserve useful likeness, logo, palette, style, or identity cues while creating a polished media kit. Include supplied name, headline, positioning line, audience, stats, highlights, services, CTA, and contact note exactly as written with correct spelling and numbers. Composition: include a strong profile or brand hero area, audience or credibility metrics, section cards for services or highlights, partnership or press-ready CTA, clear hierarchy, safe margins, no watermark, no random placeholder text, and no invented contact details.",
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_media_kit,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_media_kit,
        uiSpec = AIStudioToolUiSpec(
            examplePromptStarters = listOf(
                "Family travel content creator",
                "Food blogger kit",
                "Indie game studio press kit",
                "Fitness coach brand",
                "DIY home renovation video channel",
                "Beauty creator kit",
                "Sustainable fashion influencer media kit",
                "Tech review channel",
                "Wedding photography studio press kit",
                "Plant care influencer",
                "True crime podcast sponsorship kit",
                "Local artist portfolio",
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(8, 8),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_media_kit,
            createButtonTitleRes = R.string.ai_studio_create_action_media_kit,
            progressTitleRes = R.string.ai_studio_generate_media_kit,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_profile_brand_references,
        ),
    ),
)

/**
 * Media kit output sizes, made with copy from the shared PORTRAIT and SQUARE values with only
 * labelRes replaced. The media kit therefore shows its one-sheet and square labels, while the
 * shared constants, which the infographic uses directly, keep their own labels. Order matters,
 * because r2Definitions takes the first entry, the portrait one-sheet, as the media kit's initial
 * size.
 */
private fun mediaKitSizes(): List<AIStudioOutputSize> = listOf(
    AIStudioOutputSize.PORTRAIT.copy(labelRes = R.string.ai_size_media_kit_one_sheet),
    AIStudioOutputSize.SQUARE.copy(labelRes = R.string.ai_size_media_kit_square),
)
