/*
 * Positions and draws the bottom caption, using the editor, paints and text from Meme. getRect
 * returns a band one eighth of the bitmap height tall that ends at the drawing rect's bottom.
 * Render draws the wrapped text so that its last line sits on that edge, drawing the textPaint
 * layout first and the strokePaint layout over it.
 */
package com.vellefen.pizap.editor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;

public class MemeBottom extends Meme {

    public MemeBottom() {
        super();
    }

    private MemeBottom(Parcel in) {
        super();
        readFromParcel(in);
    }

    @Override
    public RectF getRect() {

        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        float textWdt = textPaint.measureText("");
        if (!text.equals("")) {
            textWdt = textPaint.measureText(text);
        }

        float xPosn = (float) (rect.width() / 2) - (textWdt / 2.0f);
        // The height added below equals the amount subtracted here, so the rect ends at the
        // drawing rect's bottom.
        float yPosn = rect.bottom - (editor.bitmapHeight() / 8);

        return new RectF(xPosn, yPosn, xPosn + textWdt, yPosn + (editor.bitmapHeight() / 8));
    }

    @Override
    public void Render(Canvas canvas, boolean forSnapShot) {
        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        TextPaint tPaint;
        StaticLayout layout;

        if (!text.equals("")) {
            tPaint = new TextPaint(textPaint);
            layout = new StaticLayout(text, tPaint, (int) (rect.width() - rect.width() * 0.1), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
            tPaint = new TextPaint(strokePaint);
            StaticLayout layoutStroke = new StaticLayout(text, tPaint, (int) (rect.width() - rect.width() * 0.1), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);

            canvas.save();
            // Anchoring by the layout's bottom makes extra wrapped lines grow upward from the
            // edge. Example: a rect bottom of 1000 and a layout 150 high start drawing at y 850.
            canvas.translate((float) (rect.width() * 0.1) / 2.0f, getRect().bottom - layout.getHeight());
            layout.draw(canvas);
            // Both layouts share text, width and alignment, so the stroke outline lands on the
            // glyphs drawn just before it.
            layoutStroke.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the text is parcelled; readFromParcel reads back that one string.
        dest.writeString(text);
    }

    void readFromParcel(Parcel in) {
        text = in.readString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MemeBottom createFromParcel(Parcel in) {
            return new MemeBottom(in);
        }

        @Override
        public MemeBottom[] newArray(int size) {
            return new MemeBottom[size];
        }
    };

}
