package com.vellefen.shared.session.cognito

import com.vellefen.shared.PZBaseApplication

/**
 * Cross-module, non-secret marker naming where the current session came from.
 * The store is resolved lazily from the `PZBaseApplication` context; when it is
 * unavailable the marker resolves `null`.
 */
object MobileAuthSessionSourceMarker {
    @Volatile
    private var overrideStore: MobileAuthSessionSourceStore? = null

    @androidx.annotation.VisibleForTesting
    internal fun installForTest(store: MobileAuthSessionSourceStore?) {
        overrideStore = store
    }

    private fun store(): MobileAuthSessionSourceStore? {
        // A test store takes precedence; installing null returns to the real store.
        overrideStore?.let { return it }
        // Without an application instance, reads give null and writes are silently dropped.
        val context = PZBaseApplication.getInstance()?.applicationContext ?: return null
        // A new store is built on every call; nothing is cached here.
        return SharedPreferencesMobileAuthSessionSourceStore(context)
    }

    fun current(): MobileAuthPersistedSessionSource? = store()?.read()

    fun record(source: MobileAuthPersistedSessionSource) {
        store()?.write(source)
    }

    fun isCognitoPasswordSession(): Boolean =
        current() == MobileAuthPersistedSessionSource.COGNITO_PASSWORD
}
