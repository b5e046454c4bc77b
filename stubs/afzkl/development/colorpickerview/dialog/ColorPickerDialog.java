// Stand-in for the unserved afzkl colorpickerview library: an AlertDialog holding a
// ColorPickerView; callers add the buttons and read getColor().
package afzkl.development.colorpickerview.dialog;

import afzkl.development.colorpickerview.view.ColorPickerView;
import android.app.AlertDialog;
import android.content.Context;

public class ColorPickerDialog extends AlertDialog {
    private final ColorPickerView picker;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        picker = new ColorPickerView(context);
        picker.setColor(initialColor);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        picker.setPadding(pad, pad, pad, pad);
        setView(picker);
    }

    public void setAlphaSliderVisible(boolean visible) { picker.setAlphaSliderVisible(visible); }

    public int getColor() { return picker.getColor(); }
}
