/*
 * Describes one onboarding page by resource ids; omitted ids default to 0.
 */
package com.vellefen.shared

data class PZOnboardingPage(
    val imageResId: Int,
    val titleImageResId: Int = 0,
    val titleResId: Int = 0,
    val descriptionResId: Int = 0,
    val ctaResId: Int = 0,
)
