/*
 * Wraps the Play Billing client for subscription products: it holds the configured product IDs and
 * fallback prices, caches product details, launches purchase flows, and turns purchase snapshots
 * and purchase updates into Pro and AI Pro entitlements. setSubscriptionProducts and
 * setProductPrices must run before initInAppPurchase, which returns early unless the monthly and
 * yearly IDs and positive prices are set, then builds the client and queues a purchase snapshot
 * and a product details refresh. Work requested before billing is ready waits behind
 * establishConnection or the connection listener, and failed work is retried on the main looper
 * under three bounded retry budgets. An in-flight purchase is tracked by pendingProductId, a
 * generation from the snapshot coordinator and the caller's completion, which
 * completePurchaseRequest clears together before invoking that completion.
 */
package com.vellefen.shared.design.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.text.HtmlCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.session.PlayProEntitlementState
import com.vellefen.shared.session.resolvePlayProEntitlements
import java.lang.ref.WeakReference
import java.util.Currency
import kotlin.math.floor
import org.greenrobot.eventbus.EventBus

object InAppPurchaseHelper {

    /**
     * Held weakly so the singleton does not keep an Activity alive; it is read only by
     * showToastMessage.
     */
    private var weakContext: WeakReference<Context>? = null
    /**
     * Null until initInAppPurchase builds a client; each billing call here returns, fails or
     * schedules a retry when it is null.
     */
    private var mBillingClient: BillingClient? = null
    /**
     * The completion, pendingProductId and pendingPurchaseRequestGeneration are set together in
     * subscribeProduct and cleared together in completePurchaseRequest, so a late callback from an
     * older request cannot complete a newer one with a different generation.
     */
    private var mOnCompletePurchase : ((Boolean) -> Unit)? = null
    private var pendingProductId: String? = null
    private var pendingPurchaseRequestGeneration: Long? = null
    /**
     * Divisor that turns Play Billing micros into currency units, for example 4_990_000 /
     * 1_000_000 = 4.99.
     */
    private val kMacroUnit = 1_000_000.0
    /**
     * Hands out QueryTokens for purchase snapshot queries; each token started here is passed back
     * through finishQuery or queryLaunchFailed.
     */
    private val snapshotSyncCoordinator = SubscriptionSnapshotSyncCoordinator()
    /**
     * Filled only by successful product details queries and cleared by setSubscriptionProducts;
     * prices, trial days and product readiness are all read from it.
     */
    private val productDetailsById = mutableMapOf<String, ProductDetails>()
    /**
     * Separate budgets keep connection, snapshot and product details failures from using up each
     * other's retries; each is given delays of 1000 and 3000 ms, and a null delay means no further
     * retry is posted.
     */
    private val connectionRetryPolicy = BoundedBillingRetryPolicy(listOf(1000L, 3000L))
    private val snapshotRetryPolicy = BoundedBillingRetryPolicy(listOf(1000L, 3000L))
    private val productDetailsRetryPolicy = BoundedBillingRetryPolicy(listOf(1000L, 3000L))
    /**
     * Created lazily on the main looper, so every retry runnable runs on the main thread.
     */
    private val retryHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Non-null while a connection retry is posted; it also stops a second one from being posted.
     */
    private var connectionRetryRunnable: Runnable? = null
    private var snapshotRetryRunnable: Runnable? = null
    /**
     * Accumulates across scheduleSnapshotRetry calls, so a single coalesced retry still asks for
     * pending purchase recovery if any caller did.
     */
    private var snapshotRetryAllowsPendingRecovery = false
    private var productDetailsRetryRunnable: Runnable? = null
    /**
     * Queued means a details refresh is wanted; in-flight means a query is outstanding. Together
     * they keep at most one product details query running.
     */
    private var productDetailsRefreshQueued = false
    private var productDetailsQueryInFlight = false

    /**
     * An empty ID means the product is not configured; subscriptionProductId and
     * configuredProductIds skip empty IDs.
     */
    var productIdMonthly = ""
        private set
    var productIdYearly = ""
        private set
    var productIdAiProMonthly = ""
        private set
    var productIdAiProYearly = ""
        private set
    /**
     * Fallback prices from setProductPrices, later replaced by amounts read from product details
     * in updateProductPresentationFromCache.
     */
    var priceMonthly = 0.0
        private set
    var priceYearly = 0.0
        private set
    /**
     * Yearly price per month truncated to cents, and the amount saved against twelve monthly
     * payments; both are recomputed by setProductPrices.
     */
    private var priceYearly_Month = 0.0
    private var priceYearly_Save = 0.0
    var savePercentYearly = ""
        private set
    var priceAiProMonthly = 0.0
        private set
    var priceAiProYearly = 0.0
        private set
    private var priceAiProYearly_Month = 0.0
    private var priceAiProYearly_Save = 0.0
    var savePercentAiProYearly = ""
        private set

    /**
     * Reflects the selected offer of the yearly Pro product after each details update;
     * setSubscriptionProducts resets both to no trial.
     */
    var hasFreeTrial = false
        private set
    var freeTrialDays = 0
        private set
    /**
     * Stays "$" until a monthly price phase supplies a currency code through priceAmount.
     */
    var currencySymbol = "$"
        private set

    /**
     * Public and assignable so callers can supply a different client; the default enables pending
     * one-time purchases and automatic service reconnection.
     */
    var billingClientFactory: (Context, PurchasesUpdatedListener) -> BillingClient = { context, listener ->
        BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .enableAutoServiceReconnection()
            .build()
    }
    
    /**
     * Creates the billing client and starts loading purchases and product details; the listener
     * routes purchase results into handlePurchaseUpdate or completePurchaseRequest.
     */
    fun initInAppPurchase(context: Context) {

        // Without configured IDs and positive prices no client is created, so every later billing
        // call sees a null client.
        if (productIdYearly.isEmpty()) return
        if (productIdMonthly.isEmpty()) return
        if (priceYearly <= 0.0 || priceMonthly <= 0.0) return
        
        weakContext = WeakReference(context)
        try {

            // OK with a purchase list goes to handlePurchaseUpdate; every other outcome, including
            // OK with a null list, fails any pending request, and with nothing pending
            // completePurchaseRequest invokes nothing.
            mBillingClient = billingClientFactory(context, PurchasesUpdatedListener { billingResult, purchases ->

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && 
                        purchases != null) {
                        handlePurchaseUpdate(purchases)
                    }else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.e("verifyPurchase", "Purchase cancelled by User")
                        completePurchaseRequest(false)
                    } else {
                        completePurchaseRequest(false)
                    }
                })

            // Both requests are made before any connection exists; the first one reaches
            // establishConnection and the second finds the connection already in flight.
            requestPurchaseSnapshot(true)
            requestProductDetailsRefresh(true)
        } catch (e: Exception) {
            // A failure while building the client is only logged.
            Log.e("initInAppPurchase", e.toString())
        }
    }

    /**
     * Replaces the four product IDs; it does not query details itself, so a refresh must be
     * requested afterwards for prices and readiness to return.
     */
    fun setSubscriptionProducts(
        productMonthly: String,
        productYearly: String,
        productAiProMonthly: String = "",
        productAiProYearly: String = ""
    ) {
        productIdMonthly = productMonthly
        productIdYearly = productYearly
        productIdAiProMonthly = productAiProMonthly
        productIdAiProYearly = productAiProYearly
        // New configured product IDs invalidate any details from a previous configuration.
        productDetailsById.clear()
        hasFreeTrial = false
        freeTrialDays = 0
        productDetailsRetryPolicy.reset()
    }

    /**
     * Each pair is replaced only when at least one of its prices is positive. For monthly 9.99 and
     * yearly 59.99: per month floor(499.916)/100 = 4.99, saving 119.88 - 59.99 = 59.89, percent
     * 59.89*100/119.88 = 49.96, formatted "50%".
     */
    fun setProductPrices(nPriceMonthly: Double, nPriceYearly: Double, nPriceAiProMonthly: Double = 0.0, nPriceAiProYearly: Double = 0.0) {
        if (nPriceYearly > 0.0 || nPriceMonthly > 0.0) {
            priceMonthly = nPriceMonthly
            priceYearly = nPriceYearly
            priceYearly_Month = floor((nPriceYearly / 12) * 100) / 100
            priceYearly_Save = (nPriceMonthly * 12) - nPriceYearly
            // "%.0f" rounds to a whole number and uses the default locale.
            savePercentYearly = "%.0f".format(priceYearly_Save * 100 / (nPriceMonthly * 12)) + "%"
        }
        
        // Same derivation as above for the AI Pro pair, applied independently of the Pro pair.
        if (nPriceAiProYearly > 0.0 || nPriceAiProMonthly > 0.0) {
            priceAiProMonthly = nPriceAiProMonthly
            priceAiProYearly = nPriceAiProYearly
            priceAiProYearly_Month = floor((nPriceAiProYearly / 12) * 100) / 100
            priceAiProYearly_Save = (nPriceAiProMonthly * 12) - nPriceAiProYearly
            savePercentAiProYearly = "%.0f".format(priceAiProYearly_Save * 100 / (nPriceAiProMonthly * 12)) + "%"
        }
    }

    // Returns the trial note (empty when the selected offer has no trial) plus the billing price,
    // bolded, followed by the localized period suffix. Until the product details provide a price
    // phase for the period, the unavailable message is returned instead.
    fun getProPrice(context: Context, isYearly: Boolean): Spanned {
        return confirmedPrice(context, if (isYearly) PZ_SUBSCRIPTION_TYPE.PRO_YEARLY else PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY, isYearly)
    }

    /**
     * Same as getProPrice, using the AI Pro monthly or yearly product.
     */
    fun getAiProPrice(context: Context, isYearly: Boolean): Spanned {
        return confirmedPrice(context, if (isYearly) PZ_SUBSCRIPTION_TYPE.AI_PRO_YEARLY else PZ_SUBSCRIPTION_TYPE.AI_PRO_MONTHLY, isYearly)
    }

    /**
     * Returns the unavailable message when the product is unconfigured, its details are not
     * cached, or its selected offer has no positive-price phase for the period.
     */
    private fun confirmedPrice(context: Context, type: PZ_SUBSCRIPTION_TYPE, isYearly: Boolean): Spanned {
        val productId = subscriptionProductId(type)
        val details = productId?.let { productDetailsById[it] }
        if (details == null) {
            return HtmlCompat.fromHtml(context.getString(R.string.android_pro_price_unavailable), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        // ISO 8601 periods as reported in pricing phases: one year or one month.
        val billingPeriod = if (isYearly) "P1Y" else "P1M"
        val phase = pricePhase(details, billingPeriod)
        if (phase == null) {
            return HtmlCompat.fromHtml(context.getString(R.string.android_pro_price_unavailable), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        val periodSuffix = context.getString(
            if (isYearly) R.string.pro_per_year_suffix else R.string.pro_per_month_suffix
        )
        // Only the price and suffix are HTML-escaped; the trial prefix is inserted unescaped ahead
        // of the bold price.
        val priceWithPeriod = TextUtils.htmlEncode(phase.formattedPrice + periodSuffix)
        val prefix = trialPrefix(context, type)
        return HtmlCompat.fromHtml("$prefix<b>$priceWithPeriod</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Builds the trial note by formatting the day count into the days string and that into the
     * "free trial then" string; zero or fewer days gives an empty prefix.
     */
    private fun trialPrefix(context: Context, type: PZ_SUBSCRIPTION_TYPE): String {
        val days = freeTrialDaysForPresentation(type)
        if (days <= 0) return ""
        return context.getString(
            R.string.pro_free_trial_then,
            context.getString(R.string.android_pro_free_trial_days_format, days)
        )
    }

    /**
     * Formats the day count even when it is 0, so callers check hasFreeTrialFor first if they need
     * to hide it.
     */
    fun freeTrialDurationLabel(context: Context, type: PZ_SUBSCRIPTION_TYPE): String {
        return context.getString(R.string.android_pro_free_trial_days_format, freeTrialDaysFor(type))
    }

    fun hasFreeTrialFor(type: PZ_SUBSCRIPTION_TYPE): Boolean {
        return freeTrialDaysFor(type) > 0
    }

    /**
     * Gives 0 for an unconfigured type or uncached details; otherwise the trial days of the offer
     * chosen by SubscriptionOfferSelectionPolicy.
     */
    fun freeTrialDaysFor(type: PZ_SUBSCRIPTION_TYPE): Int {
        val productId = subscriptionProductId(type) ?: return 0
        val details = productDetailsById[productId] ?: return 0
        return selectedOfferTrialDays(details)
    }

    /**
     * Returns the same value as freeTrialDaysFor.
     */
    fun freeTrialDaysForPresentation(type: PZ_SUBSCRIPTION_TYPE): Int {
        return freeTrialDaysFor(type)
    }

    /**
     * Ready means details are cached, the selected offer is purchasable by the policy, and it has
     * a positive-price phase for the period; the two yearly types use P1Y and every other type
     * uses P1M.
     */
    fun isProductReady(type: PZ_SUBSCRIPTION_TYPE): Boolean {
        val productId = subscriptionProductId(type) ?: return false
        val details = productDetailsById[productId] ?: return false
        val billingPeriod = if (type == PZ_SUBSCRIPTION_TYPE.PRO_YEARLY || type == PZ_SUBSCRIPTION_TYPE.AI_PRO_YEARLY) "P1Y" else "P1M"
        return SubscriptionOfferSelectionPolicy.isPurchasable(selectedOfferSpec(details)) &&
            pricePhase(details, billingPeriod) != null
    }

    fun freeTrialDurationLabelForPresentation(context: Context, type: PZ_SUBSCRIPTION_TYPE): String {
        return context.getString(R.string.android_pro_free_trial_days_format, freeTrialDaysForPresentation(type))
    }

    /**
     * Empty unless both Pro products are ready and yearly saves money; otherwise it joins the
     * per-month yearly price, e.g. "$4.99", with the short suffix and the saving percent.
     */
    fun getProSavePrice(context: Context): String {
        if (!isProductReady(PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY) ||
            !isProductReady(PZ_SUBSCRIPTION_TYPE.PRO_YEARLY) ||
            priceYearly_Save <= 0.0
        ) {
            return ""
        }

        // The symbol comes from monthly Pro details when they were cached, and the amounts from
        // the latest setProductPrices call.
        return "${currencySymbol}${"%.2f".format(priceYearly_Month)}${context.getString(R.string.pro_per_month_short_suffix)} - ${context.getString(R.string.pro_save_vs_monthly, savePercentYearly)}"
    }

    fun getAiProSavePrice(context: Context): String {
        if (!isProductReady(PZ_SUBSCRIPTION_TYPE.AI_PRO_MONTHLY) ||
            !isProductReady(PZ_SUBSCRIPTION_TYPE.AI_PRO_YEARLY) ||
            priceAiProYearly_Save <= 0.0
        ) {
            return ""
        }

        return "${currencySymbol}${"%.2f".format(priceAiProYearly_Month)}${context.getString(R.string.pro_per_month_short_suffix)} - ${context.getString(R.string.pro_save_vs_monthly, savePercentAiProYearly)}"
    }

    /**
     * Null under the same conditions that make getProSavePrice empty; otherwise the yearly saving
     * to two decimals, e.g. "$59.89".
     */
    fun getProYearlySaveAmount(): String? {
        if (!isProductReady(PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY) ||
            !isProductReady(PZ_SUBSCRIPTION_TYPE.PRO_YEARLY) ||
            priceYearly_Save <= 0.0
        ) {
            return null
        }
        return "${currencySymbol}${"%.2f".format(priceYearly_Save)}"
    }
    
    // MARK: - Subscribe Product
    
    fun subscribeProduct(type: PZ_SUBSCRIPTION_TYPE, activity: Activity, completion: (Boolean) -> Unit) {
        // Any earlier pending request is failed first; deferSnapshot stops that completion from
        // starting a snapshot query or a connection attempt.
        completePurchaseRequest(false, deferSnapshot = true)
        
        val productId = subscriptionProductId(type)
        val details = productId?.let { productDetailsById[it] }
        // With no usable product, the caller is told false at once and no pending state is
        // recorded, while a details refresh and a snapshot are requested for a later attempt.
        if (details == null || !isProductReady(type)) {
            showToastMessage(R.string.android_pro_toast_products_unavailable)
            requestProductDetailsRefresh(true)
            requestPurchaseSnapshot(false)
            completion(false)
            return
        }
        
        // Pending state is recorded before the flow launches so that purchase callbacks arriving
        // during or after the launch find this request.
        resetSnapshotRetryBudget()
        pendingPurchaseRequestGeneration = snapshotSyncCoordinator.beginPurchase()
        mOnCompletePurchase = completion
        pendingProductId = details.productId
        launchPurchaseFlow(details, activity)
    }
    
    // MARK: - Check Subscriptions Status
    
    fun checkSubscriptionsInit() {
        // Only refreshes product details; no purchase snapshot is started here.
        requestProductDetailsRefresh(true)
    }
    
    // MARK: - Restore Purchases
    
    fun restorePurchases() {
        // Recovery lets the snapshot complete a pending purchase whose result was not delivered
        // through the purchase listener.
        requestPurchaseSnapshot(true, allowPendingPurchaseRecovery = true)
    }

    // Refreshes purchases and product details when the app returns to the foreground.
    fun refreshPurchasesOnAppForeground() {
        requestPurchaseSnapshot(resetRetryBudget = true, allowPendingPurchaseRecovery = true)
        requestProductDetailsRefresh(resetRetryBudget = true)
    }
    
    // MARK: - Billing Connection
    
    private fun establishConnection() {
        // With no client there is nothing to connect, so queued requests stay waiting.
        val client = mBillingClient ?: return

        if (client.isReady) {
            // A ready client is treated as set up even without a setup callback, and any snapshot
            // or details work waiting for the connection starts now.
            billingSetupCompleted = true
            resetConnectionRetryBudget()
            snapshotSyncCoordinator.connectionAvailable()?.let { startSubscriptionSnapshotQuery(it) }
            startQueuedProductDetailsQueryIfPossible()
            return
        }

        // After a successful setup, or while one is in progress, no second startConnection is
        // made; the disconnect callback clears the flag.
        if (billingSetupCompleted || connectionInFlight) return
        connectionInFlight = true

        try {
            client.startConnection(EstablishConnectionListener())
        } catch (e: Exception) {
            // Clearing the in-flight flag lets the scheduled retry call startConnection again.
            connectionInFlight = false
            Log.e("establishConnection", e.toString())
            scheduleConnectionRetry()
        }
    }

    private fun requestPurchaseSnapshot(
        resetRetryBudget: Boolean = false,
        allowPendingPurchaseRecovery: Boolean = false
    ) {
        // The connection budget is refreshed only while disconnected, so an explicit request gets
        // fresh retries without disturbing a live connection.
        if (resetRetryBudget) {
            resetSnapshotRetryBudget()
            if (!billingSetupCompleted) resetConnectionRetryBudget()
        }
        val ready = canStartBillingRequest()
        // When the coordinator returns no token nothing starts here; waiting snapshot work is
        // picked up through connectionAvailable once setup succeeds.
        val token = if (allowPendingPurchaseRecovery) {
            snapshotSyncCoordinator.requestPendingPurchaseRecoverySnapshot(ready)
        } else {
            snapshotSyncCoordinator.requestSnapshot(ready)
        }
        token?.let { startSubscriptionSnapshotQuery(it) }
        if (!ready) establishConnection()
    }

    private fun canStartBillingRequest(): Boolean {
        // True when the client is ready or the last setup callback succeeded.
        val client = mBillingClient ?: return false
        return client.isReady || billingSetupCompleted
    }

    private fun scheduleConnectionRetry() {
        // At most one connection retry is posted at a time, and none once the policy's delays are
        // used up.
        if (connectionRetryRunnable != null) return
        val delay = connectionRetryPolicy.nextDelayMillis() ?: return
        lateinit var runnable: Runnable
        runnable = Runnable {
            connectionRetryRunnable = null
            establishConnection()
        }
        connectionRetryRunnable = runnable
        // If the handler refuses the post, the field is cleared so a later call can try to post
        // again.
        if (!retryHandler.postDelayed(runnable, delay)) connectionRetryRunnable = null
    }

    private fun resetConnectionRetryBudget() {
        // Cancels any posted retry and restores the full delay list.
        connectionRetryRunnable?.let { retryHandler.removeCallbacks(it) }
        connectionRetryRunnable = null
        connectionRetryPolicy.reset()
    }

    private fun scheduleSnapshotRetry(allowPendingPurchaseRecovery: Boolean = false) {
        // The flag is merged even when a retry is already posted, because the posted runnable
        // reads it only when it runs.
        snapshotRetryAllowsPendingRecovery =
            snapshotRetryAllowsPendingRecovery || allowPendingPurchaseRecovery
        if (snapshotRetryRunnable != null) return
        val delay = snapshotRetryPolicy.nextDelayMillis() ?: return
        lateinit var runnable: Runnable
        runnable = Runnable {
            snapshotRetryRunnable = null
            // The flag is read and cleared together so a merged request is used once.
            val allowRecovery = snapshotRetryAllowsPendingRecovery
            snapshotRetryAllowsPendingRecovery = false
            // The retry does not reset the budget, so repeated failures stop after the policy's
            // delays.
            requestPurchaseSnapshot(allowPendingPurchaseRecovery = allowRecovery)
        }
        snapshotRetryRunnable = runnable
        if (!retryHandler.postDelayed(runnable, delay)) snapshotRetryRunnable = null
    }

    private fun resetSnapshotRetryBudget() {
        snapshotRetryRunnable?.let { retryHandler.removeCallbacks(it) }
        snapshotRetryRunnable = null
        snapshotRetryAllowsPendingRecovery = false
        snapshotRetryPolicy.reset()
    }

    private fun scheduleProductDetailsRetry() {
        // Same single-retry and budget rules as the connection retry.
        if (productDetailsRetryRunnable != null) return
        val delay = productDetailsRetryPolicy.nextDelayMillis() ?: return
        lateinit var runnable: Runnable
        runnable = Runnable {
            productDetailsRetryRunnable = null
            // Calls without a budget reset, so details retries stay bounded.
            requestProductDetailsRefresh()
        }
        productDetailsRetryRunnable = runnable
        if (!retryHandler.postDelayed(runnable, delay)) productDetailsRetryRunnable = null
    }

    private fun resetProductDetailsRetryBudget() {
        productDetailsRetryRunnable?.let { retryHandler.removeCallbacks(it) }
        productDetailsRetryRunnable = null
        productDetailsRetryPolicy.reset()
    }

    private fun startSubscriptionSnapshotQuery(
        token: SubscriptionSnapshotSyncCoordinator.QueryToken
    ) {
        // Without a client the launch is reported as failed, and the coordinator's answer decides
        // whether the retry keeps pending purchase recovery.
        val client = mBillingClient ?: run {
            scheduleSnapshotRetry(
                allowPendingPurchaseRecovery = snapshotSyncCoordinator.queryLaunchFailed(token)
            )
            return
        }
        // Only subscription purchases are queried; one-time products are not part of the snapshot.
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        try {
            client.queryPurchasesAsync(queryParams) { result, purchases ->
                val success = result.responseCode == BillingClient.BillingResponseCode.OK
                // The coordinator decides from the token and outcome whether to apply this
                // snapshot, whether this was the active query, and what follow-up query may start.
                val completion = snapshotSyncCoordinator.finishQuery(
                    token,
                    querySucceeded = success,
                    canStartQuery = canStartBillingRequest()
                )
                if (completion.shouldApplySnapshot) {
                    // An applied snapshot cancels any posted snapshot retry and restores its
                    // budget.
                    resetSnapshotRetryBudget()
                    applySubscriptionSnapshot(
                        purchases,
                        recoveredPendingPurchaseGeneration =
                            completion.recoveredPendingPurchaseGeneration
                    )
                }
                if (success) {
                    // A follow-up query requested while this one ran starts immediately after a
                    // success.
                    completion.nextQuery?.let { startSubscriptionSnapshotQuery(it) }
                } else if (completion.completedActiveQuery) {
                    // After a failed active query the follow-up is marked as failed instead of
                    // started, so its recovery request carries into the retry.
                    val nextQueryFailed = completion.nextQuery?.let {
                        snapshotSyncCoordinator.queryLaunchFailed(it)
                    } ?: false
                    // Only ERROR, SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE and NETWORK_ERROR are
                    // retried; other failures wait for the next explicit request.
                    if (isTransientBillingResponse(result.responseCode)) {
                        scheduleSnapshotRetry(
                            allowPendingPurchaseRecovery =
                                completion.wasPendingPurchaseRecovery || nextQueryFailed
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // A throwing launch is reported to the coordinator before the retry is scheduled,
            // carrying any recovery request forward.
            val pendingPurchaseQueryFailed = snapshotSyncCoordinator.queryLaunchFailed(token)
            Log.e("syncPurchases", e.toString())
            scheduleSnapshotRetry(allowPendingPurchaseRecovery = pendingPurchaseQueryFailed)
        }
    }

    private fun applySubscriptionSnapshot(
        purchases: List<Purchase?>,
        recoveredPendingPurchaseGeneration: Long? = null
    ) {
        // Only PURCHASED items grant entitlements, while the present list also includes pending
        // purchases for the recovery check below.
        val validPurchases = purchases.filterNotNull()
        val activePurchaseProductIds = validPurchases
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .flatMap { it.products }
        val successfulPurchaseProductIds = validPurchases.flatMap { it.products }
        val entitlements = resolvePlayProEntitlements(
            activePurchaseProductIds,
            listOf(productIdMonthly, productIdYearly),
            listOf(productIdAiProMonthly, productIdAiProYearly)
        )
        updateLocalPurchaseEntitlements(entitlements)

        postProUpdateEvent()

        // The snapshot may finish the pending request only when it was a recovery query issued for
        // that same request generation.
        val snapshotProductId = if (pendingProductId != null &&
            recoveredPendingPurchaseGeneration != null &&
            pendingPurchaseRequestGeneration == recoveredPendingPurchaseGeneration) {
            pendingProductId
        } else {
            null
        }
        // Every purchased, unacknowledged item is acknowledged; completion is allowed only when
        // the snapshot belongs to the pending request.
        validPurchases.forEach { verifySubPurchase(it, allowCompletion = snapshotProductId != null) }

        // Classifies the pending product as purchased, still pending or absent in this snapshot.
        val pendingRecoveryState = snapshotProductId?.let {
            classifyPendingPurchaseRecovery(
                expectedProductId = it,
                purchasedProductIds = activePurchaseProductIds,
                presentProductIds = successfulPurchaseProductIds
            )
        }
        // A pending or absent product fails the request, guarded by ID and generation so a newer
        // request stays untouched; any other state leaves completion to verifySubPurchase.
        if ((pendingRecoveryState == PendingPurchaseRecoveryState.PENDING ||
                pendingRecoveryState == PendingPurchaseRecoveryState.ABSENT)) {
            completePurchaseRequest(
                false,
                expectedProductId = snapshotProductId,
                expectedGeneration = recoveredPendingPurchaseGeneration
            )
        }
    }

    private fun handlePurchaseUpdate(purchases: List<Purchase>) {
        // Merges the products purchased in this update into the current entitlements.
        val purchasedProductIds = purchases.filterNotNull()
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .flatMap { it.products }
        updateLocalPurchaseEntitlements(
            mergePlayProEntitlementDelta(
                current = PlayProEntitlementState(
                    playPro = PZAppData.isPurchasedAppPRO,
                    playAiPro = PZAppData.isPurchasedAppAiPRO
                ),
                purchasedProductIds = purchasedProductIds,
                regularProProductIds = listOf(productIdMonthly, productIdYearly),
                aiProProductIds = listOf(productIdAiProMonthly, productIdAiProYearly)
            )
        )
        postProUpdateEvent()

        // A live purchase update cancels posted snapshot retries and restores their budget.
        resetSnapshotRetryBudget()
        // The token is taken before verification but started only at the end, after completion
        // handling.
        val purchaseUpdateToken = snapshotSyncCoordinator.purchaseUpdateReceived(canStartBillingRequest())

        // Each purchase is verified with completion allowed; an unacknowledged purchased item
        // completes later, from the acknowledge callback.
        purchases.forEach { purchase ->
            verifySubPurchase(purchase, allowCompletion = true)
        }

        val purchase = purchases.firstOrNull { item ->
            val pending = pendingProductId
            item != null && pending != null && item.products.contains(pending)
        }

        // Fails the request when the update holds no item for the pending product or that item is
        // not PURCHASED, e.g. a PENDING state yields completion(false).
        if (pendingProductId != null && (purchase == null || purchase.purchaseState != Purchase.PurchaseState.PURCHASED)) {
            completePurchaseRequest(false)
        }
        // A follow-up snapshot confirms the merged entitlements against the full purchase list.
        purchaseUpdateToken?.let { startSubscriptionSnapshotQuery(it) }
    }

    private fun updateLocalPurchaseEntitlements(entitlements: PlayProEntitlementState) {
        // Writes both flags through PZAppData in one call.
        PZAppData.updatePlayProEntitlements(
            playPro = entitlements.playPro,
            playAiPro = entitlements.playAiPro
        )
    }

    private fun verifySubPurchase(purchase: Purchase, allowCompletion: Boolean) {
        // Generation and product ID are captured before the asynchronous acknowledge, so the
        // callback can complete only the request that was pending when it began.
        val purchaseRequestGeneration = pendingPurchaseRequestGeneration
        val completionProductId = pendingProductId
            ?.takeIf {
                allowCompletion &&
                    purchaseRequestGeneration != null &&
                    purchase.products.contains(it)
            }

        // Purchases in any state other than PURCHASED are neither acknowledged nor completed here.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                // With no client the purchase is left unacknowledged and no completion runs.
                val client = mBillingClient ?: return
                client.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                    // The acknowledge result decides success; any non-OK code fails the matching
                    // request.
                    if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                        completionProductId?.let {
                            completePurchaseRequest(
                                true,
                                it,
                                purchaseRequestGeneration,
                                deferSnapshot = false
                            )
                        }
                    }else if (it.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.e("verifyPurchase", "Purchase cancelled by User")
                        completionProductId?.let {
                            completePurchaseRequest(
                                false,
                                it,
                                purchaseRequestGeneration,
                                deferSnapshot = false
                            )
                        }
                    } else {
                        completionProductId?.let {
                            completePurchaseRequest(
                                false,
                                it,
                                purchaseRequestGeneration,
                                deferSnapshot = false
                            )
                        }
                    }
                }
            } else if (completionProductId != null) {
                // Already acknowledged purchases complete the matching request immediately as a
                // success.
                completePurchaseRequest(
                    true,
                    completionProductId,
                    purchaseRequestGeneration,
                    deferSnapshot = false
                )
            }
        }
    }

    
    // MARK: - Helper Functions
    
    private fun subscriptionProductId(type: PZ_SUBSCRIPTION_TYPE): String? {
        // Types outside the four subscription cases map to an empty ID, which becomes null below.
        val productId = when (type) {
            PZ_SUBSCRIPTION_TYPE.PRO_MONTHLY -> productIdMonthly
            PZ_SUBSCRIPTION_TYPE.PRO_YEARLY -> productIdYearly
            PZ_SUBSCRIPTION_TYPE.AI_PRO_MONTHLY -> productIdAiProMonthly
            PZ_SUBSCRIPTION_TYPE.AI_PRO_YEARLY -> productIdAiProYearly
            else -> ""
        }
        return productId.takeIf { it.isNotEmpty() }
    }

    private fun configuredProductIds(): List<String> {
        // distinct keeps an ID configured in two slots from being queried twice.
        return listOf(
            productIdMonthly,
            productIdYearly,
            productIdAiProMonthly,
            productIdAiProYearly
        ).filter { it.isNotEmpty() }.distinct()
    }

    // Queues a product details query that runs once billing is ready, independently of the
    // purchase snapshot.
    private fun requestProductDetailsRefresh(resetRetryBudget: Boolean = false) {
        if (resetRetryBudget) {
            resetProductDetailsRetryBudget()
            if (!billingSetupCompleted) resetConnectionRetryBudget()
        }
        // The queued flag is set before the readiness check so the request survives until a
        // connection is established.
        productDetailsRefreshQueued = true
        if (canStartBillingRequest()) {
            startQueuedProductDetailsQueryIfPossible()
        } else {
            establishConnection()
        }
    }

    private fun startQueuedProductDetailsQueryIfPossible() {
        // A query already in flight picks up this queued request when its callback runs.
        if (!productDetailsRefreshQueued || productDetailsQueryInFlight) return
        if (!canStartBillingRequest()) {
            establishConnection()
            return
        }

        val configuredIds = configuredProductIds()
        // Nothing configured means nothing to fetch, so the queued request is dropped.
        if (configuredIds.isEmpty()) {
            productDetailsRefreshQueued = false
            return
        }

        val products = configuredIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val productQueryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        // With no client the flag stays queued for a later attempt.
        val client = mBillingClient ?: return
        // Flags flip before the asynchronous call so concurrent requests queue instead of starting
        // a second query.
        productDetailsRefreshQueued = false
        productDetailsQueryInFlight = true
        try {
            client.queryProductDetailsAsync(productQueryParams) { result, productDetailsQueryResult ->
                productDetailsQueryInFlight = false
                Log.e("ContentValues", "showProducts: " + result.responseCode)
                when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        val requestedProductIds = configuredIds
                        val productDetailsList = productDetailsQueryResult.productDetailsList
                            .filter { requestedProductIds.contains(it.productId) }
                        // This local map shadows the cache; the cache is written through
                        // this.productDetailsById below.
                        val productDetailsById = productDetailsList.associateBy { it.productId }
                        Log.e("ContentValues", "showProducts: ${productDetailsById.size}")

                        // Cache every returned product, even when some configured products are missing.
                        this.productDetailsById.putAll(productDetailsById)
                        // Presentation is rebuilt only when at least one requested product came
                        // back.
                        if (productDetailsById.isNotEmpty()) updateProductPresentationFromCache()

                        val missingProductIds = missingConfiguredProductIds(
                            configuredIds,
                            productDetailsById.keys
                        )
                        // A complete result restores the retry budget and starts any refresh
                        // queued while this query was in flight.
                        if (missingProductIds.isEmpty()) {
                            resetProductDetailsRetryBudget()
                            startQueuedProductDetailsQueryIfPossible()
                        } else {
                            Log.w("ContentValues", "Missing subscription products: $missingProductIds")
                            // Already cached entries are kept while the missing IDs are retried.
                            scheduleProductDetailsRetry()
                        }
                    }
                    else -> {
                        // Non-transient errors are not retried, and the queued flag stays as it
                        // was.
                        if (isTransientBillingResponse(result.responseCode)) {
                            scheduleProductDetailsRetry()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            productDetailsQueryInFlight = false
            // A throwing launch re-queues the refresh so the scheduled retry runs it again.
            productDetailsRefreshQueued = true
            Log.e("getInAppProducts", e.toString())
            scheduleProductDetailsRetry()
        }
    }

    /**
     * Copies prices out of the cache, falling back to the current value whenever a product or its
     * price phase is missing, then recomputes savings through setProductPrices.
     */
    private fun updateProductPresentationFromCache() {
        val monthlyDetails = productDetailsById[productIdMonthly]
        val yearlyDetails = productDetailsById[productIdYearly]
        val aiProMonthlyDetails = productDetailsById[productIdAiProMonthly]
        val aiProYearlyDetails = productDetailsById[productIdAiProYearly]

        val nPriceMonthly = monthlyDetails?.let {
            // The currency symbol comes from monthly Pro details, or from AI Pro monthly when
            // monthly Pro details are absent.
            priceAmount(it, "P1M", updateCurrency = true).takeIf { amount -> amount > 0.0 } ?: priceMonthly
        } ?: priceMonthly
        val nPriceYearly = yearlyDetails?.let { priceAmount(it, "P1Y").takeIf { amount -> amount > 0.0 } ?: priceYearly } ?: priceYearly
        val nPriceAiProMonthly = aiProMonthlyDetails?.let {
            priceAmount(it, "P1M", updateCurrency = monthlyDetails == null)
                .takeIf { amount -> amount > 0.0 } ?: priceAiProMonthly
        } ?: priceAiProMonthly
        val nPriceAiProYearly = aiProYearlyDetails?.let { priceAmount(it, "P1Y").takeIf { amount -> amount > 0.0 } ?: priceAiProYearly } ?: priceAiProYearly
        
        setProductPrices(nPriceMonthly, nPriceYearly, nPriceAiProMonthly, nPriceAiProYearly)
        
        // Free trial state follows the selected offer of the yearly Pro product
        freeTrialDays = freeTrialDaysFor(PZ_SUBSCRIPTION_TYPE.PRO_YEARLY)
        hasFreeTrial = freeTrialDays > 0
        
        // Posted on EventBus after prices and trial fields are updated, so listeners read the new
        // values.
        EventBus.getDefault().post(ProductPricesUpdatedEvent())
    }
    


    // MARK: - Offer, price-phase, and purchase-context helpers

    private fun selectedOfferTrialDays(productDetails: ProductDetails): Int {
        // Delegates to the policy with the chosen offer, which may be null.
        return SubscriptionOfferSelectionPolicy.trialDays(selectedOfferSpec(productDetails))
    }

    private fun priceAmount(
        productDetails: ProductDetails,
        billingPeriod: String,
        updateCurrency: Boolean = false
    ): Double {
        // Returns 0.0 when no phase matches, and callers treat 0.0 as missing.
        val pricePhase = pricePhase(productDetails, billingPeriod) ?: return 0.0
        if (updateCurrency) {
            // java.util.Currency maps the ISO code to a symbol in the default locale.
            currencySymbol = Currency.getInstance(pricePhase.priceCurrencyCode).symbol
        }

        // No rounding is applied to the micros amount.
        return pricePhase.priceAmountMicros / kMacroUnit
    }

    private fun pricePhase(
        productDetails: ProductDetails,
        billingPeriod: String
    ): ProductDetails.PricingPhase? {
        // Takes the last phase with the period and a positive price, skipping free trial phases;
        // for phases P1W 0, P1M 2_990_000 and P1M 4_990_000 it returns the 4_990_000 phase.
        return selectedOfferDetails(productDetails)
            ?.pricingPhases
            ?.pricingPhaseList
            ?.lastOrNull { phase ->
                phase.billingPeriod == billingPeriod && phase.priceAmountMicros > 0
            }
    }

    private fun selectedOfferDetails(
        productDetails: ProductDetails
    ): ProductDetails.SubscriptionOfferDetails? {
        // Maps the policy's choice back to the library's offer by offer token; no choice gives
        // null.
        val selectedToken = selectedOfferSpec(productDetails)?.offerToken ?: return null
        return productDetails.subscriptionOfferDetails
            .orEmpty()
            .firstOrNull { it.offerToken == selectedToken }
    }

    private fun selectedOfferSpec(productDetails: ProductDetails): SubscriptionOfferSelectionPolicy.Offer? {
        // Converts the library offers into plain policy data so the policy makes the selection.
        return SubscriptionOfferSelectionPolicy.select(
            productDetails.subscriptionOfferDetails
                .orEmpty()
                .map { offer ->
                SubscriptionOfferSelectionPolicy.Offer(
                    offerToken = offer.offerToken,
                    offerId = offer.offerId,
                    pricingPhases = offer.pricingPhases
                        ?.pricingPhaseList
                        .orEmpty()
                        .map { phase ->
                            SubscriptionOfferSelectionPolicy.PricingPhase(
                                billingPeriod = phase.billingPeriod,
                                priceAmountMicros = phase.priceAmountMicros
                            )
                        }
                )
                }
        )
    }

    private fun launchPurchaseFlow(
        productDetails: ProductDetails,
        activity: Activity
    ) {
        try {
            val productDetailsParamsBuild =
                BillingFlowParams.ProductDetailsParams.newBuilder()
            productDetailsParamsBuild.setProductDetails(productDetails)

            // The offer token is required for a subscription flow; without a selected offer the
            // request fails and details are refreshed.
            val offerDetails = selectedOfferDetails(productDetails)
            if (offerDetails == null) {
                showToastMessage(R.string.android_pro_toast_billing_flow_failed)
                completePurchaseRequest(false)
                requestProductDetailsRefresh(true)
                return
            }
            productDetailsParamsBuild.setOfferToken(offerDetails.offerToken)
            val productList = productDetailsParamsBuild.build()
            val flowParams = listOf(productList)

            val billingFlowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(flowParams).build()

            // A null client gives a null result, which fails the request the same way as a non-OK
            // launch.
            val launchResult = mBillingClient?.launchBillingFlow(activity, billingFlowParams)
            if (launchResult?.responseCode != BillingClient.BillingResponseCode.OK) {
                showToastMessage(R.string.android_pro_toast_billing_flow_failed)
                completePurchaseRequest(false)
                requestProductDetailsRefresh(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            completePurchaseRequest(false)
            requestProductDetailsRefresh(true)
        }
    }

    private fun completePurchaseRequest(
        success: Boolean,
        expectedProductId: String? = null,
        expectedGeneration: Long? = null,
        deferSnapshot: Boolean = false
    ) {
        // The ID and generation checks make a completion from an older request a no-op once a
        // newer one is pending.
        if (expectedProductId != null && pendingProductId != expectedProductId) return
        if (expectedGeneration != null &&
            pendingPurchaseRequestGeneration != expectedGeneration
        ) {
            return
        }

        var generationToQuery = pendingPurchaseRequestGeneration
        val completedProductId = pendingProductId
        // A snapshot is asked for only when a purchase request was actually pending.
        if (completedProductId == null) generationToQuery = null

        val completion = mOnCompletePurchase
        // State is cleared before the completion runs, so it is invoked at most once and may start
        // a new purchase safely.
        mOnCompletePurchase = null
        pendingProductId = null
        pendingPurchaseRequestGeneration = null

        val token = generationToQuery?.let {
            // deferSnapshot tells the coordinator no query can start now, even when billing is
            // ready.
            snapshotSyncCoordinator.finishPurchase(it, canStartBillingRequest() && !deferSnapshot)
        }
        // The caller hears the result before the follow-up snapshot query starts.
        completion?.invoke(success)
        token?.let { startSubscriptionSnapshotQuery(it) }
        // When billing is not ready, connecting lets the coordinator's queued snapshot start from
        // the setup callback.
        if (generationToQuery != null && !deferSnapshot && !canStartBillingRequest()) {
            establishConnection()
        }
    }

    private fun showToastMessage(messageRes: Int) {
        // Nothing is shown once the context has been collected or before initInAppPurchase set
        // one.
        weakContext?.get()?.let { context ->
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
        }
    }

    fun postProUpdateEvent() {
        // Delegates to PZAppData to reconcile the stored entitlements.
        PZAppData.reconcileProEntitlements()
    }

    private fun isTransientBillingResponse(responseCode: Int): Boolean {
        // These four codes are retried by the snapshot and details paths; all others are not.
        return responseCode == BillingClient.BillingResponseCode.ERROR ||
            responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
            responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
            responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR
    }

    /**
     * True after a successful setup callback until a disconnect callback; read by
     * canStartBillingRequest.
     */
    private var billingSetupCompleted = false
    /**
     * True between startConnection and its setup callback, blocking duplicate connection attempts.
     */
    private var connectionInFlight = false
    
    /**
     * Nested in the object, so it updates the object's connection flags directly.
     */
    private class EstablishConnectionListener : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            // A disconnect marks billing unavailable and schedules a reconnect within the
            // connection budget.
            connectionInFlight = false
            billingSetupCompleted = false
            scheduleConnectionRetry()
        }
        
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            connectionInFlight = false
            val isOk = billingResult.responseCode == BillingClient.BillingResponseCode.OK
            billingSetupCompleted = isOk
            // Success restores the connection budget and starts waiting snapshot and details work;
            // failure spends the next retry delay.
            if (isOk) resetConnectionRetryBudget() else scheduleConnectionRetry()
            if (isOk) {
                snapshotSyncCoordinator.connectionAvailable()?.let {
                    startSubscriptionSnapshotQuery(it)
                }
                startQueuedProductDetailsQueryIfPossible()
            }
        }
    }
}
