// Stands in for the Play store behind Play Billing 8.0.0: a BillingClient that answers at once and unpaid; only a test's setPurchase call makes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.vellefen.shared.BillingConfiguration;
import com.vellefen.shared.PZBaseApplication;
import com.vellefen.shared.design.utils.InAppPurchaseHelper;

import java.util.ArrayList;
import java.util.Collections;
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

    private static List<Purchase> purchases(List<String> ids) {
        List<Purchase> list = new ArrayList<>();
        try {
            for (String id : ids) {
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

    /**
     * Answers at once on the calling thread and reconnects even after endConnection; Play Billing
     * answers later on the main thread, and an ended client there can't reconnect.
     */
    @Override public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override public boolean isReady() { return ready; }

    @Override public int getConnectionState() { return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }

    @Override public void endConnection() { ready = false; }

    /** Answers with the app's own products that the query names (Billing 8 keeps the query's products behind zza()). */
    @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingConfiguration billing = PZBaseApplication.getInstance().getAppVariantConfig().getBilling();
        List<String> asked = new ArrayList<>();
        for (Object product : params.zza()) asked.add(((QueryProductDetailsParams.Product) product).zza());
        List<ProductDetails> list = new ArrayList<>();
        try {
            String[] ids = {billing.getProMonthlyProductId(), billing.getProAnnualProductId(),
                billing.getAiProMonthlyProductId(), billing.getAiProAnnualProductId()};
            double[] prices = {billing.getFallbackProMonthlyPrice(), billing.getFallbackProAnnualPrice(),
                billing.getFallbackAiProMonthlyPrice(), billing.getFallbackAiProAnnualPrice()};
            for (int i = 0; i < ids.length; i++) {
                if (asked.contains(ids[i])) list.add(details(ids[i], prices[i], i % 2 == 0 ? "P1M" : "P1Y"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Asked products that the app doesn't sell are dropped here, not listed as unfetched
        // products as Play Billing 8 does.
        l.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(list, Collections.emptyList()));
    }

    /** Pays for the product that the flow buys only when a test recorded it; the flow's products stand behind zzk(). */
    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = ((BillingFlowParams.ProductDetailsParams) params.zzk().get(0)).zza().getProductId();
        boolean paid = purchased.contains(id);
        // No purchase screen opens: the result reaches the listener before this method returns,
        // while Play Billing reports only after the user acts.
        listener.onPurchasesUpdated(result(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED),
                paid ? purchases(Collections.singletonList(id)) : null);
        return result(BillingResponseCode.OK);
    }

    @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        // Purchases always come back unacknowledged, since acknowledgePurchase changes nothing
        // here, unlike the Play store.
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases(purchased));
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

    /**
     * This and the other empty async methods below never call their listener, while Play Billing
     * answers each call.
     */
    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }

    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }

    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }

    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }

    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }

    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
}
