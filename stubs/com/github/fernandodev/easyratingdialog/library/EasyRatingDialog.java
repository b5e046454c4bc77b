// Stand-in for the unserved EasyRatingDialog library: counts app starts and asks to rate the app
// every fifth start until the user rates it or declines for good.
package com.github.fernandodev.easyratingdialog.library;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class EasyRatingDialog {
    private final Context context;
    private final SharedPreferences prefs;

    public EasyRatingDialog(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("erd_rating", Context.MODE_PRIVATE);
    }

    public void onStart() {
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    public void showIfNeeded() {
        if (prefs.getBoolean("done", false) || prefs.getInt("launches", 0) < 5) return;
        prefs.edit().putInt("launches", 0).apply();
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate it", (d, w) -> { done(); rate(); })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", (d, w) -> done())
                .show();
    }

    private void done() { prefs.edit().putBoolean("done", true).apply(); }

    private void rate() {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
