// Stand-in for the unserved afzkl colorpickerview library: a saturation/value square, a hue bar
// and an optional alpha bar; touching them picks the colour.
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final float d = getResources().getDisplayMetrics().density, bar = 30 * d, gap = 10 * d;
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF sv = new RectF(), hue = new RectF(), al = new RectF();
    private final float[] hsv = {0, 0, 1};
    private int alpha = 0xFF, region;
    private boolean alphaVisible;

    public ColorPickerView(Context context) { this(context, null); }

    public ColorPickerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getColor() { return Color.HSVToColor(alpha, hsv); }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaVisible = visible;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int ws, int hs) {
        int w = MeasureSpec.getMode(ws) == MeasureSpec.UNSPECIFIED ? (int) (260 * d) : MeasureSpec.getSize(ws);
        int h = (int) (w - getPaddingLeft() - getPaddingRight() - bar - gap + (alphaVisible ? bar + gap : 0)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(w, resolveSize(h, hs));
    }

    private void layoutRects() {
        float l = getPaddingLeft(), t = getPaddingTop(), r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        float sb = alphaVisible ? b - bar - gap : b;
        sv.set(l, t, r - bar - gap, sb);
        hue.set(r - bar, t, r, sb);
        al.set(l, b - bar, r, b);
    }

    @Override
    protected void onDraw(Canvas c) {
        layoutRects();
        int pure = Color.HSVToColor(new float[]{hsv[0], 1, 1});
        p.setShader(new ComposeShader(
                new LinearGradient(sv.left, sv.top, sv.left, sv.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
                new LinearGradient(sv.left, sv.top, sv.right, sv.top, Color.WHITE, pure, Shader.TileMode.CLAMP),
                PorterDuff.Mode.MULTIPLY));
        c.drawRect(sv, p);
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{360 - i * 60, 1, 1});
        p.setShader(new LinearGradient(0, hue.top, 0, hue.bottom, hues, null, Shader.TileMode.CLAMP));
        c.drawRect(hue, p);
        if (alphaVisible) {
            int rgb = getColor() | 0xFF000000;
            // The alpha bar is a bare gradient with no checkerboard behind it, unlike the afzkl
            // library, so its transparent end shows whatever lies behind the view.
            p.setShader(new LinearGradient(al.left, 0, al.right, 0, rgb, rgb & 0xFFFFFF, Shader.TileMode.CLAMP));
            c.drawRect(al, p);
        }
        p.setShader(null);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2 * d);
        p.setColor(Color.WHITE);
        c.drawCircle(sv.left + hsv[1] * sv.width(), sv.top + (1 - hsv[2]) * sv.height(), 6 * d, p);
        float y = hue.top + (1 - hsv[0] / 360f) * hue.height();
        c.drawRect(hue.left, y - 2 * d, hue.right, y + 2 * d, p);
        if (alphaVisible) {
            float x = al.left + (1 - alpha / 255f) * al.width();
            c.drawRect(x - 2 * d, al.top, x + 2 * d, al.bottom, p);
        }
        p.setStyle(Paint.Style.FILL);
    }

    private static float clamp(float v) { return Math.max(0, Math.min(1, v)); }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            layoutRects();
            region = sv.contains(x, y) ? 1 : hue.contains(x, y) ? 2 : alphaVisible && al.contains(x, y) ? 3 : 0;
            if (region != 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (region == 1) {
            hsv[1] = clamp((x - sv.left) / sv.width());
            hsv[2] = 1 - clamp((y - sv.top) / sv.height());
        } else if (region == 2) {
            hsv[0] = 360 * (1 - clamp((y - hue.top) / hue.height()));
        } else if (region == 3) {
            alpha = Math.round(255 * (1 - clamp((x - al.left) / al.width())));
        } else {
            return false;
        }
        invalidate();
        return true;
    }
}
