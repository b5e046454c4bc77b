/*
 * Contract that each editor canvas element meets: drawing, touch and key input, frame and scale
 * changes, flips, and saving to or loading from a project's JSON.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.editor.EditorView;

import org.json.JSONObject;

public interface iEditorElement {
    void initialize(EditorView editorView);

    void render(Canvas canvas, boolean finalRender);

    boolean touchEvent(View v, MotionEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    RectF getFrame();

    boolean isSelectable();

    void scaleElement(float scale, float tx, float ty);

    void flipHorizontal();

    void flipVertical();

    /**
     * Pairs with importElementFromProject, which takes the same projectId and isLocal plus a
     * scaleFactor.
     */
    JSONObject exportElementToProject(String projectId, Boolean isLocal);

    void importElementFromProject(String projectId, JSONObject data, float scaleFactor, Boolean isLocal);
}
