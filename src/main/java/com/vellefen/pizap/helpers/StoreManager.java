/*
 * Builds an OpenIAB billing helper for an activity, registering the Google Play public key read
 * from the app's string resources.
 */
package com.vellefen.pizap.helpers;

import android.app.Activity;

import com.vellefen.pizap.R;

import org.onepf.oms.OpenIabHelper;

public class StoreManager {

    public static OpenIabHelper setup_billing(Activity activity) {
        OpenIabHelper.Options.Builder localBuilder = new OpenIabHelper.Options.Builder();
        localBuilder.setVerifyMode(0);
        String base64EncodedPublicKey = activity.getString(R.string.billing_key);
        // Only the Google Play store receives a key here.
        localBuilder.addStoreKey("com.google.play", base64EncodedPublicKey);

        // The helper is returned without being started, so setup is left to the caller.
        return new OpenIabHelper(activity, localBuilder.build());
    }

    public static void purchaseSuccessful(Activity activity) {
    }

    public static void buy(final Activity activity) {
    }
}
