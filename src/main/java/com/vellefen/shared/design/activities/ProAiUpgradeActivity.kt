/*
 * Shows a paywall where the user picks a Pro or AI Pro plan, billed monthly or annually, and buys
 * it through InAppPurchaseHelper. Three flags hold the state: which plan is selected, which
 * billing period is selected, and whether the user already has Pro and is only upgrading to AI
 * Pro. Any change runs through updateProductPrice, then bindPrices, then updateMembership. That
 * chain redraws the toggles, the prices, the badge and the purchase button, so the views always
 * match the flags. The screen finishes with RESULT_OK once the matching entitlement is present,
 * whether it is seen on resume, on a ProUpdateEvent, or after a successful purchase.
 */
package com.vellefen.shared.design.activities

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityProAiUpgradeBinding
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
class ProAiUpgradeActivity : Hilt_ProAiUpgradeActivity() {
    private lateinit var binding: ActivityProAiUpgradeBinding

    /**
     * Set once in initView from PZAppData.isOnlyProUser(). It decides whether finishIfPurchased
     * checks AI Pro or Pro, hides the Pro option, and picks the upgrade wording.
     */
    private var isOnlyAiUpgrade: Boolean = false
    private var isSelectedAnnual: Boolean = false
    private var isSelectedAiPro: Boolean = false

    /**
     * Daily AI image counts shown on the two plan cards. The "%,d" format groups digits by locale,
     * so 1000 displays as "1,000" and 25 as "25".
     */
    private val kProAiImageLimit: Int = 25
    private val kAiProAiImageLimit: Int = 1000

    companion object {
        /**
         * Optional intent extra (Boolean). When true, the screen opens with "AI Pro" selected.
         * Users who only have Pro (`isOnlyProUser`) always start with AI Pro selected.
         */
        const val EXTRA_INITIALLY_SELECT_AI_PRO = "initiallySelectAiPro"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProAiUpgradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Called before initView because initView immediately reads prices and product readiness
        // from InAppPurchaseHelper.
        InAppPurchaseHelper.checkSubscriptionsInit()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a purchase finished while this screen was in the background
        // still closes it.
        finishIfPurchased()
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread after the current main-thread work, so
     * touching views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        finishIfPurchased()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProductPricesUpdated(event: ProductPricesUpdatedEvent) {
        bindPrices()
    }

    private fun finishIfPurchased() {
        // A user upgrading from Pro already passes isPROUser(), so for that case only AI Pro
        // counts as the purchase that closes the screen.
        val purchased = if (isOnlyAiUpgrade) PZAppData.isAiProUser() else PZAppData.isPROUser()
        if (purchased) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun initView() {
        PZBaseApplication.getInstance()?.let { app ->
            binding.igvHeader.setImageResource(app.aiProHeaderImageResId)
        }

        isOnlyAiUpgrade = PZAppData.isOnlyProUser()

        if (isOnlyAiUpgrade) {
            binding.txtUpgradeTitle.setText(R.string.upgrade_to_ai_pro)
            // Only-Pro users see the 1000-image AI Pro limit and proration text instead of the
            // generic plan bullets.
            binding.txtProItem1.text = getString(R.string.ai_pro_images_per_day, String.format("%,d", kAiProAiImageLimit))
            binding.txtProItem2.setText(R.string.current_subscription_prorated)
            binding.viewPro.visibility = View.GONE
            binding.txtSelectedPrice.visibility = View.GONE
            // bindSelectedOfferPresentation, which runs later in initView through
            // updateProductPrice, sets this title again from the product state.
            binding.btnPurchaseTitle.text = getString(R.string.pro_upgrade_cta)
            binding.txtUpgradeDescription.visibility = View.VISIBLE
        } else {
            binding.txtUpgradeTitle.setText(R.string.upgrade_to_pro)
            binding.txtProItem1.setText(R.string.ai_pro_item_1)
            binding.txtProItem2.setText(R.string.ai_pro_item_2)
            binding.viewPro.visibility = View.VISIBLE
            binding.txtSelectedPrice.visibility = View.GONE
            binding.txtUpgradeDescription.visibility = View.GONE
        }

        binding.txtProDailyLimit.text = HtmlCompat.fromHtml(
            getString(R.string.ai_images_per_day_html, String.format("%,d", kProAiImageLimit)),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        binding.txtAiProDailyLimit.text = HtmlCompat.fromHtml(
            getString(R.string.ai_images_per_day_html, String.format("%,d", kAiProAiImageLimit)),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        isSelectedAnnual = true
        // On this first pass isSelectedAiPro is still false, so the offer is first drawn for Pro.
        // The next line then applies the real selection.
        updateProductPrice(true)

        // Only-Pro users always start on AI Pro. Otherwise the intent extra decides, defaulting to
        // Pro.
        updateMembership(isAiPro = isOnlyAiUpgrade || intent.getBooleanExtra(EXTRA_INITIALLY_SELECT_AI_PRO, false))

        binding.imgClose.setOnClickListener { finish() }
        binding.txtMonthly.setOnClickListener { updateProductPrice(false) }
        binding.txtAnnually.setOnClickListener { updateProductPrice(true) }
        // viewPro is hidden for only-Pro users, so they cannot switch back to Pro.
        binding.viewPro.setOnClickListener { updateMembership(false) }
        binding.viewAiPro.setOnClickListener { updateMembership(true) }
        binding.btnPurchase.setOnClickListener { onBuy() }
        // The toast appears right away. The restore call reports nothing back here.
        binding.txtRestorePurchase.setOnClickListener {
            val message = getString(R.string.android_pro_restoring_purchases)
            showToastMessage(message)
            InAppPurchaseHelper.restorePurchases()
        }
        binding.txtTermsOfUse.setOnClickListener { openURL(PZAppData.termsOfUseURL) }
        binding.txtPrivacyPolicy.setOnClickListener { openURL(PZAppData.privacyPolicyURL) }
    }

    private fun updateProductPrice(isAnnual: Boolean) {
        isSelectedAnnual = isAnnual

        val selectedDrawable = R.drawable.bg_paywall_toggle_selected
        val unselectedDrawable = R.drawable.bg_paywall_toggle_unselected
        val whiteColor = ContextCompat.getColor(this, R.color.white)
        val blackColor = ContextCompat.getColor(this, R.color.black)

        // The two toggles are always drawn in opposite states, with white text on the selected one
        // and black on the other.
        binding.txtAnnually.background = ContextCompat.getDrawable(
            this, if (isAnnual) selectedDrawable else unselectedDrawable
        )
        binding.txtAnnually.setTextColor(if (isAnnual) whiteColor else blackColor)
        binding.txtMonthly.background = ContextCompat.getDrawable(
            this, if (isAnnual) unselectedDrawable else selectedDrawable
        )
        binding.txtMonthly.setTextColor(if (isAnnual) blackColor else whiteColor)
        // Rebinding prices here also refreshes the selected plan's price, the badge and the trial
        // and button state for the new period.
        bindPrices()
    }

    private fun bindPrices() {
        if (isSelectedAnnual) {
            binding.txtProSavePrice.visibility = View.VISIBLE
            binding.txtAiProSavePrice.visibility = View.VISIBLE
            binding.txtProSavePrice.text = InAppPurchaseHelper.getProSavePrice(this)
            binding.txtAiProSavePrice.text = InAppPurchaseHelper.getAiProSavePrice(this)
            // After the savings text is fetched, each label stays visible only if the helper
            // returned non-empty text. With monthly billing both labels are always hidden.
            binding.txtProSavePrice.visibility = if (binding.txtProSavePrice.text.isNotEmpty()) View.VISIBLE else View.GONE
            binding.txtAiProSavePrice.visibility = if (binding.txtAiProSavePrice.text.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            binding.txtProSavePrice.visibility = View.GONE
            binding.txtAiProSavePrice.visibility = View.GONE
        }
        binding.txtProPrice.text = InAppPurchaseHelper.getProPrice(this, isSelectedAnnual)
        binding.txtAiProPrice.text = InAppPurchaseHelper.getAiProPrice(this, isSelectedAnnual)
        // Runs again with the current selection so txtSelectedPrice and the offer presentation
        // pick up the prices just bound.
        updateMembership(isSelectedAiPro)
    }

    private fun updateMembership(isAiPro: Boolean) {
        isSelectedAiPro = isAiPro
        binding.viewPro.setBackgroundResource(
            if (isAiPro) R.drawable.bg_paywall_option_unselected else R.drawable.bg_paywall_option_selected
        )
        binding.viewAiPro.setBackgroundResource(
            if (isAiPro) R.drawable.bg_paywall_option_selected else R.drawable.bg_paywall_option_unselected
        )
        binding.igvCheckboxPro.isSelected = !isAiPro
        binding.igvCheckboxAiPro.isSelected = isAiPro
        // Copies from the price views, so it is only correct after bindPrices has filled them.
        binding.txtSelectedPrice.setText(if (isAiPro) binding.txtAiProPrice.text else binding.txtProPrice.text)
        updateMostPopularBadge()
        bindSelectedOfferPresentation()
    }

    private fun updateMostPopularBadge() {
        // Example: annual with Pro selected on a normal user shows the badge. Choosing AI Pro,
        // choosing monthly, or being an only-Pro user hides it.
        binding.txtProBadge.visibility = if (isSelectedAnnual && !isSelectedAiPro && !isOnlyAiUpgrade) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun selectedProductType(): PZ_SUBSCRIPTION_TYPE {
        // Annual takes precedence in the order of checks. Annual with AI Pro gives AI_PRO_YEARLY,
        // and monthly with Pro falls through to PRO_MONTHLY.
        return when {
            isSelectedAnnual && isSelectedAiPro -> PZ_SUBSCRIPTION_TYPE.AI_PRO_YEARLY
            isSelectedAnnual -> PZ_SUBSCRIPTION_TYPE.PRO_YEARLY
            isSelectedAiPro -> PZ_SUBSCRIPTION_TYPE.AI_PRO_MONTHLY
            else -> PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY
        }
    }

    private fun bindSelectedOfferPresentation() {
        val type = selectedProductType()
        val freeTrialDays = InAppPurchaseHelper.freeTrialDaysForPresentation(type)
        val hasFreeTrial = freeTrialDays > 0
        val productReady = InAppPurchaseHelper.isProductReady(type)

        // The purchase button stays disabled until the selected product reports ready, and
        // re-enables when a later price event rebinds.
        binding.btnPurchase.isEnabled = productReady
        // With 7 trial days the trial row appears with the formatted 7. With 0 days the row is
        // hidden and its old text is left as is.
        binding.viewFreeTrialDays.visibility = if (hasFreeTrial) View.VISIBLE else View.GONE
        if (hasFreeTrial) {
            binding.txtFreeTrialDays.text = getString(R.string.settings_free_trial_format, freeTrialDays)
        }
        // Title priority runs from top to bottom: unavailable, then free trial, then the upgrade
        // wording for only-Pro users, then subscribe.
        binding.btnPurchaseTitle.text = when {
            !productReady -> getString(R.string.android_pro_plans_unavailable)
            hasFreeTrial -> getString(
                R.string.pro_start_free_trial,
                InAppPurchaseHelper.freeTrialDurationLabelForPresentation(this, type)
            )
            isOnlyAiUpgrade -> getString(R.string.pro_upgrade_cta)
            else -> getString(R.string.pro_subscribe)
        }
        binding.txtSubscriptionDesc.text = if (hasFreeTrial) {
            HtmlCompat.fromHtml(
                getString(R.string.android_pro_subscription_desc_with_free_trial_days, freeTrialDays),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else {
            getText(R.string.pro_subscription_desc)
        }
        // Without a LinkMovementMethod, links in the HTML description would not respond to taps.
        binding.txtSubscriptionDesc.movementMethod = LinkMovementMethod.getInstance()
        binding.txtSubscriptionDesc.removeLinksUnderline()
    }

    private fun onBuy() {
        val type = selectedProductType()
        // The screen closes only when the helper reports success. On failure or cancel it stays
        // open with the selection unchanged.
        InAppPurchaseHelper.subscribeProduct(type, this) { success ->
            if (success) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
