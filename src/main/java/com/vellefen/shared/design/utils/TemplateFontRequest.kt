/*
 * Turns loose font inputs into one normalized request: a face name, a CSS font-family list, and
 * CSS weight and style strings. `from` cleans the face, splits the family list and picks a family,
 * then resolves weight and italic. Where the CSS value is empty, it falls back on clues in the
 * face name. The export strings keep the caller's CSS text when it was given. The shared helpers
 * compare names through `normalizedAlias`, which reduces them to lowercase letter-and-digit keys,
 * so quotes, case and punctuation never cause mismatches.
 */
package com.vellefen.shared.design.utils

internal data class TemplateFontRequest(
  val preferredFace: String,
  val familyCandidates: List<String>,
  val requestedFamily: String,
  val weight: Int,
  val italic: Boolean,
  val exportWeight: String,
  val exportStyle: String
) {
  companion object {
    // CSS generic family keywords, in normalized alias form
    private val genericFamilies = setOf(
      "serif",
      "sansserif",
      "monospace",
      "cursive",
      "fantasy",
      "systemui",
      "uiserif",
      "uisansserif",
      "uimonospace",
      "uirounded"
    )

    fun from(
      preferredFace: String?,
      family: String?,
      cssWeight: String?,
      cssStyle: String?
    ): TemplateFontRequest {
      val safePreferredFace = cleanName(preferredFace)
      val familyCandidates = parseFamilyList(family)
      // Picks the first non-generic candidate, then any candidate, then a family stripped from the
      // face name, then "Arial". For example, "serif, 'Roboto'" yields "Roboto", while "serif"
      // alone yields "serif".
      val requestedFamily = familyCandidates.firstOrNull { !genericFamilies.contains(normalizedAlias(it)) }
        ?: familyCandidates.firstOrNull()
        ?: familyFromFace(safePreferredFace)
        ?: "Arial"
      val inferredWeight = inferWeightFromFace(safePreferredFace, requestedFamily)
      val rawWeight = cssWeight.orEmpty().trim()
      val normalizedWeight = rawWeight.lowercase()
      val resolvedWeight = parseWeight(normalizedWeight, inferredWeight)
      // Trace: with face "Roboto-Bold", no family and an empty weight, the family becomes
      // "Roboto". The inferred weight is then 700, so the export value is "bold".
      val exportWeight = if (normalizedWeight.isNotEmpty()) {
        normalizedWeight
      } else when (resolvedWeight) {
        400 -> "normal"
        700 -> "bold"
        else -> resolvedWeight.toString()
      }
      val inferredItalic = normalizedAlias(safePreferredFace).let {
        it.contains("italic") || it.contains("oblique")
      }
      val normalizedStyle = cssStyle.orEmpty().trim().lowercase()
      // An explicit style always wins, so "normal" keeps a face named "...Italic" upright. Only an
      // empty style lets the face name decide.
      val resolvedItalic = normalizedStyle.startsWith("italic") ||
        normalizedStyle.startsWith("oblique") ||
        (normalizedStyle.isEmpty() && inferredItalic)
      val exportStyle = when {
        normalizedStyle.isNotEmpty() -> normalizedStyle
        resolvedItalic -> "italic"
        else -> "normal"
      }
      return TemplateFontRequest(
        preferredFace = safePreferredFace,
        familyCandidates = familyCandidates.ifEmpty { listOf(requestedFamily) },
        requestedFamily = requestedFamily,
        weight = resolvedWeight,
        italic = resolvedItalic,
        exportWeight = exportWeight,
        exportStyle = exportStyle
      )
    }

    internal fun cleanName(value: String?): String =
      value?.trim()?.removeSurrounding("\"")?.removeSurrounding("'")?.trim().orEmpty()

    internal fun normalizedAlias(value: String?): String =
      cleanName(value)
        .let { if (it.endsWith(".ttf", ignoreCase = true) || it.endsWith(".otf", ignoreCase = true)) it.dropLast(4) else it }
        .lowercase()
        .filter { it.isLetterOrDigit() }

    internal fun styleSuffixes(weight: Int, italic: Boolean): List<String> {
      val normalizedWeight = nearestHundred(weight)
      val weightSuffixes = when (normalizedWeight) {
        100 -> listOf("Thin")
        200 -> listOf("ExtraLight", "UltraLight")
        300 -> listOf("Light")
        // The empty entry is filtered out below, so weight 400 yields three names.
        400 -> listOf("Regular", "Normal", "Book", "")
        500 -> listOf("Medium")
        600 -> listOf("SemiBold", "DemiBold")
        700 -> listOf("Bold")
        800 -> listOf("ExtraBold", "UltraBold", "Black")
        else -> listOf("Black", "Heavy")
      }.filter { it.isNotEmpty() }

      if (!italic) return weightSuffixes

      // Weight 700 with italic gives BoldItalic, BoldOblique, Italic and Oblique, with the bare
      // italic names last.
      val italicSuffixes = weightSuffixes.flatMap {
        listOf("${it}Italic", "${it}Oblique")
      } + listOf("Italic", "Oblique")
      return italicSuffixes.distinct()
    }

    internal fun familyRoot(value: String?): String {
      val alias = normalizedAlias(value)
      val suffixes = listOf(
        "extrabolditalic",
        "ultrabolditalic",
        "semibolditalic",
        "demibolditalic",
        "extralightitalic",
        "ultralightitalic",
        "bolditalic",
        "blackitalic",
        "heavyitalic",
        "mediumitalic",
        "lightitalic",
        "thinitalic",
        "extrabold",
        "ultrabold",
        "semibold",
        "demibold",
        "extralight",
        "ultralight",
        "regular",
        "normal",
        "book",
        "italic",
        "oblique",
        "bold",
        "black",
        "heavy",
        "medium",
        "light",
        "thin"
      )
      // Compound suffixes come before shorter ones, so "robotobolditalic" becomes "roboto" rather
      // than "robotobold". Only one suffix is removed. The length check keeps a name such as
      // "bold" intact instead of emptying it.
      return suffixes.firstNotNullOfOrNull { suffix ->
        if (alias.length > suffix.length && alias.endsWith(suffix)) alias.removeSuffix(suffix) else null
      } ?: alias
    }

    /**
     * `distinctBy` keeps the first spelling when entries differ only by quotes, case or
     * punctuation.
     */
    private fun parseFamilyList(value: String?): List<String> =
      value.orEmpty()
        .split(',')
        .map { cleanName(it) }
        .filter { it.isNotEmpty() }
        .distinctBy { normalizedAlias(it) }

    private fun familyFromFace(face: String): String? {
      if (face.isEmpty()) return null
      // The suffix must follow a space, underscore or hyphen, so "RobotoBold" is left unchanged.
      // If stripping leaves nothing, the whole face is returned.
      val suffixPattern = Regex(
        pattern = """(?i)[\s_-]+(?:(?:extra|ultra|semi|demi)?(?:thin|light|medium|bold)|black|heavy|regular|normal|book)(?:italic|oblique)?$"""
      )
      val family = face.replace(suffixPattern, "").trim(' ', '-', '_')
      return family.ifEmpty { face }
    }

    private fun inferWeightFromFace(face: String, family: String): Int {
      val alias = normalizedAlias(face)
      val familyAlias = normalizedAlias(family)
      // Removing the family prefix first keeps words inside the family name from matching a weight
      // keyword.
      val suffix = if (familyAlias.isNotEmpty() && alias.startsWith(familyAlias)) {
        alias.removePrefix(familyAlias)
      } else {
        alias
      }
      // The order matters: "extralight" must be tested before "light", and "semibold", "extrabold"
      // and "black" before "bold".
      return when {
        suffix.contains("thin") -> 100
        suffix.contains("extralight") || suffix.contains("ultralight") -> 200
        suffix.contains("light") -> 300
        suffix.contains("medium") -> 500
        suffix.contains("semibold") || suffix.contains("demibold") -> 600
        suffix.contains("extrabold") || suffix.contains("ultrabold") -> 800
        suffix.contains("black") || suffix.contains("heavy") -> 900
        suffix.contains("bold") -> 700
        else -> 400
      }
    }

    /**
     * "bolder" and "lighter" map to fixed weights, not relative ones. Integers are clamped to
     * 1..1000, and a decimal such as "550.5" truncates to 550. Unparsable text falls back to the
     * inferred weight.
     */
    private fun parseWeight(value: String, inferredWeight: Int): Int {
      return when (value) {
        "" -> inferredWeight
        "normal", "regular", "inherit", "initial", "unset" -> 400
        "bold", "bolder" -> 700
        "lighter" -> 300
        else -> value.toIntOrNull()?.coerceIn(1, 1000)
          ?: value.toDoubleOrNull()?.toInt()?.coerceIn(1, 1000)
          ?: inferredWeight
      }
    }

    /**
     * Rounds half up, then clamps to 100..900. For example, 450 becomes 500, 1 becomes 100, and
     * 1000 becomes 900.
     */
    private fun nearestHundred(weight: Int): Int =
      ((weight.coerceIn(1, 1000) + 50) / 100 * 100).coerceIn(100, 900)
  }
}
