/*
 * Hilt bindings for the session layer: persistence is the preferences-backed store wrapped in
 * CredentialRedactingSessionPersistence, and the token exchange interface is bound to its concrete
 * class. The preferences store reads and writes the whole UserSessionState in the "prefs" file.
 */
package com.vellefen.shared.session

import android.content.Context
import com.vellefen.shared.session.cognito.MobileAuthSessionSourceMarker
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
internal object SessionModule {
    /**
     * A Cognito session keeps its credentials in the keystore vault, so its tokens are not written
     * to the plain preferences.
     */
    @Provides
    fun provideSessionPersistence(@ApplicationContext context: Context): SessionPersistence =
        CredentialRedactingSessionPersistence(SharedPreferencesSessionPersistence(context)) {
            // Passed as a lambda, so the Cognito check is made whenever the wrapper invokes it,
            // not once when the binding is created.
            MobileAuthSessionSourceMarker.isCognitoPasswordSession()
        }

    @Provides
    fun provideAuthorizationTokenExchange(exchange: PizapAuthorizationTokenExchange): AuthorizationTokenExchange =
        exchange
}

/** The signed-in session in the "prefs" file, under the keys the legacy migration reads. */
private class SharedPreferencesSessionPersistence(context: Context) : SessionPersistence {
    private val preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /**
     * Keys never written read as empty strings and false.
     */
    override fun load(): UserSessionState =
        UserSessionState(
            accessToken = preferences.getString("app_user_access_token", "").orEmpty(),
            authorizationToken = preferences.getString("app_user_authorization_token", "").orEmpty(),
            userInfoJson = preferences.getString("app_user_info", "").orEmpty(),
            userIsPro = preferences.getBoolean("app_user_is_pro", false),
        )

    /**
     * All four values go in one edit; commit writes synchronously, so the caller blocks until the
     * file is written.
     */
    override fun write(state: UserSessionState) {
        preferences.edit()
            .putString("app_user_access_token", state.accessToken)
            .putString("app_user_authorization_token", state.authorizationToken)
            .putString("app_user_info", state.userInfoJson)
            .putBoolean("app_user_is_pro", state.userIsPro)
            .commit()
    }
}
