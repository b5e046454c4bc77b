/*
 * Opens the canvas tools by replacing the editor's menu container with a new
 * EditorCanvasMenuFragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorCanvasMenuFragment;

public class Canvas extends baseMenu  {
    public Canvas() {
        super("Canvas",R.drawable.menu_item_canvas);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            EditorCanvasMenuFragment canvasMenuFragment = new EditorCanvasMenuFragment();
            // Casting the view's context to Activity needs an activity-hosted view, and with no
            // addToBackStack, Back does not bring back the menu that was replaced.
            FragmentTransaction transaction = ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, canvasMenuFragment);
            // Commits even after the state is saved; a failure anywhere in the block is caught,
            // leaving the current menu shown.
            transaction.commitAllowingStateLoss();
        } catch (Exception e){}
    }
}
