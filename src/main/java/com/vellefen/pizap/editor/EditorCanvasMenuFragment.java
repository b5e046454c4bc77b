/*
 * Drives the canvas menu: on creation it clears the editor's selection, hides its slider and
 * requests a render, then offers a background colour, a background image and a canvas size. The
 * image and size choices open FilePickerActivity with request code 124 and DesignTemplateActivity
 * with 120, and onActivityResult applies each result to the shared EditorView. brushColor and the
 * ColorPanelView cpv mirror the background colour. hideDeleteButton keeps exactly one of the add
 * and delete image buttons visible.
 */
package com.vellefen.pizap.editor;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.io.File;
import java.util.ArrayList;

public class EditorCanvasMenuFragment extends Fragment {
    EditorView editorView;

    View btnAddImage;
    View btnDeleteImage;
    /**
     * Placeholder until onCreateView copies the editor's background colour in; afterwards it
     * tracks the last colour confirmed in the dialog.
     */
    int brushColor = -1;
    ColorPanelView cpv;
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.editor_menu_canvas,
                container, false);


        // The EditorView is looked up in the host activity, so this fragment must be attached to
        // an activity whose layout holds R.id.editor.
        editorView = (EditorView)getActivity().findViewById(R.id.editor);
        editorView.setSelectedElement(null);
        editorView.hideSlider();
        editorView.NeedsRender();

        View btnOk = rootView.findViewById(R.id.menu_ok);
        View btnBack = rootView.findViewById(R.id.menu_back);

        if ( btnOk != null )
        {
            // OK and Back both just replace this menu with a new EditorMainMenuFragment; colour
            // and image changes are already applied to the editor, so neither undoes anything.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorMainMenuFragment fragment = new EditorMainMenuFragment();
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, fragment).commit();
                }
            });
        }



        if ( btnBack != null )
        {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorMainMenuFragment fragment = new EditorMainMenuFragment();
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, fragment).commit();
                }
            });
        }


        btnAddImage = rootView.findViewById(R.id.add_background);
        btnDeleteImage = rootView.findViewById(R.id.delete_background);
        View btnChangeCanvas = rootView.findViewById(R.id.change_canvas);

        // Each new view starts with Add showing and Delete hidden; Delete appears only after this
        // fragment applies an image from the picker.
        hideDeleteButton(true);

        btnAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), FilePickerActivity.class);
                Bundle bundle = new Bundle();
                // Asks the picker for a single image; onActivityResult reads only the first file
                // in any case.
                bundle.putInt("imageCount", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 124);

            }
        });

        btnDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorView.deleteBackgroundImage();
                hideDeleteButton(true);
            }
        });

        btnChangeCanvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), DesignTemplateActivity.class);
                Bundle bundle = new Bundle();
                // The result comes back under request code 120 and resizes the canvas when it
                // carries both a width and a height.
                bundle.putInt("fromEditMode", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 120);


            }
        });

        brushColor = editorView.getBackgroundColor();
        cpv = (ColorPanelView) rootView.findViewById(R.id.color_picker);
        cpv.setColor(brushColor);

        cpv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showColorDialog(v);
            }
        });



        return rootView;
    }


    public void showColorDialog(View v) {


        // The dialog opens at the current colour with its alpha slider shown, so the picked colour
        // can carry transparency. Only the positive button writes it to brushColor, the panel and
        // the editor background; Cancel leaves all three unchanged.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), brushColor);
        colorDialog.setAlphaSliderVisible(true);
        colorDialog.setTitle("Pick a Color!");
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        brushColor = colorDialog.getColor();
                        cpv.setColor(brushColor);
                        editorView.changeBackgroundColor(brushColor);


                    }
                }
        );
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel was clicked

                    }
                }
        );

        colorDialog.show();

    }


    /**
     * true shows the add button and hides delete; false does the reverse, so the two never show
     * together.
     */
    private void hideDeleteButton(boolean bShow) {
        if (bShow) {
            btnAddImage.setVisibility(View.VISIBLE);
            btnDeleteImage.setVisibility(View.GONE);

        } else {
            btnAddImage.setVisibility(View.GONE);
            btnDeleteImage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception, such as a null data intent, drops the result without changing the canvas.
        try {
        if (requestCode == 124 && resultCode == Activity.RESULT_OK) {
            Log.d("EditorCanvasMenu", "add Image result");

            ArrayList<baseElement> files;

            files = data.getParcelableArrayListExtra("files");

            // A missing EditorView or a null or empty file list leaves the canvas untouched.
            if (editorView !=null && files != null && files.size() > 0) {

                    // Only the first picked image is used.
                    {
                        baseElement element = files.get(0);
                        if (element instanceof CDNAsset) {

                            // Remote assets map to a local cache file. If that file already exists
                            // the bitmap is decoded at once; otherwise AQuery downloads into it
                            // and the callback applies it later.
                            final File file = AssetManager.getAssetFromUrl(Uri.parse(element.getPath()), getActivity());
                            if ( file.exists() )
                            {

                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                                editorView.addBackgroundImage(bitmap);

                                hideDeleteButton(false);
                            }
                            else
                            {
                                AQuery aq = new AQuery(getActivity());
                                aq.download(element.getPath(), file, new AjaxCallback<File>() {
                                    @Override
                                    public void callback(String url, File object, AjaxStatus status) {
                                        // A null file means the download failed, so neither the
                                        // background nor the buttons change.
                                        if (object == null) {
                                            return;
                                        }

                                        Bitmap bitmap = BitmapFactory.decodeFile(object.getAbsolutePath());

                                        editorView.addBackgroundImage(bitmap);

                                        hideDeleteButton(false);

                                    }
                                });


                            }
                        } else {



                            if ( element != null )
                            {
                                // Elements that are not CDN assets are treated as local file paths
                                // and decoded directly; an OutOfMemoryError from a large image is
                                // caught, leaving the background and the buttons as they were.
                                File file = new File(element.getPath());

                                try {
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                                    editorView.addBackgroundImage(bitmap);
                                    hideDeleteButton(false);
                                } catch (OutOfMemoryError ex) {

                                }

                            }


                        }

                    }
                }
        }

            if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();

                // Both dimensions must be present; a result carrying only one of them is ignored.
                if (bundle.containsKey("width") && bundle.containsKey("height"))
                {
                    editorView.resizeBackground(bundle.getInt("width"), bundle.getInt("height"));


                }
            }

        } catch (Exception ex)
        {

        }

    }
}
