/*
 * Reads the two legacy plaintext tokens from preferences and removes them only when they still
 * equal a given pair. Both operations hold one lock, so a check and its removal cannot interleave
 * with another call on this instance.
 */
package com.vellefen.shared.session.cognito

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesPlaintextLegacyCredentialSource(
    private val preferences: SharedPreferences,
) : PlaintextLegacyCredentialSource {
    constructor(context: Context) : this(
        context.applicationContext.getSharedPreferences(
            "prefs",
            Context.MODE_PRIVATE,
        ),
    )

    private val lock = Any()

    override fun load(): MobileLegacyCredentials? = synchronized(lock) {
        currentCredentials()
    }

    override fun clearIfMatches(expected: MobileLegacyCredentials): Boolean =
        synchronized(lock) {
            val current = currentCredentials()
            // When no tokens are stored or they don't match, for example because a token was
            // rewritten after it was loaded, this returns false and leaves the keys untouched.
            if (current?.matches(expected) != true) {
                return@synchronized false
            }
            // commit writes synchronously and its result is returned, so true means the removal
            // was persisted.
            preferences.edit()
                .remove("app_user_access_token")
                .remove("app_user_authorization_token")
                .commit()
        }

    private fun currentCredentials(): MobileLegacyCredentials? {
        val access = preferences.getString(
            "app_user_access_token",
            "",
        ).orEmpty()
        val authorization = preferences.getString(
            "app_user_authorization_token",
            "",
        ).orEmpty()
        // Missing keys read as empty. When at least one token is non-empty, the pair satisfies the
        // constructor's rule.
        return if (access.isEmpty() && authorization.isEmpty()) {
            null
        } else {
            MobileLegacyCredentials(access, authorization)
        }
    }
}
