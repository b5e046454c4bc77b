/*
 * Lists the fonts of a single category. The caller must assign fontCategory before the view is
 * created; otherwise the list is empty and proAfter is 0. OK replaces the menu with a new
 * EditorTextPropsMenuFragment, while back pops the back stack.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.ArrayList;
import java.util.List;

public class EditorFontsMenuFragment extends Fragment {

    /**
     * Read only in onCreateView, so it must be assigned before the fragment's view is created.
     */
    public baseElement fontCategory;

    public EditorFontsMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_menu_list, container, false);

        EditorView editor = null;

        View vBack = rootView.findViewById(R.id.menu_back);
        View menuOK = rootView.findViewById(R.id.menu_ok);
        menuOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorTextPropsMenuFragment newMenuFragment = new EditorTextPropsMenuFragment();
                getFragmentManager().beginTransaction().replace(R.id.editor_menu, newMenuFragment).commit();
            }
        });

        editor = (EditorView) getActivity().findViewById(R.id.editor);

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike OK, back pops the back stack, returning to whatever transaction added
                // this fragment.
                getFragmentManager().popBackStack();
            }
        });

        ListView listView = (ListView)rootView.findViewById(R.id.menu_list);

        // Set the adapter
        if (listView != null) {
            List<baseElement> fonts = new ArrayList<>();
            // Defaults to 0 when no category is set; otherwise it comes from the category's
            // getPROAfter and goes to the adapter with the category's children.
            int proAfter = 0;
            if (fontCategory != null) {
                fonts = fontCategory.getChildren();
                proAfter = fontCategory.getPROAfter();
            }
            listView.setAdapter(new FontsArrayAdapter(getActivity(), 0, fonts, proAfter));
        }
        return rootView;
    }

}
