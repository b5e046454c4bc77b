package com.vellefen.pizap.notifications;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Push set-up for the main screen. GCM registration has no service here (see the
 * GoogleCloudMessaging stand-in), so Initialize registers nothing.
 */
public class PushManager {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private final Activity activity;

    public PushManager(Activity activity) {
        this.activity = activity;
    }

    public void Initialize() {
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(result))
                availability.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            return false;
        }
        return true;
    }
}
