/*
 * Drawing step on a Canvas that can also be undone.
 */
package com.vellefen.pizap.editor;

import android.graphics.Canvas;

interface ICanvasCommand {
  public void undo();

  public void draw(Canvas canvas);
}
