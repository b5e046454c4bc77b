/*
 * Brush that ignores every press, move and release, leaving the path untouched; each of its three
 * callbacks does nothing.
 */
package com.vellefen.pizap.editor.brush;

import android.graphics.Path;

public class Brush implements IBrush {
    @Override
    public void mouseDown(Path path, float x, float y) {
        // do nothing
    }

    @Override
    public void mouseMove(Path path, float x, float y) {
        // do nothing
    }

    @Override
    public void mouseUp(Path path, float x, float y) {
        // do nothing
    }
}
