/*
 * Opens the borders tools by putting a new EditorBordersMenuFragment into the editor's menu
 * container.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorBordersMenuFragment;

public class Borders extends baseMenu {
    public Borders() {
        super("Borders",R.drawable.menu_item_borders);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            // Unlike Adjust, this swap is added to the back stack as gotoBorders, so Back restores
            // the previous menu; plain commit() throws once the activity has saved its state, and
            // the catch swallows that.
            EditorBordersMenuFragment bordersMenuFragment = new EditorBordersMenuFragment();
            ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, bordersMenuFragment).addToBackStack("gotoBorders").commit();
        } catch (Exception e){}

    }
}
