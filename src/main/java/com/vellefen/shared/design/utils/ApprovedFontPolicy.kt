/*
 * Loads a whitelist of bundled fonts, plus aliases and role defaults, from JSON, and maps any
 * requested face or family onto one approved font. parse validates every entry and rejects
 * duplicate file names and alias targets whose identity differs from the approved record. The
 * constructor then builds lookup indexes by file, exact face name, family and alias, and most of
 * these drop keys that point to more than one file. lookup tries those indexes in a fixed order.
 * resolve runs lookup over the preferred face and then the family candidates, derives weight,
 * italic and export strings, and falls back to the sans default when nothing matches.
 */
package com.vellefen.shared.design.utils

import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/**
 * The private constructor is only called from parse, so every alias and default target here is one
 * of the given fonts.
 */
class ApprovedFontPolicy private constructor(
    val fonts: List<BundledFontMetadata>,
    private val aliases: Map<String, ApprovedFontAlias>,
    private val defaults: Map<String, BundledFontMetadata>
) {
    /**
     * Keys are lowercased, and parse rejects file names that differ only in case, so associateBy
     * loses no font here.
     */
    private val files = fonts.associateBy { it.assetFileName.lowercase() }
    /**
     * Each font adds its file name, the file name without extension and its PostScript name, all
     * lowercased. A key produced by two different files is dropped, while the same font giving one
     * key twice is kept.
     */
    private val exactFaces = unambiguousIndex(fonts.flatMap {
        listOf(it.assetFileName, it.assetFileName.substringBeforeLast('.'), it.postScriptName)
            .map { key -> key.lowercase() to ApprovedFontAlias(it, "canonical identity") }
    })

    // Each family resolves to the face closest to regular weight, upright first, then by file name.
    private val families = fonts.groupBy { it.familyName.lowercase() }
        .mapValues { (_, matches) ->
            ApprovedFontAlias(matches.minWith(
                compareBy<BundledFontMetadata> { abs(it.weight - 400) }
                    .thenBy { it.italic }
                    .thenBy { it.assetFileName }
            ), "canonical identity")
        }
    /**
     * Two aliases that differ only in case but target different files cancel out, so lookup falls
     * through to later steps.
     */
    private val foldedAliases = unambiguousIndex(
        aliases.map { (key, value) -> key.lowercase() to value }
    )
    private val normalizedAliases = unambiguousIndex(
        aliases.map { (key, value) -> TemplateFontRequest.normalizedAlias(key) to value }
    )

    /**
     * Matching is case-insensitive on the cleaned name and returns null for any file outside the
     * whitelist.
     */
    fun metadataForFile(fileName: String?): BundledFontMetadata? =
        files[TemplateFontRequest.cleanName(fileName).lowercase()]

    fun isApprovedFile(fileName: String?): Boolean = metadataForFile(fileName) != null

    /**
     * getValue throws for any role other than the four that parse fills: sans, serif, mono and
     * display.
     */
    fun defaultFont(role: String = "sans"): BundledFontMetadata =
        defaults.getValue(role)

    /**
     * Any path prefix is stripped first, so "dir/Family" counts when "Family" is an approved
     * family name, in any case.
     */
    fun isCanonicalFamily(value: String?): Boolean =
        cleanAlias(value).lowercase() in families

    /**
     * The first hit wins, in this order: exact face, family, CSS generic keyword, raw alias key,
     * case-folded alias, normalized alias, then the legacy root. So an approved face name beats an
     * alias with the same spelling.
     */
    fun lookup(value: String?): ApprovedFontAlias? {
        val clean = cleanAlias(value)
        if (clean.isEmpty()) return null
        val folded = clean.lowercase()
        exactFaces[folded]?.let { return it }
        families[folded]?.let { return it }
        // These results carry the reason "generic family", which resolve reports as needing a
        // patch.
        when (folded) {
            "system-ui", "ui-sans-serif", "ui-rounded" ->
                return ApprovedFontAlias(defaultFont("sans"), "generic family")
            "ui-serif" ->
                return ApprovedFontAlias(defaultFont("serif"), "generic family")
            "ui-monospace" ->
                return ApprovedFontAlias(defaultFont("mono"), "generic family")
        }
        // The exact-case alias map is tried with the cleaned input, which keeps any path, and then
        // with the path-stripped form.
        aliases[TemplateFontRequest.cleanName(value)]?.let { return it }
        aliases[clean]?.let { return it }
        foldedAliases[folded]?.let { return it }
        normalizedAliases[TemplateFontRequest.normalizedAlias(clean)]?.let { return it }
        // Retry with the style suffix stripped, e.g. "ArialBoldMT" -> "arial".
        val legacyRoot = legacyStyleRoot(clean)
        // The root is empty when no style suffix was found, so the retries are skipped.
        if (legacyRoot.isNotEmpty()) {
            // Each variant is looked up only in the normalized alias index: the bare root, the
            // root plus "mt", and the root with a trailing "ps" removed.
            listOf(legacyRoot, "${legacyRoot}mt", legacyRoot.removeSuffix("ps")).forEach { key ->
                normalizedAliases[key]?.let { return it }
            }
        }
        return null
    }

    internal fun resolve(
        preferredFace: String?,
        family: String?,
        cssWeight: String?,
        cssStyle: String?
    ): ApprovedFontRequest {
        val parsed = TemplateFontRequest.from(preferredFace, family, cssWeight, cssStyle)
        // The preferred face goes first, so it outranks every family candidate once lookup accepts
        // it.
        val source = buildList {
            if (parsed.preferredFace.isNotEmpty()) add(parsed.preferredFace)
            addAll(parsed.familyCandidates)
        }
        var matched: Pair<String, ApprovedFontAlias>? = null
        for (candidate in source) {
            val replacement = lookup(candidate)
            if (replacement != null) {
                matched = candidate to replacement
                break
            }
        }
        // With no match the sans default is used and resolvedFace stays empty, so the name-derived
        // style below is not read from any input name.
        val effective = matched?.second?.font ?: defaultFont()
        val resolvedFace = matched?.first.orEmpty()
        // The request is parsed again without CSS weight or style, so it yields only what the
        // names imply. A preferred face that is itself a family name is parsed as the family.
        val fallbackFamilyRequest = if (isCanonicalFamily(preferredFace)) {
            TemplateFontRequest.from(null, preferredFace, null, null)
        } else {
            TemplateFontRequest.from(preferredFace, family, null, null)
        }
        // Styles are not read from a canonical family name, so a family whose name ends in a style
        // word keeps its own weight.
        val aliasStyle = if (isCanonicalFamily(resolvedFace)) null else legacyStyle(resolvedFace)
        // An exact face is the matched name itself, or an alias flagged as an exact publisher
        // face.
        val exactFace = exactFaces[cleanAlias(resolvedFace).lowercase()]?.font
            ?: matched?.second?.takeIf { it.exactPublisherFace }?.font
        // This is judged from the raw preferred face, not from whichever candidate matched.
        val exactPersistedFace = cleanAlias(preferredFace).lowercase() in exactFaces ||
            matched?.second?.exactPublisherFace == true
        // Weight comes first from an exact face, then from a non-400 name suffix, then from the
        // names' own request, and last from the chosen font. For example, a candidate ending in
        // "SemiBold" that matched only by alias gives 600.
        val derivedWeight = when {
            exactFace != null -> exactFace.weight
            aliasStyle != null && aliasStyle.first != 400 -> aliasStyle.first
            fallbackFamilyRequest.weight != 400 -> fallbackFamilyRequest.weight
            else -> effective.weight
        }
        // A non-blank CSS weight overrides every derived weight.
        val weight = if (cssWeight.isNullOrBlank()) derivedWeight else parsed.weight
        val italic = when {
            // A non-blank CSS style is final. Without it, italic holds if any of these sources
            // says italic.
            cssStyle.isNullOrBlank().not() -> parsed.italic
            exactFace != null -> exactFace.italic
            fallbackFamilyRequest.italic || aliasStyle?.second == true || effective.italic -> true
            else -> false
        }
        // The parsed request is kept and its identity fields are swapped for the chosen font's
        // names.
        val resolved = parsed.copy(
            preferredFace = effective.postScriptName,
            familyCandidates = listOf(effective.familyName),
            requestedFamily = effective.familyName,
            weight = weight,
            italic = italic,
            exportWeight = when (weight) {
                // Only 400 and 700 get keywords. Other weights, such as 600, export as the number
                // "600".
                400 -> "normal"
                700 -> "bold"
                else -> weight.toString()
            },
            exportStyle = if (italic) "italic" else "normal"
        )
        // needsPatch is true when nothing matched (null differs from "canonical identity") and for
        // generic or other non-canonical alias matches.
        return ApprovedFontRequest(
            request = parsed,
            resolved = resolved,
            metadata = effective,
            needsPatch = matched?.second?.reason != "canonical identity",
            exactPersistedFace = exactPersistedFace
        )
    }

    companion object {
        /**
         * The regex matches an optional weight word, then an optional italic or oblique, at the
         * end of the string, ignoring case. find returns the leftmost match, so "semibold" wins
         * over its tail "bold".
         */
        private val styleSuffix = Regex(
            "(?i)(extrabold|ultrabold|semibold|demibold|extralight|ultralight|regular|normal|medium|light|thin|black|heavy|bold|book)?(italic|oblique)?$"
        )

        /**
         * A bad entry fails a require with IllegalArgumentException. Missing keys or wrong types
         * fail in org.json with JSONException.
         */
        fun parse(
            approvedJson: String,
            aliasesJson: String,
            defaultsJson: String
        ): ApprovedFontPolicy {
            val approvedArray = JSONArray(approvedJson)
            val fonts = buildList {
                for (index in 0 until approvedArray.length()) {
                    val item = approvedArray.getJSONObject(index)
                    val asset = item.getString("filename")
                    // The file name must be a bare name with no / or \ and must end in .ttf or
                    // .otf, in any case.
                    require(
                        asset == asset.substringAfterLast('/').substringAfterLast('\\') &&
                            (asset.endsWith(".ttf", ignoreCase = true) ||
                                asset.endsWith(".otf", ignoreCase = true))
                    ) { "Invalid approved font filename" }
                    val family = item.getString("family").trim()
                    val postScriptName = item.getString("postscript_name").trim()
                    require(family.isNotEmpty() && postScriptName.isNotEmpty()) {
                        "Incomplete approved identity"
                    }
                    val weight = item.getInt("weight")
                    require(weight in 1..1000) { "Invalid approved font weight" }
                    // Only the exact string "italic" marks a face italic. Other values, including
                    // "oblique", count as upright.
                    val italic = item.getString("style") == "italic"
                    add(
                        BundledFontMetadata(
                            assetFileName = asset,
                            postScriptName = postScriptName,
                            familyName = family,
                            familyAliases = listOf(family),
                            fullNameAliases = listOf(postScriptName),
                            subfamilyName = if (italic) "Italic" else "Regular",
                            weight = weight,
                            italic = italic
                        )
                    )
                }
            }
            require(fonts.isNotEmpty()) { "No approved fonts" }
            val byFile = fonts.associateBy { it.assetFileName }
            // The exact-case map is used to resolve alias targets, while files indexes by
            // lowercase, so both counts must equal the font count.
            require(byFile.size == fonts.size &&
                fonts.map { it.assetFileName.lowercase() }.distinct().size == fonts.size
            ) {
                "Duplicate approved font filename"
            }

            val aliasObject = JSONObject(aliasesJson)
            val aliases = aliasObject.keys().asSequence().associateWith { alias ->
                val item = aliasObject.getJSONObject(alias)
                // Only this exact reason string marks an exact publisher face. Its reason is
                // rewritten to "canonical identity" so resolve does not flag it for patching.
                val exactReview = item.optString("reason") ==
                    "New reviewed original static publisher face; historical aliases preserved"
                val target = parseTarget(byFile, item)
                ApprovedFontAlias(
                    font = target,
                    reason = if (exactReview) "canonical identity" else item.optString("reason"),
                    exactPublisherFace = exactReview
                )
            }
            val defaultObject = JSONObject(defaultsJson)
            // All four roles are required, and a missing one throws from getJSONObject.
            val defaults = mapOf(
                "sans" to parseTarget(byFile, defaultObject.getJSONObject("sans")),
                "serif" to parseTarget(byFile, defaultObject.getJSONObject("serif")),
                "mono" to parseTarget(byFile, defaultObject.getJSONObject("mono")),
                "display" to parseTarget(byFile, defaultObject.getJSONObject("display"))
            )
            return ApprovedFontPolicy(fonts, aliases, defaults)
        }

        private fun parseTarget(
            byFile: Map<String, BundledFontMetadata>,
            item: JSONObject
        ): BundledFontMetadata {
            // The target is found by exact-case file name, and its family and PostScript name must
            // then match the approved record exactly.
            val metadata = requireNotNull(byFile[item.getString("filename")]) {
                "Unapproved alias target"
            }
            require(
                item.getString("family") == metadata.familyName &&
                    item.getString("postscript_name") == metadata.postScriptName
            ) {
                "Alias identity mismatch"
            }
            return metadata
        }

        /**
         * Drops any path, whether written with / or \, leaving only the last segment.
         */
        private fun cleanAlias(value: String?): String =
            TemplateFontRequest.cleanName(value).substringAfterLast('/').substringAfterLast('\\')

        /**
         * A match must be non-empty and must start after index 0. So a name that is only a style
         * word, such as "Bold", has no root.
         */
        private fun styleMatch(value: String): MatchResult? {
            val normalized = TemplateFontRequest.normalizedAlias(value).removeSuffix("mt")
            return styleSuffix.find(normalized)?.takeIf {
                it.value.isNotEmpty() && it.range.first > 0
            }
        }

        private fun legacyStyleRoot(value: String): String {
            // Both calls normalize the input the same way, so the match start lines up with this
            // string. The root is everything before the suffix.
            val normalized = TemplateFontRequest.normalizedAlias(value).removeSuffix("mt")
            val match = styleMatch(value) ?: return ""
            return normalized.substring(0, match.range.first)
        }

        private fun legacyStyle(value: String): Pair<Int, Boolean>? {
            val match = styleMatch(value) ?: return null
            // "regular", "normal", "book", or an italic suffix with no weight word, all give 400.
            val weight = when (match.groupValues[1].lowercase()) {
                "thin" -> 100
                "extralight", "ultralight" -> 200
                "light" -> 300
                "medium" -> 500
                "semibold", "demibold" -> 600
                "bold" -> 700
                "extrabold", "ultrabold" -> 800
                "black", "heavy" -> 900
                else -> 400
            }
            // For example, a suffix "semibolditalic" gives 600 and italic.
            return weight to match.groupValues[2].isNotEmpty()
        }

        // Keeps only keys whose entries all point to the same font file.
        private fun unambiguousIndex(
            pairs: List<Pair<String, ApprovedFontAlias>>
        ): Map<String, ApprovedFontAlias> = pairs.groupBy({ it.first }, { it.second })
            .mapNotNull { (key, matches) ->
                if (matches.map { it.font.assetFileName }.distinct().size == 1) {
                    // Entries with the same file keep the first one, so its reason and
                    // exactPublisherFace flag are the ones stored.
                    key to matches.first()
                } else {
                    null
                }
            }
            .toMap()
    }
}
