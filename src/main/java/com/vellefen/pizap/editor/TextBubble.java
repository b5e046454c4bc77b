package com.vellefen.pizap.editor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.pizap.R;

import java.lang.ref.WeakReference;

/**
 * Sticker that draws wrapped, centred text inside rect. The text size is refitted to rect on every
 * render, so the user's chosen size is only a starting point.
 */
public class TextBubble extends Sticker
{
    /**
     * Never empty: setTextString turns null or "" into " ", and " " also stands for "no text yet".
     */
    private String textString = " ";
    private Paint textPaint = null;
    private String fontName = null;

    public TextBubble(int res)
    {
        super(res);
    }

    @Override
    public void Initialize(Activity activity, EditorView editor)
    {
        super.Initialize(activity, editor);

        this.activity = new WeakReference<>(activity);

        /*
        Set properties on the paint state for drawing the text.
         */
        fontName = "Arial";
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/arial.ttf");
        textPaint = new Paint();
        textPaint.setTypeface(font);
        // Text size is kept in pixels, as density times the user's size. setTextSize does the same
        // multiplication, and touchEvent divides it back out.
        textPaint.setTextSize(40 * editor.getDensity());
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        // Must be decoded before rect is built, since the centring below uses its size. For
        // example, an 800 px bitmap with a 300 px asset gives left = 400 - 150 = 250.
        assetBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);

        // Position the text bubble in the middle of the canvas.
        int assetWidth = assetBitmap != null ? assetBitmap.getWidth() : 0;
        int assetHeight = assetBitmap != null ? assetBitmap.getHeight() : 0;
        float left = editor.bitmapWidth()/2 - assetWidth/2;
        float top = editor.bitmapHeight()/2 - assetHeight/2;
        rect = new RectF(left, top, left + assetWidth, top + assetHeight);
    }

    // Render the element to the canvas.
    // Here, we have to deal with issues where the text is too long for the text bubble.
    // We use 'StaticLayout' to wrap the text based on the width of the paint.
    //
    @Override
    public void Render(Canvas canvas, boolean forExport)
    {
        super.Render(canvas, forExport);

        // The save happens only when rotated, so the restore after drawing must test the same
        // condition.
        if(rotateAngle != 0){
            canvas.save();
            canvas.rotate(rotateAngle, rect.centerX(), rect.centerY());
        }

        // Fit the text previously entered into the text bubble.
        float TEXT_WIDTH_PADDING_RATIO = 0.2f;
        float padTextWidth = 0.0f;
        // Padding applies only when there is a bubble graphic. For plain text (resourceId 0),
        // setTextString already sizes rect to the layout. Example: rect width 300 gives pad 60, a
        // wrap width of 240, and text starting 30 px in.
        if(resourceId != 0) {
            padTextWidth = rect.width() * TEXT_WIDTH_PADDING_RATIO;
        }

        TextPaint measurePaint = new TextPaint(textPaint);
        StaticLayout layout = new StaticLayout(textString, measurePaint, (int)(rect.width() - padTextWidth), Layout.Alignment.ALIGN_CENTER, 1, 1, true);

        // Shrinks one pixel at a time until the layout is strictly shorter than the space. If
        // nothing fits, the size ends at 1. The fitted size stays in textPaint for the next
        // render.
        if(layout.getHeight() > rect.height()-padTextWidth)
        {
            // The text needs more space... shrink it until we arrive at a text size that fits in the text bubble.
            for(int size = (int)textPaint.getTextSize(); size > 0; size--)
            {
                textPaint.setTextSize(size);
                measurePaint = new TextPaint(textPaint);
                layout = new StaticLayout(textString, measurePaint, (int)(rect.width() - padTextWidth), Layout.Alignment.ALIGN_CENTER, 1, 1, true);
                if(layout.getHeight() < rect.height()-padTextWidth) {
                    break;
                }
            }
        }

        // Grows until the first size whose layout is taller than the space, then steps back one
        // size and keeps that in textPaint. This runs after the shrink loop, so it always starts from the last size
        // found.
        if(layout.getHeight() < rect.height()-padTextWidth)
        {
            // The text is too small... increase the text size until it fills the text bubble.
            for(int size = (int)textPaint.getTextSize(); size > 0; size++)
            {
                textPaint.setTextSize(size);
                measurePaint = new TextPaint(textPaint);
                layout = new StaticLayout(textString, measurePaint, (int)(rect.width() - padTextWidth), Layout.Alignment.ALIGN_CENTER, 1, 1, true);
                if(layout.getHeight() > rect.height()-padTextWidth) {
                    textPaint.setTextSize(size - 1);
                    measurePaint = new TextPaint(textPaint);
                    layout = new StaticLayout(textString, measurePaint, (int)(rect.width() - padTextWidth), Layout.Alignment.ALIGN_CENTER, 1, 1, true);
                    break;
                }
            }
        }

        // Draw the text.
        canvas.save();
        // Offsets the layout by half the padding horizontally and centres it vertically on rect.
        canvas.translate(rect.left + padTextWidth /2, rect.centerY() - layout.getHeight()/2);
        layout.draw(canvas);
        canvas.restore();

        if(rotateAngle != 0){
            canvas.restore();
        }

        // For plain text, the fitted height is recorded as lastHeight.
        if(resourceId == 0) {
            lastHeight = layout.getHeight();
        }
    }

    public void setTypeface(Typeface typeface, String fontName)
    {
        // fontName is kept only to pass to the text properties menu.
        this.fontName = fontName;
        textPaint.setTypeface(typeface);
        editor.NeedsRender();
    }

    public void setTextColor(int color)
    {
        textPaint.setColor(color);
        editor.NeedsRender();
    }

    public void setTextSize(int size)
    {
        // Size is in density-independent units, matching the value touchEvent reports.
        textPaint.setTextSize(size * editor.getDensity());
        editor.NeedsRender();
    }

    public void setTextString(String str)
    {
        if(str == null || str.equals("")) str = " ";

        // This tests the previous text, before it is replaced.
        if(textString.equals(" ")) {
            lastHeight = 0.0f;
        }

        textString = str;

        if(resourceId == 0)
        {
            double TEXT_WIDTH_PADDING_RATIO = 0.65; // Don't let the text wrap right to the border of the bitmap...
            // Example: a 1000 px bitmap gives a 650 px wrap width.
            float textWidth = (float) (editor.bitmapWidth() * TEXT_WIDTH_PADDING_RATIO);
            TextPaint measurePaint = new TextPaint(textPaint);
            StaticLayout layout = new StaticLayout(textString, measurePaint, (int)textWidth, Layout.Alignment.ALIGN_CENTER, 1, 1, true);

            lastHeight = layout.getHeight();

            // The layout width equals the wrap width, so left = (1000 - 650) / 2 = 175. rect keeps
            // its previous vertical centre.
            float left = (editor.bitmapWidth() - layout.getWidth())/2;
            rect = new RectF(left, rect.centerY() - lastHeight/2.0f, left + layout.getWidth(), rect.centerY() + lastHeight / 2.0f);
        }

        editor.NeedsRender();
    }

    public String getTextString()
    {
        return this.textString;
    }

    @Override
    public boolean touchEvent(View view, MotionEvent event)
    {

        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int index = event.getActionIndex();
                // Screen coordinates are divided by mScale to give bitmap coordinates.
                float touchX = event.getX(index) / editor.mScale;
                float touchY = event.getY(index) / editor.mScale;

                RectF cRect = new RectF(rect);

                if(rotateAngle != 0){
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.setRotate(rotateAngle, rect.centerX(), rect.centerY());
                    // mapRect gives the axis-aligned bounds of the rotated rect, so rotated
                    // bubbles accept touches in their corners too.
                    rotateMatrix.mapRect(cRect);
                }
                // Inspect if the touch landed in our bounding rectangle.
                if(cRect.contains(touchX, touchY))
                {
                    // The touch DID land inside this element's bounding rectangle.
                    if(editor.getSelectedElement() != this)
                    {
                        // The element WAS NOT selected prior to this touch... show the text properties menu for this element.
                        Fragment fragment = new EditorTextPropsMenuFragment();
                        FragmentManager fragmentManager = activity.get().getFragmentManager();

                        Bundle args = new Bundle();
                        // Divided by density, so the menu sees the same units setTextSize takes.
                        args.putFloat("textSize", textPaint.getTextSize() / editor.getDensity());
                        args.putInt("textColor", textPaint.getColor());
                        args.putString("textFont", fontName);
                        args.putBoolean("showGlow", true);
                        fragment.setArguments(args);

                        fragmentManager.beginTransaction().replace(R.id.editor_menu, fragment).commit();
                    }
                }
        }

        if(editor.getSelectedElement() == this){
            float touchX = event.getX() / editor.mScale;
            float touchY = event.getY() / editor.mScale;
            // The grip is 15 density-scaled pixels on screen, converted to bitmap units. Example:
            // density 2 and mScale 0.5 give 60.
            float gripSize = (15.0f / editor.mScale * editor.getDensity());

            RectF topLeft = new RectF(rect.left - gripSize, rect.top - gripSize, rect.left + gripSize, rect.top + gripSize);
            RectF topRight = new RectF(rect.right - gripSize, rect.top - gripSize, rect.right + gripSize, rect.top + gripSize);

            // A touch on either top corner of the selected bubble switches back to the main menu.
            // This check runs for every action, using the first pointer.
            if(topLeft.contains(touchX, touchY) || topRight.contains(touchX, touchY)){
                Fragment fragment = new EditorMainMenuFragment();
                activity.get().getFragmentManager().beginTransaction().replace(R.id.editor_menu, fragment).commit();
            }
        }

        // Always delegates, so the base sticker still handles the same event.
        return super.touchEvent(view, event);
    }
}
