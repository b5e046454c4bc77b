package com.vellefen.shared.editor.eyedropper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Overlay over the editor canvas used while picking a colour from it. */
public class EyeDropperView extends View {
    public EyeDropperView(Context context) {
        super(context);
    }

    public EyeDropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
