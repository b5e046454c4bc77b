/*
 * Starts the file picker for one image and waits for the result on the fragment that hosts the
 * menu.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerActivity;

public class Background extends baseMenu {

    public  Background(){
        super("Background", R.drawable.collage_background_icon);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        Intent i = new Intent(v.getContext(), FilePickerActivity.class);
        Bundle b = new Bundle();
        b.putInt("imageCount",1);
        i.putExtras(b);
        // The result comes back to this fragment's onActivityResult under request code 127, which
        // is also the code Crop uses.
        fragment.startActivityForResult(i,127);
    }
}
