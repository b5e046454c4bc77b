/*
 * Opens the crop screen on the current photo and waits for its result on the hosting fragment.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellefen.pizap.EditorFragment;
import com.vellefen.pizap.R;
import com.vellefen.pizap.crop.CropActivity;

public class Crop extends baseMenu{

    public Crop(){
        super("Crop",R.drawable.menu_item_crop);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        try {
            Intent i = new Intent(v.getContext(), CropActivity.class);
            Bundle b = new Bundle();
            // The path is read from the static EditorFragment.photoFilePath at click time, so it
            // is the path set most recently.
            b.putString("path", EditorFragment.photoFilePath);
            i.putExtras(b);
            fragment.startActivityForResult(i, 127);
        } catch(Exception e) {}
    }
}
