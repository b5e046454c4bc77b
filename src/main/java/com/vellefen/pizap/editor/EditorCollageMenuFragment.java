/*
 * Drives the collage menu: it clears the editor's selection, shows OK and Cancel, and fills a
 * horizontal two-row grid with Color, Corners, Spacing and Background entries through
 * MenuListAdapter, passing this fragment along. OK returns to EditorMainMenuFragment with nothing
 * else changed. Cancel also resets the first current element's corners and spacing and clears the
 * base bitmap. The delete-background button is visible only while the editor has a base bitmap
 * URL. onActivityResult sets that URL from a file picked under request code 127.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.menu.Background;
import com.vellefen.pizap.editor.menu.Color;
import com.vellefen.pizap.editor.menu.Corners;
import com.vellefen.pizap.editor.menu.MenuListAdapter;
import com.vellefen.pizap.editor.menu.Spacing;
import com.vellefen.pizap.editor.menu.baseMenu;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.CollageElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.io.File;
import java.util.ArrayList;

public class EditorCollageMenuFragment extends Fragment {


    /**
     * Both fields are set in onCreateView; view lets the download callback in onActivityResult
     * reach the delete-background button after onCreateView has returned.
     */
    private EditorView editorView   = null;
    private View view = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.editor_menu_main, container, false);
        view = v;
        editorView = (EditorView)getActivity().findViewById(R.id.editor);

        // Clear selected elements.
        editorView.setSelectedElement(null);
        editorView.NeedsRender();


        View menuSave = v.findViewById(R.id.menu_save);
        menuSave.setVisibility(View.GONE);

        View menuShow = v.findViewById(R.id.menu_show);
        menuShow.setVisibility(View.GONE);


        View menuOk = v.findViewById(R.id.menu_ok);
        View menuCancel = v.findViewById(R.id.menu_cancel);

        menuOk.setVisibility(View.VISIBLE);
        menuCancel.setVisibility(View.VISIBLE);

        menuOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditorMainMenuFragment fragment = new EditorMainMenuFragment();
                getFragmentManager().beginTransaction().replace(R.id.editor_menu, fragment).commit();
            }
        });


        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel requires the editor's first current element to be a CollageElement, since
                // the reset below casts it without a check.
                EditorMainMenuFragment fragment = new EditorMainMenuFragment();
                getFragmentManager().beginTransaction().replace(R.id.editor_menu, fragment).commit();


                // Reset corners, spacing and background.
                ((CollageElement) editorView.getCurrentElements().get(0)).setRoundedCorner(0);
                ((CollageElement) editorView.getCurrentElements().get(0)).setSpacing(0);
                editorView.setBaseBitmapUrl(null);
                editorView.NeedsRender();
            }
        });

        // Initial visibility mirrors whether a base bitmap URL is already set.
        if (editorView.getBaseBitmapUrl() != null) {
            v.findViewById(R.id.delete_background).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.delete_background).setVisibility(View.GONE);
        }


        v.findViewById(R.id.delete_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorView.setBaseBitmapUrl(null);
                editorView.NeedsRender();
                // Here v is the clicked button itself, and View.findViewById matches a view's own
                // id, so the button hides itself.
                v.findViewById(R.id.delete_background).setVisibility(View.GONE);

            }
        });


        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.editor_menu_main);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);


        ArrayList<baseMenu> menuList = new ArrayList<>();
        menuList.add(new Color());
        menuList.add(new Corners());
        menuList.add(new Spacing());
        menuList.add(new Background());

        recyclerView.setAdapter(new MenuListAdapter(
                getActivity(), menuList, this));


        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result under request code 127 is handled; other codes and cancelled
        // picks are ignored.
        if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            Log.d("EditorMainMenuFragment", "set background result");

            final EditorView editor = (EditorView) getActivity().findViewById(R.id.editor);
            ArrayList<baseElement> files;

            files = data.getParcelableArrayListExtra("files");

            if ( editor != null && files != null && files.size() > 0 )
            {
                // The background is applied only when the editor's first current element is a
                // CollageElement; otherwise the picked file is ignored.
                iEditorElement element = (iEditorElement)editor.getCurrentElements().get(0);
                if ( element instanceof CollageElement )
                {

                    baseElement asset = files.get(0);
                    if (asset instanceof CDNAsset) {

                        // A cached CDN file is used straight away and relies on the NeedsRender
                        // call after this block; a missing one is downloaded into that cache path
                        // and applied in the callback.
                        File file = AssetManager.getAssetFromUrl(Uri.parse(asset.getPath()), getActivity());

                        if ( file.exists() )
                        {
                            editor.setBaseBitmapUrl(file.getAbsolutePath());
                        }
                        else
                        {
                            AQuery aq = new AQuery(getActivity());
                            aq.download(asset.getPath(), file, new AjaxCallback<File>() {
                                @Override
                                public void callback(String url, File object, AjaxStatus status) {
                                    // A null file means the download failed, leaving the
                                    // background unchanged.
                                    if ( object == null ) {
                                        return;
                                    }
                                    editor.setBaseBitmapUrl(object.getAbsolutePath());
                                    // The callback runs after onActivityResult has already
                                    // requested its render, so it must request another one itself.
                                    editor.NeedsRender();

                                    if ( view != null && view.findViewById(R.id.delete_background) != null ) {
                                        view.findViewById(R.id.delete_background).setVisibility(View.VISIBLE);
                                    }

                                }
                            });


                        }

                    }
                    else
                    {

                        try {
                            // Elements that are not CDN assets are treated as local file paths;
                            // any exception here leaves the background and the button as they
                            // were.
                            File file = new File(asset.getPath());
                            editor.setBaseBitmapUrl(file.getAbsolutePath());
                            editor.NeedsRender();

                            if ( view != null && view.findViewById(R.id.delete_background) != null ) {
                                view.findViewById(R.id.delete_background).setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception ex)
                        {

                        }


                    }

                }

                // Requests a render after every branch, including one whose download is still
                // pending and will be applied later.
                editor.NeedsRender();

            }

        }

    }
}
