/*
 * Builds the catalog entries for the social category: one list of three tool definitions, for a
 * social post, a YouTube thumbnail and a banner cover, each pairing string resources, a starting
 * prompt, output sizes, guided fields, style choices and reference-photo rules. Private size
 * constants feed the banner cover's format list, and socialPostSizes supplies the social post's
 * list and its first size. The choices helper numbers each style choice by its position, so order
 * in each list fixes its id. All three tools launch in reference-photo mode and need no reference
 * image, but they allow up to one, four and one images.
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
 * A 2560 by 1440 size, a 16:9 ratio, used only as the second entry of the banner cover's format
 * list. socialPostSizes builds its own 2560 by 1440 entry with a different label resource, so the
 * two lists show different labels for the same dimensions. Because this value is a single
 * top-level object, the banner cover definition shares it each time socialDefinitions runs, while
 * the social post list is rebuilt on every call. Changing width or height here changes only the
 * banner cover format, not the social post format of the same dimensions.
 */
private val youtubeChannelArtSize = AIStudioOutputSize(
    width = 2560,
    height = 1440,
    labelRes = R.string.ai_size_youtube_channel_art
)

/**
 * A 1200 by 300 size, a 4:1 ratio, the fifth entry of the banner cover's format list. It is the
 * widest ratio in that list: its width is four times its height, against 16:9 for the channel art
 * size and 5:2 for the Twitch size. Its label comes from its own string resource, and no other
 * definition in this catalog refers to it. It is a single shared top-level value, so every list
 * that socialDefinitions returns points to the same object for this entry.
 */
private val etsyShopBannerSize = AIStudioOutputSize(
    width = 1200,
    height = 300,
    labelRes = R.string.ai_size_etsy_shop_banner
)

/**
 * A 1200 by 480 size, a ratio of 2.5 to 1, the sixth entry of the banner cover's format list. It
 * shares its width of 1200 with the 1200 by 300 Etsy size, so the two differ only in height and
 * ratio. No other definition here refers to it. Like the other private sizes, it is built once as
 * a top-level value, so every call to socialDefinitions reuses this object rather than creating a
 * new one.
 */
private val twitchBannerSize = AIStudioOutputSize(
    width = 1200,
    height = 480,
    labelRes = R.string.ai_size_twitch_banner
)

/**
 * A 1600 by 900 size under a custom-size label, the last entry of the banner cover's format list.
 * Its ratio is 16:9, the same as the 2560 by 1440 channel art size, at 1600 divided by 2560, or
 * 0.625 of its width and height. The dimensions are fixed here, so choosing this entry yields 1600
 * by 900. It is not the banner cover's initial size; that is the Facebook cover size listed first.
 */
private val customCoverSize = AIStudioOutputSize(
    width = 1600,
    height = 900,
    labelRes = R.string.ai_size_custom_size
)

// Each choice is identified by its position in the list.
private fun choices(vararg pairs: Pair<Int, String>): List<AIStudioPromptChoice> =
    pairs.mapIndexed { index, (titleResId, prompt) ->
        AIStudioPromptChoice(index, titleResId, prompt)
    }

/**
 * Returns the three definitions in the order social post, YouTube thumbnail, banner cover, and
 * builds a new list on each call. In every definition the two numbers in ChoiceGroupCounts add up
 * to the number of prompt choices: 0 plus 12 for the post, 12 plus 17 for the thumbnail's 29, and
 * 1 plus 12 for the banner's 13, so adding or removing a choice breaks that match unless a count
 * changes too. Choice ids are list positions, so in the thumbnail list the custom choice has id 0
 * and the viral reaction choice id 28. The social post calls socialPostSizes twice, so its initial
 * size and its list are separate objects.
 */
internal fun socialDefinitions(): List<AIStudioToolDefinition> = listOf(
    AIStudioToolDefinition(
        type = AIStudioToolType.SOCIAL_POST,
        titleRes = R.string.ai_studio_tool_social_post_title,
        subtitleRes = R.string.ai_studio_tool_social_post_subtitle,
        category = AIStudioCategory.SOCIAL,
        systemIconName = "person.2.wave.2.fill",
        graphicAssetName = "ai_studio_tool_social_post",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a finished social media post graphic. Describe the topic, audience, visual style, and any text to include here.",
        initialSize = socialPostSizes().first(),
        availableSizes = socialPostSizes(),
        guidedFields = listOf(
            AIStudioGuidedField(
                "body",
                R.string.ai_studio_field_text_to_include,
                R.string.ai_studio_field_text_to_include_placeholder
            )
        ),
        promptChoices = choices(
            R.string.ai_studio_choice_bold_social to
                "Use a bold social graphic with oversized text, sticker-like brush accents, and immediate scroll-stopping energy.",
            R.string.ai_studio_choice_minimal_brand to
                "Use a minimal branded post with airy whitespace, refined still life, calm premium composition, and elegant type.",
            R.string.ai_studio_choice_photo_lifestyle to
                "Use a lifestyle photo post with authentic warmth, readable overlay text, and social-ready polish.",
            R.string.ai_studio_choice_meme_pop to
                "Use a playful meme-inspired social post with humorous sticker graphics, high-impact caption treatment, and viral-friendly energy.",
            R.string.ai_studio_choice_luxury_promo to
                "Use a premium promotional post with gold-accent styling, thin frame, exclusive offer composition, and high-end retail feel.",
            R.string.ai_studio_choice_retro_creator_social to
                "Use a retro creator social post with collage texture, cassette or analog motifs, energetic personal-brand feel, and nostalgic color.",
            R.string.ai_studio_choice_cute_creator_social to
                "Use a cute motivational creator post with doodle hearts, soft grid texture, cheerful approachable styling, and playful pastel accents.",
            R.string.ai_studio_choice_tech_gradient_social to
                "Use a tech-gradient social post with glossy device or abstract product hero, neon gradient lighting, and sleek launch feel.",
            R.string.ai_studio_choice_wellness_calm_social to
                "Use a calm wellness social post with stones, botanicals, soft natural light, mindful spacious composition, and serene typography.",
            R.string.ai_studio_choice_streetwear_social to
                "Use a streetwear social post with torn-paper collage, gritty fashion styling, expressive brand attitude, and raw poster energy.",
            R.string.ai_studio_choice_editorial_social to
                "Use a magazine editorial social post with artful photo inset, sophisticated typography, cultured thought-leadership mood, and refined spacing.",
            R.string.ai_studio_choice_neon_glow_social to
                "Use a neon social post with glowing sign effect, dark wall texture, high-energy night aesthetic, and electric glow accents."
        ),
        referencePromptInstruction = "Use uploaded product, photo, layout, or brand references as visual guidance when provided. " +
            "If headline, supporting text, or call-to-action text is provided, include that text exactly as written " +
            "with correct spelling and no extra words. Composition: publish-ready selected social format with balanced " +
            "layout, strong text hierarchy, readable margins, no watermark, no random characters, no placeholder UI.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_social_post,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_social_post,
        uiSpec = AIStudioToolUiSpec(
            examplePromptStarters = listOf(
                "Cozy fall coffee shop promo",
                "Flash sale alert",
                "New product launch countdown",
                "Monday motivation",
                "Behind the scenes at our tiny bakery",
                "Giveaway time",
                "Customer spotlight with a five-star review",
                "Weekend vibes",
                "Meet the team Tuesday introduction post",
                "Big announcement teaser",
                "Before and after home office makeover",
                "Holiday hours update"
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(0, 12),
            choiceSectionTitleRes = R.string.ai_studio_choice_style_compact_title,
            formatSectionTitleRes = R.string.ai_studio_format_title_social_post,
            createButtonTitleRes = R.string.ai_studio_create_action_social_post,
            progressTitleRes = R.string.ai_studio_generate_social_post,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_social_post
        )
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.YOUTUBE_THUMBNAIL,
        titleRes = R.string.ai_studio_tool_youtube_thumbnail_title,
        subtitleRes = R.string.ai_studio_tool_youtube_thumbnail_subtitle,
        category = AIStudioCategory.SOCIAL,
        systemIconName = "play.rectangle.fill",
        graphicAssetName = "ai_studio_tool_youtube_thumbnail",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a bold YouTube thumbnail. Describe the video topic, main subject, emotion, style, and short headline here.",
        initialSize = AIStudioOutputSize.YOUTUBE_THUMBNAIL,
        availableSizes = listOf(AIStudioOutputSize.YOUTUBE_THUMBNAIL),
        showsFormatPicker = false,
        guidedFields = listOf(
            AIStudioGuidedField(
                "headline",
                R.string.ai_studio_field_title_text,
                R.string.ai_studio_field_thumbnail_title_placeholder
            )
        ),
        promptChoices = choices(
            R.string.ai_studio_choice_youtube_custom to
                "Use a custom YouTube thumbnail tailored to the video topic, with a strong focal subject and readable title area.",
            R.string.ai_studio_choice_youtube_gaming to
                "Use a gaming thumbnail with dramatic character lighting, bold action, and energetic creator focus.",
            R.string.ai_studio_choice_youtube_tutorial to
                "Use a helpful tutorial thumbnail with clear object focus, clean arrows and shapes, and instructional energy.",
            R.string.ai_studio_choice_youtube_vlog to
                "Use a creator vlog thumbnail with an expressive person, lifestyle backdrop, and sunny social energy.",
            R.string.ai_studio_choice_youtube_podcast to
                "Use a podcast thumbnail with studio microphones, interview composition, and rich audio-show atmosphere.",
            R.string.ai_studio_choice_youtube_reaction to
                "Use a reaction thumbnail with expressive face, surprise, and bold split-screen visual energy.",
            R.string.ai_studio_choice_youtube_review to
                "Use a product review thumbnail with featured gadget or product hero, creator reaction, and crisp comparison layout.",
            R.string.ai_studio_choice_youtube_fitness to
                "Use a fitness thumbnail with athletic action pose, gym lighting, and energetic workout composition.",
            R.string.ai_studio_choice_youtube_food to
                "Use a cooking thumbnail with appetizing overhead food hero, warm kitchen color, and clear recipe focus.",
            R.string.ai_studio_choice_youtube_travel to
                "Use a travel thumbnail with scenic destination, explorer silhouette, and bright adventure energy.",
            R.string.ai_studio_choice_youtube_beauty to
                "Use a beauty thumbnail with polished portrait lighting, fashion detail, and premium creator styling.",
            R.string.ai_studio_choice_youtube_tech to
                "Use a tech thumbnail with glossy gadget hero, clean blue light, and modern review composition.",
            R.string.ai_studio_choice_bold_creator to
                "Use a bold creator thumbnail with expressive subject cutout, punchy arrows, shape accents, and click-friendly energy.",
            R.string.ai_studio_choice_cinematic_thumbnail to
                "Use cinematic dramatic lighting, high contrast, movie-poster hierarchy, and suspenseful depth.",
            R.string.ai_studio_choice_neon_gaming to
                "Use a neon gaming thumbnail style with glowing cyan and magenta accents, competitive energy, and futuristic type.",
            R.string.ai_studio_choice_clean_tech to
                "Use a clean tech review thumbnail with glossy product hero, precise modern type, and sharp comparison space.",
            R.string.ai_studio_choice_colorful_pop_thumbnail to
                "Use a bright pop creator thumbnail with sticker shapes, comic excitement, chunky playful headline type, and friendly viral feel.",
            R.string.ai_studio_choice_photo_cutout_thumbnail to
                "Use a photo-cutout thumbnail with thick outlined subject, layered collage depth, bold clean type, and clear focal hierarchy.",
            R.string.ai_studio_choice_luxury_editorial_thumbnail to
                "Use a luxury editorial thumbnail with refined lighting, magazine-style product or creator composition, premium type, and calm negative space.",
            R.string.ai_studio_choice_doodle_thumbnail to
                "Use a doodle explainer thumbnail with hand-drawn arrows, sketch marks, marker-style lettering, and playful tutorial energy.",
            R.string.ai_studio_choice_retro_halftone_thumbnail to
                "Use a retro halftone thumbnail with vintage burst shapes, comic ink texture, nostalgic poster energy, and bold title hierarchy.",
            R.string.ai_studio_choice_minimal_type_thumbnail to
                "Use a minimal type-led thumbnail with oversized title space, abstract geometry, high contrast, and very little clutter.",
            R.string.ai_studio_choice_sports_energy_thumbnail to
                "Use a sports energy thumbnail with fast-action athlete focus, stadium lighting, motion accents, and aggressive athletic lettering.",
            R.string.ai_studio_choice_mystery_thumbnail to
                "Use a mystery thumbnail with dark fog, silhouetted focal subject, suspenseful lighting, and eerie polished contrast.",
            R.string.ai_studio_choice_product_battle_thumbnail to
                "Use a product battle thumbnail with two competing product heroes, high-contrast split lighting, versus energy, and dramatic center emphasis.",
            R.string.ai_studio_choice_adventure_travel_thumbnail to
                "Use an adventure travel thumbnail with expressive creator cutout, epic destination backdrop, motion cues, and sunny discovery energy.",
            R.string.ai_studio_choice_food_challenge_thumbnail to
                "Use a food challenge thumbnail with oversized appetizing food hero, creator reaction, warm saturated color, and high-energy click appeal.",
            R.string.ai_studio_choice_smart_explainer_thumbnail to
                "Use a smart explainer thumbnail with creator thinking pose, question motif, chart shapes, educational polish, and clear focal hierarchy.",
            R.string.ai_studio_choice_viral_reaction to
                "Use a viral reaction thumbnail with expressive subject cutout, split-color background, shock shapes, arrows, and immediate curiosity."
        ),
        referencePromptInstruction = "Use uploaded reference photos as thumbnail guidance when provided. " +
            "If title, badge, or supporting text is provided, include that text exactly as written with correct spelling and no extra words. " +
            "Composition: one clear face, object, or action focal point, high contrast, large readable thumbnail type, generous safe margins, no cropped letters, no watermark, no random characters, no placeholder text. " +
            "Output should look like a finished professional YouTube thumbnail ready to publish.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_youtube_thumbnail,
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(12, 17),
            promptFieldTitleRes = R.string.ai_studio_prompt_title_video_brief,
            choiceSectionTitleRes = R.string.ai_studio_choice_style_compact_title,
            createButtonTitleRes = R.string.ai_studio_create_action_youtube_thumbnail,
            progressTitleRes = R.string.ai_studio_generate_youtube_thumbnail,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_youtube_thumbnail
        )
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.BANNER_COVER,
        titleRes = R.string.ai_studio_tool_banner_cover_title,
        subtitleRes = R.string.ai_studio_tool_banner_cover_subtitle,
        category = AIStudioCategory.SOCIAL,
        systemIconName = "rectangle.inset.filled",
        graphicAssetName = "ai_studio_tool_banner_cover",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a finished cover banner. Describe the brand, topic, mood, background, and any headline text here.",
        initialSize = AIStudioOutputSize.FACEBOOK_COVER,
        availableSizes = listOf(
            AIStudioOutputSize.FACEBOOK_COVER,
            youtubeChannelArtSize,
            AIStudioOutputSize.LINKEDIN_BANNER,
            AIStudioOutputSize.X_HEADER,
            etsyShopBannerSize,
            twitchBannerSize,
            AIStudioOutputSize.WEBSITE_HERO,
            customCoverSize
        ),
        guidedFields = listOf(
            AIStudioGuidedField(
                "supportingText",
                R.string.ai_studio_field_text_to_include,
                R.string.ai_studio_field_cover_text_placeholder
            )
        ),
        promptChoices = choices(
            R.string.ai_studio_choice_banner_cover_custom to
                "Use a cover banner tailored to the user's description, with a strong wide composition and readable focal area.",
            R.string.ai_studio_choice_modern_brand_banner to
                "Use a modern branded banner with spacious layout, simple graphic rhythm, polished identity feel, and clean geometric type.",
            R.string.ai_studio_choice_creator_gradient to
                "Use a creator banner with glossy gradient lighting, profile-safe focal area, bold type, and social energy.",
            R.string.ai_studio_choice_photo_hero to
                "Use a photo-led banner with cinematic hero image, readable overlay area, and premium crop.",
            R.string.ai_studio_choice_luxury_editorial to
                "Use a luxury banner with refined negative space, premium product or lifestyle focus, elegant frame, and editorial type.",
            R.string.ai_studio_choice_tech_neon_banner to
                "Use a tech banner with neon geometric lines, digital depth, modern platform-cover energy, and crisp futuristic type.",
            R.string.ai_studio_choice_soft_wellness_banner to
                "Use a wellness banner with botanical or spa imagery, calm natural light, spacious composition, and restful hierarchy.",
            R.string.ai_studio_choice_bold_sale_banner to
                "Use a bold sale banner with oversized headline area, urgent promo accents, diagonal color blocks, and clear offer focus.",
            R.string.ai_studio_choice_retro_wave_banner to
                "Use a retro wave banner with sunset gradient, palm or horizon motifs, upbeat nostalgic style, and curved display lettering.",
            R.string.ai_studio_choice_collage_banner to
                "Use a playful collage banner with cut-paper shapes, product or creator cutouts, lively social mood, and handmade energy.",
            R.string.ai_studio_choice_corporate_banner to
                "Use a clean corporate banner with geometric panels, business polish, organized safe text zone, and professional hierarchy.",
            R.string.ai_studio_choice_cinematic_dark_banner to
                "Use a dark cinematic banner with moody light, strong hero silhouette, premium channel-art energy, and dramatic type.",
            R.string.ai_studio_choice_handmade_banner to
                "Use a handmade paper banner with natural texture, torn edges, craft product styling, and warm organic lettering."
        ),
        referencePromptInstruction = "Use uploaded cover photos, product shots, brand visuals, or layout references as guidance when provided. " +
            "Preserve useful brand, palette, product, layout, mood, and typography cues. " +
            "If headline or supporting text is provided, include that text exactly as written with correct spelling and no extra words. " +
            "Composition: strong horizontal layout, readable center-safe headline area, platform-safe margins especially for YouTube channel art and social headers, no cropped letters, no watermark, no placeholder UI, no random characters, and no invented contact details. " +
            "Output should look like a finished cover banner ready to publish.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_banner_cover,
        uiSpec = AIStudioToolUiSpec(
            examplePromptStarters = listOf(
                "Summer sale storefront banner",
                "Lo-fi channel art",
                "Minimal personal brand cover",
                "Cosmic Twitch header",
                "Mountain sunrise cover for a hiking blog",
                "Retro gaming banner",
                "Pastel watercolor cover for a flower shop",
                "Bold podcast header",
                "Tech startup launch week announcement banner",
                "Vaporwave channel art",
                "Holiday market shop banner with snowflakes",
                "Moody jazz cover"
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(1, 12),
            promptFieldTitleRes = R.string.ai_studio_prompt_title_banner_brief,
            choiceSectionTitleRes = R.string.ai_studio_choice_style_compact_title,
            formatSectionTitleRes = R.string.ai_studio_format_title_banner_cover,
            createButtonTitleRes = R.string.ai_studio_create_action_banner_cover,
            progressTitleRes = R.string.ai_studio_generate_banner_cover,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_photo
        )
    )
)

/**
 * Lists the 26 formats offered by the social post tool, in menu order, and builds new objects on
 * every call. The first entry, 1080 by 1080, is the post's initial size, so putting a different
 * entry first changes the default. Many entries share dimensions and differ only by label: 1080 by
 * 1920 appears six times, while 1080 by 1080, 1200 by 1200 and 400 by 400 each appear twice.
 * Ratios range from 1584 by 396, which is 4:1, to 1080 by 1920, which is 9:16. The YouTube
 * thumbnail entry is the shared constant that the thumbnail tool also uses.
 */
private fun socialPostSizes(): List<AIStudioOutputSize> = listOf(
    AIStudioOutputSize(1080, 1080, R.string.ai_size_social_instagram_square),
    AIStudioOutputSize(1080, 1350, R.string.ai_size_social_instagram_portrait),
    AIStudioOutputSize(1080, 1920, R.string.ai_size_social_instagram_story),
    AIStudioOutputSize(1080, 1080, R.string.ai_size_social_instagram_profile),
    AIStudioOutputSize(1200, 1200, R.string.ai_size_social_facebook_post),
    AIStudioOutputSize(820, 312, R.string.ai_size_social_facebook_cover),
    AIStudioOutputSize(1200, 628, R.string.ai_size_social_facebook_ad),
    AIStudioOutputSize(1080, 1920, R.string.ai_size_social_facebook_story),
    AIStudioOutputSize(170, 170, R.string.ai_size_social_facebook_profile),
    AIStudioOutputSize(1200, 1200, R.string.ai_size_social_linkedin_post),
    AIStudioOutputSize(1584, 396, R.string.ai_size_social_linkedin_banner),
    AIStudioOutputSize(1200, 627, R.string.ai_size_social_linkedin_ad),
    AIStudioOutputSize(400, 400, R.string.ai_size_social_linkedin_profile),
    AIStudioOutputSize(1000, 1500, R.string.ai_size_social_pinterest_pin),
    AIStudioOutputSize(1080, 1920, R.string.ai_size_social_pinterest_idea_pin),
    AIStudioOutputSize(1000, 1000, R.string.ai_size_social_pinterest_square),
    AIStudioOutputSize(1024, 1024, R.string.ai_size_social_x_post),
    AIStudioOutputSize(1500, 500, R.string.ai_size_social_x_header),
    AIStudioOutputSize(400, 400, R.string.ai_size_social_x_profile),
    AIStudioOutputSize(1080, 1920, R.string.ai_size_social_tiktok_video),
    AIStudioOutputSize(1080, 1920, R.string.ai_size_social_tiktok_cover),
    AIStudioOutputSize(200, 200, R.string.ai_size_social_tiktok_profile),
    AIStudioOutputSize.YOUTUBE_THUMBNAIL,
    AIStudioOutputSize(2560, 1440, R.string.ai_size_social_youtube_banner),
    AIStudioOutputSize(1200, 900, R.string.ai_size_social_youtube_community),
    AIStudioOutputSize(1080, 1920, R.string.ai_size_social_youtube_shorts)
)
