/*
 * Runs the sign-in screen and chooses between a secure login flow handled by
 * MobileAuthSessionRuntime and a legacy username and password form. The choice follows whether the
 * runtime reports secure login as available. That value is read on create, on resume and whenever
 * the registered listener fires. A secure attempt starts with beginSecureLogin, passes the
 * returned intent to an activity-result launcher and ends in completeSecureLogin. The
 * secureLoginInProgress flag spans that round trip, so repeat taps are ignored and onDestroy can
 * cancel a pending attempt. Success ends in finishAuthFlow, which can reopen MainActivity.
 */
package com.vellefen.pizap.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.vellefen.pizap.MainActivity
import com.vellefen.pizap.R
import com.vellefen.pizap.databinding.ActivityLoginBinding
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.showToast
import com.vellefen.shared.session.cognito.MobileAuthSessionRuntime
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(AuthBaseActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    lateinit var binding: ActivityLoginBinding
    /**
     * Set before the runtime call and cleared on each exit path: a null intent, a launch failure,
     * a received result, or cancellation in onDestroy.
     */
    private var secureLoginInProgress = false

    /**
     * Registered in a field initializer so it exists before the activity starts, which the
     * activity result API requires.
     */
    private val secureLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            lifecycleScope.launch {
                // The flag and progress dialog are cleared only after the runtime has processed
                // the result, whatever the outcome.
                val outcome = MobileAuthSessionRuntime.completeSecureLogin(result.data)
                secureLoginInProgress = false
                hideProgressDialog()
                when (outcome) {
                    MobileAuthSessionRuntime.SecureLoginOutcome.SUCCESS -> {
                        finishAuthFlow()
                    }
                    MobileAuthSessionRuntime.SecureLoginOutcome.CANCELLED -> {
                        // Cancellation is silent: no toast is shown and the screen stays open for
                        // another attempt.
                        Unit
                    }
                    // Failed and unavailable outcomes show the same message.
                    MobileAuthSessionRuntime.SecureLoginOutcome.FAILED,
                    MobileAuthSessionRuntime.SecureLoginOutcome.UNAVAILABLE,
                    -> {
                        showToastMessage(getString(R.string.secure_sign_in_failed))
                    }
                }
            }
        }

    // Availability can change off the main thread, so the UI refresh is posted to it.
    private val secureLoginAvailabilityListener: (Boolean) -> Unit = {
        runOnUiThread {
            renderSecureLoginEntryPoint()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        // Paired with the removal in onDestroy, so the runtime does not keep calling into a
        // destroyed activity.
        MobileAuthSessionRuntime.addSecureLoginAvailabilityListener(secureLoginAvailabilityListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent use the newest one, including the return-to-main
        // check in finishAuthFlow.
        setIntent(intent)
        showSessionExpiredBanner(intent)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes in case availability changed while another screen was in front.
        renderSecureLoginEntryPoint()
    }

    override fun onDestroy() {
        MobileAuthSessionRuntime.removeSecureLoginAvailabilityListener(secureLoginAvailabilityListener)
        // A secure login still pending when the screen is finishing is cancelled, so the runtime
        // is not left holding an unfinished attempt.
        if (secureLoginInProgress && isFinishing) {
            MobileAuthSessionRuntime.cancelSecureLogin()
            secureLoginInProgress = false
        }
        super.onDestroy()
    }

    private fun initView() = with(binding) {
        showSessionExpiredBanner(intent)
        renderSecureLoginEntryPoint()
        ivBack.setOnClickListener { finish() }
        viewGoogle.setOnClickListener { loginWithGoogle() }
        viewFacebook.setOnClickListener { loginWithFacebook() }
        viewSecureSignIn.setOnClickListener { startSecureLogin() }
        acbSignIn.setOnClickListener {
            hideSoftKeyboard()
            // The username is trimmed but the password is not, so spaces in a password are kept
            // and a password of only spaces passes the empty check.
            val username = etUsername.text.toString().trim()
            val password = etPassword.text.toString()
            when {
                username.isEmpty() -> etUsername.showToast(getString(R.string.login_username_required))
                password.isEmpty() -> etPassword.showToast(getString(R.string.login_password_required))
                else -> hitLoginApi(username, password)
            }
        }
        tvForgotPassword.setOnClickListener {
            // Forgot-password follows the same availability switch: an in-app reset screen when
            // secure login is available, otherwise a web page opened by an external app.
            if (MobileAuthSessionRuntime.isSecureLoginAvailable) {
                startActivity(Intent(this@LoginActivity, PasswordResetActivity::class.java))
            } else {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://password-reset.example/forms/change-password-request/")
                    )
                )
            }
        }
    }

    private fun renderSecureLoginEntryPoint() = with(binding) {
        val secureLoginAvailable = MobileAuthSessionRuntime.isSecureLoginAvailable
        // Exactly one of the two entry points is visible at any time.
        viewSecureSignIn.isVisible = secureLoginAvailable
        viewLegacyPasswordGroup.isVisible = !secureLoginAvailable
    }

    private fun startSecureLogin() {
        // Ignores further taps while beginSecureLogin or the launched screen is still pending.
        if (secureLoginInProgress) {
            return
        }
        secureLoginInProgress = true
        lifecycleScope.launch {
            val intent = MobileAuthSessionRuntime.beginSecureLogin()
            // A null intent means no attempt started, so the flag is cleared and the view is
            // redrawn from the runtime's current availability.
            if (intent == null) {
                secureLoginInProgress = false
                renderSecureLoginEntryPoint()
                return@launch
            }
            try {
                secureLoginLauncher.launch(intent)
            } catch (error: Exception) {
                MobileAuthSessionRuntime.cancelSecureLogin()
                secureLoginInProgress = false
                showToastMessage(getString(R.string.secure_sign_in_failed))
            }
        }
    }

    private fun showSessionExpiredBanner(intent: Intent?) {
        // A null intent or a missing extra yields false, which hides the banner.
        binding.tvSessionExpired.isVisible = intent?.getBooleanExtra(EXTRA_SESSION_EXPIRED, false) == true
    }

    override fun finishAuthFlow() {
        // Read from the current intent, which onNewIntent may have replaced.
        if (intent.getBooleanExtra(EXTRA_RETURN_TO_MAIN_AFTER_LOGIN, false)) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    companion object {
        const val EXTRA_RETURN_TO_MAIN_AFTER_LOGIN =
            "extra_return_to_main_after_login"
        const val EXTRA_SESSION_EXPIRED = "extra_session_expired"
    }
}
