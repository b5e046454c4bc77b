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
    /** Secure sign-in, off unless the settings "vellefen.mobileCognitoPasswordAndroidRemoteEnabled" (true) and
     *  "vellefen.mobileCognitoPasswordAndroidPackages" (package names, comma-separated) turn it on. */
    @JvmStatic val isMobileCognitoPasswordAndroidRemoteEnabled: Boolean
        get() = java.lang.Boolean.getBoolean("vellefen.mobileCognitoPasswordAndroidRemoteEnabled")
    @JvmStatic val mobileCognitoPasswordAndroidPackages: Set<String>
        get() = System.getProperty("vellefen.mobileCognitoPasswordAndroidPackages").orEmpty()
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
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
