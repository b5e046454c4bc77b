/*
 * An upgrade screen that lets the user choose a yearly or monthly pro subscription, shows its
 * prices and any free trial, and starts a purchase or restore through InAppPurchaseHelper.
 * onCreate inflates the binding, initialises subscriptions, wires the view and then shows an
 * optional cutout preview whose file path arrives in the intent. isSelectedAnnual holds the chosen
 * plan and decides both the button's state and the product bought. The screen closes with
 * RESULT_OK once PZAppData reports a pro user: on resume, on a ProUpdateEvent, or after a
 * successful purchase callback. Price events rebind the labels and the button.
 */
package com.vellefen.shared.design.activities

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityProUpgradeCutoutBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.utils.InAppPurchaseHelper
import com.vellefen.shared.design.utils.PZ_SUBSCRIPTION_TYPE
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.ProductPricesUpdatedEvent
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class ProUpgradeCutoutActivity : Hilt_ProUpgradeCutoutActivity() {

    /**
     * Set in onCreate before initView runs; every other method reads it.
     */
    private lateinit var binding: ActivityProUpgradeCutoutBinding

    /**
     * Starts as yearly to match the first updatePlan call in initView, and only updatePlan changes
     * it.
     */
    private var isSelectedAnnual = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProUpgradeCutoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        InAppPurchaseHelper.checkSubscriptionsInit()
        initView()
        showPreviewIfAvailable()
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so the screen closes if the user became pro while it was in the
        // background.
        finishIfPurchased()
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so the poster is not blocked and
     * view changes here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        finishIfPurchased()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProductPricesUpdated(event: ProductPricesUpdatedEvent) {
        // The button is rebuilt too, because its enabled state and label depend on product data as
        // well as the price labels.
        bindPrices()
        bindSelectedOfferPresentation()
    }

    private fun finishIfPurchased() {
        if (PZAppData.isPROUser()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initView() {
        binding.tvAppName.text = PZAppData.getAppName()
        bindPrices()
        // Sets the radio buttons, trial row and button for the default yearly plan.
        updatePlan(isYearly = true)

        binding.yearlyButton.setOnClickListener { updatePlan(isYearly = true) }
        binding.monthlyButton.setOnClickListener { updatePlan(isYearly = false) }
        binding.imgClose.setOnClickListener { finish() }
        binding.btnStartTrial.setOnClickListener {
            val productType =
                if (isSelectedAnnual)
                    PZ_SUBSCRIPTION_TYPE.PRO_YEARLY
                else
                    PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY
            // Only a successful callback closes the screen; a failure or cancel leaves it open so
            // the user can retry.
            InAppPurchaseHelper.subscribeProduct(productType, this) { success ->
                if (success) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        binding.txtTermsOfUse.setOnClickListener { openURL(PZAppData.getTermsOfUseURL()) }
        binding.txtPrivacyPolicy.setOnClickListener { openURL(PZAppData.getPrivacyPolicyURL()) }
        binding.tvtRestorePurchase.setOnClickListener {
            showToastMessage(getString(R.string.android_pro_restoring_purchases))
            InAppPurchaseHelper.restorePurchases()
        }
    }

    private fun bindPrices() {
        binding.txt1.text = InAppPurchaseHelper.getProPrice(this@ProUpgradeCutoutActivity, true)
        binding.txt2.text = InAppPurchaseHelper.getProSavePrice(this@ProUpgradeCutoutActivity)
        // Hides the savings line when the helper returns empty text.
        binding.txt2.visibility = if (binding.txt2.text.isNotEmpty()) View.VISIBLE else View.GONE
        binding.txt12.text = InAppPurchaseHelper.getProPrice(this@ProUpgradeCutoutActivity, false)
        val saveAmount = InAppPurchaseHelper.getProYearlySaveAmount()
        // A null amount hides the badge, and its text is only set when an amount exists.
        binding.txtSaveBadge.visibility = if (saveAmount == null) View.GONE else View.VISIBLE
        if (saveAmount != null) {
            binding.txtSaveBadge.text = getString(R.string.pro_best_value_save, saveAmount)
        }
    }

    private fun updatePlan(isYearly: Boolean) {
        isSelectedAnnual = isYearly
        binding.radioButton1.isChecked = isYearly
        binding.radioButton2.isChecked = !isYearly
        bindSelectedOfferPresentation()
    }

    private fun selectedProductType(): PZ_SUBSCRIPTION_TYPE =
        if (isSelectedAnnual) PZ_SUBSCRIPTION_TYPE.PRO_YEARLY else PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY

    private fun bindSelectedOfferPresentation() {
        val trialDays = InAppPurchaseHelper.freeTrialDaysForPresentation(selectedProductType())
        // Zero or negative trial days count as having no trial.
        val hasFreeTrial = trialDays > 0
        val productReady = InAppPurchaseHelper.isProductReady(selectedProductType())

        binding.btnStartTrial.isEnabled = productReady
        binding.viewFreeTrialDays.visibility = if (hasFreeTrial) View.VISIBLE else View.GONE
        if (hasFreeTrial) {
            binding.txtTrialMessage.text = getString(R.string.settings_free_trial_format, trialDays)
        }
        // Unavailability is tested first, so a disabled button never offers a trial: yearly ready
        // with 7 trial days gives the start-trial label, while a monthly plan that is not ready
        // gives the unavailable label whatever its trial.
        binding.btnStartTrial.text = when {
            !productReady -> getString(R.string.android_pro_plans_unavailable)
            hasFreeTrial -> getString(
                R.string.pro_start_free_trial,
                InAppPurchaseHelper.freeTrialDurationLabelForPresentation(
                    this,
                    selectedProductType()
                ),
            )
            else -> getString(R.string.pro_subscribe)
        }
    }

    private fun showPreviewIfAvailable() {
        // A missing extra, a missing file or a bitmap that will not decode each returns early and
        // leaves the sample image showing.
        val previewPath = intent.getStringExtra(EXTRA_PREVIEW_PATH) ?: return
        val imageFile = File(previewPath)
        if (!imageFile.exists()) return

        val previewBitmap = BitmapFactory.decodeFile(previewPath) ?: return
        binding.imgSampleAutomatic.visibility = View.GONE
        binding.imgCutoutPreview.visibility = View.VISIBLE
        binding.imgCutoutPreview.setImageBitmap(previewBitmap)
        binding.tvPreviewQualityNote.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Intent extra key for the preview file path that showPreviewIfAvailable reads.
         */
        const val EXTRA_PREVIEW_PATH = "cutout_preview_path"
    }
}
