/*
 * Meme text entry overlay. It hides the activity's top bar while shown and restores it in
 * onDestroyView, and it fills the top and bottom fields from the editor's current meme text. OK,
 * or Done on the bottom field, sends both strings to editor.updateMemeText, hides the keyboard and
 * removes this fragment. Cancel hides the keyboard and removes the fragment without changing the
 * text.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vellefen.pizap.AppData;
import com.vellefen.pizap.EditorActivity;
import com.vellefen.pizap.R;

public class EditorMemeFragment extends Fragment {

    private EditorView editor = null;
    /**
     * Kept so that onDestroyView can restore the top bar it hid here.
     */
    private EditorActivity editorActivity = null;

    public EditorMemeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.editor_meme, container, false);

        editor = (EditorView) getActivity().findViewById(R.id.editor);

        editorActivity = (EditorActivity)getActivity();
        if (editorActivity != null) {
            editorActivity.hideTopBar(true);
        }

        final EditText topText = (EditText) rootView.findViewById(R.id.text_topString);
        final EditText bottomText = (EditText) rootView.findViewById(R.id.text_bottomString);
        // Lets the anonymous listeners pass this fragment to remove().
        final EditorMemeFragment self = this;
        TextView okText = (TextView) rootView.findViewById(R.id.menu_ok);

        // STANDARD and BLACK_BORDER meme modes use both fields; other meme modes use only the top
        // field, hinted "Enter Text". Outside MEME mode the visibility comes from the layout.
        if (AppData.editMode == AppData.EditMode.MEME) {
            if (AppData.memeMode == AppData.MemeMode.STANDARD ||
                    AppData.memeMode == AppData.MemeMode.BLACK_BORDER) {
                bottomText.setVisibility(View.VISIBLE);
            } else {
                topText.setHint("Enter Text");
                bottomText.setVisibility(View.GONE);
            }
        }


        topText.requestFocus();

        // The editor is used here without a null check, unlike in the listeners below.
        topText.setText(editor.topMemeText);
        bottomText.setText(editor.bottomMemeText);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.updateMemeText(topText.getText().toString(), bottomText.getText().toString());
                }

                hideKeyboardFrom(v);
                try {
                    // Removes the overlay; any exception from the removal is ignored.
                    getActivity().getFragmentManager().beginTransaction().remove(self).commit();
                }catch (Exception ex) {

                }
            }
        });

        TextView cancelText = (TextView)rootView.findViewById(R.id.menu_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(v);
                try {
                    // Cancel removes the overlay without calling updateMemeText, so the editor
                    // keeps its previous text.
                    getActivity().getFragmentManager().beginTransaction().remove(self).commit();
                }catch (Exception ex) {

                }
            }
        });

        bottomText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the bottom field's Done action commits, repeating the OK steps. Other
                // actions return false so normal handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editor != null) {
                        editor.updateMemeText(topText.getText().toString(), bottomText.getText().toString());
                    }

                    hideKeyboardFrom(v);
                    try {
                        getActivity().getFragmentManager().beginTransaction().remove(self).commit();
                    }catch (Exception ex) {

                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Raises the root view above its siblings in the parent so the overlay draws on top.
        rootView.bringToFront();
        return rootView;
    }

    public void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window of the given view, with flags 0.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        // Restores the top bar that onCreateView hid, provided the activity was an EditorActivity
        // reference that is still held.
        super.onDestroyView();
        if (editorActivity != null) {
            editorActivity.hideTopBar(false);
        }
    }
}
