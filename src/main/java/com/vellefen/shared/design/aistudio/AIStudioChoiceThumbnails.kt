/*
 * Turns an AI Studio prompt choice into the address of a WebP thumbnail image kept under one fixed
 * base location. The two-argument thumbnailUrl first asks assetName for a name. That name comes
 * either from the choice's own thumbnailName or from a per-tool table keyed by the choice's
 * canonicalIndex. The name then goes to the one-argument thumbnailUrl, which normalizes it through
 * sanitizeAssetName and appends ".webp". Each step returns null instead of throwing when a piece
 * is missing, and a null at any step ends the chain with a null URL. The only shared state is the
 * base constant and a read-only table, so calls need no set order.
 */
package com.vellefen.shared.design.aistudio

import com.vellefen.shared.design.aistudio.model.AIStudioPromptChoice
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/**
 * Singleton with no mutable state: its functions read only their arguments, the constant and the
 * private table. Results therefore depend only on what is passed in, and calls made in any order
 * or at the same time cannot affect one another through this object.
 */
object AIStudioChoiceThumbnails {
    /**
     * Every sanitized name is appended directly after this base with no separator added, so the
     * base must keep its trailing slash if it is ever changed. It is public, so other code can
     * read it to build or recognize thumbnail addresses in the same form.
     */
    const val CDN_BASE_URL = "https://static.cdn-assets.example/aistudio/choices/"

    /**
     * Entry point for a raw name, whether built by assetName or supplied by a caller. Any
     * non-blank input always yields a non-null URL, even when sanitizing strips every character:
     * "!!!" becomes "___", collapses and trims to an empty string, gains the "x" prefix, and the
     * URL ends in "x.webp". No check is made that an image with the resulting name actually exists
     * at the base location.
     */
    fun thumbnailUrl(assetName: String?): String? {
        // The takeIf and elvis pair folds null, empty and whitespace-only input into one early
        // return. isNotBlank treats a string made only of spaces or tabs as blank, so "   "
        // returns null here instead of reaching sanitizeAssetName and becoming the fallback "x"
        // file.
        val name = assetName?.takeIf { it.isNotBlank() } ?: return null
        // Sanitizing happens here, when the URL is built, so a name with capitals or punctuation
        // still maps to a lowercase underscore-separated file. Example: "Logo Style!" lowercases
        // to "logo style!", the space and "!" become underscores giving "logo_style_", the edge
        // underscore is trimmed, and the URL ends in "logo_style.webp". The extension is always
        // ".webp". A name that already carries an extension keeps it inside the name, so
        // "icon.png" becomes "icon_png.webp".
        return "$CDN_BASE_URL${sanitizeAssetName(name)}.webp"
    }

    /**
     * Chains the two lookups. A null from assetName, caused by no override, no index or no table
     * entry, passes straight into the one-argument overload, which returns null for it. Example: a
     * LOGO choice with no thumbnailName and canonicalIndex 2 gets the suffix
     * "logo_style_vintage_badge". The URL then ends in "ai_studio_choice_", the tool's id, and
     * "_logo_style_vintage_badge.webp", with the id sanitized along with the rest of the name.
     */
    fun thumbnailUrl(tool: AIStudioToolType, choice: AIStudioPromptChoice): String? =
        thumbnailUrl(assetName(tool, choice))

    /**
     * Picks the asset name in a fixed order: a non-blank thumbnailName on the choice wins
     * outright, and otherwise the name is built from the tool and canonicalIndex. The result is
     * not sanitized here, so an override such as "My Pic" comes back unchanged and only
     * thumbnailUrl turns it into "my_pic". A caller that uses this string directly gets a
     * different value from the file name the URL points to, unless it also passes the string
     * through sanitizeAssetName.
     */
    fun assetName(tool: AIStudioToolType, choice: AIStudioPromptChoice): String? {
        // The override is checked first. A choice with a thumbnailName therefore gets that name
        // even when its canonicalIndex is null or missing from the table, and the table is never
        // consulted. A thumbnailName that is empty or only spaces counts as absent and falls
        // through to the index lookup, so it never produces an empty name.
        choice.thumbnailName?.takeIf { it.isNotBlank() }?.let { return it }
        // With no override, a null canonicalIndex leaves nothing to look up, and null is returned.
        // The index is only meaningful together with the tool, because the same number maps to a
        // different suffix in each tool's table; for example, 0 is "logo_style_modern_minimal" for
        // LOGO but "occasion_birthday" for CARD.
        val index = choice.canonicalIndex ?: return null
        // Two-level lookup: the tool's table first, then the index within it, and a miss at either
        // level gives null. A tool type with no table, a negative index and an index past a
        // table's last key all return null. EXTERIOR_CURB_APPEAL, PET_PORTRAIT and INTERIOR_ROOM
        // have no key 0, so index 0 returns null for those tools. APP_ICON, EMOJI and PHOTO_MERGE
        // have only key 0, so index 0 is the only index that resolves for them.
        val suffix = assetNameSuffixes[tool]?.get(index) ?: return null
        // Example: tool LOGO with index 9 gives the suffix "logo_style_3d_gloss", so the name is
        // "ai_studio_choice_", then the tool id, then "_logo_style_3d_gloss". The fixed prefix
        // starts with a letter, so sanitizing never adds "x" to a built name. Every suffix is
        // already lowercase letters, digits and underscores, so only the tool id can be changed by
        // sanitizing. Suffixes are used as written even when they lack the tool's word, as CARD's
        // "occasion_birthday" shows.
        return "ai_studio_choice_${tool.id}_${suffix}"
    }

    // Lowercases, turns other characters into single underscores and prefixes "x" when empty or digit-led.
    fun sanitizeAssetName(name: String): String {
        // Kotlin's lowercase() uses the invariant locale, so "I" always becomes "i" whatever the
        // device language is. Letters outside ASCII survive this step but are replaced on the next
        // line; for example, "Café" becomes "café" here and "caf_" after the replacement.
        val lowered = name.lowercase()
        // Each character outside ASCII lowercase letters, digits and underscore becomes one
        // underscore, including spaces, hyphens, dots and accented letters. Adjacent replaced
        // characters therefore leave runs of underscores, which the next line collapses. Example:
        // "neon-glow 2.0" becomes "neon_glow_2_0".
        val replaced = lowered.replace(Regex("[^a-z0-9_]"), "_")
        // Collapsing comes before trimming, so any run of underscores, whether from the input or
        // from the replacement, becomes one. trim('_') then drops underscores from both ends. The
        // result never starts or ends with an underscore and never contains "__". Example: "__a
        // b__" becomes "__a__b__", then "_a_b_", then "a_b". Input made only of replaced
        // characters ends up empty at this point.
        val collapsed = replaced.replace(Regex("_+"), "_").trim('_')
        // After the trim, the first character, when there is one, is an ASCII letter or digit, so
        // isDigit decides between exactly those two cases. Example: "3D Gloss" becomes "3d_gloss"
        // and then "x3d_gloss". Different inputs can map to one output: "a-b" and "A b" both give
        // "a_b", and "3d" and "x3d" both give "x3d".
        return if (collapsed.isEmpty() || collapsed.first().isDigit()) "x$collapsed" else collapsed
    }

    /**
     * Per-tool lookup keyed by AIStudioToolType; each inner map is keyed by canonicalIndex and
     * gives the suffix placed after the "ai_studio_choice_" prefix and the tool id. It is built
     * once, when the object is first used, and is only read afterwards. Suffixes can repeat within
     * a table: CARD indices 3, 7 and 8 all give "occasion_love", and HEADSHOT, MODEL_3D and
     * CAR_STUDIO reuse many suffixes. Different choices can therefore share one thumbnail, and a
     * name cannot be traced back to a single index. If a key is repeated within one mapOf, only
     * its last value is kept.
     */
    private val assetNameSuffixes: Map<AIStudioToolType, Map<Int, String>> = mapOf(
        AIStudioToolType.LOGO to mapOf(
            0 to "logo_style_modern_minimal",
            1 to "logo_style_luxury_monogram",
            2 to "logo_style_vintage_badge",
            3 to "logo_style_bold_geometric",
            4 to "logo_style_mascot_emblem",
            5 to "logo_style_neon_futuristic",
            6 to "logo_style_hand_drawn",
            7 to "logo_style_streetwear",
            8 to "logo_style_cute_cartoon",
            9 to "logo_style_3d_gloss",
            10 to "logo_style_retro_groovy",
            11 to "logo_style_dark_chrome",
            12 to "logo_style_soft_pastel",
            13 to "logo_style_line_art",
            14 to "logo_style_gradient_flow",
            15 to "logo_style_cyber_glyph",
            16 to "logo_style_editorial_serif"
        )
    ,
        AIStudioToolType.STICKER_PACK to mapOf(
            0 to "sticker_pack_category_custom",
            1 to "sticker_pack_category_cute_animals",
            2 to "sticker_pack_category_food_drink",
            3 to "sticker_pack_category_reactions",
            4 to "sticker_pack_category_planner",
            5 to "sticker_pack_category_small_business",
            6 to "sticker_pack_category_gaming",
            7 to "sticker_pack_category_holiday",
            8 to "sticker_pack_category_pets",
            9 to "sticker_pack_category_fitness",
            10 to "sticker_pack_category_travel",
            11 to "sticker_pack_category_classroom",
            12 to "sticker_pack_style_die_cut",
            13 to "sticker_pack_style_kawaii",
            14 to "sticker_pack_style_3d_gloss",
            15 to "sticker_pack_style_flat_vector",
            16 to "sticker_pack_style_hand_drawn",
            17 to "sticker_pack_style_pixel",
            18 to "sticker_pack_style_watercolor",
            19 to "sticker_pack_style_vintage",
            20 to "sticker_pack_style_neon",
            21 to "sticker_pack_style_clay",
            22 to "sticker_pack_style_mascot",
            23 to "sticker_pack_style_minimal_line",
            24 to "sticker_pack_style_bubble_pop",
            25 to "sticker_pack_style_holographic",
            26 to "sticker_pack_style_comic_pop",
            27 to "sticker_pack_style_botanical",
            28 to "sticker_pack_style_y2k_chrome"
        )
    ,
        AIStudioToolType.WALLPAPER to mapOf(
            0 to "wallpaper_category_custom",
            1 to "wallpaper_style_soft_gradient",
            2 to "wallpaper_style_cinematic_landscape",
            3 to "wallpaper_style_dreamy_pastel",
            4 to "wallpaper_style_dark_neon",
            5 to "wallpaper_style_clean_minimal",
            6 to "wallpaper_style_cozy_cottage",
            7 to "wallpaper_style_watercolor_wash",
            8 to "wallpaper_style_3d_abstract",
            9 to "wallpaper_style_original_anime",
            10 to "wallpaper_style_luxury_marble",
            11 to "wallpaper_style_retro_vaporwave",
            12 to "wallpaper_style_botanical_pattern"
        )
    ,
        AIStudioToolType.CARICATURE to mapOf(
            0 to "caricature_category_caricature",
            1 to "caricature_style_classic",
            2 to "caricature_style_extreme",
            3 to "caricature_style_big_head",
            4 to "caricature_style_comic_pop",
            5 to "caricature_style_3d_toon",
            6 to "caricature_style_editorial_sketch",
            7 to "caricature_style_watercolor",
            8 to "caricature_style_retro_cartoon"
        )
    ,
        AIStudioToolType.CARD to mapOf(
            0 to "occasion_birthday",
            1 to "occasion_thank_you",
            2 to "occasion_congratulations",
            3 to "occasion_love",
            4 to "occasion_holiday",
            5 to "occasion_support",
            6 to "card_occasion_announcement",
            7 to "occasion_love",
            8 to "occasion_love",
            9 to "occasion_custom",
            10 to "occasion_support",
            11 to "occasion_custom",
            12 to "card_style_elegant_watercolor",
            13 to "card_style_cute_cartoon",
            14 to "card_style_modern_minimal",
            15 to "card_style_vintage_floral",
            16 to "card_style_luxury_gold",
            17 to "card_style_hand_drawn",
            18 to "card_style_bold_pop_art",
            19 to "card_style_photo_floral",
            20 to "card_style_paper_cut",
            21 to "card_style_art_deco",
            22 to "card_style_3d_clay",
            23 to "card_style_neon_glow"
        )
    ,
        AIStudioToolType.INVITATION to mapOf(
            0 to "invitation_category_birthday",
            1 to "invitation_category_wedding",
            2 to "invitation_category_baby_shower",
            3 to "invitation_category_graduation",
            4 to "invitation_category_holiday_party",
            5 to "invitation_category_dinner_party",
            6 to "invitation_category_bridal_shower",
            7 to "invitation_category_save_the_date",
            8 to "invitation_category_anniversary",
            9 to "invitation_category_corporate_event",
            10 to "invitation_category_housewarming",
            11 to "invitation_category_custom",
            12 to "invitation_style_elegant_watercolor",
            13 to "invitation_style_luxury_gold",
            14 to "invitation_style_modern_minimal",
            15 to "invitation_style_playful_cartoon",
            16 to "invitation_style_boho_floral",
            17 to "invitation_style_rustic_kraft",
            18 to "invitation_style_art_deco",
            19 to "invitation_style_photo_floral",
            20 to "invitation_style_cute_pastel",
            21 to "invitation_style_tropical_party",
            22 to "invitation_style_black_tie",
            23 to "invitation_style_neon_party"
        )
    ,
        AIStudioToolType.FLYER to mapOf(
            0 to "flyer_category_event",
            1 to "flyer_category_sale",
            2 to "flyer_category_restaurant",
            3 to "flyer_category_real_estate",
            4 to "flyer_category_fitness",
            5 to "flyer_category_music",
            6 to "flyer_category_fundraiser",
            7 to "flyer_category_grand_opening",
            8 to "flyer_category_workshop",
            9 to "flyer_category_hiring",
            10 to "flyer_category_fundraiser",
            11 to "flyer_category_workshop",
            12 to "flyer_category_sale",
            13 to "flyer_category_custom",
            14 to "flyer_style_modern_minimal",
            15 to "flyer_style_bold_sale",
            16 to "flyer_style_elegant_event",
            17 to "flyer_style_photo_editorial",
            18 to "flyer_style_retro_print",
            19 to "flyer_style_street_poster",
            20 to "flyer_style_luxury_black_gold",
            21 to "flyer_style_playful_pop",
            22 to "flyer_style_corporate_clean",
            23 to "flyer_style_neon_nightlife",
            24 to "flyer_style_organic_wellness",
            25 to "flyer_style_3d_gradient"
        )
    ,
        AIStudioToolType.MENU to mapOf(
            0 to "menu_category_restaurant",
            1 to "menu_category_cafe",
            2 to "menu_category_food_truck",
            3 to "menu_category_bar",
            4 to "menu_category_catering",
            5 to "menu_category_dessert",
            6 to "menu_category_event_menu",
            7 to "menu_category_custom",
            8 to "menu_style_modern_clean",
            9 to "menu_style_rustic_bistro",
            10 to "menu_style_luxury_dining",
            11 to "menu_style_playful_cafe",
            12 to "menu_style_bold_takeout",
            13 to "menu_style_minimal_editorial",
            14 to "menu_style_vintage_diner",
            15 to "menu_style_tropical_fresh"
        )
    ,
        AIStudioToolType.INFOGRAPHIC to mapOf(
            0 to "infographic_category_process",
            1 to "infographic_category_timeline",
            2 to "infographic_category_business",
            3 to "infographic_category_listicle",
            4 to "infographic_category_comparison",
            5 to "infographic_category_educational",
            6 to "infographic_category_health_wellness",
            7 to "infographic_category_custom",
            8 to "infographic_style_clean_data",
            9 to "infographic_style_bold_editorial",
            10 to "infographic_style_isometric_3d",
            11 to "infographic_style_minimal_line",
            12 to "infographic_style_colorful_flat",
            13 to "infographic_style_dark_tech",
            14 to "infographic_style_corporate_blue",
            15 to "infographic_style_organic_wellness",
            16 to "infographic_style_retro_print",
            17 to "infographic_style_playful_illustrated",
            18 to "infographic_style_luxury_report",
            19 to "infographic_style_social_carousel"
        )
    ,
        AIStudioToolType.MERCH_TSHIRT to mapOf(
            0 to "merch_tshirt_category_tshirt",
            1 to "merch_tshirt_category_hoodie",
            2 to "merch_tshirt_category_tote",
            3 to "merch_tshirt_category_mug",
            4 to "merch_tshirt_category_hat",
            5 to "merch_tshirt_category_sticker_merch",
            6 to "merch_tshirt_category_team_shirt",
            7 to "merch_tshirt_category_custom",
            8 to "merch_tshirt_style_vintage_badge",
            9 to "merch_tshirt_style_bold_typography",
            10 to "merch_tshirt_style_cute_illustration",
            11 to "merch_tshirt_style_streetwear",
            12 to "merch_tshirt_style_retro_mascot",
            13 to "merch_tshirt_style_minimal_line",
            14 to "merch_tshirt_style_sports_team",
            15 to "merch_tshirt_style_psychedelic"
        )
    ,
        AIStudioToolType.EXTERIOR_CURB_APPEAL to mapOf(
            1 to "exterior_category_front_exterior",
            2 to "exterior_category_porch_entry",
            3 to "exterior_category_paint_trim",
            4 to "exterior_category_landscaping",
            5 to "exterior_category_garage_driveway",
            6 to "exterior_category_backyard_patio",
            7 to "exterior_category_modern_facade",
            8 to "exterior_category_sell_ready",
            9 to "exterior_category_custom",
            10 to "exterior_style_modern_farmhouse",
            11 to "exterior_style_clean_modern",
            12 to "exterior_style_craftsman_charm",
            13 to "exterior_style_coastal_fresh",
            14 to "exterior_style_mediterranean",
            15 to "exterior_style_lush_garden",
            16 to "exterior_style_luxury_estate",
            17 to "exterior_style_desert_modern",
            18 to "exterior_style_classic_tudor",
            19 to "exterior_style_cottage_garden",
            20 to "exterior_style_dark_contemporary"
        )
    ,
        AIStudioToolType.TRAVEL_POSTCARD to mapOf(
            0 to "postcard_category_landmark",
            1 to "postcard_category_city_trip",
            2 to "postcard_category_beach_vacation",
            3 to "postcard_category_national_park",
            4 to "postcard_category_concert_show",
            5 to "postcard_category_sports_event",
            6 to "postcard_category_festival",
            7 to "postcard_category_theme_park",
            8 to "postcard_category_destination_event",
            9 to "postcard_category_custom",
            10 to "postcard_style_vintage_postcard",
            11 to "postcard_style_modern_photo",
            12 to "postcard_style_retro_poster",
            13 to "postcard_style_polaroid",
            14 to "postcard_style_watercolor",
            15 to "postcard_style_cinematic",
            16 to "postcard_style_festival_bright",
            17 to "postcard_style_luxury_travel"
        )
    ,
        AIStudioToolType.EVENT_KIT to mapOf(
            0 to "event_kit_category_concert",
            1 to "event_kit_category_conference",
            2 to "event_kit_category_wedding",
            3 to "event_kit_category_fundraiser",
            4 to "event_kit_category_workshop",
            5 to "event_kit_category_sports_event",
            6 to "event_kit_category_party",
            7 to "event_kit_category_custom",
            8 to "event_kit_style_bold_poster",
            9 to "event_kit_style_elegant_formal",
            10 to "event_kit_style_neon_night",
            11 to "event_kit_style_corporate_clean",
            12 to "event_kit_style_festival_color",
            13 to "event_kit_style_vintage_ticket",
            14 to "event_kit_style_minimal_schedule",
            15 to "event_kit_style_photo_editorial"
        )
    ,
        AIStudioToolType.PODCAST_COVER to mapOf(
            0 to "podcast_cover_category_interview",
            1 to "podcast_cover_category_true_crime",
            2 to "podcast_cover_category_business",
            3 to "podcast_cover_category_comedy",
            4 to "podcast_cover_category_wellness",
            5 to "podcast_cover_category_tech",
            6 to "podcast_cover_category_storytelling",
            7 to "podcast_cover_category_custom",
            8 to "podcast_cover_style_bold_portrait",
            9 to "podcast_cover_style_dark_mystery",
            10 to "podcast_cover_style_clean_audio",
            11 to "podcast_cover_style_retro_radio",
            12 to "podcast_cover_style_neon_studio",
            13 to "podcast_cover_style_editorial",
            14 to "podcast_cover_style_illustrated_mascot",
            15 to "podcast_cover_style_minimal_type"
        )
    ,
        AIStudioToolType.HEADSHOT to mapOf(
            0 to "headshot_style_linkedin_modern",
            1 to "headshot_style_corporate_studio",
            2 to "headshot_style_executive_navy",
            3 to "headshot_style_creative_agency",
            4 to "headshot_style_medical_professional",
            5 to "headshot_style_real_estate_agent",
            6 to "headshot_style_academic_speaker",
            7 to "headshot_style_luxury_editorial",
            8 to "headshot_style_corporate_studio",
            9 to "headshot_style_linkedin_modern",
            10 to "headshot_style_executive_navy",
            11 to "headshot_style_creative_agency",
            12 to "headshot_style_natural_light",
            13 to "headshot_style_bw_editorial",
            14 to "headshot_style_outdoor_professional",
            15 to "headshot_style_tech_founder",
            16 to "headshot_style_medical_professional",
            17 to "headshot_style_real_estate_agent",
            18 to "headshot_style_academic_speaker",
            19 to "headshot_style_luxury_editorial"
        )
    ,
        AIStudioToolType.AD_SET to mapOf(
            0 to "ad_set_category_product_launch",
            1 to "ad_set_category_sale_campaign",
            2 to "ad_set_category_lead_gen",
            3 to "ad_set_category_app_install",
            4 to "ad_set_category_event_promo",
            5 to "ad_set_category_local_business",
            6 to "ad_set_category_retargeting",
            7 to "ad_set_category_custom",
            8 to "ad_set_style_clean_performance",
            9 to "ad_set_style_bold_social",
            10 to "ad_set_style_premium_editorial",
            11 to "ad_set_style_ecommerce_bright",
            12 to "ad_set_style_dark_tech",
            13 to "ad_set_style_playful_pop",
            14 to "ad_set_style_corporate_clean",
            15 to "ad_set_style_creator_ugc"
        )
    ,
        AIStudioToolType.YOUTUBE_THUMBNAIL to mapOf(
            0 to "youtube_category_custom",
            1 to "youtube_category_gaming",
            2 to "youtube_category_tutorial",
            3 to "youtube_category_vlog",
            4 to "youtube_category_podcast",
            5 to "youtube_category_reaction",
            6 to "youtube_category_review",
            7 to "youtube_category_fitness",
            8 to "youtube_category_food",
            9 to "youtube_category_travel",
            10 to "youtube_category_beauty",
            11 to "youtube_category_tech",
            12 to "youtube_style_bold_creator",
            13 to "youtube_style_cinematic_drama",
            14 to "youtube_style_neon_gaming",
            15 to "youtube_style_clean_tech",
            16 to "youtube_style_colorful_pop",
            17 to "youtube_style_photo_cutout",
            18 to "youtube_style_luxury_editorial",
            19 to "youtube_style_doodle",
            20 to "youtube_style_retro_halftone",
            21 to "youtube_style_minimal_type",
            22 to "youtube_style_sports_energy",
            23 to "youtube_style_mystery_horror",
            24 to "youtube_style_viral_reaction",
            25 to "youtube_style_product_battle",
            26 to "youtube_style_adventure_travel",
            27 to "youtube_style_food_challenge",
            28 to "youtube_style_smart_explainer"
        )
    ,
        AIStudioToolType.BANNER_COVER to mapOf(
            0 to "banner_category_custom",
            1 to "banner_style_modern_brand",
            2 to "banner_style_creator_gradient",
            3 to "banner_style_photo_hero",
            4 to "banner_style_luxury_editorial",
            5 to "banner_style_tech_neon",
            6 to "banner_style_soft_wellness",
            7 to "banner_style_bold_sale",
            8 to "banner_style_retro_wave",
            9 to "banner_style_playful_collage",
            10 to "banner_style_corporate_clean",
            11 to "banner_style_cinematic_dark",
            12 to "banner_style_handmade_paper"
        )
    ,
        AIStudioToolType.PHOTO_CLEANUP to mapOf(
            0 to "photo_cleanup_category_retouch",
            1 to "photo_cleanup_style_natural_cleanup",
            2 to "photo_cleanup_style_object_removal",
            3 to "photo_cleanup_style_portrait_touch_up",
            4 to "photo_cleanup_style_background_cleanup"
        )
    ,
        AIStudioToolType.APP_ICON to mapOf(
            0 to "app_icon_category_custom"
        )
    ,
        AIStudioToolType.EMOJI to mapOf(
            0 to "emoji_category_custom"
        )
    ,
        AIStudioToolType.BUSINESS_KIT to mapOf(
            0 to "business_kit_category_startup",
            1 to "business_kit_category_local_business",
            2 to "business_kit_category_creator",
            3 to "business_kit_category_restaurant",
            4 to "business_kit_category_beauty",
            5 to "business_kit_category_real_estate",
            6 to "business_kit_category_fitness",
            7 to "business_kit_category_ecommerce",
            8 to "business_kit_category_nonprofit",
            9 to "business_kit_category_event",
            10 to "business_kit_category_professional",
            11 to "business_kit_category_custom",
            12 to "business_kit_style_modern_minimal",
            13 to "business_kit_style_bold_startup",
            14 to "business_kit_style_luxury_editorial",
            15 to "business_kit_style_friendly_local",
            16 to "business_kit_style_organic_wellness",
            17 to "business_kit_style_retro_boutique",
            18 to "business_kit_style_tech_gradient",
            19 to "business_kit_style_playful_pop",
            20 to "business_kit_style_corporate_clean",
            21 to "business_kit_style_handmade_craft",
            22 to "business_kit_style_dark_premium",
            23 to "business_kit_style_social_creator"
        )
    ,
        AIStudioToolType.ROBOT_MAKER to mapOf(
            0 to "robot_maker_category_custom",
            1 to "robot_maker_style_friendly_bot",
            2 to "robot_maker_style_futuristic_android",
            3 to "robot_maker_style_retro_tin",
            4 to "robot_maker_style_mecha_warrior",
            5 to "robot_maker_style_cute_toy",
            6 to "robot_maker_style_cyberpunk_droid",
            7 to "robot_maker_style_steampunk_robot",
            8 to "robot_maker_style_luxury_product"
        )
    ,
        AIStudioToolType.PET_CARICATURE to mapOf(
            0 to "pet_caricature_category_caricature",
            1 to "pet_caricature_category_anime_pet",
            2 to "pet_caricature_category_chibi",
            3 to "pet_caricature_category_manga_hero",
            4 to "pet_caricature_category_kawaii_mascot",
            5 to "pet_caricature_category_comic_book",
            6 to "pet_caricature_category_big_head",
            7 to "pet_caricature_category_custom",
            8 to "pet_caricature_style_anime",
            9 to "pet_caricature_style_manga_ink",
            10 to "pet_caricature_style_chibi",
            11 to "pet_caricature_style_kawaii",
            12 to "pet_caricature_style_comic_pop",
            13 to "pet_caricature_style_big_head",
            14 to "pet_caricature_style_3d_toon",
            15 to "pet_caricature_style_watercolor_toon"
        )
    ,
        AIStudioToolType.PET_HUMAN to mapOf(
            0 to "pet_human_category_everyday_human",
            1 to "pet_human_category_fashion_portrait",
            2 to "pet_human_category_royal_human",
            3 to "pet_human_category_fantasy_hero",
            4 to "pet_human_category_career_persona",
            5 to "pet_human_category_movie_character",
            6 to "pet_human_category_yearbook",
            7 to "pet_human_category_custom",
            8 to "pet_human_style_realistic_photo",
            9 to "pet_human_style_oil_painting",
            10 to "pet_human_style_fashion_editorial",
            11 to "pet_human_style_storybook",
            12 to "pet_human_style_pop_art",
            13 to "pet_human_style_vintage_portrait",
            14 to "pet_human_style_3d_character",
            15 to "pet_human_style_cinematic"
        )
    ,
        AIStudioToolType.PHOTO_MERGE to mapOf(
            0 to "photo_merge_category_custom"
        )
    ,
        AIStudioToolType.BOOK_COVER to mapOf(
            0 to "book_cover_category_fiction",
            1 to "book_cover_category_nonfiction",
            2 to "book_cover_category_romance",
            3 to "book_cover_category_thriller",
            4 to "book_cover_category_fantasy",
            5 to "book_cover_category_childrens",
            6 to "book_cover_category_memoir",
            7 to "book_cover_category_custom",
            8 to "book_cover_style_cinematic_fiction",
            9 to "book_cover_style_minimalist_literary",
            10 to "book_cover_style_bold_nonfiction",
            11 to "book_cover_style_illustrated_fantasy",
            12 to "book_cover_style_dark_thriller",
            13 to "book_cover_style_romantic_soft",
            14 to "book_cover_style_retro_paperback",
            15 to "book_cover_style_modern_type",
            16 to "book_cover_style_cozy_mystery",
            17 to "book_cover_style_sci_fi_neon",
            18 to "book_cover_style_memoir_photo"
        )
    ,
        AIStudioToolType.PET_PORTRAIT to mapOf(
            1 to "pet_portrait_style_realistic_photo",
            2 to "pet_portrait_style_oil_painting",
            3 to "pet_portrait_style_watercolor",
            4 to "pet_portrait_style_storybook",
            5 to "pet_portrait_style_pop_art",
            6 to "pet_portrait_style_royal_classic",
            7 to "pet_portrait_style_3d_character",
            8 to "pet_portrait_style_holiday_card",
            9 to "pet_portrait_category_studio_photo",
            10 to "pet_portrait_category_fine_art",
            11 to "pet_portrait_category_fantasy",
            12 to "pet_portrait_category_royal",
            13 to "pet_portrait_style_3d_character",
            14 to "pet_portrait_style_pop_art",
            15 to "pet_portrait_category_fantasy",
            16 to "pet_portrait_category_royal",
            17 to "pet_portrait_category_fantasy"
        )
    ,
        AIStudioToolType.INTERIOR_ROOM to mapOf(
            1 to "room_style_modern_warm",
            2 to "room_style_japandi",
            3 to "room_style_scandinavian",
            4 to "room_style_boho",
            5 to "room_style_mid_century",
            6 to "room_style_organic_modern",
            7 to "room_style_coastal",
            8 to "room_style_luxury",
            9 to "room_style_clown_room",
            10 to "room_style_dungeon",
            11 to "room_style_pink_dreamhouse",
            12 to "room_style_cartoon",
            13 to "room_style_space_station",
            14 to "room_style_wizard_study",
            15 to "room_style_candy_wonderland",
            16 to "room_style_retro_arcade"
        )
    ,
        AIStudioToolType.SOCIAL_POST to mapOf(
            0 to "social_style_bold_social",
            1 to "social_style_minimal_brand",
            2 to "social_style_photo_lifestyle",
            3 to "social_style_meme_pop",
            4 to "social_style_luxury_promo",
            5 to "social_style_retro_creator",
            6 to "social_style_cute_creator",
            7 to "social_style_tech_gradient",
            8 to "social_style_wellness_calm",
            9 to "social_style_streetwear",
            10 to "social_style_editorial",
            11 to "social_style_neon_glow"
        )
    ,
        AIStudioToolType.PRODUCT_PROMO to mapOf(
            0 to "product_promo_category_custom",
            1 to "product_promo_category_ecommerce_ad",
            2 to "product_promo_category_product_launch",
            3 to "product_promo_category_sale_discount",
            4 to "product_promo_category_new_arrival",
            5 to "product_promo_category_beauty",
            6 to "product_promo_category_food_drink",
            7 to "product_promo_category_tech_gadget",
            8 to "product_promo_category_apparel",
            9 to "product_promo_category_handmade",
            10 to "product_promo_category_home_decor",
            11 to "product_promo_category_fitness_wellness",
            12 to "product_promo_category_custom",
            13 to "product_promo_style_clean_commerce",
            14 to "product_promo_style_premium_editorial",
            15 to "product_promo_style_bold_sale",
            16 to "product_promo_style_social_pop",
            17 to "product_promo_style_luxury_dark",
            18 to "product_promo_style_tech_gradient",
            19 to "product_promo_style_lifestyle_photo",
            20 to "product_promo_style_retro_poster"
        )
    ,
        AIStudioToolType.ISOMETRIC_SCENE to mapOf(
            0 to "iso_category_custom",
            1 to "iso_category_room_diorama",
            2 to "iso_category_tiny_town",
            3 to "iso_category_shop_front",
            4 to "iso_category_product_world",
            5 to "iso_category_game_level",
            6 to "iso_category_landmark_mini",
            7 to "iso_category_pet_world",
            8 to "iso_category_event_stage",
            9 to "iso_category_nature_slice",
            10 to "iso_style_cozy_3d",
            11 to "iso_style_low_poly",
            12 to "iso_style_pixel_diorama",
            13 to "iso_style_clay_mini",
            14 to "iso_style_paper_craft",
            15 to "iso_style_game_map",
            16 to "iso_style_clean_product",
            17 to "iso_style_neon_mini",
            18 to "iso_style_pastel_toybox",
            19 to "iso_style_blueprint_cutaway",
            20 to "iso_style_voxel_blocks"
        )
    ,
        AIStudioToolType.COLORING_PAGE to mapOf(
            0 to "coloring_page_category_custom",
            1 to "coloring_page_style_simple_kids",
            2 to "coloring_page_style_detailed_scene",
            3 to "coloring_page_style_cute_kawaii",
            4 to "coloring_page_style_mandala",
            5 to "coloring_page_style_educational",
            6 to "coloring_page_style_fantasy",
            7 to "coloring_page_style_animal",
            8 to "coloring_page_style_bold_lines"
        )
    ,
        AIStudioToolType.MEDIA_KIT to mapOf(
            0 to "media_kit_category_creator",
            1 to "media_kit_category_influencer",
            2 to "media_kit_category_speaker",
            3 to "media_kit_category_small_business",
            4 to "media_kit_category_musician",
            5 to "media_kit_category_podcast",
            6 to "media_kit_category_nonprofit",
            7 to "media_kit_category_custom",
            8 to "media_kit_style_clean_press",
            9 to "media_kit_style_editorial_portfolio",
            10 to "media_kit_style_bold_creator",
            11 to "media_kit_style_luxury_personal_brand",
            12 to "media_kit_style_social_stats",
            13 to "media_kit_style_corporate_one_sheet",
            14 to "media_kit_style_playful_profile",
            15 to "media_kit_style_minimal_resume"
        )
    ,
        AIStudioToolType.COUPON_VOUCHER to mapOf(
            0 to "coupon_voucher_category_discount_coupon",
            1 to "coupon_voucher_category_gift_voucher",
            2 to "coupon_voucher_category_loyalty_reward",
            3 to "coupon_voucher_category_referral_offer",
            4 to "coupon_voucher_category_service_coupon",
            5 to "coupon_voucher_category_restaurant_deal",
            6 to "coupon_voucher_category_holiday_promo",
            7 to "coupon_voucher_category_custom",
            8 to "coupon_voucher_style_bold_retail",
            9 to "coupon_voucher_style_elegant_gift",
            10 to "coupon_voucher_style_clean_coupon",
            11 to "coupon_voucher_style_retro_ticket",
            12 to "coupon_voucher_style_playful_pop",
            13 to "coupon_voucher_style_luxury_foil",
            14 to "coupon_voucher_style_ecommerce_badge",
            15 to "coupon_voucher_style_minimal_voucher"
        )
    ,
        AIStudioToolType.MODEL_3D to mapOf(
            0 to "model3d_style_pbr_product",
            1 to "model3d_style_character_bust",
            2 to "model3d_style_toy_figure",
            3 to "model3d_style_isometric_room",
            4 to "model3d_style_voxel",
            5 to "model3d_style_architectural_maquette",
            6 to "model3d_style_collectible",
            7 to "model3d_style_hologram_scan",
            8 to "model3d_style_pbr_product",
            9 to "model3d_style_clay_maquette",
            10 to "model3d_style_toy_figure",
            11 to "model3d_style_low_poly",
            12 to "model3d_style_collectible",
            13 to "model3d_style_isometric_room",
            14 to "model3d_style_voxel",
            15 to "model3d_style_printed_prototype",
            16 to "model3d_style_character_bust",
            17 to "model3d_style_pastel_clay",
            18 to "model3d_style_hologram_scan",
            19 to "model3d_style_architectural_maquette"
        )
    ,
        AIStudioToolType.CERTIFICATE to mapOf(
            0 to "certificate_category_award",
            1 to "certificate_category_course_completion",
            2 to "certificate_category_graduation",
            3 to "certificate_category_employee_recognition",
            4 to "certificate_category_appreciation",
            5 to "certificate_category_participation",
            6 to "certificate_category_achievement",
            7 to "certificate_category_training",
            8 to "certificate_category_membership",
            9 to "certificate_category_gift_certificate",
            10 to "certificate_category_sports",
            11 to "certificate_category_custom",
            12 to "certificate_style_classic_gold",
            13 to "certificate_style_modern_minimal",
            14 to "certificate_style_academic",
            15 to "certificate_style_luxury_black_gold",
            16 to "certificate_style_floral_elegant",
            17 to "certificate_style_corporate_blue",
            18 to "certificate_style_vintage_ornate",
            19 to "certificate_style_sports_medal"
        )
    ,
        AIStudioToolType.CAR_STUDIO to mapOf(
            0 to "car_style_art_deco",
            1 to "car_style_stealth_tuner",
            2 to "car_style_electric_future",
            3 to "car_style_luxury_concept",
            4 to "car_style_offroad_adventure",
            5 to "car_style_track_day",
            6 to "car_style_jdm_drift",
            7 to "car_style_classic_restoration",
            8 to "car_style_neon_arcade",
            9 to "car_style_cyberpunk_street",
            10 to "car_style_luxury_concept",
            11 to "car_style_offroad_adventure",
            12 to "car_style_retro_muscle",
            13 to "car_style_electric_future",
            14 to "car_style_jdm_drift",
            15 to "car_style_classic_restoration",
            16 to "car_style_safari_rally",
            17 to "car_style_track_day",
            18 to "car_style_overland_camper",
            19 to "car_style_lowrider_custom",
            20 to "car_style_cartoon_toy",
            21 to "car_style_stealth_tuner",
            22 to "car_style_coastal_convertible",
            23 to "car_style_desert_buggy",
            24 to "car_style_neon_arcade",
            25 to "car_style_art_deco"
        )
    ,
        AIStudioToolType.MEME to mapOf(
            0 to "meme_category_reaction",
            1 to "meme_category_relatable",
            2 to "meme_category_work",
            3 to "meme_category_school",
            4 to "meme_category_parenting",
            5 to "meme_category_pet",
            6 to "meme_category_gaming",
            7 to "meme_category_sports",
            8 to "meme_category_food",
            9 to "meme_category_holiday",
            10 to "meme_category_trending",
            11 to "meme_category_custom",
            12 to "meme_style_classic_impact",
            13 to "meme_style_bold_caption",
            14 to "meme_style_sticker_meme",
            15 to "meme_style_comic_pop",
            16 to "meme_style_retro_internet",
            17 to "meme_style_absurd_collage",
            18 to "meme_style_cute_wholesome",
            19 to "meme_style_sarcastic_dry",
            20 to "meme_style_glitch_viral",
            21 to "meme_style_photo_reaction",
            22 to "meme_style_minimal_deadpan",
            23 to "meme_style_neon_viral"
        )
    ,
        AIStudioToolType.PACKAGING_LABEL to mapOf(
            0 to "packaging_label_category_product_label",
            1 to "packaging_label_category_jar_label",
            2 to "packaging_label_category_bottle_label",
            3 to "packaging_label_category_box_packaging",
            4 to "packaging_label_category_candle_label",
            5 to "packaging_label_category_supplement_label",
            6 to "packaging_label_category_shipping_sticker",
            7 to "packaging_label_category_custom",
            8 to "packaging_label_style_minimal_premium",
            9 to "packaging_label_style_organic_natural",
            10 to "packaging_label_style_bold_retail",
            11 to "packaging_label_style_luxury_foil",
            12 to "packaging_label_style_playful_illustrated",
            13 to "packaging_label_style_vintage_apothecary",
            14 to "packaging_label_style_modern_geometric",
            15 to "packaging_label_style_craft_handmade"
        )
    ,
        AIStudioToolType.PET_ADOPTION_POSTER to mapOf(
            0 to "pet_adoption_poster_category_adopt_me",
            1 to "pet_adoption_poster_style_bright_friendly",
            2 to "pet_adoption_poster_style_clean_shelter",
            3 to "pet_adoption_poster_style_playful_paw",
            4 to "pet_adoption_poster_style_bold_urgent",
            5 to "pet_adoption_poster_style_soft_story",
            6 to "pet_adoption_poster_style_social_share"
        )
    ,
        AIStudioToolType.RESTAURANT_PROMO_KIT to mapOf(
            0 to "restaurant_promo_kit_category_daily_special",
            1 to "restaurant_promo_kit_category_happy_hour",
            2 to "restaurant_promo_kit_category_grand_opening",
            3 to "restaurant_promo_kit_category_brunch",
            4 to "restaurant_promo_kit_category_delivery",
            5 to "restaurant_promo_kit_category_seasonal_menu",
            6 to "restaurant_promo_kit_category_loyalty",
            7 to "restaurant_promo_kit_category_custom",
            8 to "restaurant_promo_kit_style_modern_foodie",
            9 to "restaurant_promo_kit_style_rustic_farm",
            10 to "restaurant_promo_kit_style_bold_takeout",
            11 to "restaurant_promo_kit_style_luxury_dining",
            12 to "restaurant_promo_kit_style_playful_diner",
            13 to "restaurant_promo_kit_style_tropical_fresh",
            14 to "restaurant_promo_kit_style_street_food",
            15 to "restaurant_promo_kit_style_minimal_cafe"
        )
    )
}
