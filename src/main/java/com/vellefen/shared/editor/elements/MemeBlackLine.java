/*
 * Draws one line of centered, word-wrapped text on a translucent black band that spans the content
 * width and can be dragged up and down, and saves and restores it to and from project JSON.
 * initialize creates the text and band paints, places the band at three fifths of the drawing
 * rect's height, and builds a gesture detector for selection taps. touchEvent hands each event to
 * that detector first and moves the band vertically only while the element is selected. render
 * resizes the band's bottom to the wrapped text's height on every draw. Import repositions the
 * band before setting font, text, size and color.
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
import com.vellefen.shared.helpers.PZColorUtils;

import java.util.Locale;

import org.json.JSONObject;

public class MemeBlackLine extends BaseElement {

    private String text;
    private TemplateFontResolution font;
    private Paint textPaint = null;
    private Paint rectPaint = null;

    /**
     * topPadding is the vertical gap between the band's edges and the text; initialize replaces it
     * with 5 dp in pixels.
     */
    private int topPadding = 5;
    /**
     * mGesture is created in initialize, and touchEvent uses it without a null check.
     */
    private GestureDetector mGesture = null;

    /**
     * defaultText sets the text size in setText and gives getFrame a width when the text is empty.
     */
    final String defaultText = "Text";

    public MemeBlackLine(EditorView editor) {
        text = "";
        initialize(editor);
    }

    public String getText() {
        return text;
    }

    public void setText(final String newText) {
        // Null becomes an empty string so that getFrame and export can compare and measure it.
        text = newText != null ? newText : "";
        // Without an editor the text is stored, but it is neither sized nor rendered.
        if (editor == null)
            return;
        try {
            Rect r = new Rect();
            editor.getDrawingRect(r);

            // 1. Target Width (10% less than drawing rect)
            int maxWidth = (int) (r.width() - (r.width() * 0.1));

            // 2. Target Height (1/16th of the drawing rect height)
            int maxHeight = (r.height() / 16);

            // Safety check to avoid infinite loops on empty containers
            if (maxWidth <= 0 || maxHeight <= 0) {
                needsRender();
                return;
            }

            // 3. Start from 1/16th of the content height (at least 1)
            float currentScaleFactor = Math.max(1, editor.getContentHeight() / 16);
            // The start size uses integer division: a content height of 1920 gives 120, and any
            // height below 32 gives 1.
            textPaint.setTextSize(currentScaleFactor);

            // The string laid out here is defaultText, not text, so the fitted size depends only
            // on the editor's dimensions and the typeface. With a 1080 by 1920 rect the limits are
            // 972 px wide and 120 px tall, and the size drops by one from the start value until
            // the layout of "Text" is at most 120 px tall or the size reaches 1.
            while (true) {
                TextPaint tempPaint = new TextPaint(textPaint);

                // 4. Check bounding box of the text
                StaticLayout layout = new StaticLayout(
                        defaultText, tempPaint, maxWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true
                );

                // Check if height is within the target (1/16th)
                if (layout.getHeight() <= maxHeight || textPaint.getTextSize() <= 1) {
                    break;
                }

                // 5. Decrement and try again
                currentScaleFactor = Math.max(1f, textPaint.getTextSize() - 1);
                textPaint.setTextSize(currentScaleFactor);
            }

        } catch (Exception e) {
            // A layout failure is printed and the new text stays stored; a render is still
            // requested.
            e.printStackTrace();
        }
        needsRender();
    }

    public void setTypeface(Typeface typeface, String requestedFontFace) {
        try {
            String family = requestedFontFace;
            // Bold gives "bold", and any weight other than 400 replaces it with its number, such
            // as "300".
            String fontWeight = typeface != null && typeface.isBold() ? "bold" : null;
            if (typeface != null && typeface.getWeight() != 400) {
                fontWeight = Integer.toString(typeface.getWeight());
            }
            String fontStyle = typeface != null && typeface.isItalic()
                    ? "italic"
                    : null;
            // If resolution throws, font and the paint keep their previous values; the exception
            // is dropped and needsRender still runs.
            font = resolveFont(requestedFontFace, family, fontWeight, fontStyle);
            textPaint.setTypeface(font.getTypeface());
        } catch (Exception e) {
        }
        needsRender();
    }

    public void setTextSize(int newTextSize) {
        // Non-positive sizes are ignored; a later setText call resets the size to its own fitted
        // value.
        if (newTextSize > 0)
            textPaint.setTextSize(newTextSize);
        needsRender();
    }

    public void setTextColor(int newTextColor) {
        textPaint.setColor(newTextColor);
        needsRender();
    }

    @Override
    public void initialize(EditorView editor) {
        // The font resolution and dp conversion below read inherited state, so the parent
        // initialization runs first.
        super.initialize(editor);
        font = resolveFont(null, null, null, null);
        textPaint = new Paint();
        textPaint.setARGB(255, 255, 255, 255);
        // This uses integer division, so a content height of 1920 gives 120 px text. The editor
        // must be non-null, because its sizes are read directly.
        textPaint.setTextSize(editor.getContentHeight() / 16);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(font.getTypeface());
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        rectPaint = new Paint();
        rectPaint.setColor(Color.BLACK);
        // The band is black at alpha 180 out of 255, so the image shows through it.
        rectPaint.setAlpha(180);
        rectPaint.setStyle(Paint.Style.FILL);

        topPadding = AppUtils.convertDpToPixel(5, context);

        Rect r = new Rect();
        editor.getDrawingRect(r);
        // Example: a drawing rect from 0 to 1920 puts the band's top at 1152. With topPadding 15
        // its first bottom is 1152 + 120 + 30 = 1302, until render replaces that bottom.
        int rectTop = r.top + (r.height() * 3) / 5;

        int rectBottom = rectTop + r.height() / 16 + topPadding * 2;
        // The band runs from x 0 to the full content width.
        rect = new RectF(0, rectTop, editor.getContentWidth(), rectBottom);

        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                int pointerIndex = event.getActionIndex();
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                // While selected, every tap is consumed, and a tap outside the band deselects.
                // While unselected, only a tap inside the band selects; other taps return false,
                // so touchEvent goes on to its own handling.
                if (isSelected) {
                    if (!rect.contains(x, y)) {
                        setSelected(false);
                    }
                    return true;
                }
                if (rect.contains(x, y)) {
                    setSelected(true);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void render(Canvas canvas, boolean moveToTop) {
        if (editor == null)
            return;

        Rect r = new Rect();
        editor.getDrawingRect(r);

        TextPaint tPaint = new TextPaint(textPaint);
        // The wrap width is 90% of the drawing width, so a 1080 px rect wraps at 972 px.
        StaticLayout textLayout = new StaticLayout(text, tPaint, (int) (r.width() - (r.width() * 0.1)), Layout.Alignment.ALIGN_CENTER, 1.0F,
                0.0F, true);

        // rect.bottom is rewritten on every draw as the layout height plus padding above and
        // below. The band therefore grows with wrapped lines, and its top is the only position
        // kept between draws.
        rect.bottom = rect.top + textLayout.getHeight() + topPadding * 2;

        canvas.drawRect(rect, rectPaint);

        canvas.save();
        // The text is shifted right by half of the 10% margin, 54 px for a 1080 px rect, which
        // centers the 90% wrap width.
        canvas.translate((float) (r.width() * 0.1) / 2, rect.top + topPadding);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public RectF getFrame() {
        if (editor == null)
            return null;

        Rect r = new Rect();
        editor.getDrawingRect(r);

        // The width is the unwrapped single-line width of text, or of defaultText when text is
        // empty.
        float width = textPaint.measureText(defaultText);
        if (!text.equals("")) {
            width = textPaint.measureText(text);
        }
        // r.width() / 2 is integer division, done before the float subtraction.
        float left = r.width() / 2 - width / 2.0F;
        // Top and bottom come from the band's initial placement at three fifths of the rect
        // height, not from rect, so dragging the band does not move this frame.
        int tTop = r.top + (r.height() * 3) / 5 + topPadding;
        int tBottom = tTop + r.height() / 16;
        return new RectF(left, tTop, width + left, tBottom);
    }

    @Override
    public boolean touchEvent(final View view, final MotionEvent event) {
        // A tap handled by the detector ends processing here; drags fall through to the switch.
        boolean ret = mGesture.onTouchEvent(event);
        if (ret)
            return true;
        final int action = event.getActionMasked();
        int pointerIndex = 0;
        float x = 0, y = 0, dx = 0, dy = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN: { // 0
                try {
                    // Drag tracking starts only when the element is already selected, and the id
                    // of pointer 0 becomes the active pointer.
                    if (isSelected) {
                        pointerIndex = event.getActionIndex();
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);

                        mLastTouchX = x;
                        mLastTouchY = y;

                        mActivePointerId = event.getPointerId(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case MotionEvent.ACTION_UP: // 1
            case MotionEvent.ACTION_CANCEL: { // 3
                try {

                    // Forget the mActivePointer
                    mActivePointerId = INVALID_POINTER_ID;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case MotionEvent.ACTION_MOVE:// 2
                try {
                    if (!isSelected)
                        break;

                    if (mActivePointerId != INVALID_POINTER_ID) {
                        pointerIndex = event.findPointerIndex(mActivePointerId);
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);

                        // Calculate the distance moved
                        dx = x - mLastTouchX;
                        dy = y - mLastTouchY;

                        // Only vertical movement is applied, clamped to the content height, and a
                        // top below 0 snaps to 0. Example: with content height 1920, a 150 px band
                        // at top 1800 and dy 50, newTop 1850 would overflow, so the band is placed
                        // at 1770.
                        float newTop = rect.top + dy;
                        if (newTop < 0) {
                            rect.offsetTo(rect.left, 0);
                        } else if (newTop + rect.height() > editor.getContentHeight()) {
                            newTop = editor.getContentHeight() - rect.height();
                            rect.offsetTo(rect.left, newTop);
                        } else {
                            rect.offset(0, dy);
                        }
                        needsRender();
                        // Remember this touch position for the next move event
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: { // 6

                try {
                    pointerIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Returning isSelected lets a selected element claim the event stream even when nothing
        // moved.
        return isSelected;

    }

    @Override
    public JSONObject exportElementToProject(final String imagePath, Boolean forLocalProject) {
        // An empty line is not exported at all; callers get null, as they do on a JSON failure.
        if (text.length() == 0)
            return null;
        float size = 0;
        int color = Color.BLACK;
        if (textPaint != null) {
            size = textPaint.getTextSize();
            color = textPaint.getColor();
        }
        float x = rect.left;
        float y = rect.top;
        JSONObject jsonObject = new JSONObject();
        try {
            writeElementId(jsonObject);
            jsonObject.put("text", text);
            jsonObject.put("size", size);
            // The color is written as a string through PZColorUtils.hexString and read back with
            // parseColor on import.
            jsonObject.put("color", PZColorUtils.hexString(color, forLocalProject));
            jsonObject.put("x", x);
            jsonObject.put("y", y);
            jsonObject.put("fontFamily", font.getResolvedFamilyName());
            jsonObject.put("fontFaceName", font.getResolvedPostScriptName());
            jsonObject.put("fontWeight", font.getExportWeight());
            jsonObject.put("fontStyle", font.getExportStyle());
            if (forLocalProject) {
                jsonObject.put("fontAssetFileName", font.getResolvedAssetFileName());
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void importElementFromProject(String imagePath, JSONObject jsonObject, float designScale, Boolean forLocalProject) {
        if (jsonObject == null)
            return;

        restoreElementId(jsonObject);

        float x, y;
        x = (float) jsonObject.optDouble("x", 0);
        y = (float) jsonObject.optDouble("y", 0);

        // Stored x and y are taken as the left and top of rect at its current size, and missing
        // values count as 0.
        rect.offsetTo(x, y);

        // fontFaceName falls back to fontAssetFileName, and missing keys read as empty, which
        // leads resolveFont to its default family.
        font = resolveFont(jsonObject.optString("fontFaceName", jsonObject.optString("fontAssetFileName")),
                jsonObject.optString("fontFamily"),
                jsonObject.optString("fontWeight"),
                jsonObject.optString("fontStyle"));
        textPaint.setTypeface(font.getTypeface());
        // setText fits a size from the editor's dimensions; a stored size above 0 then replaces
        // it, while a missing size reads as 0 and keeps the fitted one.
        setText(jsonObject.optString("text"));
        setTextSize(jsonObject.optInt("size"));
        setTextColor(PZColorUtils.parseColor(jsonObject.optString("color")));
    }

    private TemplateFontResolution resolveFont(String fontFaceName, String fontFamily, String weight, String style) {
        String resolvedFaceName = cleanFontName(fontFaceName);
        String resolvedFamily = cleanFontName(fontFamily);

        if (resolvedFaceName.isEmpty() && resolvedFamily.isEmpty()) {
            // The default sans family is used only when neither a face nor a family is left after
            // cleaning, with weight "normal" if none was given.
            resolvedFamily = "Liberation Sans";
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
