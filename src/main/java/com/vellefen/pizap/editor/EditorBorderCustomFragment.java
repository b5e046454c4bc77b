/*
 * Edits a custom border on the editor canvas. On open it reuses the editor's border if that border
 * is custom; otherwise it adds a new Border(5) to the editor. A size slider and a color panel then
 * write straight into that Border, and each change calls NeedsRender so the canvas redraws. OK
 * pops the back stack down through the "gotoBorders" entry, while cancel removes the border from
 * the editor and pops a single entry.
 */
package com.vellefen.pizap.editor;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.vellefen.pizap.R;

public class EditorBorderCustomFragment extends Fragment {

    /**
     * The border being edited. It is taken from the editor on open and changed by the slider and
     * the color dialog.
     */
    private Border customBorder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.editor_menu_custom_border, container, false);

        final EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);

        customBorder = editorView.getBorder();

        // A missing or non-custom border leads to a new Border(5) being added, so this screen
        // never edits a border that was non-custom when it opened.
        if (customBorder == null || !customBorder.isCustom) {
            customBorder = new Border(5);
            editorView.addBorder(customBorder, getActivity());
        }

        View ok = view.findViewById(R.id.menu_ok);
        View cancel = view.findViewById(R.id.menu_cancel);

        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Pops every entry down to and including the one named "gotoBorders" and
                        // leaves the border as edited. Any exception from the pop is ignored.
                        getFragmentManager().popBackStack("gotoBorders", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Exception e) {

                    }
                }
            });
        }

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel removes the border entirely, even one that was already custom before
                    // this screen opened, and then returns to the previous menu.
                    editorView.removeBorder();
                    getFragmentManager().popBackStack();
                }
            });
        }

        SeekBar SizeSlider = (SeekBar) view.findViewById(R.id.size_seekbar);
        SizeSlider.setMax(200);
        // The slider works in dp while the border width is stored in pixels, so the width is
        // divided by density here and progress is multiplied back on change. For example, 10 px at
        // density 2.0 shows 5, and moving the slider to 50 stores 100 px. setProgress runs before
        // the listener is attached, so opening the screen does not rewrite the stored width.
        SizeSlider.setProgress(Math.round(customBorder.getBorderWidth() / getResources().getDisplayMetrics().density));
        SizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                customBorder.setBorderWidth(seek.getProgress() * getResources().getDisplayMetrics().density);
                editorView.NeedsRender();
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        final ColorPanelView cpv = (ColorPanelView) view.findViewById(R.id.color_picker);
        cpv.setColor(customBorder.getBorderColor());
        cpv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int Color = cpv.getColor();
                final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), Color);
                // The dialog opens with the panel's current color and shows the alpha slider, so a
                // translucent border can be picked.
                colorDialog.setAlphaSliderVisible(true);
                colorDialog.setTitle("Pick a Color!");

                colorDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button copies the dialog's color to both the
                                // panel and the border. The negative button leaves both unchanged.
                                int newColor = colorDialog.getColor();
                                cpv.setColor(newColor);
                                customBorder.setBorderColor(newColor);
                                editorView.NeedsRender();
                            }
                        });

                colorDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                colorDialog.show();
            }
        });

        return view;
    }
}
