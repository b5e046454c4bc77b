/*
 * Holds app-wide editing state in static fields and converts between dp and pixels using the
 * display's density. MemeMode pairs each meme style with a string key and an icon drawable.
 */
package com.vellefen.pizap;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppData {

    /**
     * Static and shared, so any screen can read or change the current edit mode.
     */
    public static EditMode editMode = EditMode.PHOTO;
    public static MemeMode memeMode = MemeMode.STANDARD;
    public static float editAreaHeightPadding = 240;

    public enum EditMode {
        PHOTO, COLLAGE, DESIGN, MEME, NONE
    }

    public enum MemeMode {
        STANDARD("standard", R.drawable.meme_style_standard),
        FREE("free", R.drawable.meme_style_free),
        KEEP_CALM("keep_calm", R.drawable.meme_style_keep_calm),
        WHITE_BORDER("white_border", R.drawable.meme_style_white_border),
        BLACK_BORDER("black_border", R.drawable.meme_style_black_border),
        BLACK_LINE("black_line", R.drawable.meme_style_black_line),
        /**
         * NONE reuses the free style's icon.
         */
        NONE("none", R.drawable.meme_style_free);

        private String strType;
        private int iconId;

        MemeMode(String strType, int iconId) {
            this.strType = strType;
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The factor is densityDpi / 160, the baseline density: at 320 dpi, 10 dp gives 10 × 2 =
        // 20 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 320 dpi, 20 px gives 20 / 2 = 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
