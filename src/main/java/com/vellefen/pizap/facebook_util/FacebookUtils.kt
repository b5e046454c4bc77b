/*
 * Wraps the Facebook LoginManager for a single sign-in. init stores the activity, creates a
 * CallbackManager and drops any cached session. doLogin registers a callback that turns SDK
 * outcomes into FacebookAuthResult, then starts a read-permission login. clear unregisters that
 * callback and releases the references. init must come before doLogin; otherwise the managers are
 * null and doLogin does nothing.
 */
package com.vellefen.pizap.facebook_util

import android.app.Activity
import androidx.activity.result.ActivityResultRegistryOwner
import com.vellefen.pizap.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import android.util.Log

class FacebookUtils {
    private var mActivity: Activity? = null
    private var mCallbackManager: CallbackManager? = null
    private var mLoginManager: LoginManager? = null

    fun init(activity: Activity) {
        this.mActivity = activity
        this.mCallbackManager = CallbackManager.Factory.create()
        this.mLoginManager = LoginManager.getInstance()
        // Any cached session is cleared before a new login starts.
        logout()
    }

    fun doLogin(callback: (FacebookAuthResult) -> Unit) {
        mLoginManager?.registerCallback(
            mCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    callback(FacebookAuthResult.OnCancelled)
                }

                override fun onError(error: FacebookException) {
                    // Only FacebookServiceException has a requestError. For other errors the
                    // logged code and subcode are null. The exception message is not logged.
                    val requestError = (error as? FacebookServiceException)?.requestError
                    Log.w(
                        "FacebookLogin",
                        "Provider sign-in failed: type=${error::class.java.simpleName} " +
                            "code=${requestError?.errorCode} subcode=${requestError?.subErrorCode}"
                    )
                    callback(FacebookAuthResult.OnError(UiText.StringResource(R.string.android_account_facebook_error)))
                }

                override fun onSuccess(result: LoginResult) {
                    val providerProof = result.accessToken.token
                    // The SDK session is dropped as soon as the token is read, so the token leaves
                    // only through the callback.
                    logout()
                    // An empty or whitespace-only token is reported as an error, not a success.
                    if (providerProof.isBlank()) {
                        callback(FacebookAuthResult.OnError(UiText.StringResource(R.string.android_account_facebook_error)))
                        return
                    }
                    callback(FacebookAuthResult.OnSuccess(providerProof))
                }
            }
        )
        mLoginManager?.let { manager ->
            val owner = mActivity as ActivityResultRegistryOwner
            mCallbackManager?.let {
                manager.logInWithReadPermissions(
                    owner,
                    it,
                    listOf("email", "public_profile")
                )
            }
        }
    }

    /** Drops the cached Facebook session. */
    private fun logout() {
        // Logout failures are swallowed, so init, a successful login and clear never fail here.
        try {
            LoginManager.getInstance().logOut()
        } catch (_: RuntimeException) {
            // no-op: best-effort logout
        }
    }

    /**
     * Unregisters the login callback and releases the held activity and managers.
     */
    fun clear() {
        val manager = mLoginManager
        val cb = mCallbackManager
        // Both fields are set only after init, so calling clear before init skips unregistering.
        if (manager != null && cb != null) {
            try {
                manager.unregisterCallback(cb)
            } catch (_: RuntimeException) {
                // no-op: best-effort cleanup
            }
        }
        logout()
        // Dropping the activity reference lets it be garbage-collected once this helper outlives
        // it.
        mActivity = null
        mLoginManager = null
        mCallbackManager = null
    }
}
