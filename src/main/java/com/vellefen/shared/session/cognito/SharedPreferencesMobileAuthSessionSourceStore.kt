/*
 * Persists the session source as its stored string under one key in the private "prefs"
 * preferences file, which the plaintext legacy credential source also opens.
 */
package com.vellefen.shared.session.cognito

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesMobileAuthSessionSourceStore(
    private val preferences: SharedPreferences,
) : MobileAuthSessionSourceStore {
    constructor(context: Context) : this(
        context.applicationContext.getSharedPreferences(
            "prefs",
            Context.MODE_PRIVATE,
        ),
    )

    override fun read(): MobileAuthPersistedSessionSource? =
        MobileAuthPersistedSessionSource.fromStoredValue(
            preferences.getString(KEY_SESSION_SOURCE, null),
        )

    override fun write(source: MobileAuthPersistedSessionSource) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this method reports no write failure.
        preferences.edit().putString(KEY_SESSION_SOURCE, source.storedValue).apply()
    }

    companion object {
        const val KEY_SESSION_SOURCE = "mobile_auth_session_source"
    }
}
