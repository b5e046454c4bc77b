/*
 * Builds the text-properties menu for the editor and binds each control to whatever element
 * EditorView currently has selected. onCreateView inflates the layout and sets up each control in
 * turn. Each control is seeded first from the "piZapText" shared preferences and then from any
 * fragment arguments, after which its listener is attached. Every listener looks the EditorView up
 * again through the activity, changes the selected Text or TextBubble, calls NeedsRender and
 * writes the new value back to the same preferences, so the next text starts from it. Font, size
 * and text color act on both element kinds, while alignment, glow, background and shadow act on a
 * Text only.
 */
package com.vellefen.pizap.editor;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.Font;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;

/**
 * Uses the platform android.app Fragment and getFragmentManager, so every menu it swaps into the
 * editor_menu container is created as that same fragment kind.
 */
public class EditorTextPropsMenuFragment extends Fragment {
    /**
     * The three alignment buttons are assigned in onCreateView and later recolored by
     * changeTextAlign, so that method must not run before those assignments.
     */
    private View alignLeft;
    private View alignCenter;
    private View alignRight;

    /**
     * Sets up every control in a fixed order: preferences first, then arguments, so an argument
     * wins for what a control shows. Size, the color panels and the switches get their starting
     * values before any listener is attached, so seeding them writes nothing back to preferences.
     * The font spinner is the exception, because its listener is attached before its selection is
     * set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        final View view = inflater.inflate(R.layout.editor_menu_text_props, container, false);

        // Delete returns the menu area to the main menu and then drops the selected element from
        // the editor's elements. It only does this when the selection is a Text or TextBubble; any
        // other selection is left in place.
        final View btnDelete = view.findViewById(R.id.menu_delete);
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment newFragment = new EditorMainMenuFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.editor_menu, newFragment);
                    transaction.commit();

                    // The editor is looked up on every click rather than kept, so each listener
                    // acts on whatever is selected at that moment and does nothing if the view is
                    // absent.
                    EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                    if (editorView != null) {
                        if (editorView.getSelectedElement() instanceof Text || editorView.getSelectedElement() instanceof TextBubble) {
                            editorView.getCurrentElements().remove(editorView.getSelectedElement());
                            editorView.NeedsRender();
                        }
                    }
                }
            });
        }
        // OK also swaps back to the main menu, but it only clears the selection, so the text stays
        // on the canvas. A selection that is not text is left selected.
        final View btnOK = view.findViewById(R.id.menu_ok);
        if (btnOK != null) {
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment newFragment = new EditorMainMenuFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.editor_menu, newFragment);
                    transaction.commit();

                    EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                    if (editorView != null) {
                        if (editorView.getSelectedElement() instanceof Text || editorView.getSelectedElement() instanceof TextBubble) {
                            editorView.setSelectedElement(null);
                            editorView.NeedsRender();
                        }
                    }
                }
            });
        }

        // Edit opens the text-entry fragment with the current string under "textString". With no
        // text selected, the bundle goes out empty.
        View btnEdit = view.findViewById(R.id.edit_text);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create new fragment and transaction
                Fragment newFragment = new EditorTextFragment();

                Bundle args = new Bundle();


                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if (editorView != null) {
                    if (editorView.getSelectedElement() instanceof Text) {
                        Text curText = (Text) editorView.getSelectedElement();
                        args.putString("textString", curText.getTextString());
                        editorView.NeedsRender();
                    }
                    if (editorView.getSelectedElement() instanceof TextBubble) {
                        TextBubble curText = (TextBubble)editorView.getSelectedElement();
                        args.putString("textString", curText.getTextString());
                        editorView.NeedsRender();
                    }
                }
                newFragment.setArguments(args);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // Add this fragment to the content frame,
                // and add the transaction to the back stack
                transaction.add(R.id.content_frame, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });
        // Setup reads the editor once and reuses this reference for all seeding below. It calls
        // getSelectedElement without a null check, so the editor view must already be in the
        // activity when this menu is created. A TextBubble selection hides right_panel with GONE.
        EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
        if (editorView.getSelectedElement() instanceof TextBubble) {
            View rightPanel = view.findViewById(R.id.right_panel);
            rightPanel.setVisibility(View.GONE);
        }
        // The font name resolves in three steps: the literal "Arial", then the saved "fontName"
        // (defaulting to "arial" when none is stored), then a "textFont" argument. For example,
        // with no saved value and no argument the result is "arial" in lowercase, and that is the
        // string later matched against font ids. If reading preferences throws, "Arial" stays.
        String fontName = "Arial";
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            fontName = settings.getString("fontName", "arial");
        }
        catch (Exception e) {
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("textFont")) {
                fontName = getArguments().getString("textFont", "Arial");
            }
        }
        // Tapping the name opens the font category menu in the menu area. The transaction is on
        // the back stack, so Back returns here.
        final TextView tvFontName = (TextView) view.findViewById(R.id.font_name);
        if (tvFontName != null) {
            tvFontName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment newFragment = new EditorFontCategoryMenuFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.editor_menu, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
        // Shows the resolved name exactly as it is, whether or not the spinner below finds a
        // matching font.
        tvFontName.setText(fontName);

        // Holds the font whose id equals fontName. It stays null if nothing matches or if the
        // block below throws first.
        baseElement find = null;
        try {
            final Spinner spinner = (Spinner) view.findViewById(R.id.fontSpinner);
            // The same list backs both the adapter and the index lookup below, and both the
            // adapter and this listener cast every item to Font.
            ArrayList<baseElement> items = AssetManager.getFonts(getActivity());
            final FontAdapter adapter = new FontAdapter(getActivity(), R.layout.font_select, items);
            spinner.setAdapter(adapter);
            // Choosing a font loads its typeface from the item's asset path and applies it, with
            // the font's name, to the selected Text or TextBubble. The name is then saved as
            // "fontName" for the next time this menu opens. Because the listener is attached
            // before setSelection, the starting selection may also reach it.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                    if (editorView != null) {
                        if (editorView.getSelectedElement() instanceof Text) {
                            Text t = (Text) editorView.getSelectedElement();
                            Font selectedItem = (Font) parent.getAdapter().getItem(position);
                            // Calls createFromAsset on every selection; it does not reuse the
                            // typeface that FontAdapter caches on the Font.
                            t.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), selectedItem.getPath()), selectedItem.getName());
                            editorView.NeedsRender();
                            try {
                                SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("fontName", selectedItem.getName());
                                // apply writes the preference in the background without blocking;
                                // if getting the preferences throws, the font is still applied but
                                // not saved.
                                editor.apply();
                            }
                            catch (Exception e) {
                            }
                        }
                        if (editorView.getSelectedElement() instanceof TextBubble) {
                            TextBubble t = (TextBubble) editorView.getSelectedElement();
                            Font selectedItem = (Font) parent.getAdapter().getItem(position);
                            t.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), selectedItem.getPath()), selectedItem.getName());
                            editorView.NeedsRender();
                            try {
                                SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("fontName", selectedItem.getName());
                                editor.apply();
                            }
                            catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A linear search that compares getId with fontName using exact, case-sensitive
            // equals. The loop does not break, so if several ids match, the last one wins.
            if (items != null && fontName != null) {
                for(baseElement item : items) {
                    if (item.getId().equals(fontName)) {
                        find = item;
                    }
                }
            }
            if (find != null) {
                // The index comes from the same list the adapter shows, so it points at the
                // matching spinner row.
                int i = items.indexOf(find);
                spinner.setSelection(i);
            }
            else {
                // With no match, for example a saved name whose case differs from every id, the
                // spinner falls back to index 16 of the font list.
                spinner.setSelection(16);
            }

        }
        catch (Exception ex) {
            // Any failure in font setup is only printed; the rest of the menu is still built.
            ex.printStackTrace();
        }


        // Size starts at 20 unless a "textSize" argument is given. Unlike the other settings, it
        // is never read from or saved to preferences.
        int textSize = 20;
        if (getArguments() != null) {
            if (getArguments().containsKey("textSize")) {
                textSize = getArguments().getInt("textSize");
            }
        }
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.size_seekbar);
        // The bar spans 0 to 150. SeekBar clamps progress to that range, so a textSize argument of
        // 200 shows as 150.
        seekBar.setMax(150);
        seekBar.setProgress(textSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if (editorView != null) {
                    // Reads progress back from the bar, which gives the same value as the callback
                    // argument. Both drags and later programmatic changes resize the selected
                    // element, and 0 is passed through unchanged.
                    progress = seekBar.getProgress();
                    if (editorView.getSelectedElement() instanceof Text) {
                        Text curText = (Text) editorView.getSelectedElement();
                        curText.setTextSize(progress);
                        editorView.NeedsRender();
                    }
                    if (editorView.getSelectedElement() instanceof TextBubble) {
                        TextBubble curText = (TextBubble) editorView.getSelectedElement();
                        curText.setTextSize(progress);
                        editorView.NeedsRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Text color is set on the panel up to three times: white, then the saved "fontColor"
        // (white if none is stored), then the "textColor" argument, or black when that argument is
        // absent. For example, with red saved and no argument, the selected Text is given red
        // while the panel, and so the dialog's starting color, shows black.
        final ColorPanelView textColorPicker = (ColorPanelView) view.findViewById(R.id.text_color_picker);
        textColorPicker.setColor(0xFFFFFFFF);
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            int savedColor = settings.getInt("fontColor", 0xFFFFFFFF);
            if (editorView != null) {
                if (editorView.getSelectedElement() instanceof Text) {
                    Text curText = (Text) editorView.getSelectedElement();

                    textColorPicker.setColor(savedColor);
                    // Only a Text receives the saved color here; a TextBubble keeps its own.
                    curText.setTextColor(savedColor);
                }
            }
        }
        catch (Exception e) {
        }
        if (getArguments() != null && getArguments().containsKey("textColor")) {
            int curColor = getArguments().getInt("textColor");
            textColorPicker.setColor(curColor);
        }
        else {
            textColorPicker.setColor(0xFF000000);
        }
        // Each tap builds a fresh dialog that starts from the panel's current color. The alpha
        // slider is shown, so translucent colors can be chosen.
        textColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int color = textColorPicker.getColor();

                final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), color);
                colorDialog.setAlphaSliderVisible(true);
                colorDialog.setTitle("Pick a Color!");
                colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK first updates the panel, then sets the color on the selected
                                // Text or TextBubble, redraws and saves it as "fontColor". The
                                // second setTextColor inside the try block applies the same value
                                // again.
                                final int newColor = colorDialog.getColor();
                                textColorPicker.setColor(newColor);
                                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                                if (editorView != null) {
                                    if (editorView.getSelectedElement() instanceof Text) {
                                        Text curText = (Text) editorView.getSelectedElement();
                                        curText.setTextColor(newColor);
                                        editorView.NeedsRender();
                                        try {
                                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putInt("fontColor", newColor);
                                            editor.apply();

                                            curText.setTextColor(newColor);
                                            editorView.NeedsRender();
                                        }
                                        catch (Exception e) {
                                        }
                                    }
                                    if (editorView.getSelectedElement() instanceof TextBubble) {
                                        TextBubble curText = (TextBubble) editorView.getSelectedElement();
                                        curText.setTextColor(newColor);
                                        editorView.NeedsRender();
                                        try {
                                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putInt("fontColor", newColor);
                                            editor.apply();

                                            curText.setTextColor(newColor);
                                            editorView.NeedsRender();
                                        }
                                        catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                // Cancel leaves the panel, the element and the preferences as they were.
                colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                colorDialog.show();
            }
        });

        // The fields are filled here, before the listeners that call changeTextAlign are attached.
        alignLeft = view.findViewById(R.id.align_left);
        alignCenter = view.findViewById(R.id.align_center);
        alignRight = view.findViewById(R.id.align_right);
        // Left, center and right map to ALIGN_NORMAL, ALIGN_CENTER and ALIGN_OPPOSITE. Those
        // values follow text direction, so in right-to-left text ALIGN_NORMAL lines up on the
        // right.
        alignLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTextAlign(Layout.Alignment.ALIGN_NORMAL);
            }
        });
        alignCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTextAlign(Layout.Alignment.ALIGN_CENTER);
            }
        });
        alignRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            }
        });


        // Glow color is stored under "glowColor", defaulting to 0xFFFF3399, and the saved value
        // reaches only a selected Text. A "glowColor" argument then changes the panel but not the
        // element.
        final ColorPanelView outlineColorPicker = (ColorPanelView) view.findViewById(R.id.outline_color_picker);
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            int savedColor = settings.getInt("glowColor", 0xFFFF3399);
            outlineColorPicker.setColor(savedColor);
            if (editorView != null) {
                if (editorView.getSelectedElement() instanceof Text) {
                    ((Text) editorView.getSelectedElement()).setGlowColor(savedColor);
                }
            }
        }
        catch (Exception e) {
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("glowColor")) {
                int curColor = getArguments().getInt("glowColor");
                outlineColorPicker.setColor(curColor);
            }
        }
        // Works like the text color dialog, except that OK applies and saves the color only for a
        // Text. With a TextBubble selected, the panel still takes the new color, but nothing is
        // applied or saved.
        outlineColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int color = outlineColorPicker.getColor();

                final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), color);
                colorDialog.setAlphaSliderVisible(true);
                colorDialog.setTitle("Pick a Color!");
                colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final int newColor = colorDialog.getColor();
                                outlineColorPicker.setColor(newColor);
                                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                                if (editorView != null) {
                                    if (editorView.getSelectedElement() instanceof Text) {
                                        Text curText = (Text) editorView.getSelectedElement();
                                        curText.setGlowColor(newColor);
                                        editorView.NeedsRender();
                                        try {
                                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putInt("glowColor", newColor);
                                            editor.apply();

                                            curText.setGlowColor(newColor);
                                            editorView.NeedsRender();
                                        }
                                        catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                colorDialog.show();
            }
        });

        // The saved "showGlow" (false if none is stored) sets both the switch and the selected
        // Text's showGlow field. A "showGlow" argument may then reset the switch alone. This all
        // happens before the listener is attached, so none of it is written back.
        final ToggleButton switchOutline = (ToggleButton) view.findViewById(R.id.switch_outline);
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            boolean showGlow = settings.getBoolean("showGlow", false);
            switchOutline.setChecked(showGlow);
            if (editorView != null) {
                if (editorView.getSelectedElement() instanceof Text) {
                    Text curText = (Text) editorView.getSelectedElement();
                    curText.showGlow = showGlow;
                }
            }
        }
        catch (Exception e) {
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("showGlow")) {
                boolean curValue = getArguments().getBoolean("showGlow");
                switchOutline.setChecked(curValue);
            }
        }
        // Toggling writes straight to the public showGlow field, redraws and saves the state. A
        // TextBubble selection ignores it, although the switch itself still flips.
        switchOutline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if (editorView != null) {
                    if (editorView.getSelectedElement() instanceof Text) {
                        Text curText = (Text) editorView.getSelectedElement();
                        curText.showGlow = isChecked;
                        editorView.NeedsRender();
                        try {
                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("showGlow", isChecked);
                            editor.apply();

                            curText.showGlow = isChecked;
                            editorView.NeedsRender();
                        }
                        catch (Exception e) {
                        }
                    }
                }
            }
        });


        // Background color follows the glow pattern under "textBGColor", defaulting to 0xFF007FFF.
        // It is applied only to a Text, and the argument only moves the panel.
        final ColorPanelView bgColorPicker = (ColorPanelView) view.findViewById(R.id.bg_color_picker);
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            int savedColor = settings.getInt("textBGColor", 0xFF007FFF);
            bgColorPicker.setColor(savedColor);
            if (editorView != null) {
                if (editorView.getSelectedElement() instanceof Text) {
                    ((Text) editorView.getSelectedElement()).setBackgroundColor(savedColor);
                }
            }
        }
        catch (Exception e) {
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("textBGColor")) {
                int curColor = getArguments().getInt("textBGColor");
                bgColorPicker.setColor(curColor);
            }
        }
        // OK sets the panel, and for a selected Text only, applies the color, redraws and saves it
        // under "textBGColor".
        bgColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int color = bgColorPicker.getColor();

                final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), color);
                colorDialog.setAlphaSliderVisible(true);
                colorDialog.setTitle("Pick a Color!");
                colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final int newColor = colorDialog.getColor();
                                bgColorPicker.setColor(newColor);
                                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                                if (editorView != null) {
                                    if (editorView.getSelectedElement() instanceof Text) {
                                        Text curText = (Text) editorView.getSelectedElement();
                                        curText.setBackgroundColor(newColor);
                                        editorView.NeedsRender();
                                        try {
                                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putInt("textBGColor", newColor);
                                            editor.apply();

                                            curText.setBackgroundColor(newColor);
                                            editorView.NeedsRender();
                                        }
                                        catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                colorDialog.show();
            }
        });

        // Seeded the same way as the glow switch, using "showBG" and the Text's public showBG
        // field.
        final ToggleButton switchBG = (ToggleButton) view.findViewById(R.id.switch_bg);
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            boolean showBG = settings.getBoolean("showBG", false);
            switchBG.setChecked(showBG);
            if (editorView != null) {
                if (editorView.getSelectedElement() instanceof Text) {
                    Text curText = (Text) editorView.getSelectedElement();
                    curText.showBG = showBG;
                }
            }
        }
        catch (Exception e) {
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("showBG")) {
                boolean curValue = getArguments().getBoolean("showBG");
                switchBG.setChecked(curValue);
            }
        }
        // Flips showBG on a selected Text, redraws and persists the state under "showBG".
        switchBG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if (editorView != null) {
                    if (editorView.getSelectedElement() instanceof Text) {
                        Text curText = (Text) editorView.getSelectedElement();
                        curText.showBG = isChecked;
                        editorView.NeedsRender();
                        try {
                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("showBG", isChecked);
                            editor.apply();

                            curText.showBG = isChecked;
                            editorView.NeedsRender();
                        }
                        catch (Exception e) {
                        }
                    }
                }
            }
        });

        // Seeded the same way as the glow switch, using "showShadow" and the Text's showShadow
        // field.
        final ToggleButton switchShadow = (ToggleButton) view.findViewById(R.id.switch_shadow);
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
            boolean showShadow = settings.getBoolean("showShadow", false);
            switchShadow.setChecked(showShadow);
            if (editorView != null) {
                if (editorView.getSelectedElement() instanceof Text) {
                    Text curText = (Text) editorView.getSelectedElement();
                    curText.showShadow = showShadow;
                }
            }
        }
        catch (Exception e) {
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("showShadow")) {
                boolean curValue = getArguments().getBoolean("showShadow");
                switchShadow.setChecked(curValue);
            }
        }
        // Flips showShadow on a selected Text, redraws and persists the state under "showShadow".
        switchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if (editorView != null) {
                    if (editorView.getSelectedElement() instanceof Text) {
                        Text curText = (Text) editorView.getSelectedElement();
                        curText.showShadow = isChecked;
                        editorView.NeedsRender();
                        try {
                            SharedPreferences settings = getActivity().getSharedPreferences("piZapText", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("showShadow", isChecked);
                            editor.apply();

                            curText.showShadow = isChecked;
                            editorView.NeedsRender();
                        }
                        catch (Exception e) {
                        }
                    }
                }
            }
        });

        // The listeners keep references to this view and to the fragment, and they call
        // getActivity each time they run.
        return view;
    }
    /**
     * Clears all three buttons to fully transparent, highlights the one that matches align, then
     * sets that alignment on a selected Text and redraws. The highlight uses an alpha of 1 out of
     * 255, so it is barely visible. The highlight changes even when no Text is selected, and
     * alignment is never saved to preferences.
     */
    private void changeTextAlign(Layout.Alignment align) {
        int colorTrans = Color.argb(0, 0, 0, 0);
        int highlightTrans = Color.argb(1, 50, 50, 50);
        alignLeft.setBackgroundColor(colorTrans);
        alignCenter.setBackgroundColor(colorTrans);
        alignRight.setBackgroundColor(colorTrans);

        // There is no default branch, so any other Alignment value leaves all three buttons
        // cleared.
        switch (align) {
            case ALIGN_CENTER:
                alignCenter.setBackgroundColor(highlightTrans);
                break;
            case ALIGN_NORMAL:
                alignLeft.setBackgroundColor(highlightTrans);
                break;
            case ALIGN_OPPOSITE:
                alignRight.setBackgroundColor(highlightTrans);
                break;
        }

        EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
        if (editorView != null) {
            if (editorView.getSelectedElement() instanceof Text) {
                Text curText = (Text) editorView.getSelectedElement();
                curText.setTextAlignment(align);
                editorView.NeedsRender();
            }
        }
    }
}
