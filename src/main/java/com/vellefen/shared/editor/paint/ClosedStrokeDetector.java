package com.vellefen.shared.editor.paint;

/**
 * Conservative detector for a closed stroke: enough points, ends close together, large enough on
 * both axes and long enough relative to the stroke width.
 */
public final class ClosedStrokeDetector {
    private int pointCount;
    private float firstX;
    private float firstY;
    private float lastX;
    private float lastY;
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    private float strokeLength;

    /**
     * Only the counters need clearing; the first later point overwrites the coordinate fields.
     */
    public void reset() {
        pointCount = 0;
        strokeLength = 0f;
    }

    /** Adds a point; non-finite and repeated points are ignored. */
    public void addPoint(float x, float y) {
        if (!Float.isFinite(x) || !Float.isFinite(y)) {
            return;
        }
        if (pointCount == 0) {
            firstX = lastX = minX = maxX = x;
            firstY = lastY = minY = maxY = y;
            pointCount = 1;
            return;
        }
        // Consecutive duplicates add no length and do not count toward the 12-point minimum.
        if (x == lastX && y == lastY) {
            return;
        }
        strokeLength += distance(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        pointCount++;
    }

    public boolean shouldAutofill(float strokeWidthPixels, float density) {
        if (pointCount < 12 || strokeWidthPixels <= 0f || density <= 0f) {
            return false;
        }

        // For example, a 4px stroke at density 2 allows ends up to max(7.2, 20) = 20px apart.
        float maximumClosureDistance = Math.max(strokeWidthPixels * 1.8f, 10f * density);
        if (distance(firstX, firstY, lastX, lastY) > maximumClosureDistance) {
            return false;
        }

        // Each axis must span at least max(2 × width, 12 × density); with the same inputs that is
        // 24px.
        float maximumRadialDeviation = Math.max(strokeWidthPixels * 2f, 12f * density);
        if (maxX - minX < maximumRadialDeviation || maxY - minY < maximumRadialDeviation) {
            // The loop is too narrow on at least one axis.
            return false;
        }

        // The total path length must be at least six stroke widths, for example 24px for a 4px
        // stroke.
        return strokeLength >= strokeWidthPixels * 6f;
    }

    private static float distance(float firstX, float firstY, float secondX, float secondY) {
        return (float) Math.hypot(secondX - firstX, secondY - firstY);
    }
}
