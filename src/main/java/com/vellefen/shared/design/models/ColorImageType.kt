package com.vellefen.shared.design.models

/**
 * tag is the background search word for that kind of fill image.
 */
enum class ColorImageType(val tag: String) {
    GRADIENT("gradient"),
    PATTERN("pattern"),
    TEXTURE("texture")
}
