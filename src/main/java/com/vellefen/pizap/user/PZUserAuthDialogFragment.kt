/*
 * Shows a bottom-anchored dialog that signs the user in, or creates an account, with Google.
 * Tapping the Google button starts a social auth attempt in PZAppData and launches the Google
 * sign-in contract. A returned ID token goes to AuthVM, and this fragment observes AuthVM's
 * LiveData for the answer. An "authGoogle" success stages a JWT and requests "getToken", and a
 * "getToken" success completes the session and dismisses the dialog. Each stage first checks that
 * its attempt is still current, and any failure cancels the attempt, hides the HUD and shows a
 * toast while the dialog stays open.
 */
package com.vellefen.pizap.user

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.vellefen.pizap.R
import com.vellefen.pizap.databinding.DialogUserAuthBinding
import com.vellefen.shared.user.google_login.GoogleSignInActivityContract
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.viewmodels.AuthVM
import com.vellefen.shared.user.social_login.SocialAuthAttempt
import com.vellefen.shared.user.social_login.SocialAuthProvider
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.AndroidEntryPoint
import io.github.rupinderjeet.kprogresshud.KProgressHUD

@AndroidEntryPoint(DialogFragment::class)
class PZUserAuthDialogFragment : Hilt_PZUserAuthDialogFragment(),
    Observer<RestObservable> {

    /**
     * Scoped to this fragment, so the LiveData observed below belongs to this dialog's own AuthVM.
     */
    private val authVM: AuthVM by viewModels()
    private var _binding: DialogUserAuthBinding? = null
    /**
     * Throws if used before onCreateDialog inflates the layout or after onDestroyView clears it.
     */
    private val binding get() = _binding ?: error("Dialog view is not available")
    /**
     * Built on the first tap once a Google client ID is known. If the client ID is empty it stays
     * uninitialized, and taps do nothing.
     */
    private lateinit var mGoogleSignInOptions: GoogleSignInOptions
    /**
     * Created as a field initializer because result launchers must be registered before the
     * fragment is created.
     */
    private val googleAuthResultLauncher =
        registerForActivityResult(GoogleSignInActivityContract()) { result ->
            onGoogleSignInResult(result)
        }
    /**
     * Null means no HUD is showing, so at most one HUD exists at a time.
     */
    private var kProgressHUD: KProgressHUD? = null
    /**
     * The attempt still waiting for the Google sign-in result. While it is current, further taps
     * are ignored.
     */
    private var googleProviderAttempt: SocialAuthAttempt? = null
    /**
     * The attempt this fragment owns through the whole flow. It is cancelled in onDestroyView if
     * the flow is still running.
     */
    private var activeSocialAuthAttempt: SocialAuthAttempt? = null

    /**
     * Defaults to true when there are no arguments or the key is missing.
     */
    fun isSignIn(): Boolean {
        return arguments?.getBoolean(ARG_SIGN_IN, true) ?: true
    }

    private fun isSessionExpired(): Boolean {
        return arguments?.getBoolean(ARG_SESSION_EXPIRED, false) ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        PZAppData.isShowedShareAppPopup = true

        // Registered before the context check, so it is still in place if the fallback dialog
        // below is returned. It is removed in onDestroyView.
        authVM.restObservableLiveData.observe(this, this)

        // Without a context, the superclass dialog is returned with no layout, title or button
        // listener.
        val context: Context = this.context ?: return super.onCreateDialog(savedInstanceState)
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        _binding = DialogUserAuthBinding.inflate(layoutInflater)

        dialog.setContentView(binding.root)
        // A transparent background, full width, wrapped height and bottom gravity make the dialog
        // sit like a sheet at the bottom of the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setDimAmount(0.2f)

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        if (isSignIn()) {
            binding.tvTitle.text = getString(R.string.sign_in)
        } else {
            binding.tvTitle.text = getString(R.string.create_an_account)
        }

        // The notice is shown only when newInstance received showLogin = true.
        binding.tvSessionExpired.visibility = if (isSessionExpired()) View.VISIBLE else View.GONE

        binding.btnGoogle.setOnClickListener {
            this.signInWithGoogle()
        }

        return dialog
    }

    // Progress

    private fun showProgressHUD(title: String? = null) {

        val act = activity
        if (kProgressHUD == null && act != null) {
            kProgressHUD = KProgressHUD.create(act)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setDimAmount(0.5f)
                .setLabel(title)
                .show()
        }
    }

    private fun hideProgressHUD() {
        kProgressHUD?.dismiss()
        kProgressHUD = null
    }

    private fun showToastMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Sign in with google API

    private fun signInWithGoogle() {

        // Repeated taps while an earlier Google attempt is still current are ignored.
        val currentAttempt = googleProviderAttempt
        if (currentAttempt != null && PZAppData.isSocialAuthAttemptCurrent(currentAttempt)) {
            return
        }

        if (!::mGoogleSignInOptions.isInitialized && PZAppData.appGoogleClientId.isNotEmpty()) {
            mGoogleSignInOptions = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(PZAppData.appGoogleClientId)
                .build()
        }

        if (::mGoogleSignInOptions.isInitialized) {
            // The attempt is stored in both fields. googleProviderAttempt is cleared when the
            // Google result arrives, while activeSocialAuthAttempt is kept until completion or
            // failure.
            val attempt = PZAppData.beginSocialAuthAttempt(SocialAuthProvider.GOOGLE)
            googleProviderAttempt = attempt
            activeSocialAuthAttempt = attempt
            googleAuthResultLauncher.launch(mGoogleSignInOptions)
        }
    }

    private fun onGoogleSignInResult(result: GoogleSignInActivityContract.Result) {
        // A result with no pending attempt is dropped, for example after onDestroyView has cleared
        // it. The field is cleared before the currency check, so a stale attempt cannot block the
        // next tap.
        val attempt = googleProviderAttempt ?: return
        if (googleProviderAttempt == attempt) {
            googleProviderAttempt = null
        }
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) {
            return
        }

        when (result) {
            is GoogleSignInActivityContract.Result.Success -> {
                val idToken = result.googleSignInAccount.idToken
                // A missing or blank ID token counts as a failure, just like a Failure result.
                if (!idToken.isNullOrBlank()) {
                    callAuthGoogleAPI(idToken, attempt)
                } else {
                    failSocialAuthAttempt(attempt)
                }
            }

            is GoogleSignInActivityContract.Result.Failure -> {
                failSocialAuthAttempt(attempt)
            }
        }
    }

    private fun callAuthGoogleAPI(token: String, attempt: SocialAuthAttempt) {
        showProgressHUD()
        authVM.authWithGoogleToken(token = token, attempt = attempt)
    }

    private fun callGetTokenFromJWTAPI(jwt: String, attempt: SocialAuthAttempt) {
        showProgressHUD()
        authVM.getAccessTokenFromJWT(jwt = jwt, attempt = attempt)
    }

    override fun onChanged(value: RestObservable) {
        when (value.status) {
            // LOADING is ignored because callers show the HUD themselves before each request.
            ApiStatus.LOADING -> null
            ApiStatus.SUCCESS -> {
                // These IDs match the two AuthVM calls made here. Any other successful API is
                // ignored.
                when(value.apiID) {
                    "authGoogle" -> {
                        handleProviderResponse(value)
                    }

                    "getToken" -> {
                        handleTokenResponse(value)
                    }

                    else -> null
                }
            }
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                val attempt = value.socialAuthAttempt
                // Errors for a missing or non-current attempt are ignored, so only the live
                // attempt can fail the flow.
                if (attempt != null && PZAppData.isSocialAuthAttemptCurrent(attempt)) {
                    val provider = attempt.provider
                    val apiID = value.apiID
                    val httpCode = value.httpCode
                    // The log holds only the provider, stage and HTTP code, not the token.
                    Log.e(TAG,
                        "Social authentication failed: provider=$provider stage=$apiID httpCode=$httpCode")
                    failSocialAuthAttempt(attempt)
                }
            }
        }
    }

    private fun handleProviderResponse(value: RestObservable) {
        val attempt = value.socialAuthAttempt ?: return
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) {
            return
        }

        // A null result means the provider response was rejected. The log then reports only its
        // size, and only when the data is a Collection.
        val stagedJWT = PZAppData.stageSocialAuthProviderResponse(attempt, value.data)
        if (stagedJWT == null) {
            Log.w(TAG,
                "Social authentication rejected: provider=${attempt.provider} " +
                    "stage=provider_response " +
                    "responseCount=${(value.data as? Collection<*>)?.size}")
            failSocialAuthAttempt(attempt)
            return
        }

        callGetTokenFromJWTAPI(stagedJWT, attempt)
    }

    private fun handleTokenResponse(value: RestObservable) {
        val attempt = value.socialAuthAttempt ?: return
        if (!PZAppData.isSocialAuthAttemptCurrent(attempt)) {
            return
        }

        // Ownership is cleared before dismiss, so onDestroyView does not cancel a session that has
        // just completed.
        if (PZAppData.completeSocialAuthSession(attempt, value.data)) {
            clearOwnedSocialAuthAttempt(attempt)
            hideProgressHUD()
            this.dismiss()
        } else {
            Log.w(TAG,
                "Social authentication rejected: provider=${attempt.provider} " +
                    "stage=token_response")
            failSocialAuthAttempt(attempt)
        }
    }

    private fun failSocialAuthAttempt(attempt: SocialAuthAttempt) {
        // Only an attempt that cancelSocialAuthAttempt reports as cancelled is cleared and
        // reported to the user.
        if (!PZAppData.cancelSocialAuthAttempt(attempt)) {
            return
        }

        clearOwnedSocialAuthAttempt(attempt)
        hideProgressHUD()
        // Keep sign-in popup open on any social auth failure.
        val message = getString(R.string.android_account_auth_network_error)
        showToastMessage(message)
    }

    /**
     * Each field is cleared only if it still holds this attempt, so a newer attempt is left
     * untouched.
     */
    private fun clearOwnedSocialAuthAttempt(attempt: SocialAuthAttempt) {
        if (activeSocialAuthAttempt == attempt) {
            activeSocialAuthAttempt = null
        }
        if (googleProviderAttempt == attempt) {
            googleProviderAttempt = null
        }
    }

    // Base

    override fun onDestroyView() {
        // Removed first, so responses that arrive during teardown no longer reach this fragment.
        authVM.restObservableLiveData.removeObserver(this)
        // Cancels a flow that was abandoned by closing the dialog while it was still in progress.
        activeSocialAuthAttempt?.let(PZAppData::cancelSocialAuthAttempt)
        activeSocialAuthAttempt = null
        googleProviderAttempt = null
        _binding?.btnGoogle?.setOnClickListener(null)
        hideProgressHUD()

        super.onDestroyView()
        // Cleared after super, so the binding stays usable until the view is fully torn down.
        _binding = null
    }

    companion object {

        private const val ARG_SESSION_EXPIRED = "session_expired"
        private const val ARG_SIGN_IN = "sign_in"
        const val TAG = "UserAuthDialog"

        /**
         * isSigningIn selects the title, and showLogin controls the session-expired notice.
         */
        fun newInstance(
            isSigningIn: Boolean,
            showLogin: Boolean = false
        ) = PZUserAuthDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_SIGN_IN, isSigningIn)
                putBoolean(ARG_SESSION_EXPIRED, showLogin)
            }
        }
    }
}
