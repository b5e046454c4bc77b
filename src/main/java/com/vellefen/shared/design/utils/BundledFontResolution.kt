/*
 * Pairs an Android Typeface with its asset file, names, family aliases, weight and italic flag;
 * full-name aliases and subfamily are not carried.
 */
package com.vellefen.shared.design.utils

import android.graphics.Typeface

data class BundledFontResolution(
    val typeface: Typeface,
    val assetFileName: String,
    val postScriptName: String,
    val familyName: String,
    val familyAliases: List<String>,
    val weight: Int,
    val italic: Boolean
)
