/*
 * Draws a top and a bottom caption as centered, word-wrapped text, initially white, placed
 * relative to the bottom of the editor's drawing rect, and saves and restores both captions to and
 * from project JSON. The constructor calls initialize, which builds the two paints and turns the
 * spacing fields into pixels, so the paints exist before any setter runs. setTopText and
 * setBottomText shrink their paint's size until the wrapped caption fits its height limit. render
 * lays each caption out again at draw time, starting from getFrame's top edge. Import resolves
 * each caption's font, then sets text, size and color through the same setters, while setTypeface
 * and setTextColor apply one choice to both captions.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.vellefen.shared.design.utils.FontHelper;
import com.vellefen.shared.design.utils.TemplateFontResolution;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.model.MemeMode;

import java.util.Locale;

import org.json.JSONObject;

public class MemeBlackBorder extends BaseElement {

    private String topText;
    private String bottomText;
    private TemplateFontResolution topFont;
    private TemplateFontResolution bottomFont;
    private Paint topTextPaint = null;
    private Paint bottomTextPaint = null;

    /**
     * These four start as raw pixel values; initialize replaces them with pixels converted from
     * 10, 30, 15 and 80 dp.
     */
    private int padding = 10;
    /**
     * topTextHeight has four uses: the starting text size for the top caption, the largest wrapped
     * height it may reach, the height of getFrame, and part of the bottom caption's vertical
     * offset in render.
     */
    private int topTextHeight = 30;
    /**
     * bottomTextHeight is only the starting size and fit limit of the bottom caption; it plays no
     * part in placement.
     */
    private int bottomTextHeight = 15;
    /**
     * borderHeight is how far above the drawing rect's bottom getFrame places the captions' top
     * edge.
     */
    private int borderHeight = 80;

    public MemeBlackBorder(EditorView editor) {
        // Both texts start empty rather than null, because render and getFrame call equals on
        // them.
        topText = "";
        bottomText = "";
        initialize(editor);
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setTopText(String newTopText) {
        // Null becomes an empty string so that render and getFrame can compare it safely.
        topText = newTopText != null ? newTopText : "";

        // Without an editor the text is stored, but no fit runs and no render is requested.
        if (editor == null)
            return;

        try {
            Rect r = new Rect();
            editor.getDrawingRect(r);

            // Example: a 1080 px wide rect with 30 px padding gives a 1020 px wrap width.
            int containerWidth = r.width() - (padding * 2);

            if (containerWidth <= 0) {
                needsRender();
                return;
            }

            // An empty rect or a zero height limit gives nothing to fit against, so the paint size
            // is left as it was.
            if (r.height() <= 0 || topTextHeight <= 0) {
                needsRender();
                return;
            }

            // Set only ONCE at the start of the loop
            topTextPaint.setTextSize(topTextHeight);

            // Each pass lays the text out at the current size and stops once the total height is
            // at most topTextHeight. With a limit of 90 px and text that wraps to two lines at
            // size 90, the size steps 90, 89, 88 and so on until the layout is 90 px tall or less.
            // The size never drops below 1, which ends the loop for text that cannot fit.
            while (true) {
                // A fresh TextPaint copy on every pass picks up the size just set on topTextPaint.
                TextPaint paint = new TextPaint(topTextPaint);

                StaticLayout layout = new StaticLayout(
                        topText, paint, containerWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true
                );

                int textHeight = layout.getHeight();

                if (textHeight <= topTextHeight || topTextPaint.getTextSize() <= 1) break;

                // Shrink by one and measure again
                topTextPaint.setTextSize(Math.max(1f, topTextPaint.getTextSize() - 1));
            }

        } catch (Exception e) {
            // A layout failure is only printed; the new text is kept and a render still follows.
            e.printStackTrace();
        }
        needsRender();
    }

    public void setBottomText(String newBottomText) {
        // Same fitting as setTopText, measured against bottomTextHeight and using bottomTextPaint.
        bottomText = newBottomText != null ? newBottomText : "";
        if (editor == null)
            return;

        try {
            Rect r = new Rect();
            editor.getDrawingRect(r);

            int containerWidth = r.width() - (padding * 2);

            // Guard against invalid dimensions before loop
            if (containerWidth <= 0 || r.height() <= 0 || bottomTextHeight <= 0) {
                needsRender();
                return;
            }

            // Set only ONCE at the start of the loop
            bottomTextPaint.setTextSize(bottomTextHeight);

            while (true) {
                // Create a copy of the current paint state for measurement
                TextPaint currentPaint = new TextPaint(bottomTextPaint);

                StaticLayout layout = new StaticLayout(
                        bottomText, currentPaint, containerWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true
                );

                int textHeight = layout.getHeight();

                // Base Case: It fits, OR we are too small to continue
                if (textHeight <= bottomTextHeight || bottomTextPaint.getTextSize() <= 1) {
                    break;
                }

                // Shrink by one and measure again
                bottomTextPaint.setTextSize(Math.max(1f, bottomTextPaint.getTextSize() - 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        needsRender();
    }

    public void setTypeface(Typeface newTypeface, String requestedFontFace) {
        try {
            // The requested face name is passed both as the face and as the family, so resolveFont
            // uses its default family only when that name cleans to empty.
            String family = requestedFontFace;
            // Bold maps to "bold", but any weight other than 400 replaces it with the number. A
            // bold typeface of weight 700 therefore gives "700", and a regular one gives null.
            String fontWeight = newTypeface != null && newTypeface.isBold() ? "bold" : null;
            if (newTypeface != null && newTypeface.getWeight() != 400) {
                fontWeight = Integer.toString(newTypeface.getWeight());
            }
            String fontStyle = newTypeface != null && newTypeface.isItalic()
                    ? "italic"
                    : null;
            topFont = resolveFont(requestedFontFace, family, fontWeight, fontStyle);
            // Both captions share the one resolution object, so export writes identical font
            // fields for them until an import resolves them separately.
            bottomFont = topFont;
            topTextPaint.setTypeface(topFont.getTypeface());
            bottomTextPaint.setTypeface(bottomFont.getTypeface());
        } catch (Exception e) {
            e.printStackTrace();
        }
        needsRender();
    }

    public void setTopTextSize(int newTopTextSize) {
        // Zero or negative sizes are ignored; a later setTopText call overwrites this size with
        // its own fitted one.
        if (newTopTextSize > 0)
            topTextPaint.setTextSize(newTopTextSize);
        needsRender();
    }

    public void setBottomTextSize(int newBottomTextSize) {
        if (newBottomTextSize > 0)
            bottomTextPaint.setTextSize(newBottomTextSize);
        needsRender();
    }

    public void setTextColor(int newTextColor) {
        // One color applies to both captions. On import the bottom block runs last, so its color
        // wins when both blocks carry one.
        topTextPaint.setColor(newTextColor);
        bottomTextPaint.setColor(newTextColor);
        needsRender();
    }

    @Override
    public void initialize(EditorView editor) {
        // The font resolution and dp conversions below read inherited state, so the parent
        // initialization runs first.
        super.initialize(editor);
        topFont = resolveFont(null, null, null, null);
        bottomFont = topFont;

        // The sizes set while building the paints are overwritten at the end of this method, once
        // the heights are in pixels.
        topTextPaint = new Paint();
        topTextPaint.setARGB(255, 255, 255, 255);
        topTextPaint.setTextSize(topTextHeight);
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setTypeface(topFont.getTypeface());
        topTextPaint.setAntiAlias(true);
        topTextPaint.setDither(true);
        topTextPaint.setFilterBitmap(true);

        bottomTextPaint = new Paint();
        bottomTextPaint.setARGB(255, 255, 255, 255);
        bottomTextPaint.setTextSize(topTextHeight);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setTypeface(bottomFont.getTypeface());
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setDither(true);
        bottomTextPaint.setFilterBitmap(true);

        // Example with a conversion factor of 3: padding 30, topTextHeight 90, bottomTextHeight
        // 45, borderHeight 240.
        padding = AppUtils.convertDpToPixel(10, context);
        topTextHeight = AppUtils.convertDpToPixel(30, context);
        bottomTextHeight = AppUtils.convertDpToPixel(15, context);
        borderHeight = AppUtils.convertDpToPixel(80, context);
        topTextPaint.setTextSize(topTextHeight);
        bottomTextPaint.setTextSize(bottomTextHeight);
    }

    @Override
    public void render(Canvas canvas, boolean moveToTop) {
        // Captions are laid out again on every draw at the container width, so the drawn size is
        // whatever the paints hold, whether fitted or set explicitly.
        if (editor != null) {
            Rect r = new Rect();
            editor.getDrawingRect(r);
            // An empty caption draws nothing.
            if (!topText.equals("")) {
                TextPaint tPaint = new TextPaint(topTextPaint);
                StaticLayout textLayout = new StaticLayout(topText, tPaint, (r.width() - padding * 2), Layout.Alignment.ALIGN_CENTER, 1.0F,
                        0.0F, true);

                canvas.save();
                // The top caption starts at getFrame's top. With a rect bottom of 1920,
                // borderHeight 240 and padding 30, that top is 1710.
                canvas.translate(padding, getFrame().top);
                textLayout.draw(canvas);
                canvas.restore();
            }

            if (!bottomText.equals("")) {
                TextPaint tPaint = new TextPaint(bottomTextPaint);
                StaticLayout textLayout = new StaticLayout(bottomText, tPaint, (r.width() - padding * 2), Layout.Alignment.ALIGN_CENTER, 1.0F,
                        0.0F, true);

                canvas.save();
                // The bottom caption begins one topTextHeight plus padding lower, 1710 + 90 + 30 =
                // 1830 in the same example, however many lines the top caption wrapped to.
                canvas.translate(padding, getFrame().top + topTextHeight + padding);
                textLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public RectF getFrame() {
        // Without an editor there is no rect to measure, so the frame is null; render checks for
        // an editor before calling this.
        if (editor == null)
            return null;

        Rect r = new Rect();
        editor.getDrawingRect(r);

        float fWidth, fHeight;
        float left;
        fHeight = topTextHeight;
        // The top edge sits borderHeight above the drawing rect's bottom and is then moved down by
        // padding.
        float top = r.bottom - borderHeight + padding;

        // The width is the unwrapped single-line width of the top caption, or of one space when it
        // is empty. The height is topTextHeight, and the left edge is padding.
        fWidth = topTextPaint.measureText(" ");
        if (!topText.equals("")) {
            fWidth = topTextPaint.measureText(topText);
        }
        left = (float) padding;
        return new RectF(left, top, fWidth + left, top + fHeight);
    }

    @Override
    public JSONObject exportElementToProject(String imagePath, Boolean forLocalProject) {
        // If a paint is missing, that caption exports size 0 and black.
        float topTextSize = 0;
        float bottomTextSize = 0;
        int topTextColor = Color.BLACK;
        int bottomTextColor = Color.BLACK;

        if (topTextPaint != null) {
            topTextSize = topTextPaint.getTextSize();
            topTextColor = topTextPaint.getColor();
        }

        if (bottomTextPaint != null) {
            bottomTextSize = bottomTextPaint.getTextSize();
            bottomTextColor = bottomTextPaint.getColor();
        }

        // Both captions export the same x and y, taken from the inherited rect.
        float x = rect.left;
        float y = rect.top;

        JSONObject jsonObject = new JSONObject();
        try {
            writeElementId(jsonObject);

            JSONObject topJson = new JSONObject();

            topJson.put("text", topText);
            topJson.put("size", topTextSize);
            topJson.put("color", topTextColor);
            topJson.put("x", x);
            topJson.put("y", y);
            topJson.put("fontFamily", topFont.getResolvedFamilyName());
            topJson.put("fontFaceName", topFont.getResolvedPostScriptName());
            topJson.put("fontWeight", topFont.getExportWeight());
            topJson.put("fontStyle", topFont.getExportStyle());
            // The asset file name is only written for local projects.
            if (forLocalProject) {
                topJson.put("fontAssetFileName", topFont.getResolvedAssetFileName());
            }


            JSONObject bottomJson = new JSONObject();

            bottomJson.put("text", bottomText);
            bottomJson.put("size", bottomTextSize);
            bottomJson.put("color", bottomTextColor);
            bottomJson.put("x", x);
            bottomJson.put("y", y);
            bottomJson.put("fontFamily", bottomFont.getResolvedFamilyName());
            bottomJson.put("fontFaceName", bottomFont.getResolvedPostScriptName());
            bottomJson.put("fontWeight", bottomFont.getExportWeight());
            bottomJson.put("fontStyle", bottomFont.getExportStyle());
            if (forLocalProject) {
                bottomJson.put("fontAssetFileName", bottomFont.getResolvedAssetFileName());
            }

            jsonObject.put("top", topJson);
            jsonObject.put("bottom", bottomJson);

            jsonObject.put("type", MemeMode.BLACK_BORDER.toString());

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void importElementFromProject(String imagePath, JSONObject jsonObject, float designScale, Boolean forLocalProject) {
        if (jsonObject != null) {
            restoreElementId(jsonObject);

            JSONObject topJson = jsonObject.optJSONObject("top");

            // A missing or empty block leaves that caption unchanged.
            if (topJson != null && topJson.length() != 0) {
                // fontFaceName falls back to fontAssetFileName. Missing keys read as empty
                // strings, and when both face and family clean to empty, resolveFont picks its
                // default family.
                topFont = resolveFont(topJson.optString("fontFaceName", topJson.optString("fontAssetFileName")),
                        topJson.optString("fontFamily"),
                        topJson.optString("fontWeight"),
                        topJson.optString("fontStyle"));
                topTextPaint.setTypeface(topFont.getTypeface());

                // Text is set before size. setTopText fits a size first; a stored size above 0
                // then overrides it, while a missing size reads as 0 and keeps the fitted one.
                // optInt drops the fraction of the exported float size.
                setTopText(topJson.optString("text"));
                setTopTextSize(topJson.optInt("size"));
                setTextColor(topJson.optInt("color"));
            }

            JSONObject bottomJson = jsonObject.optJSONObject("bottom");

            if (bottomJson != null && bottomJson.length() != 0) {
                bottomFont = resolveFont(bottomJson.optString("fontFaceName", bottomJson.optString("fontAssetFileName")),
                        bottomJson.optString("fontFamily"),
                        bottomJson.optString("fontWeight"),
                        bottomJson.optString("fontStyle"));
                bottomTextPaint.setTypeface(bottomFont.getTypeface());

                setBottomText(bottomJson.optString("text"));
                setBottomTextSize(bottomJson.optInt("size"));
                setTextColor(bottomJson.optInt("color"));
            }
        }
    }

    private TemplateFontResolution resolveFont(String fontFaceName, String fontFamily, String weight, String style) {
        String resolvedFaceName = cleanFontName(fontFaceName);
        String resolvedFamily = cleanFontName(fontFamily);

        // The default serif family is used only when neither a face nor a family is left after
        // cleaning. Weight becomes "normal" only if none was given, and style is passed through
        // unchanged.
        if (resolvedFaceName.isEmpty() && resolvedFamily.isEmpty()) {
            resolvedFamily = "Liberation Serif";
            if (weight == null || weight.trim().isEmpty()) {
                weight = "normal";
            }
        }

        return FontHelper.INSTANCE.resolveTemplateTypeface(resolvedFaceName, resolvedFamily, weight, style, context);
    }

    private static String cleanFontName(String value) {
        // Null, and any value containing "typeface@" in any letter case, count as no name; other
        // values are trimmed.
        if (value == null || value.toLowerCase(Locale.ROOT).contains("typeface@")) {
            return "";
        }
        return value.trim();
    }
}
