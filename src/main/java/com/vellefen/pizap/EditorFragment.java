/*
 * Builds the editor screen. It inflates the editor layout, gives the EditorView a reference to
 * this fragment, and fills it with starting elements from the arguments bundle unless it already
 * holds some. The arguments choose the start: a "files" list whose first item is an editor element
 * (plus optional "images" URIs made into collage elements), or else a background from a file path,
 * raw bytes, or a width and height. AppData's edit mode then decides which menu fragment fills
 * editor_menu, and for non-free memes a meme text fragment is stacked on top. Public methods let
 * other code toggle the brush preview, the guide lines and the object tool bar.
 */
package com.vellefen.pizap;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.pizap.editor.BackgroundElement;
import com.vellefen.pizap.editor.EditorCanvasMenuFragment;
import com.vellefen.pizap.editor.EditorMainMenuFragment;
import com.vellefen.pizap.editor.EditorMemeFragment;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.editor.iEditorElement;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.CapturePhotoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EditorFragment extends PizapFragment {
    /**
     * Static, so shared by all instances. It is reset to empty in each onCreateView and set only
     * when the arguments hold "file".
     */
    public static String photoFilePath = "";
    /**
     * This fragment only ever sets it to true, so it stays true for later editors in the same
     * process.
     */
    public static Boolean isPhotoEditMode = false;

    /**
     * These view fields are assigned in onCreateView. Every method below except showBrushPreview
     * uses them without null checks, so they must be called after the view exists.
     */
    private EditorView editor = null;
    private View brushPreview = null;
    private CircleImageView brushSizeView = null;
    private View lineHorizontal = null;
    private View lineVertical = null;
    private View toolsView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = inflater.inflate(R.layout.editor, container, false);
        editor = (EditorView) view.findViewById(R.id.editor);
        editor.editorFragment = this;

        lineHorizontal = view.findViewById(R.id.horizontal_line);
        lineVertical = view.findViewById(R.id.vertical_line);
        brushPreview = view.findViewById(R.id.brush_preview);
        brushSizeView = (CircleImageView) view.findViewById(R.id.brush_size);
        // The preview stays hidden until changeBrushSize shows it.
        showBrushPreview(false);

        // Cleared before loading so a path left by an earlier editor does not remain when these
        // arguments have no "file".
        photoFilePath = "";
        Runnable loadArguments = new Runnable() {
            @Override
            public void run() {
                Bundle args = getArguments();
                if (args == null) {
                    return;
                }
                // Arguments are skipped when the editor already holds elements, so they are never
                // added twice.
                if (editor.getCurrentElements().size() == 0) {
                    Log.d("EditorFragment", "Loading bundle data");
                    final ArrayList<Parcelable> editorElementArray = args.getParcelableArrayList("files");
                    if (editorElementArray != null && editorElementArray.size() > 0) {
                        // Only the first item of "files" is used, and only if it is an
                        // iEditorElement. A non-element first item loads nothing and also skips
                        // the file, byteData and size fallbacks.
                        if (editorElementArray.get(0) instanceof iEditorElement) {
                            iEditorElement element = (iEditorElement) editorElementArray.get(0);
                            element.Initialize(getActivity(), editor);
                            editor.getCurrentElements().add(element);
                            if (args.containsKey("images")) {
                                ArrayList<Uri> images = args.getParcelableArrayList("images");
                                ArrayList<baseElement> elements = new ArrayList<>();
                                if (images != null && images.size() > 0) {
                                    // Each URI is resolved to a file path, which also serves as
                                    // the thumbnail path.
                                    for (Uri uri : images) {
                                        Element el = new Element();
                                        el.setPath(CapturePhotoUtils.getRealPathFromURI(getActivity().getContentResolver(), uri));
                                        el.setThumbPath(el.getPath());
                                        elements.add(el);
                                    }
                                    editor.AddCollageElements(elements);
                                }
                            }

                        }
                    } else {
                        // Checked in order: file, byteData, then width plus height, and the first
                        // match wins. For example, a bundle with both "file" and "byteData" gets
                        // only the file background.
                        if (args.containsKey("file")) {
                            photoFilePath = args.getString("file");
                            iEditorElement element = new BackgroundElement(args.getString("file"));
                            element.Initialize(getActivity(), editor);
                            editor.getCurrentElements().add(element);
                        } else if (args.containsKey("byteData")) {
                            iEditorElement element = new BackgroundElement(args.getByteArray("byteData"));
                            element.Initialize(getActivity(), editor);
                            editor.getCurrentElements().add(element);
                        } else if (args.containsKey("width") && args.containsKey("height")) {
                            int width = args.getInt("width");
                            int height = args.getInt("height");
                            iEditorElement element = new BackgroundElement(width, height);
                            element.Initialize(getActivity(), editor);
                            editor.getCurrentElements().add(element);
                        }
                    }
                }
            }
        };
        // Runs synchronously right away; the Runnable only groups the loading steps.
        loadArguments.run();

        // Set from the "file" key alone, even when the "files" list was used instead.
        if (getArguments() != null && getArguments().containsKey("file")) {
            isPhotoEditMode = true;
        }
        // DESIGN mode gets the canvas menu and every other mode the main menu. Non-FREE meme modes
        // also get the meme text fragment below.
        if (AppData.editMode == AppData.EditMode.DESIGN) {
            gotoCanvasMenu();
        } else {
            gotoMainMenu();
        }

        if (AppData.editMode == AppData.EditMode.MEME) {
            if (AppData.memeMode != AppData.MemeMode.FREE) {
                gotoMemeText();
            }
        }
        // The tool bar starts hidden until hideEditorToolsView(false) is called. Each button
        // forwards to one EditorView operation on the current object.
        toolsView = view.findViewById(R.id.editor_tool_container);
        if (toolsView != null) {
            toolsView.setVisibility(View.GONE);

            toolsView.findViewById(R.id.editor_tool_fade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.fadeObject();
                }
            });
            toolsView.findViewById(R.id.editor_tool_duplicate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.duplicateObject();
                }
            });
            toolsView.findViewById(R.id.editor_tool_front).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.bringToFrontObject();
                }
            });
            toolsView.findViewById(R.id.editor_tool_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.bringToBackObject();
                }
            });
            toolsView.findViewById(R.id.editor_tool_flip_h).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.horizontalFlipObject();
                }
            });
            toolsView.findViewById(R.id.editor_tool_flip_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.verticalFlipObject();
                }
            });
        }

        return view;
    }

    private void gotoMainMenu() {
        EditorMainMenuFragment f = new EditorMainMenuFragment();
        getFragmentManager()
                .beginTransaction().replace(R.id.editor_menu, f)
                .commit();
    }

    /**
     * Unlike gotoMainMenu, this uses commitAllowingStateLoss, so it does not throw when state has
     * already been saved.
     */
    private void gotoCanvasMenu() {
        EditorCanvasMenuFragment f = new EditorCanvasMenuFragment();
        getFragmentManager()
                .beginTransaction().replace(R.id.editor_menu, f)
                .commitAllowingStateLoss();
    }

    /**
     * Added over the activity's content_frame, not editor_menu, and put on the back stack so back
     * removes it.
     */
    private void gotoMemeText() {
        EditorMemeFragment editorMemeFragment = new EditorMemeFragment();

        getFragmentManager()
                .beginTransaction().add(R.id.content_frame, editorMemeFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the nav bar again, since EditorSaveFragment hides it while it is displayed.
        View top = getActivity().findViewById(R.id.main_nav_bar);
        if (top != null) {
            top.setVisibility(View.VISIBLE);
        }
    }

    public void showBrushPreview(boolean show) {
        if (brushPreview == null) {
            return;
        }
        if (show) {
            brushPreview.setVisibility(View.VISIBLE);
        } else {
            brushPreview.setVisibility(View.GONE);
        }
    }

    /**
     * itemId is taken as a size in dp and converted to whole pixels. For example, 20 dp at density
     * 2.75 gives 55 px. Width and height are set equal.
     */
    public void changeBrushSize(int itemId) {
        int sizeDp = itemId;
        float density = getActivity().getResources().getDisplayMetrics().density;
        int sizeInPx = (int) (sizeDp * density);

        // Make visible
        showBrushPreview(true);

        ViewGroup.LayoutParams params = brushSizeView.getLayoutParams();
        params.width = sizeInPx;
        params.height = sizeInPx;

        brushSizeView.setLayoutParams(params);
    }

    /**
     * Shows or hides the horizontal guide line; hideVerticalLine and hideEditorToolsView work the
     * same way for their views.
     */
    public void hideHorizontalLine(boolean hide) {
        if (hide) {
            lineHorizontal.setVisibility(View.GONE);
        } else {
            lineHorizontal.setVisibility(View.VISIBLE);
        }
    }

    public void hideVerticalLine(boolean hide) {
        if (hide) {
            lineVertical.setVisibility(View.GONE);
        } else {
            lineVertical.setVisibility(View.VISIBLE);
        }
    }

    public void hideEditorToolsView(boolean hide) {
        if (hide) {
            toolsView.setVisibility(View.GONE);
        } else {
            toolsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getScreenName() {
        return "Editor";
    }
}
