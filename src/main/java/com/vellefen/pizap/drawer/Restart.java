/*
 * Drawer entry for both login states that ends the current editing session. It stops the
 * activity's EditorView by cancelling its timer, clearing its drawing and run flags and emptying
 * its current elements, then finishes the activity.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorView;

public class Restart extends DrawerItem {

    public Restart() {
        this.setItemType(enumDrawerItemType.BOTH);
        this.setOrder(2);
        this.setTitle("Restart");

    }

    @Override
    public void selectItem(FragmentManager fragmentManager, Activity activity) {
        EditorView editorView=(EditorView)activity.findViewById(R.id.editor);
        if (editorView!=null) {
            Log.d("EditorActivity", "Editor found on onDestroy");
            if (editorView.timer != null) {
                editorView.timer.cancel();
            }
            editorView.timer = null;
            editorView.isDrawing = false;
            editorView._run = false;
            if (editorView.getCurrentElements() != null) {
                editorView.getCurrentElements().clear();
            }
        }
        // This runs even when no editor is found, so the caller always receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
