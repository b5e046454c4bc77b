package com.vellefen.pizap.editor.brush;

import android.graphics.Path;

/**
 * The pen as a Brush; the strokes are drawn by the shared pen.
 */
public class PenBrush extends Brush {
    private final com.vellefen.shared.editor.paint.PenBrush pen = new com.vellefen.shared.editor.paint.PenBrush();

    @Override
    public void mouseDown(Path path, float x, float y) {
        pen.touchDown(path, x, y);
    }

    @Override
    public void mouseMove(Path path, float x, float y) {
        pen.touchMove(path, x, y);
    }

    @Override
    public void mouseUp(Path path, float x, float y) {
        pen.touchUp(path, x, y);
    }
}
