package com.vellefen.shared.design.views

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/** A rounded image view as tall as it is wide. */
class SquareRoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RoundedImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
