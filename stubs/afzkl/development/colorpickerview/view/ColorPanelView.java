// Stand-in for the unserved afzkl colorpickerview library: a swatch that shows one colour.
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {
    private final Paint paint = new Paint();
    private final float border = getResources().getDisplayMetrics().density;
    private int color = 0xFF000000;

    public ColorPanelView(Context context) { this(context, null); }

    public ColorPanelView(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF6E6E6E);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // A translucent colour shows this grey fill through it, not the library's checkerboard.
        paint.setColor(color);
        canvas.drawRect(border, border, getWidth() - border, getHeight() - border, paint);
    }
}
