/*
 * Shows the meme editor by adding an EditorMemeFragment over the main content frame.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorMemeFragment;

public class Meme extends baseMenu {

    public Meme(){
        super("Meme",R.drawable.menu_item_meme);
    }
    @Override
    public void onClick(View v, Fragment fragment) {

        EditorMemeFragment memeMenuFragment = new EditorMemeFragment();
        // add keeps the existing content under the new fragment, and addToBackStack(null) makes
        // Back remove it; the host fragment's own manager is used.
        fragment.getFragmentManager().beginTransaction().add(R.id.content_frame, memeMenuFragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
