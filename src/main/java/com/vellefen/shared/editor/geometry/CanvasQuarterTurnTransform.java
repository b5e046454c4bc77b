package com.vellefen.shared.editor.geometry;

/**
 * Maps positions on a canvas of oldWidth x oldHeight to the canvas after a quarter turn, whose
 * size is newWidth x newHeight (the turned canvas fitted and centred).
 */
public final class CanvasQuarterTurnTransform extends CanvasPointTransform {
    private final float oldWidth;
    private final float oldHeight;
    private final boolean clockwise;
    private final float scale;
    private final float offsetX;
    private final float offsetY;

    public CanvasQuarterTurnTransform(float oldWidth, float oldHeight, float newWidth, float newHeight, boolean clockwise) {
        this.oldWidth = oldWidth;
        this.oldHeight = oldHeight;
        this.clockwise = clockwise;
        this.scale = oldWidth > 0 && oldHeight > 0 ? Math.min(newWidth / oldHeight, newHeight / oldWidth) : 1f;
        this.offsetX = (newWidth - oldHeight * scale) / 2f;
        this.offsetY = (newHeight - oldWidth * scale) / 2f;
    }

    @Override
    public Point mapPoint(float x, float y) {
        float turnedX = clockwise ? oldHeight - y : y;
        float turnedY = clockwise ? x : oldWidth - x;
        return new Point(turnedX * scale + offsetX, turnedY * scale + offsetY);
    }

    public float getScale() {
        return scale;
    }

    public float getRotationDeltaDegrees() {
        return clockwise ? 90f : -90f;
    }
}
