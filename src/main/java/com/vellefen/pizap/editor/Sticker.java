/*
 * Places one bitmap on the editor canvas as a sticker that can be dragged, resized, rotated,
 * faded, flipped, duplicated, restacked and removed. The bitmap comes from an Element, which is a
 * cached or downloaded CDN asset or a local file, or from a Bitmap or a resource id given to a
 * constructor. Initialize has to run before Render, touchEvent or the fade methods, because it
 * binds the editor, builds the paint and tap detector, loads the bitmap and sizes rect. rect is
 * kept in editor bitmap coordinates, which are touch coordinates divided by editor.mScale, and the
 * handle boxes are worked out the same way in rendering, hit testing and getRect. The parcel form
 * keeps only the element, rect and angle, so onResume runs Initialize again to reload the bitmap.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.editor.ScalingUtilities;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Sticker implements  iEditorElement, iMenuController, Parcelable {
    protected String 		Path = null;
    private Element element = null;
    /**
     * Held weakly. duplicate passes activity.get() on to the copy's Initialize.
     */
    WeakReference<Activity> activity = null;
    EditorView editor = null;
    /**
     * The bitmap being drawn. When both it and rect are set, onResume skips Initialize.
     */
    Bitmap assetBitmap = null;
    /**
     * Zero means no resource. It is decoded only when element is null.
     */
    int resourceId = 0;
    /**
     * Sticker bounds in editor bitmap coordinates. It stays null until updateRect runs with a
     * bitmap, or until a parcel restores it.
     */
    RectF rect = null;
    /**
     * -1 means no drag is in progress, and ACTION_MOVE is then ignored.
     */
    private int mActivePointerId = -1;
    private ScaleGestureDetector mScaleGesture = null;
    private float mScaleFactor = 1.f;
    private RectF mScaleStartRect = null;
    private RotationGestureDetector mRotationDetector;
    /**
     * True while a drag that began on the resize handle is running. Moves then rotate and resize
     * instead of translating.
     */
    private boolean  			resizeMode = false;
    private Paint assetPaint = null;
    /**
     * Handle icons shared by every sticker and decoded only by the first Initialize that finds
     * them null.
     */
    private static Bitmap closeBtn = null;
    private static Bitmap editBtn = null;
    private static Bitmap resizeBtn = null;
    private GestureDetector mGestureDetector; // detects taps on the close and edit icons
    /**
     * Degrees of rotation about the centre of rect. rotateStartAngle is the touch angle at press,
     * and rotateAngleTemp is the rotation at press.
     */
    float rotateAngle = 0.0f;
    float rotateStartAngle = 0.f;
    float rotateAngleTemp = 0.f;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean isMenuVisible = false;
    /**
     * When nonzero, it replaces the computed height while resizing.
     */
    float lastHeight =  0.f;

    public Sticker(Element element) {
        this.element = element;
    }

    @Override
    public void ApplyFilter(GPUImageFilter gpuimagefilter)
    {
    }

    /**
     * The canvas is rotated about the centre of rect so the bitmap, outline and handles turn
     * together. The condition at the end must match this one so that save and restore stay paired.
     */
    @Override
    public void Render(Canvas canvas, boolean overlay) {
        if(rotateAngle != 0.f && rect != null) {

            canvas.save();
            canvas.rotate(rotateAngle, rect.centerX(), rect.centerY());
         }
        if(assetBitmap != null && rect != null) {

            // The whole source bitmap is stretched into rect, whatever its aspect ratio.
            canvas.drawBitmap(assetBitmap, new Rect(0, 0, assetBitmap.getWidth(), assetBitmap.getHeight()), rect, assetPaint);
            Paint p = new Paint();
            p.setARGB(255, 255, 255, 255);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2);
            p.setAntiAlias(true);
            p.setDither(true);
            p.setFilterBitmap(true);
            // The outline and handles are drawn only for the selected sticker and never in an
            // overlay pass.
            if (editor.getSelectedElement() == this && !overlay) {
                canvas.drawRect(rect,p);
                Rect src = new Rect(0,0, closeBtn.getWidth(), closeBtn.getHeight());
                // Handle half-size in bitmap units. For example, with mScale 0.5 and density 2, w
                // = 30 * 2 = 60, which is 30 screen pixels once scaled back by mScale.
                float w = (15/editor.mScale)*editor.getDensity();
                // Close is at the top-left corner, edit at the bottom-left and resize at the
                // bottom-right, each centred on its corner. onSingleTapUp, touchEvent and getRect
                // use the same boxes.
                canvas.drawBitmap(closeBtn, src, new RectF(rect.left - w, rect.top - w, rect.left +w, rect.top + w ), p);
                canvas.drawBitmap(editBtn, src, new RectF(rect.left - w, rect.bottom  -w, rect.left + w, rect.bottom +w  ), p);
                canvas.drawBitmap(resizeBtn, src ,  new RectF(rect.right - w, rect.bottom  -w, rect.right + w, rect.bottom +w  ),p);
            }
        }
        if(rotateAngle != 0.f && rect != null) {
            canvas.restore();
        }
    }

    /**
     * A live sticker only rebinds to the new activity and view. A sticker rebuilt from a parcel
     * has rect but no bitmap, so it goes through Initialize.
     */
    @Override
    public void onResume(Activity context, EditorView view) {
        if (assetBitmap != null && rect != null) {
            activity = new WeakReference<Activity>(context);
            editor = view;
            return;
        }
        Initialize(context, view);
    }

    /**
     * Binds the host, prepares the icons, paint and tap detector, loads the bitmap from whichever
     * source was given, sizes rect if it is still missing, and selects this sticker.
     */
    @Override
    public void Initialize(Activity context, EditorView view) {
        Log.d("Sticker", "Initialize Called");
        editor = view;
        activity = new WeakReference<Activity>(context);
        if(closeBtn == null) closeBtn = BitmapFactory.decodeResource(context.getResources(), R.drawable.close_btn);
        if(editBtn == null) editBtn = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_icon);
        if(resizeBtn == null) resizeBtn = BitmapFactory.decodeResource(context.getResources(), R.drawable.resize_icon);
        assetPaint = new Paint();
        // Alpha 255 is the starting fade. setFade changes only this paint.
        assetPaint.setARGB(255,0,0,0);
        assetPaint.setAntiAlias(true);
        assetPaint.setDither(true);
        assetPaint.setFilterBitmap(true);
        final Sticker self = this;
        mGestureDetector  = new GestureDetector(activity.get(),  new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                try {
                    float x = motionEvent.getX() / editor.mScale;
                    float y = motionEvent.getY() / editor.mScale;
                    float w = (15 / editor.mScale) * editor.getDensity();
                    RectF closeRect = new RectF(rect.left - w, rect.top - w, rect.left + w, rect.top + w);
                    RectF editRect = new RectF(rect.left - w, rect.bottom - w, rect.left + w, rect.bottom + w);
                    // Handle boxes are turned with the sticker. mapRect gives the axis-aligned
                    // bounds of the turned box, so the hit area grows at angles that are not
                    // multiples of 90.
                    if(rotateAngle != 0.f) {
                        Matrix m = new Matrix();
                        m.setRotate(rotateAngle, rect.centerX(), rect.centerY());
                        m.mapRect(closeRect);
                        m.mapRect(editRect);
                    }
                    if (closeRect.contains(x, y)) {
                        // Removing the sticker from the element list deletes it from the editor.
                        editor.getCurrentElements().remove(self);
                        editor.NeedsRender();
                        return true;
                    } else if (editRect.contains(x, y)) {
                        // The edit handle toggles the menu. The slider is hidden only when the
                        // menu closes, and the edit tools are shown exactly while the menu is
                        // shown.
                        isMenuVisible = !isMenuVisible;
                        if(!isMenuVisible)
                            editor.hideSlider();
                        editor.hideEditTools(!isMenuVisible);
                        editor.NeedsRender();
                        return true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }
        });


        // The thumbnail is loaded first, then the full asset. A thumbnail that arrives after
        // assetBitmap is set is ignored. Downloads finish later on a callback. updateRect there only sizes the
        // sticker if it has no rect yet.
        if(element instanceof CDNAsset) {
            // The local cache file for the thumbnail URL. If it already exists, it is decoded
            // right away.
            File smallFile = AssetManager.getAssetFromUrl(Uri.parse(element.getThumbPath()), context);
            if (smallFile.exists()) {
                assetBitmap = BitmapFactory.decodeFile(smallFile.getAbsolutePath());
            } else { // Load from AQuery

                AQuery aq = new AQuery(context);
                aq.download(element.getThumbPath(), smallFile, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File object, AjaxStatus status) {
                        // A failed download gives null. A bitmap that is already set, whether a
                        // cached full asset or an earlier load, keeps the thumbnail from
                        // overwriting it.
                        if (object == null || assetBitmap != null) return;
                        assetBitmap = BitmapFactory.decodeFile(object.getAbsolutePath());
                        updateRect();
                        editor.NeedsRender();
                    }

                });
            }
            // The full asset is loaded after the thumbnail, so a cached copy replaces the
            // thumbnail right away. A downloaded copy replaces it in the callback, but updateRect
            // keeps any rect that the thumbnail already sized.
            File file = AssetManager.getAssetFromUrl(Uri.parse(element.getPath()), context);
            if (file.exists()) {
                assetBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            } else {
                AQuery aq = new AQuery(context);
                aq.download(element.getPath(), file, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File object, AjaxStatus status) {
                        if (object == null) return;
                        assetBitmap = BitmapFactory.decodeFile(object.getAbsolutePath());
                        updateRect();
                        Log.d("Sticker", "Large sticker downloaded " + object.getPath());
                        editor.NeedsRender();

                    }

                });
            }
        }
        else if(element != null) { // Asset is of LocalPicker Instance (FilePicker Library Element)
            // Any non-CDN element is read from its local path.
            assetBitmap = BitmapFactory.decodeFile(new File(element.getPath()).getAbsolutePath());

        }
        else if(resourceId != 0) {
            // Only used when no element was given. A sticker built from a Bitmap reaches neither
            // branch and keeps that bitmap.
            assetBitmap = BitmapFactory.decodeResource(editor.getResources(), resourceId);
        }

        // If both downloads are pending, there is no bitmap yet and rect stays null until a
        // callback calls updateRect.
        updateRect();

        editor.setSelectedElement(this);
    }

    /**
     * Default placement: width is half the editor bitmap width, height is calculateGetScaledHeight
     * for that width, and the rect is centred. For example, on a 1000x800 editor w = 500, and if h
     * comes out at 300, rect is (250, 250, 750, 550).
     */
    private void updateRect() {
        if(assetBitmap !=null && rect == null) {
            float w = editor.bitmapWidth() / 2;
            float h = ScalingUtilities.calculateGetScaledHeight(assetBitmap.getWidth(), assetBitmap.getHeight(), (int) w);
            // If the sticker would be taller than the editor bitmap, half the editor height is
            // used instead and the width is derived from it.
            if (h > editor.bitmapHeight()) {
                h = editor.bitmapHeight() / 2;
                w = ScalingUtilities.calculateGetScaledWidth(assetBitmap.getWidth(), assetBitmap.getHeight(), (int) h);
            }

            RectF bitmapRect = new RectF((editor.bitmapWidth() / 2) - (w / 2), (editor.bitmapHeight() / 2) - (h / 2), (editor.bitmapWidth() / 2) - (w / 2) + w, (editor.bitmapHeight() / 2) - (h / 2) + h);
            rect = bitmapRect;

        }

    }

    /**
     * Grows or shrinks a rect about its own centre. For example, factor 2 on a rect 100 wide gives
     * dx = 50, so the result is 200 wide with the same centre.
     */
    private RectF scaleRect(RectF rect, float factor) {

        float dx = ((factor - 1) * rect.width()) / 2;
        float dy = ((factor - 1) * rect.height()) / 2;

        float left = rect.left - dx;
        float top = rect.top - dy;
        float right = rect.right + dx;
        float bottom = rect.bottom + dy;


        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns a copy of the bounds that covers the handles when the sticker is selected, as the
     * axis-aligned box of the rotated area. It returns null before rect exists.
     */
    @Override
    public RectF getRect() {
        if(rect == null)
            return null;
        RectF returnRect = new RectF(rect);
        if(editor.getSelectedElement() == this) {
            float w = (15 / editor.mScale) * editor.getDensity();
            RectF closeRect = new RectF(rect.left - w, rect.top - w, rect.left + w, rect.top + w);
            RectF editRect = new RectF(rect.left - w, rect.bottom - w, rect.left + w, rect.bottom + w);
            RectF resizeRect = new RectF(rect.right - w, rect.bottom - w, rect.right + w, rect.bottom + w);
            returnRect.union(closeRect);
            returnRect.union(editRect);
            returnRect.union(resizeRect);
        }
        if(rotateAngle != 0.f) {
            Matrix m = new Matrix();
            m.setRotate(rotateAngle,rect.centerX(), rect.centerY());
            m.mapRect(returnRect);
        }
        return returnRect;
    }


    /**
     * Taps on handles go to the gesture detector first. A press then starts a drag on the body or
     * a rotate-and-resize on the resize handle, moves update rect, and up or cancel ends the
     * gesture.
     */
    @Override
    public boolean touchEvent(View parent, MotionEvent event) {


        if(mGestureDetector.onTouchEvent(event))
            return true;
        int action = event.getActionMasked();
        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    final int pointerIndex = event.getActionIndex();
                    final float x = event.getX(pointerIndex) / editor.mScale;
                    final float y = event.getY(pointerIndex) / editor.mScale;

                    float w = (15 / editor.mScale) * editor.getDensity();
                    // Despite its name, this box is the sticker body. A press inside it, rotated
                    // bounds included, starts a drag and selects the sticker.
                    RectF closeRect = new RectF(rect);
                    RectF resizeRect = new RectF(rect.right - w, rect.bottom - w, rect.right + w, rect.bottom + w);
                    if(rotateAngle != 0.f) {
                        Matrix m = new Matrix();
                        m.setRotate(rotateAngle, rect.centerX(), rect.centerY());
                        m.mapRect(closeRect);
                        m.mapRect(resizeRect);
                    }
                    if (closeRect.contains(x, y)) {
                        mLastTouchX = x;
                        mLastTouchY = y;
                        mActivePointerId = event.getPointerId(0);
                        editor.setSelectedElement(this);
                    }

                    // Checked after the body test, so a press that just selected the sticker can
                    // also start a resize.
                    if (editor.getSelectedElement() == this && resizeRect.contains(x, y)) {
                        rotateAngleTemp = rotateAngle;
                        // get the angle around the pivot
                        rotateStartAngle = -(float) Math.toDegrees(Math.atan2(x - rect.centerX(), y - rect.centerY()));
                        mLastTouchX = x;
                        mLastTouchY = y;
                        mActivePointerId = event.getPointerId(0);
                        resizeMode = true;

                    }

                    editor.checkCenterLine(rect);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its position
                    if (mActivePointerId != -1) {
                        final int pointerIndex = event.findPointerIndex(mActivePointerId);
                        final float x = event.getX(pointerIndex) / editor.mScale;
                        final float y = event.getY(pointerIndex) / editor.mScale;

                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;

                        if (!resizeMode) {
                            // A drag shifts rect by the movement since the last event, so no jump
                            // occurs when it starts.
                            rect.offset(dx, dy);
                        } else {
                            // get the angle around the pivot
                            float rotateAngle = -(float) Math.toDegrees(Math.atan2(x - rect.centerX(), y - rect.centerY()));
                            rotateAngle = rotateAngle - rotateStartAngle;
                            this.rotateAngle = rotateAngleTemp + rotateAngle;
                            // Rotation snaps to level near zero. For example, 5 degrees becomes 0,
                            // while 10 degrees stays.
                            if (Math.abs(this.rotateAngle) < 8) {
                                this.rotateAngle = 0.f;
                            }

                            // The touch is turned back by the new angle into the sticker's
                            // unrotated frame, so mt[0] minus the centre x is the half-width along
                            // the sticker's own axis. For example, centre x 100 and mt[0] 150 give
                            // a width of 100.
                            Matrix m = new Matrix();
                            m.setRotate(-this.rotateAngle, this.rect.centerX(), this.rect.centerY());
                            float[] mt = {x, y};
                            m.mapPoints(mt);

                            float h = ScalingUtilities.calculateGetScaledHeight(rect.width(), rect.height(), (mt[0] - rect.centerX()) * 2);
                            if (assetBitmap != null)
                                h = ScalingUtilities.calculateGetScaledHeight(assetBitmap.getWidth(), assetBitmap.getHeight(), (mt[0] - rect.centerX()) * 2);
                            if (lastHeight != 0.f) {
                                Log.d("Sticker", "Using last Height");
                                h  = (int)lastHeight;
                            }
                            // The rect is rebuilt around its unchanged centre, so resizing never
                            // moves the sticker.
                            rect.set(rect.centerX() - (mt[0] - rect.centerX()), rect.centerY() - (h / 2), rect.centerX() + (mt[0] - rect.centerX()), rect.centerY() + (h / 2));

                        }

                        editor.NeedsRender();
                        mLastTouchX = x;
                        mLastTouchY = y;

                        editor.checkCenterLine(rect);

                    }
                    break;
                }

                // Ends any drag or resize and hides the centring guide.
                case MotionEvent.ACTION_UP: {
                    mActivePointerId = -1;
                    resizeMode = false;
                    editor.hideCenterLine();
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);

                    // If the lifted finger was the one driving the gesture, the other finger takes
                    // over. Its position is reset first so the sticker does not jump, and resizing
                    // stops, so the remaining finger only drags.
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex) / editor.mScale;
                        mLastTouchY = event.getY(newPointerIndex) / editor.mScale;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                        resizeMode = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = -1;
                    resizeMode = false;
                    editor.hideCenterLine();
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public int getFade() {
        // Alpha from 0 to 255. assetPaint exists only after Initialize.
        return assetPaint.getAlpha();
    }

    @Override
    public boolean isMenuVisible() { return isMenuVisible; }

    @Override
    public void setFade(int f) {
        // Sets the alpha used to draw the bitmap and resets the colour channels to black.
        assetPaint.setARGB(f,0,0,0);
        editor.NeedsRender();
    }

    @Override
    public void duplicate() {

        // The copy shares element and starts from this sticker's bitmap, which is all a sticker
        // made from a bitmap or a resource has. It has no rect, so Initialize gives it the default
        // centered size rather than this sticker's position. Initialize also selects the copy.
        Sticker newSticker  = new Sticker(element);
        newSticker.assetBitmap = assetBitmap;
        newSticker.Initialize(activity.get(), editor);
        // Appended at the end of the element list, the same place bringToFront puts an element.
        editor.getCurrentElements().add(newSticker);
        editor.NeedsRender();

    }

    @Override
    public void bringToFront() {
        try {
            // Moves this sticker to the end of the element list. Exceptions are swallowed.
            editor.getCurrentElements().remove(this);
            editor.getCurrentElements().add(this);
            editor.NeedsRender();
        }
        catch (Exception e) {

        }
    }

    @Override
    public void sendToBack() {
        try {
            editor.getCurrentElements().remove(this);

            // Reinserted at index 1, so whatever is at index 0 stays ahead of it in the list.
            editor.getCurrentElements().add(1, this);
            editor.NeedsRender();
        }
        catch (Exception e) {

        }
    }

    @Override
    public void flipHorizontal() {
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            if (assetBitmap != null) {
                // Builds a mirrored copy of the bitmap. rect, rotation and fade are unchanged.
                Bitmap flippedBitmap = Bitmap.createBitmap(assetBitmap, 0, 0, assetBitmap.getWidth(), assetBitmap.getHeight(), matrix, false);
                flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                assetBitmap = flippedBitmap;
            }
            editor.NeedsRender();
        }
        catch (Exception e) {

        }
    }

    @Override
    public void flipVertical() {
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            if (assetBitmap != null) {
                Bitmap flippedBitmap = Bitmap.createBitmap(assetBitmap, 0, 0, assetBitmap.getWidth(), assetBitmap.getHeight(), matrix, false);
                flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                assetBitmap = flippedBitmap;
            }
            editor.NeedsRender();
        }
        catch (Exception e) {

        }
    }

    /**
     * Initialize keeps this bitmap because element is null and resourceId is 0.
     */
    public Sticker(Bitmap bitmap) {
        assetBitmap = bitmap;
    }

    /**
     * The resource is decoded in Initialize through the editor's resources.
     */
    public Sticker(int resId) {
        resourceId = resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the element, the four rect edges (zeros when rect is null) and the angle, in the
     * order readFromParcel expects. The bitmap is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(element, flags);
        dest.writeFloat(rect != null ? rect.left : 0);
        dest.writeFloat(rect != null ? rect.top : 0);
        dest.writeFloat(rect != null ? rect.right : 0);
        dest.writeFloat(rect != null ? rect.bottom : 0);
        dest.writeFloat(rotateAngle);
    }

    private Sticker(Parcel in) {
        readFromParcel(in);
    }

    void readFromParcel(Parcel in) {
        // Reads fields in the order writeToParcel wrote them, using CDNAsset's class loader for
        // the element.
        element = in.readParcelable(CDNAsset.class.getClassLoader());
        float r1 = in.readFloat();
        float r2 = in.readFloat();
        float r3 = in.readFloat();
        float r4 = in.readFloat();
        // rect is restored only when its left edge is nonzero. Otherwise it stays null and
        // Initialize places the sticker at the default size and position.
        if (r1 != 0) {
            rect = new RectF(r1, r2, r3, r4);
        }
        this.rotateAngle = in.readFloat();
    }

    /**
     * Rebuilds stickers through the private parcel constructor. onResume then reloads their
     * bitmaps.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

}
