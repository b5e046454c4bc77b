package com.vellefen.shared.design.utils

/** An approved face that an alias stands for, and why. */
data class ApprovedFontAlias(
    val font: BundledFontMetadata,
    val reason: String,
    val exactPublisherFace: Boolean = false,
)
