/*
 * Maps each AIStudioToolType to two string resource ids: a title for the create action and a title
 * shown while generation runs. Both are extension properties whose getter is a when over the enum
 * with no else branch, so the build fails until a new constant is mapped in both places. The two
 * whens list the tools in the same order and group them the same way, with parallel resource
 * names. The @get:StringRes annotation marks each returned Int as a string resource id, so lint
 * can check how callers use it. Turning the id into text is left to the caller.
 */
package com.vellefen.shared.design.aistudio

import androidx.annotation.StringRes
import com.vellefen.shared.R
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/**
 * Create-action title for each AI Studio tool.
 *
 * Exhaustive (no `else`): adding a tool must choose a title.
 */
@get:StringRes
val AIStudioToolType.createActionTitleRes: Int
    get() = when (this) {
        // Each branch yields a fixed R.string id. Nothing is looked up at runtime, so this getter
        // cannot fail or return null.
        AIStudioToolType.PHOTO_MERGE -> R.string.ai_studio_action_create_photo_merge
        AIStudioToolType.PHOTO_CLEANUP -> R.string.ai_studio_action_create_photo_cleanup
        AIStudioToolType.ISOMETRIC_SCENE -> R.string.ai_studio_action_create_isometric_scene
        AIStudioToolType.INTERIOR_ROOM -> R.string.ai_studio_action_create_interior_room
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> R.string.ai_studio_action_create_exterior_curb_appeal
        AIStudioToolType.CAR_STUDIO -> R.string.ai_studio_action_create_car_studio
        AIStudioToolType.HEADSHOT -> R.string.ai_studio_action_create_headshot
        AIStudioToolType.MODEL_3D -> R.string.ai_studio_action_create_3d_model
        AIStudioToolType.WALLPAPER -> R.string.ai_studio_action_create_wallpaper
        AIStudioToolType.YOUTUBE_THUMBNAIL -> R.string.ai_studio_action_create_youtube_thumbnail
        // The banner, podcast and book cover tools share one title. Text from this property alone
        // cannot tell them apart, while the result badge in AIStudioResultSupport reads titleRes
        // from the catalog definition.
        AIStudioToolType.BANNER_COVER,
        AIStudioToolType.PODCAST_COVER,
        AIStudioToolType.BOOK_COVER -> R.string.ai_studio_action_create_cover
        AIStudioToolType.INFOGRAPHIC -> R.string.ai_studio_action_create_infographic
        AIStudioToolType.BUSINESS_KIT -> R.string.ai_studio_action_create_business_kit
        AIStudioToolType.MEDIA_KIT -> R.string.ai_studio_action_create_media_kit
        AIStudioToolType.APP_ICON -> R.string.ai_studio_action_create_app_icon
        AIStudioToolType.PACKAGING_LABEL -> R.string.ai_studio_action_create_packaging_label
        AIStudioToolType.MERCH_TSHIRT -> R.string.ai_studio_action_create_merch_tshirt
        AIStudioToolType.INVITATION -> R.string.ai_studio_action_create_invitation
        AIStudioToolType.TRAVEL_POSTCARD -> R.string.ai_studio_action_create_travel_postcard
        AIStudioToolType.CERTIFICATE -> R.string.ai_studio_action_create_certificate
        AIStudioToolType.COUPON_VOUCHER -> R.string.ai_studio_action_create_coupon_voucher
        AIStudioToolType.PRODUCT_PROMO -> R.string.ai_studio_action_create_product_promo
        AIStudioToolType.AD_SET -> R.string.ai_studio_action_create_ad_set
        AIStudioToolType.MENU -> R.string.ai_studio_action_create_menu
        AIStudioToolType.RESTAURANT_PROMO_KIT -> R.string.ai_studio_action_create_restaurant_promo_kit
        AIStudioToolType.EVENT_KIT -> R.string.ai_studio_action_create_event_kit
        AIStudioToolType.PET_ADOPTION_POSTER -> R.string.ai_studio_action_create_pet_adoption_poster
        // The pet portrait, pet caricature and plain caricature tools each have their own title,
        // unlike the grouped cover tools above.
        AIStudioToolType.PET_PORTRAIT -> R.string.ai_studio_action_create_pet_portrait
        AIStudioToolType.PET_CARICATURE -> R.string.ai_studio_action_create_pet_caricature
        AIStudioToolType.CARICATURE -> R.string.ai_studio_action_create_caricature
        AIStudioToolType.PET_HUMAN -> R.string.ai_studio_action_create_pet_human
        AIStudioToolType.ROBOT_MAKER -> R.string.ai_studio_action_create_robot_maker
        AIStudioToolType.COLORING_PAGE -> R.string.ai_studio_action_create_coloring_page
        // The sticker pack and single sticker tools are separate constants with separate titles,
        // even though their names overlap.
        AIStudioToolType.STICKER_PACK -> R.string.ai_studio_action_create_sticker_pack
        AIStudioToolType.EMOJI -> R.string.ai_studio_action_create_emoji
        AIStudioToolType.MEME -> R.string.ai_studio_action_create_meme
        AIStudioToolType.IMAGE -> R.string.ai_studio_action_create_image
        AIStudioToolType.SOCIAL_POST -> R.string.ai_studio_action_create_social_post
        AIStudioToolType.LOGO -> R.string.ai_studio_action_create_logo
        AIStudioToolType.CARD -> R.string.ai_studio_action_create_card
        AIStudioToolType.FLYER -> R.string.ai_studio_action_create_flyer
        AIStudioToolType.STICKER -> R.string.ai_studio_action_create_sticker
        // This is the last branch. An enum constant added without a branch here stops the build at
        // this when.
        AIStudioToolType.MONSTER -> R.string.ai_studio_action_create_monster
    }

/** Generation progress title for each AI Studio tool. */
@get:StringRes
val AIStudioToolType.generationProgressTitleRes: Int
    get() = when (this) {
        // This when mirrors the create-action one branch for branch. Changing a grouping or
        // resource in one leaves the other as it was, so the action title and the progress title
        // for a tool can drift apart unless both are edited.
        AIStudioToolType.PHOTO_MERGE -> R.string.ai_studio_generate_photo_merge
        AIStudioToolType.PHOTO_CLEANUP -> R.string.ai_studio_generate_photo_cleanup
        AIStudioToolType.ISOMETRIC_SCENE -> R.string.ai_studio_generate_isometric_scene
        AIStudioToolType.INTERIOR_ROOM -> R.string.ai_studio_generate_interior_room
        AIStudioToolType.EXTERIOR_CURB_APPEAL -> R.string.ai_studio_generate_exterior_curb_appeal
        AIStudioToolType.CAR_STUDIO -> R.string.ai_studio_generate_car_studio
        AIStudioToolType.HEADSHOT -> R.string.ai_studio_generate_headshot
        AIStudioToolType.MODEL_3D -> R.string.ai_studio_generate_3d_model
        AIStudioToolType.WALLPAPER -> R.string.ai_studio_generate_wallpaper
        AIStudioToolType.YOUTUBE_THUMBNAIL -> R.string.ai_studio_generate_youtube_thumbnail
        // The same three cover tools share one progress title, which matches their shared
        // create-action title.
        AIStudioToolType.BANNER_COVER,
        AIStudioToolType.PODCAST_COVER,
        AIStudioToolType.BOOK_COVER -> R.string.ai_studio_generate_cover
        AIStudioToolType.INFOGRAPHIC -> R.string.ai_studio_generate_infographic
        AIStudioToolType.BUSINESS_KIT -> R.string.ai_studio_generate_business_kit
        AIStudioToolType.MEDIA_KIT -> R.string.ai_studio_generate_media_kit
        AIStudioToolType.APP_ICON -> R.string.ai_studio_generate_app_icon
        AIStudioToolType.PACKAGING_LABEL -> R.string.ai_studio_generate_packaging_label
        AIStudioToolType.MERCH_TSHIRT -> R.string.ai_studio_generate_merch_tshirt
        AIStudioToolType.INVITATION -> R.string.ai_studio_generate_invitation
        AIStudioToolType.TRAVEL_POSTCARD -> R.string.ai_studio_generate_travel_postcard
        AIStudioToolType.CERTIFICATE -> R.string.ai_studio_generate_certificate
        AIStudioToolType.COUPON_VOUCHER -> R.string.ai_studio_generate_coupon_voucher
        AIStudioToolType.PRODUCT_PROMO -> R.string.ai_studio_generate_product_promo
        AIStudioToolType.AD_SET -> R.string.ai_studio_generate_ad_set
        AIStudioToolType.MENU -> R.string.ai_studio_generate_menu
        AIStudioToolType.RESTAURANT_PROMO_KIT -> R.string.ai_studio_generate_restaurant_promo_kit
        AIStudioToolType.EVENT_KIT -> R.string.ai_studio_generate_event_kit
        AIStudioToolType.PET_ADOPTION_POSTER -> R.string.ai_studio_generate_pet_adoption_poster
        AIStudioToolType.PET_PORTRAIT -> R.string.ai_studio_generate_pet_portrait
        AIStudioToolType.PET_CARICATURE -> R.string.ai_studio_generate_pet_caricature
        AIStudioToolType.CARICATURE -> R.string.ai_studio_generate_caricature
        AIStudioToolType.PET_HUMAN -> R.string.ai_studio_generate_pet_human
        AIStudioToolType.ROBOT_MAKER -> R.string.ai_studio_generate_robot_maker
        AIStudioToolType.COLORING_PAGE -> R.string.ai_studio_generate_coloring_page
        AIStudioToolType.STICKER_PACK -> R.string.ai_studio_generate_sticker_pack
        AIStudioToolType.EMOJI -> R.string.ai_studio_generate_emoji
        AIStudioToolType.MEME -> R.string.ai_studio_generate_meme
        AIStudioToolType.IMAGE -> R.string.ai_studio_generate_image
        AIStudioToolType.SOCIAL_POST -> R.string.ai_studio_generate_social_post
        AIStudioToolType.LOGO -> R.string.ai_studio_generate_logo
        AIStudioToolType.CARD -> R.string.ai_studio_generate_card
        AIStudioToolType.FLYER -> R.string.ai_studio_generate_flyer
        AIStudioToolType.STICKER -> R.string.ai_studio_generate_sticker
        // As above, with no else branch, a new tool must get a progress title here before the code
        // compiles.
        AIStudioToolType.MONSTER -> R.string.ai_studio_generate_monster
    }
