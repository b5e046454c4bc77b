/*
 * Shows the meme picker grid, backed by a MemesArrayAdapter. Back and OK both do the same thing:
 * they replace the menu container with a new EditorMainMenuFragment, commit allowing state loss,
 * and ignore any exception.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vellefen.pizap.R;

public class EditorMemesMenuFragment extends Fragment {


    public EditorMemesMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_menu_memes, container, false);

        View menuBack = rootView.findViewById(R.id.menu_back);
        View menuOK = rootView.findViewById(R.id.menu_ok);

        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorMainMenuFragment mainFragment;
                try {
                    mainFragment = new EditorMainMenuFragment();
                    // Replacing rather than popping rebuilds the main menu, so it deselects
                    // elements again and recomputes its entries from the current edit and meme
                    // modes.
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, mainFragment).commitAllowingStateLoss();
                } catch (Exception ex) {
                }
            }
        });

        menuOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorMainMenuFragment mainFragment;
                try {
                    mainFragment = new EditorMainMenuFragment();
                    // OK does exactly what back does; the grid's adapter is the only place a
                    // choice is handled.
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, mainFragment).commitAllowingStateLoss();
                } catch (Exception ex) {
                }
            }
        });

        GridView memesCollection = (GridView)rootView.findViewById(R.id.memes_collection);
        // The adapter is created with the grid's own context.
        memesCollection.setAdapter(new MemesArrayAdapter(memesCollection.getContext()));
        return rootView;
    }

}
