/*
 * Opens the collage editing tools by replacing the editor's menu container with a new
 * EditorCollageMenuFragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorCollageMenuFragment;

public class CollageEdit extends baseMenu {

    public CollageEdit() {
        super("Collage",R.drawable.menu_item_collage_edit);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            EditorCollageMenuFragment collageMenuFragment = new EditorCollageMenuFragment();
            // The previous menu fragment is removed rather than stacked, and the cast assumes the
            // clicked view lives in an activity.
            FragmentTransaction transaction = ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, collageMenuFragment);
            // commitAllowingStateLoss lets the swap happen after the activity has saved its state,
            // though it may be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        } catch (Exception e){}

    }

}
