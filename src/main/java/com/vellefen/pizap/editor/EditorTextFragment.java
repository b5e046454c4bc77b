/*
 * Full-screen text entry for the selected text element. On create, it hides the main nav bar,
 * fills the field from the "textString" argument, focuses the field and forces the soft keyboard
 * open. Ok and the keyboard's Done action both copy the text into the selected element when it is
 * a Text or TextBubble, render, hide the keyboard and pop the back stack. Cancel only hides the
 * keyboard and pops. onDestroyView shows the nav bar again, so it is restored however the screen
 * closes.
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

import com.vellefen.pizap.R;

public class EditorTextFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.editor_text, container, false);

        // Hidden for as long as this view exists, and shown again in onDestroyView.
        View navBar = getActivity().findViewById(R.id.main_nav_bar);
        if(navBar != null)
            navBar.setVisibility(View.GONE);

        final EditText et = (EditText) v.findViewById(R.id.text_string);
        et.requestFocus();

        View ok = v.findViewById(R.id.menu_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if(editorView != null)
                {
                    // Two separate checks, so either element type gets the text. Any other
                    // selected element leaves the text unused, but the editor is still
                    // re-rendered.
                    if(editorView.getSelectedElement() instanceof Text)
                        ((Text)editorView.getSelectedElement()).setTextString(et.getText().toString());
                    if(editorView.getSelectedElement() instanceof TextBubble)
                       ((TextBubble)editorView.getSelectedElement()).setTextString(et.getText().toString());
                    editorView.NeedsRender();
                }

                // The keyboard is hidden before the pop, while this view still has its window
                // token.
                hideKeyboard(v);

                try
                {
                    goBack();
                }
                catch (Exception ignored)
                {
                }
            }
        });

        View cancel = v.findViewById(R.id.menu_cancel);
        // Leaves the selected element as it is, so new text added with an empty string stays
        // empty.
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(v);
                try
                {
                    goBack();
                }
                catch (Exception ignored)
                {
                }
            }
        });

        Bundle args = this.getArguments();
        if (args != null)
        {
            // Without the key, the field keeps the layout's default text.
            if (args.containsKey("textString"))
            {
                et.setText(args.getString("textString"));
            }
        }

        et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // The action can arrive after the fragment has been detached. Returning false
                    // then leaves the event to the default handling.
                    if(getActivity() == null)
                        return false;

                    EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                    if(editorView != null)
                    {
                        if(editorView.getSelectedElement() instanceof Text)
                            ((Text)editorView.getSelectedElement()).setTextString(v.getText().toString());
                        if(editorView.getSelectedElement() instanceof TextBubble)
                            ((TextBubble)editorView.getSelectedElement()).setTextString(v.getText().toString());
                        editorView.NeedsRender();
                    }

                    hideKeyboard(v);

                    try
                    {
                        goBack();
                    }
                    catch (Exception ignored)
                    {
                    }

                    // True marks Done as handled. Other actions return false and are left to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });

        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open, since requestFocus alone may not show it. It is hidden again
        // by hideKeyboard on ok, cancel or Done.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        return v;
    }

    /**
     * Pops the top back stack entry, which closes this screen when it was added with
     * addToBackStack. Callers swallow any exception it throws.
     */
    private void goBack()
    {
        getFragmentManager().popBackStack();
    }

    /**
     * Hides the keyboard using the window token of the given view, so the view must still be
     * attached.
     */
    private void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // getActivity is not null-checked here, unlike in the Done handler.
        View navBar = getActivity().findViewById(R.id.main_nav_bar);
        if(navBar != null)
            navBar.setVisibility(View.VISIBLE);

    }
}
