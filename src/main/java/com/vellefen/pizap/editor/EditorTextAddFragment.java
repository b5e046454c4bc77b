/*
 * Shows the menu for adding text. Add text creates a new Text element in the editor, selects it,
 * switches the menu to text properties and opens the text entry screen on the back stack. Add
 * bubble swaps in the text menu on the back stack. Back and ok both return to the main menu
 * without changing the editor.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.pizap.R;

public class EditorTextAddFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.editor_menu_add_text, container, false);

        View back = v.findViewById(R.id.menu_back);
        if (back != null)
        {
            // Back and ok do the same thing here: both replace this menu with the main menu,
            // without adding to the back stack.
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditorMainMenuFragment frag = new EditorMainMenuFragment();
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, frag).commit();
                }
            });
        }

        View ok = v.findViewById(R.id.menu_ok);
        if (ok != null)
        {
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditorMainMenuFragment frag = new EditorMainMenuFragment();
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, frag).commit();
                }
            });
        }

        View addText = v.findViewById(R.id.add_text);
        if (addText != null)
        {
            addText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditorTextPropsMenuFragment frag = new EditorTextPropsMenuFragment();
                    FragmentManager manager = getFragmentManager();
                    // This replace is not on the back stack, so popping the text entry screen
                    // leaves the text properties menu showing.
                    manager.beginTransaction().replace(R.id.editor_menu, frag).commit();

                    Activity activity = ((Activity)v.getContext());

                    EditorView editorView = (EditorView)activity.findViewById(R.id.editor);
                    if(editorView != null)
                    {
                        // The element is selected before the text screen opens, because that
                        // screen writes its text to whatever element is selected when the user
                        // confirms.
                        Text element = new Text();
                        element.Initialize(activity, editorView);
                        editorView.getCurrentElements().add(element);
                        editorView.setSelectedElement(element);
                        // Renders once so the empty element appears before any text is typed.
                        editorView.NeedsRender();
                    }

                    EditorTextFragment newFragment = new EditorTextFragment();
                    Bundle args = new Bundle();
                    // An empty starting string, so the entry field opens blank.
                    args.putString("textString", "");
                    newFragment.setArguments(args);
                    // Added over the content frame and put on the back stack, so the text screen's
                    // popBackStack closes it and shows the editor again.
                    manager.beginTransaction().add(R.id.content_frame, newFragment).addToBackStack(null).commit();
                }
            });
        }

        View addBubble = v.findViewById(R.id.add_bubble);
        if (addBubble != null)
        {
            addBubble.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditorTextMenuFragment frag = new EditorTextMenuFragment();

                    ((Activity)v.getContext()).getFragmentManager().beginTransaction().replace(R.id.editor_menu, frag).addToBackStack(null).commitAllowingStateLoss();
                }
            });
        }

        return v;
    }
}
