/*
 * Implements an editable text element for the editor canvas: it holds text, font, fill, outline,
 * shadow, background, curve and animation settings, lays the text out with StaticLayout and draws
 * it in render. Touch input selects, moves, resizes, stretches, rotates and pinch-scales the
 * element. Font size and the inherited rect are kept in step either by sizing the frame to the
 * text or by fitting the font to the frame. Letter spacing is held in ems and converted to
 * absolute pixels on resize, export and import. Render caches the curved text block in
 * curveArcRect, which hit testing, dragging and selection chrome then reuse.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vellefen.shared.design.editor.AnimatedProjectCodec;
import com.vellefen.shared.design.editor.PZTextAnimation;
import com.vellefen.shared.design.editor.PZTextAnimationPreset;
import com.vellefen.shared.design.utils.FontHelper;
import com.vellefen.shared.design.utils.FontSelection;
import com.vellefen.shared.design.utils.TemplateFontResolution;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.helpers.PZColorUtils;

import org.json.JSONObject;

/**
 * Text element that also takes part in timeline playback through iAnimatedElement. Its size,
 * position and rotation come from the inherited rect and rotateAngle, while all text styling lives
 * in the fields below.
 */
public class TextElement extends BaseElement implements iAnimatedElement {

    /**
     * Style key used only in local projects to record the exact font asset file, so import can try
     * to resolve that file before falling back to the face name.
     */
    private static final String LOCAL_FONT_ASSET_KEY = "_androidFontAssetFileName";
    /**
     * Default drop shadow values used by applyDefaultDropShadow; the two DP constants are
     * multiplied by density there, and the angle of PI/2 gives an offset of cos 0 and sin 1, so
     * the shadow falls straight down.
     */
    private static final float DEFAULT_DROP_SHADOW_RADIUS_DP = 4.0f;
    private static final float DEFAULT_DROP_SHADOW_DISTANCE_DP = 2.0f;
    private static final float DEFAULT_DROP_SHADOW_ANGLE = (float) (Math.PI / 2.0);
    private static final float DEFAULT_DROP_SHADOW_OPACITY = 0.3f;

    /**
     * Never left empty by the setters: null or "" becomes a single space, so layout and export
     * always have at least one character.
     */
    private String textString = " ";
    private String fontName = "Arial";
    private String fontFaceName = "";
    private String fontAssetFileName = "";
    /**
     * True only when the font asset file name came from an explicit selection or an exact match on
     * import; export writes the asset key only in that case.
     */
    private boolean hasExplicitFontAssetIdentity = false;
    private String fontWeight = "normal";
    private String fontStyle = "normal";
    private Typeface textTypeface = Typeface.DEFAULT;
    /**
     * Set by setTextFontSize and carried through the geometry snapshot.
     */
    private boolean autoSizeText = true;
    private TextPaint textPaint = null;
    private float textFontSize = 20.0f;
    private float textOpacity = 1.0f;
    /**
     * Letter spacing in ems, the unit Paint.setLetterSpacing takes, so the absolute spacing in
     * pixels is textFontSize * letterSpacingScale; for example 20 px text with 0.1 gives 2 px.
     */
    private float letterSpacingScale = 0.0f;
    /**
     * Multiplier on the paint's font spacing; 1 means the font's natural line distance and 1.5
     * means half as much again.
     */
    private float lineHeightScale = 1.0f;
    private Layout.Alignment textAlignment = Layout.Alignment.ALIGN_CENTER;

    private int fillColor = Color.BLACK;
    private Bitmap fillImage = null;
    private String fillImageUrl = null;
    /**
     * Built from fillImage with CLAMP tiling; its local matrix carries fillImageScale and
     * fillImageAngle and is applied to a per-render copy of the text paint.
     */
    private BitmapShader fillImageShader = null;
    /**
     * Degrees, passed to Matrix.postRotate.
     */
    private float fillImageAngle = 0.0f;
    private float fillImageScale = 1.0f;

    private TextPaint outlinePaint = null;
    private int outlineColor = Color.BLACK;
    private float outlineWidth = 0.0f;

    private boolean showShadow = false;
    private int shadowColor = Color.BLACK;
    private float shadowDistance = 0.0f;
    /**
     * Shadow direction in radians, turned into an offset in render as (distance * cos, distance *
     * sin).
     */
    private float shadowAngle = (float) (Math.PI * 0.25);
    private float shadowRadius = 3.0f;
    /**
     * Multiplied with the alpha of shadowColor in effectiveShadowColor rather than replacing it.
     */
    private float shadowOpacity = 0.7f;

    private boolean showBackground = false;
    private Paint backgroundPaint = null;
    private int backgroundColor = 0xFF53D6FB;
    private float backgroundCornerRadius = 0.0f;

    /**
     * Shared by every instance and created on the first initialize, so the stretch handle bitmap
     * is drawn only once per process.
     */
    private static Bitmap iconTextStretchHorizontal = null;

    /**
     * Mirrors curveAngle != 0; in curve mode text is drawn along an arc and only the delete, edit
     * and rotate handles are offered.
     */
    private boolean isCurveMode = false;
    /**
     * Upper end of the curve scale exposed to callers; through getCurveScale a scale of 100 maps
     * to a curve angle of 180 degrees.
     */
    private final float maxCurveScale = 100.0f;
    /**
     * Arc sweep in degrees; the sign picks which side of the circle the text follows.
     */
    private float curveAngle = 0.0f;
    /**
     * Bounding box of the curved text block, computed in render and set to null whenever the text
     * is drawn straight; hit testing and dragging use it instead of rect while it exists.
     */
    private RectF curveArcRect = null;

    private PZTextAnimationPreset animationPreset = null;
    private long animationDurationMs = 1000L;
    private boolean animationLoop = false;
    /**
     * Current playback position fed to PZTextAnimation; reset to zero whenever the animation
     * settings change.
     */
    private long animationTimelineMs = 0L;
    /**
     * Reusable buffer that PZTextAnimation fills with a 3x3 matrix each frame, copied into
     * animationMatrix so render allocates nothing for the transform.
     */
    private final float[] animationMatrixValues = new float[9];
    private final Matrix animationMatrix = new Matrix();

    // rotate
    private float rotateStartAngle = 0f;
    /**
     * rotateAngle at the start of a rotate-handle drag or two-finger rotation; each later event
     * adds its delta to this base rather than to the current angle.
     */
    private float rotateAngleTemp = 0f;

    private ScaleGestureDetector mScaleGesture = null;
    /**
     * Cumulative pinch factor since the last onScaleBegin, clamped to 0.3..10 and applied to
     * mScaleStartRect.
     */
    private float mScaleFactor = 1.f;
    private RectF mScaleStartRect = null;

    private RotationGestureDetector mRotationGesture;

    private GestureDetector gestureDetector = null;

    public TextElement(EditorView view) {
        initialize(view);
    }

    /**
     * Builds the wrapped layout used for measuring and drawing, with no extra top or bottom
     * padding, simple line breaking and no hyphenation. StaticLayout multiplies the
     * ascent-to-descent height by its spacing multiplier, so the requested scale is rescaled by
     * fontSpacing / (descent - ascent) to make the final line distance lineHeightScale times the
     * font spacing: with scale 1.2, font spacing 24 and ascent-to-descent 20, the multiplier is
     * 1.44 and lines end up 28.8 px apart.
     */
    private StaticLayout buildTextLayout(TextPaint paint, float layoutWidth) {
        // Empty or null text becomes a space so the layout always has one measurable line.
        String text = textString == null || textString.isEmpty() ? " " : textString;
        // Width is rounded up and kept at least 1, since a builder width of 0 or less cannot lay
        // out text.
        int width = Math.max(1, (int) Math.ceil(layoutWidth));
        // Negative, NaN or infinite spacing falls back to 1.
        float requestedSpacing = Float.isFinite(lineHeightScale) && lineHeightScale >= 0f ? lineHeightScale : 1f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Floor of 0.5 keeps the later division away from zero.
        float baseLineSpacing = Math.max(0.5f, metrics.descent - metrics.ascent);
        float androidLineSpacing = paint.getFontSpacing();
        // Fallback when the paint reports an unusable font spacing; the multiplier then reduces to
        // the requested scale.
        if (!Float.isFinite(androidLineSpacing) || androidLineSpacing <= 0f) {
            androidLineSpacing = baseLineSpacing;
        }
        float lineSpacingScale =
            requestedSpacing * androidLineSpacing / baseLineSpacing;
        StaticLayout.Builder builder = StaticLayout.Builder
            .obtain(text, 0, text.length(), paint, width)
            .setAlignment(textAlignment != null ? textAlignment : Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setLineSpacing(0f, lineSpacingScale)
            .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        return builder.build();
    }

    /**
     * Copies typeface, font size and letter spacing into a paint before measuring, with sanity
     * limits: null typeface becomes the default, size is at least 0.5 and non-finite spacing
     * becomes 0. Color, alpha and shadow are left to render.
     */
    private void prepareTextPaint(TextPaint paint) {
        if (paint == null) {
            return;
        }
        paint.setTypeface(textTypeface != null ? textTypeface : Typeface.DEFAULT);
        paint.setTextSize(Math.max(0.5f, textFontSize));
        paint.setLetterSpacing(Float.isFinite(letterSpacingScale) ? letterSpacingScale : 0f);
    }

    /**
     * Line distance of the current font at the current size, used to convert lineHeightScale to
     * and from the absolute line height stored in projects; it falls back to descent minus ascent
     * when font spacing is unusable.
     */
    private float resolvedFontLineHeight() {
        prepareTextPaint(textPaint);
        float lineHeight = textPaint.getFontSpacing();
        if (Float.isFinite(lineHeight) && lineHeight > 0f) {
            return lineHeight;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return Math.max(0.5f, metrics.descent - metrics.ascent);
    }

    /**
     * Combines the alpha already in shadowColor with shadowOpacity; for an opaque color and
     * opacity 0.3 the product is 0.3, while a color already at half alpha with the same opacity
     * gives 0.15.
     */
    private int effectiveShadowColor() {
        float shadowAlpha = Color.alpha(shadowColor) / 255f;
        float opacity = shadowAlpha * clampOpacity(shadowOpacity);
        return Color.argb(
                convertOpacityToAlpha(opacity),
                Color.red(shadowColor),
                Color.green(shadowColor),
                Color.blue(shadowColor));
    }

    /**
     * Detects local projects written by the older Android format: they carry curveTextAngle or
     * bubbleType but neither isBubble nor dropShadowRotationUnit, both of which current local
     * export writes. Such files store shadow rotation in radians and may have the opacity baked
     * into the shadow color.
     */
    private static boolean isLegacyAndroidLocalText(JSONObject json, Boolean isLocal) {
        return Boolean.TRUE.equals(isLocal) &&
                !json.has("dropShadowRotationUnit") &&
                !json.has("isBubble") &&
                (json.has("curveTextAngle") || json.has("bubbleType"));
    }

    /**
     * Because effectiveShadowColor multiplies the color's alpha by the opacity, a legacy color
     * whose alpha already equals the opacity would be faded twice. When the color alpha is within
     * 1 of opacity * 255 it is made opaque: for opacity 0.3 the expected alpha is 77, so colors
     * with alpha 76 to 78 lose their alpha and others are kept unchanged.
     */
    private static int migrateLegacyBakedShadowColor(
            int shadowColor,
            float shadowOpacity,
            boolean legacyAndroidLocal,
            boolean hasAlphaKey) {
        if (!legacyAndroidLocal || !hasAlphaKey) {
            return shadowColor;
        }
        int expectedAlpha = Math.round(clampOpacity(shadowOpacity) * 255f);
        int colorAlpha = Color.alpha(shadowColor);
        if (Math.abs(colorAlpha - expectedAlpha) <= 1) {
            return Color.rgb(Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        }
        return shadowColor;
    }

    /**
     * NaN or infinite values count as fully opaque; everything else is clamped to 0..1.
     */
    private static float clampOpacity(float opacity) {
        if (!Float.isFinite(opacity)) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, opacity));
    }

    /**
     * Reads a float that falls back when the key is absent, JSON null, non-numeric (optDouble
     * returns the fallback) or NaN/infinite, so imported geometry never contains non-finite
     * values.
     */
    private static float finiteJsonFloat(JSONObject object, String key, float fallback) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return fallback;
        }
        double value = object.optDouble(key, fallback);
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return fallback;
        }
        return (float) value;
    }

    /**
     * Whitespace-only strings count as missing, but a string that is kept is returned untrimmed.
     */
    private static String nonEmptyJsonString(JSONObject object, String key, String fallback) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return fallback;
        }
        String value = object.optString(key, fallback);
        return value != null && !value.trim().isEmpty() ? value : fallback;
    }

    /**
     * Reads a color string through PZColorUtils; absent, blank or unparsable values yield the
     * fallback instead of failing the import.
     */
    private static int projectColorOrDefault(JSONObject object, String key, int fallback) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return fallback;
        }
        String value = object.optString(key, "");
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return PZColorUtils.parseColor(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Finds the largest font size whose wrapped layout at layoutWidth is no taller than
     * layoutHeight, capped at maxPixelSize. When spacingIsAbsolute is true, storedLetterSpacing is
     * in pixels and is converted to ems for each candidate size so the visible spacing stays
     * constant while the font changes; 4 px at size 20 becomes 0.2 em. The result is written to
     * textFontSize, letterSpacingScale and textPaint. Zero, negative or non-finite bounds leave
     * everything unchanged.
     */
    private void fitTextSizeToBounds(
            float layoutWidth,
            float layoutHeight,
            float storedLetterSpacing,
            boolean spacingIsAbsolute,
            float maxPixelSize) {
        if (textPaint == null || layoutWidth <= 0f || layoutHeight <= 0f
                || !Float.isFinite(layoutWidth) || !Float.isFinite(layoutHeight)) {
            return;
        }
        if (!Float.isFinite(storedLetterSpacing)) {
            storedLetterSpacing = 0f;
        }
        prepareTextPaint(textPaint);
        float maxSize = Math.max(1f, maxPixelSize);
        // Search starts from the current size, kept within 1..maxSize, so a nearly right size
        // converges quickly.
        float probeSize = Math.min(maxSize, Math.max(1f, textFontSize));
        // Largest size known to fit; 0.5 is the floor used when even the first probe overflows.
        float fitIn = 0.5f;
        textPaint.setTextSize(probeSize);
        textPaint.setLetterSpacing(spacingIsAbsolute ? storedLetterSpacing / probeSize : storedLetterSpacing);
        // Grow by doubling until the text no longer fits or the maximum is reached.
        while (buildTextLayout(textPaint, layoutWidth).getHeight() <= layoutHeight && probeSize < maxSize) {
            // Example with start 20 and a box that fits up to about 60: 20 fits, then 40 fits,
            // then 80 overflows and the loop ends with fitIn 40 and probeSize 80. Reaching maxSize
            // breaks out without testing it; the check below covers that size.
            fitIn = probeSize;
            probeSize = Math.min(maxSize, probeSize * 2f);
            textPaint.setTextSize(probeSize);
            textPaint.setLetterSpacing(spacingIsAbsolute ? storedLetterSpacing / probeSize : storedLetterSpacing);
            if (probeSize == maxSize) {
                break;
            }
        }
        // Either the cap itself fits and is taken directly, or the answer lies between fitIn and
        // the overflowing probe.
        if (buildTextLayout(textPaint, layoutWidth).getHeight() <= layoutHeight) {
            fitIn = probeSize;
        } else {
            float fitOut = probeSize;
            textPaint.setTextSize(fitIn);
            textPaint.setLetterSpacing(spacingIsAbsolute ? storedLetterSpacing / fitIn : storedLetterSpacing);
            // Re-checks fitIn because it stays at 0.5 when the very first probe overflowed; the
            // bisection then runs between 0.5 and that probe.
            fitIn = buildTextLayout(textPaint, layoutWidth).getHeight() <= layoutHeight ? fitIn : 0.5f;
            // Binary search between the last fitting size and the first overflowing one.
            for (int i = 0; i < 24; i++) {
                float candidate = (fitIn + fitOut) * 0.5f;
                textPaint.setTextSize(candidate);
                textPaint.setLetterSpacing(spacingIsAbsolute ? storedLetterSpacing / candidate : storedLetterSpacing);
                if (buildTextLayout(textPaint, layoutWidth).getHeight() <= layoutHeight) {
                    fitIn = candidate;
                } else {
                    fitOut = candidate;
                }
            }
        }
        // Recomputes the em spacing for the chosen size so the stored absolute spacing is
        // preserved exactly.
        textFontSize = Math.max(0.5f, fitIn);
        letterSpacingScale = spacingIsAbsolute ? storedLetterSpacing / textFontSize : storedLetterSpacing;
        textPaint.setTextSize(textFontSize);
        textPaint.setLetterSpacing(letterSpacingScale);
    }

    /**
     * Fits the font to the given box while keeping the current absolute letter spacing, with a
     * 4096 px cap.
     */
    private void fitTextSizeToBounds(float layoutWidth, float layoutHeight) {
        fitTextSizeToBounds(layoutWidth, layoutHeight, textFontSize * letterSpacingScale, true, 4096f);
    }

    /**
     * Re-sizes the frame around its current center after a text or style change. The width comes
     * from TextFrameGeometry.fittedWidth, given the current width, the unwrapped text width and
     * two minimums (20 dp for rendering, 20 px for interaction); the height is that of the layout
     * wrapped at this width. Unlike the fit methods, the font size stays put and the frame follows
     * it.
     */
    private void resizeTextFrame() {
        if (textPaint == null) {
            return;
        }
        try {
            prepareTextPaint(textPaint);
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            float requestedWidth =
                    Layout.getDesiredWidth(textString, textPaint);
            // 20 * density, so the rendering minimum scales with screen density while the
            // interaction minimum below is a fixed 20.
            float minimumRenderedWidth = 20f * density;
            float minimumInteractionWidth = 20f;
            float width = TextFrameGeometry.fittedWidth(
                    rect.width(),
                    requestedWidth,
                    minimumRenderedWidth,
                    minimumInteractionWidth);
            StaticLayout renderedLayout = buildTextLayout(textPaint, width);
            float height = renderedLayout.getHeight();
            float[] frame = TextFrameGeometry.centeredFrame(
                    centerX,
                    centerY,
                    width,
                    height,
                    minimumInteractionWidth);
            rect.set(frame[0], frame[1], frame[2], frame[3]);
            needsRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the font follow the frame after a corner resize or pinch; the width is kept at least 1
     * so a collapsed frame still lays out.
     */
    private void adjustTextSizeToFitHeight() {
        if (textPaint == null) {
            return;
        }
        try {
            fitTextSizeToBounds(Math.max(1f, rect.width()), rect.height());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after a horizontal stretch: keeps left, right and font size, re-wraps the text to the
     * new width and sets the height to the wrapped height around the old vertical center. The
     * layout width is 2 px narrower than the frame, and the height is limited to 20..10000.
     */
    private void adjustHeightByText() {
        if (textPaint == null) {
            return;
        }
        float width = Math.max(1f, rect.width() - 2);
        StaticLayout textLayout = buildTextLayout(textPaint, width);
        int height = Math.min(textLayout.getHeight(), 10000);
        height = Math.max(height, 20);
        float cy = rect.centerY();
        float top = cy - height / 2f;
        float bottom = top + height;
        rect.set(rect.left, top, rect.right, bottom);
    }

    /**
     * Places a fresh element in the middle of the editor content: text wraps at 80% of the content
     * width, the frame is as wide as the widest line and as tall as the layout, and it is centered
     * in both directions. Does nothing before initialize has created textPaint.
     */
    public void initTextFrame() {
        if (textPaint == null) {
            return;
        }
        try {
            prepareTextPaint(textPaint);
            float width = editor.getContentWidth();
            float height = editor.getContentHeight();
            StaticLayout textLayout = buildTextLayout(textPaint, width * .8f);
            // Widest actual line rather than the wrap width, so a short word gets a tight frame.
            float actualWidth = 0f;
            for (int i = 0; i < textLayout.getLineCount(); i++) {
                actualWidth = Math.max(actualWidth, textLayout.getLineWidth(i));
            }
            float actualHeight = textLayout.getHeight();
            float left = (width - actualWidth) / 2f;
            float top = (height - actualHeight) / 2f;
            rect = new RectF(left, top, left + actualWidth, top + actualHeight);
            needsRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the 90x90 stretch handle: a white 30x48 pill with fully rounded ends, outlined in
     * near-black. The outline rect is inset by half the 2.25 stroke width, 1.125, and its corner
     * radius reduced from 15 to 13.875, so the stroke lies just inside the pill's edge.
     */
    private static Bitmap createTextStretchHandleIcon() {
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        // Marked at the default density so the bitmap is treated as 160 dpi artwork when scaled
        // for drawing.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        RectF indicator = new RectF(30f, 21f, 60f, 69f);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(indicator, 15f, 15f, paint);

        RectF border = new RectF(indicator);
        border.inset(1.125f, 1.125f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.25f);
        paint.setColor(0xFF111111);
        canvas.drawRoundRect(border, 13.875f, 13.875f, paint);
        return bitmap;
    }

    public String getTextString() {
        return textString;
    }

    /**
     * Replaces the text and resizes the frame to it; null or empty input is stored as a single
     * space.
     */
    public void setTextString(String textString) {
        this.textString = textString != null && !textString.equals("") ? textString : " ";
        resizeTextFrame();
    }

    /**
     * Applies one of three presets: 1 is 50 dp Arial Bold, 2 is 30 dp Arial Bold and 3 is 20 dp
     * Arial. Other IDs change nothing. The frame is not resized and no render is requested here,
     * so callers that need either must do it themselves.
     */
    public void setTextStyle(int styleID) {
        FontHelper fontHelper = FontHelper.INSTANCE;
        switch (styleID) {
            case 1:
                textFontSize = 50 * density;
                fontName = "Arial Bold";
                fontFaceName = "Arial Bold";
                fontWeight = "bold";
                fontStyle = "normal";
                textTypeface = fontHelper.typefaceWithFontFileName("arial-bold", context);
                break;
            case 2:
                textFontSize = 30 * density;
                fontName = "Arial Bold";
                fontFaceName = "Arial Bold";
                fontWeight = "bold";
                fontStyle = "normal";
                textTypeface = fontHelper.typefaceWithFontFileName("arial-bold", context);
                break;
            case 3:
                textFontSize = 20 * density;
                fontName = "Arial";
                fontFaceName = "Arial";
                fontWeight = "normal";
                fontStyle = "normal";
                textTypeface = fontHelper.typefaceWithFontFileName("arial", context);
                break;
        }
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Packs the current font identity into a FontSelection, replacing null names with "" and empty
     * weight or style with "normal", and a null typeface with the default.
     */
    public FontSelection getFontSelection() {
        String requestedFamily = fontName != null ? fontName : "";
        String requestedFace = fontFaceName != null ? fontFaceName : "";
        return new FontSelection(
            requestedFamily,
            requestedFamily,
            requestedFace,
            fontAssetFileName != null ? fontAssetFileName : "",
            fontWeight != null && !fontWeight.isEmpty() ? fontWeight : "normal",
            fontStyle != null && !fontStyle.isEmpty() ? fontStyle : "normal",
            textTypeface != null ? textTypeface : Typeface.DEFAULT);
    }

    /**
     * Sets a font from a plain Typeface: the face name equals the family name, any asset identity
     * is dropped so export omits the asset key, and weight and style are read from the typeface's
     * bold and italic flags. The frame is then resized to the new font.
     */
    public void setTextTypeface(Typeface typeface, String fontName) {
        this.fontName = fontName;
        this.fontFaceName = fontName;
        this.fontAssetFileName = "";
        this.hasExplicitFontAssetIdentity = false;
        this.fontWeight = typeface != null && typeface.isBold() ? "bold" : "normal";
        this.fontStyle = typeface != null && typeface.isItalic() ? "italic" : "normal";
        this.textTypeface = typeface;
        resizeTextFrame();
    }

    /**
     * Sets a font from a full selection; the display name stands in when the family name is empty,
     * and the asset identity counts as explicit only when the selection has an asset file name.
     */
    public void setTextTypeface(FontSelection selection) {
        fontName =
            !selection.getFamilyName().isEmpty() ? selection.getFamilyName() : selection.getDisplayName();
        fontFaceName = selection.getFaceName();
        fontAssetFileName = selection.getAssetFileName();
        hasExplicitFontAssetIdentity = !fontAssetFileName.isEmpty();
        fontWeight = selection.getWeight();
        fontStyle = selection.getStyle();
        textTypeface = selection.getTypeface();
        resizeTextFrame();
    }

    public float getTextFontSize() {
        return textFontSize;
    }

    /**
     * Snapshot of the values that set text size and spacing, used to save and restore
     * geometry-related text state as one unit. Comparison in matches uses exact float equality, so
     * any change at all makes two snapshots differ.
     */
    static final class GeometryTextState {
        final float fontSize;
        final float letterSpacingScale;
        final float lineHeightScale;
        final boolean autoSizeText;

        GeometryTextState(
                float fontSize,
                float letterSpacingScale,
                float lineHeightScale,
                boolean autoSizeText) {
            this.fontSize = fontSize;
            this.letterSpacingScale = letterSpacingScale;
            this.lineHeightScale = lineHeightScale;
            this.autoSizeText = autoSizeText;
        }

        boolean matches(GeometryTextState other) {
            return other != null
                    && fontSize == other.fontSize
                    && letterSpacingScale == other.letterSpacingScale
                    && lineHeightScale == other.lineHeightScale
                    && autoSizeText == other.autoSizeText;
        }
    }

    /**
     * Captures the current text sizing values; pair it with restoreGeometryTextState.
     */
    GeometryTextState captureGeometryTextState() {
        return new GeometryTextState(
                textFontSize,
                letterSpacingScale,
                lineHeightScale,
                autoSizeText);
    }

    /**
     * Restores a snapshot without touching rect, reapplies the values to both paints, and drops
     * curveArcRect so the next render recomputes the curve block at the restored size. A null
     * snapshot is ignored.
     */
    void restoreGeometryTextState(GeometryTextState state) {
        if (state == null) {
            return;
        }
        textFontSize = state.fontSize;
        letterSpacingScale = state.letterSpacingScale;
        lineHeightScale = state.lineHeightScale;
        autoSizeText = state.autoSizeText;
        if (textPaint != null) {
            prepareTextPaint(textPaint);
        }
        if (outlinePaint != null) {
            prepareTextPaint(outlinePaint);
        }
        curveArcRect = null;
        needsRender();
    }

    /**
     * Sets an explicit size while keeping the absolute letter spacing: size 20 with 0.1 em (2 px)
     * set to 40 gives 0.05 em, still 2 px. Then the frame is resized to the text. Zero or a
     * negative size changes nothing except turning autoSizeText back on.
     */
    public void setTextFontSize(float fontSize) {
        if (fontSize > 0f) {
            float absoluteLetterSpacing = textFontSize * letterSpacingScale;
            textFontSize = fontSize;
            letterSpacingScale = absoluteLetterSpacing / fontSize;
            autoSizeText = false;
            resizeTextFrame();
        } else {
            autoSizeText = true;
        }
    }

    public float getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(float textOpacity) {
        this.textOpacity = textOpacity;
        needsRender();
    }

    public float getLetterSpacingScale() {
        return letterSpacingScale;
    }

    /**
     * Value is in ems; the frame is resized because wider spacing changes the text width.
     */
    public void setLetterSpacingScale(float scale) {
        letterSpacingScale = scale;
        resizeTextFrame();
    }

    public float getLineHeightScale() {
        return lineHeightScale;
    }

    /**
     * The frame is resized because the layout height depends on line spacing.
     */
    public void setLineHeightScale(float scale) {
        lineHeightScale = scale;
        resizeTextFrame();
    }

    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }

    /**
     * Only a render is requested because alignment moves lines within the same width and height.
     */
    public void setTextAlignment(Layout.Alignment alignment) {
        textAlignment = alignment;
        needsRender();
    }

    public int getTextColor() {
        return fillColor;
    }

    public void setTextColor(int textColor) {
        setFillColor(textColor);
    }

    /**
     * Sets color and opacity together in one render request; the opacity is stored unclamped.
     */
    public void setTextColor(int textColor, float opacity) {
        fillColor = textColor;
        textOpacity = opacity;
        needsRender();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        needsRender();
    }

    public Bitmap getFillImage() {
        return fillImage;
    }

    public String getFillImageUrl() {
        return fillImageUrl;
    }

    /**
     * Replaces the fill bitmap and rebuilds its shader; null removes the image fill. Any
     * non-default scale or angle is reapplied to the new shader, and a render is requested only
     * when isReload is true, so import can set the image without an immediate redraw.
     */
    public void setFillImage(Bitmap fillImage, String fillImageUrl, boolean isReload) {
        this.fillImage = fillImage;
        this.fillImageUrl = fillImageUrl;

        if (fillImage != null) {
            this.fillImageShader = new BitmapShader(fillImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            this.fillImageShader = null;
        }

        if (fillImageScale != 1) {
            setFillImageScale(fillImageScale);
        }
        if (fillImageAngle != 0) {
            setFillImageAngle(fillImageAngle);
        }
        if (isReload) {
            needsRender();
        }
    }

    public float getFillImageAngle() {
        return fillImageAngle;
    }

    /**
     * Stores the angle even without a shader so a later setFillImage can apply it. The shader
     * matrix scales about the origin, then rotates about the frame's center as it is at the time
     * of this call.
     */
    public void setFillImageAngle(float angle) {
        fillImageAngle = angle;
        if (fillImageShader == null) {
            return;
        }
        try {
            Matrix matrix = new Matrix();
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            matrix.setScale(fillImageScale, fillImageScale);
            matrix.postRotate(angle, centerX, centerY);
            fillImageShader.setLocalMatrix(matrix);
            needsRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getFillImageScale() {
        return fillImageScale;
    }

    /**
     * Builds the same matrix as setFillImageAngle, scale first then rotation about the current
     * frame center, so calling either setter yields the same combined transform.
     */
    public void setFillImageScale(float scale) {
        this.fillImageScale = scale;
        if (fillImageShader == null) {
            return;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postRotate(fillImageAngle, rect.centerX(), rect.centerY());
            fillImageShader.setLocalMatrix(matrix);
            needsRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        this.outlineWidth = outlineWidth;
        needsRender();
    }

    /**
     * Turns on the standard shadow: black, 2 dp straight down, 4 dp blur and 30% opacity.
     */
    public void applyDefaultDropShadow() {
        showShadow = true;
        shadowColor = Color.BLACK;
        shadowDistance = DEFAULT_DROP_SHADOW_DISTANCE_DP * density;
        shadowAngle = DEFAULT_DROP_SHADOW_ANGLE;
        shadowRadius = DEFAULT_DROP_SHADOW_RADIUS_DP * density;
        shadowOpacity = DEFAULT_DROP_SHADOW_OPACITY;
        needsRender();
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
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
     * Shadow visibility follows the distance: zero hides the shadow and any other value shows it.
     */
    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        showShadow = shadowDistance == 0f ? false : true;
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
        this.shadowRadius = shadowRadius;
        needsRender();
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    /**
     * Stored clamped to 0..1, with NaN or infinity treated as 1.
     */
    public void setShadowOpacity(float shadowOpacity) {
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

    public float getBackgroundCornerRadius() {
        return backgroundCornerRadius;
    }

    /**
     * Negative radii are stored as 0.
     */
    public void setBackgroundCornerRadius(float backgroundCornerRadius) {
        this.backgroundCornerRadius = Math.max(0f, backgroundCornerRadius);
        needsRender();
    }

    /**
     * Converts the stored angle to the 0..100 scale used by callers: 90 degrees reads as 50, 180
     * as 100.
     */
    public float getCurveScale() {
        return curveAngle * 100.0f / 180.0f;
    }

    /**
     * Inverse of getCurveScale: 50 becomes 90 degrees. Values with magnitude below 1 snap to 0,
     * which turns curve mode off.
     */
    public void setCurveScale(float curveScale) {
        float angle = Math.abs(curveScale) < 1f ? 0f : curveScale;
        setCurveAngle(angle * 180f / 100f, true);
    }

    /**
     * Only acts on an actual change: sets curve mode from a non-zero angle and rebuilds the handle
     * list, because curve mode offers fewer handles. Import and clone pass false so no render is
     * requested while other fields are still being set.
     */
    private void setCurveAngle(float degrees, boolean notifyRender) {
        if (degrees != curveAngle) {
            curveAngle = degrees;
            isCurveMode = degrees != 0f;
            updateHandles();
            if (notifyRender) {
                needsRender();
            }
        }
    }

    public PZTextAnimationPreset getTextAnimationPreset() {
        return animationPreset != null ? animationPreset : PZTextAnimationPreset.NONE;
    }

    public long getTextAnimationDurationMs() {
        return animationDurationMs;
    }

    public boolean isTextAnimationLoop() {
        return animationLoop;
    }

    /**
     * NONE is stored as null, so the rest of the class only checks for null; a negative duration
     * is stored as 0, which disables the animation. Playback restarts at 0 and the editor is told
     * that its animated content changed.
     */
    public void setTextAnimation(
            PZTextAnimationPreset preset,
            long durationMs,
            boolean loop) {
        animationPreset =
                preset == null || preset == PZTextAnimationPreset.NONE ? null : preset;
        animationDurationMs = Math.max(0L, durationMs);
        animationLoop = loop;
        animationTimelineMs = 0L;
        needsRender();
        if (editor != null) {
            editor.animatedContentChanged();
        }
    }

    /**
     * Zero when there is no animation; a looping animation reports twice its duration, so 1000 ms
     * looping reports 2000 ms.
     */
    @Override
    public long getIntrinsicDurationMs() {
        if (animationPreset == null || animationDurationMs <= 0L) {
            return 0L;
        }
        return animationLoop ? animationDurationMs * 2L : animationDurationMs;
    }

    /**
     * Moves playback to timelineMs and requests a render, except when nothing would change on
     * screen: the same time, no animation, or a non-looping animation that was already at or past
     * its end and stays there. With a 1000 ms duration, seeking from 1200 to 1500 skips the
     * render, while seeking from 900 to 1500 still draws the final frame.
     */
    @Override
    public void seekTo(long timelineMs) {
        if (getIntrinsicDurationMs() == 0L || timelineMs == animationTimelineMs) {
            return;
        }
        boolean atFiniteEnd =
                !animationLoop && animationTimelineMs >= animationDurationMs;
        boolean reachedFiniteEnd =
                !animationLoop && timelineMs >= animationDurationMs;
        animationTimelineMs = timelineMs;
        if (!atFiniteEnd || !reachedFiniteEnd) {
            needsRender();
        }
    }

    public void showEditTextDialog() {
        if (editor != null) {
            editor.hideCenterLine();
            editor.showEditTextDialog(this);
        }
    }

    /**
     * Rebuilds the handle list from curve mode; the curved block has no resize or stretch handles,
     * so it can only be deleted, edited, rotated or moved.
     */
    public void updateHandles() {
        availableHandles.clear();
        if (isCurveMode) {
            availableHandles.add(ElementHandleType.DELETE);
            availableHandles.add(ElementHandleType.EDIT);
            availableHandles.add(ElementHandleType.ROTATE);
        } else {
            availableHandles.add(ElementHandleType.DELETE);
            availableHandles.add(ElementHandleType.EDIT);
            availableHandles.add(ElementHandleType.ROTATE);
            availableHandles.add(ElementHandleType.RESIZE_LEFT_TOP);
            availableHandles.add(ElementHandleType.RESIZE_LEFT_BOTTOM);
            availableHandles.add(ElementHandleType.RESIZE_RIGHT_TOP);
            availableHandles.add(ElementHandleType.RESIZE_RIGHT_BOTTOM);
            availableHandles.add(ElementHandleType.STRETCH_LEFT);
            availableHandles.add(ElementHandleType.STRETCH_RIGHT);
        }
    }

    @Override
    protected Bitmap getHandleImage(ElementHandleType handleType) {
        if (handleType == ElementHandleType.RESIZE_RIGHT_BOTTOM) {
            return iconTextScale;
        }
        if (handleType == ElementHandleType.STRETCH_LEFT
                || handleType == ElementHandleType.STRETCH_RIGHT) {
            return iconTextStretchHorizontal;
        }
        return super.getHandleImage(handleType);
    }

    /**
     * Builds a new element with its own paints and gesture detectors through the constructor, then
     * copies every style, animation and geometry field. The fill bitmap and typeface are shared,
     * while the shader is rebuilt with a copy of the source's local matrix so the clone's fill
     * transform can change on its own. The result of super.cloneElement is not used.
     */
    @Override
    public BaseElement cloneElement() {
        super.cloneElement();
        TextElement element = new TextElement(editor);

        element.textString = textString;
        element.fontName = fontName;
        element.fontFaceName = fontFaceName;
        element.fontAssetFileName = fontAssetFileName;
        element.hasExplicitFontAssetIdentity = hasExplicitFontAssetIdentity;
        element.fontWeight = fontWeight;
        element.fontStyle = fontStyle;
        element.textTypeface = textTypeface;
        element.textFontSize = textFontSize;
        element.textOpacity = textOpacity;
        element.letterSpacingScale = letterSpacingScale;
        element.lineHeightScale = lineHeightScale;
        element.textAlignment = textAlignment;
        element.fillColor = fillColor;

        // The clone shares the fill bitmap and gets its own shader with the same local matrix.
        element.fillImage = fillImage;
        element.fillImageUrl = fillImageUrl;
        if (fillImageShader != null) {
            element.fillImageShader = new BitmapShader(fillImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix fillMatrix = new Matrix();
            fillImageShader.getLocalMatrix(fillMatrix);
            element.fillImageShader.setLocalMatrix(fillMatrix);
        }
        element.fillImageScale = fillImageScale;
        element.fillImageAngle = fillImageAngle;

        element.outlineColor = outlineColor;
        element.outlineWidth = outlineWidth;

        element.showShadow = showShadow;
        element.shadowColor = shadowColor;
        element.shadowDistance = shadowDistance;
        element.shadowAngle = shadowAngle;
        element.shadowRadius = shadowRadius;
        element.shadowOpacity = shadowOpacity;

        element.showBackground = showBackground;
        element.backgroundColor = backgroundColor;
        element.backgroundCornerRadius = backgroundCornerRadius;
        element.animationPreset = animationPreset;
        element.animationDurationMs = animationDurationMs;
        element.animationLoop = animationLoop;
        // Goes through setCurveAngle so the clone's handle list matches its curve mode.
        element.setCurveAngle(curveAngle, false);

        element.rotateAngle = rotateAngle;
        // Copied so moving or resizing the clone leaves the source's frame alone.
        element.rect = new RectF(rect);

        return element;
    }

    @Override
    public void initialize(EditorView ed) {
        super.initialize(ed);

        if (iconTextStretchHorizontal == null) {
            iconTextStretchHorizontal = createTextStretchHandleIcon();
        }

        textFontSize = 20 * density;
        updateHandles();

        try {
            fontName = "Arial";
            fontFaceName = "Arial";
            fontAssetFileName = "";
            hasExplicitFontAssetIdentity = false;
            fontWeight = "normal";
            fontStyle = "normal";
            textTypeface = FontHelper.INSTANCE.typefaceWithFontFileName("arial", context);

            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setFilterBitmap(true);

            outlinePaint = new TextPaint();
            outlinePaint.setAntiAlias(true);
            outlinePaint.setDither(true);
            outlinePaint.setFilterBitmap(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeJoin(Paint.Join.ROUND);

            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setDither(true);
            backgroundPaint.setFilterBitmap(true);

            gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Tap handling works in the element's selection chrome space, so rotated
                    // elements are hit-tested against their unrotated frame or curve block.
                    int actionIndex = e.getActionIndex();
                    float x = e.getX(actionIndex);
                    float y = e.getY(actionIndex);
                    RectF r = isCurveMode && curveArcRect != null ? new RectF(curveArcRect) : new RectF(rect);
                    float[] localPoint = getPointInSelectionChromeSpace(x, y);
                    x = localPoint[0];
                    y = localPoint[1];
                    // The edit handle was pressed on ACTION_DOWN; the tap completes it by clearing
                    // pointer and handle state and opening the text editor.
                    if (activeHandleType == ElementHandleType.EDIT) {
                        mActivePointerId = INVALID_POINTER_ID;
                        mActivePointerId2 = INVALID_POINTER_ID;
                        activeHandleType = ElementHandleType.NONE;
                        editor.hideCenterLine();
                        showEditTextDialog();
                        return true;
                    } else if (activeHandleType == ElementHandleType.NONE
                        || activeHandleType == ElementHandleType.MOVE) {
                        // A selected element accepts taps in an enlarged area around its frame.
                        float extend = -Math.max(elementInset, 48f * (density > 0 ? density : 1f) / 2f);
                        RectF hitRect = new RectF(r);
                        hitRect.inset(extend, extend);
                        if (isSelected) {
                            if (hitRect.contains(x, y)) {
                                showEditTextDialog();
                            } else {
                                setSelected(false);
                            }
                        } else {
                            // An unselected element is picked only by a tap inside its exact
                            // frame; returning false lets the tap reach other elements.
                            if (r.contains(x, y)) {
                                setSelected(true);
                            } else {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        // A tap that ends on any other handle only resets the drag state.
                        mActivePointerId = INVALID_POINTER_ID;
                        mActivePointerId2 = INVALID_POINTER_ID;
                        activeHandleType = ElementHandleType.NONE;
                        editor.hideCenterLine();
                        return true;
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (isSelected) {
                        showEditTextDialog();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            mScaleGesture = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales the frame captured at gesture begin by the cumulative factor instead
                    // of compounding each event on the current frame, then fits the font to the
                    // new height. A zero-height result skips the fit.
                    if (!isSelected) return false;
                    mScaleFactor *= detector.getScaleFactor();
                    mScaleFactor = Math.max(0.3f, Math.min(mScaleFactor, 10.0f));
                    rect = scaleRect(mScaleStartRect, mScaleFactor);
                    if (rect.height() != 0) {
                        adjustTextSizeToFitHeight();
                    }
                    needsRender();
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Returns false when unselected so pinches do not start on other elements.
                    if (!isSelected) return false;
                    mScaleFactor = 1.f;
                    mScaleStartRect = rect;
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                }
            });

            mRotationGesture = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
                @Override
                public void OnStartRotation(RotationGestureDetector rotationDetector) {
                    // Records the base angle for OnRotation even if the element is not selected;
                    // only the rotation itself checks selection.
                    rotateAngleTemp = rotateAngle;
                }

                @Override
                public void OnRotation(RotationGestureDetector rotationDetector) {
                    if (!isSelected) return;
                    // Negated so the element turns the same way as the fingers in screen
                    // coordinates; the sum is then snapped by snapRotationAngle.
                    float rotation = -rotationDetector.getAngle();
                    rotateAngle = snapRotationAngle(rotateAngleTemp + rotation);
                    needsRender();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render(Canvas canvas, boolean finalRender) {
        canvas.save();
        canvas.rotate(rotateAngle, rect.centerX(), rect.centerY());

        boolean animated = animationPreset != null && animationDurationMs > 0L;
        float baseOpacity = 1f;
        if (animated) {
            // Fills animationMatrixValues with the frame's transform at the current time and
            // returns the opacity factor that fades background and text.
            baseOpacity = PZTextAnimation.transformAt(
                    animationPreset,
                    animationTimelineMs,
                    animationDurationMs,
                    animationLoop,
                    rect.left,
                    rect.top,
                    rect.width(),
                    rect.height(),
                    animationMatrixValues);
            animationMatrix.setValues(animationMatrixValues);
            canvas.save();
            canvas.concat(animationMatrix);
        }

        //draw background
        if (showBackground) {
            backgroundPaint.setColor(backgroundColor);
            if (animated) {
                // setColor has just put backgroundColor's own alpha into the paint, so the
                // animation factor scales that alpha rather than a full 255.
                backgroundPaint.setAlpha((int) (backgroundPaint.getAlpha() * baseOpacity));
            }
            canvas.drawRoundRect(rect, backgroundCornerRadius, backgroundCornerRadius, backgroundPaint);
        }

        //draw text
        if (textPaint != null) {
            try {
                // Outline and fill share this alpha, so both fade together.
                int alpha = convertOpacityToAlpha(textOpacity);
                if (animated) {
                    alpha = (int) (alpha * baseOpacity);
                }
                textPaint.setTypeface(textTypeface);
                textPaint.setTextSize(textFontSize);
                textPaint.setColor(fillColor);
                textPaint.setAlpha(alpha);
                textPaint.setLetterSpacing(letterSpacingScale);

                outlinePaint.setTypeface(textTypeface);
                outlinePaint.setTextSize(textFontSize);
                outlinePaint.setColor(outlineColor);
                outlinePaint.setAlpha(alpha);
                outlinePaint.setLetterSpacing(letterSpacingScale);
                outlinePaint.setStrokeWidth(outlineWidth);

                if (showShadow) {
                    float dx = (float) (shadowDistance * Math.cos(shadowAngle));
                    float dy = (float) (shadowDistance * Math.sin(shadowAngle));
                    // Only the fill paint carries the shadow, so the outline casts none; the color
                    // is the combined alpha from effectiveShadowColor.
                    textPaint.setShadowLayer(shadowRadius, dx, dy, effectiveShadowColor());
                } else {
                    textPaint.clearShadowLayer();
                }

                // Per-render copy, so attaching the image shader never leaves a shader on
                // textPaint itself.
                TextPaint fillPaintRuntime = new TextPaint(textPaint);
                // fill
                if (fillImageShader != null) {
                    fillPaintRuntime.setShader(fillImageShader);
                }
                if (!isCurveMode) {
                    // Cleared so hit testing and the selection chrome go back to rect once the
                    // text is straight again.
                    curveArcRect = null;

                    StaticLayout staticLayout = buildTextLayout(fillPaintRuntime, rect.width());
                    float drawX = rect.left;
                    // Text is centered vertically in the frame; a layout taller than the frame
                    // gives a negative offset and overflows evenly at top and bottom.
                    float drawY = rect.top + (rect.height() - staticLayout.getHeight()) * .5f;

                    canvas.save();
                    canvas.translate(drawX, drawY);
                    // Per-character presets go through drawTextPerCharacter, which draws glyph by
                    // glyph so each character can fade on its own; other presets draw whole
                    // layouts.
                    if (animated && animationPreset.isPerCharacter()) {
                        drawTextPerCharacter(
                                canvas,
                                staticLayout,
                                fillPaintRuntime,
                                outlineWidth > 0f ? outlinePaint : null,
                                alpha);
                    } else {
                        if (outlineWidth > 0) {
                            // Outline layout is drawn before the fill so the stroke stays behind
                            // the letters.
                            StaticLayout ol = buildTextLayout(this.outlinePaint, rect.width());
                            ol.draw(canvas);
                        }
                        staticLayout.draw(canvas);
                    }
                    canvas.restore();
                } else {
                    // Measured without wrapping, so only explicit newlines break lines, and the
                    // widest line gives the arc length the text needs.
                    StaticLayout silhouette = buildTextLayout(textPaint, Integer.MAX_VALUE);
                    float silhouetteWidth = 0f;
                    for (int i = 0; i < silhouette.getLineCount(); i++) {
                        silhouetteWidth = Math.max(
                                silhouetteWidth,
                                silhouette.getLineWidth(i));
                    }
                    float lineHeight = textFontSize;
                    float sweepDegrees = Math.abs(curveAngle);
                    float sweepRadians = (float) Math.toRadians(sweepDegrees);
                    // Radius chosen so the arc is exactly as long as the text: width 314 with a
                    // 180 degree sweep, pi radians, gives radius about 100. curveAngle is never 0
                    // here because curve mode requires a non-zero angle.
                    float radius = silhouetteWidth / sweepRadians;
                    // Block width is the chord at the outer edge of the text line: with radius
                    // 100, line height 20 and 180 degrees it is 2 * 120 * sin(90 degrees) = 240.
                    // The sagitta, the arc's height above its chord, is (1 - cos 90 degrees) * 100
                    // = 100, giving a block 120 high.
                    float chordWidth = 2f * (radius + lineHeight) * (float) Math.sin(sweepRadians / 2.0);
                    float sagitta = (1f - (float) Math.cos(sweepRadians / 2.0)) * radius;
                    float blockHeight = sagitta + lineHeight;
                    float centerX = rect.centerX();
                    float blockTop = rect.bottom;
                    float blockLeft = centerX - chordWidth / 2f;

                    float curveHOffset;
                    float startAngle;
                    float arcCenterY;
                    // Positive angles start at 270 - sweep/2 and sweep clockwise through 270, the
                    // top of the circle, so the text runs over the top of the circle; the block is
                    // then moved up to end at rect.bottom.
                    if (curveAngle > 0) { // toward down
                        startAngle = 270 - sweepDegrees / 2f;
                        arcCenterY = blockTop + (radius - sagitta);
                        blockTop -= blockHeight;
                        curveHOffset = 0;
                    } else {
                        // Negative angles start at 90 + sweep/2 and sweep counter-clockwise
                        // through 90, the bottom of the circle; the text is offset 0.9 line
                        // heights from the path and the block hangs from rect.bottom.
                        curveHOffset = lineHeight * .9f;
                        startAngle = sweepDegrees / 2f + 90;
                        arcCenterY = blockTop - (radius - sagitta);
                    }
                    Path path = new Path();
                    // Oval centered horizontally on the frame and vertically at arcCenterY;
                    // forceMoveTo starts the path at the arc's first point instead of joining it
                    // to the origin.
                    path.arcTo(new RectF(centerX - radius, arcCenterY - radius, centerX + radius, arcCenterY + radius), startAngle, curveAngle, true);
                    if (outlineWidth > 0) {
                        canvas.drawTextOnPath(textString, path, 0, curveHOffset, outlinePaint);
                    }
                    canvas.drawTextOnPath(textString, path, 0, curveHOffset, fillPaintRuntime);

                    // Saved for hit testing, dragging and the selection chrome, which use it
                    // instead of rect while in curve mode.
                    curveArcRect = new RectF(blockLeft, blockTop, blockLeft + chordWidth, blockTop + blockHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (animated) {
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    protected RectF getSelectionChromeContentRect() {
        // Returns a copy so callers can change the result without moving the element.
        RectF rect = isCurveMode && curveArcRect != null ? curveArcRect : this.rect;
        return new RectF(rect);
    }

    /**
     * Draws each character separately at its layout position and line baseline, scaling its alpha
     * by the per-character progress from PZTextAnimation; characters with progress 0 or less are
     * skipped. Each paint's alpha is restored after every glyph so the shared outline paint keeps
     * its value. Indices are positions in textString, so the animation staggers across lines by
     * character order.
     */
    private void drawTextPerCharacter(
            Canvas canvas,
            StaticLayout layout,
            TextPaint fillPaint,
            TextPaint outlinePaint,
            int baseAlpha) {
        int textLength = textString.length();
        for (int line = 0; line < layout.getLineCount(); line++) {
            int lineStart = layout.getLineStart(line);
            int lineEnd = layout.getLineEnd(line);
            float baseline = layout.getLineBaseline(line);
            for (int index = lineStart; index < lineEnd; index++) {
                // Newlines have no glyph but still count toward the index used for staggering.
                if (textString.charAt(index) == '\n') {
                    continue;
                }
                float opacity = PZTextAnimation.characterProgressAt(
                        animationPreset,
                        animationTimelineMs,
                        animationDurationMs,
                        animationLoop,
                        index,
                        textLength);
                if (opacity <= 0f) {
                    continue;
                }
                float advanceX = layout.getPrimaryHorizontal(index);
                int animatedAlpha = (int) (baseAlpha * opacity);
                if (outlinePaint != null) {
                    int oldAlpha = outlinePaint.getAlpha();
                    outlinePaint.setAlpha(animatedAlpha);
                    canvas.drawText(textString, index, index + 1, advanceX, baseline, outlinePaint);
                    outlinePaint.setAlpha(oldAlpha);
                }
                int oldAlpha = fillPaint.getAlpha();
                fillPaint.setAlpha(animatedAlpha);
                canvas.drawText(textString, index, index + 1, advanceX, baseline, fillPaint);
                fillPaint.setAlpha(oldAlpha);
            }
        }
    }

    @Override
    public void scaleElement(float scale, float xDiff, float yDiff) {
        float absoluteLetterSpacing =
            textFontSize * letterSpacingScale * scale;
        letterSpacingScale = textFontSize > 0f
            ? absoluteLetterSpacing / textFontSize
            : 0f;
        super.scaleElement(scale, xDiff, yDiff);
        adjustTextSizeToFitHeight();
    }

    @Override
    protected void scaleForCanvasTransform(float scale) {
        super.scaleElement(scale, 0, 0);
        textFontSize *= scale;
        if (textPaint != null) {
            prepareTextPaint(textPaint);
        }
        if (outlinePaint != null) {
            prepareTextPaint(outlinePaint);
        }
        curveArcRect = null;
        needsRender();
    }

    @Override
    public boolean touchEvent(View view, MotionEvent ev) {
        if (editor == null) return false;

        // pass to gesture function for extra events, ex: double tap
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (isSelected) {
                    // Remember where we started (for dragging)
                    int actionIndex = ev.getActionIndex();
                    float x = ev.getX(actionIndex);
                    float y = ev.getY(actionIndex);
                    RectF r = isCurveMode && curveArcRect != null ? curveArcRect : rect;
                    float[] localPoint = getPointInSelectionChromeSpace(x, y);
                    // Handles are hit-tested in selection chrome space against the curve block in
                    // curve mode and the frame otherwise.
                    activeHandleType = getHandleTypeFromSelectedPoint(localPoint[0], localPoint[1], r);
                    if (activeHandleType != ElementHandleType.NONE) {
                        if (activeHandleType == ElementHandleType.DELETE) {
                            // Delete acts on the press itself, without waiting for the finger to
                            // lift.
                            delete();
                            return true;
                        } else if (activeHandleType == ElementHandleType.EDIT) {
                            // Edit only arms the handle here; onSingleTapUp opens the editor when
                            // the finger lifts, and clearing the pointer stops ACTION_MOVE from
                            // dragging meanwhile.
                            mActivePointerId = INVALID_POINTER_ID;
                            mActivePointerId2 = INVALID_POINTER_ID;
                            return true;
                        } else if (activeHandleType == ElementHandleType.ROTATE) {
                            rotateAngleTemp = rotateAngle;
                            // Start angle of the finger around the rotation pivot; atan2 takes dx
                            // before dy, measuring from the vertical axis, and ACTION_MOVE uses
                            // the same formula so only the difference matters.
                            rotateStartAngle = (float) Math.atan2(x - getSelectionChromeRotationPivotX(), y - getSelectionChromeRotationPivotY());
                            rotateStartAngle = -(float) Math.toDegrees(rotateStartAngle);
                        }
                        mActivePointerId = ev.getPointerId(actionIndex);
                        mLastTouchX = x;
                        mLastTouchY = y;
                        if (activeHandleType == ElementHandleType.MOVE) {
                            editor.checkCenterLine(r);
                        }
                    }
                } else {
                    mActivePointerId = INVALID_POINTER_ID;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (isSelected) {
                    mActivePointerId = INVALID_POINTER_ID;
                    activeHandleType = ElementHandleType.NONE;
                    editor.hideCenterLine();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                mActivePointerId2 = INVALID_POINTER_ID;
                int pointerActionIndex = ev.getActionIndex();
                int pointerId = ev.getPointerId(pointerActionIndex);
                if (isSelected && pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = pointerActionIndex == 0 ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    activeHandleType = ElementHandleType.NONE;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (isSelected) {
                    mActivePointerId = INVALID_POINTER_ID;
                    mActivePointerId2 = INVALID_POINTER_ID;
                    activeHandleType = ElementHandleType.NONE;
                    editor.hideCenterLine();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                if (isSelected) {
                    // A second finger pauses single-pointer dragging in ACTION_MOVE and hands
                    // control to the pinch and rotation detectors.
                    mActivePointerId2 = ev.getPointerId(ev.getActionIndex());
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (isSelected) {
                    // Only manipulate while a single pointer is down.
                    if (mActivePointerId != INVALID_POINTER_ID && mActivePointerId2 == INVALID_POINTER_ID) {
                        int pointerIndex = ev.findPointerIndex(mActivePointerId);
                        float x = ev.getX(pointerIndex);
                        float y = ev.getY(pointerIndex);
                        float dx = x - mLastTouchX;
                        float dy = y - mLastTouchY;
                        //reverse with rotate angle
                        float[] values = new float[]{dx, dy};
                        Matrix matrix = new Matrix();
                        matrix.setRotate(-rotateAngle);
                        matrix.mapVectors(values);
                        float localDx = values[0];
                        float localDy = values[1];
                        // A reference, not a copy: in straight mode resize and stretch edit rect
                        // directly.
                        RectF rtMove = isCurveMode && curveArcRect != null ? curveArcRect : rect;
                        float rectCenterX = rtMove.centerX();
                        float rectCenterY = rtMove.centerY();
                        // Corner handles move two edges and then refit the font to the new height;
                        // a zero height skips the fit.
                        if (activeHandleType == ElementHandleType.RESIZE_LEFT_TOP) {
                            rtMove.left += localDx;
                            rtMove.top += localDy;
                            if (rtMove.height() != 0) {
                                adjustTextSizeToFitHeight();
                            }
                        } else if (activeHandleType == ElementHandleType.RESIZE_LEFT_BOTTOM) {
                            rtMove.left += localDx;
                            rtMove.bottom += localDy;
                            if (rtMove.height() != 0) {
                                adjustTextSizeToFitHeight();
                            }
                        } else if (activeHandleType == ElementHandleType.RESIZE_RIGHT_TOP) {
                            rtMove.right += localDx;
                            rtMove.top += localDy;
                            if (rtMove.height() != 0) {
                                adjustTextSizeToFitHeight();
                            }
                        } else if (activeHandleType == ElementHandleType.RESIZE_RIGHT_BOTTOM) {
                            rtMove.right += localDx;
                            rtMove.bottom += localDy;
                            if (rtMove.height() != 0) {
                                adjustTextSizeToFitHeight();
                            }
                        } else if (activeHandleType == ElementHandleType.MOVE) {
                            // Moves use the unrotated screen delta, because offsetting the center
                            // moves the rendered element the same way whatever its rotation. In
                            // curve mode rect moves too, because render rebuilds curveArcRect from
                            // rect.
                            rtMove.offset(dx, dy);
                            if (isCurveMode) {
                                rect.offset(dx, dy);
                            }
                        } else if (activeHandleType == ElementHandleType.ROTATE) {
                            float rotate = (float) Math.atan2(x - getSelectionChromeRotationPivotX(), y - getSelectionChromeRotationPivotY());
                            rotate = -(float) Math.toDegrees(rotate);
                            rotate -= rotateStartAngle;
                            // The base angle recorded on ACTION_DOWN plus the change in finger
                            // angle, snapped by snapRotationAngle.
                            rotateAngle = snapRotationAngle(rotateAngleTemp + rotate);
                        } else if (activeHandleType == ElementHandleType.STRETCH_LEFT
                            || activeHandleType == ElementHandleType.STRETCH_RIGHT) {
                            switch (activeHandleType) {
                                case STRETCH_LEFT:
                                    rtMove.left += localDx;
                                    break;

                                case STRETCH_RIGHT:
                                    rtMove.right += localDx;
                                    break;

                                default:
                                    break;
                            }

                            // Stretching changes only width; font size stays and the height
                            // follows the rewrapped text.
                            adjustHeightByText();
                        }
                        if (activeHandleType == ElementHandleType.RESIZE_LEFT_TOP
                            || activeHandleType == ElementHandleType.RESIZE_LEFT_BOTTOM
                            || activeHandleType == ElementHandleType.RESIZE_RIGHT_TOP
                            || activeHandleType == ElementHandleType.RESIZE_RIGHT_BOTTOM
                            || activeHandleType == ElementHandleType.STRETCH_LEFT
                            || activeHandleType == ElementHandleType.STRETCH_RIGHT) {
                            // Size changes shift the center in local axes; this turns that shift
                            // into a rotated one so the edge not being dragged stays still on
                            // screen.
                            preserveRenderedAnchorAfterLocalResize(rtMove, rectCenterX, rectCenterY);
                        }
                        if (activeHandleType == ElementHandleType.MOVE) {
                            editor.checkCenterLine(rtMove);
                        }
                        needsRender(); // You should always ask for a repaint when an element is manipulated.
                        mLastTouchX = x;
                        mLastTouchY = y;

                        notifyEdit();
                    }
                }
                break;
            }
        }

        // Pass touch event to the scale and rotate gesture detectors.
        if (isSelected) {
            // scale
            mScaleGesture.onTouchEvent(ev);
            // rotate
            mRotationGesture.onTouchEvent(ev);
        }

        return isSelected;
    }

    /**
     * Rendering rotates about the frame center, so a center shift made in local axes would appear
     * in the wrong direction once rotated. The frame is offset by the difference between the
     * rotated and local shift: at 90 degrees a local shift of (10, 0) maps to (0, 10), the offset
     * is (-10, 10), and the center ends up moving (0, 10) as seen on screen. Shifts under 0.0001
     * are ignored.
     */
    private void preserveRenderedAnchorAfterLocalResize(
            RectF resizedRect,
            float originalCenterX,
            float originalCenterY) {
        float localDeltaX = resizedRect.centerX() - originalCenterX;
        float localDeltaY = resizedRect.centerY() - originalCenterY;
        if (Math.abs(localDeltaX) < 0.0001f && Math.abs(localDeltaY) < 0.0001f) return;

        float[] renderedDelta = new float[] { localDeltaX, localDeltaY };
        Matrix rotation = new Matrix();
        rotation.setRotate(rotateAngle);
        rotation.mapVectors(renderedDelta);
        resizedRect.offset(renderedDelta[0] - localDeltaX, renderedDelta[1] - localDeltaY);
    }

    /**
     * Maps alignment to project strings; null or any other value gives "".
     */
    private String convertAlignToString(Layout.Alignment align) {
        if (align != null) {
            if (align == Layout.Alignment.ALIGN_NORMAL) {
                return "left";
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                return "right";
            } else if (align == Layout.Alignment.ALIGN_CENTER) {
                return "center";
            }
        }
        return "";
    }

    /**
     * Inverse of convertAlignToString; unknown strings and null give left alignment.
     */
    private Layout.Alignment convertStringToAlign(String align) {
        if (align != null) {
            if (align.equals("left")) {
                return Layout.Alignment.ALIGN_NORMAL;
            } else if (align.equals("right")) {
                return Layout.Alignment.ALIGN_OPPOSITE;
            } else if (align.equals("center")) {
                return Layout.Alignment.ALIGN_CENTER;
            }
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {
        return exportElementToProject(EditorProjectExportContext.forProject(projectId, isLocal));
    }

    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext context) {
        if (context == null) return null;
        boolean isLocal = context.isLocal();
        if (textString.isEmpty()) {
            return null;
        }

        prepareTextPaint(textPaint);
        // Absolute line height = font spacing * scale; with font spacing 24 and scale 1.5 the
        // project gets 36.
        float nativeLineHeight = resolvedFontLineHeight();
        float finalLineHeight =
            nativeLineHeight * lineHeightScale;
        float nativeLetterSpacing = textFontSize * letterSpacingScale;

        JSONObject object = new JSONObject();
        try {
            JSONObject anchorPoint = new JSONObject();
            anchorPoint.put("x", 0.5);
            anchorPoint.put("y", 0.5);

            writeElementId(object);
            object.put("type", "Text");
            object.put("width", (double) rect.width());
            object.put("height", (double) rect.height());
            object.put("x", (double) rect.centerX());
            object.put("y", (double) rect.centerY());
            object.put("anchor", anchorPoint);
            object.put("rotation", (double) getRotateAngleInRadian());
            object.put("alpha", textOpacity);
            object.put("text", textString);
            object.put("fontSize", (double) textFontSize);

            // isBubble and, below, dropShadowRotationUnit are what let isLegacyAndroidLocalText
            // tell current local files from older ones.
            if (isLocal) {
                object.put("isBubble", false);
                object.put("curveAngle", curveAngle);
            } else {
                object.put("curveTextAngle", (double) curveAngle);
            }

            JSONObject style = new JSONObject();
            style.put("_align", convertAlignToString(textAlignment));
            style.put("_letterSpacing", (double) nativeLetterSpacing);
            style.put("_lineHeight", (double) finalLineHeight);
            style.put("_fontFamily", fontName);
            style.put("_fontWeight", fontWeight);
            style.put("_fontStyle", fontStyle);
            style.put("_fontSize", (double) textFontSize);
            style.put("_stroke", outlineColor);
            style.put("_strokeThickness", (double) outlineWidth);
            style.put("_fill", PZColorUtils.hexString(fillColor, isLocal));

            if (isLocal) {
                if (fontFaceName != null && !fontFaceName.isEmpty()) {
                    style.put("_fontName", fontFaceName);
                }
                if (hasExplicitFontAssetIdentity
                        && fontAssetFileName != null && !fontAssetFileName.isEmpty()) {
                    style.put(LOCAL_FONT_ASSET_KEY, fontAssetFileName);
                }

                // A URL without a loaded bitmap means the image fill cannot be saved, so the
                // export is flagged as failed while the rest is still written.
                if (fillImage == null && fillImageUrl != null && !fillImageUrl.isEmpty()) {
                    context.markFailure();
                }

                // save image
                String imgName = context.saveOptionalImage(fillImage);
                style.put("_fillImage", imgName);
                style.put("_fillImageAngle", (double) fillImageAngle);
                style.put("_fillImageScale", (double) fillImageScale);
            }

            object.put("style", style);
            object.put("fontSize", (double) textFontSize);

            object.put("locked", isLocked);
            object.put("permLocked", isPermLocked);

            // drop shadow
            object.put("dropShadowEnabled", showShadow);
            object.put("dropShadowColor", PZColorUtils.hexString(shadowColor, isLocal));
            object.put("dropShadowDistance", (double) shadowDistance);
            object.put("dropShadowAlpha", (double) shadowOpacity);
            object.put("dropShadowBlur", (double) shadowRadius);
            // Shadow rotation is written in degrees; local files also record the unit so import
            // reads it as degrees instead of legacy radians.
            object.put("dropShadowRotation", Math.toDegrees(shadowAngle));
            if (isLocal) {
                object.put("dropShadowRotationUnit", "degrees");
            }

            // outline
            object.put("outlineColor", PZColorUtils.hexString(outlineColor, isLocal));
            object.put("outlineWidth", (double) outlineWidth);

            // background
            object.put("backgroundEnabled", showBackground);
            object.put("backgroundColor", PZColorUtils.hexString(backgroundColor, isLocal));
            object.put("backgroundCornerRadius", (double) backgroundCornerRadius);

            if (isLocal) {
                JSONObject animation =
                        AnimatedProjectCodec.encodeTextAnimation(
                                animationPreset,
                                animationDurationMs,
                                animationLoop);
                if (animation != null) {
                    object.put("animation", animation);
                }
            }
        } catch (Exception e) {
            context.markFailure();
            e.printStackTrace();
            return null;
        }
        return object;
    }

    @Override
    public void importElementFromProject(String projectId, JSONObject dic, float multiplier, Boolean isLocal) {
        if (dic == null) return;
        restoreElementId(dic);

        float x = finiteJsonFloat(dic, "x", 0f) * multiplier;
        float y = finiteJsonFloat(dic, "y", 0f) * multiplier;
        // Negative sizes are stored as 0.
        float width = Math.max(0f, finiteJsonFloat(dic, "width", 0f) * multiplier);
        float height = Math.max(0f, finiteJsonFloat(dic, "height", 0f) * multiplier);
        // Project rotation is stored in radians.
        rotateAngle = (float) Math.toDegrees(finiteJsonFloat(dic, "rotation", 0f));

        float nativeAlpha = clampOpacity(finiteJsonFloat(dic, "alpha", 1f));
        textOpacity = nativeAlpha;
        // Font identity is cleared here and rebuilt from the style block and font resolution
        // below, so values from an earlier state cannot leak through.
        textString = nonEmptyJsonString(dic, "text", " ");
        fontName = nonEmptyJsonString(dic, "fontName", "");
        fontFaceName = "";
        fontAssetFileName = "";
        hasExplicitFontAssetIdentity = false;
        fontWeight = "";
        fontStyle = "";
        float nativeFontSize =
            finiteJsonFloat(dic, "fontSize", 20f * density) * multiplier;
        // A non-positive size falls back to 20 dp, never below 0.5.
        textFontSize = nativeFontSize > 0f ? nativeFontSize : Math.max(0.5f, 20f * density);
        letterSpacingScale = 0f;
        lineHeightScale = 1f;
        textAlignment = Layout.Alignment.ALIGN_CENTER;
        // Local files use curveAngle and others curveTextAngle; the local key wins when both
        // exist.
        float nativeCurveAngle = dic.has("curveAngle")
            ? finiteJsonFloat(dic, "curveAngle", 0f)
            : finiteJsonFloat(dic, "curveTextAngle", 0f);
        setCurveAngle(nativeCurveAngle, false);

        // drop shadow
        float shadowDistance = finiteJsonFloat(dic, "dropShadowDistance", 0f) * multiplier;
        this.shadowDistance = shadowDistance;
        boolean isLegacyAndroidLocal = isLegacyAndroidLocalText(dic, isLocal);
        boolean hasShadowAlpha = dic.has("dropShadowAlpha") && !dic.isNull("dropShadowAlpha");
        int importedColor = projectColorOrDefault(dic, "dropShadowColor", Color.BLACK);
        // Passes the raw imported alpha so a color with the opacity already baked in is made
        // opaque before effectiveShadowColor multiplies them again.
        this.shadowColor = migrateLegacyBakedShadowColor(
            importedColor, finiteJsonFloat(dic, "dropShadowAlpha", 1f),
            isLegacyAndroidLocal, hasShadowAlpha);
        this.shadowOpacity = clampOpacity(finiteJsonFloat(dic, "dropShadowAlpha", 1f));
        this.shadowRadius = Math.max(0f, finiteJsonFloat(dic, "dropShadowBlur", 3f));
        // Legacy Android local files store the shadow rotation in radians; all others use degrees.
        float rotationValue =
            finiteJsonFloat(dic, "dropShadowRotation", isLegacyAndroidLocal ? (float) (Math.PI / 4f) : 45f);
        // Example: a legacy file with rotation 0.785 is read as radians as it stands, while a
        // current file with 45 is converted to about 0.785 radians.
        this.shadowAngle = isLegacyAndroidLocal
            ? rotationValue
            : (float) Math.toRadians(rotationValue);
        this.showShadow = dic.optBoolean("dropShadowEnabled", false);

        // outline
        this.outlineColor = projectColorOrDefault(dic, "outlineColor", Color.BLACK);
        this.outlineWidth = Math.max(0f, finiteJsonFloat(dic, "outlineWidth", 0f) * multiplier);

        // background
        this.showBackground = dic.optBoolean("backgroundEnabled", false);
        this.backgroundColor = projectColorOrDefault(dic, "backgroundColor", 0xFF53D6FB);
        this.backgroundCornerRadius =
            Math.max(0f, finiteJsonFloat(dic, "backgroundCornerRadius", 0f) * multiplier);

        float nativeLetterSpacing = 0f;
        float explicitNativeLineHeight = 0f;
        boolean hasExplicitLineHeight = false;
        String androidFontAssetFileName = "";
        JSONObject style = dic.optJSONObject("style");
        if (style != null && style.length() != 0) {
            // Non-local style values override top-level ones: a positive wrap width replaces the
            // frame width, and stroke thickness and font size replace the outline width and font
            // size.
            if (!Boolean.TRUE.equals(isLocal)) {
                if (style.has("_wordWrapWidth")) {
                    float wordWrapWidth = finiteJsonFloat(style, "_wordWrapWidth", 0f) * multiplier;
                    if (wordWrapWidth > 0) {
                        width = wordWrapWidth;
                    }
                }
                if (style.has("_strokeThickness")) {
                    outlineWidth =
                        Math.max(0f, finiteJsonFloat(style, "_strokeThickness", 0f) * multiplier);
                }
                if (style.has("_fontSize")) {
                    float nativeStyleFontSize =
                        finiteJsonFloat(style, "_fontSize", 0f) * multiplier;
                    if (nativeStyleFontSize > 0f) {
                        textFontSize = nativeStyleFontSize;
                    }
                }
            }
            if (style.has("_align") && !style.isNull("_align")) {
                String align = style.optString("_align", "center");
                textAlignment = convertStringToAlign(align);
            }

            if (style.has("_fontName")) {
                fontFaceName = nonEmptyJsonString(style, "_fontName", "");
            }
            // Family from the style wins; otherwise the face name stands in for a missing family.
            if (style.has("_fontFamily")) {
                fontName = nonEmptyJsonString(style, "_fontFamily", fontName);
            } else if (!fontFaceName.isEmpty()) {
                fontName = fontFaceName;
            }
            fontWeight = style.has("_fontWeight") && !style.isNull("_fontWeight")
                ? nonEmptyJsonString(style, "_fontWeight", "") : "";
            fontStyle = style.has("_fontStyle") && !style.isNull("_fontStyle")
                ? nonEmptyJsonString(style, "_fontStyle", "") : "";

            nativeLetterSpacing =
                finiteJsonFloat(style, "_letterSpacing", 0f) * multiplier;
            // A zero line height only counts as explicit in local projects.
            if (style.has("_lineHeight") && !style.isNull("_lineHeight")) {
                double lineHeight = style.optDouble("_lineHeight", Double.NaN);
                hasExplicitLineHeight = Double.isFinite(lineHeight)
                    && (lineHeight > 0 || (Boolean.TRUE.equals(isLocal) && lineHeight == 0));
                explicitNativeLineHeight = hasExplicitLineHeight
                    ? (float) lineHeight * multiplier : 0f;
            }
            fillColor =
                projectColorOrDefault(style, "_fill", Color.BLACK);
            // Only local projects carry the font asset key and fill image; the image is loaded
            // from the project's local storage and set without a render.
            if (Boolean.TRUE.equals(isLocal)) {
                androidFontAssetFileName = nonEmptyJsonString(style, LOCAL_FONT_ASSET_KEY, "");
                this.fillImageAngle =
                    finiteJsonFloat(style, "_fillImageAngle", 0f);
                this.fillImageScale =
                    finiteJsonFloat(style, "_fillImageScale", 1f);
                // get image name
                String imgName = nonEmptyJsonString(style, "_fillImage", "");
                Bitmap bitmapImage = editor.loadLocalProjectImage(projectId, imgName);
                setFillImage(bitmapImage, null, false);
            }
        }
        this.isLocked = dic.optBoolean("locked");
        this.isPermLocked = dic.optBoolean("permLocked");
        AnimatedProjectCodec.TextAnimationSpec animation =
                AnimatedProjectCodec.decodeTextAnimation(
                        dic.optJSONObject("animation"));
        if (animation != null) {
            animationPreset = animation.preset;
            animationDurationMs = animation.durationMs;
            animationLoop = animation.loop;
        }

        // Prefer the saved asset file; fall back to the face name when it does not resolve exactly.
        String resolutionFontName = androidFontAssetFileName.isEmpty() ? fontFaceName : androidFontAssetFileName;
        TemplateFontResolution resolution =
            FontHelper.INSTANCE.resolveTemplateTypeface(resolutionFontName, fontName, fontWeight, fontStyle, context);
        boolean resolvedExactAsset = !androidFontAssetFileName.isEmpty()
            && androidFontAssetFileName.equalsIgnoreCase(resolution.getResolvedAssetFileName());
        if (!androidFontAssetFileName.isEmpty() && !resolvedExactAsset) {
            resolution =
                FontHelper.INSTANCE.resolveTemplateTypeface(fontFaceName, fontName, fontWeight, fontStyle, context);
        }
        textTypeface = resolution.getTypeface();
        if (fontName == null || fontName.trim().isEmpty()) {
            fontName = resolution.getRequestedFamily();
        }
        // Keep the font identity actually resolved on this device.
        fontWeight = resolution.getExportWeight();
        fontStyle = resolution.getExportStyle();
        fontAssetFileName = resolution.getUsedFallback()
            ? "" : resolution.getResolvedAssetFileName();
        hasExplicitFontAssetIdentity = resolvedExactAsset && !resolution.getUsedFallback();
        fontFaceName = resolution.getResolvedFromExactFace()
            ? (resolution.getResolvedPostScriptName().isEmpty()
                ? resolution.getResolvedFace()
                : resolution.getResolvedPostScriptName())
            : resolution.getRequestedFace();
        // Applies the resolved typeface and size before measuring, since the font spacing used for
        // the line height conversion depends on both.
        prepareTextPaint(textPaint);

        float lineHeightScale = 1f;
        if (hasExplicitLineHeight) {
            float skiaLineHeight = resolvedFontLineHeight();
            // Turns the absolute line height back into a scale for this font: 36 px over a font
            // spacing of 24 gives 1.5.
            lineHeightScale = explicitNativeLineHeight / skiaLineHeight;
        }
        this.lineHeightScale = lineHeightScale;
        prepareTextPaint(textPaint);

        rect = createRectWthCenter(x, y, width, height);

        // adjust size object
        boolean shouldAutoStretch = !hasExplicitLineHeight
            || Math.abs(lineHeightScale - 1f) < 0.0001f;
        // Non-local projects with a frame taller than 5 px get their font fitted to the frame with
        // a 300 px cap, holding the absolute letter spacing.
        if (!Boolean.TRUE.equals(isLocal) && height > 5 && shouldAutoStretch) {
            fitTextSizeToBounds(
                width,
                height,
                nativeLetterSpacing,
                true,
                300f);
        } else {
            // Otherwise the absolute spacing is converted to ems at the imported size: 4 px at
            // size 20 gives 0.2.
            letterSpacingScale = textFontSize > 0f
                ? nativeLetterSpacing / textFontSize
                : 0f;
            prepareTextPaint(textPaint);
        }

        needsRender();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isFrameSteppable() {
        return true;
    }

    @Override
    protected boolean isTextHandleObject() {
        return true;
    }

    /**
     * 100, the curve scale that getCurveScale reports for a 180 degree curve.
     */
    public float getMaxCurveScale() {
        return maxCurveScale;
    }
}
