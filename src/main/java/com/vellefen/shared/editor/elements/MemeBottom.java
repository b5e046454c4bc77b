/*
 * Computes the screen rectangle of the bottom meme caption. The width comes from measuring the
 * text, or a placeholder string when the text is empty. The height comes from a centered
 * StaticLayout. With an editor attached, the box is centered horizontally and sits just above the
 * bottom edge of the content area.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;

public class MemeBottom extends MemeElement {
    public MemeBottom(EditorView editor) {
        super(editor);
    }

    @Override
    public RectF getFrame() {
        // An empty caption is measured as the placeholder, so it still gets a frame that wide.
        float totalWidth = textPaint.measureText("Meme Text");
        if (!this.text.isEmpty()) {
            totalWidth = textPaint.measureText(this.text);
        }
        float height;
        float xPos;
        float yPos;
        if (this.editor != null) {
            int contentWidth = this.editor.getContentWidth();
            int contentHeight = this.editor.getContentHeight();
            float marginLeft = 0.05f;
            // Leaves a 5% margin on each side: a content width of 1000 gives a layout width of
            // 900.
            int width = (int) (contentWidth - (contentWidth * marginLeft * 2));
            StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            // The height covers every wrapped line, so a longer caption makes the frame grow
            // upward from the bottom edge.
            height = staticLayout.getHeight();
            // The text wraps to the layout width, so a long line measured unwrapped is no wider than that.
            totalWidth = Math.min(totalWidth, width);
            // Centers the box: with a content width of 1000 and a text width of 600, xPos is 200.
            xPos = (contentWidth - totalWidth) * 0.5f;
            // 2dp bottom padding
            yPos = contentHeight - AppUtils.convertDpToPixel(2) - height;
        } else {
            // Without an editor, the layout uses the measured text width and the frame sits at the
            // origin.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) totalWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            height = staticLayout.getHeight();
            xPos = 0.0f;
            yPos = 0.0f;
        }
        return new RectF(xPos, yPos, xPos + totalWidth, yPos + height);
    }
}
