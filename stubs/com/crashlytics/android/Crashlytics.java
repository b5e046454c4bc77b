// Stand-in for the unserved Crashlytics SDK: writes the messages and exceptions to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) { Log.i(TAG, msg); }

    public static void logException(Throwable t) { Log.w(TAG, "logged exception", t); }
}
