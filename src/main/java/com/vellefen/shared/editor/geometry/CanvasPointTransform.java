package com.vellefen.shared.editor.geometry;

/**
 * Maps canvas positions across a change of the canvas (a quarter turn, a crop of the canvas image).
 */
public abstract class CanvasPointTransform {
    public static final class Point {
        private final float x;
        private final float y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public abstract Point mapPoint(float x, float y);

    public Point mapRectCenter(float left, float top, float right, float bottom) {
        return mapPoint((left + right) / 2f, (top + bottom) / 2f);
    }
}
