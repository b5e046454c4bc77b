package com.vellefen.shared.helpers

/** Settings that tests and variants may change; a key left empty takes the system property "vellefen.<name>". */
object PZAppConfig {
    @JvmStatic var giphyTrendingCacheBaseUrl: String = ""
    @JvmStatic var bingSearchApiKey: String = ""
        get() = field.ifEmpty { System.getProperty("vellefen.bingSearchApiKey").orEmpty() }
    @JvmStatic var unsplashClientId: String = ""
        get() = field.ifEmpty { System.getProperty("vellefen.unsplashClientId").orEmpty() }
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
