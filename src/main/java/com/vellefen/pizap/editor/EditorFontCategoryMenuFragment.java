/*
 * Lists the custom font categories that AssetManager.getCustomFonts returns, in a list view. Back
 * and OK both replace the menu container with a new EditorTextPropsMenuFragment instead of popping
 * the back stack.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;

public class EditorFontCategoryMenuFragment extends Fragment {


    public EditorFontCategoryMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_menu_list, container, false);

        EditorView editor = null;

        View vBack = rootView.findViewById(R.id.menu_back);
        View menuOK = rootView.findViewById(R.id.menu_ok);

        // OK starts hidden, but its listener is still attached in case the button is shown.
        menuOK.setVisibility(View.GONE);
        menuOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorTextPropsMenuFragment newMenuFragment = new EditorTextPropsMenuFragment();
                // replace without addToBackStack, so the text-properties menu is built fresh and
                // this category list is not kept on the back stack.
                getFragmentManager().beginTransaction().replace(R.id.editor_menu, newMenuFragment).commit();
            }
        });

        editor = (EditorView) getActivity().findViewById(R.id.editor);

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorTextPropsMenuFragment newMenuFragment = new EditorTextPropsMenuFragment();
                getFragmentManager().beginTransaction().replace(R.id.editor_menu, newMenuFragment).commit();
            }
        });

        ListView listView = (ListView)rootView.findViewById(R.id.menu_list);

        // Set the adapter
        if (listView != null) {
            Context context = listView.getContext();
            // The categories are loaded with the list view's context and handed straight to the
            // adapter.
            ArrayList<baseElement> fontCategories = AssetManager.getCustomFonts(context);
            listView.setAdapter(new FontCategoryArrayAdapter(context, 0, fontCategories));
        }
        return rootView;
    }

}
