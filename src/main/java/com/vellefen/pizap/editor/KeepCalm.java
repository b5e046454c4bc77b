/*
 * A "keep calm" editor element. It draws a background image near the top of the picture and an
 * upper-cased, centred white caption lower down, and dragging moves both together. Initialize must
 * run before Render, setText, getRect or touchEvent, because it sets editor, mRect, bitmapRect and
 * textPaint. setText lowers the font size until the wrapped caption fits within one eighth of the
 * drawing height. Only the text goes into a Parcel, so onResume re-runs Initialize to rebuild
 * everything else and fit the text again.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.vellefen.pizap.R;
import com.vellefen.shared.editor.ScalingUtilities;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class KeepCalm implements iEditorElement, Parcelable {
  final String defaultText = "";
  /**
   * Holds the upper-cased caption after setText; while it is empty, Render draws no text.
   */
  String text = "";
  EditorView editor = null;
  Paint textPaint = null;
  /**
   * Decoded background image; Render draws it only when decoding succeeded.
   */
  Bitmap keepcalmBitmap = null;
  /**
   * Where the image sits before the drag offset from mRect is added; it stays null if decoding
   * fails.
   */
  RectF bitmapRect = null;
  // Translation of the whole element, moved by dragging
  private RectF mRect = null;
  /**
   * ID of the pointer now dragging; INVALID_POINTER_ID means no drag is in progress.
   */
  private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
  /**
   * The last touch position, in bitmap coordinates (screen position divided by editor.mScale).
   */
  private float mLastTouchX;
  private float mLastTouchY;

  public static final Parcelable.Creator CREATOR =
      new Parcelable.Creator() {
        @Override
        public KeepCalm createFromParcel(final Parcel in) {
          return new KeepCalm(in);
        }

        @Override
        public KeepCalm[] newArray(final int size) {
          return new KeepCalm[size];
        }
      };

  public KeepCalm() {

  }

  private KeepCalm(final Parcel in) {
    readFromParcel(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void Render(final Canvas canvas, final boolean imageRender) {
    final Rect drawingRect = new Rect();
    editor.getDrawingRect(drawingRect);

    if (keepcalmBitmap != null) {
      final Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setFilterBitmap(true);
      paint.setColor(Color.WHITE);
      final RectF bitmapRect2 = new RectF();

      bitmapRect2.set(bitmapRect);
      // The drag offset is applied by adding mRect's left and top. mRect.top starts at padding,
      // and bitmapRect's top is also padding, so the image first appears 2 × padding down: with a
      // bitmap height of 800, padding is 50 and the image top is at 100.
      bitmapRect2.offset(mRect.left, mRect.top);

      canvas.drawBitmap(keepcalmBitmap, new Rect(0, 0, keepcalmBitmap.getWidth(), keepcalmBitmap.getHeight()), bitmapRect2, paint);
    }

    if (!text.equals("")) {
      final TextPaint paintClone = new TextPaint(textPaint);
      // Text wraps to 90% of the drawing width and each line is centred within that width.
      final StaticLayout textLayout = new StaticLayout(text, paintClone, (int)(drawingRect.width() - drawingRect.width() * 0.1),
          Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
      canvas.save();
      // Half of the 10% margin on the left centres the 90%-wide layout. Vertically the text sits
      // at mRect.top plus getRect().top: with a bitmap height of 800, padding 50 and a drawing top
      // of 0, that is 50 + 500 = 550.
      canvas.translate((mRect.left + (float)(drawingRect.width() * 0.1) / 2.0f), (mRect.top + getRect().top));
      textLayout.draw(canvas);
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
    // padding is one sixteenth of the bitmap height; mRect spans the full width, inset top and
    // bottom by padding, with left 0, so it starts with no horizontal offset.
    final float padding = editor.bitmapHeight() / 16.0f;
    mRect = new RectF(0, padding, editor.bitmapWidth(), editor.bitmapHeight() - padding);
    keepcalmBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.keep_calm_bg);
    if (keepcalmBitmap != null) {
      float width = editor.bitmapWidth();
      // The image is first sized to the full bitmap width. If the height found for that width is
      // over half the bitmap height, the height is capped there and the width is recomputed from
      // it.
      float height = ScalingUtilities.calculateGetScaledHeight(keepcalmBitmap.getWidth(), keepcalmBitmap.getHeight(), (int)width);
      final float maxHeight = (editor.bitmapHeight() * 4 / 8.0f);
      if (height > maxHeight) {
        height = maxHeight;
        width = ScalingUtilities.calculateGetScaledWidth(keepcalmBitmap.getWidth(), keepcalmBitmap.getHeight(), (int)height);
      }

      // Centres the image horizontally on the bitmap.
      final float left = editor.bitmapWidth() / 2 - width / 2;

      bitmapRect = new RectF(left, padding, left + width, padding + height);
    }

    final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/arial-bold-mt.ttf");
    textPaint = new Paint();
    textPaint.setARGB(255, 255, 255, 255);
    textPaint.setTextSize(editor.bitmapHeight() / 8);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTypeface(font);
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setFilterBitmap(true);
    // Fits any existing caption again, for example one restored from a Parcel, to the new paint
    // and size.
    if (!"".equals(text)) {
      setText(text);
    }
  }

  public String getText() {
    return text;
  }

  /**
   * Upper-cases the text, resets the size to one eighth of the bitmap height, then lowers it by 1
   * until the wrapped layout fits. Null input skips the fitting and is stored as given. If fitting
   * throws, for example before Initialize, the exception is printed and the text is still stored.
   */
  public void setText(String text) {
    if (text != null) {
      try {
        text = text.toUpperCase();
        final Rect drawingRect = new Rect();
        editor.getDrawingRect(drawingRect);
        textPaint.setTextSize(editor.bitmapHeight() / 8);

        do {
          final TextPaint paintClone = new TextPaint(textPaint);
          final StaticLayout textLayout = new StaticLayout(text, paintClone, (int)(drawingRect.width() - drawingRect.width() * 0.1),
              Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
          // The height limit is one eighth of the drawing rect's height: with a drawing height of
          // 800, the caption must be at most 100 pixels tall.
          if (textLayout.getHeight() > drawingRect.height() / 8) {
            textPaint.setTextSize(textPaint.getTextSize() - 1);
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
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Only the caption is written; readFromParcel restores just that, and the paints, bitmap and
    // rects come back through Initialize.
    dest.writeString(text);
  }

  void readFromParcel(final Parcel in) {
    text = in.readString();
  }

  @Override
  public RectF getRect() {
    final Rect mDestRect = new Rect();
    editor.getDrawingRect(mDestRect);
    // measureText("") gives 0, so empty text yields a zero-width rect.
    float width = textPaint.measureText("");

    if (!text.equals("")) {
      width = textPaint.measureText(text);
    }
    // The rect is centred on the text width and has zero height; its top is five eighths of the
    // bitmap height below the drawing top. It has no drag offset, which Render adds through mRect.
    final float left = (mDestRect.width() / 2 - width / 2);
    final float top = (mDestRect.top + (editor.bitmapHeight() * 5 / 8));
    return new RectF(left, top, left + width, top);
  }

  @Override
  public boolean touchEvent(final View view, final MotionEvent event) {
    try {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
          final int pointerIndex = event.getActionIndex();
          // Dividing by editor.mScale puts the touch into the same bitmap coordinates as mRect.
          final float x = event.getX(pointerIndex) / editor.mScale;
          final float y = event.getY(pointerIndex) / editor.mScale;

          final RectF touchRegion = new RectF(mRect);

          // A drag starts only when the press lands inside mRect; index 0 is the only pointer on
          // ACTION_DOWN.
          if (touchRegion.contains(x, y)) {
            // Remember where we started (for dragging)
            mLastTouchX = x;
            mLastTouchY = y;
            // Save the ID of this pointer (for dragging)
            mActivePointerId = event.getPointerId(0);
          }
          break;
        }

        case MotionEvent.ACTION_UP: {
          mActivePointerId = MotionEvent.INVALID_POINTER_ID;
          break;
        }

        case MotionEvent.ACTION_POINTER_UP: {
          final int pointerIndex = event.getActionIndex();
          final int pointerId = event.getPointerId(pointerIndex);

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

        case MotionEvent.ACTION_MOVE: {
          // Find the index of the active pointer and fetch its position
          if (mActivePointerId != MotionEvent.INVALID_POINTER_ID) {
            final int pointerIndex = event.findPointerIndex(mActivePointerId);

            final float x = event.getX(pointerIndex) / editor.mScale;
            final float y = event.getY(pointerIndex) / editor.mScale;

            // Calculate the distance moved
            final float dx = x - mLastTouchX;
            final float dy = y - mLastTouchY;

            // Render adds mRect's left and top to both the image and the text, so offsetting mRect
            // moves both together.
            mRect.offset(dx, dy);
            editor.NeedsRender();
            // Remember this touch position for the next move event
            mLastTouchX = x;
            mLastTouchY = y;
          }
          break;
        }

        case MotionEvent.ACTION_CANCEL: {
          mActivePointerId = MotionEvent.INVALID_POINTER_ID;
          break;
        }
      }
      // Every event counts as handled, even one outside the element; false is returned only after
      // a caught exception.
      return true;
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void ApplyFilter(final GPUImageFilter filter) {
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    return false;
  }
}
