/*
 * Positions and draws the top caption, using the editor, paints and text from Meme. getRect
 * returns a band one eighth of the bitmap height tall, starting one sixteenth of that height below
 * the drawing rect's top. Render draws the wrapped text from there, with the textPaint layout
 * first and the strokePaint outline over it.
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

public class MemeTop extends Meme {

    public MemeTop() {
        super();
    }

    private MemeTop(Parcel in) {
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

        float xPosn = (rect.width() / 2) - (textWdt / 2.0f);
        // Example: a bitmap 1600 high with a rect top of 0 gives a band from y 100 to 300.
        float yPosn = rect.top + (editor.bitmapHeight() / 16);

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
            // Raises the text by a third of its average line height, using integer division: a
            // two-line layout 120 high moves up 120 / 6 = 20 pixels. Non-empty text lays out at
            // least one line, so the divisor is not zero.
            float yPos = getRect().top - layout.getHeight() / (layout.getLineCount() * 3);
            canvas.translate((float) (rect.width() * 0.1) / 2.0f, yPos);
            layout.draw(canvas);
            // Drawn after the fill layout so the outline sits on top of it.
            layoutStroke.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the text is written; readFromParcel must read the same single string.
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
        public MemeTop createFromParcel(Parcel in) {
            return new MemeTop(in);
        }

        @Override
        public MemeTop[] newArray(int size) {
            return new MemeTop[size];
        }
    };

}
