package com.vellefen.shared.helpers

/** Settings that tests and variants may change. */
object PZAppConfig {
    @JvmStatic var giphyTrendingCacheBaseUrl: String = ""
    @JvmStatic var bingSearchApiKey: String = ""
    @JvmStatic var unsplashClientId: String = ""
    @JvmStatic var giphyApiKey: String = ""
    @JvmStatic var tenorApiKey: String = ""
    @JvmStatic var isMobileCognitoPasswordAndroidRemoteEnabled: Boolean = false
    @JvmStatic var mobileCognitoPasswordAndroidPackages: Set<String> = emptySet()
    @JvmStatic var gifEditingEnabled: Boolean = true
    @JvmStatic var animatedElementsEnabled: Boolean = true

    @JvmStatic
    fun isGifEditingEnabled(): Boolean = gifEditingEnabled

    @JvmStatic
    fun isAnimatedElementsEnabled(): Boolean = animatedElementsEnabled

    @JvmStatic
    fun isMobileCognitoPasswordAndroidEnabled(packageName: String): Boolean =
        packageName in mobileCognitoPasswordAndroidPackages
}
