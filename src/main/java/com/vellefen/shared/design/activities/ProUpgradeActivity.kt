/*
 * Paywall screen where the user picks a yearly or monthly PRO plan and starts that subscription
 * through InAppPurchaseHelper. The field isSelectedAnnual is the shared state: updatePlan writes
 * it and restyles both plan options, while bindPrices, bindSelectedOfferPresentation and the
 * purchase button read it. Prices, trial text and button readiness all come from the helper, and
 * they are rebound when a ProductPricesUpdatedEvent arrives. The screen closes with RESULT_OK in
 * three cases: a purchase succeeds, a ProUpdateEvent arrives, or onResume finds the user already
 * PRO.
 */
package com.vellefen.shared.design.activities

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityProUpgradeBinding
import com.vellefen.shared.design.extensions.removeLinksUnderline
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.utils.InAppPurchaseHelper
import com.vellefen.shared.design.utils.PZ_SUBSCRIPTION_TYPE
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.ProductPricesUpdatedEvent
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class ProUpgradeActivity : Hilt_ProUpgradeActivity() {
    private lateinit var binding: ActivityProUpgradeBinding
    /**
     * Starts true so it matches the updatePlan(isAnnual = true) call in initView before any tap
     * happens.
     */
    private var isSelectedAnnual = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProUpgradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Called before initView, whose price, trial and readiness lookups all go through the same
        // helper.
        InAppPurchaseHelper.checkSubscriptionsInit()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Re-checked each time the screen comes back to the front, so a purchase made while it was
        // hidden still closes it.
        finishIfPurchased()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        finishIfPurchased()
    }

    /**
     * Rebinds prices and the trial/billing UI whenever product prices are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProductPricesUpdated(event: ProductPricesUpdatedEvent) {
        // Rebinding the offer also refreshes whether the start button is enabled, so a product
        // that becomes ready after prices load unlocks the button.
        bindPrices()
        bindSelectedOfferPresentation()
    }

    private fun finishIfPurchased() {
        // When the user is not PRO nothing happens and the paywall stays open.
        if (PZAppData.isPROUser()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initView() {
        PZBaseApplication.getInstance()?.updateProHeaderImage(binding.igvHeader)

        binding.txtProTitle.text = getString(R.string.android_pro_title_app_pro, PZAppData.getAppName())
        bindPrices()

        // This also performs the first bindSelectedOfferPresentation, so the button label and
        // trial pill are set before any prices event arrives.
        updatePlan(isAnnual = true)

        // The card and the toggle label for each plan share one handler, so the two always show
        // the same selection.
        binding.viewYearly.setOnClickListener { updatePlan(isAnnual = true) }
        binding.viewMonthly.setOnClickListener { updatePlan(isAnnual = false) }
        binding.txtAnnually.setOnClickListener { updatePlan(isAnnual = true) }
        binding.txtMonthly.setOnClickListener { updatePlan(isAnnual = false) }
        binding.imgClose.setOnClickListener { finish() }

        binding.btnStartTrial.setOnClickListener {
            // Read at click time, so the plan bought is whichever one was selected last.
            val type = if (isSelectedAnnual) PZ_SUBSCRIPTION_TYPE.PRO_YEARLY else PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY
            InAppPurchaseHelper.subscribeProduct(type, this) { success ->
                if (success == true) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        binding.txtTermsOfUse.setOnClickListener { openURL(PZAppData.getTermsOfUseURL()) }
        binding.txtPrivacyPolicy.setOnClickListener { openURL(PZAppData.getPrivacyPolicyURL()) }
        binding.txtRestorePurchase.setOnClickListener {
            // The toast only announces the restore; closing the screen is left to
            // finishIfPurchased.
            showToastMessage(getString(R.string.android_pro_restoring_purchases))
            InAppPurchaseHelper.restorePurchases()
        }
    }

    private fun bindPrices() {
        binding.txtYearlySave.text = getString(R.string.pro_most_popular)

        binding.txtYearlyPrice.text = InAppPurchaseHelper.getProPrice(this, true)
        binding.txtYearlyPriceMonthly.text = InAppPurchaseHelper.getProSavePrice(this)
        // The per-month saving line shows only for the yearly plan and only when the helper
        // returned text, so an empty string keeps it hidden.
        binding.txtYearlyPriceMonthly.isVisible =
            isSelectedAnnual && binding.txtYearlyPriceMonthly.text.toString().isNotEmpty()
        binding.txtMonthlyPrice.text = InAppPurchaseHelper.getProPrice(this, false)
    }

    private fun updatePlan(isAnnual: Boolean) {
        isSelectedAnnual = isAnnual

        // The two options always get opposite backgrounds, so exactly one card looks selected.
        val yearlyBg = if (isAnnual) R.drawable.bg_paywall_option_selected else R.drawable.bg_paywall_option_unselected
        val monthlyBg = if (isAnnual) R.drawable.bg_paywall_option_unselected else R.drawable.bg_paywall_option_selected
        binding.viewYearly.setBackgroundResource(yearlyBg)
        binding.viewMonthly.setBackgroundResource(monthlyBg)

        binding.igvCheckboxYearly.isSelected = isAnnual
        binding.igvCheckboxMonthly.isSelected = !isAnnual

        val activeBg = R.drawable.bg_paywall_toggle_selected
        val inactiveBg = R.drawable.bg_paywall_toggle_unselected
        val activeColor = ContextCompat.getColor(this, R.color.white)
        val inactiveColor = ContextCompat.getColor(this, R.color.black)

        binding.txtAnnually.background = ContextCompat.getDrawable(this, if (isAnnual) activeBg else inactiveBg)
        binding.txtAnnually.setTextColor(if (isAnnual) activeColor else inactiveColor)
        binding.txtMonthly.background = ContextCompat.getDrawable(this, if (isAnnual) inactiveBg else activeBg)
        binding.txtMonthly.setTextColor(if (isAnnual) inactiveColor else activeColor)

        binding.txtYearlySave.isVisible = isAnnual
        binding.txtYearlyPriceMonthly.isVisible = isAnnual && binding.txtYearlyPriceMonthly.text.toString().isNotEmpty()
        bindSelectedOfferPresentation()
    }

    private fun selectedProductType(): PZ_SUBSCRIPTION_TYPE {
        return if (isSelectedAnnual) PZ_SUBSCRIPTION_TYPE.PRO_YEARLY else PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY
    }

    /**
     * Binds the trial days pill, the CTA label and the subscription description for the selected
     * plan, all from the helper's presentation values.
     */
    private fun bindSelectedOfferPresentation() {
        val type = selectedProductType()
        val trialDays = InAppPurchaseHelper.freeTrialDaysForPresentation(type)
        // Zero trial days means no trial: the pill is hidden and the label falls back to the plain
        // subscribe text.
        val hasTrial = trialDays > 0
        val ready = InAppPurchaseHelper.isProductReady(type)

        // The button stays disabled until the helper reports the selected product ready.
        binding.btnStartTrial.isEnabled = ready
        binding.viewFreeTrialDays.isVisible = hasTrial
        if (hasTrial) {
            binding.txtFreeTrialDays.text = getString(R.string.settings_free_trial_format, trialDays)
        }

        // The not-ready case is checked first, so a plan with 7 trial days that is not ready still
        // shows the unavailable text.
        binding.txtStartTrialLabel.text = when {
            !ready -> getString(R.string.android_pro_plans_unavailable)
            hasTrial -> getString(
                R.string.pro_start_free_trial,
                InAppPurchaseHelper.freeTrialDurationLabelForPresentation(this, type),
            )
            else -> getString(R.string.pro_subscribe)
        }

        binding.txtSubscriptionDesc.text = if (hasTrial) {
            // The trial description is HTML filled with the day count, so it is parsed instead of
            // being set as plain text.
            HtmlCompat.fromHtml(
                getString(R.string.android_pro_subscription_desc_with_free_trial_days, trialDays),
                HtmlCompat.FROM_HTML_MODE_LEGACY,
            )
        } else {
            getText(R.string.pro_subscription_desc)
        }
        // Set after both branches, so links in either description respond to taps.
        binding.txtSubscriptionDesc.movementMethod = LinkMovementMethod.getInstance()
        binding.txtSubscriptionDesc.removeLinksUnderline()
    }
}
