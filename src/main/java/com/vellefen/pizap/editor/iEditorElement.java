/*
 * Each element on the editor canvas gets the activity and EditorView through Initialize and again
 * through onResume, draws itself in Render, reports its bounds through getRect, and answers touch
 * and key events with a boolean, which is always false in BackgroundElement.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * An element on the editor canvas.
 */
public interface iEditorElement {
    void Render(Canvas canvas, boolean overlay);

    void Initialize(Activity context, EditorView view);

    void onResume(Activity context, EditorView view);

    RectF getRect();

    boolean isSelectable();

    boolean touchEvent(View parent, MotionEvent event);

    void ApplyFilter(GPUImageFilter filter);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
