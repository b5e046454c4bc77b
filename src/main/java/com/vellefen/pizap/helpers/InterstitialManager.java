/*
 * Process-wide singleton that holds one loaded interstitial ad at a time. loadInterstitial
 * requests an ad only when the application allows ads and none is held, and the load callback
 * stores or clears it; showInterstitial displays the held ad, logging an analytics event first, if
 * ads are still allowed. setFullScreenCallback works only after a load has succeeded and before
 * showing, since its callback clears the held ad once shown, which lets the next loadInterstitial
 * fetch a new one.
 */
package com.vellefen.pizap.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vellefen.pizap.PizapApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.lang.ref.WeakReference;

public class InterstitialManager {
    private static final InterstitialManager ourInstance = new InterstitialManager();
    /**
     * Set on each load as a weak reference, so the singleton does not keep the context alive.
     */
    private WeakReference<Context> appContext;

    /**
     * Null means no ad is ready: before any load, after a failed load, or after an ad was shown
     * with the full-screen callback attached.
     */
    private InterstitialAd interstitial;

    public static InterstitialManager getInstance() {
        return ourInstance;
    }

    private InterstitialManager() {
    }

    public void loadInterstitial(final Context context) {

        try {
            appContext = new WeakReference<>(context.getApplicationContext());
            PizapApplication app = (PizapApplication) context.getApplicationContext();

            // Loading is skipped while an ad is already held or when the application turns ads
            // off.
            if (app.showAds() && interstitial == null) {
                // Load AD
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(context, "AD_UNIT_ID_PLACEHOLDER", adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitial = null;
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setFullScreenCallback(){

        // Does nothing unless an ad is held, so it has to come after onAdLoaded has run.
        if(interstitial != null) {
            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitial = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        }
    }

    public void showInterstitial(Activity activity) {

        try {
            PizapApplication app = (PizapApplication) activity.getApplicationContext();
            // Ads are checked again at show time, so an ad loaded earlier is not shown if showAds
            // has since become false.
            if (app.showAds() && interstitial != null) {

                try {
                    // The analytics event is best-effort: its errors are swallowed so they cannot
                    // stop the ad from showing.
                    Analytics.getInstance().getTracker(activity).send(new HitBuilders.EventBuilder()
                            .setCategory("Ads")
                            .setAction("Show")
                            .setLabel("Interstitial")
                            .build());
                } catch (Exception e) {
                }

                // The held ad is not cleared here; that happens only through the callback set by
                // setFullScreenCallback.
                interstitial.show(activity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
