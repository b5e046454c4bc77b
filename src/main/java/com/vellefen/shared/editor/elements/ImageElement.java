/*
 * Draws one picture element of the editor inside a rotated rectangle and handles its touch editing
 * and its project JSON round trip. The picture can be a plain bitmap, a rasterized SVG whose hex
 * colors can be swapped, or a basic shape tinted with a fill color or filled with a fill image.
 * render draws, in order, a drop shadow, an optional background, an outline and the content. The
 * outline bitmap is built first and shared with the shadow mask, and both are cached under
 * separate locks. The caches are keyed by bitmap identity, generation ids and every style input,
 * and are rebuilt when any key changes. touchEvent and the gesture detectors built in initialize
 * move, resize, stretch and rotate the rect, and flag interactive transforms so cached shadows and
 * outlines can be stretched instead of rebuilt.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vellefen.shared.design.utils.ImageHelper;
import com.vellefen.shared.editor.EditorBackupManager;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.editor.ScalingUtilities;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadCallBack;
import com.vellefen.shared.helpers.PZColorUtils;
import com.vellefen.shared.model.PZUrlType;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Inherits the bitmap state (imageBitmap, orgImageBitmap, effectBitmap, rect, rotateAngle) from
 * EffectElement; effectBitmap, when present, is what the non-shape content and its shadow are
 * drawn from.
 */
public class ImageElement extends EffectElement {
    /**
     * Upper bound on the longer side of the shadow work bitmap for animated elements with a
     * nonzero blur, so blurring stays cheaper than the static 1024 cap.
     */
    private static final int ANIMATED_SHADOW_MAX_WORK_DIM = 512;
    /**
     * Buffer allocations are rounded up to a multiple of this, so a buffer that grows slightly can
     * be reconfigured instead of reallocated; for example a 130-pixel side is allocated as 192.
     */
    private static final int BITMAP_BUFFER_GROWTH_GRANULARITY = 64;
    /**
     * Cap on the outline work size while the outline is being adjusted and the render is not a
     * full render.
     */
    private static final int OUTLINE_INTERACTIVE_MAX_WORK_DIM = 512;
    private static final int OUTLINE_MAX_WORK_DIM = 1024;
    /**
     * Outline widths below this produce an extent of 0 and therefore no outline at all.
     */
    private static final float OUTLINE_MIN_VISIBLE_WIDTH = 0.5f;
    /**
     * Number of offset copies of the alpha mask stamped around a circle to build the outline;
     * widths above OUTLINE_THICK_THRESHOLD use the larger count so the ring has no visible gaps.
     */
    private static final int OUTLINE_ROTATION_STEPS = 20;
    private static final int OUTLINE_ROTATION_STEPS_THICK = 30;
    private static final float OUTLINE_THICK_THRESHOLD = 10f;
    private static final int SHADOW_MAX_WORK_DIM = 1024;
    /**
     * Group 1 captures the attribute or style prefix (fill=" or stroke:), group 2 the color in
     * #RRGGBB or #RRGGBBAA form. Other color syntaxes are not matched, so getSvgColors and
     * replaceSvgColor ignore them.
     */
    private static final Pattern SVG_COLOR_PATTERN = Pattern.compile(
            "((?:fill|stroke)\\s*=\\s*['\"]\\s*|(?:fill|stroke)\\s*:\\s*)(#[0-9a-fA-F]{6}(?:[0-9a-fA-F]{2})?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * When set, render draws a dimmed overlay with the picture punched out instead of the picture
     * itself, and updateHandles leaves out the delete and flip handles the next time it runs.
     */
    public boolean isCutoutMode = false;
    public boolean isBasicShape = false;
    public boolean isLarge = false;
    /**
     * Only carried through project JSON as "normalizedPaint" in local exports; nothing else in
     * this class reads it.
     */
    private boolean normalizedPaintLayer = false;
    /**
     * Decoded SVG text of the current picture, or null when the picture did not come from SVG;
     * setImage clears it for non-SVG URLs.
     */
    private String svgData = null;
    /**
     * Project URLs kept from import so that exportSpriteProjectMetadata can write them back
     * unchanged.
     */
    private String projectSourceUrl = null;
    private String projectOriginalUrl = null;
    private String projectOriginalSvgUrl = null;
    /**
     * Corner radius as a percentage of the shorter rect side, kept in 0..50 by
     * clampShapeCornerRadiusPct.
     */
    private float shapeCornerRadiusPct = 0f;

    private Paint imagePaint = null;
    /**
     * DST_OUT paint used in cutout mode to erase the tint wherever the picture is opaque.
     */
    private Paint cutoutMaskPaint = null;

    //Design attributes
    private float opacity = 1.0f;	//Range 0-1

    /**
     * Shadow settings; shadowAngle is in radians and shadowDistance in content pixels, and
     * drawDropShadow turns the two into an x/y offset.
     */
    protected boolean showShadow = false;
    protected int shadowColor = Color.BLACK;
    protected float shadowDistance = 0f;
    protected float shadowAngle = (float) Math.PI / 4f;
    protected float shadowRadius = 10f;
    protected float shadowOpacity = 0.5f;
    /**
     * Guards shadowMaskCache and the two shadow buffers, which are reconfigured in place and must
     * not change while a cached mask is being drawn.
     */
    private final Object shadowMaskLock = new Object();
    /**
     * Incremented before and after each updateImage, so a mask cached from the old picture can
     * never match the new one even if the bitmap object is reused.
     */
    private final AtomicLong shadowSourceGeneration = new AtomicLong();
    private ShadowMaskCache shadowMaskCache = null;
    /**
     * Reusable ALPHA_8 buffers: the unblurred mask and the padded blurred mask. The cached mask
     * points into one of them.
     */
    private Bitmap shadowRawMaskBuffer = null;
    private Bitmap shadowBlurredMaskBuffer = null;
    private Paint shadowCompositePaint = null;

    private int fillColor = Color.WHITE;
    private Bitmap fillImage = null;
    private String fillImageUrl = null;
    /**
     * CLAMP shader over fillImage; its local matrix is recomputed for the target rect before each
     * draw.
     */
    private BitmapShader fillImageShader;
    private float fillImageAngle = 0f;
    private float fillImageScale = 1f;

    private int outlineColor = Color.BLACK;
    private float outlineWidth = 0f;
    /**
     * Guards all outline cache fields below; render holds it across outline building, shadow
     * drawing and outline drawing.
     */
    private final Object outlineLock = new Object();
    private Paint outlinePaint = null;
    /**
     * ALPHA_8 copy of the source alpha, reused while the source object and its generation id are
     * unchanged.
     */
    private Bitmap outlineAlphaMask = null;
    private Bitmap outlineAlphaMaskSource = null;
    private int outlineAlphaMaskSourceGenerationId = 0;
    /**
     * Stamped outline bitmap and the keys it was built from; the extent keys use -1 after a
     * release so no real extent (at least 1) can match.
     */
    private Bitmap outlineBitmap = null;
    private Bitmap outlineBitmapSource = null;
    private int outlineBitmapSourceGenerationId = 0;
    private int outlineBitmapWorkWidth = 0;
    private int outlineBitmapWorkHeight = 0;
    private int outlineBitmapWorkExtent = -1;
    private int outlineBitmapCanvasExtent = -1;
    private int outlineBitmapColor = 0;
    /**
     * Volatile so render reads the latest value written by touch handling without taking a lock;
     * while true, non-full renders may reuse shadow and outline bitmaps built for a different
     * size.
     */
    private volatile boolean interactiveTransformInProgress = false;
    /**
     * While true, non-full renders build the outline at the smaller interactive cap.
     */
    private volatile boolean outlineAdjustmentInProgress = false;

    private boolean showBackground = false;
    private Paint backgroundPaint = null;
    private int backgroundColor = 0xff53d6fb;


    /**
     * Finger angle in degrees when a rotate-handle drag starts; later moves subtract it to get the
     * turn since the start.
     */
    private float rotateStartAngle = 0;
    /**
     * Element angle at the start of a rotation, to which each move's turn is added.
     */
    private float rotateAngleTemp = 0;
    private ScaleGestureDetector mScaleGesture = null;

    private GestureDetector mGesture = null;

    private RotationGestureDetector mRotationGesture;

    public ImageElement(EditorView ed) {
        super();
        // isSticker is set before initialize so the inherited setup already sees this element as a
        // sticker.
        isSticker = true;
        initialize(ed);
    }

    @Override
    public void updateImage(Bitmap inNewBitmap , boolean isSetViewFrame) {
        // Bumped on both sides of the swap so any shadow mask built while the image is being
        // replaced carries a stale generation and is rebuilt afterwards.
        shadowSourceGeneration.incrementAndGet();
        try {
            super.updateImage(inNewBitmap, isSetViewFrame);
        } finally {
            shadowSourceGeneration.incrementAndGet();
            needsRender();
        }
    }

    @Override
    public void clearElement() {
        // Shadow buffers are freed before the base class clears the element.
        releaseShadowResources();
        super.clearElement();
    }

    @Override
    public void didSetImage(boolean isUpdateFrame) {
        // Frame recomputation happens only on request; otherwise the current rect is kept.
        if( isUpdateFrame ) {
            updateFrame();
        }
    }

    /**
     * Sizes the rect to 40% of the content width (80% when isLarge), with height from the
     * ScalingUtilities helper. If that height exceeds the content height, height is set to the
     * same ratio of the content height and width is derived from it. For example, with a 1000-wide
     * content and ratio 0.4 the width is 400; if the helper returns 900 while the content is 800
     * high, the height becomes 320. The rect is then centered in the content.
     */
    protected void updateFrame() {
        if( imageBitmap != null && editor != null) {
            float defaultViewRatio = isLarge?0.8f:0.4f;
            float contentEditorWidth = editor.getContentWidth();
            float contentEditorHeight = editor.getContentHeight();

            float imageNewWidth = contentEditorWidth * defaultViewRatio;
            float imageNewHeight = ScalingUtilities.calculateGetScaledHeight(imageBitmap.getWidth(), imageBitmap.getHeight(), imageNewWidth);
            if( imageNewHeight > contentEditorHeight ) {
                imageNewHeight = contentEditorHeight * defaultViewRatio;
                imageNewWidth = ScalingUtilities.calculateGetScaledWidth(imageBitmap.getWidth(), imageBitmap.getHeight(), imageNewHeight);
            }
            float imageNewX = (contentEditorWidth - imageNewWidth) / 2f;
            float imageNewY =( contentEditorHeight - imageNewHeight) / 2f;
            rect = new RectF(imageNewX, imageNewY, imageNewX + imageNewWidth, imageNewY + imageNewHeight);

        }
    }


    //Design Setter Getter
    public float getOpacity() {
        return opacity;
    }

    public boolean isNormalizedPaintLayer() {
        return normalizedPaintLayer;
    }

    public void setNormalizedPaintLayer(boolean normalizedPaintLayer) {
        this.normalizedPaintLayer = normalizedPaintLayer;
    }

    public void setOpacity(float opacity) {
        // No clamping here; render converts the value to a paint alpha.
        this.opacity = opacity;
        needsRender();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        needsRender();
    }

    public float getShapeCornerRadiusPct() {
        return shapeCornerRadiusPct;
    }

    public void setShapeCornerRadiusPct(float shapeCornerRadiusPct) {
        // Out-of-range values are clamped to 0..50 and non-finite ones become 0.
        this.shapeCornerRadiusPct = clampShapeCornerRadiusPct(shapeCornerRadiusPct);
        needsRender();
    }

    public Bitmap getFillImage() {
        return fillImage;
    }

    public String getFillImageUrl() {
        return fillImageUrl;
    }

    /**
     * Stores the bitmap and URL and rebuilds the shader; a null bitmap clears the shader, so
     * drawBasicShape falls back to the fill color.
     */
    public void setFillImage(Bitmap fillImage, String fillImageUrl, boolean isSetViewFrame) {
        this.fillImage = fillImage;
        this.fillImageUrl = fillImageUrl;
        if(fillImage != null){
            this.fillImageShader =  new BitmapShader(this.fillImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        }else{
            this.fillImageShader =  null;
        }
        // A non-default scale or angle is pushed back through its setter, and those setters
        // request a render even when isSetViewFrame is false.
        if(this.fillImageScale != 1){
            setFillImageScale(this.fillImageScale);
        }
        if(this.fillImageAngle != 0){
            setFillImageAngle(this.fillImageAngle);
        }

        if(isSetViewFrame) {
            needsRender();
        }
    }

    public float getFillImageAngle() {
        return fillImageAngle;
    }

    public void setFillImageAngle(float fillImageAngle) {
        this.fillImageAngle = fillImageAngle;
        needsRender();
    }

    public float getFillImageScale() {
        return fillImageScale;
    }

    public void setFillImageScale(float fillImageScale) {
        this.fillImageScale = fillImageScale;
        needsRender();
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        needsRender();
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        // No validation: values under OUTLINE_MIN_VISIBLE_WIDTH, including negatives, simply draw
        // no outline.
        this.outlineWidth = outlineWidth;
        needsRender();
    }

    /**
     * Turning the flag off requests a render so the outline built at the interactive cap is
     * rebuilt at the full cap.
     */
    public void setOutlineAdjustmentInProgress(boolean outlineAdjustmentInProgress) {
        if (this.outlineAdjustmentInProgress != outlineAdjustmentInProgress) {
            this.outlineAdjustmentInProgress = outlineAdjustmentInProgress;
            if (!outlineAdjustmentInProgress) {
                needsRender();
            }
        }
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        // Hiding the shadow also frees its mask buffers at once.
        if (!showShadow) {
            releaseShadowResources();
        }
        needsRender();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        needsRender();
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    /**
     * The distance doubles as the shadow switch: exactly 0 hides the shadow and frees its buffers,
     * and any other value, negative included, shows it.
     */
    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        if(shadowDistance == 0){
            this.showShadow = false;
            releaseShadowResources();
        }else{
            this.showShadow = true;
        }
        needsRender();
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(float shadowAngle) {
        this.shadowAngle = shadowAngle;
        needsRender();
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        // NaN and infinities become 0, and negative radii are raised to 0.
        this.shadowRadius = Math.max(0f, finiteOrDefault(shadowRadius, 0f));
        needsRender();
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(float shadowOpacity) {
        // Clamped to 0..1; a non-finite value becomes 1.
        this.shadowOpacity = clampOpacity(shadowOpacity);
        needsRender();
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        needsRender();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        needsRender();
    }

    /**
     * Returns the part of the background image under this picture's opaque pixels, trimmed to its
     * visible bounds, or null when the editor, picture, background or a nonzero rect is missing or
     * a step throws. A black full-content mask gets the rotated picture erased from it with
     * DST_OUT. The background, stretched to the content size, then has that mask erased from it,
     * so only pixels under the picture remain.
     */
    public Bitmap getCutoutImage() {
        if( editor == null  || imageBitmap == null || this.rect.width() == 0 || this.rect.height() == 0) return null;
        RectF newRect = new RectF(this.rect);
        BackgroundElement  bgElement = this.editor.getBackgroundElement();
        if( bgElement == null ) return null;
        Bitmap bgBitmap = bgElement.getImage();
        if( bgBitmap == null ) return null;
        try {
            int contentWidth = this.editor.getContentWidth();
            int contentHeight = this.editor.getContentHeight();
            Bitmap cloneBitmap = Bitmap.createBitmap( contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
            Canvas cloneCvs = new Canvas(cloneBitmap);
            cloneCvs.drawColor(Color.BLACK);

            cloneCvs.rotate(this.rotateAngle, newRect.centerX(), newRect.centerY());
            Paint clonePaint = new Paint();
            clonePaint.setAntiAlias(true);
            clonePaint.setFilterBitmap(true);
            clonePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Rect imageBounds = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            cloneCvs.drawBitmap(imageBitmap, imageBounds, newRect, clonePaint);

            Bitmap newCutoutBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
            Canvas newCutoutCvs = new Canvas(newCutoutBitmap);

            Rect bgBounds = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
            Rect newCutoutBounds = new Rect(0, 0, contentWidth, contentHeight);
            newCutoutCvs.drawBitmap(bgBitmap, bgBounds, newCutoutBounds, null);

            clonePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // Second DST_OUT: the remaining black outside the picture removes the background
            // there.
            newCutoutCvs.drawBitmap(cloneBitmap, 0, 0,clonePaint );

            //In case the content height and width can be smaller than the original image size
            Bitmap finalBitmap = ImageHelper.INSTANCE.trimTransparent(newCutoutBitmap);

            // Intermediate bitmaps are recycled; the untrimmed one is kept only when the trim
            // returned that same object.
            cloneBitmap.recycle();
            if (finalBitmap != newCutoutBitmap) {
                newCutoutBitmap.recycle();
            }
            return finalBitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Rebuilds the handle list from scratch; cutout mode has no delete or flip handle, and every
     * mode gets rotate, move, four corner resize handles and four edge stretch handles.
     */
    public void updateHandles(){
        availableHandles.clear();

        if(!isCutoutMode) {
            availableHandles.add(ElementHandleType.DELETE);
            availableHandles.add(ElementHandleType.FLIP);
        }
        availableHandles.add(ElementHandleType.ROTATE);
        availableHandles.add(ElementHandleType.MOVE);

        availableHandles.add(ElementHandleType.RESIZE_LEFT_TOP);
        availableHandles.add(ElementHandleType.RESIZE_LEFT_BOTTOM);
        availableHandles.add(ElementHandleType.RESIZE_RIGHT_TOP);
        availableHandles.add(ElementHandleType.RESIZE_RIGHT_BOTTOM);


        availableHandles.add(ElementHandleType.STRETCH_LEFT);
        availableHandles.add(ElementHandleType.STRETCH_RIGHT);
        availableHandles.add(ElementHandleType.STRETCH_TOP);
        availableHandles.add(ElementHandleType.STRETCH_BOTTOM);

    }

    /**
     * Subclasses return their own type here so cloneElement copies these fields into the right
     * class.
     */
    protected ImageElement createCloneInstance() {
        return new ImageElement(editor);
    }

    @Override
    public BaseElement cloneElement() {
        // Copies style and geometry into a fresh instance. Bitmaps and the fill shader are shared
        // by reference, while the rect gets its own copy so moving the clone does not move this
        // element. Shadow and outline caches are not copied and are built on the clone's first
        // render.
        super.cloneElement();
        ImageElement newElement = createCloneInstance();

        newElement.isSticker = isSticker;
        newElement.isLarge = isLarge;
        newElement.isBasicShape = isBasicShape;
        newElement.isCutoutMode = isCutoutMode;
        newElement.opacity = opacity;
        newElement.showShadow = showShadow;
        newElement.shadowColor = shadowColor;
        newElement.shadowDistance = shadowDistance;
        newElement.shadowAngle = shadowAngle;
        newElement.shadowRadius = shadowRadius;
        newElement.shadowOpacity = shadowOpacity;

        newElement.fillColor = fillColor;
        newElement.fillImage = fillImage;
        newElement.fillImageUrl = fillImageUrl;
        newElement.fillImageShader = fillImageShader;
        newElement.fillImageScale = fillImageScale;
        newElement.fillImageAngle = fillImageAngle;

        newElement.outlineColor = outlineColor;
        newElement.outlineWidth = outlineWidth;

        newElement.showBackground = showBackground;
        newElement.backgroundColor = backgroundColor;

        newElement.orgImageBitmap = this.orgImageBitmap;
        newElement.imageBitmap =  this.imageBitmap ;

        newElement.imageWebUrl = this.imageWebUrl;
        newElement.imageLocalUrl = this.imageLocalUrl;
        newElement.svgData = this.svgData;
        newElement.projectSourceUrl = this.projectSourceUrl;
        newElement.projectOriginalUrl = this.projectOriginalUrl;
        newElement.projectOriginalSvgUrl = this.projectOriginalSvgUrl;
        newElement.shapeCornerRadiusPct = this.shapeCornerRadiusPct;

        newElement.isFlipHorizontal = this.isFlipHorizontal;
        newElement.isFlipVertical = this.isFlipVertical;

        newElement.rotateAngle = this.rotateAngle;
        newElement.rect = new RectF(this.rect);

        newElement.mAdjustItems = copyAdjustItems();
        // The effect is reapplied through setEffect so the clone produces its own effect output.
        newElement.setEffect(getEffectItem(), getEffectStrength());

        return newElement;
    }

    @Override
    public void setImageWithSVGFilePath(final String strFilePath, final String imageUrl, final boolean isSetViewFrame) {
        if( strFilePath == null || strFilePath.isEmpty()) { return;  }
        String fileData = AppUtils.getStringFromFile(new File(strFilePath));
        Bitmap bitmap = getImageFromSVGData(fileData);
        if (bitmap != null) {
            svgData = normalizeSVGData(fileData);
            setImage(bitmap, imageUrl, isSetViewFrame);
        }
    }

    @Override
    public void setImage(Bitmap newImage, String imageUrl, boolean isSetViewFrame) {
        // svgData survives only when the URL ends in ".svg" or is an SVG data URL, so a raster
        // image never keeps stale SVG text.
        if( (imageUrl == null || !imageUrl.endsWith(".svg")) && PZUrlType.dataUrlType(imageUrl) != PZUrlType.SVG_DATA){
            svgData = null;
        }
        super.setImage(newImage, imageUrl, isSetViewFrame);
    }

    /**
     * Collects the color group of every match, uppercased, deduplicated in first-seen order; no
     * SVG text gives an empty list.
     */
    public List<String> getSvgColors() {
        LinkedHashSet<String> colors = new LinkedHashSet<>();
        if (svgData == null || svgData.isEmpty()) {
            return new ArrayList<>(colors);
        }
        Matcher matcher = SVG_COLOR_PATTERN.matcher(svgData);
        while (matcher.find()) {
            String colorStr = matcher.group(2);
            if (colorStr != null && !colorStr.isEmpty()) {
                colors.add(colorStr.toUpperCase());
            }
        }
        return new ArrayList<>(colors);
    }

    public boolean hasSvgColors() {
        return !getSvgColors().isEmpty();
    }

    public boolean replaceSvgColor(String targetColor, int newColor) {
        if (svgData == null || svgData.isEmpty() || targetColor == null || targetColor.isEmpty()) {
            return false;
        }

        // The replacement uses the alpha form when the target has nine characters (#RRGGBBAA). For
        // example target "#FF0000" with newColor 0xFF00FF00 is written as "#00FF00".
        String normalizedTarget = formatSvgColor(newColor, targetColor.length() == 9);
        Matcher matcher = SVG_COLOR_PATTERN.matcher(svgData);
        StringBuffer result = new StringBuffer();
        boolean replaced = false;

        // Matching ignores case; each matched color equal to the target gets the captured prefix
        // plus the new color, and every other match is appended back unchanged.
        while (matcher.find()) {
            String currentColor = matcher.group(2);
            if (currentColor != null && currentColor.equalsIgnoreCase(targetColor)) {
                // quoteReplacement keeps any '$' or '\' in the text from being read as group
                // references.
                matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + normalizedTarget));
                replaced = true;
            } else {
                matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(0)));
            }
        }
        matcher.appendTail(result);

        // Nothing changes and false is returned when no match equals the target.
        if (!replaced) {
            return false;
        }

        svgData = result.toString();
        try {
            // The web URL is rebuilt as a URL-encoded SVG data URL so the project export carries
            // the edited colors; if encoding throws, the raw text is used.
            imageWebUrl = "data:image/svg+xml;utf8," + URLEncoder.encode(svgData, StandardCharsets.UTF_8.name());
        } catch (Exception ignored) {
            imageWebUrl = "data:image/svg+xml;utf8," + svgData;
        }

        Bitmap svgBitmap = getImageFromSVGData(svgData);
        if (svgBitmap == null) {
            return false;
        }

        // The new raster replaces both the original and the working bitmap, and the frame is
        // recomputed through updateImage.
        orgImageBitmap = svgBitmap;
        updateImage(svgBitmap, true);
        notifyEdit();
        return true;
    }

    /**
     * Strips the SVG data URL prefix and URL-decodes the rest, so both data URLs and file text end
     * up as plain SVG. Null or empty input gives null, and a decoding error returns the input
     * unchanged.
     */
    private String normalizeSVGData(String strSVG) {
        if( strSVG == null || strSVG.isEmpty()) { return null; }
        try {
            String svgString = strSVG.replace("data:image/svg+xml;utf8,","");
            return URLDecoder.decode(svgString , StandardCharsets.UTF_8.name() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSVG;
    }

    /**
     * When alpha is requested or the color is translucent, the RGB digits are written followed by
     * the alpha digits, e.g. 0x80112233 gives "#11223380". Otherwise only the RGB part is written, e.g.
     * 0xFF112233 gives "#112233".
     */
    private String formatSvgColor(int color, boolean includeAlpha) {
        int alpha = Color.alpha(color);
        if (includeAlpha || alpha < 255) {
            // Shifting left by 8 drops the alpha byte and moves RGB into the top three bytes, and
            // the alpha fills the low byte.
            return String.format("#%08X", (color << 8) | alpha);
        }
        return String.format("#%06X", color & 0x00FFFFFF);
    }

    /**
     * At 50% the radius equals half the shorter side, the largest value a rounded rect can use;
     * for example 70 becomes 50 and NaN becomes 0.
     */
    private float clampShapeCornerRadiusPct(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0f;
        }
        return (float) Math.max(0d, Math.min(50d, value));
    }

    /**
     * For example a 200 by 100 rect at 25% gives a radius of 25 pixels; a null rect or a
     * percentage of 0 or less gives 0.
     */
    private float shapeCornerRadius(RectF targetRect) {
        if (targetRect == null || shapeCornerRadiusPct <= 0f) {
            return 0f;
        }
        return Math.min(targetRect.width(), targetRect.height()) * shapeCornerRadiusPct / 100f;
    }

    private static float clampOpacity(float value) {
        if (!Float.isFinite(value)) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, value));
    }

    private static float finiteOrDefault(float value, float fallback) {
        return Float.isFinite(value) ? value : fallback;
    }

    /**
     * Returns the fallback when the key is missing, JSON null, not convertible by optDouble, or
     * not finite.
     */
    private static float finiteJsonFloat(JSONObject json, String key, float fallback) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return fallback;
        }
        double value = json.optDouble(key, fallback);
        return !Double.isNaN(value) && !Double.isInfinite(value) ? (float) value : fallback;
    }

    /**
     * A parsed value of 0 is ambiguous, since it is also transparent black. It is accepted only
     * when the text is six to eight zeros with an optional '#'; any other text parsing to 0 gives
     * the fallback.
     */
    private static int projectColorOrDefault(JSONObject json, String key, int fallback) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return fallback;
        }
        String value = json.optString(key, "");
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        int parsed = PZColorUtils.parseColor(value);
        return parsed != 0 || value.matches("(?i)^#?0{6,8}$") ? parsed : fallback;
    }

    /**
     * A local import lacking both the rotation unit and image settings, whose rotation magnitude
     * is within a fixed bound, is treated as an older local format whose rotation is already in
     * radians.
     */
    private static boolean isLegacyAndroidLocalShadow(JSONObject json, Boolean isLocalExport) {
        return Boolean.TRUE.equals(isLocalExport)
                && json != null
                && !json.has("dropShadowRotationUnit")
                && !json.has("imageSettings")
                && Math.abs(finiteJsonFloat(json, "dropShadowRotation", (float) Math.PI / 4f)) <= 6.284185307179587;
    }

    /**
     * In the older local format the shadow color may already carry the shadow alpha, and
     * drawDropShadow multiplies color alpha by shadowOpacity. When the color alpha is within 1 of
     * the explicit alpha, it is made opaque so the alpha is not applied twice. For example alpha
     * 0.5 gives 128, and a color with alpha 128 becomes fully opaque.
     */
    private static int migrateLegacyBakedShadowColor(
            int parsedColor,
            float shadowAlpha,
            boolean legacyAndroidLocalShadow,
            boolean explicitAlphaAvailable
    ) {
        if (!legacyAndroidLocalShadow || !explicitAlphaAvailable) {
            return parsedColor;
        }
        int normalizedAlpha = Math.round(clampOpacity(shadowAlpha) * 255f);
        if (Math.abs(Color.alpha(parsedColor) - normalizedAlpha) <= 1) {
            return Color.rgb(Color.red(parsedColor), Color.green(parsedColor), Color.blue(parsedColor));
        }
        return parsedColor;
    }

    /**
     * Empty strings are reported as null, so callers treat them the same as a missing key.
     */
    private String optStringOrNull(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        String value = json.optString(key, null);
        return value == null || value.isEmpty() ? null : value;
    }

    private boolean isSvgDataUrl(String url) {
        return PZUrlType.dataUrlType(url) == PZUrlType.SVG_DATA;
    }

    /**
     * Case-insensitive and matches ".svg" anywhere in the URL, not only at its end.
     */
    private boolean isRemoteSvgUrl(String url) {
        return url != null && url.toLowerCase().contains(".svg");
    }

    /**
     * Reads the stored URLs and corner radius; when no source URL was stored but the data URL is
     * SVG data, that data URL is used as the source.
     */
    private void importSpriteProjectMetadata(JSONObject json) {
        projectSourceUrl = optStringOrNull(json, "sourceUrl");
        projectOriginalUrl = optStringOrNull(json, "originalUrl");
        projectOriginalSvgUrl = optStringOrNull(json, "originalSvgUrl");
        shapeCornerRadiusPct = clampShapeCornerRadiusPct(json.optDouble("shapeCornerRadiusPct", 0d));
        if (projectSourceUrl == null && isSvgDataUrl(optStringOrNull(json, "dataUrl"))) {
            projectSourceUrl = optStringOrNull(json, "dataUrl");
        }
    }

    /**
     * An SVG data URL in "sourceUrl" wins over "dataUrl", so edited SVG text loads instead of the
     * plain image.
     */
    private String projectImageLoadUrl(JSONObject json) {
        String sourceUrl = optStringOrNull(json, "sourceUrl");
        if (isSvgDataUrl(sourceUrl)) {
            return sourceUrl;
        }
        return optStringOrNull(json, "dataUrl");
    }

    /**
     * Order: an exported "webUrl", then an SVG data source URL, then the given fallback.
     */
    private String projectImageWebUrl(JSONObject json, String fallbackWebUrl) {
        String exportedWebUrl = optStringOrNull(json, "webUrl");
        if (exportedWebUrl != null) {
            return exportedWebUrl;
        }
        return isSvgDataUrl(projectSourceUrl) ? projectSourceUrl : fallbackWebUrl;
    }

    /**
     * Writes "sourceUrl" and "svg" when the element has an SVG data source, either stored or taken
     * from imageWebUrl. Basic shapes with a remote SVG URL also get "originalUrl" and
     * "originalSvgUrl". "dataUrl" is filled from the original URL only when still empty, so a
     * local export's saved image path is kept.
     */
    private void exportSpriteProjectMetadata(JSONObject sprite) throws Exception {
        String sourceUrl = projectSourceUrl;
        if (sourceUrl == null && isSvgDataUrl(imageWebUrl)) {
            sourceUrl = imageWebUrl;
        }
        if (sourceUrl != null) {
            sprite.put("sourceUrl", sourceUrl);
            sprite.put("svg", true);
        }

        String originalUrl = projectOriginalUrl;
        if (originalUrl == null && isBasicShape && isRemoteSvgUrl(imageWebUrl)) {
            originalUrl = imageWebUrl;
        }
        if (originalUrl != null) {
            sprite.put("originalUrl", originalUrl);
            if (optStringOrNull(sprite, "dataUrl") == null) {
                sprite.put("dataUrl", originalUrl);
            }
        }

        String originalSvgUrl = projectOriginalSvgUrl;
        if (originalSvgUrl == null && isBasicShape && isRemoteSvgUrl(originalUrl)) {
            originalSvgUrl = originalUrl;
        }
        if (originalSvgUrl != null) {
            sprite.put("originalSvgUrl", originalSvgUrl);
        }
        if (isBasicShape) {
            sprite.put("isShape", true);
        }
        if (shapeCornerRadiusPct > 0f) {
            sprite.put("shapeCornerRadiusPct", shapeCornerRadiusPct);
        }
    }

    @Override
    public void initialize(EditorView ed) {
        Log.d("Sticker", "Initialize Called");
        super.initialize(ed);
        this.updateHandles();
        try {
            imagePaint = new Paint();
            imagePaint.setAntiAlias(true);
            imagePaint.setDither(true);
            imagePaint.setFilterBitmap(true);

            cutoutMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            cutoutMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setDither(true);
            backgroundPaint.setFilterBitmap(true);

            mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                //Tap selects or deselects the element
                @Override
                public boolean onSingleTapUp(MotionEvent event) {


                    // The tap is passed through getRotatedPointInRect before hit testing against
                    // the unrotated rect.
                    RectF newRect = new RectF(rect);

                    float x = event.getX(event.getActionIndex());
                    float y = event.getY(event.getActionIndex());
                    float[] pt = getRotatedPointInRect(newRect, x, y);

                    x = pt[0];
                    y = pt[1];

                    //image select
                    RectF checkRect = new RectF(newRect);
                    checkRect.inset(-elementInset, -elementInset);

                    // Unselected: select on a tap inside the rect, otherwise leave the tap to
                    // other elements. Selected: deselect on a tap outside the rect grown by
                    // elementInset, and consume taps inside.
                    if (!isSelected) {
                        if (newRect.contains(x, y)) {
                            setSelected(true);
                            return true;
                        }
                        return false;
                    }

                    if (!checkRect.contains(x, y)) {
                        setSelected(false);
                        return true;
                    }

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                    // Only a selected, unlocked element with no second pointer opens the menu.
                    if (!isSelected || isLocked || editor == null) return;
                    if (mActivePointerId2 != INVALID_POINTER_ID) return;

                    int pointerIndex = e.getActionIndex();
                    float x = e.getX(pointerIndex);
                    float y = e.getY(pointerIndex);

                    RectF newRect = new RectF(rect);
                    float[] pt = getRotatedPointInRect(newRect, x, y);

                    // Any drag state is ended before the menu appears, so the lift after the long
                    // press does not move the element.
                    if (rect.contains(pt[0], pt[1])) {
                        activeHandleType = ElementHandleType.NONE;
                        mActivePointerId = INVALID_POINTER_ID;
                        setInteractiveTransformInProgress(false);
                        editor.hideCenterLine();
                        editor.showElementContextMenu(ImageElement.this);
                    }
                }
            });

            //Scale Gesture
            this.mScaleGesture = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
                public boolean onScale(ScaleGestureDetector detector) {
                    if (!isSelected) return false;
                    float scaleFactor = detector.getScaleFactor();
                    // Insetting by minus half of the growth on each side scales around the center;
                    // for example width 200 with factor 1.1 gives -10 per side and width 220.
                    float diffWidth = (rect.width() * (scaleFactor - 1f)) / -2f;
                    float diffHeight = (rect.height() * (scaleFactor - 1f)) / -2f;
                    rect.inset(diffWidth, diffHeight);
                    needsRender();
                    return true;
                }

                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Marks an interactive transform only when selected, so shadow and outline
                    // caches can be stretched during the pinch.
                    setInteractiveTransformInProgress(isSelected);
                    return true;
                }

                public void onScaleEnd(ScaleGestureDetector detector) {
                    setInteractiveTransformInProgress(false);
                }
            });

            //rotation gesture
            this.mRotationGesture = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
                @Override
                public void OnStartRotation(RotationGestureDetector detector) {
                    // The angle at gesture start is stored so each update applies the detector's
                    // total angle from that point.
                    rotateAngleTemp = rotateAngle;
                }

                @Override
                public void OnRotation(RotationGestureDetector detector) {
                    if (false == isSelected) return;
                    // The detector's angle is negated, added to the start angle, and snapped by
                    // snapRotationAngle.
                    float currentAngle = -detector.getAngle();
                    rotateAngle = snapRotationAngle(rotateAngleTemp + currentAngle);
                    needsRender();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Render this element's design and content
    @Override
    public void render(Canvas canvas, boolean isfullRender) {
        try {
            if (!isCutoutMode) {
                canvas.save();
                canvas.rotate(rotateAngle, this.rect.centerX(), this.rect.centerY());
                int alpha = convertOpacityToAlpha(this.opacity);
                imagePaint.setAlpha(alpha);
                imagePaint.clearShadowLayer();

                // The effect output, when present, is drawn and shadowed in place of the plain
                // image.
                Bitmap shadowSource = effectBitmap != null ? effectBitmap : imageBitmap;
                synchronized (outlineLock) {
                    // Outline data is built once and handed to both the shadow and the outline
                    // draw, so the shadow includes exactly the drawn outline.
                    OutlineRenderData outlineRenderData = obtainOutlineRenderData(isfullRender);
                    drawDropShadow(canvas, shadowSource, outlineRenderData, alpha, isfullRender);
                    if (this.showBackground) {
                        backgroundPaint.setColor(backgroundColor);
                        // The background keeps its own alpha, scaled by the element opacity.
                        backgroundPaint.setAlpha(Math.round(Color.alpha(backgroundColor) * (alpha / 255f)));
                        canvas.drawRect(rect, backgroundPaint);
                    }

                    drawOutline(canvas, alpha, outlineRenderData);
                }

                if(imageBitmap != null) {
                    // Basic shapes use imageBitmap only as a shape mask and ignore effectBitmap.
                    if(isBasicShape){
                        drawBasicShape(canvas, new Rect(0,0, imageBitmap.getWidth() , imageBitmap.getHeight()), alpha);
                    }else if (shadowSource != null) {
                        Rect contentBitmap = new Rect(0, 0, shadowSource.getWidth(), shadowSource.getHeight());
                        canvas.drawBitmap(shadowSource, contentBitmap, rect, imagePaint);
                    }
                }
                canvas.restore();
            } else {
                if (imageBitmap != null) {
                    // The layer keeps the DST_OUT erase confined to the overlay instead of
                    // clearing what is already on the canvas.
                    int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
                    canvas.drawColor(0x99000000);

                    int sc1 = canvas.save();
                    canvas.rotate(rotateAngle, this.rect.centerX(), this.rect.centerY());
                    Rect imgSrc = new Rect(0, 0, this.imageBitmap.getWidth(), this.imageBitmap.getHeight());
                    RectF imgDest = this.rect;
                    canvas.drawBitmap(this.imageBitmap, imgSrc, imgDest, cutoutMaskPaint);
                    Paint paint = getSelectionBorderPaint();
                    canvas.drawRect(this.rect, paint);

                    this.drawHandlesInCanvas(canvas, this.rect);
                    canvas.restoreToCount(sc1);

                    canvas.restoreToCount(layerId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clips to a rounded rect when a corner radius is set. Without a usable fill image, the
     * picture is tinted with fillColor through SRC_IN, which keeps the picture's alpha and
     * replaces its color. With one, the shader fills the rect in a layer and a DST_IN draw of the
     * picture keeps it only where the shape is opaque; the layer stops DST_IN from erasing canvas
     * content under the rect.
     */
    private void drawBasicShape(Canvas canvas, Rect contentBitmap, int alpha){
        if(imageBitmap == null || rect == null){return;}
        int sc = canvas.save();
        float cornerRadius = shapeCornerRadius(rect);
        if (cornerRadius > 0f) {
            Path clipPath = new Path();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        if (this.fillImage == null || this.fillImageShader == null || this.fillImage.isRecycled()) {
            Paint shapeFillPaint = new Paint(imagePaint);
            shapeFillPaint.setShader(null);
            shapeFillPaint.setColorFilter(new PorterDuffColorFilter(this.fillColor, PorterDuff.Mode.SRC_IN));
            shapeFillPaint.setAlpha(alpha);
            canvas.drawBitmap(imageBitmap, contentBitmap, rect, shapeFillPaint);
            canvas.restoreToCount(sc);
            return;
        }
        updateFillImageShaderMatrix(rect);
        int layerId = canvas.saveLayer(rect, null);

        Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        imgPaint.setDither(true);
        imgPaint.setShader(this.fillImageShader);
        imgPaint.setAlpha(alpha);
        canvas.drawRect(rect, imgPaint);

        Paint imgPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        imgPaint1.setDither(true);
        imgPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(imageBitmap, contentBitmap, rect, imgPaint1);
        imgPaint1.setXfermode(null);

        canvas.restoreToCount(layerId);
        canvas.restoreToCount(sc);
    }

    private void updateFillImageShaderMatrix(RectF dest) {
        if (this.fillImageShader == null) {
            return;
        }

        Matrix shaderMatrix = createFillImageShaderMatrix(dest, this.fillImage);
        if (shaderMatrix != null) {
            this.fillImageShader.setLocalMatrix(shaderMatrix);
        }
    }

    /**
     * Scales the fill image to cover dest, then by fillImageScale (values under 1 count as 1, so
     * it never shrinks below cover), centers it and rotates it about the center. For example dest
     * 200 by 100 and a 100 by 100 image give scale 2, a 200 by 200 image translated by
     * (centerX-100, centerY-100), with 50 pixels cropped at top and bottom. A null, recycled or
     * empty bitmap or a null dest gives null.
     */
    private Matrix createFillImageShaderMatrix(RectF dest, Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()
                || dest == null || sourceBitmap.getWidth() <= 0 || sourceBitmap.getHeight() <= 0) {
            return null;
        }

        float baseScale = Math.max(dest.width() / sourceBitmap.getWidth(),
                dest.height() / sourceBitmap.getHeight());
        float scale = baseScale * Math.max(1f, this.fillImageScale);
        float scaledWidth = sourceBitmap.getWidth() * scale;
        float scaledHeight = sourceBitmap.getHeight() * scale;

        Matrix shaderMatrix = new Matrix();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dest.centerX() - scaledWidth / 2f, dest.centerY() - scaledHeight / 2f);
        shaderMatrix.postRotate(fillImageAngle, dest.centerX(), dest.centerY());
        return shaderMatrix;
    }

    //Export Handling

    @Override
    public void prepareExportRender(float scale) {
        // Animated elements and elements without a rect keep their current source bitmap during
        // export.
        if (this instanceof iAnimatedElement || rect == null) {
            return;
        }
        swapInExportSourceBitmap(scale, rect.width(), rect.height());
    }

    @Override
    public void finishExportRender() {
        // Puts back whatever prepareExportRender swapped in.
        restoreExportSourceBitmap();
    }

    /**
     * Draws nothing when the shadow is off, the rect is empty, there is neither an image, an
     * outline nor a visible background, or the resulting alpha is 0.
     */
    private void drawDropShadow(Canvas canvas, Bitmap shadowSource, OutlineRenderData outlineRenderData,
                                int alpha, boolean isFullRender) {
        float outlineExtent;
        if (!this.showShadow || rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }

        // Basic shapes cast their shadow from imageBitmap, matching what drawBasicShape draws.
        Bitmap source = isBasicShape && imageBitmap != null ? imageBitmap : shadowSource;
        boolean hasImage = source != null && !source.isRecycled() && source.getWidth() > 0 && source.getHeight() > 0;
        boolean hasOutline = outlineRenderData != null
                && outlineRenderData.bitmap != null
                && !outlineRenderData.bitmap.isRecycled();
        boolean hasBackground = showBackground && Color.alpha(backgroundColor) > 0;
        if (!hasImage && !hasOutline && !hasBackground) {
            return;
        }

        // Alpha is the product of color alpha, shadow opacity and element alpha, each as 0..1; for
        // example an opaque color, opacity 0.5 and an opaque element give 0.5.
        int shadowAlpha = convertOpacityToAlpha(
                (Color.alpha(this.shadowColor) / 255f)
                        * clampOpacity(this.shadowOpacity)
                        * (Math.max(0, Math.min(255, alpha)) / 255f));
        if (shadowAlpha <= 0) {
            return;
        }

        synchronized (shadowMaskLock) {
            // Reusing a mask built for another size is allowed only during an interactive
            // transform in a non-full render, so exports and final frames always use an exact
            // mask.
            boolean allowTransformPreviewReuse = interactiveTransformInProgress && !isFullRender;
            ShadowMaskCache maskCache = obtainShadowMaskLocked(
                    hasImage ? source : null,
                    hasOutline ? outlineRenderData : null,
                    allowTransformPreviewReuse);
            if (maskCache == null || maskCache.bitmap == null || maskCache.bitmap.isRecycled()) {
                return;
            }
            if (shadowCompositePaint == null) {
                shadowCompositePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                shadowCompositePaint.setDither(true);
            }
            // The mask is ALPHA_8, so it is drawn in the paint's color and the shadow takes
            // shadowColor with the computed alpha.
            shadowCompositePaint.setColor(Color.argb(
                    shadowAlpha,
                    Color.red(this.shadowColor),
                    Color.green(this.shadowColor),
                    Color.blue(this.shadowColor)));
            shadowCompositePaint.setAlpha(shadowAlpha);
            shadowCompositePaint.setColorFilter(null);
            shadowCompositePaint.setMaskFilter(null);
            shadowCompositePaint.clearShadowLayer();

            float angle = finiteOrDefault(this.shadowAngle, (float) Math.PI / 4f);
            float distance = finiteOrDefault(this.shadowDistance, 0f);
            // The angle is in radians: π/4 with distance 10 gives about 7.07 to the right and 7.07
            // down.
            float dx = (float) Math.cos(angle) * distance;
            float dy = (float) Math.sin(angle) * distance;
            outlineExtent = outlineRenderData == null ? 0f : outlineRenderData.extent;
            // The destination is grown by the outline extent and the blur padding so the padded
            // mask maps back onto content pixels.
            RectF shadowDest = new RectF(
                    rect.left - outlineExtent - maskCache.padding + dx,
                    rect.top - outlineExtent - maskCache.padding + dy,
                    rect.right + outlineExtent + maskCache.padding + dx,
                    rect.bottom + outlineExtent + maskCache.padding + dy);
            canvas.drawBitmap(maskCache.bitmap, null, shadowDest, shadowCompositePaint);
        }
    }

    /**
     * Requires shadowMaskLock. Builds or reuses an alpha mask of everything that casts a shadow,
     * at a work scale capping the longer side, then blurs it into a padded buffer. contentWidth
     * and contentHeight include the outline on both sides. For example 2048 by 1024 content at the
     * 1024 cap gives scale 0.5 and a 1024 by 512 mask.
     */
    private ShadowMaskCache obtainShadowMaskLocked(Bitmap source, OutlineRenderData outlineRenderData,
                                                   boolean allowTransformPreviewReuse) {
        int outlineExtent = outlineRenderData == null ? 0 : outlineRenderData.extent;
        Bitmap outline = outlineRenderData == null ? null : outlineRenderData.bitmap;
        float contentWidth = rect.width() + outlineExtent * 2f;
        float contentHeight = rect.height() + outlineExtent * 2f;
        float maxDimension = Math.max(contentWidth, contentHeight);
        if (maxDimension <= 0f || !Float.isFinite(maxDimension)) {
            return null;
        }

        float blurRadius = Math.max(0f, finiteOrDefault(this.shadowRadius, 0f));
        int maxWorkDimension = this instanceof iAnimatedElement && blurRadius > 0f
                ? ANIMATED_SHADOW_MAX_WORK_DIM
                : SHADOW_MAX_WORK_DIM;
        float workScale = Math.min(1f, maxWorkDimension / maxDimension);
        int workWidth = Math.max(1, Math.round(contentWidth * workScale));
        int workHeight = Math.max(1, Math.round(contentHeight * workScale));
        long sourceGeneration = shadowSourceGeneration.get();
        int sourceBitmapGenerationId = bitmapGenerationId(source);
        int outlineBitmapGenerationId = bitmapGenerationId(outline);
        // These values feed the cache key because each changes the mask's alpha: background alpha,
        // the active fill image, and the fill color alpha used when no fill image is active.
        int backgroundAlpha = this.showBackground ? Color.alpha(this.backgroundColor) : 0;
        boolean basicShapeFillImageActive = this.isBasicShape
                && this.fillImage != null
                && this.fillImageShader != null
                && !this.fillImage.isRecycled();
        Bitmap activeFillImage = basicShapeFillImageActive ? this.fillImage : null;
        int fillImageGenerationId = bitmapGenerationId(activeFillImage);
        int fillColorAlpha = this.isBasicShape && !basicShapeFillImageActive
                ? Color.alpha(this.fillColor)
                : 255;
        ShadowMaskCache cache = this.shadowMaskCache;
        if (cache != null && cache.matches(source, sourceGeneration, sourceBitmapGenerationId,
                outline, outlineBitmapGenerationId, outlineExtent, workWidth, workHeight,
                this.outlineColor, backgroundAlpha, activeFillImage, fillImageGenerationId,
                fillColorAlpha, this.fillImageAngle, this.fillImageScale, this.isBasicShape,
                this.showBackground, this.shapeCornerRadiusPct, blurRadius, contentWidth,
                contentHeight, allowTransformPreviewReuse)) {
            return this.shadowMaskCache;
        }

        // The cache is dropped before its buffer is reconfigured, so a failed rebuild cannot leave
        // a cache pointing at altered pixels.
        this.shadowMaskCache = null;
        try {
            Bitmap mask = obtainReusableAlphaMaskLocked(this.shadowRawMaskBuffer, workWidth, workHeight);
            this.shadowRawMaskBuffer = mask;
            Canvas maskCanvas = new Canvas(mask);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskPaint.setDither(true);
            maskPaint.setColor(Color.WHITE);
            // The outline extent, converted to work pixels, is the margin between the outline
            // bitmap's edge and the content.
            float insetPx = outlineExtent * workScale;
            RectF contentDest = new RectF(insetPx, insetPx,
                    workWidth - insetPx, workHeight - insetPx);

            if (this.showBackground && backgroundAlpha > 0) {
                maskPaint.setAlpha(backgroundAlpha);
                maskCanvas.drawRect(contentDest, maskPaint);
            }

            if (outline != null && !outline.isRecycled()) {
                maskPaint.setAlpha(255);
                // The outline bitmap already includes that margin, so it fills the whole mask.
                maskCanvas.drawBitmap(outline, null, new RectF(0, 0, workWidth, workHeight), maskPaint);
            }

            if (source != null && !source.isRecycled()) {
                if(isBasicShape){
                    drawBasicShapeShadowMask(maskCanvas, source, contentDest, workWidth, workHeight);
                }else{
                    maskPaint.setAlpha(255);
                    maskCanvas.drawBitmap(source, null, contentDest, maskPaint);
                }
            }

            // Padding gives the blur room to spread: ceil(radius*2*scale + 4*scale), at least 1.
            // For example radius 10 at scale 1 gives 24 work pixels, which padding converts back
            // to 24 content pixels; radius 0 gives no padding and no blur pass.
            int rawPadding = blurRadius > 0f
                    ? Math.max(1, (int) Math.ceil(blurRadius * 2f * workScale + 4f * workScale))
                    : 0;
            float padding = rawPadding / workScale;
            Bitmap result = mask;
            if (rawPadding > 0) {
                result = obtainReusableAlphaMaskLocked(
                        this.shadowBlurredMaskBuffer,
                        workWidth + rawPadding * 2,
                        workHeight + rawPadding * 2);
                this.shadowBlurredMaskBuffer = result;
                Canvas blurCanvas = new Canvas(result);
                Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                blurPaint.setDither(true);
                blurPaint.setColor(Color.WHITE);
                blurPaint.setMaskFilter(new BlurMaskFilter(Math.max(0.01f, blurRadius * workScale),
                        BlurMaskFilter.Blur.NORMAL));
                // The raw mask is drawn at the padding offset so the blur can spread evenly on all
                // four sides.
                blurCanvas.drawBitmap(mask, rawPadding, rawPadding, blurPaint);
                blurPaint.setMaskFilter(null);
            }

            ShadowMaskCache newCache = new ShadowMaskCache(result, source, sourceGeneration,
                    sourceBitmapGenerationId, outline, outlineBitmapGenerationId, outlineExtent,
                    workWidth, workHeight, this.outlineColor, backgroundAlpha, activeFillImage,
                    fillImageGenerationId, fillColorAlpha, this.fillImageAngle, this.fillImageScale,
                    this.isBasicShape,
                    this.showBackground, this.shapeCornerRadiusPct, blurRadius, contentWidth,
                    contentHeight, padding);
            this.shadowMaskCache = newCache;
            return newCache;
        } catch (Exception | OutOfMemoryError e) {
            releaseShadowResourcesLocked();
            return null;
        }
    }

    /**
     * 0 stands for a null or recycled bitmap, so both compare equal in cache keys.
     */
    private static int bitmapGenerationId(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getGenerationId();
    }

    /**
     * Reuses current in place when it is mutable, not recycled, of the same config and has enough
     * allocated bytes (1 per pixel for ALPHA_8, 4 otherwise), erasing it to transparent. Otherwise
     * it allocates with sides rounded up to the granularity and shrinks to the requested size, so
     * later growth within that allocation can be reconfigured. The old buffer is recycled only
     * when requested.
     */
    private static Bitmap obtainReusableBitmap(Bitmap current, int width, int height,
                                               Bitmap.Config config, boolean recycleOldOnReallocate) {
        long requiredBytes = (long) width * height * (config == Bitmap.Config.ALPHA_8 ? 1L : 4L);
        if (current != null && !current.isRecycled()
                && current.isMutable()
                && current.getConfig() == config
                && current.getAllocationByteCount() >= requiredBytes) {
            try {
                current.reconfigure(width, height, config);
                current.eraseColor(Color.TRANSPARENT);
                return current;
            } catch (IllegalArgumentException ignored) {
                // Fall back to a fresh allocation below.
            }
        }

        // Allocate with dimensions rounded up to the growth granularity, then shrink to the
        // requested size so later size changes can reuse the same buffer.
        int allocationWidth = roundUpBitmapDimension(width);
        int allocationHeight = roundUpBitmapDimension(height);
        Bitmap allocation = Bitmap.createBitmap(allocationWidth, allocationHeight, config);
        if (allocationWidth != width || allocationHeight != height) {
            allocation.reconfigure(width, height, config);
        }
        if (recycleOldOnReallocate && current != null && !current.isRecycled()) {
            current.recycle();
        }
        return allocation;
    }

    /**
     * For example 130 gives 192, 128 stays 128 and 0 stays 0.
     */
    private static int roundUpBitmapDimension(int dimension) {
        int remainder = dimension % BITMAP_BUFFER_GROWTH_GRANULARITY;
        return remainder == 0
                ? dimension
                : dimension + BITMAP_BUFFER_GROWTH_GRANULARITY - remainder;
    }

    /**
     * Recycles the replaced buffer, because the caller holds the shadow lock and clears the cache
     * before calling.
     */
    private Bitmap obtainReusableAlphaMaskLocked(Bitmap current, int width, int height) {
        return obtainReusableBitmap(current, width, height, Bitmap.Config.ALPHA_8, true);
    }

    /**
     * Renders the shape the same way drawBasicShape does, at work size, into a temporary ARGB
     * bitmap so the fill color or fill image alpha shapes the shadow, then copies it into the
     * mask. A separate shader is built so the on-screen shader's local matrix is not replaced. The
     * temporary bitmap is recycled even if a draw throws.
     */
    private void drawBasicShapeShadowMask(Canvas maskCanvas, Bitmap source, RectF contentDest, int workWidth, int workHeight) {
        Bitmap shapeMaskBitmap = null;
        try {
            shapeMaskBitmap = Bitmap.createBitmap(workWidth, workHeight, Bitmap.Config.ARGB_8888);
            Canvas shapeMaskCanvas = new Canvas(shapeMaskBitmap);
            int sc = shapeMaskCanvas.save();
            if (shapeCornerRadiusPct > 0f) {
                float cornerRadius = Math.min(contentDest.width(), contentDest.height()) * shapeCornerRadiusPct / 100f;
                Path clipPath = new Path();
                clipPath.addRoundRect(contentDest, cornerRadius, cornerRadius, Path.Direction.CW);
                shapeMaskCanvas.clipPath(clipPath);
            }
            if (fillImage == null || fillImageShader == null || fillImage.isRecycled()) {
                Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                colorPaint.setDither(true);
                colorPaint.setColorFilter(new PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN));
                colorPaint.setAlpha(255);
                shapeMaskCanvas.drawBitmap(source, null, contentDest, colorPaint);
            } else {
                Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                imgPaint.setDither(true);
                BitmapShader shadowShader = new BitmapShader(fillImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix shaderMatrix = createFillImageShaderMatrix(contentDest, fillImage);
                if (shaderMatrix != null) {
                    shadowShader.setLocalMatrix(shaderMatrix);
                }
                imgPaint.setShader(shadowShader);
                imgPaint.setAlpha(255);
                shapeMaskCanvas.drawRect(contentDest, imgPaint);

                Paint imgPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                imgPaint1.setDither(true);
                imgPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                shapeMaskCanvas.drawBitmap(source, null, contentDest, imgPaint1);
                imgPaint1.setXfermode(null);
            }
            shapeMaskCanvas.restoreToCount(sc);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskPaint.setDither(true);
            maskPaint.setAlpha(255);
            maskCanvas.drawBitmap(shapeMaskBitmap, 0f, 0f, maskPaint);
        } finally {
            if (shapeMaskBitmap != null && !shapeMaskBitmap.isRecycled()) {
                shapeMaskBitmap.recycle();
            }
        }
    }

    private void releaseShadowResources() {
        synchronized (shadowMaskLock) {
            releaseShadowResourcesLocked();
        }
    }

    /**
     * Requires shadowMaskLock; drops the cache and recycles both buffers, with the identity check
     * preventing a second recycle of one shared object.
     */
    private void releaseShadowResourcesLocked() {
        shadowMaskCache = null;
        if (shadowRawMaskBuffer != null && !shadowRawMaskBuffer.isRecycled()) {
            shadowRawMaskBuffer.recycle();
        }
        if (shadowBlurredMaskBuffer != null && shadowBlurredMaskBuffer != shadowRawMaskBuffer
                && !shadowBlurredMaskBuffer.isRecycled()) {
            shadowBlurredMaskBuffer.recycle();
        }
        shadowRawMaskBuffer = null;
        shadowBlurredMaskBuffer = null;
    }

    /**
     * An extent of 0 or an empty rect clears the outline caches and returns null. Otherwise the
     * destination grows by the extent on every side and the outline bitmap comes from the cache or
     * a rebuild. Java locks are reentrant, so calling this while render holds outlineLock is
     * allowed.
     */
    private OutlineRenderData obtainOutlineRenderData(boolean isFullRender) {
        int outlineExtent = outlineExtent(outlineWidth);
        if (outlineExtent <= 0 || rect == null || rect.width() <= 0 || rect.height() <= 0) {
            synchronized (outlineLock) {
                releaseOutlineCacheLocked();
            }
            return null;
        }
        synchronized (outlineLock) {
            RectF dest = new RectF(rect.left - outlineExtent,
                    rect.top - outlineExtent,
                    rect.right + outlineExtent,
                    rect.bottom + outlineExtent);
            // The smaller cap applies only to non-full renders during an outline adjustment.
            int maxWorkDimension = outlineAdjustmentInProgress && !isFullRender
                    ? OUTLINE_INTERACTIVE_MAX_WORK_DIM
                    : OUTLINE_MAX_WORK_DIM;
            Bitmap outlineBitmap = obtainOutlineBitmapLocked(
                    rect.width(), rect.height(), outlineExtent, maxWorkDimension,
                    interactiveTransformInProgress && !isFullRender);
            if (outlineBitmap == null) {
                return null;
            }
            return new OutlineRenderData(outlineBitmap, outlineExtent, dest);
        }
    }

    /**
     * The stamped bitmap already has outlineColor, and for a color bitmap only the paint alpha
     * matters, fading the outline with the element opacity.
     */
    private void drawOutline(Canvas canvas, int alpha, OutlineRenderData outlineRenderData) {
        if (outlineRenderData == null || outlineRenderData.bitmap == null || outlineRenderData.bitmap.isRecycled()) {
            return;
        }
        synchronized (outlineLock) {
            if (outlinePaint == null) {
                outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                outlinePaint.setDither(true);
            }
            outlinePaint.clearShadowLayer();
            outlinePaint.setColor(Color.BLACK);
            outlinePaint.setAlpha(alpha);
            canvas.drawBitmap(outlineRenderData.bitmap, null, outlineRenderData.destination, outlinePaint);
        }
    }

    /**
     * Requires outlineLock. During a transform preview, any cached outline with the same source,
     * generation, extent and color is returned even if built for another size; otherwise the work
     * size must also match. A rebuild stamps the alpha mask steps times around a circle of radius
     * workExtent in outlineColor, leaving a ring the content later covers in the middle. Failures
     * clear the cache and return null.
     */
    private Bitmap obtainOutlineBitmapLocked(float destWidth, float destHeight, int extent,
                                             int maxWorkDimension, boolean allowTransformPreviewReuse) {
        Bitmap source = imageBitmap;
        if (source == null || source.isRecycled()) {
            releaseOutlineCacheLocked();
            return null;
        }

        int sourceGenerationId = source.getGenerationId();
        boolean exactCacheHit = outlineBitmapSource == source
                && outlineBitmapSourceGenerationId == sourceGenerationId
                && outlineBitmapCanvasExtent == extent
                && outlineBitmapColor == outlineColor;
        if (allowTransformPreviewReuse && outlineBitmap != null && !outlineBitmap.isRecycled()
                && exactCacheHit) {
            return outlineBitmap;
        }

        // For example a 2000 by 1000 destination at the 1024 cap gives scale 0.512, a 1024 by 512
        // work size and, for extent 10, a work extent of 5.
        float outlineWorkScale = outlineWorkScale(destWidth, destHeight, maxWorkDimension);
        int workWidth = Math.max(1, Math.round(destWidth * outlineWorkScale));
        int workHeight = Math.max(1, Math.round(destHeight * outlineWorkScale));
        int workExtent = Math.max(1, Math.round(extent * outlineWorkScale));
        if (outlineBitmap != null && !outlineBitmap.isRecycled()
                && outlineBitmapSource == source
                && outlineBitmapSourceGenerationId == sourceGenerationId
                && outlineBitmapWorkWidth == workWidth
                && outlineBitmapWorkHeight == workHeight
                && outlineBitmapWorkExtent == workExtent
                && outlineBitmapColor == outlineColor) {
            return outlineBitmap;
        }

        // Each side gets the work extent twice so stamps shifted in any direction stay inside the
        // bitmap.
        int bitmapWidth = workWidth + workExtent * 2;
        int bitmapHeight = workHeight + workExtent * 2;
        try {
            Bitmap alphaSource = obtainAlphaMaskLocked(source);
            if (alphaSource == null) {
                return null;
            }

            outlineBitmap = obtainReusableBitmap(
                    outlineBitmap, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888, false);
            Canvas outlineCanvas = new Canvas(outlineBitmap);
            Paint stampPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            stampPaint.setColor(outlineColor);
            int steps = outlineRotationSteps(outlineWidth);
            RectF stampRect = new RectF();
            for (int i = 0; i < steps; i++) {
                float dx = outlineStampDx(i, steps, workExtent);
                float dy = outlineStampDy(i, steps, workExtent);
                stampRect.set(dx, dy, dx + workWidth, dy + workHeight);
                outlineCanvas.drawBitmap(alphaSource, null, stampRect, stampPaint);
            }
            outlineBitmapSource = source;
            outlineBitmapSourceGenerationId = sourceGenerationId;
            outlineBitmapWorkWidth = workWidth;
            outlineBitmapWorkHeight = workHeight;
            outlineBitmapWorkExtent = workExtent;
            outlineBitmapCanvasExtent = extent;
            outlineBitmapColor = outlineColor;
            return outlineBitmap;
        } catch (Exception | OutOfMemoryError e) {
            releaseOutlineCacheLocked();
            return null;
        }
    }

    /**
     * Reuses the cached mask while the source object and generation match; otherwise downscales
     * the source to the fixed 1024 cap when larger, extracts its alpha, recycles the temporary
     * scaled copy and the old mask, and records the new keys.
     */
    private Bitmap obtainAlphaMaskLocked(Bitmap source) {
        int sourceGenerationId = source.getGenerationId();
        if (outlineAlphaMask != null && !outlineAlphaMask.isRecycled()
                && outlineAlphaMaskSource == source
                && outlineAlphaMaskSourceGenerationId == sourceGenerationId) {
            return outlineAlphaMask;
        }

        float outlineWorkScale = outlineWorkScale(source.getWidth(), source.getHeight());
        Bitmap scaledBitmap = source;
        if (outlineWorkScale < 1f) {
            int workWidth = Math.max(1, Math.round(source.getWidth() * outlineWorkScale));
            int workHeight = Math.max(1, Math.round(source.getHeight() * outlineWorkScale));
            scaledBitmap = Bitmap.createScaledBitmap(source, workWidth, workHeight, true);
        }
        Bitmap alphaMask = scaledBitmap.extractAlpha();
        if (scaledBitmap != source) {
            scaledBitmap.recycle();
        }
        if (outlineAlphaMask != null && !outlineAlphaMask.isRecycled()) {
            outlineAlphaMask.recycle();
        }
        outlineAlphaMask = alphaMask;
        outlineAlphaMaskSource = source;
        outlineAlphaMaskSourceGenerationId = sourceGenerationId;
        return alphaMask;
    }

    /**
     * Drops references only, without recycling, because a bitmap may still be referenced by a
     * cached shadow or by an outline draw in progress.
     */
    private void releaseOutlineCacheLocked() {
        outlineBitmap = null;
        outlineBitmapSource = null;
        outlineBitmapSourceGenerationId = 0;
        outlineBitmapWorkWidth = 0;
        outlineBitmapWorkHeight = 0;
        outlineBitmapWorkExtent = -1;
        outlineBitmapCanvasExtent = -1;
        outlineBitmapColor = 0;
        outlineAlphaMask = null;
        outlineAlphaMaskSource = null;
        outlineAlphaMaskSourceGenerationId = 0;
    }

    /**
     * For example 0.4 gives 0, 0.5 gives 1 and 2.6 gives 3.
     */
    static int outlineExtent(float outlineWidth) {
        if (outlineWidth < OUTLINE_MIN_VISIBLE_WIDTH) {
            return 0;
        }
        return Math.max(1, Math.round(outlineWidth));
    }

    /**
     * Offset of stamp index along a circle of radius extent centered at (extent, extent); with 20
     * steps and extent 5, index 0 gives x 10 and index 5 gives x 5. With no steps the stamp sits
     * at the center.
     */
    static float outlineStampDx(int index, int steps, int extent) {
        if (steps <= 0) {
            return extent;
        }
        return extent + (float) (Math.cos(Math.PI * 2d * index / steps) * extent);
    }

    static float outlineStampDy(int index, int steps, int extent) {
        if (steps <= 0) {
            return extent;
        }
        return extent + (float) (Math.sin(Math.PI * 2d * index / steps) * extent);
    }

    static float outlineWorkScale(float width, float height) {
        return outlineWorkScale(width, height, OUTLINE_MAX_WORK_DIM);
    }

    /**
     * For example a longer side of 800 at cap 1024 gives 1, and 2048 gives 0.5.
     */
    static float outlineWorkScale(float width, float height, int maxWorkDimension) {
        float maxDimension = Math.max(width, height);
        return maxDimension <= maxWorkDimension ? 1f : maxWorkDimension / maxDimension;
    }

    @Override
    public boolean isSelectable() {
        return !isLocked;
    }

    /**
     * Ending a transform requests a render so shadow and outline bitmaps stretched during the
     * preview are rebuilt at the exact size.
     */
    void setInteractiveTransformInProgress(boolean interactiveTransformInProgress) {
        if (this.interactiveTransformInProgress != interactiveTransformInProgress) {
            this.interactiveTransformInProgress = interactiveTransformInProgress;
            if (!interactiveTransformInProgress) {
                needsRender();
            }
        }
    }

    /**
     * Only these handles change the rect size, so only they mark an interactive transform on touch
     * down.
     */
    private static boolean isResizeOrStretchHandle(ElementHandleType handleType) {
        switch (handleType) {
            case RESIZE_LEFT_TOP:
            case RESIZE_LEFT_BOTTOM:
            case RESIZE_RIGHT_TOP:
            case RESIZE_RIGHT_BOTTOM:
            case STRETCH_LEFT:
            case STRETCH_RIGHT:
            case STRETCH_TOP:
            case STRETCH_BOTTOM:
                return true;
            default:
                return false;
        }
    }


    @Override
    public boolean touchEvent(View view, MotionEvent event) {
        if (editor == null) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setInteractiveTransformInProgress(false);
                break;
            default:
                break;
        }

        if (mGesture.onTouchEvent(event)) {
            return true;
        }

        final int action = event.getActionMasked();

        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (isSelected) {
                        int pointerIndex = event.getActionIndex();
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);

                        //Get rotated point
                        RectF rect = new RectF(this.rect);
                        float[] pt = getRotatedPointInRect(rect, x, y);
                        // The handle is found at the rotated point but rect is a local copy here,
                        // so the hit test cannot change the element.
                        this.activeHandleType = this.getHandleTypeFromSelectedPoint(pt[0], pt[1], rect);
                        setInteractiveTransformInProgress(isResizeOrStretchHandle(activeHandleType));
                        if (this.activeHandleType != ElementHandleType.NONE) {
                            if (this.activeHandleType == ElementHandleType.DELETE) {
                                delete();
                                return true;
                            }
                            if (this.activeHandleType == ElementHandleType.FLIP) {
                                this.flipHorizontal();
                                notifyEdit();
                                editor.recordElementTransformEdit(this, EditorBackupManager.BackupType.FLIP_HORIZONTAL);
                                this.activeHandleType = ElementHandleType.NONE;
                                return true;
                            }
                            if (this.activeHandleType == ElementHandleType.ROTATE) {
                                //rotation
                                rotateAngleTemp = rotateAngle;
                                // atan2 with x first measures the finger's angle from the
                                // vertical; it is negated and converted to degrees as the baseline
                                // for the drag.
                                float r_cur = (float) (Math.atan2(x - rect.centerX(), y - rect.centerY()));
                                rotateStartAngle = -(float) Math.toDegrees(r_cur);
                            }


                            // Remember where we started (for dragging)
                            mActivePointerId = event.getPointerId(pointerIndex);
                            mLastTouchX = x;
                            mLastTouchY = y;
                            if (this.activeHandleType == ElementHandleType.MOVE) editor.checkCenterLine(rect);
                        }
                    } else {
                        mActivePointerId = INVALID_POINTER_ID;
                    }
                    break;

                }

                case MotionEvent.ACTION_MOVE: {
                    if (isSelected && mActivePointerId != INVALID_POINTER_ID && mActivePointerId2 == INVALID_POINTER_ID) {

                        int pointerIndex = event.findPointerIndex(mActivePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // Calculate the distance moved
                        float dx = x - mLastTouchX;
                        float dy = y - mLastTouchY;

                        RectF newRect = rect;

                        if (activeHandleType == ElementHandleType.ROTATE) {
                            // The turn since the drag began is added to the start angle and
                            // snapped.
                            float r_cur_ = (float) (Math.atan2(x - newRect.centerX(), y - newRect.centerY()));
                            float newAngle = -(float) Math.toDegrees(r_cur_) - rotateStartAngle;
                            float updatedAngle = snapRotationAngle(rotateAngleTemp + newAngle);
                            rotateAngle = updatedAngle;
                        } else if (activeHandleType == ElementHandleType.RESIZE_LEFT_TOP || activeHandleType == ElementHandleType.RESIZE_LEFT_BOTTOM || activeHandleType == ElementHandleType.RESIZE_RIGHT_TOP || activeHandleType == ElementHandleType.RESIZE_RIGHT_BOTTOM) {
                            float newRectWidth = 0;
                            float newRectHeight = 0;
                            float currentWidth = newRect.width();
                            float currentHeight = newRect.height();

                            switch (activeHandleType) {
                                case RESIZE_LEFT_TOP:
                                    newRectWidth = currentWidth - dx;
                                    newRectHeight = currentHeight - dy;
                                    break;
                                case RESIZE_LEFT_BOTTOM:
                                    newRectWidth = currentWidth - dx;
                                    newRectHeight = currentHeight + dy;
                                    break;
                                case RESIZE_RIGHT_TOP:
                                    newRectWidth = currentWidth + dx;
                                    newRectHeight = currentHeight - dy;
                                    break;
                                case RESIZE_RIGHT_BOTTOM:
                                    newRectWidth = currentWidth + dx;
                                    newRectHeight = currentHeight + dy;
                                    break;
                                default:
                                    break;
                            }
                            // Corner resizes keep the aspect ratio by using the smaller scale; for
                            // example 200 by 100 dragged by the bottom-right handle with dx 20 and
                            // dy 5 gives 1.1 and 1.05, so 1.05 and 210 by 105. A zero side counts
                            // as scale 1.
                            float scaleWidth = currentWidth == 0 ? 1 : newRectWidth / currentWidth;
                            float scaleHeight = currentHeight == 0 ? 1 : newRectHeight / currentHeight;
                            float ratio = Math.min(scaleWidth, scaleHeight);
                            newRectWidth = currentWidth * ratio;
                            newRectHeight = currentHeight * ratio;

                            float new_y = 0, new_x = 0;

                            // The corner opposite the dragged one stays fixed.
                            switch (activeHandleType) {
                                case RESIZE_LEFT_TOP: {
                                    new_x = newRect.right - newRectWidth;
                                    new_y = newRect.bottom - newRectHeight;
                                    break;
                                }
                                case RESIZE_LEFT_BOTTOM: {
                                    new_x = newRect.right - newRectWidth;
                                    new_y = newRect.top;
                                    break;
                                }
                                case RESIZE_RIGHT_TOP: {
                                    new_x = newRect.left;
                                    new_y = newRect.bottom - newRectHeight;
                                    break;
                                }
                                case RESIZE_RIGHT_BOTTOM: {
                                    new_x = newRect.left;
                                    new_y = newRect.top;
                                    break;
                                }
                            }
                            newRect.set(new_x, new_y, new_x + newRectWidth, new_y + newRectHeight);
                        } else {
                            // Stretch handles move one edge freely, so they change the aspect
                            // ratio.
                            if (activeHandleType == ElementHandleType.STRETCH_LEFT) {
                                newRect.left += dx;
                            } else if (activeHandleType == ElementHandleType.STRETCH_RIGHT) {
                                newRect.right += dx;
                            } else if (activeHandleType == ElementHandleType.STRETCH_TOP) {
                                newRect.top += dy;
                            } else if (activeHandleType == ElementHandleType.STRETCH_BOTTOM) {
                                newRect.bottom += dy;
                            } else if (activeHandleType == ElementHandleType.MOVE) {
                                newRect.offset(dx, dy);
                            }
                        }
                        if (activeHandleType == ElementHandleType.MOVE) editor.checkCenterLine(newRect);
                        needsRender();
                        // The last position is updated after every move so each event applies only
                        // its own delta.
                        mLastTouchX = x;
                        mLastTouchY = y;
                        notifyEdit();
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (isSelected) {
                        mActivePointerId = INVALID_POINTER_ID;
                        activeHandleType = ElementHandleType.NONE;
                        setInteractiveTransformInProgress(false);
                        editor.hideCenterLine();
                    }
                    break;

                } // ACTION_UP

                case MotionEvent.ACTION_CANCEL: {
                    if (isSelected) {
                        mActivePointerId = INVALID_POINTER_ID;
                        mActivePointerId2 = INVALID_POINTER_ID;
                        activeHandleType = ElementHandleType.NONE;
                        setInteractiveTransformInProgress(false);
                        editor.hideCenterLine();
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // When the tracked finger lifts, tracking moves to the other pointer of the
                    // first two and the handle is cleared so the remaining finger does not
                    // continue the resize.
                    mActivePointerId2 = INVALID_POINTER_ID;
                    int pointerIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndex);
                    if (isSelected && pointerId == mActivePointerId) {
                        int newIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newIndex);
                        mLastTouchY = event.getY(newIndex);
                        mActivePointerId = event.getPointerId(newIndex);
                        activeHandleType = ElementHandleType.NONE;
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (this.isSelected) {
                        // A second pointer blocks single-finger moves and long presses until it
                        // lifts.
                        mActivePointerId2 = event.getPointerId(event.getActionIndex());
                    }
                    break;
                }

            }

            if (this.isSelected) {
                mScaleGesture.onTouchEvent(event);
                mRotationGesture.onTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return this.isSelected;

    }

    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {
        return exportElementToProject(EditorProjectExportContext.forProject(projectId, isLocal));
    }

    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
        if (exportContext == null) {
            return null;
        }
        boolean isLocal = exportContext.isLocal();
        JSONObject spriteObj = new JSONObject();
        try {
            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.5);
            anchor.put("y", 0.5);

            writeElementId(spriteObj);
            spriteObj.put("type", "Sprite");
            spriteObj.put("width", this.rect.width());
            spriteObj.put("height", this.rect.height());
            spriteObj.put("x", this.rect.centerX());
            spriteObj.put("y", this.rect.centerY());
            spriteObj.put("anchor", anchor);
            spriteObj.put("rotation", this.getRotateAngleInRadian());
            spriteObj.put("alpha", this.opacity);
            spriteObj.put("blendMode", 0);
            spriteObj.put("flipHorizontal", false);
            spriteObj.put("flipVertical", false);
            spriteObj.put("locked", this.isLocked);
            spriteObj.put("permLocked", this.isPermLocked);
            String webUrl = PZUrlType.dataUrlType(this.imageWebUrl) == PZUrlType.SVG_DATA ? this.imageWebUrl : "";
            if (isLocal) {
                spriteObj.put("dataUrl", exportContext.saveRequiredImage(imageBitmap));

                spriteObj.put("webUrl", webUrl);
                if (this.normalizedPaintLayer) {
                    spriteObj.put("normalizedPaint", true);
                }
                JSONObject imageSettings = new JSONObject();
                spriteObj.put("isBasicShape", this.isBasicShape);
                spriteObj.put("outlineWidth", this.outlineWidth);
                spriteObj.put("outlineColor", PZColorUtils.hexString(this.outlineColor, isLocal));

                spriteObj.put("dropShadowEnabled", this.showShadow);
                spriteObj.put("dropShadowDistance", this.shadowDistance);
                spriteObj.put("dropShadowColor", PZColorUtils.hexString(this.shadowColor, isLocal));
                spriteObj.put("dropShadowAlpha", this.shadowOpacity);
                spriteObj.put("dropShadowBlur", this.shadowRadius);

                spriteObj.put("dropShadowRotation", Math.toDegrees(shadowAngle));
                spriteObj.put("dropShadowRotationUnit", "degrees");

                spriteObj.put("backgroundEnabled", this.showBackground);
                spriteObj.put("backgroundColor", PZColorUtils.hexString(this.backgroundColor, isLocal));

                if ( this.isBasicShape) {
                    spriteObj.put("fillColor", PZColorUtils.hexString(this.fillColor, isLocal));
                    if (this.fillImage == null
                            && this.fillImageUrl != null
                            && !this.fillImageUrl.isEmpty()) {
                        exportContext.markFailure();
                    }
                    spriteObj.put("fillImage", exportContext.saveOptionalImage(fillImage));
                    spriteObj.put("fillImageAngle", this.fillImageAngle);
                    spriteObj.put("fillImageScale", this.fillImageScale);
                }
            } else {
                spriteObj.put("webUrl", webUrl);
            }
            // Runs after "dataUrl" is written, so a local export keeps its saved image path.
            exportSpriteProjectMetadata(spriteObj);
            return spriteObj;

        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void importElementFromProject(String projectId, JSONObject sprite, float oldProjWidth, Boolean isLocal) {
        if (sprite == null || sprite.length() == 0) return;
        restoreElementId(sprite);
        Bitmap bitmap = null;
        try {
            normalizedPaintLayer = sprite.optBoolean("normalizedPaint", false);
            importSpriteProjectMetadata(sprite);
            String dataUrl = projectImageLoadUrl(sprite);
            PZUrlType urlType = PZUrlType.dataUrlType(dataUrl);
            if (urlType == PZUrlType.LOCAL) {
                bitmap = loadLocalProjectBitmap(projectId, sprite, dataUrl);
                setImageFromProject(bitmap, projectId, sprite, oldProjWidth, isLocal);
            } else if (urlType == PZUrlType.REMOTE) {
                if (importRemoteProjectMedia(projectId, sprite, oldProjWidth, isLocal, dataUrl)) {
                    return;
                }
                showProgressForDownloading();
                AppUtils.downloadData(
                        dataUrl,
                        context,
                        new DownloadCallBack() {
                            @Override
                            public void didDownloadFile(String url, File file) {
                                if (file != null) {
                                    Bitmap downloadedBitmap;
                                    // The check on ".svg" is case-sensitive; SVG files are
                                    // rasterized from their text and other files are read at most
                                    // at the maximum content size.
                                    if (url.endsWith(".svg")) {
                                        String fileData = AppUtils.getStringFromFile(file);
                                        svgData = normalizeSVGData(fileData);
                                        downloadedBitmap = getImageFromSVGData(fileData);
                                    } else {
                                        svgData = null;
                                        downloadedBitmap = AppUtils.resizedBitmapFromImagePath(file.getAbsolutePath(), getMaxContentSize().getWidth(), getMaxContentSize().getHeight());
                                    }
                                    setImageFromProject(downloadedBitmap, projectId, sprite, oldProjWidth, isLocal);
                                    // Set after setImageFromProject, which clears imageLocalUrl;
                                    // SVG downloads keep no local path.
                                    if (downloadedBitmap != null && !url.endsWith(".svg")) {
                                        imageLocalUrl = file.getAbsolutePath();
                                    }
                                }
                                hideProgressForDownloading();
                            }
                        });
            } else if (urlType == PZUrlType.SVG_DATA) {
                svgData = normalizeSVGData(dataUrl);
                bitmap = getImageFromSVGData(dataUrl);
                setImageFromProject(bitmap, projectId, sprite, oldProjWidth, isLocal);
            } else {
                svgData = null;
                setImageFromProject(null, projectId, sprite, oldProjWidth, isLocal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Bitmap loadLocalProjectBitmap(String projectId, JSONObject sprite, String dataUrl) {
        return editor.loadLocalProjectImage(projectId, dataUrl);
    }

    /**
     * Applies the loaded bitmap, then every style and geometry field from the sprite, then
     * rebuilds the rect from the stored center and size. Position and size are multiplied by
     * oldProjWidth; for example x 0.5 and width 0.25 with 1080 give center x 540 and width 270.
     * Rotation is stored in radians and kept in degrees, and opacity defaults to 0 when missing.
     * The shadow buffers are freed before rendering so no stale mask survives.
     */
    protected void setImageFromProject(Bitmap newImage, String projectId, JSONObject sprite, float oldProjWidth, Boolean isLocal) {
        orgImageBitmap = newImage;
        imageLocalUrl = null;
        imageWebUrl = projectImageWebUrl(sprite, optStringOrNull(sprite, "dataUrl"));
        if (PZUrlType.dataUrlType(imageWebUrl) == PZUrlType.SVG_DATA) {
            svgData = normalizeSVGData(imageWebUrl);
        }
        this.updateImage(newImage, false);
        // Scale the stored dimensions
        float rectX = (float) sprite.optDouble("x", 0) * oldProjWidth;
        float rectY = (float) sprite.optDouble("y", 0) * oldProjWidth;
        float rectWidth = (float) sprite.optDouble("width", 0) * oldProjWidth;
        float rectHeight = (float) sprite.optDouble("height", 0) * oldProjWidth;
        this.rotateAngle = (float) Math.toDegrees((float) sprite.optDouble("rotation", 0));
        this.opacity = (float) sprite.optDouble("alpha", 0);
        // "isBasicShape" wins over "isShape", and a present "fillColor" forces shape mode.
        this.isBasicShape = sprite.optBoolean("isBasicShape", sprite.optBoolean("isShape"));
        if (sprite.has("fillColor")) {
            this.isBasicShape = true;
            this.fillColor = PZColorUtils.parseColor(sprite.optString("fillColor"));
            String strFillImage = sprite.optString("fillImage");
            // Each value falls back to its underscore-prefixed key and then to the default.
            fillImageAngle = finiteJsonFloat(sprite, "fillImageAngle",
                    finiteJsonFloat(sprite, "_fillImageAngle", 0f));
            fillImageScale = finiteJsonFloat(sprite, "fillImageScale",
                    finiteJsonFloat(sprite, "_fillImageScale", 1f));

            Bitmap fillImage = editor.loadLocalProjectImage(projectId, strFillImage);
            // The fill image is loaded from the project's local storage, and its URL is not
            // restored.
            this.setFillImage(fillImage, null, false);
        }

        this.showShadow = sprite.optBoolean("dropShadowEnabled", false);
        this.shadowDistance = finiteJsonFloat(sprite, "dropShadowDistance", 0f) * oldProjWidth;
        boolean legacyAndroidLocalShadow = isLegacyAndroidLocalShadow(sprite, isLocal);
        boolean explicitAlphaAvailable = sprite.has("dropShadowAlpha") && !sprite.isNull("dropShadowAlpha");
        this.shadowOpacity = clampOpacity(finiteJsonFloat(sprite, "dropShadowAlpha", 0.5f));
        int parsedShadowColor = projectColorOrDefault(sprite, "dropShadowColor", Color.BLACK);
        this.shadowColor = migrateLegacyBakedShadowColor(
                parsedShadowColor, this.shadowOpacity, legacyAndroidLocalShadow, explicitAlphaAvailable);
        this.shadowRadius = Math.max(0f, finiteJsonFloat(sprite, "dropShadowBlur", 10f));

        // The default is π/4 for the older local format, whose values are radians, and 45
        // otherwise, which is then read as degrees.
        float dropShadowRotation = finiteJsonFloat(
                sprite,
                "dropShadowRotation",
                legacyAndroidLocalShadow ? (float)  Math.PI / 4f : 45f);
        this.shadowAngle = "radians".equalsIgnoreCase(sprite.optString("dropShadowRotationUnit", ""))
                || legacyAndroidLocalShadow ? dropShadowRotation : (float) Math.toRadians(dropShadowRotation);

        this.outlineColor = projectColorOrDefault(sprite, "outlineColor", Color.BLACK);
        // Scaled like the geometry and raised to at least 0.
        this.outlineWidth = Math.max(0f, finiteJsonFloat(sprite, "outlineWidth", 0f) * oldProjWidth);

        this.showBackground = sprite.optBoolean("backgroundEnabled");
        this.backgroundColor = projectColorOrDefault(sprite, "backgroundColor", 0xff53d6fb);

        boolean bFlipHorizontal = sprite.optBoolean("flipHorizontal");
        boolean bFlipVertical = sprite.optBoolean("flipVertical");

        if (bFlipHorizontal == true) this.flipHorizontal();
        if (bFlipVertical == true) this.flipVertical();
        if (sprite.has("hue")) {
            sprite.optDouble("hue", 0);
        }


        this.isLocked = sprite.optBoolean("locked");
        this.isPermLocked = sprite.optBoolean("permLocked");


        this.rect = createRectWthCenter(rectX, rectY, rectWidth, rectHeight);
        releaseShadowResources();
        this.refreshRender();

    }

    /**
     * Chosen from the content-pixel width, not the work extent: above 10 uses 30 stamps, otherwise
     * 20.
     */
    static int outlineRotationSteps(float outlineWidth) {
        return outlineWidth > OUTLINE_THICK_THRESHOLD
                ? OUTLINE_ROTATION_STEPS_THICK
                : OUTLINE_ROTATION_STEPS;
    }

    /**
     * Subclasses return true after handling the remote media themselves, which skips the default
     * download and progress indicator.
     */
    protected boolean importRemoteProjectMedia(String projectId, JSONObject sprite,
                                               float oldProjWidth, Boolean isLocal,
                                               String dataUrl) {
        return false;
    }

    @Override
    protected boolean isGraphicHandleObject() {
        return true;
    }

    /**
     * Snapshot of every input that shaped a shadow mask, plus the mask and its padding in content
     * pixels. The mask is one of the shared reusable buffers, so the owner drops the cache before
     * reconfiguring either buffer.
     */
    private static final class ShadowMaskCache {
        final Bitmap bitmap;
        final Bitmap source;
        final long sourceGeneration;
        final int sourceBitmapGenerationId;
        final Bitmap outline;
        final int outlineBitmapGenerationId;
        final int outlineExtent;
        final int workWidth;
        final int workHeight;
        final int outlineColor;
        final int backgroundAlpha;
        final Bitmap fillImage;
        final int fillImageGenerationId;
        final int fillColorAlpha;
        final float fillImageAngle;
        final float fillImageScale;
        final boolean basicShape;
        final boolean backgroundEnabled;
        final float cornerRadiusPct;
        final float blurRadius;
        final float destinationWidth;
        final float destinationHeight;
        final float padding;

        ShadowMaskCache(Bitmap bitmap, Bitmap source, long sourceGeneration,
                        int sourceBitmapGenerationId, Bitmap outline,
                        int outlineBitmapGenerationId, int outlineExtent, int workWidth,
                        int workHeight, int outlineColor, int backgroundAlpha,
                        Bitmap fillImage, int fillImageGenerationId, int fillColorAlpha,
                        float fillImageAngle, float fillImageScale, boolean basicShape,
                        boolean backgroundEnabled, float cornerRadiusPct, float blurRadius,
                        float destinationWidth, float destinationHeight, float padding) {
            this.bitmap = bitmap;
            this.source = source;
            this.sourceGeneration = sourceGeneration;
            this.sourceBitmapGenerationId = sourceBitmapGenerationId;
            this.outline = outline;
            this.outlineBitmapGenerationId = outlineBitmapGenerationId;
            this.outlineExtent = outlineExtent;
            this.workWidth = workWidth;
            this.workHeight = workHeight;
            this.outlineColor = outlineColor;
            this.backgroundAlpha = backgroundAlpha;
            this.fillImage = fillImage;
            this.fillImageGenerationId = fillImageGenerationId;
            this.fillColorAlpha = fillColorAlpha;
            this.fillImageAngle = fillImageAngle;
            this.fillImageScale = fillImageScale;
            this.basicShape = basicShape;
            this.backgroundEnabled = backgroundEnabled;
            this.cornerRadiusPct = cornerRadiusPct;
            this.blurRadius = blurRadius;
            this.destinationWidth = destinationWidth;
            this.destinationHeight = destinationHeight;
            this.padding = padding;
        }

        /**
         * Bitmaps are compared by identity together with generation ids, so an in-place pixel
         * change also misses. Float.compare treats NaN as equal to NaN and -0 as different from 0.
         * With preview reuse, work size and destination size are ignored so a mask built for
         * another size can be stretched.
         */
        boolean matches(
                Bitmap candidateSource,
                long candidateSourceGeneration,
                int candidateSourceBitmapGenerationId,
                Bitmap candidateOutline,
                int candidateOutlineBitmapGenerationId,
                int candidateOutlineExtent,
                int candidateWorkWidth,
                int candidateWorkHeight,
                int candidateOutlineColor,
                int candidateBackgroundAlpha,
                Bitmap candidateFillImage,
                int candidateFillImageGenerationId,
                int candidateFillColorAlpha,
                float candidateFillImageAngle,
                float candidateFillImageScale,
                boolean candidateBasicShape,
                boolean candidateBackgroundEnabled,
                float candidateCornerRadiusPct,
                float candidateBlurRadius,
                float candidateDestinationWidth,
                float candidateDestinationHeight,
                boolean allowTransformPreviewReuse) {
            return bitmap != null && !bitmap.isRecycled()
                    && source == candidateSource
                    && sourceGeneration == candidateSourceGeneration
                    && sourceBitmapGenerationId == candidateSourceBitmapGenerationId
                    && outline == candidateOutline
                    && outlineBitmapGenerationId == candidateOutlineBitmapGenerationId
                    && outlineExtent == candidateOutlineExtent
                    && outlineColor == candidateOutlineColor
                    && backgroundAlpha == candidateBackgroundAlpha
                    && fillImage == candidateFillImage
                    && fillImageGenerationId == candidateFillImageGenerationId
                    && fillColorAlpha == candidateFillColorAlpha
                    && Float.compare(fillImageAngle, candidateFillImageAngle) == 0
                    && Float.compare(fillImageScale, candidateFillImageScale) == 0
                    && basicShape == candidateBasicShape
                    && backgroundEnabled == candidateBackgroundEnabled
                    && Float.compare(cornerRadiusPct, candidateCornerRadiusPct) == 0
                    && Float.compare(blurRadius, candidateBlurRadius) == 0
                    && (allowTransformPreviewReuse
                    || (workWidth == candidateWorkWidth
                    && workHeight == candidateWorkHeight
                    && Float.compare(destinationWidth, candidateDestinationWidth) == 0
                    && Float.compare(destinationHeight, candidateDestinationHeight) == 0));
        }
    }

    /**
     * Outline bitmap, the extent in content pixels and the rect it is drawn into, which is the
     * element rect grown by the extent on each side.
     */
    private static final class OutlineRenderData {
        final Bitmap bitmap;
        final int extent;
        final RectF destination;

        OutlineRenderData(Bitmap bitmap, int extent, RectF destination) {
            this.bitmap = bitmap;
            this.extent = extent;
            this.destination = destination;
        }
    }
}
