package com.vellefen.shared.helpers.backgroundremoval

import android.content.Context
import android.os.Bundle

import com.vellefen.shared.PZAppData
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase Analytics logging for background-removal events.
 */
object BackgroundRemovalAnalytics {

    /**
     * Log a successful background-removal event.
     *
     * @param context Android context.
     * @param method removal method.
     * @param source where the request came from.
     */
    fun logBackgroundRemoved(context: Context, method: String, source: String) {
        // user_type reflects the PRO status at the moment the event is logged, not when the
        // removal began.
        val params = Bundle().apply {
            putString("method", method)
            putString("source", source)
            putString("user_type", if (PZAppData.isPROUser()) "pro" else "free")
        }
        // Analytics failures are swallowed so that logging can never break a removal that already
        // succeeded.
        try {
            FirebaseAnalytics.getInstance(context).logEvent("background_removed", params)
        } catch (_: Throwable) {
            // Logging failures are ignored
        }
    }

}
