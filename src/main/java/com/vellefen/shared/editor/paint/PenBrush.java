/*
 * Turns touch events into straight path segments: touchDown starts a subpath, then touchMove and
 * touchUp each add a line.
 */
package com.vellefen.shared.editor.paint;

import android.graphics.Path;

public class PenBrush {
    public void touchDown(Path path, float x, float y) {
        path.moveTo(x, y);
    }

    public void touchMove(Path path, float x, float y) {
        path.lineTo(x, y);
    }

    public void touchUp(Path path, float x, float y) {
        path.lineTo(x, y);
    }
}
