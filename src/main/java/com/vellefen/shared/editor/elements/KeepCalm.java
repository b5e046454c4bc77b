/*
 * Draws a poster-style element: a background bitmap near the top of the content and uppercase
 * white text below it, both offset by rect so that dragging moves them together. initialize,
 * called by the constructor, builds rect, the bitmap placement, the font and textPaint. setText
 * then shrinks textPaint's size until the text fits, and render reuses that size with the same 90%
 * wrap width. Taps select or deselect the element, and drags while it is selected move rect.
 * Export writes the text, font, color, size and rect's center as JSON. Import recenters rect,
 * resolves the font and refits the text.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.R;
import com.vellefen.shared.design.utils.FontHelper;
import com.vellefen.shared.design.utils.TemplateFontResolution;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.ScalingUtilities;
import com.vellefen.shared.helpers.PZColorUtils;

import java.util.Locale;

import org.json.JSONObject;

public class KeepCalm extends BaseElement {

    /**
     * setText stores this in uppercase. An empty value makes render skip the text and export
     * return null.
     */
    private String text = "";
    private TemplateFontResolution font;
    private Paint textPaint = null;
    /**
     * Null when decoding fails. bitmapRect is set, and the bitmap drawn, only when this is
     * non-null.
     */
    private Bitmap keepcalmBitmap = null;
    /**
     * The placement is relative to rect, not to the canvas, and render adds rect.left and rect.top
     * to it.
     */
    private RectF bitmapRect = null;
    /**
     * render reads this to add or clear a black shadow on both the bitmap and the text.
     */
    public Boolean shadow = false;
    private GestureDetector mGesture = null;

    public KeepCalm(EditorView view) {
        initialize(view);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String txtS) {
        // A null value is ignored, and the current text and size stay as they are.
        if (txtS == null) {
            return;
        }

        text = txtS.toUpperCase();
        if (editor != null) {
            try {
                Rect mDrawingRect = new Rect();
                editor.getDrawingRect(mDrawingRect);

                // 90 percent of the drawing rect.
                int width = (int) (mDrawingRect.width() - (mDrawingRect.width() * 0.1));
                // One eighth of the drawing height.
                int height = mDrawingRect.height() / 8;

                // With an empty drawing rect the new text is kept, but its size is not refitted.
                if (width <= 0 || height <= 0) {
                    return;
                }

                // Fitting always restarts from one eighth of the content height, with a floor of
                // 1, so a short text can grow again after a long one shrank it.
                textPaint.setTextSize(Math.max(1, editor.getContentHeight() / 8));

                StaticLayout dynamicLayout;

                // Shrink the text size until the layout fits the available height.
                do {
                    TextPaint dynamicPaint = new TextPaint(textPaint);

                    dynamicLayout =
                            new StaticLayout(
                                    text,
                                    dynamicPaint,
                                    width,
                                    Layout.Alignment.ALIGN_CENTER,
                                    1,
                                    0.0f,
                                    true);

                    // Each pass lowers the size by 1 until the wrapped layout is no taller than
                    // one eighth of the drawing height, or the size reaches 1. For a drawing rect
                    // 1000 x 800, that limit is 100 and the wrap width is 900. The final size
                    // stays in textPaint for render and export.
                    if (dynamicLayout.getHeight() > height && textPaint.getTextSize() > 1) {
                        textPaint.setTextSize(Math.max(1, textPaint.getTextSize() - 1));
                    } else {
                        break;
                    }
                } while (true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void initialize(EditorView editor) {
        super.initialize(editor);

        // Pad is 1/16 of the content height. For example, content 600 x 800 gives pad 50 and rect
        // (0, 50, 600, 750).
        float pad = editor.getContentHeight() / 16f;
        rect = new RectF(0.0f, pad, editor.getContentWidth(), editor.getContentHeight() - pad);

        keepcalmBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.keep_calm_bg);

        if (keepcalmBitmap != null) {
            float w = editor.getContentWidth();
            float h =
                    ScalingUtilities.calculateGetScaledHeight(
                            keepcalmBitmap.getWidth(), keepcalmBitmap.getHeight(), (int) w);

            // The bitmap is first scaled to the full content width. If that is taller than half
            // the content height (400 for a content height of 800), the height is capped at that
            // value and the width is recomputed for it.
            float limit = (editor.getContentHeight() * 4) / 8f;

            if (h > limit) {
                h = limit;
                w =
                        ScalingUtilities.calculateGetScaledWidth(
                                keepcalmBitmap.getWidth(), keepcalmBitmap.getHeight(), (int) h);
            }
            // The bitmap is centered across the content width. bitmapRect is relative to rect and
            // is offset in render.
            float left = (editor.getContentWidth() / 2) - (w / 2);
            bitmapRect = new RectF(left, pad, left + w, h + pad);
        }

        // With every argument null, resolveFont falls back to Liberation Sans in bold.
        font = resolveFont(null, null, null, null);

        textPaint = new Paint();
        // Opaque white. Export reads this color back.
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        // This is the starting size only, and setText refits it.
        textPaint.setTextSize(editor.getContentHeight() / 8);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(font.getTypeface());
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        mGesture =
                new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent event) {
                                // A selected element consumes every tap and deselects itself when
                                // the tap is outside rect. An unselected one selects itself on a
                                // tap inside rect, and otherwise returns false so touchEvent goes
                                // on to its own switch.
                                int pointerIndex = event.getActionIndex();

                                float posX = event.getX(pointerIndex);
                                float posY = event.getY(pointerIndex);

                                if (isSelected) {
                                    if (!rect.contains(posX, posY)) {
                                        setSelected(false);
                                    }
                                    return true;
                                }

                                if (rect.contains(posX, posY)) {
                                    setSelected(true);
                                    return true;
                                }
                                return false;
                            }
                        });
    }

    @Override
    public void render(Canvas canvas, boolean finalRender) {
        if (editor == null) {
            return;
        }

        // Get the content rectangle
        Rect mDrawingRect = new Rect();
        editor.getDrawingRect(mDrawingRect);

        if (keepcalmBitmap != null) {
            Paint newpaint = new Paint();
            newpaint.setAntiAlias(true);
            newpaint.setDither(true);
            newpaint.setFilterBitmap(true);
            newpaint.setColor(Color.WHITE);
            if (shadow) {
                // The shadow radius scales with screen density. When shadow is off, a radius of 0
                // clears the shadow layer.
                newpaint.setShadowLayer(8 * editor.getDensity(), 0, 0, Color.BLACK);
            } else {
                newpaint.setShadowLayer(0, 0, 0, Color.GRAY);
            }

            // Offsetting a copy keeps bitmapRect relative, so the offset does not build up over
            // repeated renders.
            RectF f = new RectF(bitmapRect);

            f.offset(rect.left, rect.top);
            canvas.drawBitmap(keepcalmBitmap, new Rect(0, 0, keepcalmBitmap.getWidth(), keepcalmBitmap.getHeight()), f, newpaint);
        }
        if (!text.equals("")) {
            // A fresh TextPaint for each render keeps the shadow off textPaint, whose size belongs
            // to setText.
            TextPaint dynamicPaint = new TextPaint(textPaint);
            StaticLayout dynamicLayout;

            // 90% of the drawing rect.
            int width = (int) (mDrawingRect.width() - (mDrawingRect.width() * 0.1));

            // Uses the same text, width and line settings as setText, so the lines break exactly
            // as they did when the size was fitted.
            dynamicLayout =
                    new StaticLayout(
                            text,
                            dynamicPaint,
                            width,
                            Layout.Alignment.ALIGN_CENTER,
                            1,
                            0.0f,
                            true);

            if (shadow) {
                dynamicPaint.setShadowLayer(10 * 8 * editor.getDensity(), 0, 0, Color.BLACK);
            } else {
                dynamicPaint.setShadowLayer(0, 0, 0, Color.GRAY);
            }
            canvas.save();

            // The text sits at the frame top, moved by rect like the bitmap. Half the 10% margin
            // centers the 90%-wide layout.
            canvas.translate(rect.left + ((float) (mDrawingRect.width() * 0.1) / 2f), rect.top + getFrame().top);
            dynamicLayout.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * The text frame, built from the drawing rect on every call; rect is left as it is. The frame
     * has zero height.
     */
    @Override
    public RectF getFrame() {
        Rect mDrawingRect = new Rect();
        editor.getDrawingRect(mDrawingRect);
        // Measures the text as one line at the current size, or a single space when the text is
        // empty, and centers it in the drawing width. For example, a drawing width of 600 and a
        // text width of 200 give x 200. The top is five eighths of the content height below the
        // drawing top.
        float textWidth = textPaint.measureText(" ");
        if (!text.equals("")) {
            textWidth = textPaint.measureText(text);
        }
        float x = (mDrawingRect.width() / 2) - (textWidth / 2);
        float top = mDrawingRect.top + ((editor.getContentHeight() * 5) / 8);
        float bottom = top;

        return new RectF(x, top, x + textWidth, bottom);
    }

    @Override
    public boolean touchEvent(View view, MotionEvent ev) {
        // The gesture detector sees every event first, and a tap it consumes ends handling and
        // clears the pointer id as ACTION_UP would.
        if (mGesture.onTouchEvent(ev)) {
            mActivePointerId = INVALID_POINTER_ID;
            return true;
        }

        final int action = ev.getActionMasked();

        try {
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                }
                break;

                // A drag starts only when the element is already selected and the press lands
                // inside rect. The start position and pointer id are then recorded for
                // ACTION_MOVE.
                case MotionEvent.ACTION_DOWN: {
                    if (isSelected) {
                        final int pointerIndex = ev.getActionIndex();
                        final float x = ev.getX(pointerIndex);
                        final float y = ev.getY(pointerIndex);

                        RectF trash = new RectF(rect);
                        if (trash.contains(x, y)) {
                            // Remember where we started (for dragging)
                            mLastTouchX = x;
                            mLastTouchY = y;
                            // Save the ID of this pointer (for dragging)
                            mActivePointerId = ev.getPointerId(0);
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_MOVE: {
                    if (isSelected) {
                        if (mActivePointerId != INVALID_POINTER_ID) {
                            // Find the index of the active pointer and fetch its position
                            final int pointerIndex = ev.findPointerIndex(mActivePointerId);

                            final float x = ev.getX(pointerIndex);
                            final float y = ev.getY(pointerIndex);

                            // Calculate the distance moved
                            final float dx = x - mLastTouchX;
                            final float dy = y - mLastTouchY;

                            // Moving rect by the change since the last event moves the bitmap and
                            // the text together, since render offsets both by rect. For example,
                            // going from (100, 200) to (110, 195) moves rect by (10, -5).
                            rect.offset(dx, dy);

                            needsRender();

                            // Remember this touch position for the next move event
                            mLastTouchX = x;
                            mLastTouchY = y;
                        }

                    }

                }
                break;
            }

            // Every event that reaches the switch is reported as consumed, and only an exception
            // gives false.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {

        if (text.length() == 0) {
            return null;
        }

        // Get the attributes.
        float fontSize = 0;
        int fontColor = Color.BLACK;

        // The exported size is the one setText fitted. Without textPaint, the size stays 0 and the
        // color stays black.
        if (textPaint != null) {
            fontSize = textPaint.getTextSize();
            fontColor = textPaint.getColor();
        }

        // The center.
        float cx = rect.centerX();
        float cy = rect.centerY();

        JSONObject obj = new JSONObject();
        try {
            writeElementId(obj);
            obj.put("text", text);
            obj.put("fontFamily", font.getResolvedFamilyName());
            obj.put("fontFaceName", font.getResolvedPostScriptName());
            obj.put("fontWeight", font.getExportWeight());
            obj.put("fontStyle", font.getExportStyle());

            // The font asset file name is written only for local projects.
            if (isLocal) {
                obj.put("fontAssetFileName", font.getResolvedAssetFileName());
            }

            obj.put("fontSize", fontSize);
            obj.put("color", PZColorUtils.hexString(fontColor, isLocal));
            // The position is rect's center with a 0.5 anchor, which importElementFromProject
            // reverses by centering rect on x and y. Scale and rotation are always written as 1
            // and 0.
            obj.put("x", cx);
            obj.put("y", cy);
            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.5);
            anchor.put("y", 0.5);
            obj.put("anchor", anchor);
            obj.put("scale", 1);
            obj.put("rotation", 0);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any JSON failure drops the whole element instead of exporting part of it.
            return null;
        }
        return obj;

    }

    @Override
    public void importElementFromProject(String projectId, JSONObject json, float scale, Boolean isLocal) {
        if (json == null) {
            return;
        }

        restoreElementId(json);

        float x = (float) json.optDouble("x", 0);
        float y = (float) json.optDouble("y", 0);

        // Keeps rect's size and centers it on the stored point.
        rect.offsetTo(x - (rect.width() / 2), y - (rect.height() / 2));

        // fontFaceName is used first, and the asset file name only when that key is absent.
        // optString gives an empty string for a missing key, which resolveFont treats as no name.
        font = resolveFont(
                json.optString("fontFaceName", json.optString("fontAssetFileName")),
                json.optString("fontFamily"),
                json.optString("fontWeight"),
                json.optString("fontStyle")
        );
        // The typeface is set before setText, so the fitting loop measures with the imported font.
        textPaint.setTypeface(font.getTypeface());

        // The text size is not read from the JSON, because setText refits it to the current
        // drawing rect.
        setText(json.optString("text"));
    }

    private TemplateFontResolution resolveFont(String postScriptName, String familyName, String fontWeight, String fontStyle) {
        postScriptName = cleanFontName(postScriptName);
        familyName = cleanFontName(familyName);
        // Only when both names are blank does it fall back to Liberation Sans, and then to bold
        // unless a weight was given.
        if (postScriptName.isEmpty() && familyName.isEmpty()) {
            familyName = "Liberation Sans";
            if (fontWeight == null || fontWeight.trim().isEmpty()) {
                fontWeight = "bold";
            }
        }
        return FontHelper.INSTANCE.resolveTemplateTypeface(
                postScriptName, familyName, fontWeight, fontStyle, context
        );
    }

    private static String cleanFontName(String value) {
        // A null value, or one that contains typeface@ in any letter case, counts as no name.
        if (value == null || value.toLowerCase(Locale.ROOT).contains("typeface@")) {
            return "";
        }
        return value.trim();
    }

}
