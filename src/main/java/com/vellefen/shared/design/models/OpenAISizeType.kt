/*
 * Image size presets whose strings become the request's width-by-height size.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

enum class OpenAISizeType(val size: String) : Serializable {
    SQUARE("1024x1024"),
    LANDSCAPE("1792x1024"),
    PORTRAIT("1024x1792")
}
