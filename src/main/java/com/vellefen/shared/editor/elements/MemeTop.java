/*
 * Computes the top caption's rectangle in the same way as the bottom one. The difference is that
 * it is anchored 2dp below the content's top edge, so extra wrapped lines extend it downward.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;

public class MemeTop extends MemeElement {
    public MemeTop(EditorView editor) {
        super(editor);
    }

    @Override
    public RectF getFrame() {
        float totalWidth = textPaint.measureText("Meme Text");
        if (!this.text.isEmpty()) {
            totalWidth = textPaint.measureText(this.text);
        }
        float xPos = 0.0f;
        float yPos = 0.0f;
        // Wrapping uses the measured text width, which is replaced by the margined content width
        // only when an editor is attached.
        float layoutWidth = totalWidth;
        if (this.editor != null) {
            float contentWidth = this.editor.getContentWidth();
            float marginLeft = 0.05f;
            // A 5% margin on each side: a content width of 800 gives 720.
            int width = (int) (contentWidth - (contentWidth * marginLeft * 2));
            layoutWidth = width;
            // The text wraps to the layout width, so a long line measured unwrapped is no wider than that.
            totalWidth = Math.min(totalWidth, width);
            // For example, a content width of 800 and text capped at 720 give xPos 40.
            xPos = (contentWidth - totalWidth) * 0.5f;
            // 2dp top padding
            yPos = AppUtils.convertDpToPixel(2);
        }
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) layoutWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        float height = staticLayout.getHeight();
        // The frame width is the capped text width, not the layout width, so a short caption gets
        // a narrow frame centered over it.
        return new RectF(xPos, yPos, xPos + totalWidth, yPos + height);
    }
}
