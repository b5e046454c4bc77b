/*
 * Lets the user paint on the editor image. Creating the view attaches a paint element to the
 * editor, reusing one already there or adding a new one, and makes it the selected element. The
 * controls then act on that element: brush or eraser mode, brush size, undo and redo, clear all,
 * and colour. The element is kept in a field that every listener reads, so all of them change the
 * same element. Back removes the element only when this menu added it, while ok keeps it.
 */
package com.vellefen.pizap.editor;

import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.vellefen.pizap.EditorActivity;
import com.vellefen.pizap.EditorFragment;
import com.vellefen.pizap.R;

public class EditorPaintMenuFragment extends Fragment
{
    /**
     * Stays null until onCreateView finds or creates the element; every listener below assumes it
     * has been set.
     */
    private PaintElement paintElement = null;
    private EditorFragment editorFragment;
    private View paintBrush;
    private View paintEraser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.editor_menu_paint, container, false);

        // Can be null; the size listener checks for this before forwarding changes.
        editorFragment = ((EditorActivity)getActivity()).editorFragment;

        //get the current paint element
        EditorView editorView = (EditorView)getActivity().findViewById(R.id.editor);

        //find the paint element
        for (iEditorElement element : editorView.getCurrentElements())
        {
            if(element instanceof PaintElement)
                paintElement = (PaintElement)element;
        }

        //if not found - create a new element
        if(paintElement == null)
            paintElement = new PaintElement();

        // Runs on both a reused and a new element, so a reused element is set up again for this
        // activity and editor.
        paintElement.Initialize(getActivity(), editorView);

        //add the element to the editor
        final boolean added = !editorView.getCurrentElements().contains(paintElement);
        if (added)
            editorView.getCurrentElements().add(paintElement);
        editorView.setSelectedElement(paintElement);

        View ok = v.findViewById(R.id.menu_ok);
        View back = v.findViewById(R.id.menu_back);

        if(ok != null)
        {
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditorMainMenuFragment frag = new EditorMainMenuFragment();
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, frag).commit();
                }
            });
        }

        if(back != null)
        {
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Back discards a paint element that this menu added by removing it from the
                    // editor, while ok leaves it in place. Either way the main menu replaces this one.
                    EditorMainMenuFragment frag = new EditorMainMenuFragment();
                    getFragmentManager().beginTransaction().replace(R.id.editor_menu, frag).commit();

                    EditorView editorView = (EditorView)getActivity().findViewById(R.id.editor);
                    if (added)
                        editorView.getCurrentElements().remove(paintElement);
                }
            });
        }

        paintBrush = v.findViewById(R.id.paint_brush);
        paintEraser = v.findViewById(R.id.paint_eraser);

        // Both buttons start from the element's current mode, so a reused element in eraser mode
        // opens with the eraser highlighted.
        paintBrush.setSelected(!paintElement.getEraserMode());
        paintEraser.setSelected(paintElement.getEraserMode());

        paintBrush.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click on the button that is already selected does nothing. The two buttons and
                // the element's mode always change together, so they stay in sync.
                if (!paintBrush.isSelected())
                {
                    paintBrush.setSelected(true);
                    paintEraser.setSelected(false);
                    paintElement.setEraserMode(false);
                }
            }
        });

        paintEraser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!paintEraser.isSelected())
                {
                    paintBrush.setSelected(false);
                    paintEraser.setSelected(true);
                    paintElement.setEraserMode(true);
                }
            }
        });

        SeekBar sizeBar = (SeekBar) v.findViewById(R.id.size_seekbar);
        // Brush sizes run from 0 to 150.
        sizeBar.setMax(150);
        // Set before the listener is attached, so loading the stored size does not call
        // setBrushSize or changeBrushSize.
        sizeBar.setProgress(paintElement.getBrushSize());
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Reads the bar instead of the progress argument; the values match, and the change
                // is applied whether or not it came from the user.
                paintElement.setBrushSize(seekBar.getProgress());

                if(editorFragment != null)
                    editorFragment.changeBrushSize(seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The preview is hidden when the drag ends.
                if(editorFragment != null)
                    editorFragment.showBrushPreview(false);
            }
        });

        Button redo = (Button)v.findViewById(R.id.redo);
        Button undo = (Button)v.findViewById(R.id.undo);
        // The element is given the buttons as well as this fragment, so code outside these
        // handlers can also reach them.
        paintElement.redoBtn = redo;
        paintElement.undoBtn = undo;

        // Both start disabled, even when a reused element already has history.
        redo.setEnabled(false);
        undo.setEnabled(false);

        redo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paintElement.redo();

                // Redo is disabled once the element has nothing left to redo. Undo is enabled,
                // because the step just redone can now be undone.
                if (!paintElement.hasMoreRedo())
                {
                    redo.setEnabled(false);
                }

                undo.setEnabled(true);
            }
        });

        undo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paintElement.undo();

                // Mirrors the redo handler: undo is disabled when its history runs out, and redo
                // is enabled.
                if (!paintElement.hasMoreUndo())
                {
                    undo.setEnabled(false);
                }

                redo.setEnabled(true);
            }
        });

        View deleteAll = v.findViewById(R.id.delete_all);
        deleteAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paintElement.clearAll();
            }
        });

        ColorPanelView colorOrigView = (ColorPanelView)v.findViewById(R.id.color_picker);
        // The panel starts as opaque white in ARGB, even if the element already uses another
        // colour.
        colorOrigView.setColor(0xFFFFFFFF);
        // Picking a colour is left entirely to the element's own click listener.
        colorOrigView.setOnClickListener(paintElement.colorPickerClick);

        return v;
    }
}
