/*
 * Editor menu entry titled Add Pic that opens FilePickerActivity for a single image.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerActivity;

public class AddPic extends baseMenu {
    public AddPic() {
        super("Add Pic", R.drawable.photos_icon);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        // Launched from the fragment, not the activity, so onActivityResult comes back to that
        // fragment.
        Intent i = new Intent(v.getContext(), FilePickerActivity.class);
        Bundle b = new Bundle();
        b.putInt("imageCount", 1);
        i.putExtras(b);
        // The fragment adds the first picked file as a sticker on request code 124.
        fragment.startActivityForResult(i, 124);
    }
}
