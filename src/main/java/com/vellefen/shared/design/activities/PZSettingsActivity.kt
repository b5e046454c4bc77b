/*
 * Drives the settings screen. onCreate inflates the binding, subscribes to the auth view model's
 * LiveData and wires the click handlers in initView. After that, renderState repaints visibility
 * and text from PZAppData and InAppPurchaseHelper on each resume and on each PRO, price or login
 * event delivered on the main thread. Profile loading and account deletion go out through AuthVM
 * and come back through handleAuthResponse, which routes them by apiID. The open sign-in,
 * create-account, sign-out and deletion hooks let subclasses change those flows.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivitySettingsBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterOtherApps
import com.vellefen.shared.design.extensions.savePreference
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.AccountDeletionOutcome
import com.vellefen.shared.design.utils.AccountDeletionResultPolicy
import com.vellefen.shared.design.utils.InAppPurchaseHelper
import com.vellefen.shared.design.utils.PZSettingsState
import com.vellefen.shared.design.utils.PZ_SUBSCRIPTION_TYPE
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.ProductPricesUpdatedEvent
import com.vellefen.shared.design.utils.UserLoginEvent
import com.vellefen.shared.design.viewmodels.AuthVM
import com.vellefen.shared.design.views.renderSettingsAccountState
import com.suddenh4x.ratingdialog.AppRating
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Hilt annotation names PZBaseActivity as the real base, so this class extends it through
 * Hilt_PZSettingsActivity; that is where helpers such as openURL, showProgressHUD and
 * showToastMessage are reached from.
 */
@AndroidEntryPoint(PZBaseActivity::class)
open class PZSettingsActivity : Hilt_PZSettingsActivity() {
    /**
     * Stays unset until onCreate runs, which is why renderState checks isInitialized before
     * touching any view.
     */
    private lateinit var binding: ActivitySettingsBinding
    private val authVM: AuthVM by viewModels()

    /** Set once the promo code prompt unlocks the PRO-mode toggle. */
    private var isDevUnlocked = false
    /**
     * Lets only one profile request run at a time. It is cleared on SUCCESS, ERROR or
     * SESSION_EXPIRED of getUser or getUserMe, but not on LOADING, so if no final response
     * arrives, no further fetch starts for this activity instance.
     */
    private var isFetchingProfile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Make sure the subscription billing is initialised.
        InAppPurchaseHelper.checkSubscriptionsInit()

        // The observer is tied to this activity's lifecycle, so auth responses are only handled
        // while the screen is at least started, and it is registered before any request can be
        // sent.
        authVM.restObservableLiveData.observe(this, Observer { event ->
            handleAuthResponse(event)
        })
        initView()
        binding.root.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Repaints on every return to the screen, since PRO status, prices or sign-in may have
        // changed in another screen, then fills in a missing profile.
        renderState()
        fetchUserProfileIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        renderState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProductPricesUpdated(event: ProductPricesUpdatedEvent) {
        renderState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onUserLoginEvent(event: UserLoginEvent) {
        renderState()
        fetchUserProfileIfNeeded()
    }

    private fun initView() {
        binding.ivBack.setOnClickListener { finish() }

        binding.viewTryPro.setOnClickListener { PZAppData.showPROUpgradeScreen(this) }
        binding.tvManageSubscription.setOnClickListener {
            // PZSettingsState decides from the app target and the user's billing provider whether
            // the store's subscription page can manage the plan; otherwise a message dialog is
            // shown instead of a link.
            if (PZSettingsState.opensStoreSubscriptions(
                    PZAppData.getAppTarget(),
                    PZAppData.getUserInfo()?.proBillingProvider
                )
            ) {
                openURL(SUBSCRIPTIONS_URL)
            } else {
                AlertDialog.Builder(this)
                    .setMessage(R.string.manage_subscription_web_message)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show()
            }
        }

        binding.tvSignIn.setOnClickListener { showSignIn() }
        binding.tvCreateAccount.setOnClickListener { showCreateAccount() }
        binding.tvSignOut.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.settings_sign_out_confirm_title)
                .setPositiveButton(R.string.sign_out) { _, _ -> performSignOut() }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        binding.tvDeleteAccount.setOnClickListener { showDeleteAccountConfirmDialog() }

        // Theme controls are hidden.
        binding.tvAppearanceHeader.visibility = View.GONE
        binding.rgAppearance.visibility = View.GONE

        // The icon guide row and its divider are shown or hidden together, based only on the app
        // target.
        val showIconGuide = PZSettingsState.showIconGuide(PZAppData.getAppTarget())
        binding.tvIconGuide.visibility = if (showIconGuide) View.VISIBLE else View.GONE
        binding.dividerIconGuide.visibility = if (showIconGuide) View.VISIBLE else View.GONE
        binding.tvIconGuide.setOnClickListener {
            startActivity(Intent(this, ICGuideActivity::class.java))
        }

        binding.tvSendFeedback.setOnClickListener { openURL(PZAppData.getFeedbackUrl()) }
        binding.tvPrivacyPolicy.setOnClickListener { openURL(PZAppData.getPrivacyPolicyURL()) }
        binding.tvRateApp.setOnClickListener {
            AppRating.openPlayStoreListing(this)
            // The preference is written right after the store listing is opened, and the settings
            // screen then closes itself.
            savePreference("AppManuallyRated", true)
            finish()
        }
        binding.tvShareApp.setOnClickListener { PZAppData.showShareAppScreen(this) }

        // The other-apps list is hidden when there is nothing to show.
        val otherApps = AdapterOtherApps()
        binding.rvOtherApps.adapter = otherApps
        // appList is read right after the adapter is built, so the header and list are only shown
        // if the adapter has filled its list by construction time.
        val hasOtherApps = otherApps.appList.isNotEmpty()
        binding.tvOtherAppsHeader.visibility = if (hasOtherApps) View.VISIBLE else View.GONE
        binding.rvOtherApps.visibility = if (hasOtherApps) View.VISIBLE else View.GONE

        binding.tvVersion.text = getString(R.string.settings_version_format, appVersionName())
        binding.tvVersion.setOnClickListener { showDevUnlockDialog() }

        binding.swProMode.setOnCheckedChangeListener { _, isChecked ->
            if (PZAppData.isPurchasedAppPRO() != isChecked) {
                PZAppData.setPurchasedAppPRO(isChecked)
                InAppPurchaseHelper.postProUpdateEvent()
            }
        }
    }

    /** Re-paints the page from current cached state. */
    protected fun renderState() {
        // Events or callbacks that arrive before onCreate has set the binding are ignored rather
        // than crashing.
        if (!::binding.isInitialized) return
        val isPro = PZAppData.isPROUser()

        binding.viewTryPro.visibility =
            if (PZSettingsState.showTryPro(isPro)) View.VISIBLE else View.GONE
        val trialDays = InAppPurchaseHelper.freeTrialDaysFor(PZ_SUBSCRIPTION_TYPE.PRO_YEARLY)
        // For example, 7 trial days on the yearly plan gives the free-trial title and a message
        // formatted with 7; 0 or less falls back to the plain try-PRO title and the benefit text.
        if (trialDays > 0) {
            binding.tvTryProTitle.setText(R.string.try_pro_for_free)
            binding.lblTrialMessage.text = getString(R.string.settings_free_trial_format, trialDays)
        } else {
            binding.tvTryProTitle.setText(R.string.try_pro)
            binding.lblTrialMessage.setText(R.string.settings_pro_benefit)
        }

        binding.viewManageSubscription.visibility =
            if (PZSettingsState.showManageSubscription(isPro)) View.VISIBLE else View.GONE

        // Passes the signed-in flag, the cached user info (possibly null while the profile is
        // still loading), the PRO flag and the app target to the shared account-section renderer.
        binding.renderSettingsAccountState(
            isSignedIn(),
            PZAppData.getUserInfo(),
            isPro,
            PZAppData.getAppTarget()
        )

        // The toggle row stays hidden until the promo prompt unlocks it; the flag survives
        // repaints for this activity instance.
        binding.viewProMode.visibility = if (isDevUnlocked) View.VISIBLE else View.GONE
        if (isDevUnlocked) {
            binding.swProMode.isChecked = PZAppData.isPurchasedAppPRO()
        }
    }

    protected open fun showSignIn() {
        PZBaseApplication.getInstance()?.showUserSignInScreen(this)
    }

    /** "Create account" opens the sign-in screen. */
    protected open fun showCreateAccount() {
        showSignIn()
    }

    /** Clears cached auth/profile state and re-paints the page. */
    protected open fun performSignOut() {
        // Subclasses that override this should still clear cached state before renderState, or the
        // account section would keep showing the old user.
        PZAppData.userLogout()
        renderState()
    }

    /** Same as a normal sign-out, then surfaces an explicit confirmation. */
    protected open fun onAccountDeleted() {
        PZAppData.userLogout()
        renderState()
        showAccountRemovalConfirmation()
    }

    protected fun showAccountRemovalConfirmation() {
        AlertDialog.Builder(this)
            .setTitle(R.string.account_deleted)
            .setMessage(R.string.account_removal_scope)
            .setPositiveButton(R.string.btn_ok, null)
            .setNeutralButton(R.string.privacy_support) { _, _ -> openURL(PZAppData.getFeedbackUrl()) }
            .show()
    }

    private fun isSignedIn(): Boolean {
        // Either source counts: a stored authorization token alone, with isLoggedIn false, still
        // makes the user signed in.
        return PZAppData.isLoggedIn() || PZAppData.getUserAuthorizationToken().isNotEmpty()
    }

    /** Loads the profile of a signed-in user whose user info is not cached yet. */
    private fun fetchUserProfileIfNeeded() {
        // For example, a signed-in user with no cached profile and no request in flight passes; a
        // cached profile, a pending request or a signed-out user all return at once.
        if (PZAppData.getUserInfo() != null || isFetchingProfile || !isSignedIn()) return
        isFetchingProfile = true
        // The access token is preferred and calls getUser; only when it is empty does the
        // authorization token go to getUserMe.
        if (PZAppData.getUserAccessToken().isNotEmpty()) {
            authVM.getUser(PZAppData.getUserAccessToken())
        } else {
            authVM.getUserMe(PZAppData.getUserAuthorizationToken())
        }
    }

    internal fun handleAuthResponse(event: RestObservable) {
        // Responses for any other apiID on the shared LiveData are ignored here.
        when (event.apiID) {
            "getUser", "getUserMe" -> handleGetUserResponse(event)
            "deleteUser" -> handleDeleteUserResponse(event)
        }
    }

    private fun handleGetUserResponse(event: RestObservable) {
        when (event.status) {
            ApiStatus.SUCCESS -> {
                isFetchingProfile = false
                val user = event.data as? ModelUserInfo
                // A profile with both userName and name empty is not cached, so the page repaints
                // without it and a later resume or login event can fetch again.
                if (user != null && (user.userName.isNotEmpty() || user.name.isNotEmpty())) {
                    PZAppData.saveUserInfo(user)
                }
                renderState()
            }
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> isFetchingProfile = false
            ApiStatus.LOADING -> Unit
        }
    }

    private fun showDeleteAccountConfirmDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.settings_delete_confirm_title)
            .setPositiveButton(R.string.delete_account) { _, _ -> deleteAccount() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun deleteAccount() {
        // The email comes from the cached profile, so deletion fails with a toast until the
        // profile has loaded.
        val email = PZAppData.getUserInfo()?.userName.orEmpty()
        // Uses the same token preference as the profile fetch: the access token first, then the
        // authorization token.
        val token = PZAppData.getUserAccessToken().ifEmpty { PZAppData.getUserAuthorizationToken() }
        if (email.isEmpty() || token.isEmpty()) {
            showToastMessage(getString(R.string.delete_account_failed))
            return
        }
        showProgressHUD()
        authVM.deleteUser(email, token)
    }

    private fun handleDeleteUserResponse(event: RestObservable) {
        // LOADING leaves the progress HUD shown from deleteAccount in place until a final status
        // arrives.
        if (event.status == ApiStatus.LOADING) return
        hideProgressHUD()
        val success = event.status == ApiStatus.SUCCESS
        // An accepted request is still pending, so it is not presented as already deleted.
        val httpCode = event.httpCode
        // AccountDeletionResultPolicy maps the success flag and HTTP code to one of the three
        // outcomes handled below.
        when (AccountDeletionResultPolicy.outcome(success, httpCode)) {
            AccountDeletionOutcome.COMPLETED -> onAccountDeleted()
            AccountDeletionOutcome.ACCEPTED -> {
                AlertDialog.Builder(this)
                    .setMessage(R.string.account_removal_pending)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show()
            }
            AccountDeletionOutcome.FAILED -> showToastMessage(getString(R.string.delete_account_failed))
        }
    }

    /**
     * Asks for a promo code; the text watcher checks the input and can reveal the
     * PRO-mode toggle.
     */
    private fun showDevUnlockDialog() {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            hint = getString(R.string.settings_promo_code)
        }
        val container = FrameLayout(this).apply {
            val pad = resources.getDimensionPixelSize(R.dimen.pz_space_lg)
            setPadding(pad, resources.getDimensionPixelSize(R.dimen.pz_space_sm), pad, 0)
            addView(input)
        }
        // The dialog only has a cancel button; any unlock happens through the text watcher, which
        // is attached before the dialog is shown.
        val dialog = AlertDialog.Builder(this)
            .setView(container)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The watcher receives the dialog and this activity, which gives it a way to call
        // revealProModeToggle.
        input.addTextChangedListener(DevUnlockTextWatcher(dialog, this))
        dialog.show()
    }

    internal fun revealProModeToggle() {
        // Setting the flag first keeps the row visible on later renderState calls, and the switch
        // is synced before it is shown.
        isDevUnlocked = true
        binding.swProMode.isChecked = PZAppData.isPurchasedAppPRO()
        binding.viewProMode.visibility = View.VISIBLE
    }

    private fun appVersionName(): String {
        return try {
            // A null versionName or a lookup failure gives an empty string, so the version label
            // is still formatted, just without a number.
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private companion object {
        /**
         * The Play Store's subscription management page, opened only when PZSettingsState says the
         * store handles the user's subscription.
         */
        const val SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
    }
}
