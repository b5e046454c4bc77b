/*
 * Shows the subscription upgrade screen, lets the user pick an annual or monthly plan, and buys
 * that plan through the Google Play Billing library. onCreate selects the annual plan and starts
 * the billing connection. Once the connection is up, the details of both subscription SKUs are
 * fetched into skuDetails. A buy tap sends a logged-out user through login first, then
 * subscribeInAppProduct launches the billing flow for the selected SKU. Finished purchases arrive
 * in onPurchasesUpdated, and updatePurchase sends each token to the server; a server reply marks
 * the cached user PRO and closes the screen with RESULT_OK.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.model.User;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProUpgradeActivity extends Activity implements View.OnClickListener, PurchasesUpdatedListener {

    private SegmentedGroup mTypeSegment;
    private View mAnnualView;
    private View mMonthlyView;
    /**
     * SKU of the plan tab now shown. Only showAnnualView sets it, and it is read whenever a
     * purchase starts, including a purchase resumed after login.
     */
    private String mSelectedInAppProduct;

    private final String mProductAnnualSKU = "annual";
    private final String mProductMonthlySKU = "monthly";

    /**
     * Set true when billing setup reports OK and false when setup fails. While it is false,
     * subscribeInAppProduct shows a toast instead of starting a flow.
     */
    private boolean readyToPurchase = false;
    /**
     * Built on the first enableInAppBilling call and reused on every reconnect. This activity is
     * its purchase listener.
     */
    private BillingClient billingClient;
    /**
     * Filled asynchronously by the SKU query after setup. It stays null until that reply arrives,
     * and a purchase attempted before then does nothing.
     */
    private List<SkuDetails> skuDetails;
    private final AQuery aq = new AQuery(this);
    /**
     * Counts reconnect attempts for the life of the activity and is never reset.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_upgrade);

        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.btn_annual).setOnClickListener(this);
        findViewById(R.id.btn_monthly).setOnClickListener(this);
        findViewById(R.id.btn_trial).setOnClickListener(this);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
        findViewById(R.id.txt_login).setOnClickListener(this);

        mTypeSegment = (SegmentedGroup) findViewById(R.id.sg_subscription_type);
        mAnnualView = findViewById(R.id.view_annual);
        mMonthlyView = findViewById(R.id.view_monthly);

        // The annual plan is preselected so mSelectedInAppProduct is set before any tap. Request
        // code 0 makes updateView only refresh the login prompt, or close at once for a user who
        // is already PRO.
        mTypeSegment.check(R.id.btn_annual);
        showAnnualView(true);
        updateView(0);

        // The connection completes asynchronously, and purchases are refused until its setup
        // callback sets readyToPurchase.
        enableInAppBilling();
    }

    /**
     * Re-reads login and PRO state from the application. It hides the member and login prompt when
     * the user is logged in, and ends the screen with RESULT_OK for a PRO user. Code 3 marks a
     * return from the login started by the buy button, so a user who is now logged in, but not
     * PRO, goes straight on to buying the selected plan. Code 2, from the plain login link, only
     * refreshes.
     */
    private void updateView(int requestCode) {
        if (((PizapApplication)getApplicationContext()).isLoggedIn()) {
            findViewById(R.id.txt_member).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_login).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.txt_member).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_login).setVisibility(View.VISIBLE);
        }
        if (((PizapApplication)getApplicationContext()).isPROUser()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (requestCode == 3 && ((PizapApplication)getApplicationContext()).isLoggedIn()) {
                subscribeInAppProduct(mSelectedInAppProduct);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_annual:
                showAnnualView(true);
                break;
            case R.id.btn_monthly:
                showAnnualView(false);
                break;
            // The trial button starts the purchase of whichever plan tab is selected.
            case R.id.btn_trial:
                onBuySubscription();
                break;
            case R.id.img_close:
                onClose();
                break;
            case R.id.txt_login:
                onLogin();
                break;
            case R.id.txt_privacy:
                onPrivacy();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            updateView(2);
        } else if (requestCode == 3) {
            updateView(3);
        }
    }

    public void onClose() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void showAnnualView(boolean annual) {
        if (annual) {
            mSelectedInAppProduct = mProductAnnualSKU;
            mAnnualView.setVisibility(View.VISIBLE);
            mMonthlyView.setVisibility(View.INVISIBLE);
        } else {
            mSelectedInAppProduct = mProductMonthlySKU;
            mAnnualView.setVisibility(View.INVISIBLE);
            mMonthlyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A logged-out user is sent to login with request code 3, so onActivityResult can resume this
     * purchase when they return.
     */
    public void onBuySubscription() {
        if (((PizapApplication)getApplicationContext()).isLoggedIn()) {
            subscribeInAppProduct(mSelectedInAppProduct);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 3);
        }
    }

    public void onPrivacy() {
        openWebPage("https://www.photostudio.example/privacypolicy");
    }

    public void onLogin() {
        // Request code 2 makes onActivityResult refresh the view without starting a purchase.
        startActivityForResult(new Intent(this, LoginActivity.class), 2);
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW. When no such app is installed, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    public void openWebPage(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            this.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(
                    this,
                    "No application can handle this request. Please install a web browser or check your URL.",
                    Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message,
                Toast.LENGTH_LONG);
        toast.show();
    }

    public void enableInAppBilling() {
        // Only the first call builds the client, so reconnects reuse it and keep this activity as
        // its purchase listener.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    readyToPurchase = true;
                    Log.i("In-App Billing","onBillingSetupFinished OK");
                    // Subscriptions need their own feature check. readyToPurchase is already true
                    // at this point, but returning on failure skips the SKU query, so skuDetails
                    // stays null and no flow can launch.
                    BillingResult billingResult1 = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        readyToPurchase = true;
                    } else {
                        showToast("Sorry, In-App Subscription is not available.");
                        return;
                    }
                    // Query for subscription products
                    List<String> subscriptionAllList = new ArrayList<>();
                    subscriptionAllList.add(mProductAnnualSKU);
                    subscriptionAllList.add(mProductMonthlySKU);
                    final SkuDetailsParams.Builder subParams = SkuDetailsParams.newBuilder();
                    // Both plans are requested in one SUBS query, so either tab can be bought from
                    // the same result list.
                    subParams.setSkusList(subscriptionAllList).setType(BillingClient.SkuType.SUBS);

                    // leverage querySkuDetailsAsync method
                    billingClient.querySkuDetailsAsync(subParams.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    // The response code is not checked. The list replaces any
                                    // earlier result and is what subscribeInAppProduct searches by
                                    // SKU.
                                    skuDetails = skuDetailsList;
                                }
                            });
                    Log.i("In-App Billing", "Subscriptions Supported");

                } else {
                    // A failed setup blocks purchases, and the toast shows the library's debug
                    // message.
                    readyToPurchase = false;
                    Log.i("In-App Billing","onBillingSetupFinished Response code "+billingResult.getResponseCode()+" "+billingResult.getDebugMessage());
                    showToast("Sorry, In-App "+billingResult.getDebugMessage());
                }
            }
            // Waits one second, then reconnects up to three times.
            @Override
            public void onBillingServiceDisconnected() {
                try {
                    Log.i("In-App Billing", "Disconnected from BillingClient");
                     showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
                     Thread.sleep(1000);
                     // The count is raised before the check, so the first three disconnects
                     // (counts 1 to 3) reconnect and the fourth (count 4) stops retrying.
                     retryCount++;
                     if (retryCount <= 3) {
                         enableInAppBilling();
                     }
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing visible when skuDetails is null, empty or has no entry whose SKU equals sku.
     * For each match it launches the billing flow, whose outcome arrives later in
     * onPurchasesUpdated. Only a failure to launch is reported here, by toast.
     */
    private void subscribeInAppProduct(String sku) {
        if (readyToPurchase) {
            if (skuDetails != null && skuDetails.size() > 0) {
                for (SkuDetails skuDetail : skuDetails) {
                    if (skuDetail.getSku().equals(sku)) {
                        final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetail)
                                .build();
                        BillingResult responseCode = billingClient.launchBillingFlow(this, flowParams);
                        if (responseCode.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                            String responseDesc = responseCode.getDebugMessage();
                            showToast("In-app billing Error starting purchase flow "+responseDesc);
                        }
                    }
                }
            }
        } else {
            showToast("Try again later!");
        }
    }

    /**
     * Only a logged-in user is handled; otherwise nothing happens. It posts the purchase token and
     * SKU with the user's access token in the query string. Any non-null JSON reply counts as
     * verified: the cached user becomes PRO with provider google and the screen closes with result
     * -1 (RESULT_OK). A null reply, or an exception while updating the user, falls through to the
     * failure toast.
     */
    public void updatePurchase(String purchaseToken, String subscriptionSku) {
        if (((PizapApplication)getApplicationContext()).isLoggedIn()) {
            String url = "https://www.photostudio.example/api/google/verifyToken?access_token=" + ((PizapApplication)getApplicationContext()).getAccessToken();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", purchaseToken);
            params.put("subscription", subscriptionSku);
            aq.ajax(url,
                    params,
                    JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json,  AjaxStatus status) {
                            if (json != null) {
                                try {
                                    User user = ((PizapApplication)getApplicationContext()).getCurrentLoggedInUser();
                                    user.setPRO(true);
                                    user.setPROBillingProvider("google");
                                    setResult(-1);
                                    finish();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            showToast("Failed! Try again!");
                        }
                    });
        }
    }

    /**
     * The billing client calls this for each purchase update. With OK and a list, each purchase's
     * token and first SKU go to updatePurchase, so several purchases mean several server calls. A
     * user cancel is only logged, and every other case shows a failure toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.i("In-App Billing", "Purchased: "+purchases);
        // Check response codes for success or failure
        if  (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                String token = purchase.getPurchaseToken();
                String skus = purchase.getSkus().get(0);
                updatePurchase(token, skus);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("In-App Billing", "Purchase cancelled by user");
        } else {
            showToast("Sorry, In-App Subscription failed. Try again!");
        }
    }
}
