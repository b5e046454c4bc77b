/*
 * Holds the immutable outcome of a font lookup: the loaded Typeface, the requested family and
 * face, what they resolved to, and the export metadata.
 */
package com.vellefen.shared.design.utils

import android.graphics.Typeface

/**
 * As a data class, equals and copy cover all eleven fields.
 */
data class TemplateFontResolution(
    val typeface: Typeface,
    val requestedFamily: String,
    val requestedFace: String,
    val resolvedFace: String,
    val resolvedFamilyName: String,
    val resolvedAssetFileName: String,
    val resolvedPostScriptName: String,
    val resolvedFromExactFace: Boolean,
    val exportWeight: String,
    val exportStyle: String,
    val usedFallback: Boolean
)
