// Stand-in for the unserved edmodo Android-Image-Cropper library: shows a bitmap with a crop
// window (dragged to move, corners dragged to resize, optionally held to an aspect ratio) and
// returns the part of the bitmap inside it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final float d = getResources().getDisplayMetrics().density;
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF crop = new RectF(); // in bitmap pixels
    private Bitmap bitmap;
    private int ratioX = 1, ratioY = 1, corner;
    private boolean fixed;
    private float scale, offX, offY, lastX, lastY;

    public CropImageView(Context context) { this(context, null); }

    /**
     * Attributes set in layout XML, such as the aspect ratio or guideline options, are not read in
     * this stub; the library's view takes them from its styled attributes.
     */
    public CropImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            crop.set(0, 0, bm.getWidth(), bm.getHeight());
            crop.inset(bm.getWidth() * 0.1f, bm.getHeight() * 0.1f);
            if (fixed) fitRatio();
        }
        invalidate();
    }

    /** Turns the bitmap upright as the EXIF orientation says, then shows it. */
    public void setImageBitmap(Bitmap bm, ExifInterface exif) {
        int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int deg = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (bm != null && deg != 0) {
            Matrix m = new Matrix();
            m.postRotate(deg);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        setImageBitmap(bm);
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        if (fixed) fitRatio();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        if (fixed) fitRatio();
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int l = Math.round(crop.left), t = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, l, t, Math.max(1, Math.round(crop.right) - l), Math.max(1, Math.round(crop.bottom) - t));
    }

    /** Largest window of the ratio that fits the bitmap, centred on the current one. */
    private void fitRatio() {
        if (bitmap == null) return;
        float r = ratioX / (float) ratioY, w = bitmap.getWidth(), h = w / r;
        if (h > bitmap.getHeight()) { h = bitmap.getHeight(); w = h * r; }
        float cx = Math.max(w / 2, Math.min(bitmap.getWidth() - w / 2, crop.centerX()));
        float cy = Math.max(h / 2, Math.min(bitmap.getHeight() - h / 2, crop.centerY()));
        crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap == null) return;
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offY = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF img = new RectF(offX, offY, offX + bitmap.getWidth() * scale, offY + bitmap.getHeight() * scale);
        // Only the shaded surround and a white border are drawn here; the library also draws
        // guidelines and corner handles on the window.
        c.drawBitmap(bitmap, null, img, p);
        RectF win = new RectF(offX + crop.left * scale, offY + crop.top * scale, offX + crop.right * scale, offY + crop.bottom * scale);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(img, Path.Direction.CW);
        shade.addRect(win, Path.Direction.CW);
        p.setColor(0x88000000);
        c.drawPath(shade, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2 * d);
        p.setColor(0xFFFFFFFF);
        c.drawRect(win, p);
        p.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || scale == 0) return false;
        float x = (e.getX() - offX) / scale, y = (e.getY() - offY) / scale, grab = 24 * d / scale;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean l = Math.abs(x - crop.left) < grab, r = Math.abs(x - crop.right) < grab;
                boolean t = Math.abs(y - crop.top) < grab, b = Math.abs(y - crop.bottom) < grab;
                // Only a corner or the inside of the window can be grabbed here, so a touch on an
                // edge away from the corners moves the window if it is inside and is ignored if it
                // is outside; the library also resizes the window from each edge alone.
                corner = (l || r) && (t || b) ? (l ? 1 : 2) | (t ? 4 : 8) : crop.contains(x, y) ? 16 : 0;
                if (corner == 0) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner == 16) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else {
                    resize(Math.max(0, Math.min(bitmap.getWidth(), x)), Math.max(0, Math.min(bitmap.getHeight(), y)));
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the grabbed corner to (x, y), the opposite corner staying put. */
    private void resize(float x, float y) {
        float ax = (corner & 1) != 0 ? crop.right : crop.left, ay = (corner & 4) != 0 ? crop.bottom : crop.top;
        float min = 32 * d / scale, w = Math.max(min, Math.abs(x - ax)), h = Math.max(min, Math.abs(y - ay));
        if (fixed) {
            float r = ratioX / (float) ratioY;
            float maxW = (corner & 1) != 0 ? ax : bitmap.getWidth() - ax, maxH = (corner & 4) != 0 ? ay : bitmap.getHeight() - ay;
            w = Math.min(Math.max(w, h * r), Math.min(maxW, maxH * r));
            h = w / r;
        }
        float sx = (corner & 1) != 0 ? -1 : 1, sy = (corner & 4) != 0 ? -1 : 1;
        crop.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
        crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
