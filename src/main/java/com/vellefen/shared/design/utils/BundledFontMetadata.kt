/*
 * Holds the names, alias lists, numeric weight and italic flag recorded for one font asset file.
 */
package com.vellefen.shared.design.utils

data class BundledFontMetadata(
    val assetFileName: String,
    val postScriptName: String,
    val familyName: String,
    val familyAliases: List<String>,
    val fullNameAliases: List<String>,
    val subfamilyName: String,
    val weight: Int,
    val italic: Boolean
)
