/*
 * Builds a FontSelection that pairs an Android Typeface with CSS-style weight and style strings
 * for a picked font. The overload taking a BundledFontResolution maps its numeric weight and
 * italic flag directly. The other overload derives the face name from the asset file name and asks
 * TemplateFontRequest for weight and style, falling back to what the Typeface reports. The helpers
 * share one rule: a face name is the asset's base file name without a .ttf or .otf extension.
 */
package com.vellefen.shared.design.utils

import android.graphics.Typeface

data class FontSelection(
    val displayName: String,
    val familyName: String,
    val faceName: String,
    val assetFileName: String,
    val weight: String,
    val style: String,
    val typeface: Typeface,
) {
    companion object {
        fun fromPicker(displayName: String, resolvedFont: BundledFontResolution): FontSelection {
            val cleanDisplayName = displayName.trim()
            val faceName = pickerFaceName(resolvedFont.assetFileName, resolvedFont.postScriptName)
            return FontSelection(
                displayName = cleanDisplayName,
                familyName = cleanDisplayName,
                faceName = faceName,
                assetFileName = resolvedFont.assetFileName,
                weight = cssWeight(resolvedFont.weight),
                style = if (resolvedFont.italic) "italic" else "normal",
                typeface = resolvedFont.typeface,
            )
        }

        fun fromPicker(
            displayName: String,
            assetFileName: String,
            typeface: Typeface,
        ): FontSelection {
            val cleanDisplayName = displayName.trim()
            val cleanAssetFileName = assetFileName.trim()
            // The empty PostScript name forces the asset-derived name, and if that is empty too
            // the display name becomes the face name.
            val faceName = pickerFaceName(cleanAssetFileName, "").ifEmpty { cleanDisplayName }
            val (weight, style) = requestedCssIdentity(
                faceName = faceName,
                displayName = cleanDisplayName,
                fallbackWeight = cssWeight(typeface),
                fallbackItalic = typeface.isItalic,
            )
            return FontSelection(
                displayName = cleanDisplayName,
                familyName = cleanDisplayName,
                faceName = faceName,
                assetFileName = cleanAssetFileName,
                weight = weight,
                style = style,
                typeface = typeface,
            )
        }

        internal fun pickerFaceName(assetFileName: String, postScriptName: String): String {
            // Prefer the cleaned PostScript name; fall back to the asset file name.
            return TemplateFontRequest.cleanName(postScriptName).ifEmpty {
                faceNameFromAsset(assetFileName)
            }
        }

        internal fun requestedCssIdentity(
            faceName: String,
            displayName: String,
            fallbackWeight: String,
            fallbackItalic: Boolean,
        ): Pair<String, String> {
            val request = TemplateFontRequest.from(faceName, displayName, null, null)
            // For both style and weight, a "normal" from the request counts as unspecified and the
            // fallback decides. For example, a request weight of "normal" with fallbackWeight
            // "bold" yields "bold", and an empty fallbackWeight yields "normal".
            val style = request.exportStyle.takeIf { it != "normal" }
                ?: if (fallbackItalic) "italic" else "normal"
            val weight = request.exportWeight.takeIf { it != "normal" }
                ?: fallbackWeight.ifEmpty { "normal" }
            return weight to style
        }

        internal fun faceNameFromAsset(assetFileName: String): String {
            // Drops any directory part written with either slash style, so "a/b\Lato-Bold.TTF"
            // becomes "Lato-Bold" once the extension is removed.
            val normalizedAssetName = assetFileName.trim().substringAfterLast('/').substringAfterLast('\\')
            return normalizedAssetName.removeFontExtension()
        }

        internal fun faceMatchesAsset(faceName: String, assetFileName: String): Boolean {
            val expectedFaceName = faceNameFromAsset(assetFileName)
            val normalizedFaceName = TemplateFontRequest.normalizedAlias(faceName)
            // Both names go through normalizedAlias, and an empty normalized face name never
            // matches, even against an asset that also normalizes to empty.
            return normalizedFaceName.isNotEmpty() &&
                normalizedFaceName == TemplateFontRequest.normalizedAlias(expectedFaceName)
        }

        private fun String.removeFontExtension(): String {
            return when {
                endsWith(".ttf", ignoreCase = true) -> dropLast(4)
                endsWith(".otf", ignoreCase = true) -> dropLast(4)
                else -> this
            }
        }

        private fun cssWeight(typeface: Typeface): String {
            val weight = typeface.weight.coerceIn(1, 1000)
            return when {
                // A bold-flagged typeface under 600 reports "bold", and weights near 400 or 700
                // snap to the keywords. For example, 420 gives "normal", 680 gives "bold" and 500
                // gives "500".
                typeface.isBold && weight < 600 -> "bold"
                weight in 350..449 -> "normal"
                weight in 650..749 -> "bold"
                else -> weight.toString()
            }
        }

        private fun cssWeight(weight: Int): String {
            // Only exactly 400 and 700 become keywords here, so 420 stays "420". Out-of-range
            // values are clamped first, so 0 becomes "1".
            return when (val safeWeight = weight.coerceIn(1, 1000)) {
                400 -> "normal"
                700 -> "bold"
                else -> safeWeight.toString()
            }
        }
    }
}
