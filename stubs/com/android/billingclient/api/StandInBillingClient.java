// Stands in for the Play store behind Play Billing 7.1.1: a BillingClient that answers at once and unpaid; only a test's setPurchase call makes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.vellefen.shared.BillingConfiguration;
import com.vellefen.shared.PZBaseApplication;
import com.vellefen.shared.design.utils.InAppPurchaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StandInBillingClient extends BillingClient {
    private static final List<String> purchased = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready = true;

    public StandInBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts this stand-in behind the app's billing helper, with no purchase, and connects it. */
    public static void install(Context context) {
        purchased.clear();
        InAppPurchaseHelper.INSTANCE.setBillingClientFactory((c, l) -> new StandInBillingClient(l));
        InAppPurchaseHelper.INSTANCE.initInAppPurchase(context);
    }

    /** Only tests call this: the store then holds a paid purchase of productId. */
    public static void setPurchase(String productId) {
        purchased.add(productId);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private List<Purchase> purchases() {
        List<Purchase> list = new ArrayList<>();
        try {
            for (String id : purchased) {
                list.add(new Purchase("{\"orderId\":\"standin-" + id + "\",\"productId\":\"" + id
                        + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + id + "\",\"acknowledged\":false}", ""));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static ProductDetails details(String id, double price, String period) throws Exception {
        String phase = String.format(Locale.US, "{\"priceAmountMicros\":%d,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$%.2f\","
                + "\"billingPeriod\":\"%s\",\"recurrenceMode\":1}", Math.round(price * 1_000_000), price, period);
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + id + "\",\"name\":\"" + id
                + "\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"" + id + "\",\"offerIdToken\":\"offer-" + id
                + "\",\"pricingPhases\":[" + phase + "],\"offerTags\":[]}]}");
    }

    @Override public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override public boolean isReady() { return ready; }

    @Override public int getConnectionState() { return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }

    @Override public void endConnection() { ready = false; }

    @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingConfiguration billing = PZBaseApplication.getInstance().getAppVariantConfig().getBilling();
        List<ProductDetails> list = new ArrayList<>();
        try {
            list.add(details(billing.getProMonthlyProductId(), billing.getFallbackProMonthlyPrice(), "P1M"));
            list.add(details(billing.getProAnnualProductId(), billing.getFallbackProAnnualPrice(), "P1Y"));
            list.add(details(billing.getAiProMonthlyProductId(), billing.getFallbackAiProMonthlyPrice(), "P1M"));
            list.add(details(billing.getAiProAnnualProductId(), billing.getFallbackAiProAnnualPrice(), "P1Y"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        l.onProductDetailsResponse(result(BillingResponseCode.OK), list);
    }

    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> list = purchases();
        listener.onPurchasesUpdated(result(list.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK),
                list.isEmpty() ? null : list);
        return result(BillingResponseCode.OK);
    }

    @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases());
    }

    @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        queryPurchasesAsync((QueryPurchasesParams) null, l);
    }

    @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }

    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }

    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }

    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }

    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }

    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }

    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }

    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }

    @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }

    @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
}
