/*
 * Draws one left-aligned black caption at the top of the editor's drawing rectangle, inset by a dp
 * padding, within a fixed text-height budget. setText lowers the paint size until the wrapped text
 * fits that budget, while render and getFrame wrap at the drawing width minus the padding on both
 * sides, so the frame follows the widest drawn line. Every font goes through resolveFont, which
 * drops names that look like object strings and falls back to Liberation Sans. Taps select or
 * deselect the element, export writes the text, size, integer colour, position and font, and
 * import restores the font, then the text, size and colour in that order.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.design.utils.FontHelper;
import com.vellefen.shared.design.utils.TemplateFontResolution;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;

import java.util.Locale;

import org.json.JSONObject;

public class MemeWhiteBorder extends BaseElement {

    final String defaultText = "Text";

    String text = "";
    Paint textPaint = null;
    private TemplateFontResolution font;
    /**
     * Pixel values used only until initialize replaces them with 10 dp and 30 dp.
     */
    int widthPadding = 10;
    int textHeight = 30;

    private GestureDetector mGesture = null;

    public MemeWhiteBorder(EditorView editor) {
        super();
        initialize(editor);
    }

    public String getText() {
        return text;
    }

    /**
     * Null becomes empty and the case is kept; with no editor the text is stored but no redraw is
     * requested.
     */
    public void setText(String text) {
        if (text == null) text = "";
        this.text = text;

        if (editor == null) return;

        try {
            Rect rect = new Rect();
            editor.getDrawingRect(rect);
            int maxWidth = rect.width() - widthPadding * 2;
            // Before the view has a size, fitting is skipped but a redraw is still requested.
            if (maxWidth <= 0 || rect.height() <= 0 || textHeight <= 0) {
                needsRender();
                return;
            }

            // Fitting restarts from the full budget each time, so shorter text can grow back; e.g.
            // with a 90 px budget, a layout 95 px tall steps down 1 px at a time until its height
            // is at most 90 px.
            textPaint.setTextSize(textHeight);
            while (true) {
                // StaticLayout needs a TextPaint, so each pass measures with a copy of the plain
                // Paint.
                TextPaint measurePaint = new TextPaint(textPaint);
                StaticLayout layout = new StaticLayout(text, measurePaint, maxWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                // The loop also stops at 1 px, so text that cannot fit still ends the loop.
                if (layout.getHeight() <= textHeight || textPaint.getTextSize() <= 1f) {
                    break;
                }
                textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 1f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        needsRender();
    }

    /**
     * The weight starts as "bold" for bold faces and becomes the numeric weight whenever that is
     * not 400; any exception is swallowed with no redraw.
     */
    public void setTypeface(Typeface typeface, String typefaceFileName) {
        try {
            String weight = typeface != null && typeface.isBold() ? "bold" : null;
            if (typeface != null && typeface.getWeight() != 400) {
                weight = Integer.toString(typeface.getWeight());
            }
            String style = typeface != null && typeface.isItalic() ? "italic" : null;
            font = resolveFont(typefaceFileName, typefaceFileName, weight, style);
            textPaint.setTypeface(font.getTypeface());
            needsRender();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Zero or negative sizes are ignored; import relies on this when the size is missing.
     */
    public void setTextSize(int textSize) {
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
        needsRender();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        needsRender();
    }

    @Override
    public void initialize(EditorView editor) {
        super.initialize(editor);

        // With no names, resolveFont falls back to Liberation Sans at normal weight; this runs
        // before the paint exists so the paint can take its typeface.
        font = resolveFont(null, null, null, null);
        // Main Paint
        textPaint = new Paint();
        textPaint.setARGB(255, 0, 0, 0);
        textPaint.setTextSize(textHeight);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(font.getTypeface());
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        // The dp padding and budget replace the field defaults, and the size is set again so the
        // paint matches the converted budget.
        widthPadding = AppUtils.convertDpToPixel(10, context);
        textHeight = AppUtils.convertDpToPixel(30, context);
        textPaint.setTextSize(textHeight);

        // Like the meme caption, but a tap on a selected element only deselects when outside and
        // is always consumed; there is no edit dialog.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                int pointerIndex = event.getActionIndex();
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                if (isSelected) {
                    if (!rect.contains(x, y)) setSelected(false);
                    return true;
                } else {
                    if (rect.contains(x, y)) {
                        setSelected(true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void render(Canvas canvas, boolean isOutput) {
        if (editor == null) return;

        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        if (!text.equals("")) {

            // A TextPaint copy is made for StaticLayout; the wrap width matches setText and
            // getFrame.
            TextPaint paint = new TextPaint(textPaint);
            StaticLayout layout = new StaticLayout(text, paint, rect.width() - widthPadding * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            canvas.save();
            // x is always the padding, and y comes from getFrame, which is the drawing top plus
            // the padding.
            canvas.translate(widthPadding, getFrame().top);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public RectF getFrame() {
        Rect r = new Rect();
        editor.getDrawingRect(r);
        float width = 0;
        String text1 = "Text";

        float defaultWidth = textPaint.measureText(text1);
        if (!text.equals("")) {
            width = textPaint.measureText(text);
            int maxWidth = r.width() - widthPadding * 2;
            if (maxWidth > 0 && width > maxWidth) {
                StaticLayout layout = new StaticLayout(text, new TextPaint(textPaint), maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                width = 0;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    width = Math.max(width, layout.getLineWidth(i));
                }
            }
        } else width = defaultWidth;
        float left = widthPadding;
        float top = r.top + widthPadding;
        float right = widthPadding + width;
        // The height is always the budget, which setText keeps the wrapped layout within.
        float bottom = r.top + widthPadding + textHeight;

        return new RectF(left, top, right, bottom);
    }

    @Override
    public boolean touchEvent(View view, MotionEvent ev) {
        if (mGesture.onTouchEvent(ev)) return true;

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            try {
                if (isSelected) {
                    int pointerIndex = ev.getActionIndex();
                    float x = ev.getX(pointerIndex);
                    float y = ev.getY(pointerIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public JSONObject exportElementToProject(String assetPath, Boolean isThumbProject) {

        // Empty text exports null, so the element is left out of the project.
        if (text.length() == 0) return null;

        float size = 0;
        int color = Color.BLACK;
        if (textPaint != null) {
            size = textPaint.getTextSize();
            color = textPaint.getColor();
        }

        float x = rect.left;
        float y = rect.top;

        JSONObject json = new JSONObject();
        try {
            writeElementId(json);
            json.put("text", text);
            json.put("size", size);
            // The colour is written as a plain int, which import reads back with optInt.
            json.put("color", color);
            json.put("x", x);
            json.put("y", y);
            json.put("fontFamily", font.getResolvedFamilyName());
            json.put("fontFaceName", font.getResolvedPostScriptName());
            json.put("fontWeight", font.getExportWeight());
            json.put("fontStyle", font.getExportStyle());
            if (isThumbProject) {
                json.put("fontAssetFileName", font.getResolvedAssetFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed put returns null rather than a partial object.
            return null;
        }
        return json;
    }

    @Override
    public void importElementFromProject(String assetPath, JSONObject jsElement, float scale, Boolean isThumbProject) {
        if (jsElement == null) return;

        restoreElementId(jsElement);

        // The face name is preferred, falling back to the asset file name only when the
        // fontFaceName key is absent.
        font = resolveFont(
                jsElement.optString("fontFaceName", jsElement.optString("fontAssetFileName")),
                jsElement.optString("fontFamily"),
                jsElement.optString("fontWeight"),
                jsElement.optString("fontStyle"));
        textPaint.setTypeface(font.getTypeface());

        // The text is fitted at the full budget first, then a stored size overrides it; a missing
        // size gives 0 and is ignored.
        setText(jsElement.optString("text"));
        setTextSize(jsElement.optInt("size"));
        // A missing colour gives 0, which Android treats as fully transparent.
        setTextColor(jsElement.optInt("color"));
    }

    /**
     * When both cleaned names are empty, the family becomes Liberation Sans and a blank weight
     * becomes "normal"; otherwise the inputs pass through unchanged.
     */
    private TemplateFontResolution resolveFont(String preferred, String family,
                                               String weight, String style) {
        String cleanPreferred = cleanFontName(preferred);
        String cleanFamily = cleanFontName(family);
        if (cleanPreferred.isEmpty() && cleanFamily.isEmpty()) {
            cleanFamily = "Liberation Sans";
            if (weight == null || weight.trim().isEmpty()) {
                weight = "normal";
            }
        }
        return FontHelper.INSTANCE.resolveTemplateTypeface(
                cleanPreferred, cleanFamily, weight, style, context);
    }

    /**
     * Null gives empty, any value containing "typeface@" in any case gives empty, and anything
     * else is returned trimmed with its case kept.
     */
    private static String cleanFontName(String value) {
        if (value == null) return "";
        String lower = value.toLowerCase(Locale.ROOT);
        return lower.contains("typeface@") ? "" : value.trim();
    }
}
