/*
 * Image sizes offered for AI creation, each with its width-by-height size string and a label.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.R
import java.io.Serializable

enum class AISizeType(val size: String, val titleRes: Int) : Serializable {
    SQUARE("1024x1024", R.string.ai_size_square_label),
    LANDSCAPE("1792x1024", R.string.ai_size_landscape_label),
    PORTRAIT("1024x1792", R.string.ai_size_portrait_label);

    /**
     * Width over height, parsed from size: for example, 1792x1024 gives 1.75.
     */
    val aspectRatio: Float
        get() = size.substringBefore('x').toFloat() / size.substringAfter('x').toFloat()

    companion object {
        // Gives null for a null or unknown size.
        fun fromSize(size: String?): AISizeType? = values().firstOrNull { it.size == size }
    }
}
