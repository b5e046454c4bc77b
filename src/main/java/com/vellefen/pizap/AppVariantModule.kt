/*
 * Supplies the Hilt singleton graph with one AppVariantConfig for the piZap build: fixed
 * identifiers, links, header images, billing products and the home-screen tool tiles.
 * provideAppVariantConfig reads the Google client id from string resources and hands tile building
 * to homeTools. homeTools walks the tool order that PZHomeToolOrder gives for the PIZAP target and
 * turns each type into a titled item with an icon.
 */
package com.vellefen.pizap

import android.content.Context
import com.vellefen.shared.AppVariantConfig
import com.vellefen.shared.BillingConfiguration
import com.vellefen.shared.design.fragments.PZHomeToolItem
import com.vellefen.shared.design.fragments.PZHomeToolOrder
import com.vellefen.shared.design.fragments.PZHomeToolType
import com.vellefen.shared.design.utils.AppTarget
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppVariantModule {
    /**
     * Because the config is a singleton built from the application context, every string here is
     * resolved once, on first injection. The BillingConfiguration arguments are positional, so
     * their order must match that constructor's parameters.
     */
    @Provides
    @Singleton
    fun provideAppVariantConfig(@ApplicationContext context: Context): AppVariantConfig =
        AppVariantConfig(
            target = AppTarget.PIZAP,
            applicationId = "com.vellefen.pizap",
            displayName = "piZap",
            googleClientId = context.getString(R.string.google_client_id),
            adUnitId = "YOUR_ADMOB_AD_UNIT_ID",
            feedbackUrl = "https://www.photoapp.example/feedback?app=pizap&platform=android",
            privacyPolicyUrl = "https://www.photoapp.example/privacypolicy",
            proHeaderImageResId = R.drawable.pro_header,
            aiProHeaderImageResId = R.drawable.pro_header_ai,
            homeTools = homeTools(context),
            billing = BillingConfiguration(
                "monthly",
                "annual",
                "aipro.monthly",
                "aipro.annual",
                9.99,
                59.99,
                19.99,
                149.99
            )
        )

    /**
     * PZHomeToolOrder.forTarget alone decides tile order; the when only attaches a title and icon.
     * An unmatched type reaches the else branch and throws IllegalArgumentException, which fails
     * provideAppVariantConfig and the injection. A tool added to the PIZAP order therefore needs a
     * branch here.
     */
    private fun homeTools(context: Context): List<PZHomeToolItem> =
        PZHomeToolOrder.forTarget(AppTarget.PIZAP).map { type ->
            when (type) {
                // Only this tile sets isNew; the others take the PZHomeToolItem
                // default.
                PZHomeToolType.MAGIC_AI -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_ai_studio),
                    icon = R.drawable.ai_studio_brand_mark,
                    isNew = true
                )
                // Titles are resolved now through the context, while icons stay drawable resource
                // ids.
                PZHomeToolType.BLANK_CANVAS -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_blank_canvas),
                    icon = R.drawable.pizap_start_blank_canvas_green
                )
                PZHomeToolType.COLLAGE -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_collage),
                    icon = R.drawable.pizap_start_collage
                )
                PZHomeToolType.MEME_MAKER -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_meme),
                    icon = R.drawable.pizap_start_meme
                )
                PZHomeToolType.EMOJI_MAKER -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_emoji),
                    icon = R.drawable.pizap_start_emoji
                )
                PZHomeToolType.APP_ICON_MAKER -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_app_icon),
                    icon = R.drawable.pizap_start_app_icon
                )
                PZHomeToolType.COVER_MAKER -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_covers_headers),
                    icon = R.drawable.pizap_start_cover
                )
                PZHomeToolType.STICKER_MAKER -> PZHomeToolItem(
                    toolType = type,
                    title = context.getString(R.string.home_grid_sticker),
                    icon = R.drawable.pizap_start_stickers
                )
                else -> throw IllegalArgumentException("Unmapped piZap home tool: $type")
            }
        }

}
