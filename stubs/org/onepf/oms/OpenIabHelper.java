// Stand-in for the unserved OpenIAB library: no store can be reached here, so setup succeeds but
// every purchase fails and nothing is ever bought.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;

public class OpenIabHelper {
    private static final int BILLING_UNAVAILABLE = 3;

    public OpenIabHelper(Context context, Options options) {}

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE,
                "Billing unavailable: no store here"), null);
    }

    public void dispose() {}

    public static class Options {
        public static class Builder {
            public Builder addStoreKey(String storeName, String publicKey) { return this; }

            public Builder setVerifyMode(int verifyMode) { return this; }

            public Options build() { return new Options(); }
        }
    }
}
