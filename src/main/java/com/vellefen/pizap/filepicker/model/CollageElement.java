/*
 * Turns an SVG collage template into a set of photo hotspots and draws them, with an optional
 * overlay image, inside the editor. Initialize (also run from onResume) keeps weak references to
 * the activity and editor. It reads the template from the local asset cache or downloads it with
 * AQuery, and processTemplate then builds the hotspots, fits them to the screen and loads the
 * background last. touchEvent hit-tests every event to set touchHotspot and the pointer state,
 * then passes the event to the scale and gesture listeners, which read that shared state to pan,
 * zoom, swap, clear or fill hotspots. ApplyFilter renders a flattened snapshot into filterBitmap,
 * which Render shows instead of the live hotspots whenever no touch is in progress.
 */
package com.vellefen.pizap.filepicker.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.AppData;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.CollageHotspot;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.shared.editor.ScalingUtilities;
import com.vellefen.pizap.editor.iEditorElement;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.helpers.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollageElement extends Element implements  iEditorElement{

    /**
     * Android uses this to rebuild the element from a Parcel; both methods delegate to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CollageElement createFromParcel(Parcel in) {
            return new CollageElement(in);
        }

        public CollageElement[] newArray(int size) {
            return new CollageElement[size];
        }
    };
    private String category;
    /**
     * Stored and parceled with the other template fields; nothing shown here reads it for layout.
     */
    private int elements;
    private String template;
    private String subCategory;
    private String background;
    /**
     * Photos that arrived before any hotspot could take them; processTemplate gives them out one
     * per hotspot, in list order.
     */
    private ArrayList<baseElement> extraFiles = new ArrayList<baseElement>();
    /**
     * Filled from the template only while empty, so hotspots restored from a Parcel are kept
     * instead of being parsed again.
     */
    private List<CollageHotspot> hotSpots = new ArrayList<CollageHotspot>();
    /**
     * Held weakly so the element does not keep the view or activity alive; every use dereferences
     * with get().
     */
    private WeakReference<EditorView> editor = null;
    private Bitmap backgroundBitmap = null;
    /**
     * Size of the background bitmap after it is fitted to the collage, moved to the origin;
     * getRect prefers it once it is set.
     */
    private RectF backgroundRect = null;
    /**
     * Template size taken from the SVG width and height, or else from the union of path bounds,
     * then mapped to screen pixels and moved to the origin.
     */
    private RectF collageRect = null;
    private Matrix backgroundMatrix = null;
    private WeakReference<Activity> activity = null;
    private ScaleGestureDetector scaleGestureDetector = null;
    private GestureDetector gestureDetector = null;
    /**
     * Hotspot under the pinch focus while a scale gesture runs; null outside a pinch, which is
     * what lets onScroll pan.
     */
    private CollageHotspot scaleHotspot = null;
    /**
     * Last hotspot that contained a touch point, in unscaled editor coordinates; touchEvent sets
     * it before the detectors see the event.
     */
    private CollageHotspot touchHotspot = null;
    /**
     * Hotspot a drag started on, once the finger has moved onto another hotspot; ACTION_UP swaps
     * the two.
     */
    private CollageHotspot dragHotspot = null;
    /**
     * -1 means no finger is down; onDown and onScroll ignore events while it is -1.
     */
    private int mActivePointerId = -1;
    /**
     * Last touch point divided by the editor scale; Render treats a zero coordinate as no drag
     * position.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float lastFocusX;
    private float lastFocusY;
    private Bitmap closeBtn = null;
    /**
     * Flattened, filtered snapshot of the whole collage; while it is non-null it replaces live
     * rendering outside of touches.
     */
    private Bitmap filterBitmap = null;
    private GPUImageFilter gpu;
    /**
     * True from ACTION_DOWN to ACTION_UP, so the live hotspots are drawn while the user moves
     * photos under a filter.
     */
    private boolean inTouchEvent = false;
    private Paint p = null;
    /**
     * Guards ApplyFilter against re-entry while a snapshot is being built.
     */
    private boolean applyFilterInProcess = false;
    public CollageElement() {

    }
    /**
     * Sets the gallery view type, then restores fields in the same order writeToParcel wrote them.
     */
    private CollageElement(Parcel in) {
        setViewType(ViewType.Gallery);
        readFromParcel(in);
    }

    String getCategory() {
        return category;
    }

    void setCategory(String category) {
        this.category = category;
    }

    int getElements() {
        return elements;
    }

    void setElements(int elements) {
        this.elements = elements;
    }

    String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    String getSubCategory() {
        return subCategory;
    }

    void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * The field order here must match readFromParcel exactly, with the parent's state written
     * first; changing one side alone corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getCategory());
        dest.writeInt(getElements());
        dest.writeString(getTemplate());
        dest.writeString(getBackground());
        dest.writeString(getSubCategory());
        dest.writeList(hotSpots);
    }

    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        setCategory(in.readString());
        setElements(in.readInt());
        setTemplate(in.readString());
        setBackground(in.readString());
        setSubCategory(in.readString());
        // Restoring the hotspot list makes processTemplate skip path parsing and reuse these
        // hotspots.
        hotSpots = in.readArrayList(CollageHotspot.class.getClassLoader());
    }

    /**
     * Draws either the cached filter snapshot or the live collage (hotspots, then the background
     * on top of them, then a drag preview), and finally the delete outlines and close buttons,
     * which skip export renders.
     */
    public void Render(Canvas canvas, boolean isExportRender){
        if(filterBitmap!=null && !inTouchEvent ){
            canvas.drawBitmap(filterBitmap,0,0,p);
        }else {
            // Hotspots are drawn only when no background is configured or the background has
            // already loaded, so the photos do not appear uncovered while the overlay is still
            // downloading.
            if(background==null ||  background.equals("") ||  backgroundBitmap!=null ) {
                for (CollageHotspot hotspot : hotSpots) {
                    hotspot.Render(canvas, isExportRender);
                }
            }
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, backgroundMatrix, p);
            }
            // Drag preview: the dragged photo is fitted into a 160x120 box and moved by the touch
            // point minus 100 on each axis, e.g. a finger at (300,400) offsets the box by
            // (200,300).
            if(dragHotspot!=null && lastTouchX!=0 && lastTouchY!=0 && !isExportRender){
                android.graphics.Rect dst = ScalingUtilities.calculateDstRect(dragHotspot.imageBitmap.getWidth(), dragHotspot.imageBitmap.getHeight(),160,120, ScalingUtilities.ScalingLogic.FIT);
                dst.offset((int)lastTouchX-100,(int)lastTouchY-100);
                canvas.drawBitmap(dragHotspot.imageBitmap,new android.graphics.Rect(0,0,dragHotspot.imageBitmap.getWidth(),dragHotspot.imageBitmap.getHeight()), dst, p);
            }
        }
        // Delete affordances are drawn even over a filter snapshot: a blue outline along the
        // hotspot path plus a 60x60 close button at the hotspot's top-left corner, the same square
        // onSingleTapUp tests.
        for (CollageHotspot hotspot : hotSpots) {
            if(hotspot.isDeleteShown && !isExportRender){
                Paint tempPaint = new Paint();
                tempPaint.setColor(Color.BLUE);
                tempPaint.setStyle(Paint.Style.STROKE);
                tempPaint.setStrokeJoin(Paint.Join.ROUND);
                tempPaint.setStrokeCap(Paint.Cap.ROUND);
                tempPaint.setStrokeWidth(2);
                tempPaint.setAntiAlias(true);
                tempPaint.setDither(true);
                tempPaint.setFilterBitmap(true);

                canvas.drawPath(hotspot.transformedPath,tempPaint);
                android.graphics.Rect src = new android.graphics.Rect(0,0,closeBtn.getWidth(),closeBtn.getHeight());
                android.graphics.Rect dst = new android.graphics.Rect((int)hotspot.getRect().left, (int)hotspot.getRect().top,(int)(hotspot.getRect().left + 60), (int)(hotspot.getRect().top + 60));
                canvas.drawBitmap(closeBtn,src,dst,null);
            }
        }
    }

    /**
     * Re-runs the full setup on resume, which rebuilds the weak references, paint, close button
     * bitmap and gesture detectors.
     */
    @Override
    public void onResume(Activity activity, EditorView editor){
        Initialize(activity,editor);
    }
    /**
     * The template branch is the only place the gesture detectors are created, so an element with
     * no template never forwards touches to them.
     */
    public void Initialize(Activity activity, EditorView Editor) {

        this.activity = new WeakReference<Activity>(activity);
        closeBtn = BitmapFactory.decodeResource(activity.getResources(),R.drawable.close_btn);
        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);
        p.setColor(Color.WHITE);
        editor = new WeakReference<EditorView>(Editor);
        if (template != null &&  !template.equals("")) {

            // Uses the cached file when present; otherwise it downloads to that same path and
            // parses in the callback, and only when a file came back.
            File templateFile = AssetManager.getAssetFromUrl(Uri.parse(template),activity);
            AQuery aq = new AQuery(activity);

            if(templateFile.exists()) {
                processTemplate(templateFile);
            }
            else{
                aq.download(template, templateFile, new AjaxCallback<File>(){
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        if (file != null)
                            processTemplate(file);
                    }
                });
            }

            // Pinch zoom for one hotspot's photo; focus points are divided by the editor scale to
            // match the unscaled hotspot coordinates.
            scaleGestureDetector = new ScaleGestureDetector(editor.get().getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    Matrix trans = new Matrix();
                    float x = detector.getFocusX() / CollageElement.this.editor.get().mScale;
                    float y = detector.getFocusY() / CollageElement.this.editor.get().mScale;
                    if (scaleHotspot != null) {
                        // The pivot is made relative to the hotspot rect's top-left corner, e.g. a
                        // focus at (250,300) on a rect at (200,100) scales about (50,200).
                        trans.postScale(detector.getScaleFactor(), detector.getScaleFactor(), x - scaleHotspot.getRect().left, y - scaleHotspot.getRect().top);
                        Matrix trialMatrix = new Matrix(scaleHotspot.drawMatrix);
                        trialMatrix.postConcat(trans);
                        // Tries the new matrix first and maps touchHotspot's bitmap bounds through
                        // it, so a step can be refused before it is applied.
                        RectF trialRect = new RectF(0,0,touchHotspot.imageBitmap.getWidth(),touchHotspot.imageBitmap.getHeight());
                        trialMatrix.mapRect(trialRect);
                        RectF r = new RectF();
                        touchHotspot.transformedPath.computeBounds(r, true);
                        // only scale while the image still covers the hotspot bounds
                        if(!((trialRect.left > 0) || (trialRect.right < r.width()) || (trialRect.top > 0) || (trialRect.bottom < r.height()))) {
                            scaleHotspot.drawMatrix.postConcat(trans);
                            scaleHotspot.isDirty = true;
                            CollageElement.this.editor.get().NeedsRender();
                        }
                    }
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Picks the hotspot under the pinch focus; when shapes overlap, the last one
                    // in list order that contains the point wins.
                    Log.d("CollageHotspot", "onScaleBegin");
                    lastFocusX = detector.getFocusX() / CollageElement.this.editor.get().mScale;
                    lastFocusY = detector.getFocusY() / CollageElement.this.editor.get().mScale;
                    for (CollageHotspot hotspot : hotSpots) {
                        if(hotspot.getRect()!=null) {
                            Region reg = new Region();
                            // The region is the hotspot path clipped to its bounding rect, so only
                            // points inside the actual shape count as hits.
                            reg.setPath(hotspot.getTransformedPath(), new Region((int) hotspot.getRect().left, (int) hotspot.getRect().top, (int) hotspot.getRect().right, (int) hotspot.getRect().bottom));
                            if (reg.contains((int) lastFocusX, (int) lastFocusY)) {
                                scaleHotspot = hotspot;
                            }
                        }
                    }
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    // Clearing this lets onScroll pan again after the pinch ends.
                    scaleHotspot = null;
                }
            });

            gestureDetector = new GestureDetector(editor.get().getContext(), new GestureDetector.OnGestureListener() {
                // Hotspot under the finger when the gesture began; onScroll pans only while the
                // finger stays on it and starts a drag once it differs.
                CollageHotspot downHotSpot = null;

                @Override
                public boolean onDown(MotionEvent e) {
                    Log.d("CollageElement","Gesture Detector onDown");
                    // touchEvent has already run its hit test and ACTION_DOWN handling before the
                    // detector sees the event, so touchHotspot and the pointer id are current
                    // here.
                    if(mActivePointerId!=-1 && touchHotspot!=null) {
                        downHotSpot = touchHotspot;
                        Log.d("CollageElement","DownHotSpot set to touchHotSpot");
                    }
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    Log.d("CollageHotspot","Gesture Detector onSingleTapUp");
                    if(touchHotspot!=null && touchHotspot.imageBitmap==null ){
                        Log.d("CollageHotspot","SingleTap");
                        AddPhotos(touchHotspot);
                        return true;
                    }
                    if(touchHotspot!=null && touchHotspot.isDeleteShown) {
                        android.graphics.Rect delRect = new android.graphics.Rect((int) touchHotspot.getRect().left, (int) touchHotspot.getRect().top,(int)(touchHotspot.getRect().left + 60), (int)(touchHotspot.getRect().top + 60));
                        // The tap is divided by the editor scale to compare it with the unscaled
                        // close-button square.
                        if(delRect.contains((int)(event.getX()/editor.get().mScale),(int)(event.getY()/editor.get().mScale)) && touchHotspot.imageBitmap!=null) {
                            touchHotspot.imageBitmap = null;
                            touchHotspot.isDirty = true;
                            touchHotspot.isDeleteShown = false;
                            // The filter snapshot is rebuilt so the removed photo also disappears
                            // from the filtered view.
                            if(filterBitmap!=null) ApplyFilter(gpu);
                            CollageElement.this.editor.get().NeedsRender();
                        }
                    }
                    else if(touchHotspot!=null){
                        touchHotspot.showDelete();
                        CollageElement.this.editor.get().NeedsRender();

                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    Log.d("CollageElement","Gesture Detector onScroll");
                    if(mActivePointerId != -1) {
                        if(scaleHotspot == null) {
                            if (touchHotspot != null && touchHotspot == downHotSpot) {
                                Matrix trialMatrix = new Matrix(touchHotspot.drawMatrix);
                                trialMatrix.postTranslate(-distanceX, -distanceY);
                                RectF trialRect = new RectF(0,0,touchHotspot.imageBitmap.getWidth(),touchHotspot.imageBitmap.getHeight());
                                trialMatrix.mapRect(trialRect);
                                RectF r = new RectF();
                                touchHotspot.transformedPath.computeBounds(r, true);


                                float dx = 0;
                                float dy = 0;

                                //left right check
                                if(!((trialRect.left > 0) ||  (trialRect.right < r.width())) ) {
                                    dx = distanceX;
                                }
                                if(!((trialRect.top > 0) ||  (trialRect.bottom < r.height()))){
                                    dy = distanceY;
                                }


                                Log.d("CollageElement" ,"new rect left " +  trialRect.left + " top " + trialRect.top + " right " + trialRect.right + " bottom " + trialRect.bottom);
                                Log.d("CollageElement" ,"r rect left " +  r.left + " top " + r.top + " right " + r.right + " bottom " + r.bottom);

                                touchHotspot.drawMatrix.postTranslate(-dx, -dy);
                                touchHotspot.isDirty = true;
                                CollageElement.this.editor.get().NeedsRender();
                                return true;
                            } else if (touchHotspot != null && !touchHotspot.equals(downHotSpot))
                                dragHotspot = downHotSpot;
                            if (touchHotspot == null) dragHotspot = null;
                        }
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.d("CollageHotspot","Fling");
                    return false;
                }
            });
        }
    }
    /**
     * Pull-parser subtree skipper: it requires a START_TAG and counts nesting until the matching
     * END_TAG has been consumed.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
    /**
     * Does nothing if the file does not decode. Otherwise it fits the bitmap into collageRect at
     * the top-left with its aspect ratio kept (START), shares that matrix with every hotspot, then
     * keeps the mapped size at the origin, e.g. 1000x800 into 500x500 gives 500x400.
     */
    private void processBackground(File backgroundImage) {
        Bitmap b = BitmapFactory.decodeFile(backgroundImage.getAbsolutePath());
        if(b!=null) {
            backgroundBitmap = b;
            backgroundRect = new RectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            backgroundMatrix = new Matrix();
            backgroundMatrix.setRectToRect(backgroundRect, collageRect, Matrix.ScaleToFit.START);
            for (CollageHotspot hotspot : hotSpots) {
                hotspot.setBackgroundMatrix(backgroundMatrix);
            }
            backgroundMatrix.mapRect(backgroundRect);
            backgroundRect.offset(backgroundRect.left * -1, backgroundRect.top * -1);
            editor.get().invalidate();
            editor.get().requestLayout();
            editor.get().NeedsRender();
        }
    }

    /**
     * Reads the SVG template into hotspots, fits the template to the screen area and hands out
     * pending photos, then loads the background. Parse and I/O errors are only logged, and
     * rendering and background loading still go ahead.
     */
    private void processTemplate(File templateFile) {
        Log.d("CollageElement","Template Downloaded");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new FileInputStream(templateFile), null);
            parser.nextTag();
            // A root element other than svg throws here, so the hotspot code below is skipped.
            parser.require(XmlPullParser.START_TAG, null, "svg");

            // Width and height with "px" removed, e.g. "600px" gives 600. A missing or non-numeric
            // value is swallowed, leaving collageRect null so it is derived from the path bounds
            // later.
            try{
                String width = parser.getAttributeValue(null, "width");
                String height = parser.getAttributeValue(null, "height");
                float w = Float.parseFloat(width.replaceAll("px", ""));
                float h = Float.parseFloat(height.replaceAll("px", ""));
                collageRect = new RectF(0, 0, w, h);
            }catch (Exception e){

            }


            if(hotSpots!=null && hotSpots.size() ==0) {
                int counter=0;

                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        switch (parser.getName()) {
                            case "g":  // do nothing
                                break;
                            // The d attribute is split on "M " and each non-blank piece becomes
                            // one hotspot, with "M " put back when the split removed it. The
                            // counter also counts pieces that are dropped later, so ids can have
                            // gaps.
                            case "path": {
                                String path = parser.getAttributeValue(null, "d");
                                String[] paths = path.split("M ");
                                for (String s : paths) {
                                    if (s.trim().length() > 0) {
                                        counter++;
                                        CollageHotspot hotspot = null;
                                        if (s.startsWith("M")) {
                                            hotspot = new CollageHotspot(s);
                                        } else {
                                            hotspot = new CollageHotspot("M " + s);
                                        }

                                        Path p = hotspot.getPath();
                                        RectF rect = new RectF();
                                        p.computeBounds(rect, true);
                                        // Shapes no more than 5 units wide or high are dropped as
                                        // too small to hold a photo.
                                        if (Math.abs(rect.width()) > 5 && Math.abs(rect.height()) > 5) {
                                            hotspot.id = counter;
                                            hotSpots.add(hotspot);
                                        } else {
                                            Log.d("CollageElement", "Skipping path because of size");
                                        }
                                    }
                                }
                                // Steps one event past the path's start tag before the loop calls
                                // next again.
                                parser.next();
                            }
                        }
                    }
                }
            }
            else{
                Log.d("CollageElement", "Skipping hotspot loading.");
            }

            if(hotSpots!=null && hotSpots.size() >0) {
                // With no usable SVG size, the collage bounds are the union of all hotspot path
                // bounds.
                if(collageRect==null){
                    RectF rect = new RectF();
                    for(CollageHotspot hotspot : hotSpots){
                        RectF r = new RectF();
                        hotspot.getPath().computeBounds(r,false);
                        rect.union(r);
                    }

                    collageRect = new RectF(rect.left,rect.top,rect.right,rect.bottom);
                }
                backgroundMatrix = new Matrix();
                RectF dstRectF = null;
                DisplayMetrics dm = activity.get().getResources().getDisplayMetrics();
                // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE: 142 dp is taken off
                // the width in landscape, and AppData.editAreaHeightPadding dp off the height in
                // portrait. FIT keeps the template's aspect ratio inside what remains.
                if(activity.get().getResources().getConfiguration().orientation == 2) {
                    Rect dstRect = ScalingUtilities.calculateDstRect((int) collageRect.width(), (int) collageRect.height(), dm.widthPixels - (int) (142 * dm.density), dm.heightPixels, ScalingUtilities.ScalingLogic.FIT);
                    dstRectF = new RectF(dstRect);
                }
                else{
                    Rect dstRect = ScalingUtilities.calculateDstRect((int) collageRect.width(), (int) collageRect.height(), dm.widthPixels, dm.heightPixels - (int) (AppData.editAreaHeightPadding * dm.density), ScalingUtilities.ScalingLogic.FIT);
                    dstRectF = new RectF(dstRect);
                }
                // The matrix maps template coordinates to screen pixels anchored at the top-left;
                // collageRect is mapped too and moved to the origin so it holds only the fitted
                // size.
                backgroundMatrix.setRectToRect(collageRect, dstRectF, Matrix.ScaleToFit.START);
                backgroundMatrix.mapRect(collageRect);
                Log.d("CollageElement", "CollageRect = " + collageRect.width() + " height = " + collageRect.height());
                collageRect.offset(collageRect.left * -1, collageRect.top * -1);
                // Every hotspot gets the screen matrix and is initialized; while photos are
                // pending, each one in list order takes the next photo.
                for(CollageHotspot hotspot : hotSpots){
                    hotspot.setBackgroundMatrix(backgroundMatrix);
                    hotspot.Initialize(activity.get(),editor.get());
                    if(extraFiles!=null && extraFiles.size()>0) {
                        hotspot.AddImage(extraFiles.get(0));
                        extraFiles.remove(0);
                    }
                }//Top Left     collageRect.left = 0 and collageRect.top = 0
                editor.get().invalidate();
                editor.get().requestLayout();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The background is loaded only after the template, because processBackground fits it into
        // collageRect.
        editor.get().NeedsRender();
        Log.d("CollageElement","Template download completed");
        if(background!=null &&  !background.equals("")){
            File backgroundImage = AssetManager.getAssetFromUrl(Uri.parse(background),activity.get());
            if(backgroundImage.exists()) {
                processBackground(backgroundImage);
            }else{
                AQuery aq = new AQuery(activity.get());
                aq.download(background,backgroundImage,new AjaxCallback<File>(){
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        if (file != null)
                            processBackground(file);
                    }
                });
            }
        }

    }


    /**
     * Returns the background's fitted bounds once loaded, the collage bounds when no background is
     * configured, and null while a configured background is still loading.
     */
    public RectF getRect() {
        if(backgroundRect !=null) return backgroundRect;
        else if (collageRect!=null && (background==null ||  background.equals(""))){
            Log.d("CollageElement", "getRect CollageRect = " + collageRect.width() + " height = " + collageRect.height());
            return collageRect;
        }
        else return null;
    }

    /**
     * Hit-tests first, then updates the pointer and touch state, then feeds the detectors only
     * when the editor has no other element selected. It always returns true, so the event is
     * always consumed.
     */
    public boolean touchEvent(View v,MotionEvent event){
        if(hotSpots!=null) {
            editor.get().NeedsRender();
            for (CollageHotspot hotspot : hotSpots) {
                if(hotspot.getRect()!=null) {
                    Region reg = new Region();
                    reg.setPath(hotspot.getTransformedPath(), new Region((int) hotspot.getRect().left, (int) hotspot.getRect().top, (int) hotspot.getRect().right, (int) hotspot.getRect().bottom));
                    // When hotspots overlap, the last one in the list that contains the point
                    // wins. touchHotspot is not cleared when the point lies outside every hotspot.
                    if (reg.contains((int) (event.getX() / editor.get().mScale), (int) (event.getY() / editor.get().mScale))) {
                        touchHotspot = hotspot;
                        Log.d("CollageElement", "touchHotspot set");
                    }
                }
            }

            final int action = event.getActionMasked();
            lastTouchX = event.getX() / editor.get().mScale;
            lastTouchY = event.getY() / editor.get().mScale;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mActivePointerId = event.getPointerId(0);
                    inTouchEvent = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mActivePointerId = -1;

                    // Dropping a dragged hotspot onto a different one swaps their path shapes, so
                    // the two photos trade places; InitScale then refits each photo to its new
                    // shape.
                    if (dragHotspot!=null & touchHotspot!=null && dragHotspot != touchHotspot) {
                        Path p = dragHotspot.getPath();
                        dragHotspot.setPath(touchHotspot.getPath());
                        touchHotspot.setPath(p);
                        dragHotspot.InitScale();
                        touchHotspot.InitScale();
                        editor.get().NeedsRender();
                    }
                    dragHotspot = null;
                    // The filter snapshot is rebuilt after a gesture so pans, swaps and zooms show
                    // up in the filtered view.
                    if(filterBitmap!=null && editor.get().getSelectedElement()==null) ApplyFilter(gpu);
                    inTouchEvent = false;
                    break;
                }
                // Cancel releases the pointer but leaves inTouchEvent and dragHotspot as they
                // were.
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = -1;
                    break;
                }
            }

            if(editor.get().getSelectedElement()==null){
                if (scaleGestureDetector != null) scaleGestureDetector.onTouchEvent(event);
                if (gestureDetector != null) gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }
    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }



    @Override
    public void ApplyFilter(GPUImageFilter filter) {
        gpu=filter;
        if(applyFilterInProcess==false) {
            applyFilterInProcess = true;
            if (hotSpots != null && filter != null) {
                if (filterBitmap != null && !filterBitmap.isRecycled()) {
                    filterBitmap.recycle();
                    filterBitmap = null;
                }
                filterBitmap = Bitmap.createBitmap(editor.get().bitmapWidth(), editor.get().bitmapHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(filterBitmap);
                for (CollageHotspot hotSpot : hotSpots) {
                    hotSpot.Render(c, true);
                }
                if (backgroundBitmap != null) {
                    c.drawBitmap(backgroundBitmap, backgroundMatrix, p);
                }
                GPUImage gpuImage = new GPUImage(editor.get().getContext());
                gpuImage.setImage(filterBitmap);
                gpuImage.setFilter(filter);
                filterBitmap = gpuImage.getBitmapWithFilterApplied();
            } else { // This is to remove the filter
                try {
                    if (filterBitmap != null && !filterBitmap.isRecycled()) {
                        filterBitmap.recycle();
                        filterBitmap = null;
                    }
                } catch (Exception e) {
                }
                filterBitmap = null;
            }

            applyFilterInProcess=false;
        }
        editor.get().NeedsRender();

    }

    /**
     * Opens the file picker for a result with request code 123, passing the hotspot count as
     * imageCount and storing the tapped hotspot's id on the editor so AddCollageElements can fill
     * that one first.
     */
    void AddPhotos(CollageHotspot touchHotspot) {
        Intent intent = new Intent(activity.get(), FilePickerActivity.class);
        Bundle b = new Bundle();
        b.putInt("imageCount", hotSpots.size());
        editor.get().hotspotId = touchHotspot.id;
        intent.putExtras(b);
        activity.get().startActivityForResult(intent, 123);
    }

    /**
     * Takes photos off the front of the given list, so the caller's list is changed. The targeted
     * hotspot is filled first, but only if it is empty, which also resets the target id. Then the
     * other empty hotspots are filled in list order, e.g. three photos aimed at empty hotspot 3 of
     * 4 fill 3, then 1 and 2, leaving 4 empty.
     */
    public void AddCollageElements(ArrayList<baseElement> files ) {
        if(files!=null) {
            if (hotSpots != null) {
                if (editor.get().hotspotId > 0) {
                    for (CollageHotspot hotspot : hotSpots) {
                        if (hotspot.id == editor.get().hotspotId) {
                            if (hotspot.getImageBitmap() == null) {
                                editor.get().hotspotId = 0;
                                if (files.size() > 0) {
                                    hotspot.AddImage(files.get(0));
                                    files.remove(0);
                                }
                            }
                        }
                    }
                }

                for (CollageHotspot hotspot : hotSpots) {
                    if(hotspot.getImageBitmap()==null && files.size()>0) {
                        hotspot.AddImage(files.get(0));
                        files.remove(0);
                    }
                }
            }
        }
        // Leftovers are kept for processTemplate to hand out; if none remain, the earlier
        // extraFiles list stays as it was.
        if(files!=null && files.size()>0) extraFiles = files;
    }

    /**
     * Sets the same corner radius on every hotspot, then asks for a redraw.
     */
    public void setRoundedCorner(int roundedCorner) {
        if(hotSpots!=null) {
            for (CollageHotspot hotspot : hotSpots) {
                hotspot.setRoundCorner(roundedCorner);
            }
            editor.get().NeedsRender();
        }
    }
    /**
     * Sets the same spacing on every hotspot, then asks for a redraw.
     */
    public void setSpacing(int spacing) {
        if(hotSpots!=null) {
            for (CollageHotspot hotspot : hotSpots) {
                hotspot.setSpacing(spacing);
            }
            editor.get().NeedsRender();
        }
    }

    /**
     * Reports the first hotspot's corner radius as the collage's value, or 0 when there are no
     * hotspots.
     */
    public int getRoundedCorner(){
        if(hotSpots!=null){
            for (CollageHotspot hotspot : hotSpots) {
                return hotspot.getRoundCorner();
            }
        }
        return 0;
    }
    /**
     * Reports the first hotspot's spacing as the collage's value, or 0 when there are no hotspots.
     */
    public int getSpacing(){
        if(hotSpots!=null){
            for (CollageHotspot hotspot : hotSpots) {
                return hotspot.getSpacing();
            }
        }
        return 0;
    }
}
