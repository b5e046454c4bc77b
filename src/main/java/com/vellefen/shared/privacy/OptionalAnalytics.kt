/*
 * Lazily builds one analytics controller, backed by a SharedPreferences choice store and a
 * Firebase Analytics sink, and exposes synchronized entry points around it. The store reads the
 * saved choice name and falls back to UNDECIDED when the name is missing or unrecognized. The sink
 * switches collection off, sets every consent type to denied and can reset stored data. Each
 * public method calls initialize first, so callers never need a separate setup call, and the
 * object lock serializes setup with every read and write.
 */
package com.vellefen.shared.privacy

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.jvm.JvmStatic

object OptionalAnalytics {
    private const val PREFERENCES = "optional_usage_analytics"
    private const val CHOICE = "choice_v1"
    private var controller: OptionalAnalyticsController? = null

    @Synchronized
    fun initialize(context: Context) {
        // Only the first call builds anything, so a context passed to later calls is ignored.
        if (controller != null) return
        val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val store = object : AnalyticsChoiceStore {
            override fun read(): AnalyticsChoice = runCatching {
                // A missing key becomes an empty name, which valueOf rejects; runCatching turns
                // that failure into UNDECIDED.
                AnalyticsChoice.valueOf(preferences.getString(CHOICE, null).orEmpty())
            }.getOrDefault(AnalyticsChoice.UNDECIDED)

            override fun write(choice: AnalyticsChoice): Boolean =
                preferences.edit().putString(CHOICE, choice.name).putLong("updated_at", System.currentTimeMillis()).commit()
        }
        // If Firebase cannot be obtained, firebase stays null and every sink call below does
        // nothing.
        val firebase = runCatching { FirebaseAnalytics.getInstance(context.applicationContext) }.getOrNull()
        val sink = object : UsageAnalyticsSink {
            // The allowed flag is not consulted: collection is always disabled, both before and
            // after the consent update.
            override fun configure(allowed: Boolean, resetData: Boolean) {
                firebase?.let { analytics ->
                    analytics.setAnalyticsCollectionEnabled(false)
                    if (resetData) analytics.resetAnalyticsData()
                    analytics.setUserId(null)
                    analytics.setConsent(mapOf(
                        FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                        FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                        FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.DENIED,
                        FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.DENIED,
                    ))
                    analytics.setAnalyticsCollectionEnabled(false)
                }
            }

            override fun record(event: String, parameters: Map<String, String>) {
                // Each parameter goes into the bundle as a string extra under its own key.
                val bundle = Bundle().apply { parameters.forEach { (key, value) -> putString(key, value) } }
                firebase?.logEvent(event, bundle)
            }
        }
        controller = OptionalAnalyticsController(store, sink)
    }

    @Synchronized fun choice(context: Context): AnalyticsChoice {
        initialize(context)
        // This returns the controller's in-memory choice rather than a fresh read from
        // preferences.
        return controller?.choice ?: AnalyticsChoice.UNDECIDED
    }

    @Synchronized fun choose(context: Context, allowed: Boolean): Boolean {
        initialize(context)
        return controller?.choose(allowed) ?: false
    }

    @JvmStatic
    @Synchronized fun record(context: Context, event: String, parameters: Map<String, String>) {
        // Any exception from setup or recording is swallowed, so a failure here never reaches the
        // caller.
        runCatching { initialize(context); controller?.record(event, parameters) }
    }
}
