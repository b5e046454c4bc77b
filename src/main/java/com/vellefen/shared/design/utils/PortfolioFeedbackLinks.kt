/*
 * Builds and recognizes links to a web feedback form. `build` copies the `app` parameter from
 * `baseUrl`, defaulting to "other", and adds platform, version, screen and topic, capping version
 * at 40 and screen at 80 characters. `isFormUrl` accepts only HTTPS links to the form host on port
 * 443 or the default port, with path `/feedback` or `/feedback/`.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import android.net.Uri

object PortfolioFeedbackLinks {
    /**
     * A null context, a null name or any thrown lookup error yields an empty string.
     */
    fun version(context: Context?): String =
        runCatching { context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName }
            .getOrNull()
            .orEmpty()

    fun build(
        baseUrl: String,
        version: String,
        screen: String = "settings",
        topic: String = "feedback",
        message: String? = null,
    ): String {
        val app = Uri.parse(baseUrl).getQueryParameter("app") ?: "other"
        val b = Uri.parse(WEB_FORM_URL).buildUpon()
            .appendQueryParameter("app", app)
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("version", version.take(40))
            .appendQueryParameter("screen", screen.take(80))
            .appendQueryParameter("topic", topic)
        // Null or blank messages are omitted, and others are cut to 5,000 characters.
        if (!message.isNullOrBlank()) {
            b.appendQueryParameter("message", message.take(5_000))
        }
        return b.build().toString()
    }

    fun isFormUrl(uri: Uri): Boolean {
        val path = uri.path
        val okHost = uri.scheme == "https" &&
            uri.host == "www.photo-studio.example" &&
            uri.port in setOf(-1, 443)
        val okPath = path == "/feedback" || path == "/feedback/"
        return okHost && okPath
    }

    private const val WEB_FORM_URL = "https://www.photo-studio.example/feedback"
}
