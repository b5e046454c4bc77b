package com.vellefen.shared.editor.elements;

/** Frame size rules for text elements. */
final class TextFrameGeometry {
    private TextFrameGeometry() {
    }

    /**
     * A frame already set keeps its width while the text needs at least that much, so wrapped
     * text stays wrapped; otherwise the frame follows the text. Never below either minimum.
     */
    static float fittedWidth(float currentWidth, float requestedWidth, float minimumRenderedWidth, float minimumInteractionWidth) {
        float width = currentWidth > 0f ? Math.min(currentWidth, requestedWidth) : requestedWidth;
        return Math.max(width, Math.max(minimumRenderedWidth, minimumInteractionWidth));
    }

    /** Returns left, top, right, bottom of a frame centred on the given point. */
    static float[] centeredFrame(float centerX, float centerY, float width, float height, float minimumWidth) {
        float halfWidth = Math.max(width, minimumWidth) / 2f;
        float halfHeight = height / 2f;
        return new float[]{centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight};
    }
}
