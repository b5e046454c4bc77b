package com.vellefen.pizap.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.vellefen.pizap.Pizap;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Runs each GCM intent passed on by GcmBroadcastReceiver on a worker thread and turns it into one
 * status-bar notification.
 */
public class GcmIntentService extends IntentService {
    private final String TAG = "GcmIntentService";
    
    /**
     * All notifications share this id, so a new message replaces the one already shown instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	// Every exception is swallowed, including one from a null extras bundle. One thrown before
    	// completeWakefulIntent means that call is skipped.
    	try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you
            // received in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);
    
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                /** *
                 * Filter messages based on message type. Since it is likely that
                 * GCM will be extended in the future with new message types,
                 * just ignore any message types you're not interested in, or that
                 * you don't recognize. *
                 */
                if (messageType != null) {
                    // The three known types all post the same notification. Unknown types are
                    // ignored.
                    switch (messageType) {
                        case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                            sendNotification(extras);
                            break;
                        case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                            sendNotification(extras);
                            break;
                        case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                            sendNotification(extras);
                            Log.i(TAG, "Received: " + extras.toString());
                            break;
                        default:
                            break;
                    }
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
    	} catch (Exception ex) {}
    }
    
    private void sendNotification(Bundle extras) {
		try {
	        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	        Intent contentIntent = new Intent(this, Pizap.class);
	        // The activity gets the URI as its data only when a "url" extra is sent. Otherwise it
	        // just opens the app.
	        if (extras.containsKey("url"))
	        	contentIntent.setData(Uri.parse(extras.getString("url")));
	        // Request code and flags are 0. An Intent with different data does not match an
	        // existing one, so each url gets its own PendingIntent.
	        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
	        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
	        .setSmallIcon(getApplicationInfo().icon)
	        .setContentTitle(extras.getString("message"));
	        mBuilder.setContentIntent(contentPendingIntent);
	        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } catch (Exception ex) {            	
            Log.e(TAG, "Failed to post notification", ex);
        }
    }
}
