/*
 * Opens the paint tools by replacing the editor's menu container with a new
 * EditorPaintMenuFragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorPaintMenuFragment;

public class Paint extends baseMenu {
    public Paint() {
        super("Paint",R.drawable.menu_item_paint);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            EditorPaintMenuFragment paintMenuFragment = new EditorPaintMenuFragment();
            // Needs an activity context for the cast; replace removes the menu that was showing,
            // and nothing is put on the back stack.
            FragmentTransaction transaction = ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, paintMenuFragment);
            // Commits even after state saving, with any exception caught so the current menu
            // stays.
            transaction.commitAllowingStateLoss();
        } catch (Exception e){}
    }
}
