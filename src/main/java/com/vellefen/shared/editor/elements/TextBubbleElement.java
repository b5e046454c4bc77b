/*
 * Implements a speech-bubble element: a bubble bitmap fills the element rectangle, and a text box
 * is inset inside it by fractions of that rectangle, with the font size fitted automatically to
 * the box. Geometry changes (bubble type, corner and edge handles, scaling) run through
 * resizeTextFrame, which rebuilds textRect and, when asked, calls fitTextSizeToBounds. That method
 * searches for the largest font whose wrapped StaticLayout still fits the box height. render draws
 * the outline and shadow effects, then the bubble bitmap tinted with the bubble colour, then the
 * text layout centred vertically, all rotated about the rectangle centre. Export and import map
 * this state to and from project JSON, including unit conversions, legacy shadow migrations and
 * font resolution through FontHelper.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.R;
import com.vellefen.shared.design.models.BubbleType;
import com.vellefen.shared.design.utils.FontHelper;
import com.vellefen.shared.design.utils.FontSelection;
import com.vellefen.shared.design.utils.TemplateFontResolution;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.PZColorUtils;

import org.json.JSONObject;

public class TextBubbleElement extends BaseElement {
   /**
    * Style key that carries the exact font asset file name; it is written and read only for local
    * projects.
    */
   private static final String LOCAL_FONT_ASSET_KEY = "_androidFontAssetFileName";

   private BubbleType bubbleType;
   private android.graphics.Bitmap bubbleImage;
   /**
    * Insets are fractions of rect's width and height in left, top, right, bottom order, not
    * pixels; resizeTextFrame multiplies them by the current rect size.
    */
   private android.graphics.RectF bubbleInset;
   private int bubbleColor;

   private android.graphics.Paint imagePaint;
   /**
    * Draws the outline and drop shadow behind the bubble bitmap; it is released in clearElement.
    */
   private final BitmapSilhouetteEffects bubbleEffects = new BitmapSilhouetteEffects();

   /**
    * The flip flags only track how many times the bitmap has been mirrored (odd or even); the
    * pixels themselves are flipped in bubbleImage.
    */
   protected boolean isFlipHorizontal;
   protected boolean isFlipVertical;
   protected boolean showShadow;
   protected int shadowColor;
   protected float shadowDistance;
   protected float shadowAngle;
   protected float shadowRadius;
   protected float shadowOpacity;

   private int outlineColor;
   private float outlineWidth;

   /**
    * Text box in element-local coordinates, measured from rect's top-left corner; render adds
    * rect.left and rect.top before drawing.
    */
   private android.graphics.RectF textRect;
   private android.text.TextPaint textPaint;
   private String textString;
   private String fontName;
   private String fontFaceName;
   private String fontAssetFileName;
   /**
    * True only when the font came from an explicit asset file; export writes LOCAL_FONT_ASSET_KEY
    * only while it is set.
    */
   private boolean hasExplicitFontAssetIdentity;
   private String fontWeight;
   private String fontStyle;
   private android.graphics.Typeface textTypeface;
   private float textFontSize;
   private float textOpacity;
   /**
    * Letter spacing in ems (pixels divided by textFontSize), the unit TextPaint.setLetterSpacing
    * expects; pixel spacing is textFontSize * letterSpacingScale.
    */
   private float letterSpacingScale;
   /**
    * Multiplier on the font's own line spacing, used by buildTextLayout.
    */
   private float lineHeightScale;
   /**
    * Fixed line height in pixels, or NaN for none; when set, lineHeightScale is recomputed from it
    * whenever the font or size changes, so rendered line height stays constant.
    */
   private float absoluteLineHeight;
   private android.text.Layout.Alignment textAlignment;

   private int fillColor;
   private android.graphics.Bitmap fillImage;
   private String fillImageUrl;
   private android.graphics.BitmapShader fillImageShader;
   /**
    * Degrees, since it is passed to Matrix rotation calls.
    */
   private float fillImageAngle;
   private float fillImageScale;

   private android.view.GestureDetector mGesture;
   /**
    * rotateStartAngle holds the finger angle at touch-down and rotateAngleTemp holds the element
    * angle at touch-down; a rotate drag adds the finger's angle change to the saved element angle.
    */
   private float rotateStartAngle;
   private float rotateAngleTemp;

   /**
    * Assigns defaults first, then initialize(ed) overwrites the font fields and textFontSize with
    * Arial values scaled by density and creates the paints.
    */
   public TextBubbleElement(EditorView ed) {
      bubbleType = BubbleType.TALK;
      bubbleImage = null;
      bubbleInset = new android.graphics.RectF(0, 0, 0, 0);
      bubbleColor = Color.WHITE;

      imagePaint = null;

      isFlipHorizontal = false;
      isFlipVertical = false;

      showShadow = false;
      shadowColor = Color.BLACK;
      shadowDistance = 0;
      // Radians (45 degrees); export converts it to degrees.
      shadowAngle = (float) (Math.PI / 4);
      shadowRadius = 10.0f;
      shadowOpacity = 0.5f;

      outlineColor = Color.BLACK;
      outlineWidth = 0f;

      textRect = null;
      textPaint = null;
      // A single space stands in for empty text so the layout always has a line to measure.
      textString = " ";
      fontName = null;
      fontFaceName = "";
      fontAssetFileName = "";
      hasExplicitFontAssetIdentity = false;
      fontWeight = "normal";
      fontStyle = "normal";
      textTypeface = android.graphics.Typeface.DEFAULT;
      textFontSize = 20.0f;
      textOpacity = 1.0f;
      letterSpacingScale = 0f;
      lineHeightScale = 1f;
      // NaN marks "no absolute line height"; hasAbsoluteLineHeight treats it as absent.
      absoluteLineHeight = Float.NaN;
      textAlignment = android.text.Layout.Alignment.ALIGN_CENTER;

      fillColor = Color.BLACK;
      fillImage = null;
      fillImageUrl = null;
      fillImageShader = null;
      fillImageAngle = 0;
      fillImageScale = 1;

      mGesture = null;
      rotateStartAngle = 0;
      rotateAngleTemp = 0;

      initialize(ed);
   }

   /**
    * Immutable snapshot of the four values that decide the fitted text geometry, so they can be
    * put back without running a new fit.
    */
   static final class GeometryTextState {
      final float fontSize;
      final float letterSpacingScale;
      final float lineHeightScale;
      final float absoluteLineHeight;

      GeometryTextState(float fontSize,
                        float letterSpacingScale,
                        float lineHeightScale,
                        float absoluteLineHeight) {
         this.fontSize = fontSize;
         this.letterSpacingScale = letterSpacingScale;
         this.lineHeightScale = lineHeightScale;
         this.absoluteLineHeight = absoluteLineHeight;
      }

      /**
       * Uses exact float equality; NaN line heights are compared separately because NaN never
       * equals itself, so two snapshots without an absolute line height still match.
       */
      boolean matches(GeometryTextState other) {
         return other != null
               && fontSize == other.fontSize
               && letterSpacingScale == other.letterSpacingScale
               && lineHeightScale == other.lineHeightScale
               && (Float.isNaN(absoluteLineHeight)
                     ? Float.isNaN(other.absoluteLineHeight)
                     : absoluteLineHeight == other.absoluteLineHeight);
      }
   }

   /**
    * Builds the wrapped text layout used both for measuring during fitting and for drawing. Empty
    * or null text becomes a space, and the wrap width is rounded up to at least 1 pixel so
    * StaticLayout always gets a positive width.
    */
   private android.text.StaticLayout buildTextLayout(android.text.TextPaint paint, float width) {
      String text = textString != null && !textString.isEmpty() ? textString : " ";
      int wrapWidth = Math.max(1, (int) Math.ceil(width));
      // Negative, NaN or infinite scales fall back to 1.
      float effectiveLineHeightScale = lineHeightScale >= 0f && Float.isFinite(lineHeightScale)
            ? lineHeightScale
            : 1f;
      android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
      // Floored at 0.5 so the division below can never be by zero.
      float metricHeight = Math.max(0.5f, metrics.descent - metrics.ascent);
      float fontLineHeight = paint.getFontSpacing();
      if (!Float.isFinite(fontLineHeight) || fontLineHeight <= 0f) {
         fontLineHeight = metricHeight;
      }
      float addFactor = effectiveLineHeightScale * fontLineHeight / metricHeight;
      return android.text.StaticLayout.Builder
            .obtain(text, 0, text.length(), paint, wrapWidth)
            .setAlignment(textAlignment == null ? android.text.Layout.Alignment.ALIGN_CENTER : textAlignment)
            .setIncludePad(false)
            .setLineSpacing(0f, addFactor)
            .setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE)
            .setHyphenationFrequency(android.text.Layout.HYPHENATION_FREQUENCY_NONE)
            .build();
   }

   /**
    * Copies the element's typeface, size and em letter spacing into a paint so later measurements
    * match the current state; a null paint is ignored.
    */
   private void prepareTextPaint(android.text.TextPaint paint) {
      if (paint == null) {
         return;
      }

      paint.setTypeface(textTypeface == null ? android.graphics.Typeface.DEFAULT : textTypeface);
      // Sizes under 0.5 are raised to 0.5 so the font metrics stay positive.
      paint.setTextSize(Math.max(0.5f, textFontSize));
      paint.setLetterSpacing(Float.isFinite(letterSpacingScale) ? letterSpacingScale : 0f);
   }

   /**
    * Measures with textPaint after refreshing it, so textPaint must already exist (initialize
    * creates it).
    */
   private float resolvedFontLineHeight() {
      prepareTextPaint(textPaint);
      return resolvedFontLineHeight(textPaint);
   }

   /**
    * Prefers the font's recommended line spacing and falls back to descent minus ascent (floored
    * at 0.5) when that is non-finite or not positive.
    */
   private float resolvedFontLineHeight(android.text.TextPaint paint) {
      float fontLineHeight = paint.getFontSpacing();
      if (Float.isFinite(fontLineHeight) && fontLineHeight > 0f) {
         return fontLineHeight;
      }

      android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
      return Math.max(0.5f, metrics.descent - metrics.ascent);
   }

   /**
    * NaN, infinite, zero and negative values all count as no absolute line height.
    */
   private boolean hasAbsoluteLineHeight() {
      return Float.isFinite(absoluteLineHeight) && absoluteLineHeight > 0f;
   }

   /**
    * Applies one trial size during fitting. With treatAsAbsolute, letterSpacingValue is in pixels
    * and becomes ems here, so pixel spacing stays fixed while the size changes: 4 px is 0.2 em at
    * size 20 and 0.1 em at size 40. Callers pass sizes of at least 0.5, so the division is safe.
    */
   private void applyFitCandidate(float candidate, float letterSpacingValue, boolean treatAsAbsolute) {
      textPaint.setTextSize(candidate);
      textPaint.setLetterSpacing(treatAsAbsolute ? letterSpacingValue / candidate : letterSpacingValue);
      // Keeps the pixel line height fixed across trial sizes by deriving the scale from the
      // candidate font's spacing.
      if (hasAbsoluteLineHeight()) {
         lineHeightScale = absoluteLineHeight / resolvedFontLineHeight(textPaint);
      }
   }

   /**
    * Must run after any typeface or size change; otherwise lineHeightScale would still reflect the
    * old font's spacing.
    */
   private void updateAbsoluteLineHeightScale() {
      if (!hasAbsoluteLineHeight() || textPaint == null) {
         return;
      }

      prepareTextPaint(textPaint);
      lineHeightScale = absoluteLineHeight / resolvedFontLineHeight(textPaint);
   }

   /**
    * Recognises local data saved without the "dropShadowRotationUnit" and "isBubble" markers that
    * current local export writes, but with "curveTextAngle" or "bubbleType". A null isLocal counts
    * as not local.
    */
   private static boolean isLegacyAndroidLocalText(JSONObject data, Boolean isLocal) {
      return Boolean.TRUE.equals(isLocal)
            && !data.has("dropShadowRotationUnit")
            && !data.has("isBubble")
            && (data.has("curveTextAngle") || data.has("bubbleType"));
   }

   /**
    * For such legacy data, a shadow colour whose alpha already equals the opacity is made opaque,
    * so only shadowOpacity carries transparency at draw time. Non-legacy data, or data with no
    * explicit alpha, is returned unchanged.
    */
   private static int migrateLegacyBakedShadowColor(int shadowColor,
                                                    float shadowOpacity,
                                                    boolean isLegacyAndroidLocal,
                                                    boolean hasExplicitDropShadowAlpha) {
      if (!isLegacyAndroidLocal || !hasExplicitDropShadowAlpha) {
         return shadowColor;
      }
      // Example: opacity 0.5 gives an expected alpha of 128, and a stored alpha of 127, 128 or 129
      // is stripped to opaque RGB.
      int expectedAlpha = Math.round(clampOpacity(shadowOpacity) * 255f);
      if (Math.abs(Color.alpha(shadowColor) - expectedAlpha) <= 1) {
         return Color.rgb(Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
      }
      return shadowColor;
   }

   /**
    * Non-finite values become fully opaque (1); others are clamped to 0..1.
    */
   private static float clampOpacity(float value) {
      if (!Float.isFinite(value)) {
         return 1f;
      }
      return Math.max(0f, Math.min(1f, value));
   }

   /**
    * Missing, null, non-numeric, NaN and infinite values all produce defaultValue, so the results
    * are always finite or the given default.
    */
   private static float finiteJsonFloat(JSONObject data, String key, float defaultValue) {
      if (data == null || !data.has(key) || data.isNull(key)) {
         return defaultValue;
      }
      // optDouble returns the fallback when the value cannot be read as a number.
      double value = data.optDouble(key, defaultValue);
      return Double.isNaN(value) || Double.isInfinite(value) ? defaultValue : (float) value;
   }

   /**
    * Whitespace-only strings count as missing; non-blank values are returned untrimmed.
    */
   private static String nonEmptyJsonString(JSONObject data, String key, String defaultValue) {
      if (data == null || !data.has(key) || data.isNull(key)) {
         return defaultValue;
      }
      String value = data.optString(key, defaultValue);
      return value == null || value.trim().isEmpty() ? defaultValue : value;
   }

   /**
    * Missing, null, blank or unparsable colours all produce defaultValue; any parse exception is
    * swallowed.
    */
   private static int projectColorOrDefault(JSONObject data, String key, int defaultValue) {
      if (data == null || !data.has(key) || data.isNull(key)) {
         return defaultValue;
      }
      String colorText = data.optString(key, "");
      if (colorText == null || colorText.trim().isEmpty()) {
         return defaultValue;
      }
      try {
         return PZColorUtils.parseColor(colorText);
      } catch (Exception ex) {
         return defaultValue;
      }
   }

   /**
    * Finds the largest font size whose wrapped layout height fits availableHeight; width is only a
    * wrap limit, not a test. It doubles upward from the current size (at most maximumFontSize),
    * then bisects between the last fitting and first overflowing size. Example: start 20 with a
    * true limit near 55: 20 fits, 40 fits, 80 overflows, so the search runs between 40 and 80.
    * Unusable bounds or a missing paint leave every value untouched.
    */
   private void fitTextSizeToBounds(float availableWidth, float availableHeight, float letterSpacingValue, boolean treatAsAbsolute, float maximumFontSize) {
      if (textPaint == null || availableWidth <= 0 || availableHeight <= 0 || !Float.isFinite(availableWidth) || !Float.isFinite(availableHeight)) {
         return;
      }
      // Non-finite spacing is treated as no spacing.
      if (!Float.isFinite(letterSpacingValue)) {
         letterSpacingValue = 0f;
      }

      prepareTextPaint(textPaint);
      // The cap is at least 1, and the starting size is clamped into 1..cap.
      float maxSize = Math.max(1f, maximumFontSize);
      float currentSize = Math.min(maxSize, Math.max(1f, textFontSize));

      // 0.5 is the smallest size ever committed; it is the floor when nothing larger was seen to
      // fit.
      float lowerBound = 0.5f;
      applyFitCandidate(currentSize, letterSpacingValue, treatAsAbsolute);

      // Grow by doubling while the text still fits
      while (buildTextLayout(textPaint, availableWidth).getHeight() <= availableHeight && currentSize < maxSize) {
         // lowerBound always holds the last size confirmed to fit.
         lowerBound = currentSize;
         currentSize = Math.min(maxSize, currentSize * 2f);
         applyFitCandidate(currentSize, letterSpacingValue, treatAsAbsolute);
         // Once the cap is reached there is no bigger size to try; the check below decides whether
         // the cap itself fits.
         if (currentSize == maxSize) {
            break;
         }
      }

      // True when the start size or a doubled size overflowed; if the loop stopped at the cap with
      // text fitting, the cap is kept as is.
      if (buildTextLayout(textPaint, availableWidth).getHeight() > availableHeight) {
         // Binary search between the last fitting size and the first size that overflowed
         applyFitCandidate(lowerBound, letterSpacingValue, treatAsAbsolute);
         // low is the size known to fit, or the 0.5 floor if even that overflows.
         float low = buildTextLayout(textPaint, availableWidth).getHeight() > availableHeight ? 0.5f : lowerBound;
         float high = currentSize;

         // 24 halvings shrink the interval by about 16.7 million times; for 40..80 the final gap
         // is under 0.00001 px.
         for (int i = 0; i < 24; i++) {
            float mid = (low + high) * 0.5f;
            applyFitCandidate(mid, letterSpacingValue, treatAsAbsolute);
            if (buildTextLayout(textPaint, availableWidth).getHeight() <= availableHeight) {
               low = mid;
            } else {
               high = mid;
            }
         }

         // low is the largest bisected size that fitted.
         currentSize = low;
      }

      // Commits the result, recomputes em spacing from the pixel spacing, and reapplies it so the
      // paint and lineHeightScale match the committed size.
      textFontSize = Math.max(0.5f, currentSize);
      letterSpacingScale = treatAsAbsolute ? letterSpacingValue / textFontSize : letterSpacingValue;
      applyFitCandidate(textFontSize, letterSpacingValue, treatAsAbsolute);
   }

   /**
    * Converts the current em spacing to pixels (size * ems) so pixel spacing is held while the
    * size changes; the cap is 4096.
    */
   private void fitTextSizeToBounds(float availableWidth, float availableHeight) {
      fitTextSizeToBounds(availableWidth, availableHeight, textFontSize * letterSpacingScale, true, 4096f);
   }

   /*
    * Init
    */
   private void initBubbleFrame() {
      // Without a bubble bitmap there is no aspect ratio to size the frame from.
      if (bubbleImage == null) {
         return;
      }

      float sw = editor.getContentWidth();
      float sh = editor.getContentHeight();
      // The frame is half the content width, keeps the bitmap's aspect ratio and is centred.
      // Example: content 1000x800 and a 400x300 bitmap give a 500x375 frame at (250, 212.5).
      float w = 0.5f * sw;
      float h = bubbleImage.getHeight() * w / bubbleImage.getWidth();
      float x = (sw - w) / 2;
      float y = (sh - h) / 2;
      rect = new android.graphics.RectF(x, y, x + w, y + h);
   }

   public BubbleType getBubbleType() {
      return bubbleType;
   }

   /**
    * Selects the drawable and text insets for the type and decodes a fresh bitmap on every call,
    * which drops any earlier flips. isInit must be non-null because it is unboxed.
    */
   public void setBubbleType(BubbleType value, Boolean isInit) {
      bubbleType = value;
      // Get Image
      int res = -1;
      // Types without a case keep res at -1, so the previous bitmap and insets stay in place.
      switch (value) {
         case TALK:
            res = R.drawable.bubble_talk;
            // Insets are fractions in left, top, right, bottom order; SQUARE keeps a larger bottom
            // inset than its other sides.
            bubbleInset = new android.graphics.RectF(0.12f, 0.15f, 0.12f, 0.15f);
            break;
         case COMIC:
            res = R.drawable.bubble_comic;
            bubbleInset = new android.graphics.RectF(0.2f, 0.25f, 0.2f, 0.25f);
            break;
         case SQUARE:
            res = R.drawable.bubble_square;
            bubbleInset = new android.graphics.RectF(0.06f, 0.06f, 0.06f, 0.22f);
            break;
         case THOUGHT:
            res = R.drawable.bubble_thought;
            bubbleInset = new android.graphics.RectF(0.17f, 0.15f, 0.15f, 0.17f);
            break;
      }

      if (res != -1) {
         bubbleImage = android.graphics.BitmapFactory.decodeResource(context.getResources(), res);
      }

      // Only the initial setup recentres the frame and refits text; import passes false and builds
      // rect itself.
      if (isInit) {
         initBubbleFrame();
         resizeTextFrame(true);
      }
   }

   public int getBubbleColor() {
      return bubbleColor;
   }

   public void setBubbleColor(int value) {
      bubbleColor = value;
      needsRender();
   }

   /**
    * Rebuilds textRect from the current rect and bubbleInset; rect must be non-null. Example: a
    * 500x375 rect with TALK insets gives textRect (60, 56.25, 440, 318.75).
    */
   private void resizeTextFrame(boolean didAdjustTextSize) {
      float lx = bubbleInset.left * rect.width();
      float rx = bubbleInset.right * rect.width();
      float ty = bubbleInset.top * rect.height();
      float by = bubbleInset.bottom * rect.height();
      textRect = new android.graphics.RectF();
      textRect.left = lx;
      textRect.right = rect.width() - rx;
      textRect.top = ty;
      textRect.bottom = rect.height() - by;

      // Pass false when the font size must be kept, as on restore, canvas scaling and import
      // before its own fit.
      if (didAdjustTextSize) {
         adjustTextSize();
      }
   }

   /**
    * Refits the font to textRect less a 1 px margin on each side, each dimension at least 1.
    * Failures are logged and a render is still requested.
    */
   private void adjustTextSize() {
      if (textRect == null || textPaint == null) {
         return;
      }

      try {
         float textWidth = Math.max(1f, textRect.width() - 2f);
         float textHeight = Math.max(1f, textRect.height() - 2f);
         fitTextSizeToBounds(textWidth, textHeight);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      needsRender();
   }

   /*
    * Text Editor
    */
   public String getTextString() {
      return textString;
   }

   /**
    * Null or empty text becomes a single space, and the font is refitted to the new text straight
    * away.
    */
   public void setTextString(String value) {
      textString = (value == null || value.equals("")) ? " " : value;
      adjustTextSize();
   }

   /**
    * Opens the editor's text dialog for this element; nothing happens without an editor.
    */
   public void editText() {
      if (editor != null) {
         editor.showEditBubbleTextDialog(this);
      }
   }

   public String getFontName() {
      return fontName;
   }

   /**
    * The family name is used as both family and display name; null or empty fields get empty
    * strings, "normal" or the default typeface.
    */
   public FontSelection getFontSelection() {
      String family = fontName != null ? fontName : "";
      return new FontSelection(
            family,
            family,
            fontFaceName != null ? fontFaceName : "",
            fontAssetFileName != null ? fontAssetFileName : "",
            fontWeight != null && !fontWeight.isEmpty() ? fontWeight : "normal",
            fontStyle != null && !fontStyle.isEmpty() ? fontStyle : "normal",
            textTypeface != null ? textTypeface : android.graphics.Typeface.DEFAULT);
   }

   /**
    * A bare typeface carries no asset identity, so the asset name is cleared. Weight and style are
    * read from the typeface's bold and italic flags.
    */
   public void setTypeface(android.graphics.Typeface newTypeface, String newFontName) {
      fontName = newFontName;
      fontFaceName = newFontName;
      fontAssetFileName = "";
      hasExplicitFontAssetIdentity = false;
      fontWeight = newTypeface != null && newTypeface.isBold() ? "bold" : "normal";
      fontStyle = newTypeface != null && newTypeface.isItalic() ? "italic" : "normal";
      textTypeface = newTypeface;
      // The line-height scale is updated before refitting because the new typeface has different
      // font spacing.
      updateAbsoluteLineHeightScale();
      adjustTextSize();
   }

   /**
    * Asset identity counts as explicit only when the selection carries a non-empty asset file
    * name.
    */
   public void setTypeface(FontSelection selection) {
      fontName = selection.getFamilyName().isEmpty() ? selection.getDisplayName() : selection.getFamilyName();
      fontFaceName = selection.getFaceName();
      fontAssetFileName = selection.getAssetFileName();
      hasExplicitFontAssetIdentity = !fontAssetFileName.isEmpty();
      fontWeight = selection.getWeight();
      fontStyle = selection.getStyle();
      textTypeface = selection.getTypeface();
      updateAbsoluteLineHeightScale();
      adjustTextSize();
   }

   public float getTextFontSize() {
      return textFontSize;
   }

   /**
    * Snapshots the fitted text geometry so restoreGeometryTextState can reinstate it later.
    */
   GeometryTextState captureGeometryTextState() {
      return new GeometryTextState(
            textFontSize,
            letterSpacingScale,
            lineHeightScale,
            absoluteLineHeight);
   }

   /**
    * Puts back a snapshot without refitting, so the restored size is not replaced by a new fit.
    * textRect is still rebuilt from the current rect, and a null state is ignored.
    */
   void restoreGeometryTextState(GeometryTextState state) {
      if (state == null) {
         return;
      }

      textFontSize = state.fontSize;
      letterSpacingScale = state.letterSpacingScale;
      lineHeightScale = state.lineHeightScale;
      absoluteLineHeight = state.absoluteLineHeight;
      if (textPaint != null) {
         prepareTextPaint(textPaint);
      }
      resizeTextFrame(false);
      needsRender();
   }

   /**
    * Keeps pixel letter spacing constant across the size change: size 20 at 0.1 em (2 px) set to
    * 40 becomes 0.05 em. Non-positive values are ignored. It neither refits nor requests a render.
    */
   public void setTextFontSize(int value) {
      if (value > 0) {
         letterSpacingScale = textFontSize * letterSpacingScale / value;
         textFontSize = value;
         updateAbsoluteLineHeightScale();
      }
   }

   /*
    * Color
    */
   public int getTextColor() {
      return fillColor;
   }

   /**
    * Text colour and fill colour are the same field.
    */
   public void setTextColor(int value) {
      setFillColor(value);
   }

   public int getFillColor() {
      return fillColor;
   }

   public void setFillColor(int value) {
      fillColor = value;
      needsRender();
   }
   public android.graphics.Bitmap getFillImage() {
      return fillImage;
   }

   public String getFillImageUrl() {
      return fillImageUrl;
   }

   /**
    * Wraps the bitmap in a clamped shader, or clears it for null. Any non-default scale or angle
    * is reapplied to the new shader. reload only controls the final render request, since the
    * scale and angle setters request a render themselves when a shader exists.
    */
   public void setFillImage(android.graphics.Bitmap img, String url, boolean reload) {
      fillImage = img;
      fillImageUrl = url;

      if (fillImage != null) {
         fillImageShader = new android.graphics.BitmapShader(fillImage, android.graphics.BitmapShader.TileMode.CLAMP, android.graphics.BitmapShader.TileMode.CLAMP);
      } else {
         fillImageShader = null;
      }

      if (fillImageScale != 1) {
         setFillImageScale(fillImageScale);
      }

      if (fillImageAngle != 0) {
         setFillImageAngle(fillImageAngle);
      }

      if (reload) {
         needsRender();
      }
   }

   public float getFillImageAngle() {
      return fillImageAngle;
   }

   /**
    * The angle is stored even without a shader, so a later setFillImage can apply it.
    */
   public void setFillImageAngle(float value) {
      fillImageAngle = value;
      if (fillImageShader == null) {
         return;
      }

      // The matrix scales first, then rotates about rect's centre; setFillImageScale builds the
      // same transform, so either setter leaves an equivalent matrix.
      try {
         android.graphics.Matrix m = new android.graphics.Matrix();
         float fx = rect.centerX();
         float fy = rect.centerY();
         m.setScale(fillImageScale, fillImageScale);
         m.postTranslate(-fx, -fy);
         m.postRotate(value);
         m.postTranslate(fx, fy);
         fillImageShader.setLocalMatrix(m);
         needsRender();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public float getFillImageScale() {
      return fillImageScale;
   }

   /**
    * The scale is stored even without a shader; the current angle is reapplied about rect's centre
    * after scaling.
    */
   public void setFillImageScale(float value) {
      fillImageScale = value;
      if (fillImageShader == null) {
         return;
      }

      try {
         android.graphics.Matrix m = new android.graphics.Matrix();
         m.setScale(value, value);
         if (fillImageAngle != 0) {
            m.postRotate(fillImageAngle, rect.centerX(), rect.centerY());
         }
         fillImageShader.setLocalMatrix(m);
         needsRender();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /*
    * Stroke
    */
   public int getOutlineColor() {
      return outlineColor;
   }

   public void setOutlineColor(int color) {
      outlineColor = color;
      needsRender();
   }

   public float getOutlineWidth() {
      return outlineWidth;
   }

   public void setOutlineWidth(float width) {
      outlineWidth = width;
      needsRender();
   }

   /*
    * Drop Shadow
    */
   public boolean isShowShadow() {
      return showShadow;
   }

   public void setShowShadow(boolean value) {
      showShadow = value;
      needsRender();
   }

   public int getShadowColor() {
      return shadowColor;
   }

   public void setShadowColor(int color) {
      shadowColor = color;
      needsRender();
   }

   public float getShadowDistance() {
      return shadowDistance;
   }

   /**
    * Setting the distance also toggles visibility: zero hides the shadow and any other value shows
    * it.
    */
   public void setShadowDistance(float value) {
      shadowDistance = value;
      if (value == 0) {
         showShadow = false;
      } else {
         showShadow = true;
      }
      needsRender();
   }

   public float getShadowAngle() {
      return shadowAngle;
   }

   public void setShadowAngle(float value) {
      shadowAngle = value;
      needsRender();
   }

   public float getShadowRadius() {
      return shadowRadius;
   }

   public void setShadowRadius(float value) {
      shadowRadius = value;
      needsRender();
   }

   public float getShadowOpacity() {
      return shadowOpacity;
   }

   /**
    * Clamped to 0..1, with non-finite values becoming 1.
    */
   public void setShadowOpacity(float value) {
      shadowOpacity = clampOpacity(value);
      needsRender();
   }

   /*
    * Update Handles
    */
   public void updateHandles() {
      availableHandles.clear();
      availableHandles.add(ElementHandleType.DELETE);
      availableHandles.add(ElementHandleType.EDIT);
      availableHandles.add(ElementHandleType.ROTATE);
      availableHandles.add(ElementHandleType.RESIZE_LEFT_TOP);
      availableHandles.add(ElementHandleType.RESIZE_LEFT_BOTTOM);
      availableHandles.add(ElementHandleType.RESIZE_RIGHT_TOP);
      availableHandles.add(ElementHandleType.RESIZE_RIGHT_BOTTOM);
      availableHandles.add(ElementHandleType.STRETCH_LEFT);
      availableHandles.add(ElementHandleType.STRETCH_RIGHT);
      availableHandles.add(ElementHandleType.STRETCH_TOP);
      availableHandles.add(ElementHandleType.STRETCH_BOTTOM);
   }

   @Override
   protected android.graphics.Bitmap getHandleImage(ElementHandleType type) {
      // The bottom-right corner shows the text-scale icon instead of the default resize icon.
      if (type == ElementHandleType.RESIZE_RIGHT_BOTTOM) {
         return iconTextScale;
      }

      return super.getHandleImage(type);
   }

   /*
    * Flip
    */
   @Override
   public void flipHorizontal() {
      if (bubbleImage == null) {
         return;
      }
      isFlipHorizontal = !isFlipHorizontal;
      bubbleImage = createFlippedBitmap(bubbleImage, -1, 1);
      needsRender();
   }

   @Override
   public void flipVertical() {
      if (bubbleImage == null) {
         return;
      }
      isFlipVertical = !isFlipVertical;
      bubbleImage = createFlippedBitmap(bubbleImage, 1, -1);
      needsRender();
   }

   /*
    * Clone
    */
   @Override
   public BaseElement cloneElement() {
      super.cloneElement();
      TextBubbleElement cloned = new TextBubbleElement(editor);
      cloned.bubbleType = bubbleType;
      cloned.bubbleImage = bubbleImage;
      cloned.bubbleInset = new android.graphics.RectF(bubbleInset);
      cloned.bubbleColor = bubbleColor;

      cloned.isFlipHorizontal = isFlipHorizontal;
      cloned.isFlipVertical = isFlipVertical;

      cloned.showShadow = showShadow;
      cloned.shadowColor = shadowColor;
      cloned.shadowDistance = shadowDistance;
      cloned.shadowAngle = shadowAngle;
      cloned.shadowRadius = shadowRadius;
      cloned.shadowOpacity = shadowOpacity;

      cloned.outlineColor = outlineColor;
      cloned.outlineWidth = outlineWidth;

      cloned.textString = textString;
      cloned.fontName = fontName;
      cloned.fontFaceName = fontFaceName;
      cloned.fontAssetFileName = fontAssetFileName;
      cloned.hasExplicitFontAssetIdentity = hasExplicitFontAssetIdentity;
      cloned.fontWeight = fontWeight;
      cloned.fontStyle = fontStyle;
      cloned.textTypeface = textTypeface;
      cloned.textFontSize = textFontSize;
      cloned.textOpacity = textOpacity;
      cloned.letterSpacingScale = letterSpacingScale;
      cloned.lineHeightScale = lineHeightScale;
      cloned.absoluteLineHeight = absoluteLineHeight;
      cloned.textAlignment = textAlignment;

      cloned.fillColor = fillColor;
      cloned.fillImage = fillImage;
      cloned.fillImageUrl = fillImageUrl;
      if (fillImageShader != null) {
         cloned.fillImageShader = new android.graphics.BitmapShader(fillImage, android.graphics.BitmapShader.TileMode.CLAMP, android.graphics.BitmapShader.TileMode.CLAMP);
         android.graphics.Matrix localMatrix = new android.graphics.Matrix();
         fillImageShader.getLocalMatrix(localMatrix);
         cloned.fillImageShader.setLocalMatrix(localMatrix);
      }
      cloned.fillImageScale= fillImageScale;
      cloned.fillImageAngle = fillImageAngle;

      // The rotation and frame come last because the constructor's initialize has already run on
      // the clone.
      cloned.rotateAngle = rotateAngle;
      if (textRect != null) {
         cloned.textRect = new android.graphics.RectF(textRect);
      }
      cloned.rect = new android.graphics.RectF(rect);
      return cloned;
   }

   /*
    * Initialize
    */
   @Override
   public void initialize(EditorView ed) {
      // The base setup runs first; the density and context used below come from it.
      super.initialize(ed);

      updateHandles();

      try {
         /// Bitmap
         imagePaint = new android.graphics.Paint();
         imagePaint.setAntiAlias(true);
         imagePaint.setDither(true);
         imagePaint.setFilterBitmap(true);

         /// Text
         fontName = "Arial";
         // Resets the font to Arial on every initialize, including the one run from the
         // constructor, which overrides the constructor defaults.
         fontFaceName = "Arial";
         fontAssetFileName = "";
         hasExplicitFontAssetIdentity = false;
         fontWeight = "normal";
         fontStyle = "normal";
         // The 20-unit default is scaled by screen density.
         textFontSize = 20f * density;
         textTypeface = FontHelper.INSTANCE.typefaceWithFontFileName("arial", context);

         textPaint = new android.text.TextPaint();
         textPaint.setAntiAlias(true);
         textPaint.setDither(true);
         textPaint.setFilterBitmap(true);

         /// Gesture
         mGesture = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener(){
            // A tap on the EDIT handle opens the text dialog. A tap that ends any other non-move
            // handle only resets the drag state. Otherwise the tap toggles selection.
            @Override
            public boolean onSingleTapUp(android.view.MotionEvent event) {
               int actionIndex = event.getActionIndex();
               float touchX = event.getX(actionIndex);
               float touchY = event.getY(actionIndex);
               android.graphics.RectF editRect = new android.graphics.RectF(rect);
               float[] touchPoint = getPointInSelectionChromeSpace(touchX, touchY);
               float localTouchX = touchPoint[0];
               float localTouchY = touchPoint[1];

               if (activeHandleType == ElementHandleType.EDIT) {
                  mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                  mActivePointerId2 = MotionEvent.INVALID_POINTER_ID;
                  activeHandleType = ElementHandleType.NONE;
                  editor.hideCenterLine();
                  editText();
                  return true;
               }

               if (activeHandleType != ElementHandleType.NONE && activeHandleType != ElementHandleType.MOVE) {
                  mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                  mActivePointerId2 = MotionEvent.INVALID_POINTER_ID;
                  activeHandleType = ElementHandleType.NONE;
                  editor.hideCenterLine();
                  return true;
               }

               // Outside = Hide select border
               android.graphics.RectF selectRect = new android.graphics.RectF(editRect);
               // The hit area for deselection extends past rect by the larger of elementInset and
               // half of a 48-dp handle, for example 48 px at density 2, so taps on handles
               // outside the frame do not deselect.
               float handleRadius = Math.max(elementInset, (density > 0 ? density : 1) * 48f / 2f);
               selectRect.inset(-handleRadius, -handleRadius);
               // While selected, any tap is consumed; only a tap outside the enlarged area clears
               // the selection.
               if (isSelected) {
                  if (!selectRect.contains(localTouchX, localTouchY)) {
                     setSelected(false);
                  }
                  return true;
               } else {
                  if (editRect.contains(localTouchX, localTouchY)) {
                     setSelected(true);
                     return true;
                  }
               }

               return false;
            }
         });
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /*
    * Clear Data
    */
   @Override
   public void clearElement() {
      // Effect resources are released before the base cleanup runs.
      bubbleEffects.release();
      super.clearElement();
   }

   /*
    * VIEWING
    */
   @Override
   public void render(android.graphics.Canvas g, boolean isPrint) {
      // The save is paired with the restore at the end; the try block sits inside the pair so a
      // drawing exception still restores the canvas.
      g.save();
      g.rotate(rotateAngle, rect.centerX(), rect.centerY());

      try {
         // Bubble
         if (bubbleImage != null) {
            android.graphics.Rect dwRect = new android.graphics.Rect(0, 0, bubbleImage.getWidth(), bubbleImage.getHeight());
            // The outline and shadow are drawn first, shaped from the bitmap, so the bubble covers
            // them; the bubble colour's alpha sets their opacity.
            bubbleEffects.drawBehind(g, bubbleImage, rect, Color.alpha(bubbleColor),
                  outlineColor, outlineWidth,
                  showShadow, shadowColor, shadowOpacity, shadowRadius, shadowDistance, shadowAngle);

            android.graphics.Paint shadowImagePaint = new android.graphics.Paint(imagePaint);
            shadowImagePaint.clearShadowLayer();
            // SRC_IN fills the bitmap's opaque shape with bubbleColor, so the drawable supplies
            // only the silhouette.
            shadowImagePaint.setColorFilter(new android.graphics.PorterDuffColorFilter(bubbleColor, android.graphics.PorterDuff.Mode.SRC_IN));
            g.drawBitmap(bubbleImage, dwRect, rect, shadowImagePaint);
         }

         // Text
         if (textPaint != null && textRect != null) {
            // Unlike prepareTextPaint, this uses the raw font size and letter spacing with no
            // floor.
            textPaint.setTypeface(textTypeface);
            textPaint.setTextSize(textFontSize);
            textPaint.setColor(fillColor);
            int alpha = convertOpacityToAlpha(textOpacity);
            textPaint.setAlpha(alpha);
            textPaint.setLetterSpacing(letterSpacingScale);

            // A copy takes the fill image shader so textPaint itself never holds it.
            android.text.TextPaint textRenderPaint = new android.text.TextPaint(textPaint);
            if (fillImageShader != null) {
               textRenderPaint.setShader(fillImageShader);
            }

            android.text.StaticLayout staticLayout = buildTextLayout(textRenderPaint, textRect.width());
            float textLeft = rect.left + textRect.left;
            // Centres the layout vertically in textRect: a box 262.5 tall with a 120-tall layout
            // starts 71.25 below its top.
            float textTop = rect.top + textRect.top + (textRect.height() - staticLayout.getHeight()) * 0.5f;
            g.save();
            g.translate(textLeft, textTop);
            staticLayout.draw(g);
            g.restore();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      g.restore();
   }

   /*
    * MANIPULATION
    */
   @Override
   public void scaleElement(float s, float tx, float ty) {
      // Multiplies the em spacing by s, so the refit below, which starts from textFontSize * ems,
      // keeps the pixels proportional. Example: size 20 at 0.1 em (2 px) with s = 1.5 gives 0.15
      // em, which the refit reads as 3 px.
      float originalFontSize = textFontSize;
      float scaledLetterSpacing = letterSpacingScale * originalFontSize * s;
      letterSpacingScale = originalFontSize > 0 ? scaledLetterSpacing / originalFontSize : 0f;
      // A fixed line height is scaled by the same factor.
      if (hasAbsoluteLineHeight()) {
         absoluteLineHeight *= s;
      }
      super.scaleElement(s, tx, ty);
      // The font size itself is not scaled here; the refit picks it for the new frame.
      resizeTextFrame(true);
   }

   @Override
   protected void scaleForCanvasTransform(float s) {
      // Scales frame, font and fixed line height by the same factor without refitting; the em
      // spacing needs no change because it scales with the font.
      super.scaleElement(s, 0f, 0f);
      textFontSize *= s;
      if (hasAbsoluteLineHeight()) {
         absoluteLineHeight *= s;
      }
      if (textPaint != null) {
         prepareTextPaint(textPaint);
      }
      // textRect is rebuilt, but the font keeps the scaled size.
      resizeTextFrame(false);
      needsRender();
   }

   @Override
   public boolean isSelectable() {
      // Only locking decides selectability.
      return !isLocked;
   }

   @Override
   public boolean touchEvent(View v, android.view.MotionEvent event) {
      if (editor == null) {
         return false;
      }

      // Taps go to the gesture detector first; a consumed tap ends handling here.
      if (mGesture.onTouchEvent(event)) {
         return true;
      }

      int action = event.getActionMasked();
      switch (action) {
         case android.view.MotionEvent.ACTION_DOWN: {
            // Only a selected element starts drags; otherwise the pointer is cleared so later
            // moves are ignored.
            if (isSelected) {
               int pointerIndex = event.getActionIndex();
               float x = event.getX(pointerIndex);
               float y = event.getY(pointerIndex);
               android.graphics.RectF editRect = new android.graphics.RectF(rect);
               float[] touchPoint = getPointInSelectionChromeSpace(x, y);
               // The touch is hit-tested in selection chrome space against the unrotated frame.
               activeHandleType = getHandleTypeFromSelectedPoint(touchPoint[0], touchPoint[1], editRect);
               if (activeHandleType == ElementHandleType.NONE) {
                  return isSelected;
               }

               if (activeHandleType == ElementHandleType.DELETE) {
                  delete();
                  return true;
               }
               else if (activeHandleType == ElementHandleType.EDIT) {
                  // The EDIT handle holds no pointer; the tap handler opens the dialog on release.
                  mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                  mActivePointerId2 = MotionEvent.INVALID_POINTER_ID;
                  return true;
               }

               if (activeHandleType == ElementHandleType.ROTATE) {
                  rotateAngleTemp = rotateAngle;
                  // atan2 takes the x offset first, so the angle is measured from the y-axis and
                  // negated; the move branch uses the same form, so only the difference matters.
                  rotateStartAngle = -(float) Math.toDegrees(Math.atan2(x - getSelectionChromeRotationPivotX(), y - getSelectionChromeRotationPivotY()));
               }

               // Tracking begins from this pointer and position.
               mActivePointerId = event.getPointerId(pointerIndex);
               mLastTouchX = x;
               mLastTouchY = y;

               if (activeHandleType == ElementHandleType.MOVE) {
                  editor.checkCenterLine(editRect);
               }
            } else {
               mActivePointerId = MotionEvent.INVALID_POINTER_ID;
            }
         } break;

         case android.view.MotionEvent.ACTION_MOVE: {
            // Moves are ignored unless a pointer was captured at touch-down.
            if (isSelected && mActivePointerId != MotionEvent.INVALID_POINTER_ID) {
               final int pointerIndex = event.findPointerIndex(mActivePointerId);
               final float x = event.getX(pointerIndex);
               final float y = event.getY(pointerIndex);
               float dx = x - mLastTouchX;
               float dy = y - mLastTouchY;
               float[] vectorScale = new float[]{dx, dy};

               // Rotates the finger delta into the element's unrotated frame so the handles act
               // along its own axes. Example: at 90 degrees a screen move of (0, 10) becomes a
               // local (10, 0).
               android.graphics.Matrix inverse = new android.graphics.Matrix();
               inverse.setRotate(-rotateAngle);
               inverse.mapVectors(vectorScale);

               float sx = vectorScale[0];
               float sy = vectorScale[1];

               // The centre before the change is kept for preserveRenderedAnchorAfterLocalResize.
               float fixedX = rect.centerX();
               float fixedY = rect.centerY();

               // Action
               if (activeHandleType == ElementHandleType.ROTATE) {
                  // The new angle is the angle saved at touch-down plus the finger's angle change
                  // about the centre, snapped by snapRotationAngle.
                  float dAngle = -(float) Math.toDegrees(Math.atan2(x - rect.centerX(), y - rect.centerY())) - rotateStartAngle;
                  rotateAngle = snapRotationAngle(rotateAngleTemp + dAngle);
               } else if (activeHandleType == ElementHandleType.RESIZE_LEFT_TOP
                     || activeHandleType == ElementHandleType.RESIZE_LEFT_BOTTOM
                     || activeHandleType == ElementHandleType.RESIZE_RIGHT_TOP
                     || activeHandleType == ElementHandleType.RESIZE_RIGHT_BOTTOM) {
                  // The corner handles keep the aspect ratio by using the smaller of the two scale
                  // factors. Example: a 200x100 frame dragged at bottom-right by (20, 30) scales
                  // by min(1.1, 1.3) to 220x110.
                  float w = rect.width();
                  float h = rect.height();
                  float newW = w, newH = h;

                  switch (activeHandleType) {
                     case RESIZE_LEFT_TOP: newW = w - sx; newH = h - sy; break;
                     case RESIZE_LEFT_BOTTOM: newW = w - sx; newH = h + sy; break;
                     case RESIZE_RIGHT_TOP: newW = w + sx; newH = h - sy; break;
                     case RESIZE_RIGHT_BOTTOM: newW = w + sx; newH = h + sy; break;
                  }

                  // Resize with keeping ratio
                  float sw2 = (w == 0) ? 1 : newW / w;
                  // A zero-size side gives a factor of 1 instead of dividing by zero.
                  float sh2 = (h == 0) ? 1 : newH / h;
                  float scale = Math.min(sw2, sh2);
                  newW = scale * w; newH = scale * h;

                  // Adjust x/y
                  float newX = 0, newY = 0;
                  // The corner opposite the dragged handle stays fixed in local coordinates.
                  switch (activeHandleType) {
                     case RESIZE_LEFT_TOP: newX = rect.right - newW; newY = rect.bottom - newH; break;
                     case RESIZE_LEFT_BOTTOM: newX = rect.right - newW; newY = rect.top; break;
                     case RESIZE_RIGHT_TOP: newX = rect.left; newY = rect.bottom - newH; break;
                     case RESIZE_RIGHT_BOTTOM: newX = rect.left; newY = rect.top; break;
                  }

                  rect.set(newX, newY, newX + newW, newY + newH);
               } else if (activeHandleType == ElementHandleType.STRETCH_LEFT) {
                  // The edge handles move one side freely and do not keep the aspect ratio.
                  rect.left += sx;
               } else if (activeHandleType == ElementHandleType.STRETCH_RIGHT) {
                  rect.right += sx;
               } else if (activeHandleType == ElementHandleType.STRETCH_TOP) {
                  rect.top += sy;
               } else if (activeHandleType == ElementHandleType.STRETCH_BOTTOM) {
                  rect.bottom += sy;
               } else if (activeHandleType == ElementHandleType.MOVE) {
                  // Moving uses the raw screen delta, since rect is translated in screen space.
                  rect.offset(dx, dy);
               }

               // Any local resize moves rect's centre, which is also the rotation pivot, so the
               // position is corrected to keep the visual anchor in place.
               if (activeHandleType == ElementHandleType.RESIZE_LEFT_TOP
                     || activeHandleType == ElementHandleType.RESIZE_LEFT_BOTTOM
                     || activeHandleType == ElementHandleType.RESIZE_RIGHT_TOP
                     || activeHandleType == ElementHandleType.RESIZE_RIGHT_BOTTOM
                     || activeHandleType == ElementHandleType.STRETCH_LEFT
                     || activeHandleType == ElementHandleType.STRETCH_RIGHT
                     || activeHandleType == ElementHandleType.STRETCH_TOP
                     || activeHandleType == ElementHandleType.STRETCH_BOTTOM) {
                  preserveRenderedAnchorAfterLocalResize(rect, fixedX, fixedY);
               }

               // Only size changes refit the text; a move or rotation leaves the frame size as it
               // was.
               if (activeHandleType != ElementHandleType.ROTATE && activeHandleType != ElementHandleType.MOVE) {
                  // Resize text frame
                  resizeTextFrame(true);
               }

               // Check Center Line
               if (activeHandleType == ElementHandleType.MOVE) {
                  editor.checkCenterLine(rect);
               }

               needsRender();

               mLastTouchX = x;
               mLastTouchY = y;
               // Each processed move ends by recording the new touch position and notifying the
               // editor of the edit.
               notifyEdit();
            }
         } break;

         // Releasing or cancelling ends the drag and hides the centre guide line.
         case android.view.MotionEvent.ACTION_UP:
         case android.view.MotionEvent.ACTION_CANCEL: {
            if (isSelected) {
               mActivePointerId = android.view.MotionEvent.INVALID_POINTER_ID;
               activeHandleType = ElementHandleType.NONE;
               editor.hideCenterLine();
            }
         } break;

         // When the tracked finger lifts, tracking switches to the other pointer (index 0 or 1)
         // and rebases the last position so the element does not jump.
         case android.view.MotionEvent.ACTION_POINTER_UP: {
            if (isSelected) {
               final int pointerIndex = event.getActionIndex();
               final int pointerId = event.getPointerId(pointerIndex);

               if (pointerId == mActivePointerId) {
                  // This was our active pointer going up. Choose a new
                  // active pointer and adjust accordingly.
                  final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                  mLastTouchX = event.getX(newPointerIndex);
                  mLastTouchY = event.getY(newPointerIndex);
                  mActivePointerId = event.getPointerId(newPointerIndex);
               }
            }
         } break;
      }

      // A selected element consumes every event; an unselected one lets them pass.
      return isSelected;
   }

   /**
    * rect is stored unrotated and drawn rotated about its own centre. After a local resize the
    * centre shift has to be applied in rotated space, so rect is offset by the rotated shift minus
    * the raw shift. At 0 degrees nothing moves; at 90 degrees a (10, 0) shift becomes (0, 10),
    * giving an offset of (-10, 10).
    */
   private void preserveRenderedAnchorAfterLocalResize(android.graphics.RectF rect,
                                                       float previousCenterX,
                                                       float previousCenterY) {
      float centerDx = rect.centerX() - previousCenterX;
      float centerDy = rect.centerY() - previousCenterY;
      // Shifts below 0.0001 are skipped.
      if (Math.abs(centerDx) < 0.0001f && Math.abs(centerDy) < 0.0001f) {
         return;
      }

      float[] centerVector = new float[]{centerDx, centerDy};
      android.graphics.Matrix rotation = new android.graphics.Matrix();
      rotation.setRotate(rotateAngle);
      rotation.mapVectors(centerVector);
      rect.offset(centerVector[0] - centerDx, centerVector[1] - centerDy);
   }

   /**
    * NORMAL maps to "left", OPPOSITE to "right", and everything else, null included, to "center";
    * convertStringToAlign is the inverse.
    */
   private String convertAlignToString(android.text.Layout.Alignment alignment) {
      if (alignment == android.text.Layout.Alignment.ALIGN_NORMAL) {
         return "left";
      } else if (alignment == android.text.Layout.Alignment.ALIGN_OPPOSITE) {
         return "right";
      }

      return "center";
   }

   /**
    * Unknown or null strings map to centred text.
    */
   private android.text.Layout.Alignment convertStringToAlign(String alignment) {
      if ("left".equals(alignment)) {
         return android.text.Layout.Alignment.ALIGN_NORMAL;
      } else if ("right".equals(alignment)) {
         return android.text.Layout.Alignment.ALIGN_OPPOSITE;
      }

      return android.text.Layout.Alignment.ALIGN_CENTER;
   }


   /*
    * Export
    */
   @Override
   public org.json.JSONObject exportElementToProject(String templateResourceDirectory, java.lang.Boolean isLocal) {
      // Wraps the directory and local flag in an export context and delegates.
      return exportElementToProject(
            EditorProjectExportContext.forProject(templateResourceDirectory, isLocal));
   }

   @Override
   public org.json.JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
      // Returns null, writing nothing, without a context or with empty text. The text setters
      // store a space for empty input, so empty text can only come from direct field use.
      if (exportContext == null) {
         return null;
      }
      boolean isLocal = exportContext.isLocal();

      if (textString.isEmpty()) {
         return null;
      }

      // The paint is refreshed so line height is measured with the current font and size.
      prepareTextPaint(textPaint);
      // Line height and letter spacing are exported in pixels: the fixed height if one is set,
      // otherwise the font spacing times the scale.
      float exportLineHeight = hasAbsoluteLineHeight()
            ? absoluteLineHeight
            : resolvedFontLineHeight() * lineHeightScale;
      float exportLetterSpacing = textFontSize * letterSpacingScale;

      org.json.JSONObject newElement = new org.json.JSONObject();

      try {
         // The (0.5, 0.5) anchor matches x and y, which are written as rect's centre; rotation is
         // written in radians.
         org.json.JSONObject anchor = new org.json.JSONObject();
         anchor.put("x", 0.5);
         anchor.put("y", 0.5);

         writeElementId(newElement);
         newElement.put("type", "Text");
         newElement.put("width", rect.width());
         newElement.put("height", rect.height());
         newElement.put("x", rect.centerX());
         newElement.put("y", rect.centerY());
         newElement.put("anchor", anchor);
         newElement.put("rotation", getRotateAngleInRadian());
         newElement.put("alpha", textOpacity);
         newElement.put("text", textString);
         newElement.put("fontSize", textFontSize);

         // Local exports are marked as bubbles; isLegacyAndroidLocalText relies on this key being
         // absent in older data.
         if (isLocal) {
            newElement.put("isBubble", true);
         }
         newElement.put("bubbleType", bubbleType.getType());
         // Colours are written as hex strings in the format chosen by the local flag.
         newElement.put("bubbleColor", PZColorUtils.hexString(bubbleColor, isLocal));
         newElement.put("flipHorizontal", isFlipHorizontal);
         newElement.put("flipVertical", isFlipVertical);

         org.json.JSONObject style = new org.json.JSONObject();
         style.put("_align", convertAlignToString(textAlignment));
         style.put("_letterSpacing", exportLetterSpacing);
         style.put("_lineHeight", exportLineHeight);
         style.put("_fontFamily", fontName);
         style.put("_fontWeight", fontWeight);
         style.put("_fontStyle", fontStyle);
         style.put("_fontSize", textFontSize);
         // _stroke takes the raw int colour and _strokeThickness is fixed at 0; the real outline
         // goes in outlineColor and outlineWidth, which import prefers.
         style.put("_stroke", outlineColor);
         style.put("_strokeThickness", 0);
         style.put("_fill", PZColorUtils.hexString(fillColor, isLocal));

         if (isLocal) {
            if (fontFaceName != null && !fontFaceName.isEmpty()) {
               style.put("_fontName", fontFaceName);
            }
            // The asset file name is written only when it is an explicit identity, so fallback
            // fonts are not pinned to a file.
            if (hasExplicitFontAssetIdentity && fontAssetFileName != null && !fontAssetFileName.isEmpty()) {
               style.put(LOCAL_FONT_ASSET_KEY, fontAssetFileName);
            }
            // A fill image URL whose bitmap never loaded marks the export as failed, but the
            // element is still written.
            if (fillImage == null && fillImageUrl != null && !fillImageUrl.isEmpty()) {
               exportContext.markFailure();
            }

            // The fill image is saved next to the project, and its returned name goes into the
            // style.
            String fillImgName = exportContext.saveOptionalImage(fillImage);
            style.put("_fillImage", fillImgName);
            style.put("_fillImageAngle", fillImageAngle);
            style.put("_fillImageScale", fillImageScale);
         }

         newElement.put("style", style);
         newElement.put("fontSize", textFontSize);
         newElement.put("locked", isLocked);
         newElement.put("permLocked", isPermLocked);
         newElement.put("dropShadowEnabled", showShadow);
         newElement.put("dropShadowColor", PZColorUtils.hexString(shadowColor, isLocal));
         newElement.put("dropShadowDistance", shadowDistance);
         newElement.put("dropShadowAlpha", shadowOpacity);
         newElement.put("dropShadowBlur", shadowRadius);
         // The shadow angle is stored in radians and exported in degrees; the unit key below marks
         // local data as degrees for import.
         newElement.put("dropShadowRotation", java.lang.Math.toDegrees(shadowAngle));
         if (isLocal) {
            newElement.put("dropShadowRotationUnit", "degrees");
         }
         newElement.put("outlineColor", PZColorUtils.hexString(outlineColor, isLocal));
         newElement.put("outlineWidth", outlineWidth);
         newElement.put("locked", isLocked);
         newElement.put("permLocked", isPermLocked);
         return newElement;
      } catch (Exception ex) {
         // Any JSON failure marks the export as failed and returns null for this element.
         exportContext.markFailure();
         ex.printStackTrace();
         return null;
      }
   }

   /*
    * Import
    */
   @Override
   public void importElementFromProject(String templateResourceDirectory, org.json.JSONObject data, float ratio, java.lang.Boolean isLocal) {
      // Reads a project element in the order its dependencies need: geometry, bubble, text,
      // shadow, outline, style, locks, font, then line height and fitting. ratio scales positions,
      // sizes, fonts and distances.
      if (data == null) {
         return;
      }

      /// Basic Info
      restoreElementId(data);
      // x and y are the centre point written by export.
      float px = finiteJsonFloat(data, "x", 0f) * ratio;
      float py = finiteJsonFloat(data, "y", 0f) * ratio;
      float w = Math.max(0f, finiteJsonFloat(data, "width", 0f) * ratio);
      float h = Math.max(0f, finiteJsonFloat(data, "height", 0f) * ratio);
      // Project rotation is in radians and is converted to degrees.
      rotateAngle = (float) Math.toDegrees(finiteJsonFloat(data, "rotation", 0f));

      /// Bubble
      String strBubbleType = nonEmptyJsonString(data, "bubbleType", BubbleType.TALK.getType());
      // Unknown bubble types fall back to TALK.
      BubbleType bubble = BubbleType.Companion.bubbleTypeFromType(strBubbleType);
      if (bubble == null) {
         bubble = BubbleType.TALK;
      }
      // Passing false loads the bitmap and insets without touching rect, which is built later from
      // the imported values.
      setBubbleType(bubble, false);
      bubbleColor = projectColorOrDefault(data, "bubbleColor", Color.WHITE);
      // The flips apply to the freshly decoded bitmap, so the imported flags decide the final
      // orientation.
      if (data.optBoolean("flipHorizontal")) {
         flipHorizontal();
      }
      if (data.optBoolean("flipVertical")) {
         flipVertical();
      }

      /// Text
      textOpacity = clampOpacity(finiteJsonFloat(data, "alpha", 1f));
      // Blank text becomes a single space. The font fields are reset here so values from an
      // earlier state do not leak; the style block refills them.
      textString = nonEmptyJsonString(data, "text", " ");
      fontName = nonEmptyJsonString(data, "fontName", "");
      fontFaceName = "";
      fontAssetFileName = "";
      hasExplicitFontAssetIdentity = false;
      fontWeight = "";
      fontStyle = "";
      float fontSizeValue = finiteJsonFloat(data, "fontSize", 20f * density) * ratio;
      // A non-positive imported size falls back to the density-scaled default.
      textFontSize = (fontSizeValue > 0f) ? fontSizeValue : Math.max(0.5f, 20f * density);
      letterSpacingScale = 0f;
      lineHeightScale = 1f;
      absoluteLineHeight = Float.NaN;
      textAlignment = android.text.Layout.Alignment.ALIGN_CENTER;

      /// Dropshadow
      shadowDistance = finiteJsonFloat(data, "dropShadowDistance", 0f) * ratio;
      // Legacy detection also changes how the shadow colour and rotation are read below.
      boolean isLegacyAndroidLocal = isLegacyAndroidLocalText(data, isLocal);
      boolean hasExplicitDropShadowAlpha = data.has("dropShadowAlpha") && !data.isNull("dropShadowAlpha");
      // A missing alpha defaults to fully opaque shadows.
      shadowOpacity = clampOpacity(finiteJsonFloat(data, "dropShadowAlpha", 1f));
      int projectShadowColor = projectColorOrDefault(data, "dropShadowColor", Color.BLACK);
      shadowColor = migrateLegacyBakedShadowColor(projectShadowColor,
            shadowOpacity,
            isLegacyAndroidLocal,
            hasExplicitDropShadowAlpha);
      shadowRadius = Math.max(0f, finiteJsonFloat(data, "dropShadowBlur", 10f));
      float shadowRotation;
      // Legacy local data stores rotation in radians, defaulting to pi/4; all other data stores
      // degrees, defaulting to 45, and is converted. Both defaults are the same angle.
      if (isLegacyAndroidLocal) {
         shadowRotation = finiteJsonFloat(data, "dropShadowRotation", (float) (Math.PI / 4f));
      } else {
         float fallbackShadowRotationDegrees = 45f;
         shadowRotation = (float) Math.toRadians(finiteJsonFloat(data, "dropShadowRotation", fallbackShadowRotationDegrees));
      }
      shadowAngle = shadowRotation;
      showShadow = data.optBoolean("dropShadowEnabled", false);

      // Outline
      outlineColor = projectColorOrDefault(data, "outlineColor", Color.BLACK);
      // Recorded so that _strokeThickness is used only when outlineWidth itself is absent.
      boolean hasOutlineWidth = data.has("outlineWidth") && !data.isNull("outlineWidth");
      outlineWidth = Math.max(0f, finiteJsonFloat(data, "outlineWidth", 0f) * ratio);

      // Style
      float letterSpacing = 0f;
      // Pixel letter spacing and line height are gathered here and applied after the font is
      // resolved.
      float importedLineHeight = 0f;
      boolean styleHasLineHeight = false;
      String localFontAssetFileName = "";
      org.json.JSONObject style = data.optJSONObject("style");
      // An empty style object is skipped entirely, which leaves fillColor as it was.
      if (style != null && style.length() != 0) {
         // The wrap width, stroke thickness and style font size are read only for non-local data.
         if (!Boolean.TRUE.equals(isLocal)) {
            // A positive wrap width replaces the element width.
            if (style.has("_wordWrapWidth")) {
               float wrappedWidth = finiteJsonFloat(style, "_wordWrapWidth", 0f) * ratio;
               if (wrappedWidth > 0) {
                  w = wrappedWidth;
               }
            }
            if (!hasOutlineWidth && style.has("_strokeThickness")) {
               outlineWidth = Math.max(0f, finiteJsonFloat(style, "_strokeThickness", 0f) * ratio);
            }
            if (style.has("_fontSize")) {
               float styleFontSize = finiteJsonFloat(style, "_fontSize", 0f) * ratio;
               if (styleFontSize > 0) {
                  textFontSize = styleFontSize;
               }
            }
         }

         // Common properties
         if (style.has("_align") && !style.isNull("_align")) {
            textAlignment = convertStringToAlign(style.optString("_align", "center"));
         }

         // Face, family, weight and style only record what the template asked for; FontHelper
         // resolves them below.
         if (style.has("_fontName")) {
            fontFaceName = nonEmptyJsonString(style, "_fontName", "");
         }
         // Without a family, a non-empty face name doubles as the family.
         if (style.has("_fontFamily")) {
            fontName = nonEmptyJsonString(style, "_fontFamily", fontName);
         } else if (!fontFaceName.isEmpty()) {
            fontName = fontFaceName;
         }
         fontWeight = style.has("_fontWeight") && !style.isNull("_fontWeight")
               ? nonEmptyJsonString(style, "_fontWeight", "")
               : "";
         fontStyle = style.has("_fontStyle") && !style.isNull("_fontStyle")
               ? nonEmptyJsonString(style, "_fontStyle", "")
               : "";
         // Letter spacing is read in pixels and scaled by ratio.
         letterSpacing = finiteJsonFloat(style, "_letterSpacing", 0f) * ratio;
         if (style.has("_lineHeight") && !style.isNull("_lineHeight")) {
            double lineHeight = style.optDouble("_lineHeight", Double.NaN);
            // A line height counts only if it is finite and positive; local data may also use
            // exactly 0.
            styleHasLineHeight = Double.isFinite(lineHeight)
                  && (lineHeight > 0 || Boolean.TRUE.equals(isLocal) && lineHeight == 0);
            importedLineHeight = styleHasLineHeight ? (float) lineHeight * ratio : 0f;
         }
         fillColor = projectColorOrDefault(style, "_fill", Color.BLACK);

         // The asset name and fill image are read only for local projects; angle and scale are set
         // before setFillImage so it reapplies them to the new shader.
         if (Boolean.TRUE.equals(isLocal)) {
            localFontAssetFileName = nonEmptyJsonString(style, LOCAL_FONT_ASSET_KEY, "");
            fillImageAngle = finiteJsonFloat(style, "_fillImageAngle", 0f);
            fillImageScale = finiteJsonFloat(style, "_fillImageScale", 1f);
            String fillImgName = nonEmptyJsonString(style, "_fillImage", "");
            android.graphics.Bitmap loadedImage = editor.loadLocalProjectImage(templateResourceDirectory, fillImgName);
            this.setFillImage(loadedImage, null, false);
         }
      }

      /// Lock state
      isLocked = data.optBoolean("locked");
      // Lock flags default to false when absent.
      isPermLocked = data.optBoolean("permLocked");

      /// Font
      FontHelper fontHelper = FontHelper.INSTANCE;
      // An explicit local asset name is tried first and the face name is used otherwise.
      String requestedFontFace = localFontAssetFileName.isEmpty() ? fontFaceName : localFontAssetFileName;
      TemplateFontResolution resolvedFont = fontHelper.resolveTemplateTypeface(
            requestedFontFace,
            fontName,
            fontWeight,
            fontStyle,
            context);
      // The asset counts as honoured only when the resolved file equals the requested one,
      // ignoring case; otherwise resolution is repeated with the face name.
      boolean exactLocalAssetResolved = !localFontAssetFileName.isEmpty()
            && localFontAssetFileName.equalsIgnoreCase(resolvedFont.getResolvedAssetFileName());
      if (!localFontAssetFileName.isEmpty() && !exactLocalAssetResolved) {
         resolvedFont = fontHelper.resolveTemplateTypeface(
               fontFaceName,
               fontName,
               fontWeight,
               fontStyle,
               context);
      }
      // The resolver decides the typeface, export weight and style, and asset name; a fallback
      // font records no asset file.
      textTypeface = resolvedFont.getTypeface();
      // A blank family takes the family name the resolver requested.
      if (fontName == null || fontName.trim().isEmpty()) {
         fontName = resolvedFont.getRequestedFamily();
      }
      fontWeight = resolvedFont.getExportWeight();
      fontStyle = resolvedFont.getExportStyle();
      fontAssetFileName = resolvedFont.getUsedFallback() ? "" : resolvedFont.getResolvedAssetFileName();
      // The asset identity becomes explicit only when the exact local asset resolved without
      // fallback.
      hasExplicitFontAssetIdentity = exactLocalAssetResolved && !resolvedFont.getUsedFallback();
      // After an exact face match the PostScript name is preferred, then the resolved face name;
      // otherwise the requested face is kept.
      if (resolvedFont.getResolvedFromExactFace()) {
         fontFaceName = resolvedFont.getResolvedPostScriptName().isEmpty()
               ? resolvedFont.getResolvedFace()
               : resolvedFont.getResolvedPostScriptName();
      } else {
         fontFaceName = resolvedFont.getRequestedFace();
      }
      // The paint picks up the resolved typeface so the line-height measurement below uses the
      // right font.
      prepareTextPaint(textPaint);
      if (styleHasLineHeight) {
         // Non-local data sets a fixed pixel line height that survives the fit; local data keeps
         // only the ratio to the font spacing at the imported size. Example: a 30 px line height
         // with 24 px font spacing gives scale 1.25.
         if (!Boolean.TRUE.equals(isLocal)) {
            absoluteLineHeight = importedLineHeight;
         }
         lineHeightScale = importedLineHeight / resolvedFontLineHeight();
      } else {
         // Without a usable line height the font's own spacing is used.
         lineHeightScale = 1f;
      }
      prepareTextPaint(textPaint);
      // rect is built only now, after width may have been replaced by the wrap width.
      rect = createRectWthCenter(px, py, w, h);
      // textRect is rebuilt without fitting; the fit below has its own spacing and cap.
      resizeTextFrame(false);

      // Imported text is refitted to the bubble with pixel letter spacing and a size cap of 300.
      if (textRect != null && textRect.width() > 0 && textRect.height() > 0) {
         fitTextSizeToBounds(textRect.width(), textRect.height(), letterSpacing, true, 300f);
      } else {
         // With a degenerate text box the imported size is kept and the spacing is just converted
         // to ems.
         letterSpacingScale = textFontSize > 0 ? letterSpacing / textFontSize : 0f;
         prepareTextPaint(textPaint);
      }

      needsRender();
   }

   @Override
   protected boolean isTextHandleObject() {
      return true;
   }
}
