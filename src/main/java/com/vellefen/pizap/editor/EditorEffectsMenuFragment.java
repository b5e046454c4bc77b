/*
 * Builds the effects panel shown over the editor: a two-row, sideways-scrolling grid of filter
 * items, plus a nav bar with back, cancel, OK and a remove-effect button. With no "category"
 * argument the grid lists filter categories. With one of four known category names it lists that
 * category's filters. Any other name leaves the grid without an adapter. Cancel and remove both
 * strip the editor's filter and return the bar to its back-only state. checkFilter keeps the
 * remove button visible only while the editor reports a filter, and it runs on create, on each
 * enableCancel call and on resume.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.effects.EffectsArrayAdapter;
import com.vellefen.pizap.editor.effects.FilterItem;
import com.vellefen.pizap.editor.effects.GPUImageFilterTools;

import java.util.List;

public class EditorEffectsMenuFragment extends Fragment {
    private View vRemoveFilter = null;
    private EditorView editor = null;
    /**
     * Becomes true whenever the arguments contain the key "category", even if its value is not one
     * of the names matched below.
     */
    private Boolean isEffectsSubCategory = false;
    private View menuBack = null;
    private View menuCancel = null;
    private View menuOK = null;

    public EditorEffectsMenuFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_menu_main, container, false);

        if (getArguments() != null) {
            if (getArguments().containsKey("category"))
                isEffectsSubCategory = true;
        }

        // May be null if the activity has no view with this id, so the listeners and checkFilter
        // test it before use.
        editor = (EditorView) getActivity().findViewById(R.id.editor);

        View menuSave = rootView.findViewById(R.id.menu_save);
        menuSave.setVisibility(View.GONE);

        View menuShow = rootView.findViewById(R.id.menu_show);
        menuShow.setVisibility(View.GONE);

        menuBack = rootView.findViewById(R.id.menu_back);
        menuCancel = rootView.findViewById(R.id.menu_cancel);
        menuOK = rootView.findViewById(R.id.menu_ok);
        vRemoveFilter = rootView.findViewById(R.id.delete_effect);

        // The bar starts in its back-only state, and enableCancel(true) later swaps back for
        // cancel and OK.
        menuBack.setVisibility(View.VISIBLE);
        menuOK.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);

        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        menuOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pops entries down to and including the back-stack entry named "gotoEffects",
                    // so a chain of effect submenus closes in one step; any exception is ignored.
                    getFragmentManager().popBackStack("gotoEffects", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }catch (Exception ex){

                }
            }
        });

        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Cancel and the remove button do the same thing: drop the filter, then
                    // restore the back-only bar, which also re-runs checkFilter so the remove
                    // button hides.
                    editor.removeFilter();
                }
                enableCancel(false);
            }
        });

        vRemoveFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.removeFilter();
                }
                enableCancel(false);
            }
        });

        // Set the adapter
        RecyclerView fxCategories = (RecyclerView) rootView.findViewById(R.id.editor_menu_main);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        fxCategories.setLayoutManager(layoutManager);
        if (fxCategories != null) {
            editor.NeedsRender();
            List<FilterItem> filterItems = null;
            // Stays 6 for the four named sub-categories and is set to 0 for the category list and
            // for an unknown name; the adapter receives it. For example, category "Textures" gives
            // getTextureFilterList with type 6.
            int mEffectType = 6;
            if (isEffectsSubCategory == true) {
                if ("Classic".equals(getArguments().getString("category", ""))) {
                    filterItems = GPUImageFilterTools.getFilterList();
                } else if ("ColorZ".equals(getArguments().getString("category", ""))) {
                    filterItems = GPUImageFilterTools.getColorzFilterList();
                } else if ("Light FX".equals(getArguments().getString("category", ""))) {
                    filterItems = GPUImageFilterTools.getLightFilterList();
                } else if ("Textures".equals(getArguments().getString("category", ""))) {
                    filterItems = GPUImageFilterTools.getTextureFilterList();
                } else {
                    // For an unknown name filterItems stays null, so no adapter is set below and
                    // the grid stays empty.
                    getArguments().getString("category", "");
                    mEffectType = 0;
                }
            } else {
                filterItems = GPUImageFilterTools.getFilterCategories();
                mEffectType = 0;
            }
            if (filterItems != null) {
                fxCategories.setAdapter(new EffectsArrayAdapter(fxCategories.getContext(), 0, filterItems, mEffectType));
            }
        }
        // Sets the remove button's visibility before the editor shows its strength control.
        checkFilter();
        editor.showFilterStrength();
        return rootView;
    }

    /**
     * true hides back and shows cancel and OK; false reverses this. Either way the remove button
     * is re-evaluated.
     */
    public void enableCancel(boolean show) {
        if (show == true) {
            menuBack.setVisibility(View.GONE);
            menuCancel.setVisibility(View.VISIBLE);
            menuOK.setVisibility(View.VISIBLE);
        } else {
            menuBack.setVisibility(View.VISIBLE);
            menuCancel.setVisibility(View.GONE);
            menuOK.setVisibility(View.GONE);
        }
        checkFilter();
    }

    /**
     * Shows the remove button only when the editor exists and reports a filter, and hides it
     * otherwise; it does nothing if the view has not been created.
     */
    public void checkFilter() {
        if (editor != null && editor.hasFilter()) {
            if (vRemoveFilter != null) {
                vRemoveFilter.setVisibility(View.VISIBLE);
            }
        } else {
            if (vRemoveFilter != null) {
                vRemoveFilter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on resume so the remove button matches the filter state when the fragment
        // returns.
        checkFilter();
    }

}
