/*
 * A collage slot that clips one photo to a shape parsed from SVG path data, draws it, and saves or
 * restores it as project JSON. The shape is built in stages: orgPath is mapped by baseMatrix into
 * basePath, then optionally by gridMatrix, then shrunk by spacing into drawingPath, whose bounds
 * serve as the frame. imageRect places the photo relative to the frame's top-left corner. When
 * isRefreshRender is set, render rotates and draws the photo into an offscreen bitmap, masks it
 * with the path, caches it, and then stretches it into the path bounds. renderBitmapLock guards
 * the cached bitmap and the export scale across render, the export hooks and clearElement.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadImageCallBack;
import com.vellefen.shared.model.PZUrlType;
import com.larvalabs.svgandroid.SVGParser;

import org.json.JSONObject;

public class CollageHotspot extends EffectElement {
    /**
     * Opaque fill for an empty slot; hotSpotPaint also draws the mask, and a fully opaque mask
     * keeps the image at full alpha under DST_IN.
     */
    private final int defaultBackgroundColor = 0xFF333333;
    public int id = 0;
    /**
     * Untransformed slot shape; basePath holds it mapped by baseMatrix, and stays null until a
     * base matrix is set.
     */
    private Path orgPath = null;
    private Matrix baseMatrix = null;
    private Path basePath = null;
    /**
     * Maps the template slot rect to the current frame rect. When present, it is applied
     * to the base geometry before drawing.
     */
    private Matrix gridMatrix = null;
    /**
     * Rebuilt from basePath on each geometry change and at the start of every render, so it always
     * reflects the current grid matrix and spacing.
     */
    private Path drawingPath = null;
    /**
     * Photo placement in coordinates local to the frame's top-left corner, the same space as the
     * offscreen render bitmap.
     */
    private RectF imageRect;
    private float opacity = 1.0f;

    /**
     * Cached clipped image, reused across renders until isRefreshRender is set; only touched while
     * holding renderBitmapLock.
     */
    private android.graphics.Bitmap renderBitmap = null;
    private final Object renderBitmapLock = new Object();
    /**
     * Multiplier for the offscreen bitmap's resolution; it is above 1 only between
     * prepareExportRender and finishExportRender.
     */
    private float exportRenderPassScale = 1.0f;
    private CollageElement asyncMutationOwner = null;

    /** Gap applied around the slot; the drawn path is shrunk by it. */
    private float spacing = 0.0f;
    /** Corner radius for the hotspot clip and border. */
    private float cornerRadius = 0.0f;
    private Paint hotSpotPaint = null;
    /**
     * Starts at radius 0 and is replaced in setCornerRadius; render applies it to hotSpotPaint, so
     * it rounds both the empty fill and the clip mask.
     */
    private CornerPathEffect cornerPathEffect = new CornerPathEffect(0f);

    public CollageHotspot(EditorView editor) {
        initialize(editor);
    }

    void setAsyncMutationOwner(CollageElement owner) {
        asyncMutationOwner = owner;
    }

    /**
     * Prefers an explicitly set owner, then the editor's collage element, and falls back to this
     * hotspot itself.
     */
    @Override
    protected Object asyncMutationDocumentOwner() {
        if (asyncMutationOwner != null) {
            return asyncMutationOwner;
        }
        return editor != null && editor.getCollageElement() != null ? editor.getCollageElement() : this;
    }

    void dispose() {
        clearElement();
    }

    /**
     * The bitmap is recycled under the lock so a render running at the same time cannot draw it
     * after it has been recycled.
     */
    @Override
    public void clearElement() {
        synchronized (renderBitmapLock) {
            if (renderBitmap != null && !renderBitmap.isRecycled()) {
                renderBitmap.recycle();
            }
            renderBitmap = null;
        }
        clearElementWithoutEditNotification();
    }

    public void setPathString(String input) {
        Path path = SVGParser.parsePath(input);
        setPath(path);
    }

    public Path getPath() {
        return orgPath;
    }

    /**
     * The path is stored even without a base matrix; in that case updateBasePath does nothing and
     * the drawable geometry appears only once setBaseMatrix is called.
     */
    public void setPath(Path path) {
        orgPath = path;
        updateBasePath();
    }

    /**
     * Runs the whole chain (base path, drawing path, image fit, render refresh) only when a base
     * matrix exists.
     */
    private void updateBasePath() {
        if (baseMatrix != null) {
            basePath = new Path();
            orgPath.transform(baseMatrix, basePath);
            updateDrawingPath();
            initImageScale();
            refreshRender();
        }
    }

    /**
     * A null grid matrix means no mapping; this is used when either rect is missing, the template
     * has zero width or height, or both rects are equal. FILL scales each axis on its own, so
     * template 0,0,100,100 with frame 0,0,200,100 gives x scale 2 and y scale 1.
     */
    void setGridRect(RectF templateRect, RectF frameRect) {
        Matrix nextGridMatrix = null;
        if (templateRect != null && frameRect != null
                && templateRect.width() > 0f
                && templateRect.height() > 0f
                && !templateRect.equals(frameRect)) {
            nextGridMatrix = new Matrix();
            nextGridMatrix.setRectToRect(templateRect, frameRect, Matrix.ScaleToFit.FILL);
        }
        // Matrix.equals compares matrix values, so an unchanged mapping returns early and skips
        // the refit and re-render.
        boolean sameMatrix = (gridMatrix == null && nextGridMatrix == null)
                || (gridMatrix != null && gridMatrix.equals(nextGridMatrix));
        if (sameMatrix) {
            return;
        }
        gridMatrix = nextGridMatrix;
        updateDrawingPath();
        initImageScale();
        refreshRender();
    }

    private void updateDrawingPath() {
        if (basePath == null) {
            drawingPath = null;
            return;
        }
        drawingPath = new Path(basePath);
        if (gridMatrix != null) {
            drawingPath.transform(gridMatrix);
        }

        // Both axes use the width-derived factor, so the height shrinks proportionally rather than
        // by two times the spacing. With width 200 and spacing 10 the inset is 10 and the scale is
        // 180/200 = 0.9. With width 20 the inset is capped at 6, giving a scale of 8/20 = 0.4.
        if (spacing > 0f) {
            // Shrink the path around its center by the spacing on each side,
            // capped at 30% of its width.
            RectF bounds = new RectF();
            drawingPath.computeBounds(bounds, true);
            float width = bounds.width();
            if (width > 0f) {
                float requestedInset = Math.min(width * 0.30f, spacing);
                Matrix m = new Matrix();
                float scaleX = (width - requestedInset * 2f) / width;
                m.setScale(scaleX, scaleX, bounds.centerX(), bounds.centerY());
                drawingPath.transform(m);
            }
        }
    }

    /**
     * Returns the stored instance itself, not a copy.
     */
    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setBaseMatrix(Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
        updateBasePath();
    }

    public Path getDrawingPath() { return drawingPath; }

    /**
     * Cover-fits the displayed bitmap to the frame, centring any overflow. For a 200x100 frame and
     * a 400x400 image, scale = max(0.5, 0.25) = 0.5, giving 200x200; x stays 0 and y = (100-200)/2
     * = -50, so the rect is (0,-50,200,150).
     */
    public void initImageScale() {
        RectF frame = this.getFrame();
        if (this.imageBitmap == null || frame == null) {
            this.imageRect = null;
            return;
        }

        int imageWidth = this.imageBitmap.getWidth();
        int imageHeight = this.imageBitmap.getHeight();
        // A zero-sized bitmap leaves the previous imageRect in place.
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }

        float scale = Math.max(frame.width() / imageWidth, frame.height() / imageHeight);
        float scaledImageWidth = imageWidth * scale;
        float scaledImageHeight = imageHeight * scale;

        float x = (scaledImageWidth > frame.width()) ? (frame.width() - scaledImageWidth) / 2 : 0;
        float y = (scaledImageHeight > frame.height()) ? (frame.height() - scaledImageHeight) / 2 : 0;
        this.imageRect = new RectF(x, y, x + scaledImageWidth, y + scaledImageHeight);
    }

    /**
     * Refits only on the initial image set, so later image updates keep the user's pan and zoom.
     */
    @Override
    public void didSetImage(boolean isInit) {
        if (isInit) {
            initImageScale();
        }
    }

    /**
     * Exchanges the photo, URLs, flips, rotation, opacity and placement between two slots, while
     * each slot keeps its own shape. The first slot's values are saved before being overwritten,
     * and the rects are copied so the two slots never share one RectF.
     */
    public void swapImageContentWith(CollageHotspot other) {
        if (other == null || other == this) {
            return;
        }

        android.graphics.Bitmap originalA = orgImageBitmap;
        android.graphics.Bitmap displayA = imageBitmap;
        android.graphics.Bitmap effectA = effectBitmap;
        String webUrlA = imageWebUrl;
        String localUrlA = imageLocalUrl;
        boolean flipHorizontalA = isFlipHorizontal;
        boolean flipVerticalA = isFlipVertical;
        float rotateAngleA = rotateAngle;
        float opacityA = opacity;
        RectF imageRectA = imageRect == null ? null : new RectF(imageRect);

        orgImageBitmap = other.orgImageBitmap;
        imageBitmap = other.imageBitmap;
        effectBitmap = other.effectBitmap;
        imageWebUrl = other.imageWebUrl;
        imageLocalUrl = other.imageLocalUrl;
        isFlipHorizontal = other.isFlipHorizontal;
        isFlipVertical = other.isFlipVertical;
        rotateAngle = other.rotateAngle;
        opacity = other.opacity;
        imageRect = other.imageRect == null ? null : new RectF(other.imageRect);

        other.orgImageBitmap = originalA;
        other.imageBitmap = displayA;
        other.effectBitmap = effectA;
        other.imageWebUrl = webUrlA;
        other.imageLocalUrl = localUrlA;
        other.isFlipHorizontal = flipHorizontalA;
        other.isFlipVertical = flipVerticalA;
        other.rotateAngle = rotateAngleA;
        other.opacity = opacityA;
        other.imageRect = imageRectA;

        refreshRender();
        other.refreshRender();
    }

    @Override
    public void replaceImage() {
        super.replaceImage();
        if (editor != null) {
            // Asks the editor's picker for one image, tagged with this element's ID so the result
            // can be routed back to this slot.
            editor.showImagePickerForCollage(1, getElementId());
        }
    }
    public void scaleImageRect(float scale) {
        if (imageRect == null) return;
        this.imageRect = scaleRect(imageRect, scale);
        refreshRender();
        notifyEdit();
    }

    float getImageRotationDegrees() {
        return rotateAngle;
    }

    /**
     * Wraps the angle into -180 to 180: 190 becomes -170, 540 becomes 180, and -540 stays at -180.
     * Non-finite input, or a change under 0.0001 degrees, returns without a re-render or edit
     * notification.
     */
    void setImageRotationDegrees(float degrees) {
        if (Float.isNaN(degrees) || Float.isInfinite(degrees)) {
            return;
        }
        float normalized = degrees % 360f;
        if (normalized > 180f) {
            normalized -= 360f;
        }
        if (normalized < -180f) {
            normalized += 360f;
        }
        if (Math.abs(rotateAngle - normalized) < 0.0001f) {
            return;
        }
        rotateAngle = normalized;
        refreshRender();
        notifyEdit();
    }

    /**
     * Tests the move on a rotated copy of the rect, and cancels each axis separately if the
     * rotated image would stop covering the frame on that axis. With a 200-wide frame and a rect
     * spanning 0 to 200, dx = 10 gives left = 10 > 0, so dx is dropped.
     */
    public void moveImageRect(float dx, float dy) {
        if (imageRect == null) return;
        RectF r = new RectF(imageRect);
        r.offset(dx, dy);
        Matrix m = new Matrix();
        m.postRotate(rotateAngle, r.centerX(), r.centerY());
        m.mapRect(r);
        RectF frame = this.getFrame();
        if (r.left > 0 || r.right < frame.width())
            dx = 0;
        if (r.top > 0 || r.bottom < frame.height())
            dy = 0;
        imageRect.offset(dx, dy);
        refreshRender();
        notifyEdit();
    }

    public float getSpacing() {
        return spacing;
    }

    /**
     * Only flags a refresh; the path shrink itself is recomputed by updateDrawingPath at the next
     * render.
     */
    public void setSpacing(float spacing, boolean needsRender) {
        this.spacing = spacing;
        this.isRefreshRender = true;
        if (needsRender) {
            needsRender();
        }
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius, boolean needsRender) {
        this.cornerRadius = cornerRadius;
        this.cornerPathEffect = new CornerPathEffect(cornerRadius);
        this.isRefreshRender = true;
        if (needsRender) {
            needsRender();
        }
    }

    /**
     * Bounds after the grid mapping but before the spacing shrink. The path is copied only when it
     * must be transformed, so basePath itself is never mutated.
     */
    public RectF getBaseRect() {
        if (basePath != null) {
            Path path = gridMatrix == null ? basePath : new Path(basePath);
            if (gridMatrix != null) {
                path.transform(gridMatrix);
            }
            RectF rect = new RectF();
            path.computeBounds(rect, false);
            return rect;
        } else {
            return null;
        }
    }

    /**
     * Wraps the hint to the path bounds minus 10 px on each side and centres the block; the
     * translate is reversed afterwards so later drawing on the canvas is not shifted.
     */
    private void drawAddText(Canvas canvas, Path path) {
        if (path == null) {
            return;
        }
        String text = "Tap to add photo";

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(14 * density);
        textPaint.setAntiAlias(true);

        RectF rect = new RectF();
        path.computeBounds(rect, false);
        rect.inset(10, 10); // Add some padding

        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) rect.width(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        float x = rect.left + (rect.width() - staticLayout.getWidth()) / 2;
        float y = rect.top + (rect.height() - staticLayout.getHeight()) / 2;

        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * The constructor calls this, so hotSpotPaint exists before any render. Fitting the image here
     * leaves imageRect null while there is no drawing path yet.
     */
    @Override
    public void initialize(EditorView editor) {
        Log.d("CollageHotspot", "Initialize called");
        super.initialize(editor);
        initImageScale();
        hotSpotPaint = new Paint();
        hotSpotPaint.setStyle(Paint.Style.FILL);
        hotSpotPaint.setColor(defaultBackgroundColor);
        hotSpotPaint.setAntiAlias(true);
        hotSpotPaint.setDither(true);
        hotSpotPaint.setFilterBitmap(true);
        hotSpotPaint.setPathEffect(cornerPathEffect);
    }

    @Override
    public void render(final Canvas canvas, boolean isFinalRender) {
        // Recomputed on every frame so that changes to spacing made through setSpacing become
        // visible.
        updateDrawingPath();
        if (drawingPath == null) {
            return;
        }
        hotSpotPaint.setPathEffect(cornerPathEffect);

        if (imageBitmap == null) {
            canvas.drawPath(drawingPath, hotSpotPaint);
            if (!isFinalRender)
                drawAddText(canvas, drawingPath);
        } else {
            RectF bounds = new RectF();
            drawingPath.computeBounds(bounds, false);

            synchronized (renderBitmapLock) {
                // The offscreen image is rebuilt only when flagged and when a placement exists;
                // otherwise the cached bitmap is drawn as it is.
                if (isRefreshRender && imageRect != null) {
                    isRefreshRender = false;

                    float renderScale = exportRenderPassScale;
                    // Bounds times the render scale, rounded up, with a minimum of 1 px: bounds of
                    // 150.2x80 at scale 2 give 301x160.
                    int width = Math.max(1, (int) Math.ceil(bounds.width() * renderScale));
                    int height = Math.max(1, (int) Math.ceil(bounds.height() * renderScale));

                    // The existing bitmap is reused only when its size matches; otherwise it is
                    // recycled and a new one is allocated.
                    if (renderBitmap == null
                            || renderBitmap.isRecycled()
                            || renderBitmap.getWidth() != width
                            || renderBitmap.getHeight() != height) {
                        if (renderBitmap != null && !renderBitmap.isRecycled()) {
                            renderBitmap.recycle();
                        }
                        renderBitmap = android.graphics.Bitmap.createBitmap(
                                width, height, android.graphics.Bitmap.Config.ARGB_8888);
                        renderBitmap.setHasAlpha(true);
                    }

                    Canvas offscreenCanvas = new Canvas(renderBitmap);
                    // A reused bitmap still holds the previous content, so it is cleared to
                    // transparent first.
                    offscreenCanvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);

                    int saveCount = offscreenCanvas.save();
                    if (renderScale != 1.0f) {
                        offscreenCanvas.scale(renderScale, renderScale);
                    }

                    // The rotation is applied after the scale, around the image centre in
                    // frame-local units, so it matches the rotation used by moveImageRect.
                    offscreenCanvas.rotate(rotateAngle, imageRect.centerX(), imageRect.centerY());
                    Rect src = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                    if (effectBitmap != null) {
                        offscreenCanvas.drawBitmap(effectBitmap, src, imageRect, null);
                    } else {
                        offscreenCanvas.drawBitmap(imageBitmap, src, imageRect, null);
                    }
                    offscreenCanvas.restoreToCount(saveCount);

                    // The mask is drawn in the same scaled space. The path is shifted so its
                    // bounds start at the origin, matching the offscreen bitmap whose origin is
                    // the bounds' top-left.
                    android.graphics.Bitmap maskBitmap = android.graphics.Bitmap.createBitmap(
                            width, height, android.graphics.Bitmap.Config.ARGB_8888);
                    Canvas maskCanvas = new Canvas(maskBitmap);
                    maskCanvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
                    if (renderScale != 1.0f) {
                        maskCanvas.scale(renderScale, renderScale);
                    }

                    Path localPath = new Path(drawingPath);
                    localPath.offset(bounds.left * -1, bounds.top * -1);
                    maskCanvas.drawPath(localPath, hotSpotPaint);

                    Paint maskPaint = new Paint();
                    maskPaint.setAntiAlias(true);
                    maskPaint.setDither(true);
                    maskPaint.setFilterBitmap(true);
                    // DST_IN keeps the image only where the mask has alpha, cutting it to the
                    // rounded slot shape.
                    maskPaint.setXfermode(new android.graphics.PorterDuffXfermode(
                            android.graphics.PorterDuff.Mode.DST_IN));
                    offscreenCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
                    maskBitmap.recycle();
                }

                if (renderBitmap != null && !renderBitmap.isRecycled()) {
                    int opacityValue = convertOpacityToAlpha(opacity);
                    Paint paint = new Paint();
                    paint.setAlpha(opacityValue);

                    Rect src = new Rect(0, 0, renderBitmap.getWidth(),
                            renderBitmap.getHeight());
                    // Stretches the bitmap, whatever its render scale, back into the path bounds
                    // on the target canvas.
                    canvas.drawBitmap(renderBitmap, src, bounds, paint);
                }
            }
        }

        // The selection border is drawn on top of the content and only outside final renders.
        if (isSelected && !isFinalRender) {
            Paint borderPaint = getSelectionBorderPaint();
            canvas.drawPath(drawingPath, borderPaint);
        }
    }

    /**
     * Clamped to at least 1 and marked for a rebuild, so the next render redraws the clip at
     * higher resolution. It is meant to be followed by renders and then finishExportRender.
     */
    @Override
    public void prepareExportRender(float scale) {
        synchronized (renderBitmapLock) {
            exportRenderPassScale = Math.max(1f, scale);
            isRefreshRender = true;
        }
    }

    /**
     * Frees the large export bitmap and forces a rebuild, so the next screen render allocates one
     * at scale 1 again.
     */
    @Override
    public void finishExportRender() {
        synchronized (renderBitmapLock) {
            exportRenderPassScale = 1f;
            if (renderBitmap != null && !renderBitmap.isRecycled()) {
                renderBitmap.recycle();
            }
            renderBitmap = null;
            isRefreshRender = true;
        }
    }

    /**
     * Exact bounds of the drawing path, so the spacing shrink is included; null until the geometry
     * exists.
     */
    @Override
    public RectF getFrame() {
        if (drawingPath != null) {
            RectF rect = new RectF();
            drawingPath.computeBounds(rect, true);
            return rect;
        } else {
            return null;
        }
    }

    @Override
    public boolean isSelectable() { return true; }

    @Override
    public JSONObject exportElementToProject(String projectID, Boolean isLocal) {
        return exportElementToProject(
                com.vellefen.shared.editor.EditorProjectExportContext.forProject(
                        projectID, isLocal));
    }

    /**
     * Writes the photo as a Sprite. x and y are the centre of imageRect in frame-local units, the
     * size is that of imageRect (zero without one), and textureFrame is the original bitmap's full
     * size (zero without a bitmap). Any exception marks the context as failed and returns null.
     */
    @Override
    public JSONObject exportElementToProject(
            com.vellefen.shared.editor.EditorProjectExportContext context) {
        if (context == null) {
            return null;
        }
        boolean isLocal = context.isLocal();

        JSONObject data = new JSONObject();
        try {
            RectF rect = new RectF(0, 0, 0, 0);
            if (this.imageRect != null) {
                rect = new RectF(this.imageRect);
            }

            int imageWidth = 0, imageHeight = 0;
            if (this.orgImageBitmap != null) {
                imageWidth = this.orgImageBitmap.getWidth();
                imageHeight = this.orgImageBitmap.getHeight();
            }

            JSONObject textureFrame = new JSONObject();
            textureFrame.put("x", 0);
            textureFrame.put("y", 0);
            textureFrame.put("width", imageWidth);
            textureFrame.put("height", imageHeight);
            textureFrame.put("type", 1);

            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.5);
            anchor.put("y", 0.5);

            writeElementId(data);
            data.put("type", "Sprite");
            data.put("width", rect.width());
            data.put("height", rect.height());
            data.put("x", rect.centerX());
            data.put("y", rect.centerY());
            data.put("anchor", anchor);
            data.put("rotation", getRotateAngleInRadian());
            data.put("alpha", this.opacity);
            data.put("blendMode", 0);
            data.put("flipHorizontal", this.isFlipHorizontal);
            data.put("flipVertical", this.isFlipVertical);
            data.put("textureFrame", textureFrame);

            String webUrl = "";
            // For local saves, failure is flagged when a web URL exists but there is no bitmap to
            // store. dataUrl then receives the saved image reference and webUrl the remote
            // address; remote saves put the web URL into dataUrl.
            if (isLocal) {
                if (this.orgImageBitmap == null && this.imageWebUrl != null && !this.imageWebUrl.isEmpty()) {
                    context.markFailure();
                }
                webUrl = context.saveOptionalImage(this.orgImageBitmap);
                data.put("dataUrl", webUrl);
                webUrl = this.imageWebUrl;
                data.put("webUrl", webUrl);
            } else {
                webUrl = this.imageWebUrl;
                data.put("dataUrl", webUrl);
            }
            exportEffectAndAdjust(data);
            return data;
        } catch (Exception e) {
            context.markFailure();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Restores the ID first, then dispatches on the dataUrl type. A local image loads
     * synchronously, a remote one is downloaded and applied in the callback with progress shown,
     * and any other type still restores the placement, with no bitmap.
     */
    @Override
    public void importElementFromProject(String prjectID, JSONObject data, float scale, Boolean isLocal) {
        if (data == null || data.length() == 0) {
            return;
        }
        restoreElementId(data);
        try {
            String path = data.optString("dataUrl");

            PZUrlType type = PZUrlType.dataUrlType(path);
            if (type == PZUrlType.LOCAL) {
                android.graphics.Bitmap bitmap = this.editor.loadLocalProjectImage(prjectID, path);
                setImageFromProject(bitmap, data, scale);
            } else if (type == PZUrlType.REMOTE) {
                this.showProgressForDownloading();
                AppUtils.downloadImage(path, this.context, new DownloadImageCallBack() {
                    @Override
                    public void didDownloadImage(String url, android.graphics.Bitmap bitmap) {
                        setImageFromProject(bitmap, data, scale);
                        hideProgressForDownloading();
                    }
                });
            } else {
                setImageFromProject(null, data, scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * imageWebUrl is taken from dataUrl, with blank becoming null, and is then overridden by a
     * non-blank webUrl. Position and size are multiplied by the import scale.
     */
    private void setImageFromProject(android.graphics.Bitmap bitmap, JSONObject data, float scale) {
        this.orgImageBitmap = bitmap;
        imageWebUrl = data.optString("dataUrl", null);
        if (imageWebUrl != null && imageWebUrl.trim().isEmpty()) {
            imageWebUrl = null;
        }
        if (data.has("webUrl")) {
            String webUrl = data.optString("webUrl", null);
            if (webUrl != null && !webUrl.trim().isEmpty()) {
                imageWebUrl = webUrl;
            }
        }
        updateImage(this.orgImageBitmap, false);

        float x = (float) data.optDouble("x", 0) * scale;
        float y = (float) data.optDouble("y", 0) * scale;
        float w = (float) data.optDouble("width", 0) * scale;
        float h = (float) data.optDouble("height", 0) * scale;
        imageRect = createRectWthCenter(x, y, w, h);


        // Stored in radians; π/2 becomes 90 degrees, non-finite values become 0, and the result is
        // not wrapped into ±180 here.
        double rotationRadian = data.optDouble("rotation", 0);
        if (Double.isNaN(rotationRadian) || Double.isInfinite(rotationRadian)) {
            rotateAngle = 0f;
        } else {
            rotateAngle = (float) Math.toDegrees(rotationRadian);
        }
        opacity = (float) data.optDouble("alpha", 1);

        // Flips are applied by calling the flip methods rather than assigning the flags.
        if (data.optBoolean("flipHorizontal"))
            flipHorizontal();

        if (data.optBoolean("flipVertical"))
            flipVertical();

        refreshRender();
    }
}
