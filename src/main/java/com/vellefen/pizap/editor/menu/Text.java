/*
 * Opens the add-text screen by replacing the editor's menu container with a new
 * EditorTextAddFragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorTextAddFragment;

public class Text extends baseMenu{
    public Text(){
        super("Text",R.drawable.menu_item_text);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            EditorTextAddFragment addMenuFragment = new EditorTextAddFragment();
            FragmentTransaction transaction = ((Activity) v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, addMenuFragment);
            // addToBackStack(null) lets Back restore the replaced menu, and the commit goes
            // through even after the activity's state has been saved.
            transaction.addToBackStack(null).commitAllowingStateLoss();
        }catch(Exception e){}
    }
}
