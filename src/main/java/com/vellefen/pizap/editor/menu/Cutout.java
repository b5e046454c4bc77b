/*
 * Starts the cut-out tool activity with no extras and waits for its result on the hosting
 * fragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.CutoutToolActivity;

public class Cutout extends baseMenu{

    public Cutout(){
        super("Cut-Out",R.drawable.menu_item_cutout);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        Intent i = new Intent(v.getContext(),CutoutToolActivity.class);
        // Request code 1501 lets the fragment's onActivityResult tell this result apart.
        fragment.startActivityForResult(i,1501);
    }
}
