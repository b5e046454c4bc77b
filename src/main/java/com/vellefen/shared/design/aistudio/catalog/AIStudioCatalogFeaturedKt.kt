/*
 * Builds the fixed catalog of six featured AI studio tools: image maker, photo merge, interior
 * room, headshot, logo and sticker. Each entry bundles its starting prompt, output sizes, preset
 * prompt choices, the instruction sent with reference photos, the allowed range of reference
 * photos and its screen labels. `featuredDefinitions` assembles the list, using `choices` to
 * number each tool's presets by position and `imageMakerSizes` for the image tool's sizes. Every
 * call builds new objects, so callers share no mutable state through this file.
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

// Each choice gets its position in the argument list as its id.
private fun choices(vararg pairs: Pair<Int, String>): List<AIStudioPromptChoice> =
    pairs.mapIndexed { index, (titleRes, prompt) -> AIStudioPromptChoice(index, titleRes, prompt) }

/**
 * All six entries use the FEATURED category and the REFERENCE_PHOTO launch mode. Indexes in
 * `hiddenChoiceIndexes` are the positional ids from `choices`. The headshot tool has 20 presets,
 * split as 8 category and 12 style. It hides 8–11 and 16–19, which leaves 4 of the 12 style
 * presets visible. For the interior tool, 1 + 16 matches its 17 presets, and index 0 hides the
 * lone category preset. Tools requiring photos (photo merge 2–8, interior 1, headshot 1) supply a
 * required-photos message, while tools with minimum 0 omit it. Only the sticker sets
 * `transparentOutput`.
 */
internal fun featuredDefinitions(): List<AIStudioToolDefinition> = listOf(
    AIStudioToolDefinition(
        type = AIStudioToolType.IMAGE,
        titleRes = R.string.ai_studio_tool_image_title,
        subtitleRes = R.string.ai_studio_tool_image_subtitle,
        category = AIStudioCategory.FEATURED,
        systemIconName = "sparkles",
        gradientColorsHex = listOf("f59482", "da126f"),
        graphicAssetName = "ai_studio_tool_image",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Describe what you want to see, or how to use your reference photos.",
        initialSize = AIStudioOutputSize.SQUARE,
        availableSizes = imageMakerSizes(),
        promptChoices = choices(
            R.string.ai_studio_choice_dog_astronaut to "A dog astronaut floating in space with cinematic lighting and playful detail.",
            R.string.ai_studio_choice_neon_koi to "Neon koi fish swimming through glowing water with vivid color and polished detail.",
            R.string.ai_studio_choice_watercolor_lighthouse to "Watercolor lighthouse at golden hour with soft coastal light and painterly texture.",
            R.string.ai_studio_choice_cozy_cabin to "Cozy cabin snowglobe with warm windows, falling snow, and magical winter atmosphere.",
            R.string.ai_studio_choice_ancient_library to "Ancient library carved inside a giant tree with shelves, lanterns, and storybook wonder.",
            R.string.ai_studio_choice_origami_tiger to "Origami paper tiger with crisp folded geometry, warm studio light, and delicate paper texture.",
            R.string.ai_studio_choice_robot_barista to "Robot barista serving coffee on Mars with retro-futuristic charm and cinematic desert light.",
            R.string.ai_studio_choice_lavender_fields to "Misty lavender fields at sunrise with soft atmospheric depth and dreamy purple rows.",
            R.string.ai_studio_choice_steampunk_owl to "Steampunk owl with brass goggles, ornate feathers, tiny gears, and rich mechanical detail.",
            R.string.ai_studio_choice_rainbow_glacier to "Melting rainbow glacier with crystalline color, reflective ice, and surreal cinematic atmosphere.",
            R.string.ai_studio_choice_rainy_greenhouse to "Tiny greenhouse glowing on a rainy night with warm lights, lush plants, and cozy glass reflections.",
            R.string.ai_studio_choice_glass_jellyfish to "Stained glass jellyfish floating in luminous water with jewel-tone panels and elegant translucent detail."
        ),
        referencePromptInstruction = "Use the uploaded reference image as the primary visual reference. Preserve the important subject, composition, colors, or style cues that fit the request.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 2,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_image,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_image,
        uiSpec = AIStudioToolUiSpec(
            choicesAsPromptSuggestions = true,
            aiStyleTag = PZAIStyleTag.FEATURED,
            choiceSectionTitleRes = R.string.ai_studio_choice_section_ideas,
            createButtonTitleRes = R.string.ai_studio_create_action_image,
            progressTitleRes = R.string.ai_studio_generate_image,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_images
        )
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.PHOTO_MERGE,
        titleRes = R.string.ai_studio_tool_photo_merge_title,
        subtitleRes = R.string.ai_studio_tool_photo_merge_subtitle,
        category = AIStudioCategory.FEATURED,
        systemIconName = "photo.stack.fill",
        graphicAssetName = "ai_studio_tool_photo_merge",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Merge these photos into one polished image. Describe the scene, mood, and how the subjects should fit together here.",
        initialSize = AIStudioOutputSize.SQUARE,
        availableSizes = listOf(AIStudioOutputSize.SQUARE, AIStudioOutputSize.PORTRAIT, AIStudioOutputSize.LANDSCAPE),
        promptChoices = choices(
            R.string.ai_studio_choice_photo_merge_category to "Use a photo merge that blends the uploaded people, pets, products, objects, or places into one coherent realistic image.",
            R.string.ai_studio_choice_merge_person_scene to "Put the person from the first photo into the scene from the second photo and match lighting, perspective, and shadows naturally.",
            R.string.ai_studio_choice_merge_product_lifestyle to "Blend the product photo into the lifestyle background with clean campaign lighting, believable scale, and polished commercial detail.",
            R.string.ai_studio_choice_merge_pet_portrait to "Combine the pets into one polished studio portrait while preserving markings, expressions, and natural proportions.",
            R.string.ai_studio_choice_merge_family_portrait to "Create one natural family-style portrait from the separate photos with consistent lighting, scale, and camera perspective.",
            R.string.ai_studio_choice_merge_outfit_pose to "Use the outfit from one photo and the pose from the other while keeping the final image realistic and identity-preserving.",
            R.string.ai_studio_choice_merge_car_city to "Merge the vehicle with the city street background and match reflections, color, scale, and road contact shadows."
        ),
        referencePromptInstruction = "Use all uploaded photos as source material for one coherent finished photo composite. Preserve the key people, pets, products, objects, scenery, likeness, product identity, pet markings, object shape, and style cues that fit the request. Match lighting, perspective, scale, depth of field, shadows, edges, reflections, and color so the result feels intentional and believable unless the user asks for a surreal or stylized merge. Do not make a split-screen collage, visible cutout, contact sheet, before-and-after layout, watermark, text overlay, readable label, random text, distorted face, or extra unrelated subject.",
        referenceImagesRequiredMessageRes = R.string.ai_studio_reference_photos_required_photo_merge,
        minimumReferenceImageCount = 2,
        referenceImageLimit = 8,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_photo_merge,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_photo_merge,
        uiSpec = AIStudioToolUiSpec(
            examplePromptStarters = listOf(
                "Put the person from the first photo into the beach scene from the second photo.",
                "Blend the product photo into the lifestyle background with natural lighting.",
                "Combine the two pets into one polished studio portrait.",
                "Use the outfit from one photo and the pose from the other, keep it realistic.",
                "Create one family-style portrait from these separate photos.",
                "Merge the car with the city street background and match the reflections.",
                "Turn the product and ingredient photos into one clean campaign image.",
                "Use the landscape as the setting and add the subject naturally in the foreground."
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(categoryCount = 1, styleCount = 0),
            promptFieldTitleRes = R.string.ai_studio_create_prompt_title_special_instructions,
            createButtonTitleRes = R.string.ai_studio_create_action_photo_merge,
            progressTitleRes = R.string.ai_studio_generate_photo_merge,)
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.INTERIOR_ROOM,
        titleRes = R.string.ai_studio_tool_interior_room_title,
        subtitleRes = R.string.ai_studio_tool_interior_room_subtitle,
        category = AIStudioCategory.FEATURED,
        systemIconName = "sofa.fill",
        graphicAssetName = "ai_studio_tool_interior_room",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Redesign this room. Describe the style, palette, furniture, lighting, and mood you want here.",
        initialSize = AIStudioOutputSize.LANDSCAPE,
        availableSizes = AIStudioOutputSize.openAiSupportedSizes(),
        promptChoices = choices(
            R.string.ai_studio_choice_interior_room_category to "Use an interior room redesign based on the uploaded photo, preserving the room type, layout, architecture, camera angle, and natural proportions while improving decor, furniture, lighting, finishes, storage, and styling.",
            R.string.ai_studio_choice_modern_warm to "Use a modern warm interior with clean lines, soft textiles, warm wood, layered lighting, and polished decor.",
            R.string.ai_studio_choice_japandi to "Use a calm Japandi interior with natural materials, low-profile furniture, quiet negative space, and balanced styling.",
            R.string.ai_studio_choice_scandinavian_room to "Use a Scandinavian interior with airy light, pale woods, functional furniture, cozy textiles, and uncluttered practical warmth.",
            R.string.ai_studio_choice_boho_room to "Use a boho interior with layered rugs, plants, woven textures, relaxed furniture, eclectic art, and sun-warmed casual charm.",
            R.string.ai_studio_choice_mid_century_room to "Use a mid-century modern interior with sculptural furniture, walnut tones, geometric accents, clean silhouettes, and tasteful retro warmth.",
            R.string.ai_studio_choice_organic_modern_room to "Use an organic modern interior with natural textures, curved forms, stone and wood finishes, earthy palette, and serene upscale comfort.",
            R.string.ai_studio_choice_coastal_room to "Use a coastal interior with breezy textiles, natural fibers, light wood, relaxed seating, fresh blue accents, and bright vacation-home ease.",
            R.string.ai_studio_choice_luxury_room to "Use a luxury interior with refined materials, statement lighting, tailored furniture, and premium editorial finish.",
            R.string.ai_studio_choice_clown_room to "Use a playful clown-room interior with circus stripes, oversized rounded furniture, carnival lights, colorful props, polka dots, and whimsical theatrical charm while keeping the room livable.",
            R.string.ai_studio_choice_dungeon_room to "Use a fantasy dungeon interior with moody stone textures, iron fixtures, torch-like warm lighting, arched details, heavy wood, and dramatic medieval atmosphere.",
            R.string.ai_studio_choice_pink_dreamhouse_room to "Use a glossy pink dreamhouse interior with playful fashion-doll energy, bright pinks, white lacquer, curved furniture, shiny accents, and cheerful glam styling.",
            R.string.ai_studio_choice_cartoon_room to "Use a cartoon interior with bold outlines, simplified playful furniture shapes, saturated colors, rounded props, cheerful graphic details, and animated-storybook charm.",
            R.string.ai_studio_choice_space_station_room to "Use a space-station interior with sleek white panels, glowing controls, curved modular furniture, metallic details, starship lighting, and futuristic sci-fi polish.",
            R.string.ai_studio_choice_wizard_study_room to "Use a wizard-study interior with old books, carved wood, velvet seating, glowing lamps, celestial decor, potion-shelf details, and cozy magical atmosphere.",
            R.string.ai_studio_choice_candy_wonderland_room to "Use a candy-wonderland interior with pastel candy colors, glossy rounded furniture, striped accents, sprinkle-like details, soft clouds, and sweet playful fantasy.",
            R.string.ai_studio_choice_retro_arcade_room to "Use a retro arcade interior with neon strips, pixel-inspired decor, colorful carpet patterning, glossy black accents, glowing game-room energy, and playful 1980s style."
        ),
        referencePromptInstruction = "Create a realistic interior redecorating concept based on the uploaded room photo. Preserve the original aspect ratio, framing, camera angle, room type, floor plan, windows, doors, walls, ceiling height, built-ins, and major architectural features unless the user specifically asks to change them. Improve furniture, finishes, lighting, rugs, art, textiles, storage, plants, and decor so the space feels finished and livable. Keep scale believable, walking paths usable, and lighting natural for the room. Avoid impossible architecture, warped furniture, cluttered staging, signage, text overlays, readable labels, random text, logos, watermarks, and random objects.",
        referenceImagesRequiredMessageRes = R.string.ai_studio_reference_photos_required_interior_room,
        minimumReferenceImageCount = 1,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_interior_room,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_interior_room,
        uiSpec = AIStudioToolUiSpec(
            hiddenChoiceIndexes = setOf(0),
            examplePromptStarters = listOf(
                "Make it brighter with warm neutrals, natural wood, and soft lighting.",
                "Keep the sofa and add storage, plants, and a cozy reading corner.",
                "Create a calm Japandi look with minimal clutter and layered textures.",
                "Modernize the room with warm whites, black accents, and brass lighting.",
                "Use coastal colors, lighter furniture, and airy window treatments.",
                "Refresh it for a family-friendly living room that still feels polished.",
                "Make the office feel organized, bright, and professional.",
                "Keep the fireplace and build the design around it."
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(categoryCount = 1, styleCount = 16),
            promptFieldTitleRes = R.string.ai_studio_create_prompt_title_special_instructions,
            choiceSectionTitleRes = R.string.ai_studio_choice_section_design_style,
            createButtonTitleRes = R.string.ai_studio_create_action_interior_room,
            progressTitleRes = R.string.ai_studio_generate_interior_room,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_room_photo
        )
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.HEADSHOT,
        titleRes = R.string.ai_studio_tool_headshot_title,
        subtitleRes = R.string.ai_studio_tool_headshot_subtitle,
        category = AIStudioCategory.FEATURED,
        systemIconName = "person.crop.rectangle.fill",
        graphicAssetName = "ai_studio_tool_headshot",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a polished professional headshot. Describe wardrobe, background, lighting, and overall style here.",
        initialSize = AIStudioOutputSize.PORTRAIT,
        availableSizes = listOf(AIStudioOutputSize.PORTRAIT, AIStudioOutputSize.SQUARE),
        promptChoices = choices(
            R.string.ai_studio_choice_headshot_linkedin to "Use a modern LinkedIn profile headshot with friendly confidence, clean lighting, approachable expression, and professional social profile polish.",
            R.string.ai_studio_choice_headshot_corporate to "Use a professional corporate headshot with clean studio lighting, neutral background, polished business wardrobe, and trustworthy expression.",
            R.string.ai_studio_choice_headshot_executive to "Use an executive leadership headshot with premium lighting, refined suit styling, composed confident expression, and high-end business portrait finish.",
            R.string.ai_studio_choice_headshot_creative to "Use a creative professional headshot with polished but expressive styling, modern color backdrop, relaxed confidence, and portfolio-ready personality.",
            R.string.ai_studio_choice_headshot_healthcare to "Use a healthcare professional headshot with clean clinical polish, soft reassuring light, neat grooming, and trustworthy approachable expression.",
            R.string.ai_studio_choice_headshot_real_estate to "Use a real estate agent headshot with warm approachable lighting, polished business wardrobe, inviting smile, and premium local-professional feel.",
            R.string.ai_studio_choice_headshot_speaker_bio to "Use a speaker, author, or bio headshot with confident presentation energy, polished portrait lighting, and professional publication-ready finish.",
            R.string.ai_studio_choice_headshot_editorial to "Use a professional editorial portrait with refined lighting, elevated styling, cinematic background, and tasteful magazine-quality finish.",
            R.string.ai_studio_choice_corporate_headshot to "Use a corporate studio headshot with a soft gray backdrop, polished business wardrobe, flattering light, and natural expression.",
            R.string.ai_studio_choice_linkedin_headshot to "Use a modern LinkedIn headshot with bright office blur, approachable confidence, clean framing, and professional-friendly styling.",
            R.string.ai_studio_choice_executive_headshot to "Use an executive business headshot with navy suit styling, calm leadership expression, premium lighting, and refined corporate finish.",
            R.string.ai_studio_choice_creative_headshot to "Use a creative professional portrait with a modern colored backdrop, relaxed confidence, polished grooming, and portfolio-ready personality.",
            R.string.ai_studio_choice_natural_light_headshot to "Use a natural light headshot with warm flattering daylight, subtle lifestyle background, authentic expression, and approachable professional feel.",
            R.string.ai_studio_choice_black_white_headshot to "Use a black and white editorial headshot with clean contrast, sculpted light, mature professional mood, and tasteful magazine portrait quality.",
            R.string.ai_studio_choice_outdoor_pro_headshot to "Use an outdoor professional headshot with soft greenery blur, natural light, clean wardrobe, and approachable local-business polish.",
            R.string.ai_studio_choice_tech_founder_headshot to "Use a tech founder headshot with modern casual blazer styling, crisp office lighting, confident expression, and polished startup profile energy.",
            R.string.ai_studio_choice_healthcare_headshot to "Use a healthcare professional headshot with clean clinical wardrobe, reassuring expression, bright soft light, and trustworthy polish.",
            R.string.ai_studio_choice_real_estate_headshot to "Use a real estate agent headshot with warm neutral background, confident smile, polished business wardrobe, and client-friendly presence.",
            R.string.ai_studio_choice_speaker_headshot to "Use a speaker, author, or bio headshot with subtle library or lecture background, composed expression, and publication-ready styling.",
            R.string.ai_studio_choice_luxury_editorial_headshot to "Use a luxury editorial professional portrait with dark refined backdrop, sculpted lighting, elegant wardrobe, and elevated magazine-quality finish."
        ),
        referencePromptInstruction = "Use the uploaded photo as the primary person reference. Preserve the same person's identity, believable face geometry, facial structure, skin tone, natural skin texture, hair, clean eyes, expression, and natural likeness while creating a polished professional headshot. Improve lighting, crop, wardrobe, grooming, background, and color balance with flattering natural retouching. Use a professional shoulders-up or upper-torso portrait crop with crisp focus on the face and a realistic background appropriate to the selected style. Avoid plastic skin, warped facial features, mismatched eyes, extra teeth, exaggerated makeup, name tags, logos, readable text, text overlays, watermarks, badges, extra people, hands covering the face, and unrealistic clothing folds.",
        referenceImagesRequiredMessageRes = R.string.ai_studio_reference_photos_required_headshot,
        minimumReferenceImageCount = 1,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_headshot,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_headshot,
        uiSpec = AIStudioToolUiSpec(
            hiddenChoiceIndexes = setOf(8, 9, 10, 11, 16, 17, 18, 19),
            independentCategorySectionTitleRes = R.string.ai_studio_category_headshot,
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(categoryCount = 8, styleCount = 12),
            promptFieldTitleRes = R.string.ai_studio_prompt_title_headshot_direction,
            choiceSectionTitleRes = R.string.ai_studio_choice_section_headshot_style,
            createButtonTitleRes = R.string.ai_studio_create_action_headshot,
            progressTitleRes = R.string.ai_studio_generate_headshot,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_photo
        )
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.LOGO,
        titleRes = R.string.ai_studio_tool_logo_title,
        subtitleRes = R.string.ai_studio_tool_logo_subtitle,
        category = AIStudioCategory.FEATURED,
        systemIconName = "seal.fill",
        graphicAssetName = "ai_studio_tool_logo",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Create a polished logo. Describe the brand name, industry, personality, symbol ideas, colors, and style here.",
        initialSize = AIStudioOutputSize.SQUARE,
        availableSizes = listOf(AIStudioOutputSize.SQUARE),
        guidedFields = listOf(
            AIStudioGuidedField(
                key = "brand",
                titleRes = R.string.ai_studio_field_brand_name,
                placeholderRes = R.string.ai_studio_field_logo_brand_name_placeholder
            ),
            AIStudioGuidedField(
                key = "brandColors",
                titleRes = R.string.ai_studio_field_logo_palette,
                placeholderRes = R.string.ai_studio_field_logo_palette_placeholder,
                optionsRes = listOf(
                    R.string.ai_studio_option_palette_auto,
                    R.string.ai_studio_option_palette_monochrome,
                    R.string.ai_studio_option_palette_warm,
                    R.string.ai_studio_option_palette_cool,
                    R.string.ai_studio_option_palette_earthy,
                    R.string.ai_studio_option_palette_pastel,
                    R.string.ai_studio_option_palette_bold,
                    R.string.ai_studio_option_palette_luxury
                ),
                defaultValueRes = R.string.ai_studio_option_palette_auto
            )
        ),
        promptChoices = choices(
            R.string.ai_studio_choice_logo_modern_minimal to "Use a modern minimal logo look with simple geometric vector mark, strong negative space, restrained premium polish, and clean geometric type if text is requested.",
            R.string.ai_studio_choice_logo_luxury_monogram to "Use a luxury monogram logo look with elegant high-contrast lettering, thin linework, balanced premium identity details, and matte black or gold cues.",
            R.string.ai_studio_choice_logo_vintage_badge to "Use a vintage badge logo look with heritage emblem composition, engraved linework, subtle printed texture, and timeless small-business feel.",
            R.string.ai_studio_choice_logo_bold_geometric to "Use a bold geometric logo look with sharp abstract symmetry, strong silhouette, modern agency polish, and high-contrast cobalt or vivid accent color.",
            R.string.ai_studio_choice_logo_mascot_emblem to "Use a mascot emblem logo look with confident character mark, shield or badge framing, strong display lettering if requested, and esports-quality polish.",
            R.string.ai_studio_choice_logo_neon_future to "Use a neon futuristic logo look with glowing vector mark, dimensional tech geometry, electric cyan and magenta accents, and sleek future-brand atmosphere.",
            R.string.ai_studio_choice_logo_hand_drawn to "Use a hand-drawn logo look with organic ink or brush texture, approachable artisan brand feel, and handwritten or organic serif type if requested.",
            R.string.ai_studio_choice_logo_streetwear to "Use a streetwear sticker logo look with expressive brush strokes, high-contrast apparel-brand energy, and bold graffiti-inspired display type if requested.",
            R.string.ai_studio_choice_logo_cute_cartoon to "Use a cute cartoon logo look with adorable mascot or rounded icon mark, sticker-like outline, friendly pastel accents, and rounded type if requested.",
            R.string.ai_studio_choice_logo_3d_gloss to "Use a polished 3D glossy logo look with luminous reflections, premium app-brand depth, and sleek rounded type if text is requested.",
            R.string.ai_studio_choice_logo_retro_groovy to "Use a retro groovy logo look with flowing 1970s-inspired shapes, warm nostalgic color blocking, and upbeat vintage-modern identity.",
            R.string.ai_studio_choice_logo_dark_chrome to "Use a dark chrome logo look with black and gunmetal palette, reflective silver edges, angular tech lettering if requested, and premium performance-brand energy.",
            R.string.ai_studio_choice_logo_soft_pastel to "Use a soft pastel logo look with airy organic shapes, gentle boutique polish, warm ivory and blush color, and rounded friendly type if requested.",
            R.string.ai_studio_choice_logo_line_art to "Use a clean line-art logo look with thin vector mark, balanced circular composition, calm editorial identity style, and refined simple type if requested.",
            R.string.ai_studio_choice_logo_gradient_flow to "Use a gradient-flow logo look with fluid abstract mark, luminous color transitions, smooth motion, and modern creator-brand personality.",
            R.string.ai_studio_choice_logo_cyber_glyph to "Use a cyber glyph logo look with luminous circuit geometry, crisp angular symbol design, modular futuristic type if requested, and next-gen tech identity.",
            R.string.ai_studio_choice_logo_editorial_serif to "Use an editorial serif logo look with refined high-contrast lettering, balanced frame, premium publication-style restraint, and warm paper or muted bronze cues."
        ),
        referencePromptInstruction = "Use uploaded reference images as logo inspiration. Preserve important mark, symbol, silhouette, palette, or style cues. If a brand name is provided, render only that brand name exactly as written with correct spelling; otherwise do not invent readable words, letters, or extra brand text. Composition: premium vector-friendly logo design, centered, generous safe margins, balanced icon and type spacing, no cropped letters, no extra words, no mockup scene, no watermark, no random characters, no placeholder text.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 4,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_logo,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_logo,
        uiSpec = AIStudioToolUiSpec(
            examplePromptStarters = listOf(
                "minimal crescent moon mark for a cozy coffee brand",
                "bold geometric mountain symbol with premium outdoor feel",
                "friendly hand-drawn bakery logo with warm script energy",
                "modern monogram for a boutique fitness studio",
                "vintage badge logo with heritage linework and muted colors",
                "cute mascot emblem for a pet grooming business",
                "luxury serif wordmark with subtle botanical icon",
                "clean line-art leaf symbol for an eco wellness brand",
                "neon cyber glyph for a gaming channel",
                "retro groovy flower shop logo with soft pastel colors",
                "simple abstract wave mark for a surf school",
                "dark chrome performance logo with sharp angular symbol"
            ),
            choiceGroupCounts = AIStudioToolUiSpec.ChoiceGroupCounts(categoryCount = 0, styleCount = 17),
            promptFieldTitleRes = R.string.ai_studio_create_prompt_title_logo_brief,
            choiceSectionTitleRes = R.string.ai_studio_choice_section_ideas,
            createButtonTitleRes = R.string.ai_studio_create_action_logo,
            progressTitleRes = R.string.ai_studio_generate_logo,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_reference_images
        )
    ),
    AIStudioToolDefinition(
        type = AIStudioToolType.STICKER,
        titleRes = R.string.ai_studio_tool_sticker_title,
        subtitleRes = R.string.ai_studio_tool_sticker_subtitle,
        category = AIStudioCategory.FEATURED,
        systemIconName = "star.circle.fill",
        gradientColorsHex = listOf("16c9ff", "0ba6d9"),
        graphicAssetName = "ai_studio_tool_sticker",
        launchMode = AIStudioLaunchMode.REFERENCE_PHOTO,
        initialPrompt = "Describe your sticker, or how to transform your reference photos.",
        initialSize = AIStudioOutputSize.SQUARE,
        availableSizes = listOf(AIStudioOutputSize.SQUARE),
        transparentOutput = true,
        promptChoices = choices(
            R.string.ai_studio_choice_smiling_avocado to "A smiling avocado lifting weights as a clean die-cut sticker with playful expression and crisp outline.",
            R.string.ai_studio_choice_disco_pineapple to "A disco pineapple with sunglasses, sparkles, and a bright retro sticker style.",
            R.string.ai_studio_choice_retro_rocket to "A retro rocket with a rainbow trail, bold sticker outline, and cheerful vintage color.",
            R.string.ai_studio_choice_grumpy_cloud to "A grumpy rain cloud with expressive face, tiny raindrops, and cute sticker polish.",
            R.string.ai_studio_choice_axolotl_teacup to "A cute axolotl relaxing in a teacup with pastel colors and clean sticker edges.",
            R.string.ai_studio_choice_corgi_wizard to "A corgi wizard casting a sparkle spell with a magical hat, happy pose, and crisp sticker silhouette."
        ),
        referencePromptInstruction = "Use the uploaded photo as the primary subject, transformed into the requested sticker style. Preserve the recognizable subject, expression, pose, colors, or style cues that fit the request. If Sticker sheet layout is requested, create a coordinated 3-by-3 sticker sheet with nine separate sticker designs, consistent art direction, clear spacing between stickers, crisp white die-cut borders, white background, no background decor, no watermark, no random words, and no logos. Otherwise create one standalone sticker with clear silhouette, crisp edges, no background decor, no watermark, no random words, no logos, and no copyrighted characters.",
        minimumReferenceImageCount = 0,
        referenceImageLimit = 1,
        referencePhotoTitleRes = R.string.ai_studio_reference_photos_title_ai_sticker,
        referencePhotoHintRes = R.string.ai_studio_reference_photos_hint_ai_sticker,
        uiSpec = AIStudioToolUiSpec(
            examplePromptStarters = listOf(
                "Smiling avocado lifting weights",
                "Disco pineapple",
                "Retro rocket with a rainbow trail",
                "Grumpy rain cloud",
                "Cute axolotl relaxing in a teacup",
                "Skateboarding ghost",
                "Corgi wizard casting a sparkle spell",
                "Cherry cola float",
                "Happy ramen bowl with chopstick arms",
                "Lucky cat wave",
                "Tiny dinosaur holding a birthday balloon",
                "Crescent moon napping"
            ),
            aiStyleTag = PZAIStyleTag.STICKER_FEATURED,
            createButtonTitleRes = R.string.ai_studio_create_action_sticker,
            progressTitleRes = R.string.ai_studio_generate_sticker,
            referenceSectionTitleRes = R.string.ai_studio_reference_section_sticker
        )
    )
)

/**
 * Sixteen sizes, used only by the image tool in this catalog. SQUARE sits first, which keeps that
 * tool's `initialSize` inside its own list, and it is followed by LANDSCAPE and PORTRAIT before
 * the platform-specific formats. Each call returns a new list.
 */
private fun imageMakerSizes(): List<AIStudioOutputSize> = listOf(
    AIStudioOutputSize.SQUARE,
    AIStudioOutputSize.LANDSCAPE,
    AIStudioOutputSize.PORTRAIT,
    AIStudioOutputSize.FACEBOOK_COVER,
    AIStudioOutputSize.YOUTUBE_THUMBNAIL,
    AIStudioOutputSize.INSTAGRAM_PORTRAIT,
    AIStudioOutputSize.STORY_REEL,
    AIStudioOutputSize.PHONE_WALLPAPER,
    AIStudioOutputSize.PINTEREST_PIN,
    AIStudioOutputSize.FACEBOOK_AD,
    AIStudioOutputSize.LINKEDIN_BANNER,
    AIStudioOutputSize.X_HEADER,
    AIStudioOutputSize.YOUTUBE_CHANNEL,
    AIStudioOutputSize.YOUTUBE_COMMUNITY,
    AIStudioOutputSize.ETSY_BANNER,
    AIStudioOutputSize.WEBSITE_HERO
)
