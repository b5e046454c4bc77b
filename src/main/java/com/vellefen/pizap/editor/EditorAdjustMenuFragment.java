/*
 * Turns the shared editor menu layout into an adjust menu: save, show and cancel are hidden, and
 * OK and back are shown. Both OK and back swap a fresh main menu fragment into R.id.editor_menu.
 * The list is a horizontal grid bound to the adjust items of the editor's first element, but only
 * when that element is a BackgroundElement. Destroying the fragment hides the editor's slider.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.adjust.AdjustArrayAdapter;

public class EditorAdjustMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.editor_menu_main, container, false);


        View save = view.findViewById(R.id.menu_save);
        save.setVisibility(View.GONE);

        View view_menu = view.findViewById(R.id.menu_show);
        view_menu.setVisibility(View.GONE);

        View cancel = view.findViewById(R.id.menu_cancel);
        cancel.setVisibility(View.GONE);

        View ok = view.findViewById(R.id.menu_ok);
        View back = view.findViewById(R.id.menu_back);

        ok.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK and back run the same code: each replaces this fragment with a new main menu
                // and does nothing else here.
                EditorMainMenuFragment editorMainMenuFragment = new EditorMainMenuFragment();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.editor_menu, editorMainMenuFragment)
                        .commit();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorMainMenuFragment editorMainMenuFragment = new EditorMainMenuFragment();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.editor_menu, editorMainMenuFragment)
                        .commit();
            }
        });

        RecyclerView effectList = (RecyclerView) view.findViewById(R.id.editor_menu_main);
        // Two spans in a horizontal grid give two rows that scroll sideways.
        GridLayoutManager manager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(manager);

        EditorView editorCanvas = (EditorView)getActivity().findViewById(R.id.editor);
        // The host activity must hold an EditorView with at least one current element, because
        // index 0 is read without checking the size.
        iEditorElement item = (iEditorElement) editorCanvas.getCurrentElements().get(0);

        BackgroundElement backgroundElement = null;
        if (item != null && item instanceof BackgroundElement) {
            backgroundElement = (BackgroundElement) item;
        }
        // If the first element is not a BackgroundElement, the list gets no adapter and stays
        // empty.
        if (effectList != null && backgroundElement != null) {
            effectList.setAdapter(new AdjustArrayAdapter(effectList.getContext(), 0, backgroundElement.getmAdjustItems()));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The editor view may not be found at this point, hence the null check before the slider
        // is hidden.
        EditorView editorCanvas = (EditorView)getActivity().findViewById(R.id.editor);
        if (editorCanvas != null) {
            editorCanvas.hideSlider();
        }
        super.onDestroy();
    }

}
