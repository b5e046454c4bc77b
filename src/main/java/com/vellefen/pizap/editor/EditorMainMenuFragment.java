/*
 * Top-level editor menu. On creation it clears the editor's selection, hides its slider and asks
 * for a redraw. It then fills a two-row sideways grid with entries chosen by AppData.editMode,
 * AppData.memeMode and whether the first element is a collage without a background. The nav bar is
 * hidden, a show button opens the drawer, and save pushes an EditorSaveFragment carrying the path
 * of the editor's output file. onActivityResult uses the request code to add a picked picture or
 * sticker, apply a cropped background, or add a cutout bitmap, and a failure there is logged and
 * reported with a toast.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.AppData;
import com.vellefen.pizap.EditorSaveFragment;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.menu.AddPic;
import com.vellefen.pizap.editor.menu.Adjust;
import com.vellefen.pizap.editor.menu.Borders;
import com.vellefen.pizap.editor.menu.Canvas;
import com.vellefen.pizap.editor.menu.CollageEdit;
import com.vellefen.pizap.editor.menu.Crop;
import com.vellefen.pizap.editor.menu.Cutout;
import com.vellefen.pizap.editor.menu.Effects;
import com.vellefen.pizap.editor.menu.MemeText;
import com.vellefen.pizap.editor.menu.Memes;
import com.vellefen.pizap.editor.menu.MenuListAdapter;
import com.vellefen.pizap.editor.menu.Paint;
import com.vellefen.pizap.editor.menu.Stickers;
import com.vellefen.pizap.editor.menu.baseMenu;
import com.vellefen.pizap.filepicker.model.CollageElement;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.interfaces.idrawerHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorMainMenuFragment extends Fragment {

    private EditorView editorView = null;
    private View viewRoot = null;

    public EditorMainMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_menu_main, container, false);
        viewRoot = rootView;

        editorView = (EditorView) getActivity().findViewById(R.id.editor);

        if (editorView != null) {
            // Deselects any element and hides the slider, so no element controls remain active
            // while the top-level menu is shown.
            editorView.setSelectedElement(null);
            editorView.hideSlider();
            editorView.NeedsRender();
        }

        View navBar = rootView.findViewById(R.id.menu_nav_bar);
        // The top level has no back or OK, so the whole nav bar is hidden.
        navBar.setVisibility(View.GONE);

        View vShow = rootView.findViewById(R.id.menu_show);
        if (vShow != null) {
            // Unlocks the drawer (lock mode 0 is unlocked), then passes a KEYCODE_MENU press with
            // a null event to the drawer helper.
            vShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((idrawerHelper)getActivity()).getDrawerHelper().mDrawerLayout.setDrawerLockMode(0);
                    ((idrawerHelper)getActivity()).getDrawerHelper().onKeyDown(KeyEvent.KEYCODE_MENU, null);
                }
            });
        }

        View menuSave = rootView.findViewById(R.id.menu_save);
        if (menuSave != null) {
            menuSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle  = null;
                    // The bundle is created only when the editor exists; without it the save
                    // fragment gets no arguments and no "savedFile" path.
                    if (editorView != null) {
                        bundle = new Bundle();
                        bundle.putString("savedFile", editorView.getBitmap().getAbsolutePath());
                    }

                    FragmentTransaction transaction;
                    Fragment saveEditor = new EditorSaveFragment();

                    if (bundle != null) {
                        saveEditor.setArguments(bundle);
                    }

                    transaction  = getActivity().getFragmentManager().beginTransaction();
                    // Added on top of content_frame rather than replacing it, and put on the back
                    // stack so back removes it. commitAllowingStateLoss lets the commit go through
                    // even after state is saved.
                    transaction.add(R.id.content_frame, saveEditor)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            });
        }


        // Set the adapter
        RecyclerView fxCategories = (RecyclerView) rootView.findViewById(R.id.editor_menu_main);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        fxCategories.setLayoutManager(layoutManager);
        MenuListAdapter adapter;

        // Entries appear in the order they are added below. Example: MEME mode with a non-FREE
        // meme mode gives MemeText, Memes, Adjust, Crop, Effects, Text, Stickers, Borders, AddPic,
        // Cutout, Paint. COLLAGE mode gives Effects, Text, Stickers, Cutout, Meme, Paint, plus a
        // leading CollageEdit when it applies.
        ArrayList<baseMenu> menuItems = new ArrayList<baseMenu>();

        // check if we are editing a collage main image
        if (editorView != null && editorView.getCurrentElements() != null
                && editorView.getCurrentElements().size() > 0) {
            // Only the first element is checked, and CollageEdit appears only when that collage's
            // background is null or an empty string.
            iEditorElement editorElement = editorView.getCurrentElements().get(0);
            if ((editorElement instanceof CollageElement) == true) {
                CollageElement collageElement = (CollageElement)editorElement;
                if (collageElement.getBackground() == null ||
                        collageElement.getBackground().equals("")) {
                    menuItems.add(new CollageEdit());
                }
            }
        }

        // in design mode show the canvas menu
        if (AppData.editMode == AppData.EditMode.DESIGN) {
            menuItems.add(new Canvas());
        }

        // in meme mode show the meme text menu unless we are in free mode
        if (AppData.editMode == AppData.EditMode.MEME) {
            if (AppData.memeMode != AppData.MemeMode.FREE) {
                menuItems.add(new MemeText());
            }
            menuItems.add(new Memes());
        }

        // in collage mode we do not allow crop and adjust
        if (AppData.editMode != AppData.EditMode.COLLAGE) {
            menuItems.add(new Adjust());
            if (AppData.editMode != AppData.EditMode.DESIGN) {
                menuItems.add(new Crop());
            }
        }

        // add the effects menu
        menuItems.add(new Effects());

        // add the text menu
        menuItems.add(new com.vellefen.pizap.editor.menu.Text());

        menuItems.add(new Stickers());

        if (AppData.editMode != AppData.EditMode.COLLAGE) {
            menuItems.add(new Borders());
            menuItems.add(new AddPic());
        }

        menuItems.add(new Cutout());

        if (AppData.editMode != AppData.EditMode.MEME) {
            menuItems.add(new com.vellefen.pizap.editor.menu.Meme());
        }

        menuItems.add(new Paint());

        // The adapter is given this fragment along with the items.
        adapter = new MenuListAdapter(getActivity(), menuItems, this);
        fxCategories.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 124 returns picked files. Only the first file is used, turned into a
            // Sticker, initialised against the editor and appended so it is drawn. A resultCode of
            // -1 is Activity.RESULT_OK.
            if (requestCode == 124) {
                if (resultCode == -1) {
                    Log.d("EditorMainMenuFragment", "add pic result");
                    // data is read without a null check, so a null intent throws and ends in the
                    // outer catch with a toast.
                    ArrayList<Element> files = data.getParcelableArrayListExtra("files");
                    if (editorView != null && files != null && files.size() > 0) {
                        // add the first selected file as a sticker
                        Sticker sticker = new Sticker(files.get(0));
                        // initialize the selected picture
                        sticker.Initialize(getActivity(), editorView);
                        // add the image to the element list so that it will draw on Editor View
                        editorView.getCurrentElements().add(sticker);
                        editorView.NeedsRender();
                    }
                }

            } else if (requestCode == 125) {
                if (resultCode == -1) {
                    // Request 125 returns JSON whose "image" field is parsed as a URI, and its
                    // path serves as both the image path and the thumbnail path.
                    if (data != null && data.hasExtra("json") == true) {
                        String jsonData = data.getStringExtra("json");
                        try {
                            JSONObject sticker = new JSONObject(jsonData);
                            Element element = new Element();

                            Uri uri = Uri.parse(sticker.getString("image"));
                            element.setPath(uri.getPath());

                            // The existence check only logs, and the sticker is created whether or
                            // not the file is there.
                            if (new File(uri.getPath()).exists()) {
                                Log.d("EditorMainMenuFragment", "file exists " + uri.getPath());
                            }

                            element.setThumbPath(element.getPath());
                            Sticker stick = new Sticker(element);
                            stick.Initialize(getActivity(), editorView);
                            editorView.getCurrentElements().add(stick);
                            editorView.NeedsRender();
                        } catch (JSONException e) {
                            // A JSON error is only printed here, so no toast is shown, unlike
                            // failures that reach the outer catch.
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == 127) {
                if (resultCode == -1) {
                    Log.d("EditorMainMenuFragment", "Crop result");
                    // Request 127 returns a cropped file. It is applied only if the path is
                    // non-empty and the first element is a BackgroundElement, which is then
                    // re-initialised and told to refresh its adjust value.
                    String backgroundFile = data.getStringExtra("file");
                    if (editorView != null && editorView.getCurrentElements().size() > 0 &&
                            backgroundFile != null && backgroundFile.equals("") == false) {
                        iEditorElement element = editorView.getCurrentElements().get(0);
                        if ((element instanceof BackgroundElement) == true) {
                            BackgroundElement backgroundElement = (BackgroundElement) element;
                            backgroundElement.setBackgroundUrl(backgroundFile);
                            backgroundElement.Initialize(getActivity(), editorView);
                            backgroundElement.changeAdjustItemValue();
                        }
                    }
                }
            } else if(requestCode == 1501) {
                // Request 1501 does not check resultCode. It takes the bitmap from
                // CutoutToolActivity's static field and clears the field so each result is used
                // once; if the field is null, nothing happens.
                if (CutoutToolActivity.sharedCutoutResultImage != null) {
                    Bitmap btm = CutoutToolActivity.sharedCutoutResultImage;
                    CutoutToolActivity.sharedCutoutResultImage = null;
                    Sticker sticker = new Sticker(btm);
                    // initialize the selected picture
                    sticker.Initialize(getActivity(), editorView);
                    // add the image to the element list so that it will draw on Editor View
                    editorView.getCurrentElements().add(sticker);
                    editorView.NeedsRender();
                }
            }
        } catch (Exception ex) {
            // Any failure in the branches above is logged, and the user sees a short toast instead
            // of a crash.
            Log.e("EditorMainMenuFragment", "activity result failed", ex);
            Toast.makeText(getActivity(), "Unable to add the image.", Toast.LENGTH_SHORT).show();
        }

    }
}
