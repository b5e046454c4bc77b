/*
 * Maps content to view coordinates as view = content × scale + translation, for content the same
 * size as the viewport. updateGesture does nothing until a valid viewport size is set. It keeps
 * scale between MIN_SCALE and MAX_SCALE and keeps translation where the scaled content still
 * covers the viewport. Changing the size resets zoom and pan. Conversions compute in double and
 * clamp results to finite floats.
 */
package com.vellefen.shared.editor.paint;

/**
 * Viewport pan/zoom state and geometry, independent of Android views and canvases.
 */
public final class PaintViewportTransform {
    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 10f;
    private static final float MAX_VIEWPORT_DIMENSION = 3.4028235e37f;

    private float viewportWidth;
    private float viewportHeight;
    private float scale = MIN_SCALE;
    private float translationX;
    private float translationY;

    public PaintViewportTransform() {
    }

    public PaintViewportTransform(float viewportWidth, float viewportHeight) {
        setViewportSize(viewportWidth, viewportHeight);
    }

    /**
     * Returns true when the viewport size changed and the viewport was reset. Invalid sizes are
     * rejected without changing the existing state.
     */
    public boolean setViewportSize(float width, float height) {
        if (!isValidViewportDimension(width) || !isValidViewportDimension(height)) {
            return false;
        }
        // An unchanged size keeps the current zoom and pan, and the method returns false.
        if (Float.compare(viewportWidth, width) == 0 && Float.compare(viewportHeight, height) == 0) {
            return false;
        }
        viewportWidth = width;
        viewportHeight = height;
        reset();
        return true;
    }

    public void reset() {
        scale = MIN_SCALE;
        translationX = 0f;
        translationY = 0f;
    }

    /**
     * Applies one combined pan/pinch update around the gesture focus. Returns true only when the
     * clamped transform changed.
     */
    public boolean updateGesture(float previousFocusX, float previousFocusY,
                                 float currentFocusX, float currentFocusY, float scaleFactor) {
        if (!hasViewport() || !Float.isFinite(previousFocusX) || !Float.isFinite(previousFocusY)
                || !Float.isFinite(currentFocusX) || !Float.isFinite(currentFocusY)
                || !Float.isFinite(scaleFactor) || scaleFactor <= 0f) {
            return false;
        }

        // The scale is clamped first, and scaleDelta is the ratio actually applied; for example,
        // scale 2 with factor 1.5 gives 3 and delta 1.5, while at scale 10 the delta is 1 and only
        // the pan applies.
        float nextScale = (float) clamp((double) scale * scaleFactor, MIN_SCALE, MAX_SCALE);
        double scaleDelta = nextScale / (double) scale;
        // Keeps the content point under the previous focus under the current focus; for example,
        // with translation 0, scale 1 to 2 and both foci at 100, translation becomes 100 − 100×2 =
        // −100, so content 100 maps to view 100 again.
        double nextTranslationX = currentFocusX
                - (((double) previousFocusX - translationX) * scaleDelta);
        double nextTranslationY = currentFocusY
                - (((double) previousFocusY - translationY) * scaleDelta);
        // Limits translation to [viewport × (1 − scale), 0]; for example, width 400 at scale 2
        // allows −400 to 0, and at scale 1 panning is pinned to 0.
        nextTranslationX = clampTranslation(nextTranslationX, viewportWidth, nextScale);
        nextTranslationY = clampTranslation(nextTranslationY, viewportHeight, nextScale);

        // Compares after clamping, so panning against an edge reports no change.
        boolean changed = Float.compare(scale, nextScale) != 0
                || Float.compare(translationX, (float) nextTranslationX) != 0
                || Float.compare(translationY, (float) nextTranslationY) != 0;

        scale = nextScale;
        translationX = (float) nextTranslationX;
        translationY = (float) nextTranslationY;
        return changed;
    }

    public boolean hasViewport() {
        return viewportWidth > 0f && viewportHeight > 0f;
    }

    public float getViewportWidth() { return viewportWidth; }
    public float getViewportHeight() { return viewportHeight; }
    public float getScale() { return scale; }
    public float getTranslationX() { return translationX; }
    public float getTranslationY() { return translationY; }

    /**
     * Inverts the content-to-view mapping. Scale is never below 1, so the division is always
     * defined, and non-finite input maps to 0.
     */
    public float viewToContentX(float viewX) {
        if (!Float.isFinite(viewX)) {
            return 0f;
        }
        return finiteFloat((viewX - (double) translationX) / scale);
    }

    public float viewToContentY(float viewY) {
        if (!Float.isFinite(viewY)) {
            return 0f;
        }
        return finiteFloat((viewY - (double) translationY) / scale);
    }

    public float contentToViewX(float contentX) {
        if (!Float.isFinite(contentX)) {
            return 0f;
        }
        return finiteFloat((contentX * (double) scale) + translationX);
    }

    public float contentToViewY(float contentY) {
        if (!Float.isFinite(contentY)) {
            return 0f;
        }
        return finiteFloat((contentY * (double) scale) + translationY);
    }

    /**
     * Converts a length in screen pixels to content pixels. Length is scale-only and ignores
     * translation.
     */
    public float screenLengthToContentLength(float screenLength) {
        // Divides only by scale; a non-finite length gives 0.
        if (!Float.isFinite(screenLength)) {
            return 0f;
        }
        return screenLength / scale;
    }

    private static boolean isValidViewportDimension(float value) {
        return Float.isFinite(value)
                && value > 0f
                && value <= MAX_VIEWPORT_DIMENSION;
    }

    private static float clampTranslation(double value, float viewportLength, float scale) {
        return (float) clamp(value,
                viewportLength * (1.0 - scale),
                0.0);
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * Clamps overflow to ±Float.MAX_VALUE instead of letting the cast produce infinity.
     */
    private static float finiteFloat(double value) {
        if (value > Float.MAX_VALUE) {
            return Float.MAX_VALUE;
        }
        if (value < -Float.MAX_VALUE) {
            return -Float.MAX_VALUE;
        }
        return (float) value;
    }
}
