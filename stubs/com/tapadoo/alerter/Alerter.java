// Stand-in for the unserved Alerter library: a banner with a title and text across the top of the
// activity; it goes away when tapped or after three seconds.
package com.tapadoo.alerter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {
    private final Activity activity;
    private final LinearLayout banner;
    private final TextView title, text;

    private Alerter(Activity activity) {
        this.activity = activity;
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(pad, pad, pad, pad);
        title = new TextView(activity);
        text = new TextView(activity);
        banner.addView(title);
        banner.addView(text);
    }

    public static Alerter create(Activity activity) { return new Alerter(activity); }

    public Alerter setTitle(CharSequence s) { title.setText(s); return this; }

    public Alerter setTitleAppearance(int styleRes) { title.setTextAppearance(styleRes); return this; }

    public Alerter setText(CharSequence s) { text.setText(s); return this; }

    public Alerter setTextAppearance(int styleRes) { text.setTextAppearance(styleRes); return this; }

    public Alerter setBackgroundColorRes(int colorRes) {
        banner.setBackgroundColor(activity.getResources().getColor(colorRes, activity.getTheme()));
        return this;
    }

    public void show() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null || banner.getParent() != null) return;
        // The banner appears and goes away at once, without the slide-in and slide-out animation
        // that the Alerter library gives its alerts.
        root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        Runnable hide = () -> root.removeView(banner);
        banner.setOnClickListener(v -> hide.run());
        banner.postDelayed(hide, 3000);
    }
}
