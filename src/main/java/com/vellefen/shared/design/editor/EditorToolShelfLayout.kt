package com.vellefen.shared.design.editor

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Shelf container for editor tool popouts. It consumes every touch so gaps or
 * empty regions inside a shelf do not pass through to the underlying editor
 * canvas.
 */
class EditorToolShelfLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)
        // Always true, even when no child handled the event, so touches never reach the views
        // beneath the shelf.
        return true
    }
}
