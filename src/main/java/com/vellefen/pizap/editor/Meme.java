/*
 * Abstract base for meme captions: an upper-cased Impact caption, drawn white with a black
 * outline, wrapped to 90% of the drawing width and centred on the y given by getRect().top.
 * Initialize builds both paints at one eighth of the bitmap height. setText shrinks both paints
 * together until the wrapped caption is at most one fifth of the drawing height. The base class
 * handles no touches, writes nothing to a Parcel and ignores filters.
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
import android.view.MotionEvent;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class Meme implements iEditorElement, Parcelable {
  final String defaultText = "";
  String text = "";
  EditorView editor = null;
  Paint textPaint = null;
  /**
   * Same typeface and size as textPaint, but in STROKE style, so it traces the outline of the
   * fill.
   */
  Paint strokePaint = null;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void Render(final Canvas canvas, final boolean imageRender) {
    final Rect drawingRect = new Rect();
    editor.getDrawingRect(drawingRect);
    if (!text.equals("")) {
      final TextPaint paintClone = new TextPaint(textPaint);
      final StaticLayout textLayout = new StaticLayout(text, paintClone, (int)(drawingRect.width() - drawingRect.width() * 0.1),
          Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);

      // The second layout uses the stroke paint; setText keeps both paint sizes equal, so both
      // layouts break lines at the same places.
      final TextPaint strokePaintClone = new TextPaint(strokePaint);
      final StaticLayout strokeLayout = new StaticLayout(text, strokePaintClone, (int)(drawingRect.width() - drawingRect.width() * 0.1),
          Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);

      canvas.save();
      // The translate centres the caption block vertically on getRect().top: with a top of 600 and
      // a layout height of 120, drawing starts at 540.
      canvas.translate(((float)(drawingRect.width() * 0.1) / 2.0f), (getRect().top - textLayout.getHeight() / 2));
      textLayout.draw(canvas);
      // The stroke is drawn after the fill, so the black outline lies on top of the white text.
      strokeLayout.draw(canvas);
      canvas.restore();
    }
  }

  @Override
  public void onResume(final Activity activity, final EditorView editorView) {
    Initialize(activity, editorView);
  }

  @Override
  public void Initialize(final Activity activity, final EditorView editor) {
    this.editor = editor;
    final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/impact.ttf");
    textPaint = new Paint();
    textPaint.setARGB(255, 255, 255, 255);
    textPaint.setTextSize(editor.bitmapHeight() / 8);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTypeface(font);
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setFilterBitmap(true);

    strokePaint = new Paint();
    strokePaint.setARGB(255, 0, 0, 0);
    strokePaint.setTextSize(editor.bitmapHeight() / 8);
    strokePaint.setStyle(Paint.Style.STROKE);
    // The stroke width is a fixed 4 pixels and does not scale with the text size.
    strokePaint.setStrokeWidth(4);
    strokePaint.setTypeface(font);
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setFilterBitmap(true);
  }

  @Override
  public RectF getRect() {
    return null;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    if (text != null) {
      try {
        text = text.toUpperCase();
        final Rect drawingRect = new Rect();
        editor.getDrawingRect(drawingRect);
        // Both paints go back to the starting size before shrinking, so shorter new text can use a
        // larger size again.
        strokePaint.setTextSize(editor.bitmapHeight() / 8);
        textPaint.setTextSize(editor.bitmapHeight() / 8);

        do {
          final TextPaint paintClone = new TextPaint(textPaint);
          final StaticLayout textLayout = new StaticLayout(text, paintClone, (int)(drawingRect.width() - drawingRect.width() * 0.1),
              Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
          // The limit is one fifth of the drawing height, for example 200 pixels for a height of
          // 1000; each pass lowers both paints by 1, so they stay equal.
          if (textLayout.getHeight() > drawingRect.height() / 5) {
            textPaint.setTextSize(textPaint.getTextSize() - 1);
            strokePaint.setTextSize(strokePaint.getTextSize() - 1);
          } else {
            break;
          }

        } while (true);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    this.text = text;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
  }

  @Override
  public boolean touchEvent(final View view, final MotionEvent event) {
    return false;
  }

  @Override
  public void ApplyFilter(final GPUImageFilter filter) {
  }
}
