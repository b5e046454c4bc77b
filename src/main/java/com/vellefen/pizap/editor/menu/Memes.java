/*
 * Opens meme stickers by replacing the editor's menu container with a new EditorMemesMenuFragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorMemesMenuFragment;

public class Memes extends baseMenu {

    public Memes() {
        super("MEME Stickers",R.drawable.menu_item_memes);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        // No try block and no back-stack entry here: a context that is not an Activity throws, and
        // Back does not return to the previous menu.
        EditorMemesMenuFragment memesMenuFragment = new EditorMemesMenuFragment();
        ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, memesMenuFragment).commitAllowingStateLoss();
    }
}
