// Stand-in for the unserved OpenIAB library: the billing callbacks.
package org.onepf.oms.appstore.googleUtils;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
