/*
 * Builds the paint editor from the paint layout, keeping the current brush size and color in
 * fields that setCurrentPaint turns into a new Paint whenever either changes. Touch events on the
 * PaintView feed the PenBrush twice: once into a stroke that is committed to the surface on finger
 * up, and once into the surface's preview path, which is reset after each stroke. Undo and redo
 * buttons follow the surface's hasMoreUndo and hasMoreRedo after each click. ExportBitmapToFile
 * saves a bitmap to the cache directory, crops it to the drawn bounds plus a margin and reports
 * the crop as JSON in density-independent units.
 */
package com.vellefen.pizap.editor;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.brush.Brush;
import com.vellefen.pizap.editor.brush.PenBrush;
import com.vellefen.shared.editor.paint.DrawingPath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintFragment {
    private final Activity activity;
    /**
     * Size in dp; it is multiplied by screen density when a Paint is built, so 10 at density 2
     * gives a 20 px stroke.
     */
    private float brushSize = 10;
    /**
     * Starts as white, and the color panel is initialised from it.
     */
    private int brushColor = Color.WHITE;
    /**
     * Stroke being drawn; it is created on ACTION_DOWN and handed to the surface on ACTION_UP.
     */
    private DrawingPath currentDrawingPath;
    /**
     * Replaced by a new object on each size or color change rather than edited, so strokes already
     * committed keep the Paint they were drawn with.
     */
    private Paint currentPaint;
    private Brush currentBrush;
    private PaintView drawingSurface;
    private Button redoBtn;
    private Button undoBtn;


    public PaintFragment(final Activity activity) {
        this.activity = activity;

        final View rootView = activity.getLayoutInflater().inflate(R.layout.paint, null);

        rootView.findViewById(R.id.cancel);

        // drawingSurface is still null here, so only currentPaint is built; the preview paint is
        // set separately once the surface exists.
        setCurrentPaint();
        currentBrush = new PenBrush();

        //Set up undo and redo buttons
        redoBtn = (Button) rootView.findViewById(R.id.redo);
        undoBtn = (Button) rootView.findViewById(R.id.undo);
        // Both start disabled because the surface has no strokes yet.
        redoBtn.setEnabled(false);
        undoBtn.setEnabled(false);

        //Set up brush sizes
        final View mSizeTen = rootView.findViewById(R.id.tenpx);
        final View mSizeTwenty = rootView.findViewById(R.id.twentypx);
        final View mSizeThirty = rootView.findViewById(R.id.thirtypx);
        final View mSizeForty = rootView.findViewById(R.id.fortypx);
        // Matches the initial brushSize of 10; each size listener below selects its own view and
        // clears the other three.
        mSizeTen.setSelected(true);

        rootView.findViewById(R.id.tenpx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rebuilding the paint here means only strokes started after this click use the
                // new size.
                brushSize = 10;
                setCurrentPaint();
                mSizeTen.setSelected(true);
                mSizeTwenty.setSelected(false);
                mSizeThirty.setSelected(false);
                mSizeForty.setSelected(false);
            }
        });
        rootView.findViewById(R.id.twentypx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                brushSize = 20;
                setCurrentPaint();
                mSizeTen.setSelected(false);
                mSizeTwenty.setSelected(true);
                mSizeThirty.setSelected(false);
                mSizeForty.setSelected(false);
            }
        });
        rootView.findViewById(R.id.thirtypx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                brushSize = 30;
                setCurrentPaint();
                mSizeTen.setSelected(false);
                mSizeTwenty.setSelected(false);
                mSizeThirty.setSelected(true);
                mSizeForty.setSelected(false);
            }
        });
        rootView.findViewById(R.id.fortypx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                brushSize = 40;
                setCurrentPaint();
                mSizeTen.setSelected(false);
                mSizeTwenty.setSelected(false);
                mSizeThirty.setSelected(false);
                mSizeForty.setSelected(true);
            }
        });

        //Set up button clicks for undo and redo
        redoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the drawingSurface field at click time, so assigning it
                // further down in the constructor is in time.
                drawingSurface.redo();
                if (!drawingSurface.hasMoreRedo()) {
                    redoBtn.setEnabled(false);
                }
                // Anything just redone can be undone again.
                undoBtn.setEnabled(true);
            }
        });
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an undo there is always something to redo, so redo is enabled below
                // regardless of what is left to undo.
                drawingSurface.undo();
                if (!drawingSurface.hasMoreUndo()) {
                    undoBtn.setEnabled(false);
                }
                redoBtn.setEnabled(true);
            }
        });

        //Draw the touched path on the surface
        drawingSurface = (PaintView) rootView.findViewById(R.id.placeholder);
        drawingSurface.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                // Each gesture drives the brush on two paths: the stroke that will be kept and the
                // surface's preview path that is shown while the finger is down.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    drawingSurface.isDrawing = true;
                    // A fresh DrawingPath per gesture holds a reference to the Paint current at
                    // touch-down, so a later size or color change does not restyle this stroke.
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = currentPaint;
                    currentDrawingPath.path = new Path();
                    currentBrush.mouseDown(currentDrawingPath.path, event.getX(), event.getY());
                    currentBrush.mouseDown(drawingSurface.previewPath.path, event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    drawingSurface.isDrawing = true;
                    currentBrush.mouseMove(currentDrawingPath.path, event.getX(), event.getY());
                    currentBrush.mouseMove(drawingSurface.previewPath.path, event.getX(), event.getY());

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The preview is finished and swapped for an empty Path so the next gesture's
                    // preview starts blank.
                    currentBrush.mouseUp(drawingSurface.previewPath.path, event.getX(), event.getY());
                    drawingSurface.previewPath.path = new Path();

                    // The committed stroke is handed to the surface first, and the brush's mouseUp
                    // on it runs afterwards.
                    drawingSurface.addDrawingPath(currentDrawingPath);

                    currentBrush.mouseUp(currentDrawingPath.path, event.getX(), event.getY());
                    // A new stroke makes undo possible and disables redo.
                    undoBtn.setEnabled(true);
                    redoBtn.setEnabled(false);
                }
                return true;
            }
        });

        // Preview path - while the user is drawing
        drawingSurface.previewPath = new DrawingPath();
        // Gives the preview its own Path and a paint built from the starting size and color; later
        // size or color changes point the preview at currentPaint instead.
        drawingSurface.previewPath.path = new Path();
        drawingSurface.previewPath.paint = getPreviewPaint();

        ///Set up the surface
        drawingSurface.setZOrderOnTop(true);
        // Combined with drawing on top, the transparent format lets content behind the surface
        // show through areas with no strokes.
        drawingSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);

        //Set up the color picker view
        final ColorPanelView cpv = (ColorPanelView) rootView.findViewById(R.id.color_picker);
        // The panel mirrors brushColor and opens a picker seeded with the current value.
        cpv.setColor(brushColor);
        cpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int initialValue = brushColor;
                final ColorPickerDialog colorDialog = new ColorPickerDialog(view.getContext(), initialValue);
                // The alpha slider lets the chosen color carry transparency into the brush.
                colorDialog.setAlphaSliderVisible(true);
                colorDialog.setTitle("Pick a Color!");
                colorDialog.setButton(ColorPickerDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only OK updates the panel, brushColor and the paint; Cancel
                                // leaves all three unchanged.
                                int color = colorDialog.getColor();
                                cpv.setColor(color);
                                brushColor = color;
                                setCurrentPaint();
                            }
                        });
                colorDialog.setButton(ColorPickerDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                colorDialog.show();
            }
        });

    }

    /**
     * Converting the Bitmap to a String
     * @param bitmap the bitmap that is being transformed to a string
     */
    public String BitMapToString(Bitmap bitmap){
        // Encodes the bitmap as lossless PNG and returns it as Base64 text using the DEFAULT
        // flags.
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Same stroke settings as setCurrentPaint, built as a separate object for the preview path;
     * the corner radius equals the stroke width.
     */
    private Paint getPreviewPaint() {
        final float scale = activity.getResources().getDisplayMetrics().density;
        Paint previewPaint = new Paint();
        previewPaint.setColor(brushColor);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);
        previewPaint.setStrokeWidth(brushSize * scale);
        previewPaint.setPathEffect(new CornerPathEffect(brushSize * scale));
        previewPaint.setAntiAlias(true);
        previewPaint.setDither(true);
        previewPaint.setFilterBitmap(true);
        return previewPaint;
    }

    /**
     * Reads brushSize and brushColor, so callers set those fields before calling; the width
     * example: brushSize 30 at density 1.5 gives 45 px.
     */
    private void setCurrentPaint() {
        final float scale = activity.getResources().getDisplayMetrics().density;
        currentPaint = new Paint();
        currentPaint.setDither(true);
        currentPaint.setColor(brushColor);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        currentPaint.setStrokeWidth(brushSize * scale);
        currentPaint.setPathEffect(new CornerPathEffect(brushSize * scale));
        currentPaint.setAntiAlias(true);
        currentPaint.setDither(true);
        currentPaint.setFilterBitmap(true);
        // Guarded because the constructor calls this before drawingSurface is assigned; after that
        // the preview shares the same Paint object as new strokes.
        if (drawingSurface != null && drawingSurface.previewPath != null) {
            drawingSurface.previewPath.paint = currentPaint;
        }
    }


    /**
     * Export bitmap of the drawing
     */
    private class ExportBitmapToFile extends AsyncTask<Intent, Void, JSONObject> {

        /**
         * Holds the full bitmap at first and is replaced by the cropped region once it is decoded.
         */
        private Bitmap nBitmap;
        private View rootView;

        public ExportBitmapToFile(Bitmap bitmap, View rootView) {
            nBitmap = bitmap;
            this.rootView = rootView;
        }


        /**
         * Writes the full bitmap to the cache directory, reopens it with a region decoder, decodes
         * only the drawn area padded by 25 dp per side, saves that crop as a second PNG and
         * returns its URI and bounds; any exception along the way returns null instead.
         */
        @Override
        protected JSONObject doInBackground(Intent... intents) {

            File f = null;
            FileOutputStream fos;
            try {
                // Density converts between the pixel bounds used for cropping and the dp values
                // put in the JSON.
                final float scale = activity.getResources().getDisplayMetrics().density;
                //save nBitmap
                String outFilePath = rootView.getContext().getCacheDir().getAbsolutePath();
                // Files are named by the current time in milliseconds inside the cache directory.
                f = new File(outFilePath + "/" + System.currentTimeMillis() + ".png");
                fos = new FileOutputStream(f);
                nBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                // Load the bitmap in correct scale
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The region decoder needs the image as a file, which is why the full bitmap is
                // written out first.
                BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(f.getAbsolutePath(), true);
                Rect savedBounds = new Rect();
                // roundOut expands the surface's reported bounds to whole pixels so no part of the
                // drawing is cut off.
                drawingSurface.getSize().roundOut(savedBounds);
                // Adds 25 dp on each side; at density 2 with bounds 100..300 px horizontally, the
                // padded rect is 50..350 px.
                Rect padded = new Rect(savedBounds.left - (int)(25 * scale), savedBounds.top - (int)(25 * scale), savedBounds.right + (int)(25 * scale), savedBounds.bottom + (int)(25 * scale));
                nBitmap = brd.decodeRegion(padded, options);
                brd.recycle();

                //Set the cropped thingie
                f = new File(outFilePath + "/" + System.currentTimeMillis() + ".png");
                // The crop is written to a new time-named file, and f now points to it for the URI
                // below.
                fos = new FileOutputStream(f);
                nBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                JSONObject json = new JSONObject();
                try {
                    json.put("image", f.toURI().toString());
                    // Pixel values are divided back by density, so the example above gives left 25
                    // and width 150.
                    json.put("left", padded.left / scale);
                    json.put("top", padded.top / scale);
                    json.put("width", padded.width() / scale);
                    json.put("height", padded.height() / scale);
                    Log.d("PaintFragment", "json return is " + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            super.onPostExecute(res);

        }
    }
}
