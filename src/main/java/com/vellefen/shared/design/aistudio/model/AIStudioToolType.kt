/*
 * Defines the fixed set of AI studio tools, pairing each tool with a stable string id and an
 * Android string resource used as its prompt placeholder. Other code can store or pass a tool as
 * its id and turn it back into the enum through `fromId`. Entry order is the declaration order
 * that `entries` exposes, so any list built from `entries` follows the order written here.
 */
package com.vellefen.shared.design.aistudio.model

import com.vellefen.shared.R

/**
 * `id` is the lookup key that `fromId` matches against. Renaming an id string makes any previously
 * saved or transmitted copy of the old id resolve to null. `promptPlaceholderRes` is a generated
 * `R.string` resource id, not the text itself, so it must be resolved through a Context or
 * Resources.
 */
enum class AIStudioToolType(
    val id: String,
    val promptPlaceholderRes: Int,
) {
    /**
     * Each resource name is "ai_studio_prompt_placeholder_" followed by the entry's id, so adding
     * a tool needs a matching string resource or this file will not compile. Ids are mostly "ai_"
     * plus the lowercased constant name; `MODEL_3D` is the exception and maps to "ai_3d_model".
     */
    IMAGE("ai_image", R.string.ai_studio_prompt_placeholder_ai_image),
    PHOTO_MERGE("ai_photo_merge", R.string.ai_studio_prompt_placeholder_ai_photo_merge),
    PHOTO_CLEANUP("ai_photo_cleanup", R.string.ai_studio_prompt_placeholder_ai_photo_cleanup),
    ISOMETRIC_SCENE("ai_isometric_scene", R.string.ai_studio_prompt_placeholder_ai_isometric_scene),
    INTERIOR_ROOM("ai_interior_room", R.string.ai_studio_prompt_placeholder_ai_interior_room),
    EXTERIOR_CURB_APPEAL(
        "ai_exterior_curb_appeal",
        R.string.ai_studio_prompt_placeholder_ai_exterior_curb_appeal,
    ),
    CAR_STUDIO("ai_car_studio", R.string.ai_studio_prompt_placeholder_ai_car_studio),
    HEADSHOT("ai_headshot", R.string.ai_studio_prompt_placeholder_ai_headshot),
    MODEL_3D("ai_3d_model", R.string.ai_studio_prompt_placeholder_ai_3d_model),
    WALLPAPER("ai_wallpaper", R.string.ai_studio_prompt_placeholder_ai_wallpaper),
    SOCIAL_POST("ai_social_post", R.string.ai_studio_prompt_placeholder_ai_social_post),
    YOUTUBE_THUMBNAIL(
        "ai_youtube_thumbnail",
        R.string.ai_studio_prompt_placeholder_ai_youtube_thumbnail,
    ),
    BANNER_COVER("ai_banner_cover", R.string.ai_studio_prompt_placeholder_ai_banner_cover),
    PODCAST_COVER("ai_podcast_cover", R.string.ai_studio_prompt_placeholder_ai_podcast_cover),
    INFOGRAPHIC("ai_infographic", R.string.ai_studio_prompt_placeholder_ai_infographic),
    LOGO("ai_logo", R.string.ai_studio_prompt_placeholder_ai_logo),
    BUSINESS_KIT("ai_business_kit", R.string.ai_studio_prompt_placeholder_ai_business_kit),
    MEDIA_KIT("ai_media_kit", R.string.ai_studio_prompt_placeholder_ai_media_kit),
    APP_ICON("ai_app_icon", R.string.ai_studio_prompt_placeholder_ai_app_icon),
    PACKAGING_LABEL(
        "ai_packaging_label",
        R.string.ai_studio_prompt_placeholder_ai_packaging_label,
    ),
    MERCH_TSHIRT("ai_merch_tshirt", R.string.ai_studio_prompt_placeholder_ai_merch_tshirt),
    CARD("ai_card", R.string.ai_studio_prompt_placeholder_ai_card),
    INVITATION("ai_invitation", R.string.ai_studio_prompt_placeholder_ai_invitation),
    TRAVEL_POSTCARD(
        "ai_travel_postcard",
        R.string.ai_studio_prompt_placeholder_ai_travel_postcard,
    ),
    CERTIFICATE("ai_certificate", R.string.ai_studio_prompt_placeholder_ai_certificate),
    COUPON_VOUCHER(
        "ai_coupon_voucher",
        R.string.ai_studio_prompt_placeholder_ai_coupon_voucher,
    ),
    FLYER("ai_flyer", R.string.ai_studio_prompt_placeholder_ai_flyer),
    PRODUCT_PROMO("ai_product_promo", R.string.ai_studio_prompt_placeholder_ai_product_promo),
    AD_SET("ai_ad_set", R.string.ai_studio_prompt_placeholder_ai_ad_set),
    MENU("ai_menu", R.string.ai_studio_prompt_placeholder_ai_menu),
    RESTAURANT_PROMO_KIT(
        "ai_restaurant_promo_kit",
        R.string.ai_studio_prompt_placeholder_ai_restaurant_promo_kit,
    ),
    EVENT_KIT("ai_event_kit", R.string.ai_studio_prompt_placeholder_ai_event_kit),
    PET_ADOPTION_POSTER(
        "ai_pet_adoption_poster",
        R.string.ai_studio_prompt_placeholder_ai_pet_adoption_poster,
    ),
    BOOK_COVER("ai_book_cover", R.string.ai_studio_prompt_placeholder_ai_book_cover),
    STICKER("ai_sticker", R.string.ai_studio_prompt_placeholder_ai_sticker),
    PET_PORTRAIT("ai_pet_portrait", R.string.ai_studio_prompt_placeholder_ai_pet_portrait),
    PET_CARICATURE("ai_pet_caricature", R.string.ai_studio_prompt_placeholder_ai_pet_caricature),
    CARICATURE("ai_caricature", R.string.ai_studio_prompt_placeholder_ai_caricature),
    PET_HUMAN("ai_pet_human", R.string.ai_studio_prompt_placeholder_ai_pet_human),
    ROBOT_MAKER("ai_robot_maker", R.string.ai_studio_prompt_placeholder_ai_robot_maker),
    COLORING_PAGE("ai_coloring_page", R.string.ai_studio_prompt_placeholder_ai_coloring_page),
    STICKER_PACK("ai_sticker_pack", R.string.ai_studio_prompt_placeholder_ai_sticker_pack),
    EMOJI("ai_emoji", R.string.ai_studio_prompt_placeholder_ai_emoji),
    MEME("ai_meme", R.string.ai_studio_prompt_placeholder_ai_meme),
    /**
     * The semicolon ends the entry list and is required because the companion object follows it.
     */
    MONSTER("ai_monster", R.string.ai_studio_prompt_placeholder_ai_monster);

    companion object {
        /**
         * Scans `entries` in declaration order and compares ids exactly, so matching is
         * case-sensitive. Every id here is distinct, so at most one entry can match. Any unknown
         * string returns null, including an empty one, because every id starts with "ai_". For
         * example, "ai_logo" gives `LOGO`, while "AI_LOGO" gives null.
         */
        fun fromId(id: String): AIStudioToolType? = entries.firstOrNull { it.id == id }
    }
}
