/*
 * Draws user paths over a centered background bitmap on a SurfaceView, with rendering done on a
 * separate thread. DrawThread loops while the shared _run flag is set. On each pass it clears the
 * surface and draws the background. Then, holding the view's lock, it replays every path from the
 * PaintManager plus previewPath into the offscreen mBitmap and copies that to the surface. The
 * synchronized surfaceChanged rebuilds mBitmap to the surface size, surfaceCreated starts the
 * thread and surfaceDestroyed stops and joins it. Undo, redo and clear forward to the manager, and
 * a pinch gesture rescales rect.
 */
package com.vellefen.pizap.editor;

import com.vellefen.shared.editor.paint.PaintManager;
import com.vellefen.shared.editor.paint.DrawingPath;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {
    class DrawThread extends Thread {
        private final SurfaceHolder mSurfaceHolder;

        public DrawThread(SurfaceHolder surfaceHolder) {
            this.mSurfaceHolder = surfaceHolder;
        }

        /**
         * Writes the outer view's volatile flag, so the run loop stops at its next check rather
         * than mid-frame.
         */
        public void setRunning(boolean run) {
            PaintView.this._run = run;
        }

        @Override
        public void run() {
            Canvas canvas = null;
            while (PaintView.this._run) {
                // When isDrawing is false the loop sleeps 10 ms per pass instead of spinning.
                if (PaintView.this.isDrawing) {
                    try {
                        // lockCanvas can return null while the surface is unavailable; then
                        // nothing is drawn and only the unlock below is attempted, with its
                        // exception ignored.
                        canvas = this.mSurfaceHolder.lockCanvas(null);
                        if (canvas != null) {
                            // Clearing to transparent each frame keeps strokes removed by undo
                            // from lingering on screen.
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            if (PaintView.this.background != null && PaintView.this.rect != null) {
                                int width = PaintView.this.background.getWidth();
                                int height = PaintView.this.background.getHeight();
                                // Centering example: a 600x400 background on a 1081x1921 canvas
                                // gives cwidth 1080 and cheight 1920, so left = 240 and up = 760;
                                // a background wider than the canvas keeps left at 0 and is drawn
                                // from the left edge.
                                int cwidth = canvas.getWidth() - 1;
                                int cheight = canvas.getHeight() - 1;
                                int left = 0;
                                int up = 0;
                                if (width < cwidth) {
                                    left = (cwidth - width) / 2;
                                }
                                if (height < cheight) {
                                    up = (cheight - height) / 2;
                                }
                                Rect srcRect = new Rect(0, 0, PaintView.this.background.getWidth() - 1, PaintView.this.background.getHeight() - 1);
                                // Source and destination have equal size, so the background is
                                // drawn unscaled.
                                Rect dstRect = new Rect(left, up, width + left - 1, height + up - 1);
                                Paint bitmapPaint = new Paint();
                                bitmapPaint.setAntiAlias(true);
                                bitmapPaint.setDither(true);
                                bitmapPaint.setFilterBitmap(true);
                                bitmapPaint.setColor(Color.WHITE);
                                canvas.drawBitmap(PaintView.this.background, srcRect, dstRect, bitmapPaint);
                            }
                            // Shares the view lock with surfaceChanged, so mBitmap cannot be
                            // recycled or replaced while this frame uses it.
                            synchronized (PaintView.this) {
                                Canvas cacheCanvas = new Canvas(PaintView.this.mBitmap);
                                cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                // All committed paths are replayed from scratch each frame, so
                                // undo, redo and clear show on the next frame.
                                PaintView.this.commandManager.executeAll(cacheCanvas);
                                PaintView.this.previewPath.draw(cacheCanvas);
                                // The stroke layer is drawn at the origin, unlike the centered
                                // background.
                                canvas.drawBitmap(PaintView.this.mBitmap, 0.0f, 0.0f, null);
                            }
                        }
                        try {
                            this.mSurfaceHolder.unlockCanvasAndPost(canvas);
                        } catch (Exception ex) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            this.mSurfaceHolder.unlockCanvasAndPost(canvas);
                        }  catch (Exception ex) {
                        }
                    }
                    catch (Throwable th) {
                        // On any other Throwable the canvas is still released, then the Throwable
                        // is rethrown whether or not the unlock succeeds.
                        try {
                            this.mSurfaceHolder.unlockCanvasAndPost(canvas);
                            throw th;
                        }catch (Exception ex) {
                            throw th;
                        }
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    private Bitmap mBitmap;
    /**
     * Shared between the UI thread and the draw thread; volatile makes a stop request visible to
     * the loop.
     */
    private volatile Boolean _run = true;
    /**
     * Dereferenced without a null check; if it is unset, the draw loop prints an exception each
     * frame and getCutoutBitmap returns null.
     */
    public DrawingPath previewPath;
    public boolean isDrawing = true;
    private DrawThread thread;
    public Bitmap background = null;
    private final PaintManager commandManager;

    private ScaleGestureDetector mScaleGesture = null;
    private float mScaleFactor = 1.f;           // the scaling factor
    private RectF mScaleStartRect = null;          // the dimension when the scaling gesture is started
    /**
     * Starts null, is set to the full surface on the first surfaceChanged and is then replaced by
     * pinch scaling.
     */
    private RectF rect = null;

    /**
     * Grows or shrinks the rect about its center: 0,0,100,50 at scale 2 gives deltas 100 and 50,
     * so the result is -50,-25,150,75 with the center still at 50,25.
     */
    private RectF scaleRect(RectF rt, float scale) {
        float rectWidth = rt.right - rt.left;
        float rectHeight = rt.bottom - rt.top;

        float deltaRectWidth = rectWidth * (scale - 1);
        float deltaRectHeight = rectHeight * (scale - 1);

        float newLeft = rt.left - (deltaRectWidth / 2);
        float newRight = rt.right + (deltaRectWidth / 2);
        float newTop = rt.top - (deltaRectHeight / 2);
        float newBottom = rt.bottom + (deltaRectHeight / 2);

        return new RectF(newLeft, newTop, newRight, newBottom);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering the callback lets the surface lifecycle start and stop the draw thread.
        getHolder().addCallback(this);
        this.commandManager = new PaintManager();
        this.thread = new DrawThread(getHolder());

        mScaleGesture = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                /*
                * When scaling, we find the ratio of scaling and multiple it
                 * to the original image dimensions.
                 * Also, min/max scaling is set to between 1.0 and 10.0
                 */
                mScaleFactor *= detector.getScaleFactor();
                // Example: a factor of 1.2 times a detector step of 0.5 gives 0.6, clamped to 1.0,
                // so the rect never shrinks below its size at gesture start.
                mScaleFactor = Math.max( 1.0f, Math.min(mScaleFactor, 10.0f) );
                if (mScaleStartRect != null) {
                    // The factor is cumulative over the gesture, so the rect is recomputed from
                    // the start rect each time rather than compounded.
                    rect = scaleRect(mScaleStartRect, mScaleFactor);
                }
                Log.d("Scale Factor", "" + mScaleFactor);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                /*
                 * Retrieve the original rect dimensions
                 */
                mScaleFactor = 1.f;
                // Captures the current rect as the base for this gesture, after the factor is
                // reset.
                mScaleStartRect = rect;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
    }

    public void addDrawingPath(DrawingPath drawingPath) {
        this.commandManager.addPath(drawingPath);
    }

    public boolean hasMoreRedo() {
        return this.commandManager.hasMoreRedo();
    }

    public void redo() {
        // Sets isDrawing so the draw loop renders the changed path list.
        this.isDrawing = true;
        this.commandManager.redo();
    }

    public void undo() {
        this.isDrawing = true;
        this.commandManager.undo();
    }

    public void clearAll() {
        this.isDrawing = true;
        this.commandManager.clearAll();
    }

    public RectF getSize() {
        return this.commandManager.getSize();
    }

    public boolean hasMoreUndo() {
        return this.commandManager.hasMoreUndo();
    }

    /**
     * Renders only the paths, sized to the background; if background or previewPath is null, the
     * exception is caught and null is returned.
     */
    public Bitmap getCutoutBitmap() {
        try {
            Log.d("PaintView", "getCutoutBitmap");
            Bitmap newBitmap = Bitmap.createBitmap(this.background.getWidth(), this.background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(newBitmap);
            newCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            commandManager.executeAllOpaque(newCanvas);
            int previousColor = previewPath.paint.getColor();
            // The preview path is drawn in black here, and its color is restored afterwards so the
            // on-screen preview keeps its own color.
            previewPath.paint.setColor(Color.BLACK);
            previewPath.draw(newCanvas);
            previewPath.paint.setColor(previousColor);
            return newBitmap;
        }
        catch (Exception ex) {
            return null;
        }
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder arg0, int arg1, int width, int height) {
        Log.d("PaintView", "surfaceChanged");
        try {
            // The old cache bitmap is recycled before a new one is allocated; if createBitmap
            // throws, mBitmap is left null.
            if (this.mBitmap != null) {
                if (!this.mBitmap.isRecycled()) {
                    this.mBitmap.recycle();
                    this.mBitmap = null;
                }
            }
        } catch (Exception e) {
        }
        try {
            this.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Only the first size change sets rect; later resizes keep any scaled rect.
            if (rect == null) {
                rect = new RectF(0, 0, width, height);
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Log.d("PaintView", "surfaceCreated");
        try {
            // A Thread can be started only once, so a finished thread is replaced first. Any
            // error from start is caught and printed here.
            if (this.thread.getState() == Thread.State.TERMINATED) {
                this.thread = new DrawThread(getHolder());
            }
            this.thread.setRunning(true);
            this.thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.d("PaintView", "surfaceDestroyed");
        boolean retry = true;
        // The flag must be cleared before joining, or join would wait on a loop that never ends.
        this.thread.setRunning(false);
        // Retries until the thread has really ended; an interrupt is only printed, so the surface
        // is not released while the thread may still draw.
        while (retry) {
            try {
                this.thread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector, and returning true keeps the rest of the gesture
        // coming to this view.
        mScaleGesture.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
