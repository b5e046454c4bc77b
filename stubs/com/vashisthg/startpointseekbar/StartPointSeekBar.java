// Stand-in for the unserved StartPointSeekBar library: a seek bar over a double range whose
// highlighted part runs from the start point (0, or the nearer end) to the thumb.
package com.vashisthg.startpointseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StartPointSeekBar extends View {
    public interface OnSeekBarChangeListener {
        void onOnSeekBarValueChange(StartPointSeekBar bar, double value);
    }

    private final float d = getResources().getDisplayMetrics().density, pad = 12 * d;
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double min = -100, max = 100, value;
    private OnSeekBarChangeListener listener;

    public StartPointSeekBar(Context context) { this(context, null); }

    /**
     * The minValue and maxValue layout attributes are not read in this stub, so the range stays
     * -100 to 100 until setAbsoluteMinMaxValue is called; the library's view takes them from XML.
     */
    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        p.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAbsoluteMinMaxValue(double min, double max) {
        this.min = min;
        this.max = max;
        setProgress(value);
    }

    /** Moves the thumb without calling the listener. */
    public void setProgress(double v) {
        value = Math.max(min, Math.min(max, v));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) { listener = l; }

    private float xOf(double v) {
        return pad + (max > min ? (float) ((v - min) / (max - min)) : 0) * (getWidth() - 2 * pad);
    }

    @Override
    protected void onMeasure(int ws, int hs) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), ws), resolveSize((int) (36 * d), hs));
    }

    @Override
    protected void onDraw(Canvas c) {
        float cy = getHeight() / 2f, x = xOf(value);
        p.setStrokeWidth(4 * d);
        p.setColor(0xFFBDBDBD);
        c.drawLine(xOf(min), cy, xOf(max), cy, p);
        p.setColor(0xFF33B5E5);
        c.drawLine(xOf(Math.max(min, Math.min(max, 0))), cy, x, cy, p);
        c.drawCircle(x, cy, 10 * d, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) return false;
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE || a == MotionEvent.ACTION_UP) {
            float f = Math.max(0, Math.min(1, (e.getX() - pad) / (getWidth() - 2 * pad)));
            value = min + f * (max - min);
            invalidate();
            if (listener != null) listener.onOnSeekBarValueChange(this, value);
        }
        return true;
    }
}
