/*
 * Points the editor's shared slider at the collage's spacing value, using the first current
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

public class Spacing extends baseMenu {

    public Spacing() {
        super("Spacing",R.drawable.collage_spacing_icon);
    }
    @Override
    public void onClick(View v, Fragment fragment) {
        final EditorView e = (EditorView) ((Activity) v.getContext()).findViewById(R.id.editor);
        // Needs a non-empty current element list whose first entry is a CollageElement, or the get
        // or cast throws.
        e.setSelectedElement((iEditorElement) e.getCurrentElements().get(0));

        e.showSlider();
        e.setSliderText("Spacing");
        // sliderControl holds 3 while the progress is preset and becomes 2 afterwards, so a
        // listener fired by setProgress does not see the spacing mode.
        e.sliderControl =3;
        SeekBar sliderCrollage = e.getSlider();
        // Progress is clamped to 0..100, so a spacing of 120 would display as 100.
        sliderCrollage.setMax(100);
        sliderCrollage.setProgress(((CollageElement) e.getSelectedElement()).getSpacing());
        e.sliderControl = 2;
    }
}
