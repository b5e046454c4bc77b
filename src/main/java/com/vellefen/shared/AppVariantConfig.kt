/*
 * Holds the settings that differ per app build: ids, display name, URLs, header images, an
 * optional home screen factory, the home tool and onboarding lists, and billing. Each constructor
 * argument is stored in a read-only property. The two lists are copied with toList, so later
 * changes to the caller's list do not show here. The init block then checks four of the strings.
 * Two derived strings are rebuilt on every read from applicationId and target.value.
 */
package com.vellefen.shared

import com.vellefen.shared.design.fragments.PZHomeBaseFragment
import com.vellefen.shared.design.fragments.PZHomeToolItem
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.user.facebook_login.SiblingFacebookLoginConfiguration

class AppVariantConfig(
    val target: AppTarget,
    applicationId: String,
    displayName: String,
    googleClientId: String,
    siblingFacebookLogin: SiblingFacebookLoginConfiguration = SiblingFacebookLoginConfiguration.unavailable(
        applicationId
    ),
    adUnitId: String,
    feedbackUrl: String,
    privacyPolicyUrl: String,
    proHeaderImageResId: Int,
    aiProHeaderImageResId: Int,
    homeFragmentFactory: (() -> PZHomeBaseFragment)? = null,
    homeTools: List<PZHomeToolItem> = emptyList(),
    onboardingPages: List<PZOnboardingPage> = emptyList(),
    val billing: BillingConfiguration,
) {
    val applicationId: String = applicationId
    val displayName: String = displayName
    val googleClientId: String = googleClientId
    val siblingFacebookLogin: SiblingFacebookLoginConfiguration = siblingFacebookLogin
    val adUnitId: String = adUnitId
    val feedbackUrl: String = feedbackUrl
    val privacyPolicyUrl: String = privacyPolicyUrl
    val proHeaderImageResId: Int = proHeaderImageResId
    val aiProHeaderImageResId: Int = aiProHeaderImageResId
    val homeFragmentFactory: (() -> PZHomeBaseFragment)? = homeFragmentFactory
    val homeTools: List<PZHomeToolItem> = homeTools.toList()
    val onboardingPages: List<PZOnboardingPage> = onboardingPages.toList()

    /**
     * Runs after the property initializers above, so the this. values are set; any blank one
     * throws IllegalArgumentException with its message.
     */
    init {
        require(this.applicationId.isNotBlank()) { "Application ID must not be blank" }
        require(this.displayName.isNotBlank()) { "Application display name must not be blank" }
        require(this.feedbackUrl.isNotBlank()) { "Feedback URL must not be blank" }
        require(this.privacyPolicyUrl.isNotBlank()) { "Privacy policy URL must not be blank" }
    }

    /**
     * For example, "com.example.app" gives "com.example.app.provider".
     */
    val fileProviderAuthority: String
        get() = "$applicationId.provider"

    /**
     * Only the utm_source value changes between variants; the medium and campaign are fixed.
     */
    val unsplashAttributionUrl: String
        get() = "https://unsplash.com/?utm_source=${target.value}&utm_medium=referral&utm_campaign=api-credit"

}
