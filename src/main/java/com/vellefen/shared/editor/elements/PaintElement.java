/*
 * Freehand drawing element for an editor. Touch events grow an in-progress stroke with the current
 * brush, and on finger-up that stroke is committed to a paint manager that keeps undo and redo
 * history. Changing color, size or eraser mode rebuilds the Paint that later strokes pick up. One
 * lock guards the in-progress stroke and the manager across touch handling, rendering and
 * snapshotting. Export crops all visible strokes into one bitmap clipped to the editor content and
 * writes it as a Sprite JSON record through an export context.
 */
package com.vellefen.shared.editor.elements;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.paint.DrawingPath;
import com.vellefen.shared.editor.paint.PaintListener;
import com.vellefen.shared.editor.paint.PaintManager;
import com.vellefen.shared.editor.paint.PenBrush;

import java.io.Closeable;
import java.util.List;

import org.json.JSONObject;

public class PaintElement extends BaseElement {
    /**
     * Unscaled size; updateCurrentPaint multiplies it by display density, so 10 at density 2.0
     * gives a 20 px stroke.
     */
    private float brushSize = 10;
    private int brushColor = Color.BLACK;
    private Paint currentPaint = new Paint();
    private PenBrush currentBrush = new PenBrush();
    private DrawingPath currentDrawingPath;
    private final PaintManager paintManager = new PaintManager();
    /**
     * Guards currentDrawingPath and paintManager. Render, undo and edit notifications run outside
     * it so listeners are called without the lock held.
     */
    private final Object drawingLock = new Object();
    private boolean isEraserMode = false;
    private boolean isDrawTool = false;
    public PaintListener listener = null;

    public PaintElement(EditorView view) {
        initialize(view);
    }

    public boolean isDrawTool() {
        return isDrawTool;
    }

    public void setDrawTool(boolean drawTool) {
        isDrawTool = drawTool;
    }

    private void updateCurrentPaint() {
        // Falls back to density 1.0 while no context is set.
        float density = (context != null) ? context.getResources().getDisplayMetrics().density : 1.0f;
        // A fresh object rather than a mutation, so strokes that already captured the previous
        // Paint keep their own color and width.
        currentPaint = new Paint();
        currentPaint.setDither(true);
        currentPaint.setAntiAlias(true);
        currentPaint.setFilterBitmap(true);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        currentPaint.setColor(brushColor);
        currentPaint.setStrokeWidth(brushSize * density);
        // Corner radius equals the scaled stroke width, so sharp turns round off in proportion to
        // the brush.
        currentPaint.setPathEffect(new CornerPathEffect(brushSize * density));
        if (isEraserMode) {
            // CLEAR makes the stroke wipe pixels it covers on the target canvas instead of
            // painting color.
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    private void initCurrentDrawingPath() {
        currentDrawingPath = new DrawingPath();
        // The stroke holds whatever Paint is current at touch-down. Later setting changes replace
        // currentPaint and leave this stroke untouched.
        currentDrawingPath.paint = currentPaint;
        currentDrawingPath.path = new Path();
    }

    private void addDrawingPath(DrawingPath drawingPath) {
        paintManager.addPath(drawingPath);
        needsRender();
        notifyEdit();
        notifyUpdate();
    }

    private void notifyUpdate() {
        if (listener != null) {
            listener.didUpdateDrawing();
        }
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int color) {
        brushColor = color;
        updateCurrentPaint();
    }

    public int getBrushSize() {
        return (int) brushSize;
    }

    public void setBrushSize(int size) {
        brushSize = size;
        updateCurrentPaint();
    }

    public boolean getEraserMode() {
        return isEraserMode;
    }

    public void setEraserMode(boolean isEraserMode) {
        this.isEraserMode = isEraserMode;
        updateCurrentPaint();
    }

    public boolean hasMoreRedo() {
        return paintManager.hasMoreRedo();
    }

    public boolean hasMoreUndo() {
        return paintManager.hasMoreUndo();
    }

    public void redo() {
        // The check and the redo run under the lock so a concurrent render never sees a
        // half-applied change. Returning early skips all notifications when there is nothing to
        // redo.
        synchronized (drawingLock) {
            if (!paintManager.hasMoreRedo()) {
                return;
            }
            paintManager.redo();
        }
        needsRender();
        notifyEdit();
        notifyUpdate();
    }

    public void undo() {
        synchronized (drawingLock) {
            if (!paintManager.hasMoreUndo()) {
                return;
            }
            paintManager.undo();
        }
        needsRender();
        notifyEdit();
        notifyUpdate();
    }

    public void clearAll() {
        synchronized (drawingLock) {
            // With nothing committed and no stroke in progress this is a no-op with no
            // notifications. Otherwise it also drops any unfinished stroke.
            if (!paintManager.hasDrawing() && currentDrawingPath == null) {
                return;
            }
            paintManager.clearAll();
            currentDrawingPath = null;
        }
        needsRender();
        notifyEdit();
        notifyUpdate();
    }

    public Bitmap getPaintImage() {
        // takeImage moves the bitmap out of the snapshot before close runs in finally, so it is
        // not recycled and the caller owns it. Null means no visible paint or a failed capture.
        PaintImageSnapshot snapshot = capturePaintImage();
        if (snapshot == null) {
            return null;
        }
        try {
            return snapshot.takeImage();
        } finally {
            snapshot.close();
        }
    }

    public RectF getPaintRect() {
        // Null is returned both for an empty drawing and for a failure, so callers cannot tell the
        // two apart here.
        try {
            return clampedDrawingBounds(snapshotVisiblePaths());
        } catch (RuntimeException | OutOfMemoryError ex) {
            return null;
        }
    }

    public boolean hasVisiblePaint() {
        try {
            return clampedDrawingBounds(snapshotVisiblePaths()) != null;
        } catch (RuntimeException | OutOfMemoryError ex) {
            // On failure this reports true, so export records a failure instead of treating the
            // drawing as empty.
            return true;
        }
    }

    /**
     * Bounds are rounded outward to whole pixels and the canvas is shifted so the crop's top-left
     * lands at 0,0. For bounds (10.4, 20.7, 50.2, 60.1) it gives left 10, top 20, right 51, bottom
     * 61, a 41 by 41 bitmap.
     */
    public PaintImageSnapshot capturePaintImage() {
        Bitmap result = null;
        try {
            List<DrawingPath> paths = snapshotVisiblePaths();
            RectF contentRect = clampedDrawingBounds(paths);
            if (contentRect == null) {
                return null;
            }
            int left = (int) Math.floor(contentRect.left);
            int top = (int) Math.floor(contentRect.top);
            int right = (int) Math.ceil(contentRect.right);
            int bottom = (int) Math.ceil(contentRect.bottom);
            // Rejects a zero-width or zero-height crop before it reaches createBitmap.
            if (right <= left || bottom <= top) {
                return null;
            }
            result = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.translate(-left, -top);
            for (DrawingPath path : paths) {
                path.draw(canvas);
            }
            return new PaintImageSnapshot(result, new RectF(left, top, right, bottom));
        } catch (RuntimeException | OutOfMemoryError ex) {
            // Catches OutOfMemoryError from bitmap creation as well, and recycles any bitmap
            // already made so it is not leaked.
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
            return null;
        }
    }

    @Override
    public void render(Canvas canvas, boolean previewMode) {
        synchronized (drawingLock) {
            // Committed strokes draw first, then the unfinished stroke on top.
            paintManager.executeAll(canvas);
            if (currentDrawingPath != null) {
                currentDrawingPath.draw(canvas);
            }
        }
    }

    @Override
    public void initialize(EditorView editor) {
        super.initialize(editor);
        // Errors while building the paint are printed and swallowed, leaving the Paint from the
        // field initializer in use.
        try {
            updateCurrentPaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RectF getFrame() {
        // While selected, the frame covers the editor's whole drawing rect so every touch reaches
        // this element. Otherwise it is an empty rect.
        RectF rect = new RectF();
        if (isSelected) {
            Rect drawingRect = new Rect();
            editor.getDrawingRect(drawingRect);
            rect = new RectF(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom);
        }
        return rect;
    }

    @Override
    public boolean touchEvent(View v, MotionEvent event) {
        Log.d("PaintElement", "touchEvent ACTION = " + event.getAction());

        // Only a selected element consumes touches. Returning false lets other handling see the
        // event.
        if (isSelected) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                synchronized (drawingLock) {
                    // Each down starts a new stroke and discards any unfinished one.
                    initCurrentDrawingPath();
                    currentBrush.touchDown(currentDrawingPath.path, event.getX(), event.getY());
                }
                needsRender();
                notifyEdit();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The unlocked check is a fast path. It is repeated under the lock because
                // clearAll or a cancel may null the stroke in between.
                if (currentBrush != null && currentDrawingPath != null) {
                    synchronized (drawingLock) {
                        if (currentDrawingPath != null) {
                            currentBrush.touchMove(currentDrawingPath.path, event.getX(), event.getY());
                        }
                    }
                    needsRender();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // An up with no stroke, for example after a cancel or clearAll, is consumed but
                // ignored.
                if (currentBrush == null || currentDrawingPath == null) {
                    return true;
                }
                DrawingPath finishedPath;
                synchronized (drawingLock) {
                    if (currentDrawingPath == null) {
                        return true;
                    }
                    currentBrush.touchUp(currentDrawingPath.path, event.getX(), event.getY());
                    finishedPath = currentDrawingPath;
                    currentDrawingPath = null;
                    // Committing inside the same lock that nulls the stroke keeps render from
                    // drawing it twice or missing it.
                    paintManager.addPath(finishedPath);
                }
                needsRender();
                notifyEdit();
                notifyUpdate();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                synchronized (drawingLock) {
                    // A cancelled stroke is dropped, not committed.
                    currentDrawingPath = null;
                }
                needsRender();
                notifyEdit();
                notifyUpdate();
            }
            // Other actions match no branch but are still consumed. This includes
            // secondary-pointer events, whose getAction value carries pointer index bits.
            return true;
        }
        Log.d("PaintElement", "touchEvent not selected element");
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {
        return exportElementToProject(EditorProjectExportContext.forProject(projectId, isLocal));
    }

    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
        // Only local exports are written. A null or non-local context returns null without marking
        // a failure.
        if (exportContext == null || !exportContext.isLocal()) {
            return null;
        }
        PaintImageSnapshot snapshot = capturePaintImage();
        if (snapshot == null) {
            // A null snapshot can mean empty or failed. hasVisiblePaint separates the two, so a
            // failure is marked only when something should have been exported.
            if (hasVisiblePaint()) {
                exportContext.markFailure();
            }
            return null;
        }
        // The image is taken before close, so close does not recycle the bitmap handed to
        // saveOwnedImage.
        Bitmap image = snapshot.takeImage();
        RectF frame = snapshot.getFrame();
        snapshot.close();
        String dataUrl = exportContext.saveOwnedImage(image);
        // An empty or missing result from saving skips the element without marking a failure.
        if (dataUrl == null || dataUrl.isEmpty()) {
            return null;
        }
        JSONObject eleInfo = new JSONObject();
        try {
            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.5d);
            anchor.put("y", 0.5d);
            writeElementId(eleInfo);
            eleInfo.put("type", "Sprite");
            // The frame is in content pixels, and with a 0.5 anchor x and y are its center. A
            // frame of (10, 20, 51, 61) gives width 41, height 41, x 30.5, y 40.5.
            eleInfo.put("width", frame.width());
            eleInfo.put("height", frame.height());
            eleInfo.put("x", frame.centerX());
            eleInfo.put("y", frame.centerY());
            eleInfo.put("anchor", anchor);
            eleInfo.put("rotation", 0);
            eleInfo.put("alpha", 1);
            eleInfo.put("blendMode", 0);
            eleInfo.put("flipHorizontal", false);
            eleInfo.put("flipVertical", false);
            eleInfo.put("locked", false);
            eleInfo.put("permLocked", false);
            eleInfo.put("dataUrl", dataUrl);
            eleInfo.put("webUrl", "");
            eleInfo.put("normalizedPaint", true);
            eleInfo.put("isBasicShape", false);
            eleInfo.put("outlineWidth", 0);
            eleInfo.put("outlineColor", "#00000000");
            eleInfo.put("dropShadowEnabled", false);
            eleInfo.put("dropShadowDistance", 0);
            eleInfo.put("dropShadowColor", "#00000000");
            eleInfo.put("dropShadowAlpha", 0);
            eleInfo.put("dropShadowBlur", 0);
            eleInfo.put("dropShadowRotation", 0);
            eleInfo.put("backgroundEnabled", false);
            eleInfo.put("backgroundColor", "#00000000");
            return eleInfo;
        } catch (Exception e) {
            exportContext.markFailure();
            return null;
        }
    }

    @Override
    public void importElementFromProject(String projectId, JSONObject eleInfo, float ky, Boolean isLocal) {
        // PaintElement import is not supported.
    }

    /**
     * Pairs a cropped bitmap with its content-space frame. takeImage hands the bitmap out once,
     * and later calls return null. close recycles the bitmap only if it was never taken.
     */
    public static final class PaintImageSnapshot implements Closeable {
        private Bitmap image;
        private final RectF frame;

        private PaintImageSnapshot(Bitmap image, RectF frame) {
            this.image = image;
            // The frame is copied here and in getFrame so callers cannot change the stored rect.
            this.frame = new RectF(frame);
        }

        public RectF getFrame() {
            return new RectF(frame);
        }

        public Bitmap takeImage() {
            Bitmap taken = image;
            image = null;
            return taken;
        }

        @Override
        public void close() {
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
            image = null;
        }
    }

    private List<DrawingPath> snapshotVisiblePaths() {
        synchronized (drawingLock) {
            List<DrawingPath> paths = paintManager.snapshotVisiblePaths();
            if (currentDrawingPath != null) {
                // The in-progress stroke is copied, so touch moves after the lock is released do
                // not change the snapshot. This requires the manager's list to accept add.
                paths.add(new DrawingPath(currentDrawingPath));
            }
            return paths;
        }
    }

    /**
     * Unions each path's bounds, widened on every side by half the stroke width (at least 1 px in
     * total), then clips the result to the content area. A path spanning (5,5)-(40,40) with width
     * 20 becomes (-5,-5,50,50), then (0,0,50,50).
     */
    private RectF clampedDrawingBounds(List<DrawingPath> paths) {
        if (editor == null || paths == null || paths.isEmpty()) {
            return null;
        }
        RectF bounds = new RectF();
        for (DrawingPath drawingPath : paths) {
            if (drawingPath == null || drawingPath.path == null) {
                continue;
            }
            RectF pathBounds = new RectF();
            drawingPath.path.computeBounds(pathBounds, false);
            float padding = drawingPath.paint != null
                    ? Math.max(1.0f, drawingPath.paint.getStrokeWidth())
                    : 1.0f;
            // The inset also gives a single-point tap a non-empty box, so it still counts as
            // visible paint.
            pathBounds.inset(-padding / 2.0f, -padding / 2.0f);
            bounds.union(pathBounds);
        }
        // Empty when every entry was null or had no path.
        if (bounds.isEmpty()) {
            return null;
        }
        bounds.left = Math.max(0.0f, bounds.left);
        bounds.top = Math.max(0.0f, bounds.top);
        bounds.right = Math.min(editor.getContentWidth(), bounds.right);
        bounds.bottom = Math.min(editor.getContentHeight(), bounds.bottom);
        // A stroke lying wholly outside the content clamps to an empty rect and yields null.
        return bounds.isEmpty() ? null : bounds;
    }
}
