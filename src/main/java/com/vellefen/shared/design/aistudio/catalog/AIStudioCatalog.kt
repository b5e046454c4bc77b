/*
 * Builds the AI studio tool catalog from a fixed list of definition sources and exposes it in two
 * category layouts: a curated one and a full one. Each source supplies tool definitions, which are
 * merged and keyed by tool type. Each category maps to an ordered list of tool types, and lookups
 * drop any type that has no definition. The full scope also requires a definition to be
 * launchable, and category lists are filtered down to those that still have tools.
 */
package com.vellefen.shared.design.aistudio.catalog

import com.vellefen.shared.design.aistudio.model.AIStudioCategory
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

object AIStudioCatalog {
    /**
     * Each entry is a function reference that is only called when `definitions` is first read.
     * Their order matters, because `associateBy` keeps the last definition for a repeated type, so
     * a later source replaces an earlier one.
     */
    private val definitionSources: List<() -> List<AIStudioToolDefinition>> = listOf(
        ::featuredDefinitions,
        ::socialDefinitions,
        ::funDefinitions,
        ::portraitsDefinitions,
        ::cardsDefinitions,
        ::businessDefinitions,
        ::photoDefinitions,
        ::r2Definitions
    )

    /**
     * This map is built once, on first access, by calling every source and keying each definition
     * by its `type`. A type listed in a category but absent here is treated as not yet available.
     */
    val definitions: Map<AIStudioToolType, AIStudioToolDefinition> by lazy {
        definitionSources.flatMap { it() }.associateBy { it.type }
    }

    /**
     * It must stay declared above both order maps. Object properties initialize top to bottom, and
     * moving it below them would store null as their FEATURED list.
     */
    val featuredTypes: List<AIStudioToolType> = listOf(
        AIStudioToolType.IMAGE,
        AIStudioToolType.STICKER,
        AIStudioToolType.PHOTO_MERGE,
        AIStudioToolType.HEADSHOT,
        AIStudioToolType.INTERIOR_ROOM,
        AIStudioToolType.LOGO
    )

    /**
     * The curated layout has no PHOTO key, so `plannedToolTypes(PHOTO)` and `tools(PHOTO)` return
     * empty lists.
     */
    private val categoryOrder = mapOf(
        AIStudioCategory.FEATURED to featuredTypes,
        AIStudioCategory.SOCIAL to listOf(
            AIStudioToolType.SOCIAL_POST,
            AIStudioToolType.BANNER_COVER,
            AIStudioToolType.YOUTUBE_THUMBNAIL
        ),
        AIStudioCategory.FUN to listOf(
            AIStudioToolType.EMOJI,
            AIStudioToolType.CARICATURE,
            AIStudioToolType.ISOMETRIC_SCENE,
            AIStudioToolType.MODEL_3D,
            AIStudioToolType.COLORING_PAGE,
            AIStudioToolType.WALLPAPER,
            AIStudioToolType.CAR_STUDIO,
            AIStudioToolType.EXTERIOR_CURB_APPEAL,
            AIStudioToolType.STICKER_PACK
        ),
        AIStudioCategory.PORTRAITS to listOf(
            AIStudioToolType.PET_PORTRAIT,
            AIStudioToolType.PET_CARICATURE,
            AIStudioToolType.PET_HUMAN,
            AIStudioToolType.PET_ADOPTION_POSTER,
            AIStudioToolType.MONSTER,
            AIStudioToolType.ROBOT_MAKER
        ),
        AIStudioCategory.CARDS to listOf(
            AIStudioToolType.CARD,
            AIStudioToolType.INVITATION,
            AIStudioToolType.CERTIFICATE
        ),
        AIStudioCategory.BUSINESS to listOf(
            AIStudioToolType.APP_ICON,
            AIStudioToolType.PODCAST_COVER,
            AIStudioToolType.FLYER,
            AIStudioToolType.BOOK_COVER,
            AIStudioToolType.PRODUCT_PROMO,
            AIStudioToolType.COUPON_VOUCHER
        )
    )

    /**
     * A type may appear under more than one category here. For example, IMAGE is under both
     * FEATURED and PHOTO, so it shows up in each.
     */
    private val fullCategoryOrder = mapOf(
        AIStudioCategory.FEATURED to featuredTypes,
        AIStudioCategory.PHOTO to listOf(
            AIStudioToolType.IMAGE,
            AIStudioToolType.PHOTO_MERGE,
            AIStudioToolType.INTERIOR_ROOM,
            AIStudioToolType.EXTERIOR_CURB_APPEAL,
            AIStudioToolType.WALLPAPER,
            AIStudioToolType.CAR_STUDIO,
            AIStudioToolType.ISOMETRIC_SCENE,
            AIStudioToolType.MODEL_3D
        ),
        AIStudioCategory.PORTRAITS to listOf(
            AIStudioToolType.HEADSHOT,
            AIStudioToolType.PET_PORTRAIT,
            AIStudioToolType.CARICATURE,
            AIStudioToolType.PET_CARICATURE,
            AIStudioToolType.PET_HUMAN,
            AIStudioToolType.PET_ADOPTION_POSTER,
            AIStudioToolType.ROBOT_MAKER,
            AIStudioToolType.MONSTER
        ),
        AIStudioCategory.SOCIAL to listOf(
            AIStudioToolType.SOCIAL_POST,
            AIStudioToolType.YOUTUBE_THUMBNAIL,
            AIStudioToolType.BANNER_COVER,
            AIStudioToolType.INFOGRAPHIC,
            AIStudioToolType.MEDIA_KIT
        ),
        AIStudioCategory.CARDS to listOf(
            AIStudioToolType.CARD,
            AIStudioToolType.INVITATION,
            AIStudioToolType.TRAVEL_POSTCARD,
            AIStudioToolType.CERTIFICATE,
            AIStudioToolType.EVENT_KIT
        ),
        AIStudioCategory.BUSINESS to listOf(
            AIStudioToolType.LOGO,
            AIStudioToolType.FLYER,
            AIStudioToolType.PRODUCT_PROMO,
            AIStudioToolType.COUPON_VOUCHER,
            AIStudioToolType.MERCH_TSHIRT,
            AIStudioToolType.PACKAGING_LABEL,
            AIStudioToolType.APP_ICON,
            AIStudioToolType.BOOK_COVER,
            AIStudioToolType.AD_SET,
            AIStudioToolType.BUSINESS_KIT,
            AIStudioToolType.MENU,
            AIStudioToolType.RESTAURANT_PROMO_KIT,
            AIStudioToolType.PODCAST_COVER
        ),
        AIStudioCategory.FUN to listOf(
            AIStudioToolType.STICKER,
            AIStudioToolType.EMOJI,
            AIStudioToolType.MEME,
            AIStudioToolType.STICKER_PACK,
            AIStudioToolType.COLORING_PAGE
        )
    )

    /**
     * `mapOf` keeps insertion order, so the result lists featured types first, then SOCIAL, FUN
     * and so on. `flatten` does not remove duplicates, so a type listed in two curated categories
     * would appear twice.
     */
    val visibleStudioTypes: List<AIStudioToolType> by lazy {
        categoryOrder.values.flatten().filter { it in definitions }
    }

    /**
     * The order comes from `categoryOrder`, and undefined types are dropped. An unknown category
     * gives an empty list.
     */
    fun toolTypesByCategory(category: AIStudioCategory): List<AIStudioToolType> {
        return categoryOrder[category].orEmpty().filter { it in definitions }
    }

    /**
     * Unlike `toolTypesByCategory`, this keeps types that have no definition yet.
     */
    fun plannedToolTypes(category: AIStudioCategory): List<AIStudioToolType> {
        return categoryOrder[category].orEmpty()
    }

    fun plannedFullToolTypes(category: AIStudioCategory): List<AIStudioToolType> {
        return fullCategoryOrder[category].orEmpty()
    }

    /**
     * This returns null when no source defines the type.
     */
    fun definition(type: AIStudioToolType): AIStudioToolDefinition? {
        return definitions[type]
    }

    /**
     * The `mapNotNull` always finds a value here, because the types were already filtered to those
     * present in `definitions`.
     */
    fun tools(category: AIStudioCategory): List<AIStudioToolDefinition> {
        return toolTypesByCategory(category).mapNotNull { definitions[it] }
    }

    /**
     * CURATED does not check `isLaunchable`. FULL keeps a type only if it is defined and
     * `isLaunchable` is true. For example, a defined but non-launchable MENU is hidden in FULL.
     */
    fun tools(category: AIStudioCategory, scope: AIStudioCatalogScope): List<AIStudioToolDefinition> {
        return when (scope) {
            AIStudioCatalogScope.CURATED -> tools(category)
            AIStudioCatalogScope.FULL -> {
                plannedFullToolTypes(category)
                    .mapNotNull { definitions[it] }
                    .filter { it.isLaunchable }
            }
        }
    }

    /**
     * This is a getter, so it is recomputed on every read. It never includes PHOTO, and it keeps a
     * category only if at least one of its curated types is defined.
     */
    val launchableCategories: List<AIStudioCategory>
        get() = listOf(
            AIStudioCategory.FEATURED,
            AIStudioCategory.SOCIAL,
            AIStudioCategory.FUN,
            AIStudioCategory.PORTRAITS,
            AIStudioCategory.CARDS,
            AIStudioCategory.BUSINESS
        ).filter { category -> tools(category).isNotEmpty() }

    /**
     * For FULL, categories follow the enum's declaration order rather than `fullCategoryOrder`'s
     * order. An enum entry with no full list, or with no launchable tools, is left out.
     */
    fun categories(scope: AIStudioCatalogScope): List<AIStudioCategory> {
        return when (scope) {
            AIStudioCatalogScope.CURATED -> launchableCategories
            AIStudioCatalogScope.FULL -> AIStudioCategory.entries.filter { category ->
                tools(category, AIStudioCatalogScope.FULL).isNotEmpty()
            }
        }
    }
}
