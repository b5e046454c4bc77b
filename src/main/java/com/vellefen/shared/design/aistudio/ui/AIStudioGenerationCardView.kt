/*
 * A frame layout that styles itself in code with a white rounded background, padding and
 * elevation. All three are multiplied by screen density, giving 20 dp corners, 16 dp padding and 8
 * dp elevation.
 */
package com.vellefen.shared.design.aistudio.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/** Rounded card behind the generation overlay's content. */
class AIStudioGenerationCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            cornerRadius = 20f * density
            setColor(Color.WHITE)
        }
        // Example: at density 2.5, the padding is 40 px on each side.
        val padding = (16 * density).toInt()
        setPadding(padding, padding, padding, padding)
        elevation = 8f * density
    }
}
