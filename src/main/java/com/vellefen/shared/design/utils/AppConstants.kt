/*
 * Builds the Unsplash credit link with the current app target's value as utm_source, reading it on
 * each access.
 */
package com.vellefen.shared.design.utils

import com.vellefen.shared.PZAppData

object AppConstants {
    val APP_UNSPLASH_URL: String
        get() = "https://unsplash.com/?utm_source=${PZAppData.appTarget.value}&utm_medium=referral&utm_campaign=api-credit"
}
