/*
 * Editor menu entry that opens a color picker set to the editor's current background color, and
 * writes the new color back only when OK is pressed.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorView;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

public class Color extends baseMenu {
    public Color() {
        super("Color", R.drawable.collage_background_icon);
    }

    @Override
    public void onClick(View v, Fragment fragment) {
        // Looked up by ID in the hosting activity, so the clicked view's context must be an
        // Activity that contains R.id.editor.
        final EditorView e = (EditorView) ((Activity) v.getContext()).findViewById(R.id.editor);
        final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), e.getBackgroundColor());
        colorDialog.setTitle("Pick a Color!");
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                e.changeBackgroundColor(colorDialog.getColor());
            }
        });
        // Cancel has no listener, so it leaves the background unchanged.
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        colorDialog.show();
    }
}
