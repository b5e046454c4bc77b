/*
 * Points the editor's shared slider at the collage's rounded-corner value, using the first current
 * element as the selected collage.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.SeekBar;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.editor.iEditorElement;
import com.vellefen.pizap.filepicker.model.CollageElement;

public class Corners extends baseMenu {
    public Corners(){
        super("Corners",R.drawable.collage_corners_icon);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        final EditorView e = (EditorView) ((Activity) v.getContext()).findViewById(R.id.editor);
        // Needs at least one current element, and the first must be a CollageElement; otherwise
        // the get or the later cast throws.
        e.setSelectedElement((iEditorElement) e.getCurrentElements().get(0));

        e.showSlider();
        e.setSliderText("Corners");
        // sliderControl is 3 while the progress is preset and becomes 1 only afterwards, so a
        // listener fired by setProgress sees 3, not the corners mode.
        e.sliderControl = 3;
        SeekBar sliderCrollage = e.getSlider();
        // SeekBar clamps progress to 0..100, so a stored corner of 150 would show as 100.
        sliderCrollage.setMax(100);
        sliderCrollage.setProgress(((CollageElement) e.getSelectedElement()).getRoundedCorner());
        e.sliderControl = 1;
    }
}
