/*
 * Holds an image size with its label resource, plus named presets. requestSize formats the size as
 * "WxH". nearestRequestSize maps any size onto whichever of the three sizes from
 * openAiSupportedSizes has the closest aspect ratio.
 */
package com.vellefen.shared.design.aistudio.model

import com.vellefen.shared.R
import kotlin.math.abs
import kotlin.math.ln

data class AIStudioOutputSize(
    val width: Int,
    val height: Int,
    val labelRes: Int,
) {
    val requestSize: String get() = "${width}x$height"
    /**
     * A height of zero gives an infinite or NaN ratio here, because float division does not throw.
     */
    val aspectRatio: Float get() = width.toFloat() / height.toFloat()

    fun nearestRequestSize(): AIStudioOutputSize {
        // This also keeps ln away from zero or negative arguments.
        if (width <= 0 || height <= 0) return SQUARE
        // Aspect ratios are compared on a log scale so wide and tall deviations weigh the same.
        val targetRatio = ln(width.toDouble() / height.toDouble())
        // For YOUTUBE_THUMBNAIL (1280x720), the target is ln(1.778) ≈ 0.575. The distances are
        // 0.575 for SQUARE, about 0.015 for LANDSCAPE (ln 1.75 ≈ 0.560) and about 1.135 for
        // PORTRAIT, so LANDSCAPE is chosen.
        return openAiSupportedSizes().minBy { size ->
            abs(ln(size.width.toDouble() / size.height.toDouble()) - targetRatio)
        }
    }

    companion object {
        val SQUARE = AIStudioOutputSize(1024, 1024, R.string.ai_size_square_label)
        val LANDSCAPE = AIStudioOutputSize(1792, 1024, R.string.ai_size_landscape_label)
        val PORTRAIT = AIStudioOutputSize(1024, 1792, R.string.ai_size_portrait_label)
        val FACEBOOK_COVER = AIStudioOutputSize(1248, 480, R.string.ai_size_facebook_cover)
        val PHONE_WALLPAPER = AIStudioOutputSize(832, 1792, R.string.ai_size_phone_wallpaper)
        val STORY = AIStudioOutputSize(1008, 1792, R.string.ai_size_reel_story)
        val YOUTUBE_THUMBNAIL = AIStudioOutputSize(1280, 720, R.string.ai_size_youtube_thumbnail)
        val INSTAGRAM_PORTRAIT = AIStudioOutputSize(1080, 1350, R.string.ai_size_instagram_portrait)
        val STORY_REEL = AIStudioOutputSize(1080, 1920, R.string.ai_size_story_reel)
        val PINTEREST_PIN = AIStudioOutputSize(1000, 1500, R.string.ai_size_pinterest_pin)
        val FACEBOOK_AD = AIStudioOutputSize(1200, 628, R.string.ai_size_facebook_ad)
        val LINKEDIN_BANNER = AIStudioOutputSize(1584, 396, R.string.ai_size_linkedin_banner)
        val X_HEADER = AIStudioOutputSize(1500, 500, R.string.ai_size_x_header)
        val YOUTUBE_CHANNEL = AIStudioOutputSize(2560, 1440, R.string.ai_size_youtube_channel)
        val YOUTUBE_COMMUNITY = AIStudioOutputSize(1200, 900, R.string.ai_size_youtube_community)
        val ETSY_BANNER = AIStudioOutputSize(1200, 300, R.string.ai_size_etsy_banner)
        val WEBSITE_HERO = AIStudioOutputSize(1600, 900, R.string.ai_size_website_hero)

        /**
         * minBy returns the first of any tied candidates, so the list order decides ties.
         */
        fun openAiSupportedSizes(): List<AIStudioOutputSize> = listOf(SQUARE, LANDSCAPE, PORTRAIT)
    }
}
