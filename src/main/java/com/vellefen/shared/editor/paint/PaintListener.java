/*
 * A single no-argument callback signalling that the drawing was updated.
 */
package com.vellefen.shared.editor.paint;

public interface PaintListener {
    void didUpdateDrawing();
}
