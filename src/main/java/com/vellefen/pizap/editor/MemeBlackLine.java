/*
 * Draws a draggable caption on a semi-transparent black band that spans the bitmap width and
 * starts three fifths of the way down the drawing rect. Initialize creates the paints and the band
 * rectangle mRect. Render stretches mRect's bottom to fit the wrapped text on each frame and then
 * draws the band and the text. touchEvent moves mRect vertically while a pointer drags it and asks
 * the editor to redraw. The element reports itself as unselectable and ignores keys, and only the
 * text is parcelled.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.pizap.AppData;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MemeBlackLine implements iEditorElement, Parcelable {

    EditorView editor;
    Paint textPaint;
    Paint rectPaint;
    /**
     * Measured instead of text when text is empty, so getRect still has a non-zero width.
     */
    final String defaultText = "Text";
    String text = "";
    /**
     * Space above and below the text inside the band, in pixels after Initialize.
     */
    int topPadding = 5;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Band rectangle in the coordinates touch positions are scaled into; null until Initialize,
     * and moved only by touchEvent.
     */
    private RectF mRect = null;
    /**
     * Id of the pointer dragging the band, or INVALID_POINTER_ID when no pointer is dragging.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    public MemeBlackLine() {
        editor = null;
        textPaint = null;
        rectPaint = null;
    }

    private MemeBlackLine(Parcel in) {
        editor = null;
        textPaint = null;
        rectPaint = null;
        readFromParcel(in);
    }

    @Override
    public void ApplyFilter(GPUImageFilter filter) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void Render(Canvas canvas, boolean forSnapShot) {
        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        TextPaint tPaint = new TextPaint(textPaint);
        // Wraps at 90% of the view width; the translate below shifts by half of the remaining 10%
        // so the block is centred.
        StaticLayout layout = new StaticLayout(text, tPaint, (int) (rect.width() - rect.width() * 0.1), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);

        // Only the bottom is recomputed, so the band's height follows the number of wrapped lines
        // while its top stays where the drag left it. Example: a two-line layout 120 high with
        // topPadding 10 gives a band 140 high.
        mRect.bottom = mRect.top + layout.getHeight() + topPadding * 2.0f;
        canvas.drawRect(mRect, rectPaint);

        canvas.save();
        // The text starts topPadding below the band's top, matching the padding added to the
        // band's height.
        canvas.translate((float) (rect.width() * 0.1) / 2.0f, mRect.top + topPadding);
        layout.draw(canvas);
        canvas.restore();

    }

    @Override
    public void onResume(Activity parent, EditorView editor) {
        Initialize(parent, editor);
    }

    @Override
    public void Initialize(Activity parent, EditorView editor) {

        this.editor = editor;

        Typeface customTf = Typeface.createFromAsset(parent.getAssets(), "fonts/arial.ttf");

        textPaint = new Paint();
        textPaint.setARGB(255, 255, 255, 255);
        // The starting size is one sixteenth of the bitmap height; setText may shrink it later.
        textPaint.setTextSize(editor.bitmapHeight() / 16);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(customTf);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        rectPaint = new Paint();
        rectPaint.setColor(Color.BLACK);
        // Alpha 180 of 255 lets the photo show through the black band.
        rectPaint.setAlpha(180);
        rectPaint.setStyle(Paint.Style.FILL);

        topPadding = (int) AppData.convertDpToPixel(5.0f, editor.getContext());

        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        int leftPadding = 0;
        // Integer arithmetic: a rect 1000 pixels high with top 0 gives a band top of 600 and a
        // bottom of 600 + 62 + 2 * topPadding.
        int top = rect.top + rect.height() * 3 / 5;
        int bottom = top + (int) (rect.height() / 16) + topPadding * 2;
        // The band spans from x 0 to the bitmap width.
        int right = leftPadding + editor.bitmapWidth();
        mRect = new RectF(leftPadding, top, right, bottom);

    }

    @Override
    public RectF getRect() {
        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        float textWdt = textPaint.measureText(defaultText);
        if (!text.equals("")) {
            textWdt = textPaint.measureText(text);
        }

        // Centres the measured text width horizontally; the y follows the drawing rect's
        // three-fifths line, independent of mRect.
        float xPosn = (float) (rect.width() / 2) - (textWdt / 2.0f);
        float yPosn = rect.top + rect.height() * 3 / 5 + topPadding;

        return new RectF(xPosn, yPosn, xPosn + textWdt, yPosn + (int) (rect.height() / 16));

    }

    @Override
    public boolean touchEvent(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        float x, y;
        int pointerIndex = -1;
        float dy = 0.0f;

        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pointerIndex = event.getActionIndex();
                    // Touch positions are divided by the editor's mScale so they can be compared
                    // with mRect.
                    x = event.getX(pointerIndex) / editor.mScale;
                    y = event.getY(pointerIndex) / editor.mScale;

                    // Check if touch down came inside of rect
                    RectF len = new RectF(mRect);
                    // A drag starts only when the press lands inside the band; otherwise no active
                    // pointer is set and later moves are ignored.
                    if (len.contains(x, y)) {
                        mLastTouchX = x;
                        mLastTouchY = y;
                        // Records the id of the first pointer as the one dragging the band.
                        mActivePointerId = event.getPointerId(0);
                    }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (mActivePointerId == MotionEvent.INVALID_POINTER_ID) {
                        // No pointer is currently dragging the line
                        break;
                    }

                    pointerIndex = event.findPointerIndex(mActivePointerId);
                    x = event.getX(pointerIndex) / editor.mScale;
                    y = event.getY(pointerIndex) / editor.mScale;

                    // Only the vertical change moves the band; horizontal motion is dropped.
                    dy = y - mLastTouchY;
                    float newTop = mRect.top + dy;
                    // Keeps the band inside the bitmap. Example: with bitmap height 1000, band
                    // height 60, top 950 and dy 20, newTop is 970 and its bottom of 1030
                    // overflows, so the band is pinned at top 940.
                    if (newTop < 0) {
                        // Outside top edge
                        mRect.offsetTo(mRect.left, 0);
                    } else if (newTop + mRect.height() > editor.bitmapHeight()) {
                        // Outside bottom edge
                        float top = editor.bitmapHeight() - mRect.height();
                        mRect.offsetTo(mRect.left, top);
                    } else {
                        mRect.offset(0.0f, dy);
                    }

                    // Redraws after every move, including clamped ones.
                    editor.NeedsRender();
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);

                    // When the dragging finger lifts while another stays down, the other pointer
                    // takes over; resetting the last position to that pointer stops the band from
                    // jumping by the distance between the two fingers.
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex) / editor.mScale;
                        mLastTouchY = event.getY(newPointerIndex) / editor.mScale;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // An exception here, for example from an invalid pointer index, is logged and the
            // event is reported as not handled.
            e.printStackTrace();
            return false;
        }

        // Every other event, including presses outside the band, is reported as consumed.
        return true;
    }

    public String getText() {
        return (text);
    }

    public void setText(String newText) {
        if (newText != null) {
            try {
                Rect rect = new Rect();
                editor.getDrawingRect(rect);

                // Resets the paint to its starting size before the shrinking loop.
                textPaint.setTextSize(editor.bitmapHeight() / 16);
                while (true) {
                    TextPaint tPaint = new TextPaint(textPaint);
                    StaticLayout layout = new StaticLayout(defaultText, tPaint, (int) (rect.width() - rect.width() * 0.1), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                    if (layout.getHeight() <= rect.height() / 16) {
                        break;
                    }
                    textPaint.setTextSize(textPaint.getTextSize() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored whether or not sizing succeeded.
        text = newText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the text is parcelled; the band position and the paints come from Initialize.
        dest.writeString(text);
    }

    void readFromParcel(Parcel in) {
        text = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MemeBlackLine createFromParcel(Parcel in) {
            return new MemeBlackLine(in);
        }

        @Override
        public MemeBlackLine[] newArray(int size) {
            return new MemeBlackLine[size];
        }
    };

}
