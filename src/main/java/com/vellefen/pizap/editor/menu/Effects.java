/*
 * Opens the effects tools by putting a new EditorEffectsMenuFragment into the editor's menu
 * container.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorEffectsMenuFragment;

public class Effects extends baseMenu {

    public Effects() {
        super("Effects",R.drawable.menu_item_effects);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            // The swap is recorded on the back stack as gotoEffects, so Back returns to the
            // previous menu, and it is committed even after the state is saved.
            EditorEffectsMenuFragment effectsMenuFragment = new EditorEffectsMenuFragment();
            ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, effectsMenuFragment).addToBackStack("gotoEffects").commitAllowingStateLoss();
        } catch (Exception e){}

    }
}
