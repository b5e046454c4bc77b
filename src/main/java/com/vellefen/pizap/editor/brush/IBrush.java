/*
 * Package-private brush callbacks for press, move and release, each given the path and touch
 * point.
 */
package com.vellefen.pizap.editor.brush;

import android.graphics.Path;

interface IBrush {

    void mouseDown(Path mPath, float x, float y);

    void mouseMove(Path mPath, float x, float y);

    void mouseUp(Path mPath, float x, float y);
}
