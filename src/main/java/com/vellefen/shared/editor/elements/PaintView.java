/*
 * Lets the user paint strokes over a background image, pan and zoom with two fingers, and export
 * the painted area as a cutout of that image. Touch handling on the UI thread builds the
 * in-progress stroke in content coordinates, hands finished strokes to the PaintManager and calls
 * needRender. A dedicated DrawThread waits on renderLock, then redraws the background and every
 * stroke through the viewport transform onto the surface. bitmapLock guards the paint bitmap,
 * viewport transform and backgroundRect; drawingLock guards the strokes; renderLock guards the
 * request flags. Wherever both of the first two are held, bitmapLock is taken first.
 */
package com.vellefen.shared.editor.elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vellefen.shared.design.utils.ImageHelper;
import com.vellefen.shared.editor.paint.ClosedStrokeAutofill;
import com.vellefen.shared.editor.paint.ClosedStrokeDetector;
import com.vellefen.shared.editor.paint.DrawingPath;
import com.vellefen.shared.editor.paint.PaintListener;
import com.vellefen.shared.editor.paint.PaintManager;
import com.vellefen.shared.editor.paint.PaintViewportTransform;
import com.vellefen.shared.editor.paint.PenBrush;

import java.util.List;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "PaintView";
    /**
     * Upper bound stopDrawThread waits for the renderer to end before it reports that the thread
     * is still alive.
     */
    private static final long DRAW_THREAD_JOIN_TIMEOUT_MS = 1000L;
    // lock for bitmap
    private final Object bitmapLock = new Object();
    // lock for paint path
    private final Object drawingLock = new Object();
    /**
     * Guards renderRequested and renderRequestVersion, and is the monitor the draw thread waits on
     * and needRender notifies.
     */
    private final Object renderLock = new Object();
    private final ScaleGestureDetector scaleGestureDetector;
    // Background
    private final Paint backgroundPaint;
    /**
     * Maps content to view as view = content * scale + translation; it is read and written only
     * under bitmapLock because the draw thread reads it every frame.
     */
    private final PaintViewportTransform viewportTransform;
    private final PaintManager paintManager;

    // paint draw thread
    private volatile DrawThread thread;
    // background image to cutout
    public Bitmap backgroundImage;
    /**
     * Surface-sized offscreen layer that all strokes are rendered into each frame before it is
     * composited over the background, so eraser strokes clear only stroke pixels; it is created in
     * surfaceChanged and recycled there and on detach.
     */
    private Bitmap mPaintBitmap;
    // backgroundRect is used to calculate drawing position
    private RectF backgroundRect;
    /**
     * Starts true, but surfaceCreated clears it before starting the thread and then issues a fresh
     * request through needRender.
     */
    private boolean renderRequested = true;
    /**
     * Bumped on every request; the draw thread compares the version it consumed with the current
     * one to catch requests that arrived during a frame.
     */
    private long renderRequestVersion = 0;
    // true if drawing the paint
    public volatile boolean isDrawing = true;
    // paint brush color
    private int brushColor;
    // paint brush size
    private float brushSize;
    // current drawing path
    private DrawingPath currentDrawingPath;
    /**
     * Viewport scale captured when the stroke began; ACTION_UP uses it to size the autofill width
     * in the same content units as the stroke.
     */
    private float currentStrokeViewportScale = 1f;
    // Touch
    private PenBrush currentBrush;
    // Close Stroke
    private ClosedStrokeDetector closedStrokeDetector;
    /**
     * Product of the scale factors the detector reports during a single touch event; it is reset
     * to 1 at the start of every event, so each MOVE applies only its own increment, e.g.
     * callbacks of 1.1 and 1.05 give 1.155.
     */
    private float pendingGestureScaleFactor = 1f;
    /**
     * Last pointer centroid in view coordinates, used as the pan origin for the next MOVE; it is
     * only meaningful while hasTransformFocus is true.
     */
    private float lastTransformFocusX;
    private float lastTransformFocusY;
    private boolean hasTransformFocus;
    /**
     * Set from the moment a second finger lands until the final UP or CANCEL; while it is set no
     * event draws, even after fingers lift back down to one.
     */
    private boolean isTransformGesture;
    // is in eraser mode
    private boolean isEraserMode;
    // the listener for paint
    public PaintListener listener;

    public PaintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paintManager = new PaintManager();
        this.viewportTransform = new PaintViewportTransform();

        this.backgroundImage = null;
        this.backgroundRect = null;

        this.brushSize = 10f;
        this.brushColor = 0xAA009933;

        this.currentDrawingPath = null;

        this.isEraserMode = false;

        //initialize background paint
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.backgroundPaint.setColor(Color.WHITE);
        // initialize pen brush
        this.currentBrush = new PenBrush();
        // Close Stroke
        this.closedStrokeDetector = new ClosedStrokeDetector();

        // Registering the callback lets the surface lifecycle start, resize and stop the renderer.
        getHolder().addCallback(this);
        // The listener only accumulates the scale factor; the zoom itself is applied in
        // onTouchEvent together with the focus movement.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // NaN, infinite and non-positive factors are ignored; if the running product
                // overflows to infinity, the single factor replaces it.
                if (Float.isFinite(factor) && factor > 0f) {
                    float nextScaleFactor = pendingGestureScaleFactor * factor;
                    pendingGestureScaleFactor = Float.isFinite(nextScaleFactor) ? nextScaleFactor : factor;
                }
                return true;
            }
        });
        // Double-tap-drag and stylus-button scaling are switched off so that one-pointer gestures
        // always stay drawing gestures.
        scaleGestureDetector.setQuickScaleEnabled(false);
        scaleGestureDetector.setStylusScaleEnabled(false);
    }

    /**
     * Stroke width is brushSize * density / max(1, viewportScale), in content units. With size 10,
     * density 2.75 and zoom 2, the width is 13.75, which the canvas scale of 2 shows as 27.5 px,
     * the same as at zoom 1. Below zoom 1 the divisor stays 1, so strokes look thinner on screen.
     * The corner effect radius equals the width so that joints come out rounded.
     */
    private Paint createCurrentPaint(float viewportScale) {
        float displayScale = getResources().getDisplayMetrics().density;
        float divisor = Math.max(1f, viewportScale);
        float scaledBrushSize = brushSize * displayScale / divisor;
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(brushColor);
        paint.setStrokeWidth(scaledBrushSize);
        paint.setPathEffect(new CornerPathEffect(scaledBrushSize));
        // Eraser
        if (isEraserMode) {
            // CLEAR removes pixels from the paint bitmap rather than painting; because strokes are
            // drawn there and not onto the surface, erasing removes earlier strokes but leaves the
            // background image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Called under drawingLock at ACTION_DOWN; the Paint is built once here, so brush, size or
     * eraser changes made mid-stroke apply only from the next stroke.
     */
    private void initCurrentDrawingPath(float viewportScale) {
        currentStrokeViewportScale = viewportScale;
        currentDrawingPath = new DrawingPath();
        currentDrawingPath.paint = createCurrentPaint(viewportScale);
        currentDrawingPath.path = new Path();
    }

    // need be rendered
    private void needRender() {
        // Touches only renderLock state, so any thread may call it; setting isDrawing also wakes a
        // renderer that has gone idle.
        synchronized (renderLock) {
            renderRequestVersion++;
            renderRequested = true;
            isDrawing = true;
            renderLock.notifyAll();
        }
    }

    // Add path to paint manager
    private void addDrawingPath(DrawingPath drawingPath) {
        // The lock covers only the mutation, so the render request and the listener callback run
        // without drawingLock held.
        synchronized (drawingLock) {
            paintManager.addPath(drawingPath);
        }
        needRender();
        notifyUpdate();
    }

    private void notifyUpdate() {
        // Reads the public field once, so a concurrent reassignment cannot null it between the
        // check and the call.
        PaintListener currentListener = listener;
        if (currentListener != null) {
            currentListener.didUpdateDrawing();
        }
    }

    // Getters and Setters for Properties
    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    /**
     * The float size is truncated toward zero.
     */
    public int getBrushSize() {
        return (int) brushSize;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public boolean getEraserMode() {
        return isEraserMode;
    }

    /**
     * Like the brush setters, this triggers no render; it is read only when the next stroke's
     * Paint is created.
     */
    public void setEraserMode(boolean mode) {
        isEraserMode = mode;
    }

    public boolean hasMoreRedo() {
        synchronized (drawingLock) {
            return paintManager.hasMoreRedo();
        }
    }

    public boolean hasMoreUndo() {
        synchronized (drawingLock) {
           return paintManager.hasMoreUndo();
        }
    }

    public void redo() {
        synchronized (drawingLock) {
            paintManager.redo();
        }
        needRender();
        notifyUpdate();
    }

    public void undo() {
        synchronized (drawingLock) {
            paintManager.undo();
        }
        needRender();
        notifyUpdate();
    }

    public void clearAll() {
        synchronized (drawingLock) {
            paintManager.clearAll();
        }
        needRender();
        notifyUpdate();
    }

    public RectF getPaintRect() {
        synchronized (drawingLock) {
            return paintManager.getSize();
        }
    }

    public boolean hasDrawing() {
        synchronized (drawingLock) {
            return paintManager.hasDrawing();
        }
    }

    /**
     * Draws the strokes into an image-sized bitmap, mapping content space back to image pixels,
     * then draws the image with SRC_IN so only pixels covered by strokes survive, then trims the
     * transparent border. It returns null when there is no drawing or image, when backgroundRect
     * has not yet been set by a frame or is empty, or on any exception.
     */
    public Bitmap getCutoutImage() {
        try {
            Log.d(TAG, "getCutoutBitmap");
            synchronized (bitmapLock) {
                synchronized (drawingLock) {
                    Bitmap image = backgroundImage;
                    if (!paintManager.hasDrawing() || image == null || backgroundRect == null || backgroundRect.width() <= 0 || backgroundRect.height() <= 0) {
                        return null;
                    }

                    int width = image.getWidth();
                    int height = image.getHeight();
                    Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(temp);
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.save();
                    // backgroundRect is the image's content-space rect, so a content point p maps
                    // to (p - left) * imageSize / rectSize. For a 2000x1000 image in a 1080x1920
                    // surface, the rect is 3840x1920 at left -1380, and content point (540, 960)
                    // maps to (1000, 500), the image centre.
                    canvas.scale(width / backgroundRect.width(), height / backgroundRect.height());
                    canvas.translate(-backgroundRect.left, -backgroundRect.top);
                    // These strokes form the mask: their alpha decides how much of each image
                    // pixel the SRC_IN pass below keeps.
                    paintManager.executeAllOpaque(canvas);
                    canvas.restore();

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(image, 0, 0, paint);
                    Bitmap result = ImageHelper.INSTANCE.trimTransparent(temp);
                    // trimTransparent may return the same bitmap; temp is recycled only when a new
                    // one came back.
                    if (result != temp) {
                        temp.recycle();
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to create cutout image", e);
        }
        return null;
    }

    /**
     * The old bitmap is replaced and the viewport resized under bitmapLock, so drawFrame, which
     * holds that lock for the whole frame, never uses a bitmap that is being recycled.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
        try {
            synchronized (bitmapLock) {
                if (mPaintBitmap != null && !mPaintBitmap.isRecycled()) {
                    mPaintBitmap.recycle();
                }
                mPaintBitmap = null;
                mPaintBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                viewportTransform.setViewportSize(width, height);
            }
            needRender();
        } catch (Exception e) {
            Log.e(TAG, "Unable to resize paint surface", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // If the previous renderer is still alive after the timeout, no second thread is started
        // on the same holder.
        if (!stopDrawThread()) {
            Log.w(TAG, "Previous draw thread is still stopping; skipping duplicate renderer");
            return;
        }

        try {
            // Clears any stale request so the new thread starts idle; the needRender below then
            // asks for the first frame.
            synchronized (renderLock) {
                renderRequested = false;
            }
            thread = new DrawThread(getHolder());
            thread.start();
        } catch (Exception e) {
            Log.e(TAG, "Unable to start paint draw thread", e);
            thread = null;
        }
        needRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        stopDrawThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is freed only if the renderer actually stopped, because a live thread could
        // still draw into it.
        if (stopDrawThread()) {
            synchronized (bitmapLock) {
                if (mPaintBitmap != null && !mPaintBitmap.isRecycled()) {
                    mPaintBitmap.recycle();
                }
                mPaintBitmap = null;
            }
        }
    }

    /**
     * Signals the thread to stop, which also wakes it from its wait, interrupts it and waits up to
     * the timeout. It returns true when there was no thread or the thread has ended. The field is
     * cleared only if it still holds the same thread, and an interrupted wait restores the
     * caller's interrupt flag.
     */
    private boolean stopDrawThread() {
        DrawThread localThread = thread;
        if (localThread == null) {
            return true;
        }
        localThread.setRunning(false);
        localThread.interrupt();
        try {
            localThread.join(DRAW_THREAD_JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "Interrupted while stopping paint draw thread", e);
        }
        boolean alive = localThread.isAlive();
        boolean finished = !alive;
        if (finished && thread == localThread) {
            thread = null;
        } else if (alive) {
            Log.w(TAG, "Paint draw thread did not stop within timeout");
        }
        return finished;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; this view consumes every event.
        super.onTouchEvent(event);
        int maskedAction = event.getActionMasked();

        boolean strokeCancelled = false;
        pendingGestureScaleFactor = 1f;
        if (maskedAction == MotionEvent.ACTION_DOWN) {
            isTransformGesture = false;
            hasTransformFocus = false;
        } else if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
            strokeCancelled = cancelCurrentStroke();
            isTransformGesture = true;
            updateLastTransformFocus(event, -1);
        }

        // The detector runs after the per-event reset and before the MOVE handling, so
        // pendingGestureScaleFactor holds exactly this event's zoom when it is applied.
        scaleGestureDetector.onTouchEvent(event);

        // On a multi-touch MOVE, the first one only enters transform mode; later ones pan by the
        // centroid's movement and zoom by the accumulated factor.
        if (maskedAction == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            if (!isTransformGesture) {
                strokeCancelled = cancelCurrentStroke();
                isTransformGesture = true;
                updateLastTransformFocus(event, -1);
            } else if (hasTransformFocus) {
                float focusX = calculatePointerCentroidX(event, -1);
                float focusY = calculatePointerCentroidY(event, -1);
                boolean viewportChanged;
                synchronized (bitmapLock) {
                    // Under bitmapLock because the renderer reads the transform; a frame is
                    // requested only if something changed.
                    viewportChanged = viewportTransform.updateGesture(
                            lastTransformFocusX,
                            lastTransformFocusY,
                            focusX,
                            focusY,
                            pendingGestureScaleFactor);
                }
                lastTransformFocusX = focusX;
                lastTransformFocusY = focusY;
                if (viewportChanged) {
                    needRender();
                }
            }
            if (strokeCancelled) {
                needRender();
            }
            return true;
        }

        if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
            if (strokeCancelled) {
                needRender();
            }
            return true;
        } else if (maskedAction == MotionEvent.ACTION_POINTER_UP) {
            // The pointer count still includes the lifting finger, so count - 1 is what remains;
            // with two or more left, the centroid is recomputed without that finger so the next
            // MOVE does not jump.
            if (event.getPointerCount() - 1 >= 2) {
                updateLastTransformFocus(event, event.getActionIndex());
            } else {
                hasTransformFocus = false;
            }
            return true;
        } else if (isTransformGesture) {
            if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) {
                isTransformGesture = false;
                hasTransformFocus = false;
            }
            return true;
        }

        // The viewport is snapshotted before drawingLock is taken, keeping bitmapLock out of the
        // drawingLock section.
        if (maskedAction == MotionEvent.ACTION_DOWN) {
            ViewportSnapshot viewport = snapshotViewport();
            float touchX = viewport.viewToContentX(event.getX());
            float touchY = viewport.viewToContentY(event.getY());
            synchronized (drawingLock) {
                initCurrentDrawingPath(viewport.scale);
                currentBrush.touchDown(currentDrawingPath.path, touchX, touchY);
                closedStrokeDetector.reset();
                closedStrokeDetector.addPoint(touchX, touchY);
            }
            needRender();
        } else if (maskedAction == MotionEvent.ACTION_MOVE) {
            // The unlocked check skips work when no stroke is active; the path is re-read under
            // the lock before it is used.
            if (currentDrawingPath != null) {
                ViewportSnapshot viewport = snapshotViewport();
                float touchX = viewport.viewToContentX(event.getX());
                float touchY = viewport.viewToContentY(event.getY());
                synchronized (drawingLock) {
                    DrawingPath activePath = currentDrawingPath;
                    if (activePath != null) {
                        // Batched historical samples are replayed in order before the current
                        // point, so fast strokes keep their intermediate positions.
                        appendHistoricalTouchPoints(event, activePath.path, viewport);
                        currentBrush.touchMove(activePath.path, touchX, touchY);
                        closedStrokeDetector.addPoint(touchX, touchY);
                    }
                }
                needRender();
            }
        } else if (maskedAction == MotionEvent.ACTION_UP) {
            if (currentDrawingPath != null) {
                ViewportSnapshot viewport = snapshotViewport();
                float touchX = viewport.viewToContentX(event.getX());
                float touchY = viewport.viewToContentY(event.getY());
                DrawingPath finishedPath;
                synchronized (drawingLock) {
                    appendHistoricalTouchPoints(event, currentDrawingPath.path, viewport);
                    currentBrush.touchUp(currentDrawingPath.path, touchX, touchY);
                    closedStrokeDetector.addPoint(touchX, touchY);
                    // One density-independent pixel on screen in content units, e.g. density 3 at
                    // zoom 1.5 gives 2.
                    float strokeWidth = getResources().getDisplayMetrics().density / currentStrokeViewportScale;
                    ClosedStrokeAutofill.apply(currentDrawingPath, closedStrokeDetector, strokeWidth);
                    finishedPath = currentDrawingPath;
                    // Ownership of the stroke moves to the paint manager; clearing the field stops
                    // drawFrame from also drawing it as the live stroke.
                    currentDrawingPath = null;
                    closedStrokeDetector.reset();
                }
                addDrawingPath(finishedPath);
            }
        } else if (maskedAction == MotionEvent.ACTION_CANCEL) {
            // A cancelled stroke is dropped and not added to history.
            synchronized (drawingLock) {
                currentDrawingPath = null;
                closedStrokeDetector.reset();
            }
            needRender();
        }
        return true;
    }

    /**
     * getHistoricalX and getHistoricalY without a pointer index read the first pointer, which is
     * the one drawing here.
     */
    private void appendHistoricalTouchPoints(MotionEvent event, Path path, ViewportSnapshot viewport) {
        for (int i = 0; i < event.getHistorySize(); i++) {
            float touchX = viewport.viewToContentX(event.getHistoricalX(i));
            float touchY = viewport.viewToContentY(event.getHistoricalY(i));
            currentBrush.touchMove(path, touchX, touchY);
            closedStrokeDetector.addPoint(touchX, touchY);
        }
    }

    private boolean cancelCurrentStroke() {
        synchronized (drawingLock) {
            boolean hadStroke = currentDrawingPath != null;
            currentDrawingPath = null;
            closedStrokeDetector.reset();
            return hadStroke;
        }
    }

    /**
     * One snapshot per event, so the historical and current points of an event use the same
     * transform.
     */
    private ViewportSnapshot snapshotViewport() {
        synchronized (bitmapLock) {
            return new ViewportSnapshot(
                    viewportTransform.getScale(),
                    viewportTransform.getTranslationX(),
                    viewportTransform.getTranslationY());
        }
    }

    /**
     * Passing -1 includes every pointer; passing the index of a lifting pointer leaves it out.
     */
    private void updateLastTransformFocus(MotionEvent event, int excludedPointerIndex) {
        lastTransformFocusX = calculatePointerCentroidX(event, excludedPointerIndex);
        lastTransformFocusY = calculatePointerCentroidY(event, excludedPointerIndex);
        hasTransformFocus = true;
    }

    /**
     * Mean x of the pointers other than the excluded index, or 0 if none are counted, e.g. x =
     * 100, 300, 500 excluding index 2 gives 200.
     */
    private static float calculatePointerCentroidX(MotionEvent event, int excludedPointerIndex) {
        float total = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != excludedPointerIndex) {
                total += event.getX(i);
                count++;
            }
        }
        return count == 0 ? 0f : total / count;
    }

    private static float calculatePointerCentroidY(MotionEvent event, int excludedPointerIndex) {
        float total = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != excludedPointerIndex) {
                total += event.getY(i);
                count++;
            }
        }
        return count == 0 ? 0f : total / count;
    }

    /**
     * Package-private hooks that read state under the same locks the view itself uses.
     */
    float getViewportScaleForTesting() {
        synchronized (bitmapLock) {
            return viewportTransform.getScale();
        }
    }

    List<DrawingPath> snapshotVisiblePathsForTesting() {
        synchronized (drawingLock) {
            return paintManager.snapshotVisiblePaths();
        }
    }

    /**
     * Holds one immutable copy of the transform; its methods invert view = content * scale +
     * translation, so with scale 2 and translation 100, view 300 maps to content 100.
     */
    private static final class ViewportSnapshot {
        private final float scale;
        private final float translationX;
        private final float translationY;

        private ViewportSnapshot(float scale, float translationX, float translationY) {
            this.scale = scale;
            this.translationX = translationX;
            this.translationY = translationY;
        }

        private float viewToContentX(float viewX) {
            return (viewX - translationX) / scale;
        }

        private float viewToContentY(float viewY) {
            return (viewY - translationY) / scale;
        }
    }

    // the draw thread
    class DrawThread extends Thread {
        private final SurfaceHolder mSurfaceHolder;
        /**
         * Volatile so that stopDrawThread's write is seen by the loop and by the wait condition.
         */
        private volatile boolean running = true;

        public DrawThread(SurfaceHolder mSurfaceHolder) {
            super("PaintView-Renderer");
            this.mSurfaceHolder = mSurfaceHolder;
        }

        /**
         * The notify wakes a waiting awaitRenderRequest so it rechecks running instead of sleeping
         * until the next request.
         */
        public void setRunning(boolean run) {
            running = run;
            synchronized (renderLock) {
                renderLock.notifyAll();
            }
        }

        /**
         * Each pass consumes a request version, draws one frame, then decides whether a newer
         * request needs another frame.
         */
        public void run() {
            while (running) {
                long requestVersion = awaitRenderRequest();
                if (requestVersion < 0) {
                    return;
                }
                drawFrame();
                markRenderComplete(requestVersion);
            }
        }

        /**
         * Waits until a render is requested and isDrawing is set, or until the thread is stopped.
         * An interrupt while still running just resumes the wait. It returns the consumed version,
         * or -1 to end the loop.
         */
        private long awaitRenderRequest() {
            synchronized (renderLock) {
                while (running && (!renderRequested || !isDrawing)) {
                    try {
                        renderLock.wait();
                    } catch (InterruptedException e) {
                        if (!running) {
                            return -1;
                        }
                    }
                }
                if (!running) {
                    return -1;
                }
                renderRequested = false;
                return renderRequestVersion;
            }
        }

        private void drawFrame() {
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not ready; the frame is skipped, but
                // the request is still marked complete.
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                // bitmapLock is held for the whole frame so the transform, background and paint
                // bitmap stay consistent; drawingLock is nested inside it for the stroke list.
                synchronized (bitmapLock) {
                    float scale = viewportTransform.getScale();
                    float translationX = viewportTransform.getTranslationX();
                    float translationY = viewportTransform.getTranslationY();
                    // Draw Background Image
                    Bitmap image = backgroundImage;
                    if (image != null) {
                        int imgWidth = image.getWidth();
                        int imgHeight = image.getHeight();
                        int tgtWidth = canvas.getWidth();
                        int tgtHeight = canvas.getHeight();
                        if (tgtWidth > 0 && tgtHeight > 0 && imgWidth > 0 && imgHeight > 0) {
                            // Calculate scale to fill target (max of width ratio and height ratio)
                            float scaleW = (float) tgtWidth / imgWidth;
                            float scaleH = (float) tgtHeight / imgHeight;
                            float fillScale = Math.max(scaleW, scaleH);
                            // Calculate scaled image size
                            float newImgWidth = imgWidth * fillScale;
                            float newImgHeight = imgHeight * fillScale;
                            // Calculate offset to center the scaled image
                            float left = (tgtWidth - newImgWidth) / 2;
                            float top = (tgtHeight - newImgHeight) / 2;
                            // Source rect (full image)
                            Rect srcRect = new Rect(0, 0, imgWidth, imgHeight);
                            // Target rect (scaled and centered)
                            backgroundRect = new RectF(left, top, left + newImgWidth, top + newImgHeight);
                            int backgroundState = canvas.save();
                            canvas.translate(translationX, translationY);
                            canvas.scale(scale, scale);
                            canvas.drawBitmap(image, srcRect, backgroundRect, backgroundPaint);
                            canvas.restoreToCount(backgroundState);
                        }
                    }

                    // Draw paint bitmap
                    Bitmap paintBitmap = mPaintBitmap;
                    if (paintBitmap != null && !paintBitmap.isRecycled()) {
                        // Cleared and fully redrawn every frame from the stroke history plus the
                        // live stroke, under the same transform as the background.
                        Canvas cacheCanvas = new Canvas(paintBitmap);
                        cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        int paintState = cacheCanvas.save();
                        cacheCanvas.translate(translationX, translationY);
                        cacheCanvas.scale(scale, scale);
                        synchronized (drawingLock) {
                            paintManager.executeAll(cacheCanvas);
                            if (currentDrawingPath != null) {
                                currentDrawingPath.draw(cacheCanvas);
                            }
                        }
                        cacheCanvas.restoreToCount(paintState);
                        // Drawn with no transform because its contents were already transformed
                        // into surface space.
                        canvas.drawBitmap(paintBitmap, 0, 0, null);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to draw paint frame", e);
            } finally {
                if (canvas != null) {
                    try {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to post paint frame", e);
                    }
                }
            }
        }

        /**
         * If the version moved past the one consumed, a request arrived during drawFrame, so
         * another frame follows; otherwise isDrawing is cleared and the thread idles. For example,
         * after consuming 5, two requests lead to 7 > 5 and one more frame that consumes 7.
         */
        private void markRenderComplete(long requestVersion) {
            synchronized (renderLock) {
                renderRequested = renderRequestVersion > requestVersion && isDrawing;
                if (!renderRequested) {
                    isDrawing = false;
                }
                renderLock.notifyAll();
            }
        }
    }
}
