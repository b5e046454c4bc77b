/*
 * Process-wide analytics helper reached through getInstance. Screen views and events are passed to
 * OptionalAnalytics. The Google Analytics tracker built by getTracker is created with app-level
 * opt-out set, and neither sendView nor LogEvent uses it.
 */
package com.vellefen.pizap.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.vellefen.shared.privacy.OptionalAnalytics;

import java.util.Collections;

/**
 * Screen views and events, sent through the app's analytics choice.
 */
public class Analytics {
    private static Analytics instance;
    private Tracker tracker;

    /**
     * Creates the single instance lazily. The method is synchronized so two threads cannot each
     * build one.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    /**
     * The tracker is built once, from the application context rather than the activity, so it
     * holds no reference to the activity. Later calls return the same tracker whatever activity is
     * passed.
     */
    public synchronized Tracker getTracker(Activity activity) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
            analytics.setAppOptOut(true);
            tracker = analytics.newTracker("");
        }
        return tracker;
    }

    /**
     * A null activity or a null screen name drops the view silently. Otherwise the name is sent
     * under the key screen_name.
     */
    public void sendView(Activity activity, String screenName) {
        if (activity != null && screenName != null)
            OptionalAnalytics.record(activity, "screen_view", Collections.singletonMap("screen_name", screenName));
    }

    public static void LogEvent(String event, Context context) {
        OptionalAnalytics.record(context, event, Collections.<String, String>emptyMap());
    }
}
