package com.vellefen.shared.editor.paint;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Adds a same-colour fill to a drawing whose stroke the detector judges to be a closed loop.
 */
public final class ClosedStrokeAutofill {
    private ClosedStrokeAutofill() {}

    /**
     * Returns true only after setting fillPath and fillPaint; otherwise the drawing is left
     * unchanged.
     */
    public static boolean apply(DrawingPath drawing, ClosedStrokeDetector detector, float density) {
        if (drawing == null || drawing.path == null || drawing.paint == null || detector == null
                || !detector.shouldAutofill(drawing.paint.getStrokeWidth(), density)) {
            return false;
        }
        // A copy, so closing it does not add a closing segment to the visible stroke.
        Path filled = new Path(drawing.path);
        filled.close();
        // Even-odd so self-overlapping regions of the loop stay unfilled.
        filled.setFillType(Path.FillType.EVEN_ODD);

        Paint fillPaint = new Paint(drawing.paint);
        fillPaint.setStyle(Paint.Style.FILL);
        // Keeps the stroke's path effect off the fill.
        fillPaint.setPathEffect(null);
        drawing.fillPath = filled;
        drawing.fillPaint = fillPaint;
        return true;
    }
}
