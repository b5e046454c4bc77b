package com.vellefen.shared.editor;

import android.graphics.Rect;

public class ScalingUtilities {
    public static enum ScalingLogic {
        CROP, FIT
    }

    /**
     * FIT keeps the aspect ratio and fits inside dst. CROP keeps it and covers dst, overflowing
     * one side. For a 400x200 source into 100x100, FIT gives 100x50 and CROP gives 200x100.
     * Results are truncated to int.
     */
    public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
            ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                return new Rect(0, 0, (int) (dstHeight * srcAspect),
                        dstHeight);
            } else {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            }
        }
    }

    /**
     * @param old_X aspect ratio width
     * @param old_Y aspect ratio height
     * @param new_X new width
     * @return new scaled height
     */
    public static float calculateGetScaledHeight(float old_X, float old_Y, float new_X) {
        // A zero old_X returns new_X unchanged. For 16 by 9 with new_X 320, the result is 180.
        return old_X != 0 ? old_Y * new_X / old_X : new_X;
    }

    /**
     * @param old_X aspect ratio width
     * @param old_Y aspect ratio height
     * @param new_Y new height
     * @return new scaled width
     */
    public static float calculateGetScaledWidth(float old_X, float old_Y, float new_Y) {
        return old_Y != 0 ? old_X * new_Y / old_Y : new_Y;
    }
}
