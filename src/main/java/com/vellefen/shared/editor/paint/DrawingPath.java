package com.vellefen.shared.editor.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A stroke path and paint, plus an optional fill drawn beneath it. Any field may be null.
 */
public class DrawingPath {
    public Path path;
    public Paint paint;
    /** Optional fill for an automatically closed stroke; null otherwise. */
    public Path fillPath;
    public Paint fillPaint;

    public DrawingPath() {
    }

    /** Independent copies of the source's paths and paints. */
    public DrawingPath(DrawingPath source) {
        // A null source yields a drawing with all fields null.
        if (source == null) {
            return;
        }
        path = source.path == null ? null : new Path(source.path);
        paint = source.paint == null ? null : new Paint(source.paint);
        fillPath = source.fillPath == null ? null : new Path(source.fillPath);
        fillPaint = source.fillPaint == null ? null : new Paint(source.fillPaint);
    }

    /**
     * Draws the fill, if any, and then the stroke.
     */
    public void draw(Canvas canvas) {
        // The fill goes first so the stroke is drawn over it.
        if (fillPath != null && fillPaint != null) {
            canvas.drawPath(fillPath, fillPaint);
        }
        if (path != null && paint != null) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Draws the fill and stroke in opaque black, restoring each paint's colour afterwards.
     */
    public void drawOpaque(Canvas canvas) {
        drawOpaquePath(canvas, fillPath, fillPaint);
        drawOpaquePath(canvas, path, paint);
    }

    /**
     * Temporarily changes the shared paint's colour, alpha included. The finally block restores it
     * even if drawPath throws.
     */
    private static void drawOpaquePath(Canvas canvas, Path path, Paint paint) {
        if (path == null || paint == null) {
            return;
        }

        int color = paint.getColor();
        paint.setColor(0xFF000000);
        try {
            canvas.drawPath(path, paint);
        } finally {
            paint.setColor(color);
        }
    }

}
