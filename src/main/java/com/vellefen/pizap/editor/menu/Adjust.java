/*
 * Opens the photo adjustment tools by replacing the fragment in the editor's menu container with a
 * new EditorAdjustMenuFragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorAdjustMenuFragment;

public class Adjust extends baseMenu {

    public Adjust() {
        super("Adjust",R.drawable.menu_item_adjust);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            EditorAdjustMenuFragment adjustMenuFragment = new EditorAdjustMenuFragment();
            // The view's context is cast to Activity, so the clicked view must belong to an
            // activity; replace removes whatever menu fragment was in R.id.editor_menu, and no
            // back-stack entry is added.
            FragmentTransaction transaction = ((Activity) v.getContext()).getFragmentManager().
                    beginTransaction().replace(R.id.editor_menu, adjustMenuFragment);
            // commitAllowingStateLoss still commits after the activity has saved its state, but
            // the change can be lost if the activity is later recreated.
            transaction.commitAllowingStateLoss();
        } catch (Exception e){}
    }
}
