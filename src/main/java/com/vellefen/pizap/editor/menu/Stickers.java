/*
 * Opens the sticker picker by putting a new EditorStickersMenuFragment into the editor's menu
 * container.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorStickersMenuFragment;

public class Stickers extends baseMenu{
    public Stickers(){
        super("Stickers",R.drawable.menu_item_stickers);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            // The swap goes on the back stack as gotoStickers so Back restores the prior menu;
            // commit() throws after the state is saved, and the catch swallows that.
            EditorStickersMenuFragment stickersMenuFragment = new EditorStickersMenuFragment();
            ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, stickersMenuFragment).addToBackStack("gotoStickers").commit();
        } catch (Exception e) {}
    }
}
