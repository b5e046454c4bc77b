/*
 * Runs a three-step password reset on one screen, where a view flipper shows the identifier form,
 * the code-and-new-password form, or a done panel. Button taps check input locally, show a
 * progress dialog and send start, resend or complete requests through the shared view model. Every
 * response arrives at the one LiveData observer, which filters by API id, lets PasswordResetFlow
 * route status and body to an outcome, and renders it. The send and receive sides share the reset
 * handle from the last code sent, a flag marking whether the pending start was a resend, and the
 * resend cooldown timer. A complete request goes out only while a handle is held; otherwise the
 * user is sent back to the identifier stage.
 */
package com.vellefen.pizap.user

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.vellefen.pizap.R
import com.vellefen.pizap.databinding.ActivityPasswordResetBinding
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.models.ModelPasswordReset
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.viewmodels.AuthVM
import com.vellefen.shared.user.password_reset.PasswordResetFlow
import dagger.hilt.android.AndroidEntryPoint

/**
 * Standalone password reset in three stages: enter a username/email
 * identifier, enter the emailed code with a new password, then a done screen.
 */
@AndroidEntryPoint(AuthBaseActivity::class)
class PasswordResetActivity : Hilt_PasswordResetActivity(), Observer<RestObservable> {

    /**
     * Stage values are used directly as ViewFlipper child indices, so their order must match the
     * order of the children in the layout.
     */
    companion object {
        private const val STAGE_IDENTIFIER = 0
        private const val STAGE_CODE = 1
        private const val STAGE_DONE = 2

        /**
         * After each code is sent, resend stays disabled for 30 seconds, and its label is updated
         * once per second.
         */
        private const val RESEND_COOLDOWN_MS = 30_000L
        private const val COUNTDOWN_TICK_MS = 1_000L
    }

    private lateinit var binding: ActivityPasswordResetBinding
    private val vm: AuthVM by viewModels()

    /**
     * Set by a CodeSent outcome and cleared by a restart. Null means no code has been issued, so
     * resend and complete cannot proceed.
     */
    private var resetHandle: String? = null
    /**
     * Set just before each start request and read when its response arrives. Start and resend
     * share one API id, so this flag is the only thing that tells their responses apart.
     */
    private var startRequestIsResend = false
    /**
     * Kept so it can be cancelled on a new send, on restart, on success and in onDestroy, because
     * its callbacks write to the binding's views.
     */
    private var resendCooldown: CountDownTimer? = null

    /** The base class's session-expiry handling is turned off for this screen. */
    override fun shouldHandleSessionExpiredEvents() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPasswordResetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        // The activity is both the lifecycle owner and the observer, so callbacks stop once it is
        // destroyed.
        vm.restObservableLiveData.observe(this, this)
    }

    override fun onDestroy() {
        // Cancelled here so no later tick writes to the views of a destroyed screen.
        resendCooldown?.cancel()
        resendCooldown = null
        super.onDestroy()
    }

    private fun initView() {
        binding.ivBack.setOnClickListener { finish() }

        binding.acbContinue.setOnClickListener { submitStart() }
        binding.tvResend.setOnClickListener { submitResend() }
        binding.acbSubmit.setOnClickListener { submitComplete() }
        binding.acbDone.setOnClickListener { finish() }
    }

    // region Submissions

    private fun submitStart() {
        hideSoftKeyboard()
        // The identifier is trimmed, so input made only of whitespace counts as empty and gets the
        // required notice.
        val identifier = binding.etIdentifier.text.toString().trim()
        if (identifier.isEmpty()) {
            showIdentifierNotice(getString(R.string.android_account_reset_identifier_required))
            return
        }
        if (!isNetworkConnected()) {
            showNoInternetAlert(this)
            return
        }
        // Any earlier notice is cleared only once a request is actually going out, so validation
        // messages stay visible until then.
        binding.tvIdentifierNotice.visibility = View.GONE
        startRequestIsResend = false
        showProgressDialog()
        vm.passwordResetStart(PasswordResetFlow.startRequest(identifier))
    }

    private fun submitResend() {
        // Copied to a local value so the null check smart-casts it for the request below.
        val handle = resetHandle
        if (handle == null) {
            // No handle to resend for: send the user back to the identifier stage.
            showStage(STAGE_IDENTIFIER)
            showIdentifierNotice(getString(R.string.android_account_reset_start_over))
            return
        }
        if (!isNetworkConnected()) {
            showNoInternetAlert(this)
            return
        }
        // Resend results are shown on the code stage, so that stage's notice is reset before
        // sending.
        binding.tvCodeNotice.visibility = View.GONE
        startRequestIsResend = true
        showProgressDialog()
        vm.passwordResetStart(PasswordResetFlow.resendRequest(handle))
    }

    private fun submitComplete() {
        hideSoftKeyboard()
        val handle = resetHandle
        if (handle == null) {
            showStage(STAGE_IDENTIFIER)
            showIdentifierNotice(getString(R.string.android_account_reset_start_over))
            return
        }
        // Only the code is trimmed. Spaces in either password field count toward its length and
        // toward the match with the confirmation.
        val code = binding.etCode.text.toString().trim()
        val password = binding.etNewPassword.text.toString()
        val confirm = binding.etConfirmPassword.text.toString()

        if (code.isEmpty()) {
            showCodeNotice(getString(R.string.android_account_reset_code_required))
            return
        }
        // Client-side length check before the request is sent.
        when (PasswordResetFlow.checkNewPassword(password)) {
            PasswordResetFlow.NewPasswordVerdict.TOO_SHORT -> {
                showCodeNotice(getString(R.string.android_account_reset_password_too_short))
                return
            }
            PasswordResetFlow.NewPasswordVerdict.TOO_LONG -> {
                showCodeNotice(getString(R.string.android_account_reset_password_too_long))
                return
            }
            PasswordResetFlow.NewPasswordVerdict.OK -> Unit
        }
        // The mismatch check runs after the length verdict, so a too-short password shows the
        // length message even when the confirmation also differs.
        if (password != confirm) {
            showCodeNotice(getString(R.string.android_account_reset_password_mismatch))
            return
        }
        if (!isNetworkConnected()) {
            showNoInternetAlert(this)
            return
        }
        // Even after all checks pass here, PasswordResetFlow may still refuse to build a request;
        // a null result stops the send.
        val request = PasswordResetFlow.completeRequestOrNull(handle, code, password)
        if (request == null) {
            // No request could be built from these inputs; report a weak password.
            showCodeNotice(getString(R.string.android_account_reset_weak_password))
            return
        }
        binding.tvCodeNotice.visibility = View.GONE
        showProgressDialog()
        vm.passwordResetComplete(request)
    }

    // endregion

    // region LiveData

    override fun onChanged(value: RestObservable) {
        // This observer receives every call made through the view model; responses for any other
        // API id are returned early and left alone.
        val apiId = value.apiID
        if (apiId != "password_reset_start" &&
            apiId != "password_reset_complete"
        ) return
        // LOADING is skipped so the progress dialog stays up until a final status arrives.
        if (value.status == ApiStatus.LOADING) return
        hideProgressDialog()
        // The body may be null or of another type, for example on failure; routing receives the
        // status together with this nullable body.
        val body = value.data as? ModelPasswordReset

        when (apiId) {
            "password_reset_start" ->
                renderStartOutcome(PasswordResetFlow.routeStart(value.status, body), startRequestIsResend)
            "password_reset_complete" ->
                renderCompleteOutcome(PasswordResetFlow.routeComplete(value.status, body))
        }
    }

    private fun renderStartOutcome(outcome: PasswordResetFlow.StartOutcome, wasResend: Boolean) {
        when (outcome) {
            is PasswordResetFlow.StartOutcome.CodeSent -> {
                // The handle is replaced on every CodeSent, including a resend, so the next
                // complete request uses the newest one.
                resetHandle = outcome.handle
                // The destination is optional; without it a generic "code sent" text is shown.
                binding.tvCodeSentTo.text = if (outcome.destination != null) {
                    getString(R.string.android_account_reset_code_sent_to, outcome.destination)
                } else {
                    getString(R.string.android_account_reset_code_sent_generic)
                }
                // A resend keeps the user on the code stage and clears only the code field, so
                // passwords already typed are kept.
                if (wasResend) {
                    binding.etCode.text?.clear()
                    showToastMessage(getString(R.string.android_account_reset_code_resent))
                } else {
                    showStage(STAGE_CODE)
                }
                // The cooldown restarts after every successful send, whether first or resend.
                startResendCooldown()
            }
            is PasswordResetFlow.StartOutcome.SocialOnly -> {
                // For example, providers [a, b] are shown as "a, b"; an empty list falls back to
                // the generic social text.
                val providers = when {
                    outcome.providers.isNotEmpty() -> outcome.providers.joinToString(", ")
                    else -> getString(R.string.android_account_reset_social_generic)
                }
                showIdentifierNotice(getString(R.string.android_account_reset_social_only, providers))
            }
            PasswordResetFlow.StartOutcome.MultipleAccounts ->
                showIdentifierNotice(getString(R.string.android_account_reset_multiple_accounts))
            PasswordResetFlow.StartOutcome.NoEmail ->
                showIdentifierNotice(getString(R.string.android_account_reset_no_email))
            PasswordResetFlow.StartOutcome.CannotReset ->
                showIdentifierNotice(getString(R.string.android_account_reset_cannot_reset))
            PasswordResetFlow.StartOutcome.StartOver -> restartFromIdentifierStage()
            // The try-later notice goes to the stage the user is on: the code stage for a resend,
            // otherwise the identifier stage.
            PasswordResetFlow.StartOutcome.TryLater ->
                if (wasResend) showCodeNotice(getString(R.string.android_account_reset_try_later))
                else showIdentifierNotice(getString(R.string.android_account_reset_try_later))
        }
    }

    private fun renderCompleteOutcome(outcome: PasswordResetFlow.CompleteOutcome) {
        when (outcome) {
            is PasswordResetFlow.CompleteOutcome.Ok -> {
                // The done stage has no resend, so the timer is stopped before the switch.
                resendCooldown?.cancel()
                val username = outcome.username
                // The username line is hidden when none was returned, so no empty or earlier text
                // shows.
                binding.tvSuccessUsername.visibility =
                    if (username != null) View.VISIBLE else View.GONE
                if (username != null) {
                    binding.tvSuccessUsername.text = getString(
                        R.string.android_account_reset_success_username, username
                    )
                }
                showStage(STAGE_DONE)
            }
            // Failures leave the user on the code stage with the handle kept, so they can correct
            // the input and submit again.
            PasswordResetFlow.CompleteOutcome.BadCode ->
                showCodeNotice(getString(R.string.android_account_reset_bad_code))
            PasswordResetFlow.CompleteOutcome.ExpiredCode ->
                showCodeNotice(getString(R.string.android_account_reset_expired_code))
            PasswordResetFlow.CompleteOutcome.WeakPassword ->
                showCodeNotice(getString(R.string.android_account_reset_weak_password))
            PasswordResetFlow.CompleteOutcome.TryLater ->
                showCodeNotice(getString(R.string.android_account_reset_try_later))
        }
    }

    // endregion

    // region Stage helpers

    /** Abandon an invalidated handle and return to the identifier stage. */
    private fun restartFromIdentifierStage() {
        // With the handle cleared, later resend or submit taps also lead back to the identifier
        // stage.
        resetHandle = null
        resendCooldown?.cancel()
        binding.etCode.text?.clear()
        binding.etNewPassword.text?.clear()
        binding.etConfirmPassword.text?.clear()
        binding.tvCodeNotice.visibility = View.GONE
        showStage(STAGE_IDENTIFIER)
        showIdentifierNotice(getString(R.string.android_account_reset_start_over))
    }

    private fun showStage(stage: Int) {
        // Switches the visible flipper child to the given stage index.
        binding.viewFlipper.displayedChild = stage
    }

    private fun showIdentifierNotice(message: String) {
        binding.tvIdentifierNotice.text = message
        binding.tvIdentifierNotice.visibility = View.VISIBLE
    }

    private fun showCodeNotice(message: String) {
        binding.tvCodeNotice.text = message
        binding.tvCodeNotice.visibility = View.VISIBLE
    }

    private fun startResendCooldown() {
        // Any running timer is cancelled first so that two timers never write to the same label.
        resendCooldown?.cancel()
        binding.tvResend.isEnabled = false
        binding.tvResend.alpha = 0.5f
        resendCooldown = object : CountDownTimer(RESEND_COOLDOWN_MS, COUNTDOWN_TICK_MS) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 29,001 ms left gives (29001 + 999) / 1000 = 30, and
                // 1 ms gives 1, so the label never shows 0 while the timer runs.
                val seconds = ((millisUntilFinished + COUNTDOWN_TICK_MS - 1) / 1000).toInt()
                binding.tvResend.text = getString(R.string.android_account_reset_resend_countdown, seconds)
            }

            // When time runs out, the plain label, the enabled state and full opacity are
            // restored.
            override fun onFinish() {
                binding.tvResend.text = getString(R.string.android_account_reset_resend)
                binding.tvResend.isEnabled = true
                binding.tvResend.alpha = 1f
            }
        }.start()
    }

    // endregion
}
