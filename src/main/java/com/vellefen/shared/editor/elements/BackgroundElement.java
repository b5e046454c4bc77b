/*
 * Draws and edits the editor's canvas background: a colour or transparent fill over the canvas
 * rect, then a still photo or the current animated GIF frame positioned by backgroundRect, rotated
 * and faded with opacity. The canvas size comes from design info, from a loaded project or from
 * the image itself, and it is fitted into the editor's maximum area minus the padding insets. The
 * rotated image is drawn once into an offscreen bitmap, guarded by renderBitmapLock and rebuilt
 * only when isRefreshRender is set. Touch gestures pan, zoom and rotate the image while it is
 * selected in design mode. The element also writes and reads project JSON, with an animated
 * background exported as a separate locked GIF companion object next to a placeholder sprite, and
 * prepareExportRender/finishExportRender must wrap an export render pass.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vellefen.shared.design.editor.AnimatedFrameTimeline;
import com.vellefen.shared.design.editor.AnimatedProjectCodec;
import com.vellefen.shared.design.models.ModelDesignInfo;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.editor.ScalingUtilities;
import com.vellefen.shared.editor.geometry.CanvasQuarterTurnTransform;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadImageCallBack;
import com.vellefen.shared.helpers.PZColorUtils;
import com.vellefen.shared.model.EditMode;
import com.vellefen.shared.model.PZUrlType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class BackgroundElement extends EffectElement implements iAnimatedGifElement {
    /**
     * Keys written by exportAnimatedBackgroundCompanion and read back by
     * animatedBackgroundProjectState, so both sides must keep the same strings.
     */
    static final String PROJECT_ANIMATED_BACKGROUND_ROLE = "androidBackgroundRole";
    static final String PROJECT_ANIMATED_CANVAS_COLOR = "androidCanvasBackgroundColor";
    static final String PROJECT_ANIMATED_CANVAS_TRANSPARENT = "androidCanvasTransparent";

    private static final String PROJECT_CANVAS_WIDTH = "canvasWidth";
    private static final String PROJECT_CANVAS_HEIGHT = "canvasHeight";
    /**
     * A 64 MiB cap on GIF sources read from disk; readFileBytes refuses larger files, which also
     * keeps the later cast of the file length to int in range.
     */
    private static final long MAX_ANIMATED_SOURCE_BYTES = 64L * 1024L * 1024L;

    /**
     * When true the canvas size comes from designInfo and pan, zoom and rotate gestures are
     * active; when false the canvas follows the loaded image or project sprite.
     */
    private boolean isDesignMode = false;
    private ModelDesignInfo designInfo = null;
    /**
     * Set once a canvas frame has been computed; didSetImage checks it so a new image in design
     * mode only refits the image and leaves the canvas size alone.
     */
    private boolean initializedFrame = false;
    /**
     * Space kept free around the canvas inside the editor; the insets are subtracted from the
     * editor's maximum size and added back when rect is built.
     */
    private Rect paddingInsets = new Rect(0, 0, 0, 0);

    /**
     * Image placement in coordinates relative to the top-left of rect, because render draws it
     * into a bitmap whose origin is rect's corner; rotation is in degrees about this rect's
     * centre.
     */
    public RectF backgroundRect = null;
    public float backgroundRotateAngle = 0f;

    /**
     * Logical canvas size in pixels; -1 means not yet known, and outside design mode updateFrame
     * then falls back to the image size.
     */
    private int canvasWidth = -1;
    private int canvasHeight = -1;
    /**
     * Cached rotated image, sized to rect times exportRenderPassScale; every read and write of it
     * in this class happens while holding renderBitmapLock.
     */
    private Bitmap renderBitmap = null;
    private final Object renderBitmapLock = new Object();
    private final Paint renderAlphaPaint = new Paint();
    /**
     * 1 for preview rendering; set by prepareExportRender to the export scale so the cache is
     * rebuilt at export resolution.
     */
    private float exportRenderPassScale = 1f;
    private float opacity = 1f;

    private boolean enableTransparentBackground = false;
    private Paint backgroundPaint = null;
    private int backgroundColor = Color.WHITE;

    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleGesture = null;
    private RotationGestureDetector mRotationGesture = null;
    private float rotateAngleTemp = 0f;
    /**
     * Decoder that supplies frames for seekTo; it is null whenever no GIF is installed.
     */
    private GifDrawable gifDrawable = null;
    /**
     * Maps a playhead time to a frame index, built from the per-frame durations read when the GIF
     * is installed.
     */
    private AnimatedFrameTimeline animatedTimeline = null;
    /**
     * Raw GIF bytes, kept for backup and project export; a non-null value is also how the export
     * code tells an animated background from a still one.
     */
    private byte[] animatedSourceBytes = null;
    /**
     * Path the GIF came from, only set after a successful setGifWithLocalPath and cleared whenever
     * animated media is released.
     */
    private String animatedSourcePath = null;
    /**
     * Frame currently shown; -1 means none, so the next seekTo always decodes a frame.
     */
    private int currentAnimatedFrameIndex = -1;
    /**
     * Raised only while setGifWithData calls setImage, so the setImage override does not release
     * the GIF that is being installed.
     */
    private boolean installingAnimatedImage = false;

    /**
     * Immutable copy of the canvas geometry; rects and design info are copied on capture and again
     * by the getters and by restoreCanvasGeometry, so neither side can change the other's state
     * afterwards.
     */
    public static final class CanvasGeometrySnapshot {
        private final boolean designMode;
        private final ModelDesignInfo designInfo;
        private final boolean initializedFrame;
        private final int canvasWidth;
        private final int canvasHeight;
        private final RectF canvasFrame;
        private final RectF imageFrame;
        private final float imageRotation;

        private CanvasGeometrySnapshot(BackgroundElement element) {
            this.designMode = element.isDesignMode;
            this.designInfo = copyDesignInfo(element.designInfo);
            this.initializedFrame = element.initializedFrame;
            this.canvasWidth = element.canvasWidth;
            this.canvasHeight = element.canvasHeight;
            this.canvasFrame = new RectF(element.rect);
            this.imageFrame = element.backgroundRect == null ? null : new RectF(element.backgroundRect);
            this.imageRotation = element.backgroundRotateAngle;
        }

        public RectF getCanvasFrame() {
            return new RectF(canvasFrame);
        }

        public RectF getImageFrame() {
            return imageFrame == null ? null : new RectF(imageFrame);
        }

        public float getImageRotation() {
            return imageRotation;
        }
    }

    /**
     * Geometry and appearance read from an animated companion object before the GIF is decoded and
     * applied only after installation succeeds; a null imageRect means the rect set during
     * installation is kept.
     */
    private static final class AnimatedBackgroundProjectState {
        final RectF imageRect;
        final float rotationDegrees;
        final float opacity;
        final boolean flipHorizontal;
        final boolean flipVertical;
        final int canvasBackgroundColor;
        final boolean transparentCanvas;

        AnimatedBackgroundProjectState(RectF imageRect, float rotationDegrees, float opacity,
                                       boolean flipHorizontal, boolean flipVertical,
                                       int canvasBackgroundColor, boolean transparentCanvas) {
            this.imageRect = imageRect;
            this.rotationDegrees = rotationDegrees;
            this.opacity = opacity;
            this.flipHorizontal = flipHorizontal;
            this.flipVertical = flipVertical;
            this.canvasBackgroundColor = canvasBackgroundColor;
            this.transparentCanvas = transparentCanvas;
        }
    }

    /**
     * The padding Rect is stored as given, not copied, and getPaddingInsets returns that same
     * object; a null padding keeps zero insets. Fields are set before initialize so the gesture
     * setup sees the final mode.
     */
    public BackgroundElement(EditorView editor, boolean withDesign, Rect padding) {
        super();
        this.isDesignMode = withDesign;
        if (padding != null) this.paddingInsets = padding;
        this.initialize(editor);
    }

    /**
     * Shorthand for a design-mode background with no padding.
     */
    public BackgroundElement(EditorView editor) {
        this(editor, true, new Rect());
    }

    /**
     * Recomputes rect from the canvas or image size fitted into the editor area. For example, if
     * calculateDstRect returns 800x400 and every inset is 10, rect becomes (10,10)-(820,420), with
     * the right and bottom insets added after the fitted size.
     */
    protected void updateFrame() {
        if (editor == null) {
            return;
        }
        int maxWidth = editor.getMaxWidth() - paddingInsets.left - paddingInsets.right;
        int maxHeight = editor.getMaxHeight() - paddingInsets.top - paddingInsets.bottom;

        Rect dstRect = null;

        // In design mode any nonzero canvas size is fitted; there is no fallback to the image size
        // here.
        if (isDesignMode) {
            if (canvasWidth != 0 && canvasHeight != 0) {
                dstRect = ScalingUtilities.calculateDstRect(
                        canvasWidth, canvasHeight, maxWidth, maxHeight, ScalingUtilities.ScalingLogic.FIT);
            }
        } else if (canvasWidth > 0 && canvasHeight > 0) {
            dstRect = ScalingUtilities.calculateDstRect(
                    canvasWidth, canvasHeight, maxWidth, maxHeight, ScalingUtilities.ScalingLogic.FIT);
        } else {
            // Without a known canvas size outside design mode, the image's own pixel size decides
            // the canvas shape.
            if (imageBitmap != null) {
                dstRect = ScalingUtilities.calculateDstRect(
                        imageBitmap.getWidth(), imageBitmap.getHeight(), maxWidth, maxHeight, ScalingUtilities.ScalingLogic.FIT);
            }
        }

        // If no size is available, rect keeps its previous value, but the image is still refitted
        // and the editor relaid out.
        if (dstRect != null) {
            initializedFrame = true;
            rect = new RectF(
                    paddingInsets.left,
                    paddingInsets.top,
                    paddingInsets.left + dstRect.width() + paddingInsets.right,
                    paddingInsets.top + dstRect.height() + paddingInsets.bottom
            );
        }

        // Refitting resets any pan or zoom, because initImageScale rebuilds backgroundRect from
        // scratch.
        initImageScale();
        editor.relayoutView();
    }

    @Override
    public void setImage(Bitmap image, String url, boolean updateFrame) {
        // A still image replacing a GIF drops the animated state and tells the editor its animated
        // content changed; during GIF installation the flag skips this so the new GIF survives.
        if (!installingAnimatedImage && clearAnimatedMedia()) {
            notifyAnimatedContentChanged();
        }
        super.setImage(image, url, updateFrame);
    }

    @Override
    public void deleteImage() {
        // Records whether a GIF was present before deleting, so the editor is notified only after
        // the base class has removed the image.
        boolean wasAnimated = clearAnimatedMedia();
        super.deleteImage();
        if (wasAnimated) {
            notifyAnimatedContentChanged();
        }
    }

    /**
     * The path is stored after setGifWithData returns because that call releases the old media,
     * which clears animatedSourcePath; storing it earlier would erase it.
     */
    public boolean setGifWithLocalPath(String path, String url, boolean updateFrame) {
        byte[] bytes = readFileBytes(path);
        boolean installed = bytes != null && setGifWithData(bytes, url, updateFrame);
        if (installed) {
            animatedSourcePath = path;
        }
        return installed;
    }

    /**
     * Decodes a GIF and installs its first frame as the element image. The data is checked and
     * decoded before the current media is released, so a file that fails to decode leaves the
     * existing background unchanged; the new drawable is recycled on each failure path.
     */
    private boolean setGifWithData(byte[] data, String url, boolean updateFrame) {
        if (data == null || data.length == 0) {
            return false;
        }
        GifDrawable drawable;
        try {
            drawable = new GifDrawable(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Bitmap firstFrame;
        try {
            firstFrame = drawable.seekToFrameAndGet(0);
        } catch (Exception e) {
            e.printStackTrace();
            drawable.recycle();
            return false;
        }
        // A missing or zero-sized first frame is treated as an invalid GIF.
        if (firstFrame == null || firstFrame.getWidth() <= 0 || firstFrame.getHeight() <= 0) {
            drawable.recycle();
            return false;
        }

        // The previous decoder is recycled only now, once the new one has proved usable.
        releaseAnimatedMedia();
        gifDrawable = drawable;
        animatedTimeline = new AnimatedFrameTimeline(readFrameDurations(drawable));
        animatedSourceBytes = data;
        currentAnimatedFrameIndex = 0;
        // setImage is called under the flag so the override does not clear the GIF just assigned,
        // and the finally block lowers the flag even if setImage throws.
        installingAnimatedImage = true;
        try {
            setImage(firstFrame, url, updateFrame);
        } finally {
            installingAnimatedImage = false;
        }
        // Decoded frames keep the source orientation, so the element's current flip flags are
        // applied to the first frame, as seekTo does for later frames; updateImage runs only when
        // a flipped copy was actually made.
        Bitmap renderedFrame = firstFrame;
        if (isFlipHorizontal) {
            Bitmap flipped = createFlippedBitmap(firstFrame, -1, 1);
            if (flipped != null) {
                renderedFrame = flipped;
            }
        }
        if (isFlipVertical) {
            Bitmap vertical = createFlippedBitmap(renderedFrame, 1, -1);
            if (vertical != null) {
                renderedFrame = vertical;
            }
        }
        if (renderedFrame != firstFrame) {
            updateImage(renderedFrame, false);
        }
        notifyAnimatedContentChanged();
        return true;
    }

    /**
     * Returns the stored array itself, not a copy; null for still backgrounds.
     */
    public byte[] getAnimatedGifDataForBackup() {
        return animatedSourceBytes;
    }

    /**
     * Reports the path only while a GIF is installed.
     */
    public String getAnimatedGifSourcePath() {
        return animatedSourceBytes == null ? null : animatedSourcePath;
    }

    /**
     * Used when restoring from backup; the source path is not set on this route, so
     * getAnimatedGifSourcePath returns null afterwards.
     */
    public boolean restoreGifWithData(byte[] data, String url, boolean updateFrame) {
        return setGifWithData(data, url, updateFrame);
    }

    /**
     * Calls the flip toggles only where the current flag differs from the wanted one, so repeating
     * the call with the same values changes nothing; without an image it does nothing.
     */
    public void restoreImageFlipState(boolean flipHorizontal, boolean flipVertical) {
        if (imageBitmap == null) {
            return;
        }
        if (isFlipHorizontal != flipHorizontal) {
            flipHorizontal();
        }
        if (isFlipVertical != flipVertical) {
            flipVertical();
        }
    }

    /**
     * Returns whether a GIF was present before the release, which callers use to decide whether to
     * notify the editor.
     */
    private boolean clearAnimatedMedia() {
        boolean wasAnimated = gifDrawable != null || animatedSourceBytes != null;
        releaseAnimatedMedia();
        return wasAnimated;
    }

    /**
     * Resets every animated field together so the element never holds a timeline without a
     * decoder; the index goes back to -1 so the next seek decodes.
     */
    private void releaseAnimatedMedia() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
        animatedTimeline = null;
        animatedSourceBytes = null;
        animatedSourcePath = null;
        currentAnimatedFrameIndex = -1;
    }

    private void notifyAnimatedContentChanged() {
        if (editor != null) {
            editor.animatedContentChanged();
        }
    }

    private static int[] readFrameDurations(GifDrawable drawable) {
        // A negative frame count is clamped to zero, giving an empty duration array.
        int count = Math.max(0, drawable.getNumberOfFrames());
        int[] durations = new int[count];
        for (int index = 0; index < count; index++) {
            durations[index] = drawable.getFrameDuration(index);
        }
        return durations;
    }

    /**
     * Returns the whole file or null: a missing file reports length 0 and is rejected, as is
     * anything over the cap, and a stream that ends before the reported length also gives null.
     */
    private static byte[] readFileBytes(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        long length = file.length();
        if (length <= 0L || length > MAX_ANIMATED_SOURCE_BYTES) {
            return null;
        }
        byte[] bytes = new byte[(int) length];
        try (InputStream input = new FileInputStream(file)) {
            int total = 0;
            // A single read may fill only part of the buffer, so reading repeats from the current
            // offset until the array is full.
            while (total < bytes.length) {
                int read = input.read(bytes, total, bytes.length - total);
                if (read < 0) {
                    return null;
                }
                total += read;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getIntrinsicDurationMs() {
        // Still backgrounds report zero duration.
        return animatedTimeline == null ? 0L : animatedTimeline.getTotalDurationMs();
    }

    @Override
    public boolean isFrameSteppable() {
        return gifDrawable != null && animatedTimeline != null;
    }

    @Override
    public void seekTo(long playheadMs) {
        // Shows the frame for a playhead time. If the frame index has not changed, nothing is
        // decoded or flipped; a decode failure or null frame keeps the current image and index, so
        // a later seek to the same time tries again.
        if (gifDrawable == null || animatedTimeline == null) {
            return;
        }
        int index = animatedTimeline.frameIndexAt(playheadMs);
        if (index == currentAnimatedFrameIndex) {
            return;
        }
        Bitmap frame;
        try {
            frame = gifDrawable.seekToFrameAndGet(index);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (frame == null) {
            return;
        }
        // Flips are reapplied on each frame because every decoded frame comes out unflipped.
        if (isFlipHorizontal) {
            Bitmap flipped = createFlippedBitmap(frame, -1, 1);
            if (flipped != null) {
                frame = flipped;
            }
        }
        if (isFlipVertical) {
            Bitmap flipped = createFlippedBitmap(frame, 1, -1);
            if (flipped != null) {
                frame = flipped;
            }
        }
        // The index is recorded only once a frame is in hand, so it always matches what is
        // displayed.
        currentAnimatedFrameIndex = index;
        updateImage(frame, false);
    }

    @Override
    public void didSetImage(boolean updateFrame) {
        // When the frame should update outside design mode, the image's pixel size becomes the
        // canvas size; design mode with an existing frame keeps its canvas and only refits the
        // image, otherwise updateFrame builds the frame and refits through it.
        if (updateFrame) {
            if (!isDesignMode && imageBitmap != null) {
                canvasWidth = imageBitmap.getWidth();
                canvasHeight = imageBitmap.getHeight();
            }
            if (isDesignMode && initializedFrame) {
                initImageScale();
            } else {
                updateFrame();
            }
        } else {
            // Without a frame update the canvas is kept and the image is refitted to cover it.
            initImageScale();
        }

        refreshRender();
    }

    /**
     * Scales the image to cover the frame and centres the overflow. For a 400x300 frame and an
     * 800x400 image, the scales are 0.5 and 0.75, so 0.75 is used: the image becomes 600x300 at x
     * = (400-600)/2 = -100, y = 0.
     */
    private void initImageScale() {
        RectF frame = getFrame();
        if (imageBitmap != null && frame != null) {
            int imageWidth = imageBitmap.getWidth();
            int imageHeight = imageBitmap.getHeight();
            if (imageWidth == 0 || imageHeight == 0) {
                return;
            }
            float scale = Math.max(frame.width() / imageWidth, frame.height() / imageHeight);
            float newBackgroundHeight = imageHeight * scale;
            float newBackgroundWidth = imageWidth * scale;
            float position_x = 0;
            if (newBackgroundWidth > frame.width()) {
                position_x = (frame.width() - newBackgroundWidth) / 2f;
            }
            float position_y = 0;
            if (newBackgroundHeight > frame.height()) {
                position_y = (frame.height() - newBackgroundHeight) / 2f;
            }
            backgroundRect = new RectF(position_x, position_y, position_x + newBackgroundWidth, position_y + newBackgroundHeight);
        } else {
            backgroundRect = null;
        }

        // The cache is marked stale even when backgroundRect is cleared, so render never shows an
        // old image.
        isRefreshRender = true;
    }

    public boolean isDesignMode() {
        return isDesignMode;
    }

    /**
     * Returns a copy so callers cannot change this element's design info.
     */
    public ModelDesignInfo copyDesignInfo() {
        return copyDesignInfo(designInfo);
    }

    private static ModelDesignInfo copyDesignInfo(ModelDesignInfo source) {
        if (source == null) {
            return null;
        }
        return new ModelDesignInfo(
                source.getAllowCustom(),
                source.getName(),
                source.getThumb(),
                source.getWidth(),
                source.getHeight(),
                source.getBasePath()
        );
    }

    public CanvasGeometrySnapshot captureCanvasGeometry() {
        return new CanvasGeometrySnapshot(this);
    }

    /**
     * Restores fields directly without updateFrame or a relayout, then drops the render cache so
     * the next render redraws at the restored size.
     */
    public void restoreCanvasGeometry(CanvasGeometrySnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        this.isDesignMode = snapshot.designMode;
        this.designInfo = copyDesignInfo(snapshot.designInfo);
        this.initializedFrame = snapshot.initializedFrame;
        this.canvasWidth = snapshot.canvasWidth;
        this.canvasHeight = snapshot.canvasHeight;
        this.rect = new RectF(snapshot.canvasFrame);
        this.backgroundRect = snapshot.imageFrame == null ? null : new RectF(snapshot.imageFrame);
        this.backgroundRotateAngle = snapshot.imageRotation;
        releaseRenderCache();
    }

    /**
     * Swaps the logical canvas dimensions without moving or resizing the user's
     * photo-position frame.
     */
    public boolean swapCanvasDimensionsForQuarterTurn() {
        // Turns the canvas a quarter and refits rect. An unknown canvas size falls back to the
        // current rect size, rounded and at least 1; for example a 1200x800 canvas becomes
        // 800x1200.
        if (editor == null || rect == null || rect.isEmpty()) {
            return false;
        }
        int currentWidth = canvasWidth;
        int currentHeight = canvasHeight;
        if (currentWidth <= 0 || currentHeight <= 0) {
            currentWidth = Math.max(1, Math.round(rect.width()));
            currentHeight = Math.max(1, Math.round(rect.height()));
        }
        int newWidth = currentHeight;
        int newHeight = currentWidth;

        // The canvas size and design info are swapped before the editor-size checks, so they stay
        // swapped even when the method returns false below.
        canvasWidth = newWidth;
        canvasHeight = newHeight;
        // The design info's width and height are swapped too, so that a later setDesignInfo or
        // export matches the turned canvas.
        if (isDesignMode && designInfo != null) {
            designInfo = new ModelDesignInfo(
                    designInfo.getAllowCustom(),
                    designInfo.getName(),
                    designInfo.getThumb(),
                    designInfo.getHeight(),
                    designInfo.getWidth(),
                    designInfo.getBasePath());
        }

        int maxWidth = editor.getMaxWidth() - paddingInsets.left - paddingInsets.right;
        int maxHeight = editor.getMaxHeight() - paddingInsets.top - paddingInsets.bottom;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return false;
        }
        Rect dstRect = ScalingUtilities.calculateDstRect(
                canvasWidth,
                canvasHeight,
                maxWidth,
                maxHeight,
                ScalingUtilities.ScalingLogic.FIT);
        if (dstRect == null || dstRect.width() <= 0 || dstRect.height() <= 0) {
            return false;
        }

        // backgroundRect is left as it is here; moving the photo with the turn is done separately
        // by applyBackgroundCanvasQuarterTurn.
        initializedFrame = true;
        rect = new RectF(
                paddingInsets.left,
                paddingInsets.top,
                paddingInsets.left + dstRect.width() + paddingInsets.right,
                paddingInsets.top + dstRect.height() + paddingInsets.bottom);
        releaseRenderCache();
        return true;
    }

    /**
     * Carries the displayed background photo through a quarter-turn of the canvas.
     */
    public void applyBackgroundCanvasQuarterTurn(CanvasQuarterTurnTransform transform) {
        // Maps the image centre through the transform and scales its size; width and height are
        // not swapped, because the quarter turn goes into backgroundRotateAngle instead. For
        // example, a 300x200 rect with scale 1.5 becomes 450x300 around the mapped centre.
        if (transform == null || backgroundRect == null) {
            return;
        }
        CanvasQuarterTurnTransform.Point center = transform.mapRectCenter(
                backgroundRect.left, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
        float width = backgroundRect.width() * transform.getScale();
        float height = backgroundRect.height() * transform.getScale();
        backgroundRect = createRectWthCenter(center.getX(), center.getY(), width, height);
        backgroundRotateAngle = normalizeQuarterTurnAngle(
                backgroundRotateAngle + transform.getRotationDeltaDegrees());
        refreshRender();
    }

    /**
     * Sizes of zero or less are ignored; a valid design switches to design mode and refits the
     * canvas to the design's size.
     */
    public void setDesignInfo(ModelDesignInfo designInfo) {
        if (designInfo == null || designInfo.getWidth() <= 0 || designInfo.getHeight() <= 0) {
            return;
        }

        this.isDesignMode = true;
        this.designInfo = designInfo;
        this.canvasWidth = designInfo.getWidth();
        this.canvasHeight = designInfo.getHeight();

        updateFrame();
    }

    /**
     * Fill changes only mark the element for redraw; the cached image bitmap is not rebuilt, since
     * the fill is drawn outside it.
     */
    public void setEnableTransparentBackground(boolean transp) {
        this.enableTransparentBackground = transp;
        needsRender();
    }

    public boolean isEnableTransparentBackground() {
        return enableTransparentBackground;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        needsRender();
    }

    /**
     * Returns the live Rect, not a copy.
     */
    public Rect getPaddingInsets() {
        return paddingInsets;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * Opacity is applied when the cached bitmap is drawn, not when the cache is built, so this
     * setter needs no cache rebuild.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        needsRender();
    }

    /**
     * Recycles the cache unless it is already recycled and marks it stale; done under the lock so
     * render never draws from a bitmap being recycled here.
     */
    public void releaseRenderCache() {
        synchronized (renderBitmapLock) {
            if (renderBitmap != null) {
                if (!renderBitmap.isRecycled()) {
                    renderBitmap.recycle();
                }
                renderBitmap = null;
            }
            isRefreshRender = true;
        }
    }

    @Override
    public void clearElement() {
        // The cache is freed before the base class clears the element's images.
        releaseRenderCache();
        super.clearElement();
    }

    @Override
    public void replaceImage() {
        // After the base class handles the replacement, the editor opens its image picker for this
        // element's id.
        super.replaceImage();
        if (editor != null) {
            editor.showImagePickerForBackground(getElementId());
        }
    }

    @Override
    public void rotateRight() {
        // Quarter turns are normalised, then redrawn and recorded as an edit.
        backgroundRotateAngle = normalizeQuarterTurnAngle(backgroundRotateAngle + 90f);
        refreshRender();
        notifyEdit();
    }

    @Override
    public void rotateLeft() {
        backgroundRotateAngle = normalizeQuarterTurnAngle(backgroundRotateAngle - 90f);
        refreshRender();
        notifyEdit();
    }

    @Override
    public void initialize(EditorView editor) {
        super.initialize(editor);

        // Paint for the canvas fill; render sets its colour or alpha on each call.
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setFilterBitmap(true);

        mGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                int index = motionEvent.getActionIndex();
                float px = motionEvent.getX(index);
                float py = motionEvent.getY(index);

                if (rect.contains(px, py)) {
                    if (!isSelected && editor.getSelectedElement() == null) {
                        setSelected(true);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    setSelected(false);
                    return true;
                }
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
                if (isDesignMode && isSelected && backgroundRect != null) {
                    Matrix orgRotateMatrix = new Matrix();
                    orgRotateMatrix.postRotate(backgroundRotateAngle, backgroundRect.centerX(), backgroundRect.centerY());

                    RectF orgFrame = new RectF(backgroundRect);
                    orgFrame.offset(-distanceX, -distanceY);
                    orgRotateMatrix.mapRect(orgFrame);

                    RectF ownFrame = new RectF(0, 0, getFrame().width(), getFrame().height());
                    float deltaX = orgFrame.width() - ownFrame.width();
                    float deltaY = orgFrame.height() - ownFrame.height();
                    if (deltaX < 0) deltaX = 0;
                    if (deltaY < 0) deltaY = 0;

                    ownFrame.left -= deltaX;
                    ownFrame.top -= deltaY;
                    ownFrame.right += deltaX * 2f;
                    ownFrame.bottom += deltaY * 2f;

                    if (orgFrame.left < ownFrame.left || orgFrame.right > ownFrame.right) {
                        distanceX = 0;
                    }
                    if (orgFrame.top < ownFrame.top || orgFrame.bottom > ownFrame.bottom) {
                        distanceY = 0;
                    }

                    backgroundRect.offset(-distanceX, -distanceY);
                    refreshRender();
                    notifyEdit();
                    return true;
                }
                return false;

            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float vX, float vY) {
                // Flings only log and are not consumed.
                Log.d("CollageHotspot", "Fling");
                return false;
            }
        });

        mScaleGesture = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom applies the detector's incremental factor to backgroundRect; it acts only
                // while selected and with an image rect present.
                if (isSelected && backgroundRect != null) {
                    float scaleFactor = detector.getScaleFactor();
                    backgroundRect = scaleRect(backgroundRect, scaleFactor);
                    refreshRender();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                // Returning true lets the detector go on delivering onScale events.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        // Rotation is measured from the angle saved at gesture start, not added step by step, so
        // snapping each update does not accumulate error.
        mRotationGesture = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnStartRotation(RotationGestureDetector rotationDetector) {
                if (!isSelected) return;
                rotateAngleTemp = backgroundRotateAngle;
            }

            @Override
            public void OnRotation(RotationGestureDetector rotationDetector) {
                if (!isSelected) return;
                float angle = -rotationDetector.getAngle();
                float candidate = rotateAngleTemp + angle;
                backgroundRotateAngle = snapRotationAngle(candidate);
                refreshRender();
            }
        });
    }

    @Override
    public void render(Canvas canvas, boolean exporting) {
        if (enableTransparentBackground) {
            // Alpha 0 hides the fill; in the other branch setColor replaces the paint's whole ARGB
            // value, which brings the alpha back when transparency is turned off.
            backgroundPaint.setAlpha(0);
        } else {
            backgroundPaint.setColor(backgroundColor);
        }
        canvas.drawRect(rect, backgroundPaint);

        if (imageBitmap != null && backgroundRect != null && rect != null) {
            synchronized (renderBitmapLock) {
                if (isRefreshRender) {
                    isRefreshRender = false;
                    float scale = exportRenderPassScale;
                    RectF renderFrame = new RectF(
                            0,
                            0,
                            rect.width() * scale,
                            rect.height() * scale);

                    // The cache is reallocated only when missing, recycled or the wrong size; for
                    // a 400x300 rect at export scale 2.5 it becomes 1000x750.
                    if (renderBitmap == null || renderBitmap.isRecycled() ||
                            renderBitmap.getWidth() != (int) renderFrame.width() ||
                            renderBitmap.getHeight() != (int) renderFrame.height()) {
                        if (renderBitmap != null) renderBitmap.recycle();
                        renderBitmap = Bitmap.createBitmap((int) renderFrame.width(), (int) renderFrame.height(), Bitmap.Config.ARGB_8888);
                        renderBitmap.setHasAlpha(true);
                    }
                    Canvas renderCanvas = new Canvas(renderBitmap);
                    // Clearing removes the previous image so transparent areas of the new one do
                    // not show stale pixels.
                    renderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Scaling before rotating keeps backgroundRect in preview units while the
                    // pixels land at export resolution.
                    if (scale != 1f) {
                        renderCanvas.scale(scale, scale);
                    }
                    renderCanvas.rotate(backgroundRotateAngle, backgroundRect.centerX(), backgroundRect.centerY());
                    Rect src = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                    // The effect bitmap is drawn in place of the photo when present; the source
                    // rect is taken from imageBitmap's size.
                    if (effectBitmap != null) {
                        renderCanvas.drawBitmap(effectBitmap, src, backgroundRect, null);
                    } else {
                        renderCanvas.drawBitmap(imageBitmap, src, backgroundRect, null);
                    }
                }

                // Drawn on every call, so a cache built earlier is reused when nothing changed.
                if (renderBitmap != null) {
                    renderAlphaPaint.setAlpha(convertOpacityToAlpha(opacity));
                    Rect dst = new Rect(0, 0, renderBitmap.getWidth(), renderBitmap.getHeight());
                    canvas.drawBitmap(renderBitmap, dst, rect, renderAlphaPaint);
                }
            }
        }

        // The border is inset by half its stroke so it lies fully inside rect, and it is left out
        // of exports.
        if (isSelected && !exporting) {
            Paint paint = getSelectionBorderPaint();
            RectF rF = new RectF(rect);
            rF.inset(paint.getStrokeWidth() / 2f, paint.getStrokeWidth() / 2f);
            canvas.drawRect(rF, paint);
        }
    }

    /**
     * Swaps in a source bitmap scaled for the export render pass and renders
     * the cache at that scale.
     */
    @Override
    public void prepareExportRender(float targetScale) {
        // The image's on-screen size, or the canvas size when no image rect exists, is passed as
        // the size to prepare the source for; the export scale takes effect only if a source
        // bitmap was swapped in.
        float sourceWidth = backgroundRect == null
                ? (rect == null ? 0f : rect.width())
                : backgroundRect.width();
        float sourceHeight = backgroundRect == null
                ? (rect == null ? 0f : rect.height())
                : backgroundRect.height();
        if (swapInExportSourceBitmap(targetScale, sourceWidth, sourceHeight)) {
            exportRenderPassScale = targetScale;
            isRefreshRender = true;
        }
    }

    /**
     * Restores the preview source bitmap and drops the export-sized render cache.
     */
    @Override
    public void finishExportRender() {
        // The scale is reset and the export-sized cache dropped only when a swap is restored, so
        // the next preview render rebuilds at preview size.
        if (restoreExportSourceBitmap()) {
            exportRenderPassScale = 1f;
            synchronized (renderBitmapLock) {
                if (renderBitmap != null) {
                    renderBitmap.recycle();
                    renderBitmap = null;
                }
                isRefreshRender = true;
            }
        }
    }

    @Override
    public boolean isSelectable() {
        // Any unlocked background can be selected.
        return !isLocked;
    }

    @Override
    public boolean touchEvent(View view, MotionEvent motionEvent) {
        // A locked background ignores touches entirely.
        if (isLocked) {
            return false;
        }

        try {
            // The tap detector always sees events so selection works; zoom and rotation get them
            // only in design mode while selected. Any exception ends handling with false.
            mGestureDetector.onTouchEvent(motionEvent);
            if (isDesignMode && isSelected) {
                mScaleGesture.onTouchEvent(motionEvent);
                mRotationGesture.onTouchEvent(motionEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Returning the selection state makes a selected background consume the touch stream.
        return isSelected;
    }

    //Export To Json
    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {
        // Wraps the id and local flag in an export context and delegates.
        return exportElementToProject(EditorProjectExportContext.forProject(projectId, isLocal));
    }

    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
        if (exportContext == null) {
            return null;
        }

        String projectId = exportContext.getProjectId();
        boolean isLocal = exportContext.isLocal();

        if (projectId == null || projectId.isEmpty()) {
            return null;
        }

        JSONObject result = new JSONObject();
        try {
            writeElementId(result);
            if (isDesignMode) {
                // A design-mode background with an image but no design info is only exportable
                // while the editor is in DESIGN mode; otherwise the export is marked failed.
                if (designInfo == null && orgImageBitmap != null && editor != null) {
                    EditMode editMode = editor.editMode;
                    if (editMode != EditMode.DESIGN) {
                        exportContext.markFailure();
                        return null;
                    }
                }

                result.put("type", "Graphics");
                result.put("width", rect.width());
                result.put("height", rect.height());
                result.put("x", 0);
                result.put("y", 0);
                result.put("lineColor", 0);
                result.put("lineWidth", 0);
                result.put("fillColor", PZColorUtils.hexString(backgroundColor, isLocal));
                result.put("transparent", enableTransparentBackground);

                if (designInfo != null) {
                    result.put("designItem", designInfo.toJSON());
                }
            } else {
                // An animated background is written with neutral values: canvas-sized, no rotation
                // or flips, full alpha and a 1x1 texture; the GIF itself goes into
                // exportAnimatedBackgroundCompanion's object.
                boolean animated = animatedSourceBytes != null;
                RectF iF;
                if (animated) {
                    // Animated backgrounds are written as a canvas-sized placeholder sprite.
                    iF = new RectF(0, 0, rect.width(), rect.height());
                } else if (backgroundRect == null) {
                    iF = new RectF(0, 0, rect.width(), rect.height());
                } else {
                    iF = new RectF(backgroundRect);
                }

                result.put("type", "Sprite");
                result.put("width", iF.width());
                result.put("height", iF.height());
                // Position is the image centre in editor coordinates, matching the 0.5 anchor
                // written below.
                result.put("x", rect.left + iF.centerX());
                result.put("y", rect.top + iF.centerY());
                result.put("rotation", animated ? 0 : Math.toRadians(backgroundRotateAngle));
                // The canvas size is stored separately so importElementFromProject can rebuild the
                // canvas without using the sprite's own size.
                result.put(PROJECT_CANVAS_WIDTH, rect.width());
                result.put(PROJECT_CANVAS_HEIGHT, rect.height());
                result.put("alpha", animated ? 1f : opacity);
                result.put("blendMode", 0);

                JSONObject anchor = new JSONObject();
                anchor.put("x", 0.5f);
                anchor.put("y", 0.5f);
                result.put("anchor", anchor);

                result.put("flipHorizontal", animated ? false : isFlipHorizontal);
                result.put("flipVertical", animated ? false : isFlipVertical);
                result.put("locked", isLocked);
                result.put("permLocked", isPermLocked);
                result.put("mirrored", false);

                // The texture frame is the original bitmap's pixel size, or 0x0 when there is no
                // image.
                int w = 0;
                int h = 0;
                if (animated) {
                    w = 1;
                    h = 1;
                } else if (orgImageBitmap != null) {
                    w = orgImageBitmap.getWidth();
                    h = orgImageBitmap.getHeight();
                }

                JSONObject textureFrame = new JSONObject();
                textureFrame.put("x", 0);
                textureFrame.put("y", 0);
                textureFrame.put("width", w);
                textureFrame.put("height", h);
                textureFrame.put("type", 1);
                result.put("textureFrame", textureFrame);
                // Local projects store a saved file as dataUrl plus the web URL; remote ones store
                // only the web URL, which is empty for animated backgrounds.
                if (isLocal) {
                    result.put("dataUrl", savePhotoProjectRootImage(exportContext, animated));
                    result.put("webUrl", animated ? "" : imageWebUrl);
                } else {
                    result.put("webUrl", animated ? "" : imageWebUrl);
                }
            }

        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Saves the original image for still backgrounds; for animated ones saves a 1x1 pixel of the
     * canvas colour, or transparent, so the placeholder sprite has a texture. The pixel is
     * recycled once saveRequiredImage has returned, and out-of-memory errors mark the export
     * failed.
     */
    private String savePhotoProjectRootImage(EditorProjectExportContext exportContext, boolean animated) {
        if (!animated) {
            return exportContext.saveRequiredImage(orgImageBitmap);
        }

        Bitmap transparent = null;
        try {
            transparent = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            transparent.eraseColor(
                    enableTransparentBackground ? Color.TRANSPARENT : backgroundColor);
            return exportContext.saveRequiredImage(transparent);
        } catch (RuntimeException | OutOfMemoryError error) {
            exportContext.markFailure();
            return null;
        } finally {
            if (transparent != null && !transparent.isRecycled()) {
                transparent.recycle();
            }
        }
    }

    /**
     * Exports the background image as a background Container holding a single Sprite.
     */
    public JSONObject exportCanvasBackgroundImageToProject(String projectId, Boolean isLocal) {
        return exportCanvasBackgroundImageToProject(EditorProjectExportContext.forProject(projectId, isLocal));
    }

    /**
     * Returns null for animated backgrounds, which export through the companion object. Without an
     * original bitmap, a local export with a web URL is marked failed, because that image cannot
     * be saved into the project.
     */
    public JSONObject exportCanvasBackgroundImageToProject(EditorProjectExportContext exportContext) {
        if (exportContext == null) {
            return null;
        }

        String projectId = exportContext.getProjectId();
        boolean isLocal = exportContext.isLocal();

        if (projectId == null || projectId.isEmpty()) {
            return null;
        }

        if (animatedSourceBytes != null) {
            return null;
        }

        if (orgImageBitmap == null) {
            if (isLocal && imageWebUrl != null && !imageWebUrl.isEmpty()) {
                exportContext.markFailure();
            }
            return null;
        }

        JSONObject container = new JSONObject();
        try {
            container.put("type", "Container");
            container.put("knownObject", "BackgroundContainer");
            container.put("width", rect.width());
            container.put("height", rect.height());
            container.put("x", 0);
            container.put("y", 0);

            // Without an image rect the sprite is written with zero size at the canvas corner.
            RectF iF = new RectF(0, 0, 0, 0);
            if (backgroundRect != null) {
                iF = backgroundRect;
            }

            JSONObject sprite = new JSONObject();
            // Each export creates a new id for the nested sprite.
            sprite.put("id", createElementId());
            sprite.put("type", "Sprite");
            sprite.put("width", iF.width());
            sprite.put("height", iF.height());

            // Position is the frame center relative to the canvas, with a top-left anchor.
            sprite.put("x", rect.left + iF.centerX());
            sprite.put("y", rect.top + iF.centerY());

            sprite.put("rotation", Math.toRadians(backgroundRotateAngle));
            sprite.put("alpha", opacity);
            sprite.put("blendMode", 0);
            sprite.put("flipHorizontal", isFlipHorizontal);
            sprite.put("flipVertical", isFlipVertical);
            sprite.put("DesignBackground", true);
            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.0f);
            anchor.put("y", 0.0f);
            sprite.put("anchor", anchor);

            JSONObject textureFrame = new JSONObject();
            textureFrame.put("x", 0);
            textureFrame.put("y", 0);
            textureFrame.put("width", orgImageBitmap.getWidth());
            textureFrame.put("height", orgImageBitmap.getHeight());
            textureFrame.put("type", 1);
            sprite.put("textureFrame", textureFrame);

            // Local projects store the saved file plus the web URL; remote projects use the web
            // URL as dataUrl.
            if (isLocal) {
                sprite.put("dataUrl", exportContext.saveRequiredImage(orgImageBitmap));
                sprite.put("webUrl", imageWebUrl);
            } else {
                sprite.put("dataUrl", imageWebUrl);
            }

            JSONArray nested = new JSONArray();
            nested.put(sprite);
            container.put("children", nested);
        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
            return null;
        }

        return container;
    }

    /** Creates a locked GIF object carrying the animated background and the canvas fill. */
    public JSONObject exportAnimatedBackgroundCompanion(EditorProjectExportContext exportContext) {
        // Returns null unless a GIF is installed. The id is the element id with a fixed suffix,
        // and the canvas colour and transparency ride on the role keys because the GIF object's
        // own background is turned off.
        if (animatedSourceBytes == null || exportContext == null) {
            return null;
        }
        try {
            RectF iF = backgroundRect == null
                    ? new RectF(0, 0, rect.width(), rect.height())
                    : new RectF(backgroundRect);
            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.5f);
            anchor.put("y", 0.5f);

            JSONObject element = new JSONObject();
            element.put("id", getElementId() + "-animated-base");
            element.put("type", "GIF");
            element.put(PROJECT_ANIMATED_BACKGROUND_ROLE, true);
            element.put(PROJECT_ANIMATED_CANVAS_COLOR, PZColorUtils.hexString(backgroundColor, true));
            element.put(PROJECT_ANIMATED_CANVAS_TRANSPARENT, enableTransparentBackground);
            element.put("width", iF.width());
            element.put("height", iF.height());
            element.put("x", rect.left + iF.centerX());
            element.put("y", rect.top + iF.centerY());
            element.put("anchor", anchor);
            element.put("rotation", Math.toRadians(backgroundRotateAngle));
            element.put("alpha", opacity);
            element.put("blendMode", 0);
            element.put("flipHorizontal", isFlipHorizontal);
            element.put("flipVertical", isFlipVertical);
            element.put("locked", true);
            element.put("permLocked", true);
            element.put("backgroundEnabled", false);
            element.put("backgroundColor", PZColorUtils.hexString(Color.TRANSPARENT, true));

            // A local export writes the raw GIF bytes as a gif file; a remote one can only
            // reference the web URL, which may be empty.
            String webUrl = imageWebUrl == null ? "" : imageWebUrl;
            if (exportContext.isLocal()) {
                element.put("dataUrl", exportContext.saveRequiredData(animatedSourceBytes, "gif"));
                element.put("webUrl", webUrl);
            } else {
                element.put("dataUrl", webUrl);
            }
            return element;
        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both checks are needed: the codec must see a GIF object and the role flag must be true, so
     * ordinary GIF elements are not taken as backgrounds.
     */
    public static boolean isAnimatedBackgroundCompanion(JSONObject source) {
        return AnimatedProjectCodec.isAnimatedGifObject(source)
                && source != null
                && source.optBoolean(PROJECT_ANIMATED_BACKGROUND_ROLE, false);
    }

    /**
     * Imports the animated background object written by exportAnimatedBackgroundCompanion.
     * Remote sources are not loaded.
     */
    public boolean importAnimatedBackgroundCompanion(String projectId, JSONObject element, float scaleFactor) {
        // Only local project data or a file path is loaded; remote URLs return false. The state is
        // read before decoding so the current rect can serve as a fallback.
        if (!isAnimatedBackgroundCompanion(element) || editor == null) {
            return false;
        }
        String dataUrl = element.optString("dataUrl", "");
        if (dataUrl.isEmpty()) {
            return false;
        }
        AnimatedBackgroundProjectState projectState =
                animatedBackgroundProjectState(element, scaleFactor);

        String webUrl = element.optString("webUrl", dataUrl);
        PZUrlType urlType = PZUrlType.dataUrlType(dataUrl);
        if (urlType == PZUrlType.REMOTE) {
            return false;
        }

        // Non-local URLs are read as file paths, subject to the same size cap as
        // setGifWithLocalPath.
        byte[] data = urlType == PZUrlType.LOCAL
                ? editor.loadLocalProjectData(projectId, dataUrl) : readFileBytes(dataUrl);
        return data != null
                && data.length > 0
                && installImportedAnimatedBackground(data, webUrl, projectState);
    }

    private AnimatedBackgroundProjectState animatedBackgroundProjectState(JSONObject element,
                                                                          float scaleFactor) {
        // A scale of zero or less is treated as 1. The object centre is scaled and made relative
        // to rect: x=500, y=300, scale 0.8, rect at (20,10) gives centre (380,230), and a width of
        // 600 becomes 480.
        float scale = scaleFactor > 0f ? scaleFactor : 1f;

        RectF projectedRect = backgroundRect == null ? null : new RectF(backgroundRect);
        float objectWidth = (float)element.optDouble("width", 0) * scale;
        float objectHeight = (float)element.optDouble("height", 0) * scale;
        if (rect != null && objectWidth > 0f && objectHeight > 0f) {
            float centerX = (float)element.optDouble("x", 0) * scale - rect.left;
            float centerY = (float)element.optDouble("y", 0) * scale - rect.top;
            projectedRect = createRectWthCenter(centerX, centerY, objectWidth, objectHeight);
        }

        return new AnimatedBackgroundProjectState(
                projectedRect,
                (float)Math.toDegrees(element.optDouble("rotation", 0)),
                (float)element.optDouble("alpha", 1.0),
                element.optBoolean("flipHorizontal", false),
                element.optBoolean("flipVertical", false),
                element.has(PROJECT_ANIMATED_CANVAS_COLOR)
                        ? PZColorUtils.parseColor(element.optString(PROJECT_ANIMATED_CANVAS_COLOR, ""))
                        : backgroundColor,
                element.optBoolean(PROJECT_ANIMATED_CANVAS_TRANSPARENT, enableTransparentBackground));
    }

    private boolean installImportedAnimatedBackground(byte[] data, String webUrl,
                                                      AnimatedBackgroundProjectState projectState) {
        // The GIF is installed without refitting the canvas, then the project geometry, opacity
        // and canvas fill overwrite what installation set.
        if (!setGifWithData(data, webUrl, false)) {
            return false;
        }
        if (projectState.imageRect != null) {
            backgroundRect = new RectF(projectState.imageRect);
        }
        backgroundRotateAngle = projectState.rotationDegrees;
        opacity = projectState.opacity;
        backgroundColor = projectState.canvasBackgroundColor;
        enableTransparentBackground = projectState.transparentCanvas;
        // Flips are restored by comparing with the flags left after installation, which toggles
        // only where they differ.
        restoreImageFlipState(projectState.flipHorizontal, projectState.flipVertical);
        refreshRender();
        return true;
    }

    @Override
    public void importElementFromProject(String projectId, JSONObject element, float scaleFactor, Boolean isLocal) {

        if (element == null || element.length() == 0) {
            return;
        }

        restoreElementId(element);

        try {
            if (element.has("designItem")) {
                JSONObject designItem = element.optJSONObject("designItem");
                if (designItem != null) {
                    ModelDesignInfo designInfo = new ModelDesignInfo(designItem);
                    setDesignInfo(designInfo);
                }

                // Fill and transparency are applied after setDesignInfo so the design refit does
                // not run with stale values.
                if (element.has("fillColor")) {
                    backgroundColor = PZColorUtils.parseColor(element.optString("fillColor"));
                }

                if (element.has("transparent")) {
                    enableTransparentBackground = element.optBoolean("transparent");
                }
            } else {
                // Only a Sprite leaves design mode; other object types keep the current mode.
                if ("Sprite".equals(element.optString("type"))) {
                    isDesignMode = false;
                }

                // The dedicated canvas keys win; objects without them use the sprite's own width
                // and height as the canvas size.
                canvasWidth = (int) Math.round(element.optDouble(PROJECT_CANVAS_WIDTH, element.optDouble("width", 0)));
                canvasHeight = (int) Math.round(element.optDouble(PROJECT_CANVAS_HEIGHT, element.optDouble("height", 0)));

                Rect dstRect = ScalingUtilities.calculateDstRect(
                        canvasWidth,
                        canvasHeight,
                        editor.getMaxWidth() - paddingInsets.left - paddingInsets.right,
                        editor.getMaxHeight() - paddingInsets.top - paddingInsets.bottom,
                        ScalingUtilities.ScalingLogic.FIT);
                initializedFrame = true;
                rect = new RectF(
                        paddingInsets.left,
                        paddingInsets.top,
                        paddingInsets.left + dstRect.width() + paddingInsets.right,
                        paddingInsets.top + dstRect.height() + paddingInsets.bottom
                );

                // The relayout happens before the image import, since image placement subtracts
                // rect's corner.
                editor.relayoutView();
                importBackgroundImageFromProject(projectId, element, scaleFactor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void importCanvasBackgroundImageFromProject(String projectId, JSONObject container, float scaleFactor) {
        // Only the first child of the container is read as the background sprite.
        if (container == null || container.length() == 0 || !container.has("children")) {
            return;
        }
        try {
            JSONArray nested = container.optJSONArray("children");
            if (nested == null || nested.length() == 0) {
                return;
            }
            importBackgroundImageFromProject(projectId, nested.optJSONObject(0), scaleFactor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LOCAL images load at once, REMOTE ones download asynchronously, and any other URL still
     * applies the geometry with no bitmap.
     */
    private void importBackgroundImageFromProject(String projectId, JSONObject element, float scaleFactor) {
        if (element == null || element.length() == 0) {
            return;
        }

        try {
            final String dataUrl = element.optString("dataUrl");
            PZUrlType urlType = PZUrlType.dataUrlType(dataUrl);
            if (urlType == PZUrlType.LOCAL) {
                Bitmap bitmap = editor.loadLocalProjectImage(projectId, dataUrl);
                setBackgroundImageFromProject(bitmap, element, scaleFactor);
            } else if (urlType == PZUrlType.REMOTE) {
                // Setting the URL before downloading lets the callback see whether another image
                // replaced it in the meantime.
                imageWebUrl = dataUrl;
                this.showProgressForDownloading();
                AppUtils.downloadImage(dataUrl, context, new DownloadImageCallBack() {
                    @Override
                    public void didDownloadImage(String url, Bitmap bitmap) {
                        // An image set while this one downloaded (a photo put into a template) stays.
                        if (bitmap != null && dataUrl.equals(imageWebUrl)) {
                            setBackgroundImageFromProject(bitmap, element, scaleFactor);
                        }
                        // The progress indicator is hidden whether or not the downloaded image was
                        // applied.
                        hideProgressForDownloading();
                    }
                });
            } else {
                setBackgroundImageFromProject(null, element, scaleFactor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the bitmap, then places it from the object's centre and size scaled and made
     * relative to rect. Unlike restoreImageFlipState, a flip is applied whenever its flag is true,
     * without comparing the current state.
     */
    private void setBackgroundImageFromProject(Bitmap bitmap, JSONObject element, float scaleFactor) {
        orgImageBitmap = bitmap;
        // webUrl, when present, replaces dataUrl as the recorded web address.
        imageWebUrl = element.optString("dataUrl");
        if (element.has("webUrl")) {
            imageWebUrl = element.optString("webUrl");
        }
        updateImage(orgImageBitmap, false);

        float pcX = (float) element.optDouble("x", 0) * scaleFactor - rect.left;
        float pcY = (float) element.optDouble("y", 0) * scaleFactor - rect.top;
        float width = (float) element.optDouble("width", 0) * scaleFactor;
        float height = (float) element.optDouble("height", 0) * scaleFactor;
        backgroundRect = createRectWthCenter(pcX, pcY, width, height);

        backgroundRotateAngle = (float) Math.toDegrees(element.optDouble("rotation", 0));

        opacity = (float) element.optDouble("alpha", 1.0);
        if (element.optBoolean("flipHorizontal")) {
            flipHorizontal();
        }
        if (element.optBoolean("flipVertical")) {
            flipVertical();
        }
        // Lock flags come from the object and default to false when absent.
        isLocked = element.optBoolean("locked");
        isPermLocked = element.optBoolean("permLocked");

        refreshRender();
    }

    public RectF getBackgroundImageFrame() {
        return null;
    }
}
