/*
 * Shows the meme text editor by adding a new EditorMemeFragment on top of the main content frame.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorMemeFragment;

public class MemeText extends baseMenu {

    public MemeText() {
        super("MEME Text",R.drawable.menu_item_meme_text);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        EditorMemeFragment memeMenuFragment = new EditorMemeFragment();
        // The fragment is added rather than replaced, so the editor stays underneath, and the
        // back-stack entry lets Back pop it off.
        fragment.getFragmentManager().beginTransaction().add(R.id.content_frame, memeMenuFragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
