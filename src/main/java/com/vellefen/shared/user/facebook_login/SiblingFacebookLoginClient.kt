/*
 * Runs one interactive Facebook login and hands a SiblingFacebookLoginResult to the caller's
 * callback. start checks the configuration and the process-wide SDK setup, replaces the stored
 * manager and callback manager, registers a callback and launches a login asking only for
 * public_profile. clear releases those two fields; it runs before each attempt and after a caught
 * RuntimeException.
 */
package com.vellefen.shared.user.facebook_login

import android.content.Context
import androidx.activity.result.ActivityResultRegistryOwner
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class SiblingFacebookLoginClient {
    private var loginManager: LoginManager? = null
    private var callbackManager: CallbackManager? = null

    fun start(
        context: Context,
        owner: ActivityResultRegistryOwner,
        configuration: SiblingFacebookLoginConfiguration,
        callback: (SiblingFacebookLoginResult) -> Unit
    ) {
        // A failed precondition reports Failure at once and registers nothing, so neither field
        // changes.
        if (!configuration.isAvailable || !initializeSdk(context, configuration)) {
            callback(SiblingFacebookLoginResult.Failure)
            return
        }
        try {
            clear()
            val manager = LoginManager.getInstance()
            val callbackManager = CallbackManager.Factory.create()
            loginManager = manager
            this.callbackManager = callbackManager
            manager.logOut()
            manager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val accessToken = loginResult.accessToken.token
                    // A blank token counts as Failure, and the token is passed to the callback
                    // before the local session is logged out.
                    if (accessToken.isBlank()) callback(SiblingFacebookLoginResult.Failure)
                    else callback(SiblingFacebookLoginResult.Success(accessToken))
                    safeLogout(manager)
                }

                override fun onCancel() {
                    callback(SiblingFacebookLoginResult.Cancelled)
                }

                override fun onError(error: FacebookException) {
                    callback(SiblingFacebookLoginResult.Failure)
                }
            })
            // The result arrives later through the callback registered above, routed back by
            // owner's activity result registry to callbackManager.
            manager.logInWithReadPermissions(owner, callbackManager, listOf("public_profile"))
        } catch (_: RuntimeException) {
            clear()
            callback(SiblingFacebookLoginResult.Failure)
        }
    }

    fun clear() {
        val manager = loginManager
        val callbackManager = callbackManager
        if (manager != null && callbackManager != null) {
            try {
                manager.unregisterCallback(callbackManager)
            } catch (_: RuntimeException) {
                // Callback removal is best-effort.
            }
        }
        // Logout runs even when only one field was set, because safeLogout accepts null.
        safeLogout(manager)
        loginManager = null
        this.callbackManager = null
    }

    private fun safeLogout(manager: LoginManager?) {
        try {
            manager?.logOut()
        } catch (_: RuntimeException) {
            // Facebook logout is best-effort.
        }
    }

    private fun initializeSdk(context: Context, configuration: SiblingFacebookLoginConfiguration): Boolean {
        // An SDK already initialized, by this class or elsewhere, is accepted only if its app id
        // and client token both equal the configuration's.
        if (FacebookSdk.isInitialized()) {
            return FacebookSdk.getApplicationId() == configuration.appId &&
                FacebookSdk.getClientToken() == configuration.clientToken
        }
        return try {
            // Automatic init, event logging and advertiser id collection are turned off before
            // sdkInitialize runs.
            FacebookSdk.setAutoInitEnabled(false)
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            FacebookSdk.setAdvertiserIDCollectionEnabled(false)
            FacebookSdk.setApplicationId(configuration.appId)
            FacebookSdk.setClientToken(configuration.clientToken)
            FacebookSdk.sdkInitialize(context.applicationContext)
            // Success is checked by reading the values back rather than relying on sdkInitialize
            // alone.
            FacebookSdk.isInitialized() &&
                FacebookSdk.getApplicationId() == configuration.appId &&
                FacebookSdk.getClientToken() == configuration.clientToken
        } catch (_: RuntimeException) {
            false
        }
    }
}
