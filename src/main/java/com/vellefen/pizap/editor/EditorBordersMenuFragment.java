/*
 * Shows the border picker in the editor's bottom menu, built from the "Borders" section of the
 * JSON returned by AssetManager.LoadAssets. With no "Border" argument it lists a fixed "Custom"
 * entry followed by one Folder per border group. With a "Border" element it lists that group's
 * numbered CDNAsset items and passes the element's PROAfter value to BordersArrayAdapter.
 * enableCancel switches the header between a lone Back button and the Cancel/OK pair. Both
 * enableCancel and onResume call checkBorder, which shows the remove-border button only while the
 * EditorView reports a border.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorBordersMenuFragment extends Fragment {

    private View menuBack = null;
    private View menuCancel = null;
    private View menuOK = null;
    private View vRemoveBorder = null;
    /**
     * Element passed in under the "Border" argument; when set, the list shows the items of the
     * group with this element's name instead of the list of groups.
     */
    private baseElement filter = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.editor_menu_main, container, false);

        Bundle bundle = getArguments();
        // Stays 0 for the group list; only the filtered item list takes a value from the element.
        int proAfter = 0;
        if (bundle != null)
        {
            if (bundle.containsKey("Border"))
            {
                filter = bundle.getParcelable("Border");
            }
        }


        View menuSave = v.findViewById(R.id.menu_save);
        menuSave.setVisibility(View.GONE);

        View menuShow = v.findViewById(R.id.menu_show);
        menuShow.setVisibility(View.GONE);

        menuBack = v.findViewById(R.id.menu_back);
        menuCancel = v.findViewById(R.id.menu_cancel);
        menuOK = v.findViewById(R.id.menu_ok);
        vRemoveBorder = v.findViewById(R.id.delete_border);

        // The initial header matches enableCancel(false): Back visible, OK and Cancel hidden.
        menuBack.setVisibility(View.VISIBLE);
        menuOK.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);

        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   // Pops only the top back-stack entry, returning one menu level; any failure is
                   // ignored and the menu stays.
                   getFragmentManager().popBackStack();

                } catch (Exception ex) {

                }
            }
        });

        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Cancel takes the border off the editor canvas and returns the header to the
                    // Back-only state, which also re-checks the remove-border button through
                    // checkBorder.
                    EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                    if ( editorView != null )
                    {
                        editorView.removeBorder();
                    }

                    enableCancel(false);

                } catch (Exception ex) {

                }
            }
        });

        menuOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pops every back-stack entry down to and including the one named
                    // "gotoBorders", so OK leaves the whole border flow in one step rather than
                    // one level like Back.
                    getFragmentManager().popBackStack("gotoBorders", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                } catch (Exception ex) {

                }
            }
        });

        vRemoveBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
                if ( editorView != null )
                {
                    editorView.removeBorder();
                }

                enableCancel(false);
            }
        });

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.editor_menu_main);
        // With horizontal orientation the span count of 2 means two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);

        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);


        if (recyclerView != null) {
            ArrayList<baseElement> files = null;
            if ( filter != null )
            {
                // A chosen group is matched by name, so the element's getName must equal a group's
                // "Name" value in the asset JSON.
                files = getBorders(filter.getName());
                proAfter = filter.getPROAfter();
            }
            else
            {
                files = getBorders();
            }


            recyclerView.setAdapter(new BordersArrayAdapter(this,
                    recyclerView.getContext(), files, proAfter));
        }


        // Sets the remove-border button's first visibility from the editor's current border state.
        checkBorder();


        return v;
    }

    /**
     * Passing true hides Back and shows Cancel and OK; false restores Back alone. Either way
     * checkBorder then refreshes the remove-border button.
     */
    public void enableCancel(boolean b) {
        if (b) {
            menuBack.setVisibility(View.GONE);
            menuCancel.setVisibility(View.VISIBLE);
            menuOK.setVisibility(View.VISIBLE);

        } else {
            menuBack.setVisibility(View.VISIBLE);
            menuCancel.setVisibility(View.GONE);
            menuOK.setVisibility(View.GONE);

        }

        checkBorder();
    }

    public void checkBorder()
    {
        EditorView editorView = (EditorView) getActivity().findViewById(R.id.editor);
        // A missing EditorView counts as no border, so the button is hidden.
        if (editorView != null && editorView.hasBorder()) {
            if (vRemoveBorder != null) {
                vRemoveBorder.setVisibility(View.VISIBLE);

            }
        } else {
            if (vRemoveBorder != null) {
                vRemoveBorder.setVisibility(View.GONE);

            }

        }
    }

    private ArrayList<baseElement> getBorders() {

        ArrayList<baseElement> baseElements = new ArrayList<>();

        // The "Custom" entry always sits at index 0 of the group list, with a bundled drawable as
        // its thumbnail and empty paths, ahead of every group from the JSON.
        Folder nExporedImage = new Folder();
        nExporedImage.setName("Custom");
        nExporedImage.setId("custom_border");
        nExporedImage.setThumbPath("");
        nExporedImage.setPath("");
        nExporedImage.setThumbResource(R.drawable.custom_border);

        baseElements.add(nExporedImage);


        JSONObject mJSONObject = AssetManager.LoadAssets(getActivity());
        // Any missing key or JSON error stops the loop; the Custom entry and the groups added
        // before the error are still returned.
        try {


            JSONObject mJSONBorders = mJSONObject.getJSONObject("Borders");

            // Base URL shared by every group: the top-level "CDNPath" followed by the Borders
            // "Path".
            String thumbnailPath = mJSONObject.getString("CDNPath") + mJSONBorders.getString("Path");

            JSONArray mJSONBordersArray = mJSONBorders.getJSONArray("items");

            for (int i = 0; i < mJSONBordersArray.length(); i++) {
                JSONObject mJSONBordersGroup = mJSONBordersArray.getJSONObject(i);

                Folder mGroupFolder = new Folder();
                mGroupFolder.setName(mJSONBordersGroup.getString("Name"));
                mGroupFolder.setId(mJSONBordersGroup.getString("Name"));
                // The group's thumbnail and path are both set to the same URL built from its
                // "Thumb" name.
                mGroupFolder.setThumbPath(thumbnailPath + mJSONBordersGroup.getString("Thumb"));
                mGroupFolder.setPath(thumbnailPath + mJSONBordersGroup.getString("Thumb"));
                // optInt yields 0 when a group has no "PROAfter" key.
                mGroupFolder.setPROAfter(mJSONBordersGroup.optInt("PROAfter"));

                baseElements.add(mGroupFolder);
            }

        }
        catch (Exception ex) {

        }

        return baseElements;

    }

    private ArrayList<baseElement> getBorders(String filter) {

        ArrayList<baseElement> baseElements = new ArrayList<>();


        JSONObject mJSONObject = AssetManager.LoadAssets(getActivity());
        try {


            JSONObject mJSONBorders = mJSONObject.getJSONObject("Borders");

            String thumbnailPath = mJSONObject.getString("CDNPath") + mJSONBorders.getString("Path");

            JSONArray mJSONBordersArray = mJSONBorders.getJSONArray("items");

            for (int i = 0; i < mJSONBordersArray.length(); i++) {
                JSONObject mJSONBordersGroup = mJSONBordersArray.getJSONObject(i);

                if (filter.equals(mJSONBordersGroup.getString("Name")))
                {


                    // Item URLs go one level deeper than group thumbnails: CDN path, then Borders
                    // path, then the group's own "Path".
                    thumbnailPath = thumbnailPath + mJSONBordersGroup.getString("Path");

                    // Defaults used when the group omits the matching key: thumbnails use prefix
                    // "thumb", one digit and "jpg"; full images use prefix "img", one digit and
                    // "png".
                    String thumbExtension = "jpg";
                    String thumbPrefix = "thumb";
                    Integer thumbDigit = 1;

                    String assetExtension = "png";
                    String assetPrefix = "img";
                    Integer assetDigit = 1;

                    if (mJSONBordersGroup.has("ThumbnailExt")) {
                        thumbExtension = mJSONBordersGroup.getString("ThumbnailExt");
                    }
                    if (mJSONBordersGroup.has("ThumbnailPrefix")) {
                        thumbPrefix = mJSONBordersGroup.getString("ThumbnailPrefix");
                    }
                    if (mJSONBordersGroup.has("ThumbnailDigits")) {
                        thumbDigit = mJSONBordersGroup.getInt("ThumbnailDigits");
                    }

                    if (mJSONBordersGroup.has("PathExt")) {
                        assetExtension = mJSONBordersGroup.getString("PathExt");
                    }
                    if (mJSONBordersGroup.has("PathPrefix")) {
                        assetPrefix = mJSONBordersGroup.getString("PathPrefix");
                    }
                    if (mJSONBordersGroup.has("PathDigits")) {
                        assetDigit = mJSONBordersGroup.getInt("PathDigits");
                    }


                    String name = mJSONBordersGroup.getString("Name");
                    // Items are numbered 1 through ItemCount inclusive; an ItemCount of 0 adds
                    // nothing, and a missing one throws into the catch below.
                    for (int itemCount = 1; itemCount <= mJSONBordersGroup.getInt("ItemCount"); itemCount++) {


                        CDNAsset mAsset = new CDNAsset();
                        mAsset.setName(name + itemCount);
                        mAsset.setId(name + itemCount);
                        // The digit count becomes a zero-padded width: ThumbnailDigits 3 and item
                        // 7 give "%03d", so with the defaults the thumbnail is the group URL plus
                        // "thumb007.jpg", while the name is the group Name followed by the
                        // unpadded 7. Locale.US keeps the digits ASCII.
                        mAsset.setThumbPath(thumbnailPath + thumbPrefix + String.format(Locale.US, "%0" + thumbDigit.toString() + "d", itemCount) +"." + thumbExtension);
                        mAsset.setPath(thumbnailPath + assetPrefix + String.format(Locale.US, "%0" + assetDigit.toString() + "d", itemCount) +"." + assetExtension);

                        baseElements.add(mAsset);
                    }

                    Log.d("BorderProvider", "Loading files");
                }
            }

        }
        catch (Exception ex) {

        }

        return baseElements;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on return to this fragment, since the editor's border may have changed while
        // it was hidden.
        checkBorder();
    }
}
