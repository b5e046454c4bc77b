package com.vellefen.shared.design.aistudio

import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/**
 * Maps each AI Studio tool type to fixed example prompts. Every list is written inline, so the
 * result depends only on the tool type passed in.
 */
object AIStudioExampleStarters {
    /**
     * Each call evaluates listOf again, so every caller gets its own list, typed as a read-only
     * List. The else branch lets this compile even when tool types have no branch, including
     * constants added to the enum later. Those return an empty list instead of failing, so callers
     * must handle having no starters.
     */
    fun startersFor(type: AIStudioToolType): List<String> = when (type) {
        // These prompts refer to "the first photo" and "the second photo", so they only make sense
        // when two images are supplied in that order.
        AIStudioToolType.PHOTO_MERGE -> listOf(
            "Put the person from the first photo into the beach scene from the second photo.",
            "Blend the product photo into the lifestyle background with natural lighting.",
            "Combine the two pets into one polished studio portrait.",
            "Use the outfit from one photo and the pose from the other, keep it realistic.",
            "Create one family-style portrait from these separate photos.",
            "Merge the car with the city street background and match the reflections.",
            "Turn the product and ingredient photos into one clean campaign image.",
            "Use the landscape as the setting and add the subject naturally in the foreground."
        )
        // List sizes are not uniform. This one has eight entries, most have twelve, and
        // PET_ADOPTION_POSTER has six, so callers should not assume a fixed count.
        AIStudioToolType.PHOTO_CLEANUP -> listOf(
            "Remove the glare from the wall and keep the room looking natural.",
            "Clean up the small object on the table without changing the table shape.",
            "Smooth the background wrinkles and preserve the person's face and clothing.",
            "Remove the distracting sign and rebuild the background naturally.",
            "Clean up dust, scratches, and small marks while keeping the original photo feel.",
            "Remove the leash and keep the pet's fur texture realistic.",
            "Clean up the messy floor area and keep the lighting unchanged.",
            "Fix the marked blemishes only and avoid over-retouching."
        )
        // Entries here are lowercase fragments with no closing period. CAR_STUDIO, HEADSHOT,
        // MODEL_3D, TRAVEL_POSTCARD and PET_HUMAN follow the same style, while most other lists
        // use capitalised phrases or full sentences. New entries should match the style of the
        // list they join.
        AIStudioToolType.ISOMETRIC_SCENE -> listOf(
            "cozy coffee shop with tiny tables and warm lights", "my desk as a miniature isometric workspace",
            "tiny corner bakery with a delivery bike", "miniature city block with a bookstore and trees",
            "isometric game level with a bridge and waterfall", "tiny beach house scene with surfboards",
            "small museum gallery with a sculpture display", "mini pet bedroom with toys and a window",
            "tiny neon ramen shop on a rainy street", "isometric product display for a sneaker",
            "miniature greenhouse full of plants", "tiny music festival stage with lights"
        )
        // Several prompts say "Keep the ..." for an existing feature, so they assume a photo of
        // the current room is the input.
        AIStudioToolType.INTERIOR_ROOM -> listOf(
            "Make it brighter with warm neutrals, natural wood, and soft lighting.",
            "Keep the sofa and add storage, plants, and a cozy reading corner.",
            "Create a calm Japandi look with minimal clutter and layered textures.",
            "Modernize the room with warm whites, black accents, and brass lighting.",
            "Use coastal colors, lighter furniture, and airy window treatments.",
            "Refresh it for a family-friendly living room that still feels polished.",
            "Make the office feel organized, bright, and professional.",
            "Keep the fireplace and build the design around it."
        )
        // Twelve entries, each a single noun phrase listing body style, finish and accent details.
        AIStudioToolType.CAR_STUDIO -> listOf(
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
            "art deco streamliner with ivory paint, emerald panels, gold trim, and flowing fenders"
        )
        // Twelve entries. Several open with "Keep" for the existing roofline, trees or footprint,
        // so they assume a photo of the existing house.
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> listOf(
        "Modernize the facade but keep the existing roofline, windows, and brick.",
        "Refresh the entry with a new front door color, sconces, planters, and house numbers.",
        "Add low-maintenance landscaping, clean bed edges, path lighting, and fresh mulch.",
        "Use warm white siding, black trim, wood accents, and simple modern farmhouse details.",
        "Make the home look sell-ready with neutral paint, tidy shrubs, and a more welcoming walkway.",
        "Upgrade the garage door, driveway edge, exterior lights, and front path.",
        "Create a coastal refresh with brighter paint, soft blue accents, grasses, and relaxed planters.",
        "Give the porch better curb appeal with seating, layered plants, lighting, and cleaner trim.",
        "Use a dark contemporary palette with charcoal siding, warm wood, and minimal landscaping.",
        "Keep mature trees and the existing footprint, but make the yard feel finished and intentional.",
        "Add stone accents, a clearer walkway, foundation planting, and warm evening lighting.",
        "Make the backyard patio feel like a finished outdoor living space with seating, shade, and plants."
        )
            // Twelve entries. Each names a use or setting plus a lighting or background cue.
            AIStudioToolType.HEADSHOT -> listOf(
            "LinkedIn headshot with friendly confident expression",
            "executive headshot in a navy suit on a soft gray background",
            "professional startup founder headshot with clean office background",
            "warm real estate agent headshot with approachable smile",
            "creative director portrait with modern studio lighting",
            "doctor profile photo in a clean clinical setting",
            "speaker bio headshot with polished conference-ready lighting",
            "black and white editorial professional portrait",
            "natural light headshot with subtle outdoor background",
            "law firm headshot with classic suit and neutral backdrop",
            "consultant profile photo, confident and approachable",
            "author headshot with soft library background"
        )
        // Several entries share each source line. The count is still twelve, alternating longer
        // scenes with two-to-four-word ones.
        AIStudioToolType.WALLPAPER -> listOf(
            "Rainy neon city at night", "Pastel cloud sea", "Misty pine forest at sunrise", "Lava lamp galaxy",
            "Cherry blossoms drifting over a quiet temple", "Minimal sand dunes", "Bioluminescent waves under a starry sky",
            "Cozy rainy window", "Geometric mountain range in muted earth tones", "Deep ocean whales",
            "Northern lights over a snowy cabin", "Marble gold swirls"
        )
        AIStudioToolType.LOGO -> listOf(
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
        )
        // All twelve cover prompts sit on one line. Each is a full sentence naming a setting,
        // props and a mood.
        AIStudioToolType.BOOK_COVER -> listOf("Use a cozy seaside bakery at dusk with one small clue object and warm lamplight.", "Make it feel like desert noir with a lonely road, harsh sun, and restrained typography.", "Show a frozen colony, distant signal lights, and a tense sci-fi thriller mood.", "Use a haunted lighthouse, stormy water, and romantic gothic atmosphere.", "Feature an ancient map, glowing border, and epic fantasy adventure energy.", "Use a sleek spaceship corridor, neon accents, and high-stakes heist tension.", "Make it feel intimate and literary with a midnight radio booth and soft window light.", "Suggest small-town secrets with a quiet main street, one lit window, and subtle suspense.", "Use a hidden library doorway, warm magic, and YA adventure energy.", "Make it a Victorian ghost story with fog, candlelight, and an elegant dark palette.", "Use a snowy mountain lodge, warm windows, and slow-burn romance mood.", "Create a cyberpunk detective cover with rain, neon reflections, and a lone silhouette.")

        // These prompts say "this product", "this pet", "this selfie" and so on, so they assume an
        // input image.
        AIStudioToolType.MODEL_3D -> listOf("turn this product into a realistic 3D model render", "make this pet look like a collectible 3D toy", "turn this selfie into a clay character bust", "convert this room photo into an isometric 3D diorama", "make this object look like a low-poly game asset", "turn this car into a voxel-style 3D model", "render this building as an architectural maquette", "make this object look like a white 3D printed prototype", "turn this photo into a glossy collectible figure render", "make this item into a sci-fi hologram scan", "render this product with PBR materials and studio lighting", "turn this vase into a soft pastel clay model")
        // "$50" and "$10" stay literal because a Kotlin string template only starts when "$" is
        // followed by an identifier or "{". An entry with "$" before a letter would need "\$".
        AIStudioToolType.YOUTUBE_THUMBNAIL -> listOf(
            "I tested 5 budget drones", "Insane desk setup", "24 hours in Tokyo on $50", "Worst hike ever",
            "We built a tiny house in 7 days", "Million dollar pantry", "I ate at the worst-rated pizza place",
            "Speedrun gone wrong", "Beginner vs pro photographer challenge", "Mystery tech unboxing",
            "Living on $10 a day for a week", "Epic kitchen fails"
        )
        // Twelve entries, alternating detailed descriptions with short two-to-three-word ones,
        // like the other twelve-entry lists below.
        AIStudioToolType.BANNER_COVER -> listOf(
            "Summer sale storefront banner", "Lo-fi channel art", "Minimal personal brand cover",
            "Cosmic Twitch header", "Mountain sunrise cover for a hiking blog", "Retro gaming banner",
            "Pastel watercolor cover for a flower shop", "Bold podcast header",
            "Tech startup launch week announcement banner", "Vaporwave channel art",
            "Holiday market shop banner with snowflakes", "Moody jazz cover"
        )
        // Twelve short post topics with no trailing punctuation.
        AIStudioToolType.SOCIAL_POST -> listOf(
            "Cozy fall coffee shop promo", "Flash sale alert", "New product launch countdown",
            "Monday motivation", "Behind the scenes at our tiny bakery", "Giveaway time",
            "Customer spotlight with a five-star review", "Weekend vibes",
            "Meet the team Tuesday introduction post", "Big announcement teaser",
            "Before and after home office makeover", "Holiday hours update"
        )
        // Twelve business concepts, written as nouns rather than instructions.
        AIStudioToolType.BUSINESS_KIT -> listOf(
            "Mobile coffee cart for office parks", "Tiny bakery brand", "Dog grooming studio with spa vibes",
            "Surf school kit", "Eco cleaning service for busy families", "Vintage barbershop",
            "Backyard beekeeping honey company", "Kids coding camp", "Boutique plant shop with rare tropicals",
            "Food truck tacos", "Mobile bike repair service for commuters", "Cozy bookstore cafe"
        )
        // Twelve show concepts. The style matches BUSINESS_KIT: a subject, not an instruction.
        AIStudioToolType.PODCAST_COVER -> listOf(
            "True crime in small towns", "Startup diaries", "Cozy horror fiction podcast",
            "Midnight movie talk", "Two sisters reviewing romance novels", "Daily history minute",
            "Comedy show about terrible first dates", "Mindful morning talks",
            "Deep dives into unsolved internet mysteries", "Backyard gardening tips",
            "Interviews with small town diner owners", "Retro gaming nostalgia"
        )
        // Twelve infographic topics written as titles.
        AIStudioToolType.INFOGRAPHIC -> listOf(
            "How coffee goes farm to cup", "Recycling myths busted", "5 steps to launch an Etsy shop",
            "Hydration by numbers", "How a bill becomes a law explained simply", "Sleep stages decoded",
            "The lifecycle of a monarch butterfly", "Screen time stats",
            "What happens to your body on a morning run", "Caffeine face-off",
            "How honey bees find their way home", "Composting decoded"
        )
        // Twelve creator or business types, several ending in "kit" or "press kit".
        AIStudioToolType.MEDIA_KIT -> listOf(
            "Family travel content creator", "Food blogger kit", "Indie game studio press kit",
            "Fitness coach brand", "DIY home renovation video channel", "Beauty creator kit",
            "Sustainable fashion influencer media kit", "Tech review channel",
            "Wedding photography studio press kit", "Plant care influencer",
            "True crime podcast sponsorship kit", "Local artist portfolio"
        )
        // Each entry names an app or a single motif. The list is kept on one line like the ones
        // that follow.
        AIStudioToolType.APP_ICON -> listOf("Meditation app with lotus symbol", "Pixel owl icon", "Budget tracker with coin motif", "Gradient compass", "Plant care app with sprouting leaf in a circle", "Neon headphones", "Recipe app with a friendly chef hat", "Origami fox", "Sleep tracker with crescent moon and stars", "Minimal mountain", "Fitness app with a bolt inside a hexagon", "Retro cassette")
        AIStudioToolType.PACKAGING_LABEL -> listOf("Small-batch lavender candle", "Hot sauce label", "Cold-pressed olive oil bottle", "Craft kombucha", "Organic dog treats in kraft pouches", "Sea salt caramels", "Single-origin coffee beans from Guatemala", "Herbal sleep tea", "Handmade goat milk soap with oatmeal", "Spicy pickle jar", "Maple syrup from a family farm in Vermont", "Citrus bath salts")
        AIStudioToolType.MERCH_TSHIRT -> listOf("Pickleball club championship tee", "Plant dad tee", "Camp Big Pines 2026 shirt", "Ramen lover shirt", "Family reunion tee with retro sunset", "Cat mom club", "Marathon finisher shirt with mountain skyline", "Taco Tuesday crew", "Vintage-style fishing lodge souvenir tee", "Book club rebels", "Garage band world tour parody shirt", "Coffee first tee")
        AIStudioToolType.INVITATION -> listOf("Sophia's 30th rooftop birthday bash", "Game night invite", "Baby shower brunch for Emma", "Backyard movie night", "Jade & Marcus engagement party at the lake", "Housewarming fiesta", "Retirement dinner for Principal Lopez", "Pumpkin carving party", "Twins' first birthday picnic in the park", "Galentine's brunch", "Class of 2026 graduation pool party", "Cozy soup swap")
        AIStudioToolType.EVENT_KIT -> listOf("Summer rooftop networking mixer", "Charity 5K run", "Indie band album release show", "Block party bash", "Fall harvest festival with hayrides", "Trivia night finals", "Small business pop-up market downtown", "Open mic night", "Community garden volunteer planting day", "Winter craft fair", "Tech meetup with lightning talks and pizza", "Sunrise park yoga")
        // Every entry starts with "me", so these assume the user's own photo is placed into the
        // scene.
        AIStudioToolType.TRAVEL_POSTCARD -> listOf("me at the Eiffel Tower at sunset", "me at a sold-out concert", "me at the Grand Canyon overlook", "me at a tropical beach resort", "me at a soccer championship game", "me at a film festival red carpet", "me in Times Square on New Year's Eve", "me at a theme park castle", "me at a snowy mountain lodge", "me at a destination wedding in Italy", "me at a desert music festival", "me outside a neon city ramen shop")
        AIStudioToolType.CERTIFICATE -> listOf("Completing the 6-week coding bootcamp", "Perfect attendance award", "Employee of the month for June", "Chess club champion", "Finishing the 100-mile charity bike ride", "Best team spirit", "Volunteer of the year at the animal shelter", "Spelling bee winner", "Completing advanced barista training with honors", "Top fundraiser award", "Outstanding science fair project on renewable energy", "Kindness award")
        // "$50" and "$25" are literal for the same reason as above: a digit after "$" does not
        // start a template.
        AIStudioToolType.COUPON_VOUCHER -> listOf("20% off first haircut", "Free dessert coupon", "$50 spa gift voucher", "BOGO smoothies", "Free car wash with any oil change", "10% student discount", "$25 gift card for new gym members", "Free appetizer night", "Half-off second pizza every Friday", "Free trial class", "15% off your first online order", "Birthday month treat")
        AIStudioToolType.PRODUCT_PROMO -> listOf("Vitamin C serum in frosted glass", "Matcha kit launch", "Handmade walnut desk organizer", "New sneaker drop", "Cold brew concentrate in amber bottles", "Silk pillowcase set", "Smart water bottle that glows as a reminder", "Vegan leather tote", "Limited edition candle with cedar and sage", "Wireless earbuds drop", "Artisan hot chocolate bombs for winter", "Bamboo cutlery kit")
        // Twelve ad concepts mixing offers and services.
        AIStudioToolType.AD_SET -> listOf("Meal prep kits for busy parents", "Yoga app trial", "Spring sale on handmade candles", "Free coffee Fridays", "Online tutoring for high school math", "Pet sitting service", "20% off first month of gym membership", "Weekend flash sale", "Eco-friendly diaper subscription for new parents", "Local farm box", "Free shipping on orders over fifty dollars", "House cleaning deal")
        AIStudioToolType.MENU -> listOf("Luna Cafe weekend brunch menu", "Taco truck specials", "Cozy winter drinks menu", "Sushi happy hour", "Farm-to-table dinner tasting menu", "Smoothie bar lineup", "Neighborhood pizzeria family deals menu", "Vegan comfort food", "Seaside grill fresh catch of the day", "Bubble tea flavors", "Late-night diner breakfast-all-day menu", "Wine flight pairings")
        AIStudioToolType.RESTAURANT_PROMO_KIT -> listOf("Taco bar weekday lunch specials", "Ramen grand opening", "Two-for-one pizza Tuesdays", "Bottomless brunch", "Wood-fired bistro date night prix fixe", "Wing night Wednesdays", "Family-style Sunday supper at the trattoria", "Happy hour oysters", "New seasonal menu launch at the garden cafe", "Free dessert birthdays", "Late-night noodle bar after-hours special", "Kids eat free")
        // Only six entries, the fewest of any list. Each describes one animal's temperament for an
        // adoption listing.
        AIStudioToolType.PET_ADOPTION_POSTER -> listOf("Sweet senior dog who loves slow walks, soft blankets, and quiet company.", "Playful bonded kitten pair, curious, gentle, and ready for a patient home.", "Affectionate tabby who follows people around and loves sunny windows.", "Shy rescue pup who warms up quickly with treats and calm introductions.", "Energetic young cat, litter trained, loves toys and climbing shelves.", "Gentle rabbit who enjoys leafy snacks, brushing, and relaxed handling.")
        AIStudioToolType.STICKER -> listOf("Smiling avocado lifting weights", "Disco pineapple", "Retro rocket with a rainbow trail", "Grumpy rain cloud", "Cute axolotl relaxing in a teacup", "Skateboarding ghost", "Corgi wizard casting a sparkle spell", "Cherry cola float", "Happy ramen bowl with chopstick arms", "Lucky cat wave", "Tiny dinosaur holding a birthday balloon", "Crescent moon napping")
        // Eight entries. Several say to keep markings, face or expression, so the pet's own photo
        // is assumed as input.
        AIStudioToolType.PET_PORTRAIT -> listOf("Keep the red bandana and use a soft cream studio background.", "Make it a warm painted keepsake with gentle lighting.", "Use an emerald velvet chair and a dignified portrait pose.", "Create a cozy library scene with golden afternoon light.", "Make the portrait playful and colorful, but keep the markings accurate.", "Use a flower garden background with soft watercolor texture.", "Turn the pet into a fantasy hero while preserving their face and coloring.", "Keep the sleepy expression and make the portrait feel calm and elegant.")
        // Eight entries, each naming an exaggeration and a visual style.
        AIStudioToolType.PET_CARICATURE -> listOf("Make the ears extra expressive and use a bold comic-pop look.", "Turn my pet into a chibi anime hero with huge sparkling eyes.", "Use a grumpy expression, oversized head, and playful cartoon proportions.", "Create a manga adventure character with a dramatic heroic pose.", "Use bright kawaii colors, soft rounded shapes, and tiny sparkle accents.", "Make it a big-head caricature with a tiny body and silly attitude.", "Add a comic burst background and keep the face easy to recognize.", "Use soft watercolor texture with cute exaggerated features.")
        // Eight entries, mixing role-based caricatures with direct style instructions.
        AIStudioToolType.CARICATURE -> listOf("Friendly chef with a huge smile, round glasses, and a tiny whisk.", "Make the expression surprised and the hair dramatically oversized.", "Business owner as a comic mascot with confident pose and big grin.", "Wedding guest caricature with playful formal outfit and soft watercolor texture.", "Musician with giant headphones, expressive eyebrows, and a stage-light background.", "Use an extreme big-head style with bold comic colors and a tiny body.", "Teacher holding a book, warm expression, retro cartoon poster feel.", "Keep the glasses and beard, exaggerate the smile, use a clean white background.")
        // Twelve lowercase "animal as role" fragments.
        AIStudioToolType.PET_HUMAN -> listOf("orange tabby as a stylish musician", "golden retriever as a friendly surfer", "black cat as a mysterious fashion model", "pug as a tiny CEO in a sharp suit", "husky as an arctic explorer", "calico cat as an art teacher", "chihuahua as a pop star", "gray rabbit as a cozy bookshop owner", "cockatiel as a sunny cafe regular", "senior lab as a wise professor", "tortoiseshell cat as a glamorous movie star", "fluffy white dog as a fantasy prince")
        // Eight full-sentence robot descriptions, each naming purpose, materials or lighting.
        AIStudioToolType.ROBOT_MAKER -> listOf("Friendly kitchen helper robot with soft rounded shapes and expressive LED eyes.", "Tiny desktop robot made from brushed aluminum and glass.", "Heavy rescue robot for disaster zones with tools, tracks, and floodlights.", "Cute companion robot inspired by a golden retriever's personality.", "Futuristic medical assistant robot, clean white shell and calm blue lighting.", "Retro tin robot with a playful smile and colorful buttons.", "Luxury product-shot robot with premium materials and studio lighting.", "Steampunk robot explorer with brass joints, leather straps, and gauges.")
        // Eight scenes described in terms of outlineable objects.
        AIStudioToolType.COLORING_PAGE -> listOf("A cozy treehouse with ladders, lanterns, leaves, and small hidden objects.", "A smiling robot watering plants in a futuristic garden.", "A princess castle on a hill with clouds, flags, and simple flowers.", "A detailed underwater scene with coral, fish, shells, and a treasure chest.", "Cute dinosaurs at a birthday party with balloons and cake.", "A relaxing mandala made from stars, moons, and flowers.", "A city street with food trucks, bikes, and friendly storefronts.", "A fantasy dragon curled around a mountain library.")
        AIStudioToolType.MEME -> listOf("Cat pretending it didn't break the vase", "Monday brain loading", "Meetings that could have been emails", "Wifi down panic", "Me explaining my budget to my bank account", "Group chat silence", "When the snack drawer is suddenly empty", "Autocorrect betrayal", "Dog judging my life choices from the couch", "Inbox zero fantasy", "Trying to look busy when the boss walks by", "Gym day excuses")
        AIStudioToolType.STICKER_PACK -> listOf("Sleepy cats doing office jobs", "Grumpy succulents", "Retro roller-skating fruit characters", "Motivational ducks", "Tiny dragons learning to cook breakfast", "Sassy garden gnomes", "Space-traveling corgis in tiny helmets", "Dramatic possums", "Kawaii breakfast foods with happy faces", "Zen frogs", "Pirate hamsters sailing paper boats", "Anxious robots")
        // This is the last explicit branch. Any tool type after this falls through to the else
        // branch and gets an empty list.
        AIStudioToolType.EMOJI -> listOf("Winking face with party hat", "Heart-eyes taco", "Sleepy sloth hugging coffee", "Dancing hot dog", "Crying-laughing ghost holding a phone", "Nervous cactus", "Star-eyed robot giving two thumbs up", "Melting ice cream", "Cool penguin with sunglasses and gold chain", "Angry toast", "Shy axolotl hiding behind a bubble", "Party llama")
        else -> emptyList()
    }
}
