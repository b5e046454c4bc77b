package com.vellefen.shared.design.utils

/** A packaged face chosen for a family request; exactFamilyFace when its weight and style match. */
data class BundledFamilyMatch(
    val metadata: BundledFontMetadata,
    val exactFamilyFace: Boolean,
)
