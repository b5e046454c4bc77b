/*
 * Defines the "fun" category tools of the AI Studio as fixed data. Each tool sets its sizes,
 * reference-photo rules, prompt text, preset style choices and screen labels. funChoices turns
 * (label resource, prompt text) pairs into prompt choices and numbers them 0, 1, 2, … in argument
 * order. For four tools, withCanonicalIndexes then swaps those numbers for the values in one of
 * the file-level index lists, matched by position. Those lists are top-level vals, built once when
 * the file's class is first loaded. funDefinitions is called later and builds a fresh list of ten
 * tool definitions on each call. Each index list must hold at least as many entries as the choices
 * it is applied to.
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
import com.vellefen.shared.design.models.PZAIStyleTag

/**
 * Holds 21 values, each of 0..20 exactly once, one for each of the 21 exterior choices. Position
 * 6, the modern-facade choice, gets 7. Position 7, the custom choice, gets 9. Position 8, the
 * modern-farmhouse choice, gets 10, and the following choices keep that shift up to position 18.
 * The last two choices, outdoor living at position 19 and sell-ready at position 20, get 6 and 8.
 * The tool's ChoiceGroupCounts(10, 11) also adds up to 21. If a choice is added without extending
 * this list, indexes[index] throws IndexOutOfBoundsException while the definitions are being
 * built.
 */
private val EXTERIOR_CANONICAL_INDEXES = listOf(
    0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 6, 8
)

/**
 * Holds 21 values, each of 0..20 exactly once, matching the 21 isometric choices. Only the middle
 * of the list differs from the choices' own positions. Shop front at position 2 gets 3, and
 * landmark at position 3 gets 6. Positions 4 through 10 get 7 through 13. Product world at
 * position 11 gets 4, game level at position 12 gets 5, and tiny town at position 13 gets 2.
 * Positions 14 to 20 keep their own values. The tool's ChoiceGroupCounts(10, 11) also adds up to
 * 21. Removing an entry without removing a choice makes the lookup throw
 * IndexOutOfBoundsException.
 */
private val ISOMETRIC_CANONICAL_INDEXES = listOf(
    0, 1, 3, 6, 7, 8, 9, 10, 11, 12, 13, 4, 5, 2, 14, 15, 16, 17, 18, 19, 20
)

/**
 * The inclusive range 9..25 gives 17 values, one for each of the 17 car-studio choices. The order
 * stays the same and every number is shifted up by 9. The first choice, cyberpunk street, gets 9
 * instead of 0, and the last, art deco, gets 25 instead of 16. Adding an 18th car choice means
 * raising the upper bound to 26. Without that, the 18th lookup reads index 17 of a 17-element list
 * and throws.
 */
private val CAR_STUDIO_CANONICAL_INDEXES = (9..25).toList()

/**
 * Holds 29 values, each of 0..28 exactly once, matching the 29 sticker-pack choices. Only
 * positions 12 to 15 are rearranged. The 3D-gloss choice at position 12 gets 14, and flat vector
 * at position 13 gets 15. Die-cut at position 14 gets 12, and kawaii at position 15 gets 13. Every
 * other choice keeps its own position as its index. The tool's ChoiceGroupCounts(12, 17) also adds
 * up to 29.
 */
private val STICKER_PACK_CANONICAL_INDEXES = listOf(
    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 14, 15, 12, 13, 16, 17, 18, 19, 20, 21, 22, 23, 24,
    25, 26, 27, 28
)

/**
 * Each Pair is split into its label resource and its prompt text. The canonical index is the
 * pair's zero-based place in the argument list. For example, the third pair passed gets
 * canonicalIndex 2, unless withCanonicalIndexes replaces it afterwards. Calling it with no pairs
 * gives an empty list. Repeated labels or prompts are not checked and each becomes its own choice.
 * The six tools that never call withCanonicalIndexes keep these sequential indexes unchanged.
 */
private fun funChoices(vararg pairs: Pair<Int, String>): List<AIStudioPromptChoice> =
    pairs.mapIndexed { index, (label, prompt) ->
        AIStudioPromptChoice(canonicalIndex = index, titleRes = label, promptText = prompt)
    }

// Maps each choice, by its position in the list, to the canonical index at the same position.
private fun List<AIStudioPromptChoice>.withCanonicalIndexes(indexes: List<Int>) =
    mapIndexed { index, choice ->
        choice.withCanonicalIndex(indexes[index])
    }

/**
 * Builds ten tool definitions, all in the FUN category with REFERENCE_PHOTO launch mode. Their
 * order in the list follows their order here. Only the exterior tool needs a photo: its
 * minimumReferenceImageCount is 1 and it supplies a required-photos message. Every other tool sets
 * the minimum to 0. Reference limits are 1 for the exterior, emoji, meme and coloring tools and 4
 * for the rest. Emoji and sticker pack ask for transparent output and offer only SQUARE, as meme
 * does. Guided fields use the keys cameraAngle, caption, captionLayout, stickerCount and
 * complexity. stickerCount defaults to the 9 option, and complexity defaults to auto.
 */
internal fun funDefinitions(): List<AIStudioToolDefinition> = listOf(
    AIStudioToolDefinition(
        type = AIStudioToolType.EXTERIOR_CURB_APPEAL,
        titleRes = R.string.ai_studio_tool_exterior_curb_appeal_title,
        subtitleRes = R.string.ai_studio_tool_exterior_curb_appeal_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "house.fill",
        graphicAssetName = "ai_studio_tool_exterior_curb_appeal",
        initialSize = AIStudioOutputSize.LANDSCAPE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Update this home's curb appeal. Describe paint, trim, landscaping, lighting, materials, and mood here.",
        availableSizes = AIStudioOutputSize.openAiSupportedSizes(),
        promptChoices = funChoices(
            R.string.ai_studio_choice_exterior_makeover to "Use an exterior home makeover tailored to the uploaded home photo, existing architecture, lot layout, landscape constraints, climate, selected style, and special instructions.",
            R.string.ai_studio_choice_exterior_front to "Use a front exterior home makeover with improved curb appeal, balanced facade styling, welcoming entry, updated finishes, and realistic landscaping.",
            R.string.ai_studio_choice_exterior_porch_entry to "Use a porch and entry makeover with inviting door color, lighting, planters, seating when space allows, hardware updates, and welcoming layered details.",
            R.string.ai_studio_choice_exterior_paint_trim to "Use a paint and trim exterior makeover with cohesive siding color, trim contrast, shutters or accent details when appropriate, and realistic material finishes.",
            R.string.ai_studio_choice_exterior_landscaping to "Use a front yard landscaping makeover with layered plantings, clean bed edges, walkway definition, lighting, mulch or gravel, and low-maintenance curb appeal.",
            R.string.ai_studio_choice_exterior_garage_driveway to "Use a garage and driveway makeover with updated garage door styling, driveway or walkway improvements, exterior lighting, tidy storage cues, and balanced curb appeal.",
            R.string.ai_studio_choice_exterior_modern_facade to "Use a modern facade makeover with cleaner lines, updated cladding cues, simplified palette, contemporary lighting, fresh landscaping, and realistic architectural restraint.",
            R.string.ai_studio_choice_exterior_custom to "Use a custom exterior home makeover tailored to the uploaded home photo, existing architecture, landscape constraints, climate, selected style, and special instructions.",
            R.string.ai_studio_choice_modern_farmhouse to "Use a modern farmhouse exterior with crisp siding color, black accents, warm wood details, and fresh structured landscaping.",
            R.string.ai_studio_choice_clean_modern_exterior to "Use a clean modern exterior with a simplified palette, contemporary lighting, neat hardscape, uncluttered landscaping, and restrained architectural updates.",
            R.string.ai_studio_choice_craftsman_charm to "Use a craftsman exterior with warm trim, natural wood, detailed porch character, layered planting, and classic neighborhood charm.",
            R.string.ai_studio_choice_coastal_fresh_exterior to "Use a coastal fresh exterior with bright paint, airy entry details, relaxed planting, natural textures, and clean vacation-home curb appeal.",
            R.string.ai_studio_choice_mediterranean_exterior to "Use a Mediterranean exterior with warm stucco tones, arched or tiled details, terracotta accents, and sunlit planted entry charm.",
            R.string.ai_studio_choice_lush_garden to "Use a lush garden curb appeal makeover with layered shrubs, flowers, path lighting, softened edges, and abundant polished planting.",
            R.string.ai_studio_choice_luxury_estate_exterior to "Use a luxury estate exterior with premium stone or wood accents, refined lighting, grand entry rhythm, and upscale landscaping.",
            R.string.ai_studio_choice_desert_modern_exterior to "Use a desert modern exterior with warm neutrals, drought-tolerant planting, clean geometry, stone accents, and sun-friendly hardscape.",
            R.string.ai_studio_choice_classic_tudor_exterior to "Use a classic Tudor exterior with steep-roof charm, dark trim, textured facade details, and storybook landscaping that respects the original structure.",
            R.string.ai_studio_choice_cottage_garden_exterior to "Use a cottage garden exterior with colorful planting, soft pathway edges, charming entry details, and cozy approachable curb appeal.",
            R.string.ai_studio_choice_dark_contemporary_exterior to "Use a dark contemporary exterior with charcoal siding, warm wood entry accents, slim architectural lighting, clean windows, minimal planting, and refined modern curb appeal.",
            R.string.ai_studio_choice_outdoor_living_exterior to "Use a backyard and patio makeover with outdoor seating, shade, plants, lighting, hardscape, dining or lounge zones, and livable finished outdoor style.",
            R.string.ai_studio_choice_sell_ready to "Use a sell-ready curb appeal makeover with broad buyer appeal, clean paint, tidy landscaping, inviting entry, simple upgrades, and polished real-estate-ready presentation."
        ).withCanonicalIndexes(EXTERIOR_CANONICAL_INDEXES),
        referencePromptInstruction = "Create a realistic exterior home makeover concept based on the uploaded exterior photo. Preserve the original camera angle, house footprint, roofline, roof pitch, windows, doors, garage position, driveway, walkways, lot boundaries, mature trees, and major permanent architectural features unless the user specifically asks to change them. Improve paint, siding, trim, shutters, front door, porch details, lighting, garage door, landscaping, planters, hardscape, outdoor seating, and curb appeal so the home feels finished and believable. Keep scale realistic, materials buildable, landscaping climate-plausible, and access paths usable. Avoid impossible structural changes, warped rooflines, extra stories, random windows or doors, fake signage, text overlays, readable labels, random text, logos, watermarks, and clutter.",
        referenceImagesRequiredMessageRes = R.string.ai_studio_reference_photos_required_exterior_curb_appeal,
        minimumReferenceImageCount = 1,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_exterior_curb_appeal,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_exterior_curb_appeal,
        uiSpec = AIStudioToolUiSpec(
            independentCategorySectionTitleRes = R.string.ai_studio_category_exterior_curb_appeal,
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(10, 11),
            promptFieldTitleRes = R.string.ai_studio_prompt_title_makeover_brief,
            choiceSectionTitleRes = R.string.ai_studio_choice_section_exterior_curb_appeal,
            createButtonTitleRes = R.string.ai_studio_create_action_exterior_curb_appeal,
            progressTitleRes = R.string.ai_studio_generate_exterior_curb_appeal,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_exterior_photo,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.WALLPAPER,
        titleRes = R.string.ai_studio_tool_wallpaper_title,
        subtitleRes = R.string.ai_studio_tool_wallpaper_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "iphone.gen3",
        graphicAssetName = "ai_studio_tool_wallpaper",
        initialSize = AIStudioOutputSize.PHONE_WALLPAPER,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a polished wallpaper. Describe the subject, mood, colors, and style here.",
        availableSizes = listOf(
            AIStudioOutputSize.PHONE_WALLPAPER,
            AIStudioOutputSize.LANDSCAPE,
            AIStudioOutputSize.PORTRAIT,
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.STORY,
        ),
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(1, 12),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_wallpaper,
            examplePromptStarters = listOf(
                "Rainy neon city at night",
                "Pastel cloud sea",
                "Misty pine forest at sunrise",
                "Lava lamp galaxy",
                "Cherry blossoms drifting over a quiet temple",
                "Minimal sand dunes",
                "Bioluminescent waves under a starry sky",
                "Cozy rainy window",
                "Geometric mountain range in muted earth tones",
                "Deep ocean whales",
                "Northern lights over a snowy cabin",
                "Marble gold swirls",
            ),
            createButtonTitleRes = R.string.ai_studio_create_action_wallpaper,
            progressTitleRes = R.string.ai_studio_generate_wallpaper,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_wallpaper_references,
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_wallpaper_custom to "Use a custom wallpaper tailored to the user's subject, polished and usable on devices.",
            R.string.ai_studio_choice_soft_gradient to "Use a smooth atmospheric gradient with clean depth, soft glow, and elegant wallpaper polish.",
            R.string.ai_studio_choice_cinematic_wallpaper to "Use a cinematic wallpaper look with dramatic light, atmospheric depth, and premium landscape detail.",
            R.string.ai_studio_choice_dreamy_pastel_wallpaper to "Use a dreamy pastel wallpaper with soft clouds or abstract gentle forms, calming color, and polished device-ready aesthetics.",
            R.string.ai_studio_choice_dark_neon to "Use a dark neon wallpaper with glowing geometry, futuristic contrast, and sleek mood.",
            R.string.ai_studio_choice_clean_minimal to "Use a minimal wallpaper with refined negative space, simple shapes, and polished calm.",
            R.string.ai_studio_choice_cozy_cottage_wallpaper to "Use a cozy cottage wallpaper with warm light, nature detail, comforting storybook atmosphere, and soft practical icon space.",
            R.string.ai_studio_choice_watercolor_wallpaper to "Use a watercolor wallpaper with flowing pigment texture, soft edges, and a gentle handcrafted look.",
            R.string.ai_studio_choice_abstract_3d_wallpaper to "Use a polished 3D abstract wallpaper with glossy shapes, premium depth, modern lighting, and clean composition.",
            R.string.ai_studio_choice_original_anime_wallpaper to "Use an original scenic anime-inspired wallpaper with dreamy landscape atmosphere, luminous color, and no recognizable characters.",
            R.string.ai_studio_choice_luxury_marble_wallpaper to "Use a luxury marble wallpaper with elegant veining, subtle metallic accent, premium texture, and calm high-end polish.",
            R.string.ai_studio_choice_vaporwave_wallpaper to "Use a retro vaporwave wallpaper with sunset horizon, grid or synthwave atmosphere, nostalgic glow, and bold neon color.",
            R.string.ai_studio_choice_botanical_wallpaper to "Use a botanical pattern wallpaper with elegant floral motif, balanced repeat-friendly layout, and refined natural palette.",
        ),
        referencePromptInstruction = "Use uploaded wallpaper references as visual guidance when provided. Preserve useful subject, palette, texture, lighting, mood, and composition cues while creating a finished wallpaper. Composition: wallpaper-friendly selected format, practical negative space for icons or clock, polished focal subject, no text, no logos, no watermark, no random characters, no busy edges, and no important detail under likely device UI areas. Output should look like a finished high-quality wallpaper ready to use on a device.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_wallpaper,
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.CAR_STUDIO,
        titleRes = R.string.ai_studio_tool_car_studio_title,
        subtitleRes = R.string.ai_studio_tool_car_studio_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "car.fill",
        graphicAssetName = "ai_studio_tool_car_studio",
        initialSize = AIStudioOutputSize.LANDSCAPE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a vehicle studio image. Describe the vehicle, paint, wheels, setting, lighting, accessories, and style here.",
        availableSizes = listOf(
            AIStudioOutputSize.LANDSCAPE,
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.PORTRAIT,
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_cyberpunk_street to "Use a cyberpunk street racer look with neon underglow, futuristic lighting, aggressive stance, and wet city reflections.",
            R.string.ai_studio_choice_luxury_concept to "Use a luxury concept vehicle look with sculptural bodywork, black glass, premium materials, and elegant studio lighting.",
            R.string.ai_studio_choice_offroad_beast to "Use an off-road adventure build with lifted stance, chunky tires, roof gear, protective bumpers, and trail lighting.",
            R.string.ai_studio_choice_retro_muscle_vehicle to "Use a retro muscle restomod with classic proportions, powerful stance, fresh paint, modern wheels, and vintage-meets-modern performance style.",
            R.string.ai_studio_choice_electric_future_vehicle to "Use a futuristic electric vehicle concept with smooth aero surfaces, light signatures, clean studio environment, and advanced concept-vehicle polish.",
            R.string.ai_studio_choice_jdm_drift_vehicle to "Use a JDM-inspired drift vehicle with widebody kit, deep wheels, lowered stance, tuner lights, motion energy, and street-racing attitude.",
            R.string.ai_studio_choice_classic_restore_vehicle to "Use a classic restoration concept with vintage body charm, clean paint, polished trim, tasteful modern upgrades, and collectible-vehicle finish.",
            R.string.ai_studio_choice_safari_rally_vehicle to "Use a safari rally vehicle with raised stance, auxiliary lights, rugged tires, dusty adventure mood, and abstract decal shapes only.",
            R.string.ai_studio_choice_track_day_vehicle to "Use a track day race vehicle with splitter, wing, slick tires, roll-ready attitude, clean aero surfaces, and polished motorsport composition.",
            R.string.ai_studio_choice_overland_camper_vehicle to "Use an overland camper build with roof tent or cargo rack, rugged tires, travel gear, warm lights, and scenic adventure setting.",
            R.string.ai_studio_choice_lowrider_custom_vehicle to "Use a lowrider custom with lowered stance, glossy candy paint, chrome wheels, elegant custom details, and show-car personality.",
            R.string.ai_studio_choice_cartoon_toy_vehicle to "Use a cartoon toy vehicle with rounded proportions, oversized wheels, friendly simplified shapes, glossy toy material, and playful charm.",
            R.string.ai_studio_choice_stealth_tuner_vehicle to "Use a matte stealth tuner with blacked-out finish, sharp wheels, low stance, subtle neon accents, and moody night performance styling.",
            R.string.ai_studio_choice_coastal_convertible_vehicle to "Use a coastal convertible with open-road styling, fresh paint, breezy light, relaxed seaside setting, and polished lifestyle appeal.",
            R.string.ai_studio_choice_desert_buggy_vehicle to "Use a desert dune buggy with roll cage, chunky tires, lightweight bodywork, dust, sunlit terrain, and rugged playful off-road energy.",
            R.string.ai_studio_choice_neon_arcade_vehicle to "Use a neon arcade vehicle with game-like energy, glowing edges, saturated colors, clean silhouette, and retro-futuristic fun.",
            R.string.ai_studio_choice_art_deco_vehicle to "Use an art deco streamliner with long flowing fenders, elegant rounded bodywork, premium trim, and warm luxury showroom polish.",
        ).withCanonicalIndexes(CAR_STUDIO_CANONICAL_INDEXES),
        referencePromptInstruction = "Use the uploaded reference photos as the primary vehicle reference when provided. Preserve the vehicle angle, body proportions, wheelbase, cabin shape, windows, lights, stance cues, grounded tire geometry, and recognizable non-branded identity while changing only requested paint, wheels, body kit, lighting, accessories, setting, finish, and styling. Keep reflections coherent and modifications physically plausible unless a playful cartoon style is selected. If no photo is uploaded, invent an original unbranded vehicle from the prompt. Do not add manufacturer logos, readable badges, readable decals, license plates, text overlays, random text, watermarks, or copyrighted vehicle branding.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_car_studio,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_car_studio,
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(9, 17),
            choiceSectionTitleRes = R.string.ai_studio_choice_style_compact_title,
            examplePromptStarters = listOf(
                "sleek electric coupe with a low stance, glass roof, and cyan light accents",
                "rugged overland SUV with roof rack, chunky tires, matte green paint, and amber lights",
                "classic muscle coupe restomod with deep red paint, chrome trim, and modern wheels",
                "matte black stealth tuner with sharp wheels, lowered stance, and subtle neon accents",
                "widebody JDM drift build with deep wheels, white paint, and teal racing details",
                "luxury concept coupe with sculpted bodywork, black glass, and champagne gold accents",
                "desert dune buggy with roll cage, exposed suspension, and oversized sand tires",
                "track day race build with aero kit, slick tires, splitter, and rear wing",
                "coastal blue convertible with clean retro styling, chrome trim, and white interior",
                "lowrider custom cruiser with candy purple paint, chrome wheels, and elegant show details",
                "cute cartoon toy vehicle with rounded shape, oversized wheels, and glossy red paint",
                "art deco streamliner with ivory paint, emerald panels, gold trim, and flowing fenders",
            ),
            promptFieldTitleRes = R.string.ai_studio_prompt_title_vehicle_brief,
            createButtonTitleRes = R.string.ai_studio_create_action_car_studio,
            progressTitleRes = R.string.ai_studio_generate_car_studio,
            referenceSectionTitleRes = R.string.ai_studio_create_reference_title_default,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.ISOMETRIC_SCENE,
        titleRes = R.string.ai_studio_tool_isometric_scene_title,
        subtitleRes = R.string.ai_studio_tool_isometric_scene_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "cube.transparent.fill",
        graphicAssetName = "ai_studio_tool_isometric_scene",
        initialSize = AIStudioOutputSize.SQUARE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a tiny isometric scene. Describe the room, place, product, pet, object, mood, scale, and style here.",
        availableSizes = listOf(
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.PORTRAIT,
            AIStudioOutputSize.LANDSCAPE,
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_iso_custom to "Use a custom tiny isometric scene tailored to the uploaded photo or text prompt, with clear miniature scale and polished diorama finish.",
            R.string.ai_studio_choice_iso_room_diorama to "Use a tiny isometric room diorama with cutaway walls, miniature furniture, cozy details, readable object layout, and a polished 3/4 top-down view.",
            R.string.ai_studio_choice_iso_shop_front to "Use a tiny isometric storefront with display windows, counters, signage-like shapes without readable text, and polished retail charm.",
            R.string.ai_studio_choice_iso_landmark_mini to "Use a tiny isometric landmark diorama with recognizable place cues, simplified architecture, and miniature travel keepsake appeal.",
            R.string.ai_studio_choice_iso_pet_world to "Use a tiny isometric pet habitat or pet room with small toys, cozy props, miniature scale, and charming pet-friendly detail.",
            R.string.ai_studio_choice_iso_event_stage to "Use a tiny isometric event setup with stage, booth, lights, crowd-safe atmosphere, and miniature production detail.",
            R.string.ai_studio_choice_iso_nature_slice to "Use a tiny isometric nature slice with terrain, trees, water, rocks, atmospheric detail, and toy-like charm.",
            R.string.ai_studio_choice_iso_cozy_3d to "Use a cozy 3D isometric diorama with rounded forms, miniature props, soft lighting, and tactile toy-like materials.",
            R.string.ai_studio_choice_iso_low_poly to "Use a low-poly isometric scene with simplified geometric shapes, crisp edges, readable silhouettes, and clean miniature structure.",
            R.string.ai_studio_choice_iso_pixel_diorama to "Use a pixel-style isometric diorama with crisp blocky tiles, tiny props, nostalgic game-map clarity, and clean outlines.",
            R.string.ai_studio_choice_iso_clay_mini to "Use a soft clay miniature scene with handmade rounded objects, gentle shadows, tactile sculpted detail, and playful scale.",
            R.string.ai_studio_choice_iso_product_world to "Use a clean commercial isometric product scene with the object as hero, miniature supporting props, studio lighting, and premium negative space.",
            R.string.ai_studio_choice_iso_game_level to "Use an isometric game-level scene with terrain tiles, paths, props, stylized depth, and playful readable layout.",
            R.string.ai_studio_choice_iso_tiny_town to "Use a mini isometric town scene with little buildings, streets, trees, and charming micro-world detail.",
            R.string.ai_studio_choice_iso_paper_craft to "Use a paper-craft isometric scene with layered cut-paper shapes, clean folds, soft shadows, and handcrafted diorama charm.",
            R.string.ai_studio_choice_iso_game_map to "Use a game-map isometric scene with readable terrain tiles, path rhythm, landmark props, and polished playable-world clarity.",
            R.string.ai_studio_choice_iso_clean_product to "Use a clean product isometric scene with the product as hero, refined miniature props, premium platform, and commercial studio polish.",
            R.string.ai_studio_choice_iso_neon_micro_world to "Use a neon isometric micro-world with glowing details, night atmosphere, tiny architecture, and vivid futuristic depth.",
            R.string.ai_studio_choice_iso_pastel_toybox to "Use a pastel toybox isometric scene with rounded miniature objects, playful soft blocks, bright friendly scale, and collectible detail.",
            R.string.ai_studio_choice_iso_blueprint_cutaway to "Use a blueprint-style isometric cutaway with crisp technical linework, miniature architecture, precise edges, and dark drafting-board polish.",
            R.string.ai_studio_choice_iso_voxel_blocks to "Use a voxel block isometric scene with chunky cube forms, game-world clarity, colorful stacked tiles, and clean playful depth.",
        ).withCanonicalIndexes(ISOMETRIC_CANONICAL_INDEXES),
        referencePromptInstruction = "Create a tiny isometric diorama or micro-world viewed from a consistent 3/4 top-down angle. Use miniature scale, a clear base/platform or tile footprint when useful, crisp readable silhouettes, coherent object scale, charming small props, and polished lighting. If a photo is uploaded, preserve the important room layout, place structure, object identity, product shape, pet cues, colors, and recognizable details that fit the requested scene while rebuilding them as a stylized isometric miniature. Avoid photoreal flat front-on perspective, cluttered unreadable detail, text overlays, readable labels, signage, logos, watermarks, random symbols, placeholder signage, impossible scale jumps, and broken perspective.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_isometric_scene,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_isometric_scene,
        uiSpec = AIStudioToolUiSpec(
            independentCategorySectionTitleRes = R.string.ai_studio_category_isometric_scene,
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(10, 11),
            promptFieldTitleRes = R.string.ai_studio_prompt_title_scene_brief,
            choiceSectionTitleRes = R.string.ai_studio_choice_style_compact_title,
            createButtonTitleRes = R.string.ai_studio_create_action_isometric_scene,
            progressTitleRes = R.string.ai_studio_generate_isometric_scene,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_photo,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.MODEL_3D,
        titleRes = R.string.ai_studio_tool_3d_model_title,
        subtitleRes = R.string.ai_studio_tool_3d_model_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "cube.fill",
        graphicAssetName = "ai_studio_tool_3d_model",
        initialSize = AIStudioOutputSize.SQUARE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Describe the subject, materials, lighting, pose, and presentation for the 3D render.",
        availableSizes = listOf(
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.PORTRAIT,
            AIStudioOutputSize.LANDSCAPE,
        ),
        guidedFields = listOf(
            AIStudioGuidedField(
                key = "cameraAngle",
                titleRes = R.string.ai_studio_field_camera_angle,
                placeholderRes = R.string.ai_studio_field_camera_angle_placeholder,
                optionsRes = listOf(
                    R.string.ai_studio_option_camera_angle_three_quarter,
                    R.string.ai_studio_option_camera_angle_front,
                    R.string.ai_studio_option_camera_angle_isometric,
                    R.string.ai_studio_option_camera_angle_turntable,
                    R.string.ai_studio_option_camera_angle_close_up_hero,
                    R.string.ai_studio_option_camera_angle_top_down,
                ),
            ),
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_model3d_object_product to "Use a single object or product transformed into a polished 3D model render with believable materials, clean studio lighting, and centered presentation.",
            R.string.ai_studio_choice_model3d_person_character to "Use a person transformed into a tasteful 3D character bust or figure render while preserving likeness, pose cues, hair, expression, and styling.",
            R.string.ai_studio_choice_model3d_pet_creature to "Use a pet or creature transformed into a charming 3D model render while preserving species, markings, color, proportions, and personality.",
            R.string.ai_studio_choice_model3d_room_scene to "Use a room, place, or scene transformed into a miniature rendered 3D diorama with preserved layout, objects, mood, and spatial relationships.",
            R.string.ai_studio_choice_model3d_vehicle to "Use a vehicle transformed into a clean rendered 3D model with preserved silhouette, stance, proportions, recognizable non-branded details, and studio polish.",
            R.string.ai_studio_choice_model3d_building to "Use a building or home transformed into a rendered architectural maquette or miniature model while preserving the main structure, roofline, windows, and massing.",
            R.string.ai_studio_choice_model3d_collectible to "Use the subject transformed into a premium collectible 3D figure or display model with clean materials, pedestal-like presentation, and toy design appeal.",
            R.string.ai_studio_choice_model3d_custom to "Use a custom rendered 3D model image tailored to the uploaded photo, selected style, materials, camera angle, lighting, and user request.",
            R.string.ai_studio_choice_pbr_product to "Use a realistic PBR product render with physically based materials, crisp edges, clean studio lighting, and e-commerce polish.",
            R.string.ai_studio_choice_clay_maquette_3d to "Use a clay maquette render with hand-sculpted form, soft matte material, preserved silhouette, simplified details, and art-studio presentation.",
            R.string.ai_studio_choice_toy_figure to "Use a stylized toy figure render with friendly proportions, glossy plastic material, simplified details, and collectible charm.",
            R.string.ai_studio_choice_low_poly to "Use a low-poly game asset render with faceted geometry, simplified planes, readable silhouette, and clean preview lighting.",
            R.string.ai_studio_choice_collectible_3d to "Use a premium collectible figure render with glossy materials, display-ready pose, preserved identity cues, and clean pedestal-like framing.",
            R.string.ai_studio_choice_isometric_diorama_3d to "Use an isometric miniature diorama render with tiny modeled objects, preserved layout, compact scene storytelling, and polished soft lighting.",
            R.string.ai_studio_choice_voxel_model_3d to "Use a voxel model render with block-based geometry, readable silhouette, playful pixel-like construction, and clean studio presentation.",
            R.string.ai_studio_choice_printed_prototype_3d to "Use a white 3D printed prototype render with matte plastic material, subtle printed surface detail, clean engineering presentation, and realistic shadow.",
            R.string.ai_studio_choice_character_bust_3d to "Use a cinematic character bust render with preserved face or subject features, sculpted forms, detailed material finish, and dramatic studio light.",
            R.string.ai_studio_choice_pastel_clay_3d to "Use a soft pastel clay render with rounded handmade surfaces, gentle color, tactile material, clean object focus, and warm studio charm.",
            R.string.ai_studio_choice_hologram_scan_3d to "Use a sci-fi hologram scan render with translucent cyan model lines, scan rings, digital preview energy, and futuristic stage lighting.",
            R.string.ai_studio_choice_architecture_model_3d to "Use an architectural maquette render with miniature building form, clean model-board material, preserved structure, and presentation-quality lighting.",
        ),
        referencePromptInstruction = "When a photo is uploaded, use it as the primary subject reference and preserve the subject's recognizable silhouette, proportions, defining shapes, colors, markings, product features, room layout, building structure, materials, pose cues, and camera angle when relevant. Create a single polished rendered 3D model image with coherent modeled geometry, believable materials, studio lighting, grounded contact shadows, believable perspective, and clean presentation. Keep the subject centered and readable, avoid multi-view technical sheets unless requested, and do not add text, logos, watermarks, random labels, unrelated props, broken mesh artifacts, extra limbs, distorted anatomy, melted geometry, or impossible object intersections.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_3d_model,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_3d_model,
        uiSpec = AIStudioToolUiSpec(
            independentCategorySectionTitleRes = R.string.ai_studio_category_3d_model,
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(8, 12),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_3d_model,
            promptFieldTitleRes = R.string.ai_studio_prompt_title_3d_brief,
            createButtonTitleRes = R.string.ai_studio_create_action_3d_model,
            progressTitleRes = R.string.ai_studio_generate_3d_model,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_3d_model,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.CARICATURE,
        titleRes = R.string.ai_studio_tool_caricature_title,
        subtitleRes = R.string.ai_studio_tool_caricature_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "person.crop.circle.badge.plus",
        graphicAssetName = "ai_studio_tool_caricature",
        initialSize = AIStudioOutputSize.SQUARE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a playful caricature. Describe the person, pose, expression, setting, outfit, and illustration style here.",
        availableSizes = listOf(
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.PORTRAIT,
            AIStudioOutputSize.LANDSCAPE,
        ),
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(1, 8),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_ideas,
            examplePromptStarters = listOf(
                "Friendly chef with a huge smile, round glasses, and a tiny whisk.",
                "Make the expression surprised and the hair dramatically oversized.",
                "Business owner as a comic mascot with confident pose and big grin.",
                "Wedding guest caricature with playful formal outfit and soft watercolor texture.",
                "Musician with giant headphones, expressive eyebrows, and a stage-light background.",
                "Use an extreme big-head style with bold comic colors and a tiny body.",
                "Teacher holding a book, warm expression, retro cartoon poster feel.",
                "Keep the glasses and beard, exaggerate the smile, use a clean white background.",
            ),
            createButtonTitleRes = R.string.ai_studio_create_action_caricature,
            progressTitleRes = R.string.ai_studio_generate_caricature,
            referenceSectionTitleRes = R.string.ai_studio_create_reference_title_default,
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_caricature_category to "Use a playful original caricature portrait with exaggerated recognizable features, expressive face, and polished shareable character-art finish.",
            R.string.ai_studio_choice_classic_caricature to "Use a classic editorial caricature with expressive face, tasteful exaggeration, confident ink linework, and polished magazine-illustration finish.",
            R.string.ai_studio_choice_extreme_caricature to "Use an extreme caricature with oversized head, dramatically exaggerated facial features, tiny body, energetic pose, and playful high-impact comedy while staying respectful.",
            R.string.ai_studio_choice_big_head_caricature to "Use a big-head caricature with tiny body, rounded features, readable likeness, fun keepsake personality, and polished cartoon appeal.",
            R.string.ai_studio_choice_comic_pop_caricature to "Use a comic-pop caricature with bold outlines, halftone energy, graphic color blocks, expressive face, and poster-ready attitude.",
            R.string.ai_studio_choice_toon_3d_caricature to "Use a polished 3D toon caricature with tactile forms, oversized expression, rounded proportions, and animated-character charm.",
            R.string.ai_studio_choice_editorial_sketch_caricature to "Use an editorial sketch caricature with confident loose ink, expressive facial exaggeration, light watercolor wash, and refined newspaper-illustration feel.",
            R.string.ai_studio_choice_watercolor_caricature to "Use a watercolor caricature with gentle handmade texture, playful proportions, expressive features, and soft keepsake portrait appeal.",
            R.string.ai_studio_choice_retro_cartoon_caricature to "Use a retro cartoon caricature with mid-century shapes, bold smile, simple graphic background, vintage charm, and clean character silhouette.",
        ),
        referencePromptInstruction = "Use the uploaded reference photos as the primary person reference when provided. Preserve the person's recognizable identity, face shape, hair, expression, skin tone, clothing cues, and defining features while transforming them into a playful original caricature. Exaggerate features in a humorous but respectful way. Avoid offensive stereotypes, hateful depictions, demeaning physical traits, copyrighted character likenesses, logos, text overlays, watermarks, and random text. If no photo is uploaded, create an original caricature from the user's description.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_caricature,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_caricature,
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.EMOJI,
        titleRes = R.string.ai_studio_tool_emoji_title,
        subtitleRes = R.string.ai_studio_tool_emoji_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "face.smiling.inverse",
        gradientColorsHex = listOf("ffee40", "ffac0f"),
        graphicAssetName = "ai_studio_tool_emoji",
        initialSize = AIStudioOutputSize.SQUARE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Describe your emoji, or how to transform your reference photos.",
        availableSizes = listOf(AIStudioOutputSize.SQUARE),
        minimumReferenceImageCount = 0,
        referenceImageLimit = 1,
        transparentOutput = true,
        promptChoices = funChoices(
            R.string.ai_studio_choice_emoji_custom to "Use a custom emoji tailored to the user's description, clear at small chat sizes, expressive, polished, and original.",
            R.string.ai_studio_choice_party_face to "A winking face with a party hat, confetti energy, bright emoji colors, and clear small-size expression.",
            R.string.ai_studio_choice_heart_taco to "A heart-eyes taco emoji with happy expression, bold readable shape, and playful food character charm.",
            R.string.ai_studio_choice_sleepy_sloth to "A sleepy sloth hugging coffee as a cute emoji with soft expression and clear silhouette.",
            R.string.ai_studio_choice_dancing_hotdog to "A dancing hot dog emoji with happy pose, expressive face, and bright playful polish.",
            R.string.ai_studio_choice_star_robot to "A star-eyed robot giving two thumbs up as a cheerful emoji with crisp simple details.",
            R.string.ai_studio_choice_party_llama to "A party llama emoji with festive expression, clean shape, and colorful celebration details.",
            R.string.ai_studio_choice_emoji_3d_gloss to "Use glossy 3D emoji styling with rounded dimensional form, soft studio highlight, and clear expressive face or pose.",
            R.string.ai_studio_choice_emoji_flat_vector to "Use flat vector emoji styling with bold readable silhouette, simple shapes, bright color, and clean transparent edges.",
            R.string.ai_studio_choice_emoji_cute_kawaii to "Use cute kawaii emoji styling with tiny expressive features, soft color, rounded charm, and adorable reaction energy.",
            R.string.ai_studio_choice_emoji_pixel_art to "Use pixel-art emoji styling with crisp grid edges, readable sprite silhouette, and nostalgic game-like expression.",
            R.string.ai_studio_choice_emoji_clay to "Use soft clay emoji styling with matte handmade depth, rounded tactile forms, and friendly clear expression.",
            R.string.ai_studio_choice_emoji_neon to "Use neon emoji styling with glowing edges, dark contrast accents, saturated color, and high-energy reaction feel.",
            R.string.ai_studio_choice_emoji_hand_drawn to "Use hand-drawn emoji styling with sketchy outlines, marker texture, playful imperfection, and strong small-size readability.",
            R.string.ai_studio_choice_emoji_sticker_pop to "Use sticker-pop emoji styling with thick outline, bright sticker energy, simple shadow, and transparent cutout finish.",
        ),
        referencePromptInstruction = "Create one standalone emoji with a clear small-size silhouette that remains readable at tiny chat size, expressive face or pose, polished emoji styling, transparent background, no text, no watermark, no random symbols, no logos, and no copyrighted characters. If reference photos are uploaded, preserve the recognizable subject while transforming it into the requested emoji style.",
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_emoji,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_emoji,
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(1, 0),
            aiStyleTag = PZAIStyleTag.EMOJI_FEATURED,
            examplePromptStarters = listOf(
                "Winking face with party hat",
                "Heart-eyes taco",
                "Sleepy sloth hugging coffee",
                "Dancing hot dog",
                "Crying-laughing ghost holding a phone",
                "Nervous cactus",
                "Star-eyed robot giving two thumbs up",
                "Melting ice cream",
                "Cool penguin with sunglasses and gold chain",
                "Angry toast",
                "Shy axolotl hiding behind a bubble",
                "Party llama",
            ),
            createButtonTitleRes = R.string.ai_studio_create_action_emoji,
            progressTitleRes = R.string.ai_studio_generate_emoji,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_photo,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.MEME,
        titleRes = R.string.ai_studio_tool_meme_title,
        subtitleRes = R.string.ai_studio_tool_meme_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "face.dashed.fill",
        graphicAssetName = "ai_studio_tool_meme",
        initialSize = AIStudioOutputSize.SQUARE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a meme-ready image. Describe the joke, scene, subject, emotion, text idea, and visual style here.",
        availableSizes = listOf(AIStudioOutputSize.SQUARE),
        guidedFields = listOf(
            AIStudioGuidedField(
                key = "caption",
                titleRes = R.string.ai_studio_field_caption_text,
                placeholderRes = R.string.ai_studio_field_caption_text_placeholder,
            ),
            AIStudioGuidedField(
                key = "captionLayout",
                titleRes = R.string.ai_studio_field_caption_layout,
                placeholderRes = R.string.ai_studio_field_caption_layout_placeholder,
                optionsRes = listOf(
                    R.string.ai_studio_option_single_caption,
                    R.string.ai_studio_option_top_and_bottom,
                ),
            ),
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_reaction_meme to "Use a reaction meme with expressive original character, surprised face, and clear visual joke setup.",
            R.string.ai_studio_choice_meme_relatable to "Use a relatable everyday meme with tired original character, phone or routine prop, and simple humorous scene.",
            R.string.ai_studio_choice_work_meme to "Use an office meme with a generic workplace, stressed employee, and funny meeting energy.",
            R.string.ai_studio_choice_meme_school to "Use a school meme with generic student, desk or classroom prop, and nervous humorous expression.",
            R.string.ai_studio_choice_meme_parenting to "Use a parenting or family meme with tired parent and playful family chaos, warm funny original scene.",
            R.string.ai_studio_choice_pet_meme to "Use a pet meme with a funny generic dog or cat, expressive animal pose, and playful caption-safe space.",
            R.string.ai_studio_choice_meme_gaming to "Use a gaming meme with generic gamer, dramatic screen glow, and funny competitive frustration.",
            R.string.ai_studio_choice_meme_sports to "Use a sports meme with generic athlete or fan reaction, stadium energy, and obvious joke setup.",
            R.string.ai_studio_choice_meme_food to "Use a food meme with oversized pizza or snack prop, hungry expression, and funny simple composition.",
            R.string.ai_studio_choice_meme_holiday to "Use a holiday meme with generic festive character, decorations, and humorous seasonal exhaustion.",
            R.string.ai_studio_choice_meme_trending to "Use a trending viral meme with generic crowd reaction, social buzz feeling, and original publish-safe characters.",
            R.string.ai_studio_choice_meme_custom to "Use a custom meme tailored to the user's setup, with clear visual joke and caption-safe space.",
            R.string.ai_studio_choice_meme_classic to "Use a classic impact meme layout with top and bottom caption areas, bold uppercase text, and clear visual reaction.",
            R.string.ai_studio_choice_meme_bold_caption to "Use large high-contrast caption blocks, modern punchy meme composition, and a strong visual punchline.",
            R.string.ai_studio_choice_meme_sticker to "Use a sticker-like subject with thick outline, playful emoji-like accents, rounded caption lettering, and friendly viral feel.",
            R.string.ai_studio_choice_meme_comic_pop to "Use a comic-book meme with burst shapes, expressive original character, comic display lettering, and high-energy punchline.",
            R.string.ai_studio_choice_meme_retro_internet to "Use a nostalgic internet meme aesthetic with old computer cues, bitmap lettering, early-web colors, and low-fi humor.",
            R.string.ai_studio_choice_meme_absurd_collage to "Use an absurd surreal collage with unexpected props, funny chaos, original safe imagery, and irregular meme caption lettering.",
            R.string.ai_studio_choice_meme_wholesome to "Use a cute wholesome meme with soft character, gentle humor, rounded friendly caption lettering, and shareable warmth.",
            R.string.ai_studio_choice_meme_dry_humor to "Use a dry deadpan meme with understated scene, minimal reaction, plain caption type, and intentionally flat humor.",
            R.string.ai_studio_choice_meme_glitch to "Use a glitch viral meme with distorted digital texture, chaotic but readable layout, and bold caption structure.",
            R.string.ai_studio_choice_meme_photo_reaction to "Use a photo reaction meme with expressive original subject, simple caption placement, and realistic lighting.",
            R.string.ai_studio_choice_meme_minimal to "Use a minimal meme with simple original character or prop, lots of negative space, and quiet joke delivery.",
            R.string.ai_studio_choice_meme_neon_viral to "Use a neon meme with viral social energy, glowing subject outline, bold caption lettering, and high-contrast nighttime mood.",
        ),
        referencePromptInstruction = "Use uploaded meme photos, people, pets, products, or style references as visual guidance when provided. Preserve useful subject, expression, scene, or layout cues while creating a meme-ready image. If top text, bottom text, or a single caption is supplied, render only that caption text exactly as written with correct spelling and no extra words. Make the visual joke obvious at a glance, keep caption text large and readable, preserve top/bottom placement when supplied, and use original publish-safe characters instead of known meme templates. Avoid unrelated text, watermarks, random characters, logos, and copyrighted characters.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_meme,
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(12, 12),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_meme,
            examplePromptStarters = listOf(
                "Cat pretending it didn't break the vase",
                "Monday brain loading",
                "Meetings that could have been emails",
                "Wifi down panic",
                "Me explaining my budget to my bank account",
                "Group chat silence",
                "When the snack drawer is suddenly empty",
                "Autocorrect betrayal",
                "Dog judging my life choices from the couch",
                "Inbox zero fantasy",
                "Trying to look busy when the boss walks by",
                "Gym day excuses",
            ),
            createButtonTitleRes = R.string.ai_studio_create_action_meme,
            progressTitleRes = R.string.ai_studio_generate_meme,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_meme_references,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.STICKER_PACK,
        titleRes = R.string.ai_studio_tool_sticker_pack_title,
        subtitleRes = R.string.ai_studio_tool_sticker_pack_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "square.grid.3x3.fill",
        graphicAssetName = "ai_studio_tool_sticker_pack",
        initialSize = AIStudioOutputSize.SQUARE,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a cohesive sticker pack preview. Describe the theme, characters, objects, expressions, palette, and sticker style here.",
        availableSizes = listOf(AIStudioOutputSize.SQUARE),
        transparentOutput = true,
        guidedFields = listOf(
            AIStudioGuidedField(
                key = "stickerCount",
                titleRes = R.string.ai_studio_field_sticker_count,
                placeholderRes = R.string.ai_studio_field_sticker_count_placeholder,
                optionsRes = listOf(
                    R.string.ai_studio_option_sticker_count_6,
                    R.string.ai_studio_option_sticker_count_9,
                    R.string.ai_studio_option_sticker_count_12,
                ),
                defaultValueRes = R.string.ai_studio_option_sticker_count_9,
            ),
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_sticker_pack_custom to "Use a custom sticker sheet tailored to the user's subject, consistent style, and cohesive pack identity.",
            R.string.ai_studio_choice_sticker_pack_cute_animals to "Use a cute animal sticker sheet with expressive original animals, playful poses, and cohesive sticker personality.",
            R.string.ai_studio_choice_sticker_pack_food_drink to "Use a food sticker sheet with appetizing characters, playful faces, cafe or snack details, and cheerful visual rhythm.",
            R.string.ai_studio_choice_sticker_pack_reactions to "Use a reaction sticker sheet with emotions, gestures, expressive faces, and chat-ready response energy.",
            R.string.ai_studio_choice_sticker_pack_planner to "Use a planner sticker sheet with to-do icons, reminders, check marks, and cozy productivity details.",
            R.string.ai_studio_choice_sticker_pack_business to "Use a small business sticker sheet with product, shipping, thank-you, sale, and brand-friendly shop details.",
            R.string.ai_studio_choice_sticker_pack_gaming to "Use a gaming sticker sheet with original controller, badge, power-up, avatar, and victory reaction details.",
            R.string.ai_studio_choice_sticker_pack_holiday to "Use a holiday sticker sheet with seasonal original icons, cozy festive decorations, and giftable sticker polish.",
            R.string.ai_studio_choice_sticker_pack_pets to "Use a pet sticker sheet with cute original cats, dogs, paws, toys, and friendly pet-owner charm.",
            R.string.ai_studio_choice_sticker_pack_fitness to "Use a fitness sticker sheet with workout objects, motivational poses, water bottle, dumbbell, and upbeat wellness energy.",
            R.string.ai_studio_choice_sticker_pack_travel to "Use a travel sticker sheet with suitcase, map, passport, scenic badges, and adventure mood.",
            R.string.ai_studio_choice_sticker_pack_classroom to "Use a classroom sticker sheet with school supplies, encouragement icons, stars, books, and teacher-friendly charm.",
            R.string.ai_studio_choice_sticker_3d_gloss to "Use polished 3D stickers with tactile rounded forms, studio lighting, and premium sticker-sheet finish.",
            R.string.ai_studio_choice_sticker_flat_vector to "Use flat vector stickers with clear silhouettes, crisp geometry, and readable small-size shapes.",
            R.string.ai_studio_choice_sticker_die_cut to "Use die-cut sticker styling with thick clean cut lines, separated shapes, durable sticker-sheet spacing, and crisp printable edges.",
            R.string.ai_studio_choice_sticker_kawaii to "Use kawaii sticker styling with cute rounded faces, soft colors, tiny expressive details, and cohesive adorable charm.",
            R.string.ai_studio_choice_sticker_hand_drawn to "Use hand-drawn stickers with sketch texture, imperfect outlines, and friendly handmade personality.",
            R.string.ai_studio_choice_sticker_pixel to "Use pixel-art stickers with crisp grid edges, small sprite charm, and nostalgic game-pack energy.",
            R.string.ai_studio_choice_sticker_watercolor to "Use watercolor stickers with delicate pigment wash, soft edges, and gentle stationery polish.",
            R.string.ai_studio_choice_sticker_vintage to "Use vintage print stickers with nostalgic shapes, subtle halftone texture, and warm retro charm.",
            R.string.ai_studio_choice_sticker_neon to "Use neon stickers with dark contrast, glowing edges, and high-energy social sticker style.",
            R.string.ai_studio_choice_sticker_clay to "Use soft clay stickers with handmade rounded forms, matte texture, and friendly tactile depth.",
            R.string.ai_studio_choice_sticker_mascot to "Use mascot-style stickers with original character poses, expressive faces, and strong brandable personality.",
            R.string.ai_studio_choice_sticker_minimal_line to "Use minimal line stickers with refined outlines, airy negative space, and simple premium charm.",
            R.string.ai_studio_choice_sticker_bubble_pop to "Use glossy bubble-pop stickers with cute rounded characters, thick white die-cut borders, bright charm, and a cohesive 3-by-3 sticker sheet layout.",
            R.string.ai_studio_choice_sticker_holographic to "Use holographic foil sticker sheet styling with gems, moons, butterflies, stars, crisp white die-cut borders, and premium reflective polish.",
            R.string.ai_studio_choice_sticker_comic_pop to "Use comic-book sticker sheet styling with halftone dots, bold black outlines, energetic pop shapes, action-bubble energy, and clear 3-by-3 sticker spacing.",
            R.string.ai_studio_choice_sticker_botanical to "Use botanical stationery sticker styling with plants, florals, herbs, mushrooms, gentle paper texture, and calm cohesive natural detail.",
            R.string.ai_studio_choice_sticker_y2k_chrome to "Use glossy Y2K chrome sticker sheet styling with stars, butterflies, hearts, headphones, futuristic early-2000s shine, and crisp die-cut sticker edges.",
        ).withCanonicalIndexes(STICKER_PACK_CANONICAL_INDEXES),
        referencePromptInstruction = "Use uploaded sticker, subject, character, object, or style references as visual guidance when provided. Preserve useful subject, palette, and style cues while creating the requested number of separate individual stickers with consistent art direction, clear spacing, white or transparent-looking cut lines, no watermark, no random words, no brand logos, and no recognizable copyrighted characters. Treat quoted text or text explicitly introduced with 'phrases:' as exact sticker copy and include only those phrases exactly as written with correct spelling and no extra words. Treat all other theme text as descriptive direction and do not render it as sticker lettering.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_sticker_pack,
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(12, 17),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_sticker_pack,
            promptFieldTitleRes = R.string.ai_studio_prompt_title_sticker_theme,
            createButtonTitleRes = R.string.ai_studio_create_action_sticker_pack,
            progressTitleRes = R.string.ai_studio_generate_sticker_pack,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_sticker_pack_references,
        ),
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.COLORING_PAGE,
        titleRes = R.string.ai_studio_tool_coloring_page_title,
        subtitleRes = R.string.ai_studio_tool_coloring_page_subtitle,
        category = AIStudioCategory.FUN,
        systemIconName = "paintbrush.pointed.fill",
        graphicAssetName = "ai_studio_tool_coloring_page",
        initialSize = AIStudioOutputSize.PORTRAIT,
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a coloring page. Describe the subject, scene, complexity, age range, and line-art style here.",
        availableSizes = listOf(
            AIStudioOutputSize.PORTRAIT,
            AIStudioOutputSize.SQUARE,
            AIStudioOutputSize.LANDSCAPE,
        ),
        guidedFields = listOf(
            AIStudioGuidedField(
                key = "complexity",
                titleRes = R.string.ai_studio_field_complexity_age,
                placeholderRes = R.string.ai_studio_field_complexity_age_placeholder,
                optionsRes = listOf(
                    R.string.ai_studio_option_complexity_auto,
                    R.string.ai_studio_option_complexity_young_kids,
                    R.string.ai_studio_option_complexity_older_kids,
                    R.string.ai_studio_option_complexity_adult,
                ),
                defaultValueRes = R.string.ai_studio_option_complexity_auto,
            ),
        ),
        promptChoices = funChoices(
            R.string.ai_studio_choice_coloring_page_category to "Use a black-and-white printable coloring page tailored to the user's subject, age range, and desired detail level.",
            R.string.ai_studio_choice_simple_kids to "Use a simple printable coloring page with bold friendly outlines, large open shapes, and easy areas for younger kids to color.",
            R.string.ai_studio_choice_detailed_scene to "Use a detailed coloring page with rich scene elements, varied line weight, balanced open spaces, and no filled shading.",
            R.string.ai_studio_choice_cute_kawaii_coloring to "Use a cute kawaii coloring page with rounded characters, sweet expressions, simple decorative shapes, and clear playful outlines.",
            R.string.ai_studio_choice_mandala to "Use a symmetrical mandala-style coloring page with repeating decorative motifs, clean geometry, and satisfying colorable spaces.",
            R.string.ai_studio_choice_educational_coloring to "Use an educational coloring page with clear subject anatomy or scene structure, simple learning-friendly details, and no written labels unless requested.",
            R.string.ai_studio_choice_fantasy_coloring to "Use a fantasy coloring page with dragons, castles, magical forests, or adventure details drawn as crisp printable line art.",
            R.string.ai_studio_choice_animal_coloring to "Use an animal coloring page with expressive creatures, clear fur or feather detail, nature setting, and open shapes for coloring.",
            R.string.ai_studio_choice_bold_lines_coloring to "Use a bold outline coloring page with thick clean contours, simplified shapes, strong silhouette, and very high print readability.",
        ),
        referencePromptInstruction = "Use the uploaded photo or reference image as visual guidance when provided. Convert the useful subject, setting, pose, and recognizable shapes into clean black-and-white coloring page line art without copying photographic shading. Use strong printable outlines, colorable open areas, balanced detail, plain white background, no gray fills, no gradients, no heavy shadows, no color, no text, no readable labels, no random letters, no logos, no watermark, and no tiny clutter that would print poorly.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_coloring_page,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_coloring_page,
        uiSpec = AIStudioToolUiSpec(
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(1, 8),
            choiceSectionTitleRes = R.string.ai_studio_choice_section_ideas,
            promptFieldTitleRes = R.string.ai_studio_prompt_title_coloring_subject,
            createButtonTitleRes = R.string.ai_studio_create_action_coloring_page,
            progressTitleRes = R.string.ai_studio_generate_coloring_page,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_images,
        ),
    ),
)
