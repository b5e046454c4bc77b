/*
 * Base activity that runs password, Google and Facebook sign-in and sends every API reply through
 * onAuthResponse. Each sign-in begins a SocialAuthAttempt, which is held in activeAttempt and
 * registered with PZAppData; starting a new attempt cancels the previous one. A successful
 * provider reply yields a JWT, which is exchanged for a token. A completed session clears the
 * attempt, hides the progress dialog and calls finishAuthFlow, which subclasses may override. A
 * failure cancels the attempt, hides progress and shows a message.
 */
package com.vellefen.pizap.user

import android.os.Bundle
import androidx.activity.viewModels
import com.vellefen.pizap.R
import com.vellefen.pizap.facebook_util.FacebookAuthResult
import com.vellefen.pizap.facebook_util.FacebookUtils
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.viewmodels.AuthVM
import com.vellefen.shared.user.google_login.GoogleSignInActivityContract
import com.vellefen.shared.user.social_login.SocialAuthAttempt
import com.vellefen.shared.user.social_login.SocialAuthProvider
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.AndroidEntryPoint

/**
 * Base of the sign-in screens. Password, Google and Facebook sign-in each run one attempt through
 * the auth API (provider response, then token), and a completed session ends in finishAuthFlow.
 */
@AndroidEntryPoint(PZBaseActivity::class)
abstract class AuthBaseActivity : Hilt_AuthBaseActivity() {

    /**
     * Its restObservableLiveData carries every auth reply back to onAuthResponse, which onCreate
     * sets up as the observer.
     */
    private val authVM: AuthVM by viewModels()
    private val facebookUtils = FacebookUtils()
    /**
     * Null whenever no sign-in is in flight. It is cleared on success, when this attempt fails,
     * and in onDestroy.
     */
    private var activeAttempt: SocialAuthAttempt? = null

    /**
     * Registered while the activity is being constructed, because activity result launchers must
     * be registered before the activity is started.
     */
    private val googleSignInLauncher =
        registerForActivityResult(GoogleSignInActivityContract()) { result ->
            val attempt = activeAttempt ?: return@registerForActivityResult
            // Any result other than a Success, and a Success without an id token, both count as
            // failure.
            val idToken = (result as? GoogleSignInActivityContract.Result.Success)?.googleSignInAccount?.idToken
            if (idToken.isNullOrBlank()) {
                failAuthAttempt(attempt)
            } else {
                showProgressDialog()
                authVM.authWithGoogleToken(idToken, attempt)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is the lifecycle owner, so replies stop being delivered once it is
        // destroyed.
        authVM.restObservableLiveData.observe(this, ::onAuthResponse)
    }

    override fun onDestroy() {
        // Cancelling the pending attempt in PZAppData means a late reply cannot complete a session
        // for a screen that is gone.
        activeAttempt?.let(PZAppData::cancelSocialAuthAttempt)
        activeAttempt = null
        facebookUtils.clear()
        super.onDestroy()
    }

    protected open fun finishAuthFlow() {
        finish()
    }

    protected fun hitLoginApi(username: String, password: String) {
        // beginAttempt cancels any earlier attempt before this request goes out.
        val attempt = beginAttempt(SocialAuthProvider.PASSWORD)
        showProgressDialog()
        authVM.authWithPassword(username, password, attempt)
    }

    protected fun loginWithGoogle() {
        val clientId = PZAppData.getAppGoogleClientId()
        // Without a client id no Google token can be requested, so the tap does nothing.
        if (clientId.isEmpty()) return
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .build()
        // The attempt begins only after the client id check, so a tap without a client id leaves
        // any earlier attempt running.
        beginAttempt(SocialAuthProvider.GOOGLE)
        googleSignInLauncher.launch(options)
    }

    protected fun loginWithFacebook() {
        val attempt = beginAttempt(SocialAuthProvider.FACEBOOK)
        // init runs on every Facebook tap, before doLogin.
        facebookUtils.init(this)
        facebookUtils.doLogin { result ->
            when (result) {
                is FacebookAuthResult.OnSuccess -> {
                    showProgressDialog()
                    authVM.authWithFacebookProof(result.providerProof, attempt)
                }
                // Cancelling shows the default failure text, while an error shows its own message.
                FacebookAuthResult.OnCancelled -> failAuthAttempt(attempt)
                is FacebookAuthResult.OnError -> failAuthAttempt(attempt, result.uiText.asString(this))
            }
        }
    }

    private fun beginAttempt(provider: SocialAuthProvider): SocialAuthAttempt {
        // The old attempt is cancelled before the new one begins, so this screen has at most one
        // live attempt.
        activeAttempt?.let(PZAppData::cancelSocialAuthAttempt)
        return PZAppData.beginSocialAuthAttempt(provider).also { activeAttempt = it }
    }

    private fun onAuthResponse(value: RestObservable) {
        // Replies that carry no attempt are ignored.
        val attempt = value.socialAuthAttempt ?: return
        // Replies for an attempt that was cancelled or replaced are dropped.
        if (attempt != activeAttempt || !PZAppData.isSocialAuthAttemptCurrent(attempt)) return
        when (value.status) {
            // LOADING is ignored because the progress dialog is already shown when each request
            // starts.
            ApiStatus.LOADING -> Unit
            // Sign-in takes two steps. First a provider reply (authPassword, authGoogle or
            // authFacebook) is staged to obtain a JWT. Then the getToken reply completes the
            // session. Other api ids do nothing.
            ApiStatus.SUCCESS -> when (value.apiID) {
                "authPassword", "authGoogle", "authFacebook" -> {
                    // A null JWT means PZAppData did not accept the reply, so the attempt fails.
                    val jwt = PZAppData.stageSocialAuthProviderResponse(attempt, value.data)
                    if (jwt == null) failAuthAttempt(attempt) else authVM.getAccessTokenFromJWT(jwt, attempt)
                }
                "getToken" -> if (PZAppData.completeSocialAuthSession(attempt, value.data)) {
                    // Cleared before finishAuthFlow so that onDestroy does not cancel an attempt
                    // that has already completed.
                    activeAttempt = null
                    hideProgressDialog()
                    finishAuthFlow()
                } else {
                    failAuthAttempt(attempt)
                }
            }
            // An expired session during sign-in is handled like any other error.
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> failAuthAttempt(attempt)
        }
    }

    /**
     * message defaults to the generic failure string. Passing null cancels without a toast.
     */
    private fun failAuthAttempt(
        attempt: SocialAuthAttempt,
        message: String? = getString(R.string.android_auth_request_failed),
    ) {
        PZAppData.cancelSocialAuthAttempt(attempt)
        // activeAttempt is cleared only if it is this attempt, so failing a stale attempt does not
        // drop a newer sign-in.
        if (activeAttempt == attempt) activeAttempt = null
        hideProgressDialog()
        message?.let(::showToastMessage)
    }
}
