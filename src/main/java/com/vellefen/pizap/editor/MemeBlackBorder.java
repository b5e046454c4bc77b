/*
 * Draws up to two lines of white meme caption text, a larger top line and a smaller bottom line,
 * stacked in a band near the bottom of the editor's drawing rect. It takes no touch or key input
 * and reports itself as not selectable. Initialize must run before getRect, Render or the setters
 * can work, because it supplies the editor and both paints. Each setter shrinks its paint's text
 * size until the wrapped text fits its line height, and Render reuses those sizes. Only the two
 * strings are written to a parcel.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Canvas;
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

public class MemeBlackBorder implements iEditorElement, Parcelable {

    /**
     * Null until Initialize or onResume runs; every layout width and position is measured from its
     * drawing rect.
     */
    EditorView editor;
    Paint topTextPaint;
    Paint bottomTextPaint;
    final String defaultText = "";
    String topText = "";
    String bottomText = "";
    /**
     * Pixel values. Initialize replaces these defaults with the same numbers converted from dp for
     * the device.
     */
    int padding = 10;
    int topTextHeight = 30;
    int bottomTextHeight = 15;
    /**
     * Height of the bottom band; getRect places the top line borderHeight above the rect's bottom,
     * plus padding.
     */
    int borderHeight = 80;

    public MemeBlackBorder() {
        editor = null;
        topTextPaint = null;
        bottomTextPaint = null;
    }

    /**
     * Restores only the texts; the paints stay null until Initialize is called on the restored
     * object.
     */
    private MemeBlackBorder(Parcel in) {
        editor = null;
        topTextPaint = null;
        bottomTextPaint = null;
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

        TextPaint tPaint;
        StaticLayout layout;

        if (!topText.equals("")) {
            // Renders the Top Part of the Meme
            tPaint = new TextPaint(topTextPaint);
            // Wraps to the view width less padding on both sides and centres each line; setTopText
            // has already shrunk the paint's size so the block fits in topTextHeight.
            layout = new StaticLayout(topText, tPaint, rect.width() - padding * 2, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
            canvas.save();
            // Starts at the same y as getRect, so the drawing and the hit rect stay aligned; save
            // and restore keep the translate from affecting later drawing.
            canvas.translate(padding, getRect().top);
            layout.draw(canvas);
            canvas.restore();
        }

        if (!bottomText.equals("")) {
            // Renders the Bottom Part of the Meme
            tPaint = new TextPaint(bottomTextPaint);
            layout = new StaticLayout(bottomText, tPaint, rect.width() - padding * 2, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
            canvas.save();
            // Placed one top-line height plus padding below the top text. Example: with padding
            // 10, topTextHeight 30 and getRect().top at 500, the bottom text starts at y 540.
            canvas.translate(padding, getRect().top + topTextHeight + padding);
            layout.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void onResume(Activity parent, EditorView editor) {
        Initialize(parent, editor);
    }

    @Override
    public void Initialize(Activity parent, EditorView editor) {
        this.editor = editor;

        Typeface customTf = Typeface.createFromAsset(parent.getAssets(), "App_Fonts/Times-New-Roman.ttf");

        topTextPaint = new Paint();
        topTextPaint.setARGB(255, 255, 255, 255);
        // Uses the unconverted default height here; the setter calls at the end reset the size
        // once the dp values are known.
        topTextPaint.setTextSize(topTextHeight);
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setTypeface(customTf);
        topTextPaint.setAntiAlias(true);
        topTextPaint.setDither(true);
        topTextPaint.setFilterBitmap(true);

        bottomTextPaint = new Paint();
        bottomTextPaint.setARGB(255, 255, 255, 255);
        bottomTextPaint.setTextSize(bottomTextHeight);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setTypeface(customTf);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setDither(true);
        bottomTextPaint.setFilterBitmap(true);

        // These conversions must come before setTopText and setBottomText, which size the paints
        // from topTextHeight and bottomTextHeight and wrap to the width minus padding.
        padding = (int) AppData.convertDpToPixel(10.0f, editor.getContext());
        topTextHeight = (int) AppData.convertDpToPixel(30.0f, editor.getContext());
        bottomTextHeight = (int) AppData.convertDpToPixel(15.0f, editor.getContext());
        borderHeight = (int) AppData.convertDpToPixel(80.0f, editor.getContext());
        // Re-applies the current texts so their paint sizes are fitted to this editor's width,
        // which also restores fitted sizes after onResume or unparcelling.
        setTopText(topText);
        setBottomText(bottomText);
    }

    @Override
    public RectF getRect() {
        Rect rect = new Rect();
        editor.getDrawingRect(rect);

        // Measures the top text only; an empty top text gives the width of defaultText.
        float textWdt = topTextPaint.measureText(defaultText);
        if (!topText.equals("")) {
            textWdt = topTextPaint.measureText(topText);
        }

        float xPosn = (float) (padding);
        // Example: a drawing rect bottom of 1000 with borderHeight 80 and padding 10 gives y 930,
        // and with topTextHeight 30 the rect ends at 960.
        float yPosn = rect.bottom - borderHeight + padding;

        return new RectF(xPosn, yPosn, xPosn + textWdt, yPosn + topTextHeight);
    }

    @Override
    public boolean touchEvent(View v, MotionEvent event) {
        return false;
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setTopText(String newText) {
        if (newText != null) {
            try {
                Rect rect = new Rect();
                editor.getDrawingRect(rect);

                // Starts from the full line height each time, so a shorter new text can grow back
                // after a longer one shrank the paint.
                topTextPaint.setTextSize(topTextHeight);
                // Drops the size by one pixel per pass until the wrapped layout is no taller than
                // topTextHeight. Example: a size 30 text that wraps to two lines about 70 high is
                // retried at 29, then 28, and so on until it fits.
                while (true) {
                    TextPaint tPaint = new TextPaint(topTextPaint);
                    StaticLayout layout = new StaticLayout(newText, tPaint, (int) (rect.width() - padding * 2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
                    if (layout.getHeight() <= topTextHeight) {
                        break;
                    }
                    topTextPaint.setTextSize(topTextPaint.getTextSize() - 1.0f);
                }
            } catch (Exception e) {
                // A failure here, such as a null editor or paint before Initialize, is logged and
                // the text is still stored below, so sizing happens on the next Initialize.
                e.printStackTrace();
            }
        }
        // Assigned even when the fitting loop failed or newText is null.
        topText = newText;
    }

    public void setBottomText(String newText) {
        if (newText != null) {
            try {
                Rect rect = new Rect();
                editor.getDrawingRect(rect);

                // Same fitting as setTopText, but against bottomTextHeight and the bottom paint.
                bottomTextPaint.setTextSize(bottomTextHeight);
                while (true) {
                    TextPaint tPaint = new TextPaint(bottomTextPaint);
                    StaticLayout layout = new StaticLayout(newText, tPaint, (int) (rect.width() - padding * 2), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
                    if (layout.getHeight() <= bottomTextHeight) {
                        break;
                    }
                    bottomTextPaint.setTextSize(bottomTextPaint.getTextSize() - 1.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bottomText = newText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: readFromParcel takes index 0 as topText and index 1 as bottomText.
        dest.writeStringArray(new String[]{
                topText,
                bottomText
        });
    }

    void readFromParcel(Parcel in) {
        String[] strings = new String[2];
        // Fills the two-element array in the order writeToParcel wrote it.
        in.readStringArray(strings);
        topText = strings[0];
        bottomText = strings[1];
    }

    /**
     * Rebuilds an element from a parcel through the private constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MemeBlackBorder createFromParcel(Parcel in) {
            return new MemeBlackBorder(in);
        }

        @Override
        public MemeBlackBorder[] newArray(int size) {
            return new MemeBlackBorder[size];
        }
    };

}
