/*
 * Shows a full-screen sign-in dialog, anchored to the bottom, that offers Google and Facebook
 * sign-in, plus username and password sign-in for the MEME_MAKER target. It then runs each sign-in
 * through a two-step server exchange. Each attempt comes from PZAppData.beginSocialAuthAttempt,
 * goes along with its AuthVM request, and is checked with isSocialAuthAttemptCurrent in every
 * callback, so results for a superseded attempt are dropped. A provider response ("authGoogle",
 * "authFacebook" or "authPassword") is staged into a JWT, and that JWT is exchanged through
 * "getToken". A completed session dismisses the dialog, while failures go through
 * failSocialAuthAttempt, which resets the busy flag, the controls and the progress HUD.
 */
package com.vellefen.shared.user

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.DialogUserSigninBinding
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.viewmodels.AuthVM
import com.vellefen.shared.user.facebook_login.SiblingFacebookLoginClient
import com.vellefen.shared.user.facebook_login.SiblingFacebookLoginResult
import com.vellefen.shared.user.google_login.GoogleSignInActivityContract
import com.vellefen.shared.user.social_login.SocialAuthAttempt
import com.vellefen.shared.user.social_login.SocialAuthProvider
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.AndroidEntryPoint
import io.github.rupinderjeet.kprogresshud.KProgressHUD

/**
 * isSessionExpired only decides whether the session-expired notice is visible.
 */
@AndroidEntryPoint(DialogFragment::class)
class PZUserSignInDialogFragment(private val isSessionExpired:Boolean = false) : Observer<RestObservable>,
    Hilt_PZUserSignInDialogFragment() {

    companion object {
        const val TAG = "UserSignInDialog"
    }

    private var _binding: DialogUserSigninBinding? = null
    /**
     * Throws outside the span from inflation in onCreateDialog to onDestroyView, so code that can
     * run after teardown reads _binding instead.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Dialog view is not available")
    private var mGoogleSignInOptions: GoogleSignInOptions? = null
    private var kProgressHUD: KProgressHUD? = null
    /**
     * The attempt this fragment started and still owns. onDestroyView cancels it so that late
     * results are treated as stale.
     */
    private var activeSocialAuthAttempt: SocialAuthAttempt? = null
    /**
     * Tracked apart from activeSocialAuthAttempt so that the Google activity result, which carries
     * no attempt, can be matched to the attempt that launched it.
     */
    private var googleProviderAttempt: SocialAuthAttempt? = null
    /**
     * Gates every sign-in entry point and mirrors the enabled state of the controls via
     * setSocialLoginInProgress.
     */
    private var socialLoginInProgress = false
    private val authVM by viewModels<AuthVM>()
    private val facebookLoginClient = SiblingFacebookLoginClient()

    /**
     * Registered while the fragment is being constructed, which the Activity Result API requires
     * to happen before the fragment is created.
     */
    private val googleAuthResultLauncher =
        registerForActivityResult(GoogleSignInActivityContract()) { result ->
            onGoogleSignInResult(result)
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        PZAppData.setShowedShareAppPopup(true)

        // Uses the fragment itself rather than a view lifecycle owner as the lifecycle owner, so
        // onDestroyView removes the observer explicitly.
        authVM.restObservableLiveData.observe(this@PZUserSignInDialogFragment, this@PZUserSignInDialogFragment)
        // Without a context, no binding is inflated and the default dialog from super is returned
        // instead.
        context?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            _binding = DialogUserSigninBinding.inflate(layoutInflater)
            dialog.setContentView(binding.root)

            // The root fills the whole window, so a tap anywhere not consumed by a child view
            // dismisses the dialog.
            binding.root.setOnClickListener {
                dismiss()
            }

            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A full-screen, transparent window lets the root act as the outside-tap area and
            // receive every inset.
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setDimAmount(0.2f)
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // With decor fitting disabled, insets reach the listener below instead of being
            // applied by the window.
            dialog.window?.let { fragmentWindow ->
                WindowCompat.setDecorFitsSystemWindows(fragmentWindow, false)
            }
            // Pad the content so it stays clear of system bars, cutouts and the keyboard
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
                val systemInsets = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                // The keyboard and the navigation bar overlap at the bottom, so the larger one
                // wins. For example, with a 48px bar and an 800px keyboard the padding is 800px,
                // and it is 48px once the keyboard hides.
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                view.setPadding(
                    systemInsets.left,
                    systemInsets.top,
                    systemInsets.right,
                    maxOf(systemInsets.bottom, imeInsets.bottom)
                )
                // Consuming the insets stops child views from applying the same padding a second
                // time.
                WindowInsetsCompat.CONSUMED
            }

            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            binding.tvSessionExpired.isVisible = isSessionExpired
            binding.btnGoogle.setOnClickListener { signInWithGoogle() }
            // The Facebook button appears only when the sibling login config reports that it is
            // available.
            binding.btnFacebook.isVisible = PZAppData.getSiblingFacebookLogin().isAvailable
            binding.btnFacebook.setOnClickListener { signInWithFacebook() }
            binding.btnPassword.isVisible = PZAppData.getAppTarget() == AppTarget.MEME_MAKER
            binding.btnPassword.setOnClickListener {
                binding.passwordForm.isVisible = true
                binding.etUsername.requestFocus()
            }
            binding.btnPasswordSubmit.setOnClickListener { signInWithPassword() }
            // Only the Done action submits. Other actions return false so the default editor
            // handling still runs.
            binding.etPassword.setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
                signInWithPassword()
                true
            }
            return dialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the full-screen layout once the dialog is started and asks for fresh insets,
        // so the padding listener runs against the bars as they are now.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        _binding?.root?.let { ViewCompat.requestApplyInsets(it) }
    }

    private fun showProgressHUD(title: String? = null){
        // At most one HUD is shown at a time. Later calls while one is showing are ignored,
        // including their title, and no HUD is created without an activity.
        if(kProgressHUD == null){
            activity?.let {
                kProgressHUD = KProgressHUD.create(it)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .setLabel(title)
                    .show()
            }
        }
    }

    private fun hideProgressHUD() {
        kProgressHUD?.dismiss()
        kProgressHUD = null
    }

    private fun showToastMessage(message: String){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun signInWithGoogle() {
        // Ignore taps while a Google attempt is still pending
        if (socialLoginInProgress || googleProviderAttempt?.let { PZAppData.isSocialAuthAttemptCurrent(it) } == true) {
            return
        }
        // The options are built once and reused. With an empty client ID they stay null and the
        // tap does nothing.
        if(mGoogleSignInOptions == null && PZAppData.getAppGoogleClientId().isNotEmpty()) {
            mGoogleSignInOptions = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(PZAppData.getAppGoogleClientId())
                .build()
        }
        mGoogleSignInOptions?.let { gsInOptions ->
            val attempt = PZAppData.beginSocialAuthAttempt(SocialAuthProvider.GOOGLE)
            googleProviderAttempt = attempt
            activeSocialAuthAttempt = attempt
            setSocialLoginInProgress(true)
            googleAuthResultLauncher.launch(gsInOptions)
        }

    }

    private fun signInWithPassword() {
        // Checks the target again, so submitting from the keyboard follows the same rule as the
        // button, which is hidden for other targets.
        if (socialLoginInProgress || PZAppData.getAppTarget() != AppTarget.MEME_MAKER) {
            return
        }
        // The username is trimmed but the password is sent exactly as typed.
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString()
        if (username.isEmpty()) {
            binding.etUsername.error = getString(R.string.login_username_required)
            return
        }
        if (password.isEmpty()) {
            binding.etPassword.error = getString(R.string.login_password_required)
            return
        }
        val attempt = PZAppData.beginSocialAuthAttempt(SocialAuthProvider.PASSWORD)
        activeSocialAuthAttempt = attempt
        setSocialLoginInProgress(true)
        // The password field is cleared as soon as the request starts, so after a failure it must
        // be typed again.
        binding.etPassword.text?.clear()
        showProgressHUD()
        authVM.authWithPassword(username, password, attempt)
    }

    private fun onGoogleSignInResult(result: GoogleSignInActivityContract.Result) {
        // A result that arrives with no Google attempt pending is ignored.
        val attempt = googleProviderAttempt ?: return
        if (googleProviderAttempt == attempt) {
            googleProviderAttempt = null
        }
        // The pending field is already cleared at this point, so a stale result is dropped without
        // touching UI state that a newer attempt may own.
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) {
            return
        }
        when (result) {
            is GoogleSignInActivityContract.Result.Success -> {
                // A missing or blank ID token is treated the same as a sign-in failure.
                result.googleSignInAccount.idToken?.let { idToken ->
                    if(idToken.isNotBlank()) {
                        callAuthGoogleAPI(idToken, attempt)
                    } else {
                        failSocialAuthAttempt(attempt)
                    }
                } ?: failSocialAuthAttempt(attempt)
            }
            is GoogleSignInActivityContract.Result.Failure -> {
                failSocialAuthAttempt(attempt)
            }
        }
    }
    private fun callAuthGoogleAPI(token: String, attempt: SocialAuthAttempt) {
        showProgressHUD()
        authVM.authWithGoogleToken(token, attempt)
    }

    private fun signInWithFacebook() {
        if (socialLoginInProgress) {
            return
        }
        // Without an activity, the method returns before any attempt is begun.
        val activity = activity ?: return
        val attempt = PZAppData.beginSocialAuthAttempt(SocialAuthProvider.FACEBOOK)
        activeSocialAuthAttempt = attempt
        setSocialLoginInProgress(true)
        // The callback captures this attempt, so its result is checked against that attempt rather
        // than against whatever the fields hold later.
        facebookLoginClient.start(activity, activity, PZAppData.getSiblingFacebookLogin()) { result ->
            onFacebookSignInResult(attempt, result)
        }
    }

    private fun onFacebookSignInResult(attempt: SocialAuthAttempt, result: SiblingFacebookLoginResult) {
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) {
            return
        }
        when (result) {
            is SiblingFacebookLoginResult.Success -> {
                showProgressHUD()
                authVM.authWithFacebookProof(result.userAccessToken, attempt)
            }
            SiblingFacebookLoginResult.Cancelled ->
                failSocialAuthAttempt(attempt, showFailureMessage = false)
            SiblingFacebookLoginResult.Failure ->
                failSocialAuthAttempt(attempt)
        }
    }

    override fun onChanged(value: RestObservable) {
        when (value.status) {
            // Nothing is done on LOADING, because the callers already show the HUD.
            ApiStatus.LOADING -> {
            }
            ApiStatus.SUCCESS -> {
                // Routes by request ID. The three provider calls lead to the token exchange,
                // "getToken" finishes it, and any other ID is ignored.
                when (value.apiID) {
                    "authFacebook", "authPassword", "authGoogle" -> handleProviderResponse(value)
                    "getToken" -> handleTokenResponse(value)
                }
            }
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                // Errors that carry no attempt, or whose attempt is no longer current, are
                // ignored. The same handling covers SESSION_EXPIRED.
                value.socialAuthAttempt?.let { attempt ->
                    if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) return@let
                    Log.e(TAG, "Social authentication failed: provider=${attempt.provider} stage=${value.apiID} httpCode=${value.httpCode}")
                    failSocialAuthAttempt(attempt)
                }
            }
        }
    }

    private fun handleProviderResponse(value: RestObservable) {
        val attempt = value.socialAuthAttempt ?: return
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) return
        // A null result means PZAppData rejected the provider data. The log records only the
        // number of items when the data is a Collection.
        val stagedJwt = PZAppData.stageSocialAuthProviderResponse(attempt, value.data)
        if (stagedJwt == null) {
            Log.w(TAG, "Social authentication rejected: provider=${attempt.provider} stage=provider_response responseCount=${(value.data as? Collection<*>)?.size}")
            failSocialAuthAttempt(attempt)
            return
        }
        showProgressHUD()
        // Second step: the staged JWT is exchanged for an access token, and the result comes back
        // as "getToken".
        authVM.getAccessTokenFromJWT(stagedJwt, attempt)
    }

    private fun handleTokenResponse(value: RestObservable) {
        val attempt = value.socialAuthAttempt ?: return
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) return
        // Only a session that PZAppData accepts closes the dialog. A rejected one falls through to
        // the failure path.
        if (PZAppData.completeSocialAuthSession(attempt, value.data)) {
            clearOwnedSocialAuthAttempt(attempt)
            setSocialLoginInProgress(false)
            hideProgressHUD()
            dismiss()
            return
        }
        Log.w(TAG, "Social authentication rejected: provider=${attempt.provider} stage=token_response")
        failSocialAuthAttempt(attempt)
    }

    private fun failSocialAuthAttempt(attempt: SocialAuthAttempt, showFailureMessage: Boolean = true) {
        // UI state is reset only when the cancel reports true, so repeated failures for the same
        // attempt toast only once.
        if (PZAppData.cancelSocialAuthAttempt(attempt)) {
            clearOwnedSocialAuthAttempt(attempt)
            setSocialLoginInProgress(false)
            hideProgressHUD()
            if (showFailureMessage) {
                showToastMessage(getString(R.string.android_auth_request_failed))
            }
        }
    }

    /**
     * Clears only the fields that still hold this exact attempt, so a newer attempt stored there
     * is kept.
     */
    private fun clearOwnedSocialAuthAttempt(attempt: SocialAuthAttempt) {
        if (activeSocialAuthAttempt == attempt) activeSocialAuthAttempt = null
        if (googleProviderAttempt == attempt) googleProviderAttempt = null
    }

    private fun setSocialLoginInProgress(inProgress: Boolean) {
        socialLoginInProgress = inProgress
        // Uses _binding, so calls made after the view is gone update only the flag.
        _binding?.apply {
            btnFacebook.isEnabled = !inProgress
            btnGoogle.isEnabled = !inProgress
            btnPassword.isEnabled = !inProgress
            btnPasswordSubmit.isEnabled = !inProgress
            etUsername.isEnabled = !inProgress
            etPassword.isEnabled = !inProgress
        }
    }

    override fun onDestroyView() {
        authVM.restObservableLiveData.removeObserver(this)
        _binding?.apply {
            btnGoogle.setOnClickListener(null)
            btnFacebook.setOnClickListener(null)
            btnPassword.setOnClickListener(null)
            btnPasswordSubmit.setOnClickListener(null)
            etPassword.setOnEditorActionListener(null)
            // Clears the typed password when the view is torn down.
            etPassword.text?.clear()
        }
        facebookLoginClient.clear()
        // Cancelling the open attempt makes any late provider or server result fail
        // isSocialAuthAttemptCurrent.
        activeSocialAuthAttempt?.let { PZAppData.cancelSocialAuthAttempt(it) }
        activeSocialAuthAttempt = null
        googleProviderAttempt = null
        socialLoginInProgress = false
        hideProgressHUD()
        super.onDestroyView()
        // Nulled after super.onDestroyView, so the binding is available until the end of teardown.
        _binding = null
    }
}
