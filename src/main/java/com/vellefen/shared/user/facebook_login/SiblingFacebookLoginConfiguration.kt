/*
 * Decides whether Facebook login may be offered and carries the ids the client needs. create trims
 * the app id and client token, checks their formats and also requires the declared flag and an
 * applicationId equal to the target's allowed entry. Only when all of these hold are the values
 * kept; otherwise both are blanked, so an unavailable configuration holds no credentials.
 */
package com.vellefen.shared.user.facebook_login

import com.vellefen.shared.design.utils.AppTarget

class SiblingFacebookLoginConfiguration private constructor(
    val applicationId: String,
    val appId: String,
    val clientToken: String,
    val isAvailable: Boolean
) {
    override fun toString(): String {
        // The app id and client token are masked so that logging a configuration does not print
        // them.
        return "SiblingFacebookLoginConfiguration(applicationId=$applicationId, isAvailable=$isAvailable, appId=[REDACTED], clientToken=[REDACTED])"
    }

    companion object {
        /**
         * The target must map to exactly this package; EMOJI_MAKER with
         * "com.vellefen.appicon" is unavailable.
         */
        private val allowedApplications = mapOf(
            AppTarget.MEME_MAKER to "com.vellefen.mememakerpro",
            AppTarget.EMOJI_MAKER to "com.vellefen.emojimaker",
            AppTarget.ICON_MAKER to "com.vellefen.appicon",
            AppTarget.COVER_MAKER to "com.vellefen.covermaker"
        )
        /**
         * matches requires the whole string to fit: 5 to 32 digits for the app id and 16 to 128
         * hex characters for the token.
         */
        private val appIdPattern = Regex("[0-9]{5,32}")
        private val clientTokenPattern = Regex("[A-Fa-f0-9]{16,128}")

        fun create(
            target: AppTarget,
            applicationId: String,
            declaredConfigured: Boolean,
            appId: String,
            clientToken: String
        ): SiblingFacebookLoginConfiguration {
            val normalizedAppId = appId.trim()
            val normalizedClientToken = clientToken.trim()
            val validAppId = appIdPattern.matches(normalizedAppId)
            val validClientToken = clientTokenPattern.matches(normalizedClientToken)
            // A target missing from the map gives null, which never equals applicationId, so that
            // target is unavailable.
            val availability = declaredConfigured &&
                allowedApplications[target] == applicationId &&
                validAppId &&
                validClientToken
            return SiblingFacebookLoginConfiguration(
                applicationId = applicationId,
                appId = if (availability) normalizedAppId else "",
                clientToken = if (availability) normalizedClientToken else "",
                isAvailable = availability
            )
        }

        fun unavailable(applicationId: String): SiblingFacebookLoginConfiguration {
            return SiblingFacebookLoginConfiguration(
                applicationId = applicationId,
                appId = "",
                clientToken = "",
                isAvailable = false
            )
        }
    }
}
