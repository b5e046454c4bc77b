/*
 * Draws a block of meme caption text as a white fill paired with a black outline, both wrapped and
 * centred across the editor's content width inside a side margin. initialize sizes both paints
 * from the content height and the meme mode, resolves the Anton font and wires a tap detector that
 * selects, deselects or opens the text dialog. setText normalises the string, then lowers the text
 * size until the wrapped layout fits the height budget. render draws the fill and stroke layouts
 * in the order chosen for the mode, and project export and import carry text, size, colour, stroke
 * and font fields, with import multiplying sizes by the given scale.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.design.utils.FontHelper;
import com.vellefen.shared.design.utils.TemplateFontResolution;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.PZColorUtils;
import com.vellefen.shared.model.MemeMode;

import org.json.JSONObject;

public abstract class MemeElement extends BaseElement {
    /**
     * In the STANDARD and TOP_BOTTOM modes the starting text size is this fraction of the content
     * height, e.g. 1000 px of content starts at 200 px.
     */
    private static final float TOP_BOTTOM_TEXT_HEIGHT_FRACTION = 0.2f;
    /**
     * In other modes the starting size is this factor times the 3/7 text band, e.g. 700 px of
     * content gives 300 * 0.4 = 120 px.
     */
    private static final float LEGACY_TEXT_SIZE_FACTOR = 0.4f;
    /**
     * Both stroke widths are in dp and go through AppUtils.convertDpToPixel; import also falls
     * back to the legacy width for top-bottom projects that store no width.
     */
    private static final float LEGACY_STROKE_WIDTH_DP = 2.0f;
    private static final float TOP_BOTTOM_STROKE_WIDTH_DP = 1.0f;
    /**
     * JSON keys shared by export and import, so the two must stay in step.
     */
    private static final String PROJECT_STROKE_WIDTH = "strokeWidth";
    private static final String PROJECT_STROKE_BEHIND_FILL = "strokeBehindFill";

    final String defaultText = "Meme Text";
    /**
     * The content height is cut into 7 slices and 2 slices are dropped at each end, leaving 3/7 as
     * the text band, e.g. 700 px gives 300 px.
     */
    final int kMemeHeightDivider = 7;
    final int kVerticalPadding = 2;
    /**
     * Each side margin is 5% of the content width, so 1000 px leaves 900 px for wrapping.
     */
    final float kLeftPaddingFactor = 0.05f;

    protected String text = "";
    protected TextPaint textPaint = null;
    protected TextPaint strokePaint = null;
    protected String fontName = "";
    private String fontFaceName = "";
    private String fontAssetFileName = "";
    private String fontWeight = "normal";
    private String fontStyle = "normal";
    /**
     * When true the outline is drawn first and the fill over it, so the fill hides the inner half
     * of the stroke; initialize sets it from the mode and import reads it again.
     */
    private boolean drawStrokeBehindFill = false;

    /**
     * Created in initialize; touchEvent uses it without a null check.
     */
    private GestureDetector mGesture = null;

    public MemeElement(EditorView editor) {
        super();
        initialize(editor);
    }

    public String getText() {
        return text;
    }

    /**
     * Null becomes empty, QUOTE mode keeps the case, and any other mode, or a missing editor,
     * upper-cases the text before fitting.
     */
    public void setText(String text) {
        if (text == null) {
            this.text = "";
        } else if (editor != null && editor.memeMode == MemeMode.QUOTE) {
            this.text = text;
        } else {
            this.text = text.toUpperCase();
        }

        if (editor != null && textPaint != null) {
            float width = editor.getContentWidth();
            float height = editor.getContentHeight();

            // Skip fitting while the content area is too small
            if (height < 5) return;

            // Integer height budget, e.g. 700 px of content gives (700 / 7) * 3 = 300 px.
            int totalHeight = (int) ((height / kMemeHeightDivider) * (kMemeHeightDivider - (2 * kVerticalPadding)));
            int availWidth = (int) (width - (2 * (kLeftPaddingFactor * width)));

            try {
                // Shrink the text until it fits the available height
                while (new StaticLayout(this.text, textPaint, availWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
                        .getHeight() > totalHeight) {
                    textPaint.setTextSize(textPaint.getTextSize() - 1);
                }
                // The stroke size is copied after the loop so the outline layout wraps on exactly
                // the same lines as the fill.
                strokePaint.setTextSize(textPaint.getTextSize());

            } catch (Exception e) {
                e.printStackTrace();
            }
            needsRender();
        }
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    /**
     * Zero or negative sizes are ignored but a redraw is still requested; both paints change
     * together so the fill and outline layouts stay aligned.
     */
    public void setTextSize(float textSize) {
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
            strokePaint.setTextSize(textSize);
        }
        needsRender();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * Only the fill colour changes; the outline keeps the black set in initialize.
     */
    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        needsRender();
    }

    public void showEditTextDialog() {
        if (editor != null)
            editor.showMemeTopBottomTextEditDialog();
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * The file name is passed as both the preferred and the family name, with the numeric weight
     * and "italic" or null; the result replaces every stored font field and both paints'
     * typefaces.
     */
    public void setTypeface(Typeface typeface, String typefaceFileName) {
        boolean isBold = typeface.isBold();
        String weight = Integer.toString(typeface.getWeight());
        String style = typeface.isItalic() ? "italic" : null;
        applyFontResolution(FontHelper.INSTANCE.resolveTemplateTypeface(
                typefaceFileName,
                typefaceFileName,
                weight,
                style,
                context));
        needsRender();
    }

    /**
     * The paint null checks matter because initialize calls this before creating the paints and
     * then sets the typeface on them itself.
     */
    private void applyFontResolution(TemplateFontResolution resolution) {
        fontName = resolution.getResolvedFamilyName();
        fontFaceName = resolution.getResolvedPostScriptName();
        fontAssetFileName = resolution.getResolvedAssetFileName();
        fontWeight = resolution.getExportWeight();
        fontStyle = resolution.getExportStyle();
        if (textPaint != null) {
            textPaint.setTypeface(resolution.getTypeface());
        }
        if (strokePaint != null) {
            strokePaint.setTypeface(resolution.getTypeface());
        }
    }


    @Override
    public void initialize(EditorView editor) {
        // Runs first so that editor and context are available to the sizing, font and gesture code
        // below.
        super.initialize(editor);

        float height = editor.getContentHeight();
        float textHeight = (height / kMemeHeightDivider) * (kMemeHeightDivider - (2 * kVerticalPadding));
        boolean topBottomMeme = usesTopBottomDefaults(editor.memeMode);
        float textsize = topBottomMeme
                ? editor.getContentHeight() * TOP_BOTTOM_TEXT_HEIGHT_FRACTION
                : LEGACY_TEXT_SIZE_FACTOR * textHeight;
        float strokeSize = AppUtils.convertDpToPixel(
                topBottomMeme ? TOP_BOTTOM_STROKE_WIDTH_DP : LEGACY_STROKE_WIDTH_DP);
        drawStrokeBehindFill = topBottomMeme;

        // Only a request; applyFontResolution then overwrites fontName with the resolved family
        // name.
        fontName = "Anton";
        TemplateFontResolution resolution = FontHelper.INSTANCE.resolveTemplateTypeface(
                null, fontName, null, null, context);
        applyFontResolution(resolution);
        Typeface typeface = resolution.getTypeface();

        // Main Paint
        textPaint = new TextPaint();
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(textsize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        // Stroke Paint
        strokePaint = new TextPaint();
        strokePaint.setARGB(255, 0, 0, 0);
        strokePaint.setTextSize(textsize); // Match size
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setTypeface(typeface);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);

        // A tap inside the frame on a selected element opens the edit dialog, and a tap outside
        // deselects it, both consumed; an unselected element selects itself only on an inside tap,
        // otherwise the tap is not consumed.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                int pointerIndex = event.getActionIndex();
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                RectF rect = getFrame();
                if (isSelected) {
                    if (rect.contains(x, y)) {
                        showEditTextDialog();
                    } else {
                        setSelected(false);
                    }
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
        // Empty text draws nothing, so the element is invisible until text is set.
        if (textPaint != null && editor != null && !text.isEmpty()) {
            float width = editor.getContentWidth();
            float leftPadd = kLeftPaddingFactor * width;
            int avalWidth = (int) (width - 2 * leftPadd);

            // TEXT RENDERING
            StaticLayout layout = new StaticLayout(text, textPaint, avalWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            // Same width, alignment and spacing as the fill layout, so the two wrap identically
            // whenever their text sizes match.
            StaticLayout strokeLayout = new StaticLayout(text, strokePaint, avalWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

            Log.d("Text Height", "" + StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, avalWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build()
                    .getHeight());

            canvas.save();
            // Horizontal placement is always the side margin, so the text stays centred across the
            // content width; only the frame's top is used.
            canvas.translate(leftPadd, getFrame().top);

            // Stroke-behind draws fill over outline; otherwise the outline sits on top of the
            // fill.
            if (drawStrokeBehindFill) {
                strokeLayout.draw(canvas);
                layout.draw(canvas);
            } else {
                layout.draw(canvas);
                strokeLayout.draw(canvas);
            }

            canvas.restore();
        }
    }

    @Override
    public boolean touchEvent(View view, MotionEvent ev) {
        // After the detector, the event is reported as handled whenever the element is selected.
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

        return isSelected;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public JSONObject exportElementToProject(String assetPath, Boolean isThumbProject) {
        // Defaults used if the paint was never created.
        float size = 0;
        int color = Color.BLACK;

        if (textPaint != null) {
            size = textPaint.getTextSize();
            color = textPaint.getColor();
        }

        RectF rect = getFrame();
        // The frame centre is exported, not its corner.
        float x = rect.centerX();
        float y = rect.centerY();

        JSONObject json = new JSONObject();
        try {
            writeElementId(json);
            json.put("text", text);
            json.put("size", size);
            json.put("color", PZColorUtils.hexString(color, isThumbProject));
            // The raw stroke width is written, and import multiplies it by the scale again.
            json.put(PROJECT_STROKE_WIDTH, strokePaint.getStrokeWidth());
            json.put(PROJECT_STROKE_BEHIND_FILL, drawStrokeBehindFill);
            json.put("x", x);
            json.put("y", y);
            json.put("fontFamily", fontName);
            json.put("fontFaceName", fontFaceName);
            json.put("fontWeight", fontWeight);
            json.put("fontStyle", fontStyle);
            // The asset file name is written only for thumbnail projects.
            if (isThumbProject) {
                json.put("fontAssetFileName", fontAssetFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void importElementFromProject(String assetPath, JSONObject jsElement, float scale, Boolean isThumbProject) {
        if (jsElement == null) return;

        restoreElementId(jsElement);

        // Fonts are re-resolved only when stored; names in the Object.toString form of a Typeface
        // are discarded, and an empty family falls back to Anton.
        if (jsElement.has("fontFamily") || jsElement.has("fontFaceName")) {
            String family = jsElement.optString("fontFamily", "").trim();
            String postScript = jsElement.optString("fontFaceName", "").trim();
            if (family.isEmpty() || family.startsWith("android.graphics.Typeface@")) {
                family = "Anton";
            }
            if (postScript.startsWith("android.graphics.Typeface@")) {
                postScript = "";
            }
            applyFontResolution(FontHelper.INSTANCE.resolveTemplateTypeface(
                    postScript,
                    family,
                    jsElement.optString("fontWeight", ""),
                    jsElement.optString("fontStyle", ""),
                    context));
        }
        // setText fits the text first, so a stored size set next overrides the fitted size.
        setText(jsElement.optString("text", ""));
        // The stored size keeps its fraction, e.g. a stored 41.7 at scale 2 gives 83.4. A missing
        // size gives 0, which setTextSize ignores, so the fitted size stays.
        float textSize = (float) jsElement.optDouble("size", 0d) * scale;
        setTextSize(textSize);

        String colorString = jsElement.optString("color");
        int color = PZColorUtils.parseColor(colorString);
        setTextColor(color);

        // With no editor, NONE turns the top-bottom defaults off.
        boolean topBottomMeme = usesTopBottomDefaults(editor != null
                ? editor.memeMode : MemeMode.NONE);
        // A stored width is scaled and kept only if finite and non-negative; without one,
        // top-bottom modes use the 2 dp legacy width and other modes keep the width from
        // initialize.
        if (jsElement.has(PROJECT_STROKE_WIDTH) && !jsElement.isNull(PROJECT_STROKE_WIDTH)) {
            float strokeWidth = (float) jsElement.optDouble(PROJECT_STROKE_WIDTH, 0d) * scale;
            if (Float.isFinite(strokeWidth) && strokeWidth >= 0f) {
                strokePaint.setStrokeWidth(strokeWidth);
            }
        } else if (topBottomMeme) {
            strokePaint.setStrokeWidth(AppUtils.convertDpToPixel(LEGACY_STROKE_WIDTH_DP));
        }
        // A missing flag gives false, even in a top-bottom mode where initialize would have chosen
        // true.
        drawStrokeBehindFill = topBottomMeme
                && jsElement.optBoolean(PROJECT_STROKE_BEHIND_FILL, false);
    }

    /**
     * Only STANDARD and TOP_BOTTOM use the larger start size, the thinner stroke and
     * stroke-behind-fill.
     */
    private static boolean usesTopBottomDefaults(MemeMode mode) {
        return mode == MemeMode.STANDARD || mode == MemeMode.TOP_BOTTOM;
    }
}
