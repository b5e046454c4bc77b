package com.vellefen.shared.editor.geometry;

import android.graphics.RectF;

/**
 * Maps canvas positions across a crop of the canvas image: from where the source image was shown
 * (oldImageFrame), through the crop rectangle in source pixels and a turn of the cropped image by
 * a multiple of 90 degrees, to where the cropped image is shown now (newImageFrame).
 */
public final class CanvasImageCropTransform extends CanvasPointTransform {
    private final RectF oldImageFrame;
    private final float sourceScaleX;
    private final float sourceScaleY;
    private final float cropLeft;
    private final float cropTop;
    private final float cropWidth;
    private final float cropHeight;
    private final int rotation;
    private final RectF newImageFrame;
    private final float outScaleX;
    private final float outScaleY;

    public CanvasImageCropTransform(RectF oldImageFrame, int sourceWidth, int sourceHeight,
                                    int cropLeft, int cropTop, int cropRight, int cropBottom,
                                    int rotationDegrees, RectF newImageFrame) {
        this.oldImageFrame = new RectF(oldImageFrame);
        this.sourceScaleX = oldImageFrame.width() > 0 ? sourceWidth / oldImageFrame.width() : 1f;
        this.sourceScaleY = oldImageFrame.height() > 0 ? sourceHeight / oldImageFrame.height() : 1f;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.cropWidth = Math.max(1, cropRight - cropLeft);
        this.cropHeight = Math.max(1, cropBottom - cropTop);
        this.rotation = ((Math.round(rotationDegrees / 90f) % 4) + 4) % 4 * 90;
        this.newImageFrame = new RectF(newImageFrame);
        boolean swapped = rotation == 90 || rotation == 270;
        this.outScaleX = newImageFrame.width() / (swapped ? cropHeight : cropWidth);
        this.outScaleY = newImageFrame.height() / (swapped ? cropWidth : cropHeight);
    }

    @Override
    public Point mapPoint(float x, float y) {
        float u = (x - oldImageFrame.left) * sourceScaleX - cropLeft;
        float v = (y - oldImageFrame.top) * sourceScaleY - cropTop;
        float turnedX;
        float turnedY;
        switch (rotation) {
            case 90:
                turnedX = cropHeight - v;
                turnedY = u;
                break;
            case 180:
                turnedX = cropWidth - u;
                turnedY = cropHeight - v;
                break;
            case 270:
                turnedX = v;
                turnedY = cropWidth - u;
                break;
            default:
                turnedX = u;
                turnedY = v;
                break;
        }
        return new Point(newImageFrame.left + turnedX * outScaleX, newImageFrame.top + turnedY * outScaleY);
    }

    /** Size factor for elements: canvas to source pixels, then source pixels to the new canvas. */
    public float getScale() {
        return (float) Math.sqrt(sourceScaleX * sourceScaleY * outScaleX * outScaleY);
    }

    public float getRotationDeltaDegrees() {
        return rotation;
    }
}
