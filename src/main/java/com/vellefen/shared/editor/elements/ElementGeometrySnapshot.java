/*
 * Captures an element's rectangle, rotation and, for text and text-bubble elements, their text
 * geometry state, so the geometry can later be compared or put back. capture takes the copy,
 * matches checks every stored part against the live element, including whether it is still the
 * same text kind, and restore writes the parts back in a fixed order. The last restore step
 * re-renders effect elements.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.RectF;

public final class ElementGeometrySnapshot {

    private final RectF rect;
    private final float rotateAngle;
    private final TextElement.GeometryTextState textState;
    private final TextBubbleElement.GeometryTextState bubbleTextState;

    private ElementGeometrySnapshot(RectF rect,
                                    float rotateAngle,
                                    TextElement.GeometryTextState textState,
                                    TextBubbleElement.GeometryTextState bubbleTextState) {
        this.rect = rect;
        this.rotateAngle = rotateAngle;
        this.textState = textState;
        this.bubbleTextState = bubbleTextState;
    }

    public static ElementGeometrySnapshot capture(BaseElement element) {
        if (element == null) {
            return null;
        }
        // The rect is copied, so later edits to element.rect leave the snapshot unchanged.
        return new ElementGeometrySnapshot(
                new RectF(element.rect),
                element.rotateAngle,
                element instanceof TextElement ? ((TextElement) element).captureGeometryTextState() : null,
                element instanceof TextBubbleElement ? ((TextBubbleElement) element).captureGeometryTextState() : null
        );
    }

    public boolean matches(BaseElement element) {
        if (element == null
                || !rect.equals(element.rect)
                || rotateAngle != element.rotateAngle) {
            return false;
        }
        // A null textState means the element was not a TextElement at capture, so a TextElement
        // now fails the match. A stored state needs a TextElement whose current state matches.
        if (textState == null ? element instanceof TextElement
                : !(element instanceof TextElement)
                || !textState.matches(((TextElement) element).captureGeometryTextState())) {
            return false;
        }
        // Same rule for text bubbles, decided by the boolean expression directly.
        return bubbleTextState == null ? !(element instanceof TextBubbleElement)
                : element instanceof TextBubbleElement
                && bubbleTextState.matches(((TextBubbleElement) element).captureGeometryTextState());
    }

    public void restore(BaseElement element) {
        if (element == null) {
            return;
        }
        element.rotateAngle = rotateAngle;
        // A fresh copy is passed, so the snapshot stays reusable for later restores.
        element.setRect(new RectF(rect));
        if (textState != null && element instanceof TextElement) {
            ((TextElement) element).restoreGeometryTextState(textState);
        }
        if (bubbleTextState != null && element instanceof TextBubbleElement) {
            ((TextBubbleElement) element).restoreGeometryTextState(bubbleTextState);
        }
        // Effect elements re-render only after rect, rotation and text state are all in place.
        if (element instanceof EffectElement) {
            ((EffectElement) element).refreshRender();
        }
    }
}
