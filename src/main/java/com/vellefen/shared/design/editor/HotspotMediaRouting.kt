/*
 * Decides whether hotspot media is hosted as an animated GIF, from a feature switch, an explicit
 * animation flag and a .gif file name on the path or URL.
 */
package com.vellefen.shared.design.editor

object HotspotMediaRouting {
    /**
     * This overload passes false for the explicit flag, so only a .gif name can make it return
     * true.
     */
    @JvmStatic
    fun shouldHostAnimatedGif(
        animatedElementsEnabled: Boolean,
        mediaPath: String?,
        mediaUrl: String?,
    ): Boolean = shouldHostAnimatedGif(animatedElementsEnabled, explicitlyAnimated = false, mediaPath, mediaUrl)

    @JvmStatic
    fun shouldHostAnimatedGif(
        animatedElementsEnabled: Boolean,
        explicitlyAnimated: Boolean,
        mediaPath: String?,
        mediaUrl: String?,
    ): Boolean {
        // When the switch is off the result is false, whatever the flag or names say.
        if (!animatedElementsEnabled) return false

        // Either an explicit flag or a .gif name on the path or URL marks the media as animated.
        return explicitlyAnimated || hasGifName(mediaPath) || hasGifName(mediaUrl)
    }

    @JvmStatic
    fun hasGifName(value: String?): Boolean {
        // Query and fragment are cut off first, so "a.GIF?x=1#t" counts as a GIF, while null or
        // blank input gives false.
        return value
            ?.takeUnless { it.isBlank() }
            ?.substringBefore('?')
            ?.substringBefore('#')
            ?.endsWith(".gif", ignoreCase = true) == true
    }
}
