/*
 * Provides an editor photo slot that clips a user image to an SVG outline or a rounded rectangle,
 * draws a "Tap to add photo" placeholder when empty, and lets the user pan, pinch and rotate the
 * image inside the slot. An image arrives through setImage, setGifWithData or project import;
 * initImageScale then places it in backgroundRect, and render composes mask plus image into the
 * cached renderBitmap whenever isRefreshRender is set. An animated GIF is kept as four fields
 * (drawable, timeline, source bytes, frame index) that are installed and released together, and
 * seekTo steps the shown frame from a timeline position. Export and import round-trip the slot as
 * a JSON object with nested mask and image objects.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.vellefen.shared.design.editor.AnimatedFrameTimeline;
import com.vellefen.shared.design.editor.AnimatedProjectCodec;
import com.vellefen.shared.design.editor.HotspotMediaRouting;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadCallBack;
import com.vellefen.shared.helpers.DownloadImageCallBack;
import com.vellefen.shared.model.PZUrlType;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The image lives in element-local coordinates, with the origin at the top-left of rect, and is
 * rotated by backgroundRotateAngle about its own centre, separately from the element's
 * rotateAngle.
 */
public class HotspotElement extends EffectElement implements iAnimatedGifElement {
    /**
     * Upper bound for GIF files read from disk: 64 × 1024 × 1024 = 67,108,864 bytes, which also
     * keeps the int cast of the file length in readFileBytes from overflowing.
     */
    private static final long MAX_ANIMATED_SOURCE_BYTES = 64L * 1024L * 1024L;

    /**
     * Fill colour of the placeholder drawn when no image is placed.
     */
    private final int defaultBackgroundColor;
    /**
     * Image placement relative to the element's top-left. It is null until both an image and a
     * frame exist, and while it is null render draws the placeholder instead of the image.
     */
    public RectF backgroundRect;
    public float backgroundRotateAngle;
    /**
     * Cached composite of mask and image at the element's size. It is rebuilt only when
     * isRefreshRender is set, or on a final render with no image, and is otherwise reused on every
     * draw.
     */
    private Bitmap renderBitmap ;

    /**
     * Decoded SVG text with the data URL prefix removed; export adds the prefix back.
     */
    private String maskSVGData ;
    /**
     * Organic mask descriptor map {@code sourceUrl}, {@code originalUrl}, {@code originalSvgUrl}, {@code shapeCornerRadiusPct}.
     */
    private String maskSourceUrl;
    /**
     * Kept from import and written back on export without change.
     */
    private String maskOriginalUrl;
    private String maskOriginalSvgUrl;
    /** Shape rounding as percent of min(width, height). 0 = organic SVG outline only. */
    private float maskShapeCornerRadiusPct = 0f;
    /** Rendered SVG mask picture. */
    private Picture maskImage;
    /** Picture used for the hotspot selection outline. */
    private Picture maskOutlineImage;
    /**
     * When set, project import restores the mask and geometry but drops the saved photo.
     */
    private boolean shouldClearPhotoOnImport = false;
    /**
     * Element opacity, turned into the paint alpha for renderBitmap through convertOpacityToAlpha.
     */
    private float _opacity ;
    private GestureDetector gestureDetector ;
    private ScaleGestureDetector mScaleGesture ;
    private RotationGestureDetector mRotationGesture ;
    /**
     * Image angle captured when a rotation gesture starts, so each update is computed from it
     * instead of adding onto the last update.
     */
    private float rotateAngleTemp = 0;
    private GifDrawable gifDrawable;
    private AnimatedFrameTimeline animatedTimeline;
    /**
     * Raw GIF bytes kept for export; a non-null value is what makes export write the image type
     * "GIF".
     */
    private byte[] animatedSourceBytes;
    /**
     * -1 means no GIF frame is shown; seekTo skips decoding when the target equals this index.
     */
    private int currentAnimatedFrameIndex = -1;
    /**
     * True only while setGifWithData calls setImage, so the setImage override does not release the
     * GIF state that was just installed.
     */
    private boolean installingAnimatedImage;

    public HotspotElement(EditorView view){
        defaultBackgroundColor = -13421773;
        backgroundRect = null;
        backgroundRotateAngle = 0;
        renderBitmap = null;
        maskSVGData = null;
        maskImage = null;
        shouldClearPhotoOnImport = false;
        _opacity = 1;
        gestureDetector = null;
        mScaleGesture = null;
        mRotationGesture = null;
        rotateAngleTemp = 0;
        gifDrawable = null;
        animatedTimeline = null;
        animatedSourceBytes = null;
        currentAnimatedFrameIndex = -1;
        installingAnimatedImage = false;
        // Fields are reset before initialize runs, so the gesture detectors it creates are not
        // overwritten afterwards.
        initialize(view);
    }

    public RectF getBackgroundImageFrame() {
        return null;
    }

    public void setShouldClearPhotoOnImport(boolean value) {
        this.shouldClearPhotoOnImport = value;
    }

    /**
     * Removes the utf8 SVG data URL prefix, percent-decodes the rest, parses it with AndroidSVG
     * and renders it to the Picture used as the clip mask. Exceptions, including a null argument,
     * are only printed. Because maskSVGData is assigned first, a parse failure leaves the new text
     * stored while maskImage keeps its earlier picture.
     */
    public void setMaskImageWithSVGData(String strData) {
        try {
            this.maskSVGData = URLDecoder.decode(strData.replace("data:image/svg+xml;utf8,", ""),
                    StandardCharsets.UTF_8.name());
            // Keep direct svg data URLs as the mask source.
            if (strData.startsWith("data:image/svg+xml;utf8,")) {
                this.maskSourceUrl = strData;
            }
            SVG svg = SVG.getFromString(this.maskSVGData);
            this.maskImage = svg.renderToPicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the percentage within 0..50, and NaN or infinity become 0. For example 80 gives 50 and
     * -5 gives 0. At 50 the radius is half the shorter side, which rounds those ends fully.
     */
    private float clampShapeCornerRadiusPct(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0f;
        return (float) Math.max(0, Math.min(50, value));
    }

    /**
     * For a 200×100 rect at 25%, the radius is min(200, 100) × 25 / 100 = 25. A result of 0 means
     * no shape rounding, so render and the outline fall back to the SVG mask.
     */
    private float maskCornerRadius(RectF targetRect) {
        if (targetRect == null || maskShapeCornerRadiusPct <= 0) return 0f;
        return Math.min(targetRect.width(), targetRect.height()) * maskShapeCornerRadiusPct / 100f;
    }

    /**
     * A missing key, a JSON null and an empty string all come back as null, so callers only need a
     * null check.
     */
    private String optStringOrNull(JSONObject mask, String key) {
        if (mask == null || !mask.has(key) || mask.isNull(key)) return null;
        String out = mask.optString(key, null);
        return (out == null || out.isEmpty()) ? null : out;
    }

    private boolean isSvgDataUrl(String s) {
        return PZUrlType.dataUrlType(s) == PZUrlType.SVG_DATA;
    }

    /**
     * Copies the mask descriptor into fields. If sourceUrl is absent, dataUrl is used instead, but
     * only when it is an SVG data URL, so a mask saved with just dataUrl still has a source to
     * export.
     */
    private void importMaskProjectMetadata(JSONObject mask) {
        this.maskSourceUrl = optStringOrNull(mask, "sourceUrl");
        this.maskOriginalUrl = optStringOrNull(mask, "originalUrl");
        this.maskOriginalSvgUrl = optStringOrNull(mask, "originalSvgUrl");
        this.maskShapeCornerRadiusPct = clampShapeCornerRadiusPct(mask.optDouble("shapeCornerRadiusPct", 0));
        if (this.maskSourceUrl == null) {
            String dataUrl = optStringOrNull(mask, "dataUrl");
            if (isSvgDataUrl(dataUrl)) {
                this.maskSourceUrl = dataUrl;
            }
        }
    }

    /**
     * Chooses where the mask is loaded from: sourceUrl only when it is itself an SVG data URL,
     * otherwise dataUrl. The result may be null or not SVG, and the caller checks its type.
     */
    private String maskLoadUrl(JSONObject mask) {
        String source = optStringOrNull(mask, "sourceUrl");
        if (isSvgDataUrl(source)) return source;
        return optStringOrNull(mask, "dataUrl");
    }

    /**
     * Aspect-fill placement: the larger scale factor makes the image cover the frame, and the
     * overflow is centred with negative padding. For a 300×200 frame and a 600×600 bitmap the
     * factors are 0.5 and 0.333, so 0.5 gives 300×300. The width fits, so left is 0; the height
     * overflows by 100, so top is -50 and the rect is (0, -50, 300, 250).
     */
    private void initImageScale(){
        RectF frame = this.getFrame();
        // With no image or no frame the placement is cleared, which makes render show the
        // placeholder.
        if (this.imageBitmap == null || frame == null) {
            backgroundRect = null;
            return;
        }
        int width = this.imageBitmap.getWidth();
        int height = this.imageBitmap.getHeight();

        // A zero-size bitmap returns before the divisions and keeps the previous backgroundRect.
        if (width == 0 || height == 0)
            return;

        float frameWidthFactor = frame.width() / width;
        float frameHeightFactor = frame.height() / height;
        float backgroundFactor = Math.max(frameWidthFactor, frameHeightFactor);

        float scaledHeight = height * backgroundFactor;
        float scaledWidth = width * backgroundFactor;

        float backgroundLeftPadding = 0;
        if(scaledWidth > frame.width())
            backgroundLeftPadding = (frame.width() - scaledWidth) / 2f;

        float backgroundTopPadding = 0;
        if(scaledHeight > frame.height())
            backgroundTopPadding = (frame.height() - scaledHeight) / 2f;

        this.backgroundRect = new RectF(backgroundLeftPadding, backgroundTopPadding, backgroundLeftPadding + scaledWidth, backgroundTopPadding + scaledHeight);

    }

    /**
     * Placement is recomputed only when removeEffect is true; otherwise the user's current pan and
     * zoom stay.
     */
    @Override
    public void didSetImage(boolean removeEffect) {
        if (removeEffect)
            initImageScale();
    }

    /**
     * Reads the whole file, up to the size limit, and passes it to setGifWithData. An unreadable,
     * empty or oversized file returns false with no change to the element.
     */
    public boolean setGifWithLocalPath(String filePath, String url, boolean refreshRender) {
        byte[] data = readFileBytes(filePath);
        return data != null && setGifWithData(data, url, refreshRender);
    }

    /**
     * The new GIF and its first frame are decoded and checked before any current state is touched,
     * so a bad file leaves the current image and animation as they were. Only after that is the
     * old animation released, the new one installed, and the first frame shown through setImage.
     */
    public boolean setGifWithData(byte[] gifData, String url, boolean refreshRender) {
        if (gifData == null || gifData.length == 0)
            return false;

        GifDrawable nextGifDrawable;
        try {
            nextGifDrawable = new GifDrawable(gifData);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Bitmap firstFrame = null;
        try {
            firstFrame = nextGifDrawable.seekToFrameAndGet(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstFrame == null || firstFrame.getWidth() == 0 || firstFrame.getHeight() == 0) {
            nextGifDrawable.recycle();
            return false;
        }

        // The previous drawable is recycled only here, after the new one has proved decodable.
        releaseAnimatedMedia();
        gifDrawable = nextGifDrawable;
        animatedSourceBytes = gifData;
        animatedTimeline = new AnimatedFrameTimeline(readFrameDurations(gifDrawable));
        currentAnimatedFrameIndex = 0;

        // The flag makes the setImage override skip clearAnimatedMedia, which would otherwise
        // recycle the drawable installed just above.
        installingAnimatedImage = true;
        try {
            setImage(firstFrame, url, refreshRender);
        } finally {
            installingAnimatedImage = false;
        }
        // setImage receives the unflipped frame, so the element's current flips are applied
        // afterwards, the same way seekTo treats later frames.
        applyCurrentFlipsToDisplayedFrame(firstFrame);
        // Lets the editor react to the new animated content, for example its duration.
        notifyAnimatedContentChanged();
        return true;
    }

    /**
     * Applies the horizontal flip and then the vertical flip through createFlippedBitmap, keeping
     * the previous bitmap when a flip returns null. updateImage is called only if at least one
     * flip produced a new bitmap.
     */
    private void applyCurrentFlipsToDisplayedFrame(Bitmap rawFrame) {
        Bitmap frame = rawFrame;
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
        if (frame != rawFrame) {
            updateImage(frame, false);
        }
    }

    /**
     * A still image replacing a GIF releases the animation and notifies the editor, except during
     * a GIF install, when installingAnimatedImage bypasses this.
     */
    @Override
    public void setImage(Bitmap bitmap, String localImageUrl, boolean removeEffect) {
        if (!installingAnimatedImage && clearAnimatedMedia()) {
            notifyAnimatedContentChanged();
        }
        super.setImage(bitmap, localImageUrl, removeEffect);
    }

    @Override
    public void deleteImage() {
        // Animation state is cleared before the base deletion, and the editor is told only if a
        // GIF was actually present.
        boolean hadAnimatedMedia = clearAnimatedMedia();
        super.deleteImage();
        if (hadAnimatedMedia) {
            notifyAnimatedContentChanged();
        }
    }

    /**
     * Reports whether a GIF existed before the release, so callers notify only on a real change.
     */
    private boolean clearAnimatedMedia() {
        boolean hadAnimatedMedia = gifDrawable != null;
        releaseAnimatedMedia();
        return hadAnimatedMedia;
    }

    /**
     * Resets all four animated fields together; isFrameSteppable relies on the drawable and the
     * timeline being set or cleared as a pair.
     */
    private void releaseAnimatedMedia() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
        animatedTimeline = null;
        animatedSourceBytes = null;
        currentAnimatedFrameIndex = -1;
    }

    private void notifyAnimatedContentChanged() {
        if (editor != null) {
            editor.animatedContentChanged();
        }
    }

    /**
     * Collects one duration per frame for AnimatedFrameTimeline; a negative frame count is treated
     * as 0, which gives an empty array.
     */
    private static int[] readFrameDurations(GifDrawable drawable) {
        int cnt = Math.max(0, drawable.getNumberOfFrames());
        int[] durs = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            durs[i] = drawable.getFrameDuration(i);
        }
        return durs;
    }

    /**
     * Sizes the buffer from File.length, which is 0 for a missing file, so a missing, empty or
     * oversized file returns null. The loop is needed because read may return fewer bytes than
     * requested; an early end of stream or any exception also returns null.
     */
    private static byte[] readFileBytes(String filePath) {
        if (filePath == null || filePath.isEmpty())
            return null;
        File file = new File(filePath);
        long length = file.length();
        if (length <= 0 || length > MAX_ANIMATED_SOURCE_BYTES)
            return null;
        byte[] buf = new byte[(int) length];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < buf.length) {
                int n = in.read(buf, offset, buf.length - offset);
                if (n < 0)
                    return null;
                offset += n;
            }
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Total GIF length from the timeline; 0 for still images.
     */
    @Override
    public long getIntrinsicDurationMs() {
        return animatedTimeline == null ? 0 : animatedTimeline.getTotalDurationMs();
    }

    @Override
    public boolean isFrameSteppable() {
        return gifDrawable != null && animatedTimeline != null;
    }

    /**
     * Converts a timeline position in milliseconds to a frame index through the timeline. An
     * unchanged index returns early to avoid decoding again. A failed or null decode leaves the
     * shown frame and index unchanged. The element's current flips are applied to each new frame
     * before it is shown.
     */
    @Override
    public void seekTo(long timelineMs) {
        if (gifDrawable == null || animatedTimeline == null)
            return;
        int targetFrame = animatedTimeline.frameIndexAt(timelineMs);
        if (targetFrame == currentAnimatedFrameIndex)
            return;
        Bitmap frame;
        try {
            frame = gifDrawable.seekToFrameAndGet(targetFrame);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (frame == null)
            return;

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

        // The index is recorded only after a frame was obtained, so a failed seek is tried again
        // on the next call.
        currentAnimatedFrameIndex = targetFrame;
        updateImage(frame, false);
    }

    public float getOpacity(){
        return _opacity;
    }

    /**
     * Stores the value without clamping and asks for a redraw.
     */
    public void setOpacity(float value){
        _opacity = value;
        needsRender();
    }

    /**
     * After the base replacement, asks the editor to open the image picker for this hotspot's id.
     */
    @Override
    public void replaceImage() {
        super.replaceImage();
        if(this.editor != null) {
            String elementId = this.getElementId();
            this.editor.showImagePickerForHotspot(elementId);
        }
    }

    /**
     * Turns only the inner image by 90 degrees, not the element. The angle is not wrapped, so
     * repeated presses grow past 360.
     */
    @Override
    public void rotateRight(){
        backgroundRotateAngle += 90;
        needsRender();
        notifyEdit();
    }

    @Override
    public void rotateLeft(){
        backgroundRotateAngle -= 90;
        needsRender();
        notifyEdit();
    }

    @Override
    public void initialize(EditorView editor){
        super.initialize(editor);

        // A single tap is tested against rect using the point from getRotatedPointInRect. While
        // the element is selected, a tap outside deselects it and a tap inside an empty slot opens
        // the picker; either way the tap is consumed. While not selected, only taps inside are
        // consumed: they select the element and open the picker when the slot is empty. Other taps
        // return false.
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int pointerIndex = e.getActionIndex();
                float x = e.getX(pointerIndex);
                float y = e.getY(pointerIndex);

                float[] point = getRotatedPointInRect(rect, x, y);

                if(isSelected){
                    if(!rect.contains(point[0], point[1])){
                        setSelected(false);
                    }else{
                        if(!hasImage()){
                            String elementId = getElementId();
                            editor.showImagePickerForHotspot(elementId);
                        }
                    }

                    return true;
                }else{
                    if(rect.contains(point[0], point[1])){
                        setSelected(true);
                        if(!hasImage()){
                            String elementId = getElementId();
                            editor.showImagePickerForHotspot(elementId);
                        }

                        return true;
                    }
                }

                return false;
            }

            // A double tap on a selected, filled slot replaces its image.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(isSelected && hasImage()) {
                    replaceImage();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(isSelected && backgroundRect != null){
                    float[] point = new float[]{ distanceX, distanceY };
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-rotateAngle);
                    matrix.mapVectors(point);

                    distanceX = point[0];
                    distanceY = point[1];

                    //make sure bitmap didn't move out of rect:
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate(backgroundRotateAngle, backgroundRect.centerX(), backgroundRect.centerY());
                    RectF rect = new RectF(backgroundRect);
                    rect.offset(-distanceX, -distanceY);
                    rotateMatrix.mapRect(rect);
                    RectF frame = getFrame();
                    if(rect.left > 0 || rect.right < frame.width())
                        distanceX = 0;

                    if(rect.top > 0 || rect.bottom < frame.height())
                        distanceY = 0;

                    // Scroll distances are the previous position minus the current one, so the
                    // offset is negated to make the image follow the finger.
                    backgroundRect.offset(-distanceX, -distanceY);
                    refreshRender();
                    return true;
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if(isSelected) {
                    if(hasImage())
                        replaceImage();
                }
            }
        });

        // A pinch scales backgroundRect through scaleRect only while the element is selected and
        // placed; no zoom limit is applied here.
        mScaleGesture = new ScaleGestureDetector(this.context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if(isSelected && backgroundRect != null) {
                    float scaleFactor = scaleGestureDetector.getScaleFactor();
                    backgroundRect = scaleRect(backgroundRect, scaleFactor);
                    refreshRender();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                // Returning true lets the detector go on delivering onScale for this gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

            }
        });

        // Rotation is computed from the angle saved at gesture start plus the whole gesture angle,
        // and snapped through snapRotationAngle. Because each update starts again from
        // rotateAngleTemp, snapping does not build up across updates.
        mRotationGesture = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnStartRotation(RotationGestureDetector rotationDetector) {
                if(!isSelected)
                    return;

                rotateAngleTemp = backgroundRotateAngle;
            }

            @Override
            public void OnRotation(RotationGestureDetector rotationDetector) {
                if(!isSelected)
                    return;

                float angle = -rotationDetector.getAngle();

                backgroundRotateAngle = snapRotationAngle(rotateAngleTemp + angle);

                refreshRender();
            }
        });

    }

    @Override
    public void render(Canvas canvas, boolean finalRender) {
        // A zero-size rect returns early, because Bitmap.createBitmap rejects a zero width or
        // height.
        if(rect.width() == 0 || rect.height() == 0)
            return;

        // A final render with no image forces a rebuild, which produces the placeholder without
        // the hint text because finalRender skips it.
        if(this.isRefreshRender ||(finalRender && this.imageBitmap == null)) {
            isRefreshRender = false;
            // This local rect hides the field: it has its origin at (0, 0) and matches the
            // coordinate space of backgroundRect.
            RectF rect = new RectF(0, 0, this.rect.width(), this.rect.height());

            if (renderBitmap != null) {
                renderBitmap.recycle();
                renderBitmap = null;
            }

            renderBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
            renderBitmap.setHasAlpha(true);

            Canvas canvasTemp = new Canvas(renderBitmap);
            // Starting fully transparent keeps the area outside the mask see-through.
            canvasTemp.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);

            // Shape rounding takes priority over the SVG mask. The mask is drawn opaque first, and
            // the paint then switches to SRC_IN, so anything drawn later, whether image or
            // placeholder, shows only where the mask is. With neither mask, the paint has no
            // transfer mode and the image covers the whole rect.
            float shapeCornerRadius = maskCornerRadius(rect);
            if(shapeCornerRadius > 0)
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvasTemp.drawRoundRect(rect, shapeCornerRadius, shapeCornerRadius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            else if(maskImage != null)
            {
                canvasTemp.drawPicture(maskImage, rect);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }

            // effectBitmap is preferred over imageBitmap so that the filtered version is the one
            // shown.
            if(this.effectBitmap != null && this.backgroundRect != null) {
                // This rotation changes only the temporary canvas, turning the image about its own
                // centre.
                canvasTemp.rotate(backgroundRotateAngle, backgroundRect.centerX(), backgroundRect.centerY());
                canvasTemp.drawBitmap(this.effectBitmap, new Rect(0, 0, this.effectBitmap.getWidth(), this.effectBitmap.getHeight()), this.backgroundRect, paint);
            }else if(this.imageBitmap != null && this.backgroundRect != null){
                canvasTemp.rotate(backgroundRotateAngle, backgroundRect.centerX(), backgroundRect.centerY());
                canvasTemp.drawBitmap(this.imageBitmap, new Rect(0, 0, this.imageBitmap.getWidth(), this.imageBitmap.getHeight()), this.backgroundRect, paint);
            }else{
                // The placeholder fill uses the same paint, so with a mask set it also takes the
                // mask's shape.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(this.defaultBackgroundColor);
                canvasTemp.drawRect(rect, paint);

                if(!finalRender){
                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(Color.WHITE);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextSize(15 * density);
                    textPaint.setAntiAlias(true);

                    RectF textRect = new RectF(rect);
                    // The 20-pixel inset on each side is not scaled by density, unlike the text
                    // size.
                    textRect.inset(20, 20);

                    String text = "Tap to\nadd photo";
                    StaticLayout textLayout = new StaticLayout(text, textPaint, (int)textRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true);
                    float top = textRect.top;
                    float left = textRect.left;
                    // Centres the laid-out text both ways inside textRect.
                    top += (textRect.height() - textLayout.getHeight()) / 2;
                    left += (textRect.width() - textLayout.getWidth()) / 2;

                    canvasTemp.translate(left, top);
                    textLayout.draw(canvasTemp);
                    canvasTemp.translate(left * -1, top * -1);
                }
            }
        }

        // The save and the restore in the finally block keep the element rotation from carrying
        // over to later drawing, even if a draw call throws.
        int count = canvas.save();
        canvas.rotate(this.rotateAngle, rect.centerX(), rect.centerY());
        try {
            if(renderBitmap != null) {
                int alpha = convertOpacityToAlpha(_opacity);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                paint.setAlpha(alpha);
                canvas.drawBitmap(renderBitmap, new Rect(0, 0, this.renderBitmap.getWidth(), this.renderBitmap.getHeight()), this.rect, paint);
            }
            // The selection outline follows the same priority as the mask: rounded rect first,
            // then the outline picture, otherwise a plain rectangle.
            if(this.isSelected && !finalRender) {
                Paint borderPaint = this.getSelectionBorderPaint();
                float shapeCornerRadius = maskCornerRadius(this.rect);
                if (shapeCornerRadius > 0) {
                    canvas.drawRoundRect(this.rect, shapeCornerRadius, shapeCornerRadius, borderPaint);
                }
                else if (maskOutlineImage != null) {
                    canvas.drawPicture(maskOutlineImage, this.rect);
                }
                else {
                    canvas.drawRect(this.rect, borderPaint);
                }
            }
        } finally {
            canvas.restoreToCount(count);
        }
    }

    @Override
    public boolean isSelectable() {
        // Any unlocked hotspot can be selected.
        return !this.isLocked;
    }

    /**
     * Tap, scroll and long-press gestures are handled first; if they consume the event, pinch and
     * rotation do not see it. Otherwise a selected element feeds both detectors and claims the
     * event, while an unselected one returns false. An exception from either detector returns
     * false.
     */
    @Override
    public boolean touchEvent(View view, MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);

        if(result)
            return true;

        try {
            if (isSelected) {
                mScaleGesture.onTouchEvent(event);
                mRotationGesture.onTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isSelected;
    }

    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {
        return exportElementToProject(EditorProjectExportContext.forProject(projectId, isLocal));
    }

    /**
     * Builds a "Hotspot" object with a nested mask Sprite, placed and rotated with the element
     * rect, and an image Sprite or GIF, placed at backgroundRect in local coordinates. Any
     * exception marks the export context as failed and returns null.
     */
    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
        if (exportContext == null)
            return null;
        boolean isLocal = exportContext.isLocal();
        try {
            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.5);
            anchor.put("y", 0.5);

            //mask
            String svgUri = "";
            if(this.maskSVGData != null && !this.maskSVGData.isEmpty()){
                svgUri = "data:image/svg+xml;utf8," + this.maskSVGData;
            }

            int width = 0;
            int height = 0;

            // The mask texture size comes from the rendered Picture and is 0×0 when there is no
            // mask.
            if(maskImage != null) {
                width = maskImage.getWidth();
                height = maskImage.getHeight();
            }

            JSONObject maskTextureFrame = new JSONObject();
            maskTextureFrame.put("x", 0);
            maskTextureFrame.put("y", 0);
            maskTextureFrame.put("width", width);
            maskTextureFrame.put("height", height);
            maskTextureFrame.put("type", 1);

            // A new mask id is created on each export, and the hotspot refers to it through
            // maskId.
            String maskId = this.createElementId();
            JSONObject maskJSON = new JSONObject();
            maskJSON.put("id",  maskId);
            maskJSON.put("type", "Sprite");
            maskJSON.put("x", this.rect.centerX());
            maskJSON.put("y", this.rect.centerY());
            maskJSON.put("width", this.rect.width());
            maskJSON.put("height", this.rect.height());
            maskJSON.put("alpha", 1);
            maskJSON.put("rotation", this.getRotateAngleInRadian());
            maskJSON.put("anchor", anchor);
            maskJSON.put("blendMode", 0);
            maskJSON.put("flipHorizontal", false);
            maskJSON.put("flipVertical", false);
            maskJSON.put("textureFrame", maskTextureFrame);
            maskJSON.put("dataUrl", svgUri);

            // The stored source URL is preferred; otherwise the SVG data URI is used when it is
            // valid. "svg": true is written only when a source URL is written.
            String primarySourceUrl = this.maskSourceUrl;
            if (primarySourceUrl == null && isSvgDataUrl(svgUri)) {
                primarySourceUrl = svgUri;
            }
            if (primarySourceUrl != null) {
                maskJSON.put("sourceUrl", primarySourceUrl);
                maskJSON.put("svg", true);
            }
            maskJSON.put("isMask", true);
            // Shape fields are written only while rounding is active; import clamps the value back
            // into 0..50.
            if (this.maskShapeCornerRadiusPct > 0) {
                maskJSON.put("isShape", true);
                maskJSON.put("shapeCornerRadiusPct", this.maskShapeCornerRadiusPct);
            }
            if (this.maskOriginalUrl != null) {
                maskJSON.put("originalUrl", this.maskOriginalUrl);
            }
            if (this.maskOriginalSvgUrl != null) {
                maskJSON.put("originalSvgUrl", this.maskOriginalSvgUrl);
            }

            //image
            JSONObject textureFrame = new JSONObject();
            textureFrame.put("x", 0);
            textureFrame.put("y", 0);
            textureFrame.put("width", 0);
            textureFrame.put("height",0);
            textureFrame.put("type", 1);

            // When an image is displayed, the texture size is taken from orgImageBitmap, the
            // unedited source bitmap.
            if(this.imageBitmap != null) {
                textureFrame.put("width", this.orgImageBitmap.getWidth());
                textureFrame.put("height", this.orgImageBitmap.getHeight());
            }

            // With no placement, the image is exported as a zero rect at (0, 0).
            RectF frame = new RectF(0, 0, 0, 0);
            if(this.backgroundRect != null)
                frame = this.backgroundRect;

            // The presence of GIF bytes, not of a drawable, selects GIF export, so bytes kept
            // after a failed GIF decode on import still export as a GIF.
            boolean gifExport = animatedSourceBytes != null;
            JSONObject imageJSON = new JSONObject();
            imageJSON.put("type", gifExport ? "GIF" : "Sprite");
            imageJSON.put("x", frame.centerX());
            imageJSON.put("y", frame.centerY());
            imageJSON.put("width", frame.width());
            imageJSON.put("height", frame.height());
            imageJSON.put("alpha", this._opacity);
            imageJSON.put("rotation", Math.toRadians(this.backgroundRotateAngle));
            imageJSON.put("anchor", anchor);
            imageJSON.put("blendMode", 0);
            imageJSON.put("flipHorizontal", this.isFlipHorizontal);
            imageJSON.put("flipVertical", this.isFlipVertical);
            imageJSON.put("textureFrame", textureFrame);
            this.exportEffectAndAdjust(imageJSON);
            // For a local project the media is saved through the export context and the returned
            // string becomes dataUrl: required data for GIF bytes, an optional image for still
            // bitmaps. A missing still bitmap that has a web URL marks the export as failed but
            // still writes the object. For a remote project, dataUrl is the web URL.
            if(isLocal){
                if(gifExport) {
                    String gifDataUrl = exportContext.saveRequiredData(animatedSourceBytes, "gif");
                    imageJSON.put("dataUrl", gifDataUrl);
                    imageJSON.put("webUrl", imageWebUrl);
                } else {
                    if (orgImageBitmap == null && imageWebUrl != null && !imageWebUrl.isEmpty())
                        exportContext.markFailure();
                    String dataUrl = exportContext.saveOptionalImage(this.orgImageBitmap);
                    imageJSON.put("dataUrl", dataUrl);
                    imageJSON.put("webUrl", this.imageWebUrl);
                }
            }else{
                imageJSON.put("dataUrl", imageWebUrl);
            }

            // The hotspot's own geometry is the element rect's centre and size; rotation is
            // carried only by the mask object.
            JSONObject hotspotJSON = new JSONObject();
            this.writeElementId(hotspotJSON);
            hotspotJSON.put("type", "Hotspot");
            hotspotJSON.put("width", this.rect.width());
            hotspotJSON.put("height",  this.rect.height());
            hotspotJSON.put("x", this.rect.centerX());
            hotspotJSON.put("y", this.rect.centerY());
            hotspotJSON.put("maskId", maskId);
            hotspotJSON.put("mask", maskJSON);
            hotspotJSON.put("image", imageJSON);

            return hotspotJSON;
        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Import runs in order: the mask (rect, rotation, mask picture), then the optional photo
     * clear, then the image. Mask errors are only printed, so the image import still runs after
     * them.
     */
    @Override
    public void importElementFromProject(String projectId, JSONObject jsonObject, float scale, Boolean isLocal) {
        if (jsonObject == null || jsonObject.length() == 0) return;

        this.restoreElementId(jsonObject);

        try {
            JSONObject mask = jsonObject.optJSONObject("mask");

            if (mask != null) {
                // Position and size are multiplied by scale; the rotation is not scaled and is
                // converted from radians to degrees.
                float x = (float)mask.optDouble("x", 0) * scale;
                float y = (float)mask.optDouble("y", 0) * scale;

                float width = (float)mask.optDouble("width", 0) * scale;
                float height = (float)mask.optDouble("height", 0)  *  scale;

                double rotation = mask.optDouble("rotation", 0);
                this.rotateAngle = (float)Math.toDegrees((float)rotation);
                this.rect = this.createRectWthCenter(x, y, width, height);
                importMaskProjectMetadata(mask);
                String dataUrl = maskLoadUrl(mask);

                // Only SVG data URLs are loaded as a mask picture. For any other URL only the
                // metadata is kept, and maskImage keeps its previous value.
                if (PZUrlType.dataUrlType(dataUrl) == PZUrlType.SVG_DATA){
                    setMaskImageWithSVGData(dataUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(shouldClearPhotoOnImport) {
            clearPhotoForProjectImport();
            return;
        }

        try {
            //image
            JSONObject image = jsonObject.optJSONObject("image");

            if (image != null) {
                String dataUrl = image.optString("dataUrl");
                PZUrlType dataType = PZUrlType.dataUrlType(dataUrl);
                // An image counts as animated if the codec recognises it as an animated GIF
                // object, or if it is a remote URL with a GIF name.
                boolean animatedImport = AnimatedProjectCodec.isAnimatedGifObject(image)
                        || (dataType == PZUrlType.REMOTE && HotspotMediaRouting.hasGifName(dataUrl));
                // Local data is loaded synchronously from the project store. Remote data is
                // downloaded asynchronously, with the progress indicator hidden in the callback.
                // Any other URL type applies placement with a null bitmap.
                if(dataType == PZUrlType.LOCAL) {
                    if(animatedImport) {
                        this.setAnimatedImageFromProject(editor.loadLocalProjectData(projectId, dataUrl), image, scale);
                    }else{
                        Bitmap bmp = editor.loadLocalProjectImage(projectId, dataUrl);
                        this.setImageFromProject(bmp, image, scale);
                    }
                }
                else if(dataType == PZUrlType.REMOTE)
                {
                    this.showProgressForDownloading();
                    if(animatedImport){
                        AppUtils.downloadData(dataUrl, this.context, new DownloadCallBack() {
                            @Override
                            public void didDownloadFile(String imageUrl, File file) {
                                // A null file gives null bytes, which setAnimatedImageFromProject
                                // turns into an image-less placement.
                                byte[] data = file == null ? null : readFileBytes(file.getAbsolutePath());
                                setAnimatedImageFromProject(data, image, scale);
                                hideProgressForDownloading();
                            }
                        });
                    }else{
                        AppUtils.downloadImage(dataUrl, this.context, new DownloadImageCallBack() {
                            @Override
                            public void didDownloadImage(String url, Bitmap bitmap) {
                                setImageFromProject(bitmap, image, scale);
                                hideProgressForDownloading();
                            }
                        });
                    }
                }
                else{
                    setImageFromProject(null, image, scale);
                }
            }else{
                // Without an image object only a re-render is requested, so the mask or
                // placeholder shows.
                this.refreshRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every image field, including flips, rotation and opacity, to its default while
     * keeping the mask and the element rect.
     */
    private void clearPhotoForProjectImport(){
        boolean hadAnimatedMedia = clearAnimatedMedia();
        this.orgImageBitmap = null;
        this.imageBitmap = null;
        this.imageWebUrl = null;
        this.imageLocalUrl = null;
        this.effectBitmap = null;
        this.backgroundRect = null;
        this.backgroundRotateAngle = 0f;
        this._opacity = 1f;
        this.isFlipHorizontal = false;
        this.isFlipVertical = false;
        this.refreshRender();
        if (hadAnimatedMedia) {
            notifyAnimatedContentChanged();
        }
    }

    /**
     * Tries to decode the bytes as a GIF first. If that fails, it decodes them as a still bitmap
     * with BitmapFactory, keeping the bytes so that export still writes a GIF. If both decodes
     * fail, the bytes are dropped and a null image is placed. The editor is notified only when a
     * drawable was installed.
     */
    private void setAnimatedImageFromProject(byte[] gifSourceBytes, JSONObject image, float scale) {
        releaseAnimatedMedia();
        GifDrawable importedDrawable = null;
        Bitmap firstFrame = null;
        if (gifSourceBytes != null && gifSourceBytes.length > 0) {
            animatedSourceBytes = gifSourceBytes;
            try {
                importedDrawable = new GifDrawable(gifSourceBytes);
                firstFrame = importedDrawable.seekToFrameAndGet(0);
            } catch (Exception e) {
                e.printStackTrace();
                firstFrame = null;
            }
            if (importedDrawable == null || firstFrame == null || firstFrame.getWidth() <= 0 || firstFrame.getHeight() <= 0) {
                if (importedDrawable != null) {
                    importedDrawable.recycle();
                }
                importedDrawable = null;
                firstFrame = null;
            } else {
                gifDrawable = importedDrawable;
                animatedTimeline = new AnimatedFrameTimeline(readFrameDurations(gifDrawable));
                currentAnimatedFrameIndex = 0;
            }
            if (firstFrame == null) {
                firstFrame = BitmapFactory.decodeByteArray(gifSourceBytes, 0, gifSourceBytes.length);
                if (firstFrame == null) {
                    animatedSourceBytes = null;
                }
            }
        }
        setImageFromProject(firstFrame, image, scale);
        if (gifDrawable != null) {
            notifyAnimatedContentChanged();
        }
    }

    /**
     * Sets the source bitmap and web URL, with webUrl winning over dataUrl when present, then
     * shows the bitmap through updateImage. After that it applies scaled placement, rotation,
     * alpha and flips from the JSON. Flips go through flipHorizontal and flipVertical after the
     * bitmap is set.
     */
    private void setImageFromProject(Bitmap bitmap, JSONObject image, float scale){
        this.orgImageBitmap = bitmap;
        this.imageWebUrl = optStringOrNull(image, "dataUrl");
        if(image.has("webUrl"))
        {
            String webUrl = optStringOrNull(image, "webUrl");
            if(webUrl != null)
                this.imageWebUrl = webUrl;
        }

        this.updateImage(bitmap, false);

        float x = (float)image.optDouble("x", 0) * scale;
        float y = (float)image.optDouble("y", 0) * scale;

        float width = (float)image.optDouble("width", 0) * scale;
        float height = (float)image.optDouble("height", 0) *  scale;

        this.backgroundRect = this.createRectWthCenter(x, y, width, height);

        double rotation = image.optDouble("rotation", 0);
        // A rotation of 0 keeps the existing backgroundRotateAngle instead of resetting it.
        if(rotation != 0)
            this.backgroundRotateAngle =  (float)Math.toDegrees(rotation);

        // A missing alpha key gives an opacity of 0.
        this._opacity = (float)image.optDouble("alpha",0);
        if(image.optBoolean("flipHorizontal"))
            this.flipHorizontal();
        if(image.optBoolean("flipVertical"))
            this.flipVertical();

        // Flags renderBitmap for a rebuild with the new image and placement.
        this.refreshRender();
    }
}
