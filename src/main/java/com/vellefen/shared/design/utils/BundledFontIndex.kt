/*
 * Resolves font requests (file names, stems, PostScript names, full names, or family names with a
 * weight and italic flag) to metadata for the font files actually packaged. The constructor lays
 * manifest metadata over the real file list and then builds lookup maps keyed by lowercased names
 * or normalized aliases. It sorts every candidate list with one identity order, so ties resolve
 * the same way on every run. Lookups try exact file and PostScript matches before looser alias
 * tables, and family matching ranks faces by italic, weight distance and an optional preferred
 * file. All maps are built once in init and only read afterwards.
 */
package com.vellefen.shared.design.utils

/**
 * Indexer over both the bundled font metadata and the actual packaged font files.
 *
 * The manifest provides names/metadata; the actual file list is authoritative for what exists.
 * Aliases are normalized before lookup so that matching resolves deterministically.
 */
class BundledFontIndex(
    manifestEntries: List<BundledFontMetadata>,
    actualFileNames: List<String> = manifestEntries.map { it.assetFileName }
) {
    // One entry per actual file name, deduplicated and sorted case-insensitively; the entry
    // carries manifest metadata when a manifest entry matches its lowercase name, and fallback
    // metadata otherwise.
    val entries: List<BundledFontMetadata>

    private val metadataByLowerFileName: Map<String, BundledFontMetadata>
    private val metadataByLowerFileStem: Map<String, BundledFontMetadata>
    private val normalizedAssetCandidatesByAlias: Map<String, List<BundledFontMetadata>>
    private val postScriptCandidatesByAlias: Map<String, List<BundledFontMetadata>>
    private val exactPostScriptCandidatesByName: Map<String, List<BundledFontMetadata>>
    private val fullNameCandidatesByAlias: Map<String, List<BundledFontMetadata>>
    private val familyCandidatesByAlias: Map<String, List<BundledFontMetadata>>

    // This is declared above init because property initializers and init run in textual order, and
    // init's candidate indexes already sort with it. The ranking is: the file alias equals the
    // PostScript alias, then the file alias equals a full-name alias, then the lowercase file
    // name, then the exact file name.
    private val deterministicIdentityOrder =
        compareBy<BundledFontMetadata>(
            { metadata ->
                val fileAlias = TemplateFontRequest.normalizedAlias(metadata.assetFileName)
                val postScriptAlias = TemplateFontRequest.normalizedAlias(metadata.postScriptName)
                // An empty PostScript alias never counts as a match, so faces without a PostScript
                // name rank after those with a matching one.
                if (postScriptAlias.isNotEmpty() && fileAlias == postScriptAlias) 0 else 1
            },
            { metadata ->
                val fileAlias = TemplateFontRequest.normalizedAlias(metadata.assetFileName)
                if (metadata.fullNameAliases.any { TemplateFontRequest.normalizedAlias(it) == fileAlias }) {
                    0
                } else {
                    1
                }
            },
            { it.assetFileName.lowercase() },
            { it.assetFileName }
        )

    init {
        // The sort runs before associateBy, so the last entry is kept when two manifest entries
        // share a lowercase name. For "Foo.ttf" and "foo.ttf", "Foo.ttf" sorts first and "foo.ttf"
        // wins.
        val manifestByActualName =
            manifestEntries
                .sortedWith(compareBy<BundledFontMetadata> { it.assetFileName.lowercase() }.thenBy { it.assetFileName })
                .associateBy { it.assetFileName.lowercase() }
        // distinctBy keeps the first spelling in input order; copy then replaces the manifest's
        // casing with the real file's casing.
        entries = actualFileNames
            .distinctBy { it.lowercase() }
            .sortedWith(compareBy<String> { it.lowercase() }.thenBy { it })
            .map { fileName ->
                manifestByActualName[fileName.lowercase()]?.copy(assetFileName = fileName) ?: fallbackMetadata(fileName)
            }

        metadataByLowerFileName = entries.associateBy { it.assetFileName.lowercase() }
        // Different extensions can share a stem, such as "Foo.ttf" and "Foo.otf" both giving
        // "foo"; the identity order picks one. groupBy never yields an empty group, so the !!
        // cannot throw.
        metadataByLowerFileStem =
            entries
                .groupBy { it.assetFileName.substringBeforeLast('.').lowercase() }
                .mapValues { (_, group) -> group.minWithOrNull(deterministicIdentityOrder)!! }
        normalizedAssetCandidatesByAlias =
            candidateIndex { metadata ->
                listOf(metadata.assetFileName, metadata.assetFileName.substringBeforeLast('.'))
            }
        // Keys are only cleaned and lowercased, not alias-normalized, so a literal PostScript name
        // can win before looser alias matching.
        exactPostScriptCandidatesByName =
            exactNameCandidateIndex { metadata -> listOf(metadata.postScriptName) }
        postScriptCandidatesByAlias =
            candidateIndex { metadata -> listOf(metadata.postScriptName) }
        fullNameCandidatesByAlias =
            candidateIndex { metadata -> metadata.fullNameAliases }
        familyCandidatesByAlias =
            candidateIndex { metadata -> listOf(metadata.familyName) + metadata.familyAliases }
    }

    // Matches only full file names, ignoring case; there is no stem fallback here.
    fun metadataForFile(fileName: String): BundledFontMetadata? {
        val cleanName = TemplateFontRequest.cleanName(fileName)
        if (cleanName.isEmpty()) return null
        return metadataByLowerFileName[cleanName.lowercase()]
    }

    fun exactAssetForFileNameOrStem(value: String): BundledFontMetadata? {
        val cleaned = TemplateFontRequest.cleanName(value)
        if (cleaned.isEmpty()) return null

        val lower = cleaned.lowercase()
        metadataByLowerFileName[lower]?.let { return it }
        // A value with a font extension that names no known file stops here and never falls
        // through to the stem map.
        if (lower.endsWith(".ttf") || lower.endsWith(".otf")) return null
        return metadataByLowerFileStem[lower]
    }

    // Precedence is file name or stem, then exact PostScript name, then PostScript alias, then
    // full-name alias, then file-name alias.
    fun exactFaceForAlias(value: String): BundledFontMetadata? {
        val cleaned = TemplateFontRequest.cleanName(value)
        if (cleaned.isEmpty()) return null

        exactAssetForFileNameOrStem(cleaned)?.let { return it }
        exactPostScriptFace(cleaned)?.let { return it }

        val alias = TemplateFontRequest.normalizedAlias(cleaned)
        if (alias.isEmpty()) return null

        postScriptCandidatesByAlias[alias]?.firstOrNull()?.let { return it }
        // A full-name hit is redirected to the face that owns its PostScript name, first exactly
        // and then by alias, which may be a higher-ranked entry; the candidate itself is returned
        // only when neither lookup finds one.
        fullNameCandidatesByAlias[alias]?.firstOrNull()?.let { fullNameCandidate ->
            exactPostScriptFace(fullNameCandidate.postScriptName)?.let { return it }
            postScriptCandidatesByAlias[
                TemplateFontRequest.normalizedAlias(fullNameCandidate.postScriptName)
            ]?.firstOrNull()?.let { return it }
            return fullNameCandidate
        }

        return normalizedAssetCandidatesByAlias[alias]?.firstOrNull()
    }

    fun bestFamilyFace(
        familyNames: Iterable<String>,
        requestedWeight: Int,
        requestedItalic: Boolean,
        preferredAssetFileName: String? = null
    ): BundledFontMetadata? {
        return matchFamilyFace(
            familyNames = familyNames,
            requestedWeight = requestedWeight,
            requestedItalic = requestedItalic,
            preferredAssetFileName = preferredAssetFileName
        )?.metadata
    }

    /**
     * Selects a real packaged family member.
     */
    fun matchFamilyFace(
        familyNames: Iterable<String>,
        requestedWeight: Int,
        requestedItalic: Boolean,
        preferredAssetFileName: String? = null
    ): BundledFamilyMatch? {
        // The set merges faces reached through several family names; names that normalize to empty
        // or have no entry are skipped.
        val candidates =
            familyNames
                .mapNotNull { familyName ->
                    val alias = TemplateFontRequest.normalizedAlias(familyName)
                    if (alias.isEmpty()) null else familyCandidatesByAlias[alias]
                }
                .flatten()
                .toMutableSet()

        if (candidates.isEmpty()) return null

        // The preferred file counts only when it is itself one of the family candidates, compared
        // on the full file name ignoring case.
        val mappedPreferred =
            preferredAssetFileName?.let { preferred ->
                candidates.firstOrNull { it.assetFileName.equals(preferred, ignoreCase = true) }
            }

        // The preferred face is returned directly only for the default 400/upright request.
        if (requestedWeight == 400 && !requestedItalic && mappedPreferred != null) {
            return BundledFamilyMatch(metadata = mappedPreferred, exactFamilyFace = true)
        }

        // Among exact matches, the preferred face comes first and the identity order breaks the
        // remaining ties.
        val ranking =
            compareBy<BundledFontMetadata>(
                { if (it == mappedPreferred) 0 else 1 },
            )
                .then(deterministicIdentityOrder)

        // Weights are compared after the preferred-face shift. With a preferred face of weight
        // 300, a candidate of weight 600 counts as 700, so a request for 700 matches it.
        candidates
            .filter { effectiveWeight(mappedPreferred, it) == requestedWeight && it.italic == requestedItalic }
            .minWithOrNull(ranking)
            ?.let { return BundledFamilyMatch(metadata = it, exactFamilyFace = true) }

        // Italic agreement outranks weight closeness. For a request of 700 upright with faces at
        // 400 upright and 700 italic, the 400 upright face wins.
        val fallback =
            candidates.minWithOrNull(
            compareBy<BundledFontMetadata>(
                {
                    if (it.italic == requestedItalic) 0 else 1
                },
                {
                    kotlin.math.abs(effectiveWeight(mappedPreferred, it) - requestedWeight)
                },
                {
                    if (it == mappedPreferred) 0 else 1
                },
            ).then(deterministicIdentityOrder),
        )
        // candidates is non-empty by this point, so a face is always returned, but it is marked as
        // not an exact family face.
        return fallback?.let { BundledFamilyMatch(metadata = it, exactFamilyFace = false) }
    }

    private fun effectiveWeight(
        mappedPreferred: BundledFontMetadata?,
        candidate: BundledFontMetadata,
    ): Int {
        if (mappedPreferred == null) return candidate.weight
        // Semantic preferred mapping uses 400/normal as the anchor; other weights are measured relative to it.
        val normalizedOffset = candidate.weight - mappedPreferred.weight
        // The offset is clamped to 1..1000. A preferred face of 900 and a candidate of 100 give
        // 400 - 800 = -400, which becomes 1.
        return (400 + normalizedOffset).coerceIn(1, 1000)
    }

    // Each step is tried in turn; the last one treats the value as a family name and asks for its
    // 400 upright face.
    fun fileForAlias(value: String): String? {
        exactAssetForFileNameOrStem(value)?.let { return it.assetFileName }
        exactFaceForAlias(value)?.let { return it.assetFileName }
        return bestFamilyFace(listOf(value), requestedWeight = 400, requestedItalic = false)?.assetFileName
    }

    // One entry can appear under several keys. distinct drops repeats when two of its aliases
    // normalize to the same key, as a file name and its stem may.
    private fun candidateIndex(
        aliases: (BundledFontMetadata) -> Iterable<String>
    ): Map<String, List<BundledFontMetadata>> {
        val index = mutableMapOf<String, MutableList<BundledFontMetadata>>()
        entries.forEach { metadata ->
            aliases(metadata)
                .mapNotNull { alias ->
                    val normalized = TemplateFontRequest.normalizedAlias(alias)
                    normalized.takeIf { it.isNotEmpty() }
                }
                .forEach { alias -> index.getOrPut(alias) { mutableListOf() }.add(metadata) }
        }
        return index.mapValues { (_, group) -> group.distinct().sortedWith(deterministicIdentityOrder) }
    }

    // Same as candidateIndex except that keys are cleaned and lowercased instead of
    // alias-normalized.
    private fun exactNameCandidateIndex(
        names: (BundledFontMetadata) -> Iterable<String>
    ): Map<String, List<BundledFontMetadata>> {
        val index = mutableMapOf<String, MutableList<BundledFontMetadata>>()
        entries.forEach { metadata ->
            names(metadata)
                .mapNotNull { name ->
                    val normalized = TemplateFontRequest.cleanName(name).lowercase()
                    normalized.takeIf { it.isNotEmpty() }
                }
                .forEach { name -> index.getOrPut(name) { mutableListOf() }.add(metadata) }
        }
        return index.mapValues { (_, group) -> group.distinct().sortedWith(deterministicIdentityOrder) }
    }

    private fun exactPostScriptFace(value: String): BundledFontMetadata? {
        val cleaned = TemplateFontRequest.cleanName(value).lowercase()
        if (cleaned.isEmpty()) return null

        return exactPostScriptCandidatesByName[cleaned]?.firstOrNull()
    }


    // Used for packaged files that have no manifest entry: the stem is the only full-name alias
    // and the face defaults to weight 400, upright.
    private fun fallbackMetadata(fileName: String): BundledFontMetadata {
        val stem = fileName.substringBeforeLast('.')
        return BundledFontMetadata(
            assetFileName = fileName,
            postScriptName = "",
            subfamilyName = "Regular",
            fullNameAliases = listOf(stem),
            familyAliases = emptyList(),
            familyName = "",
            weight = 400,
            italic = false,
        )
    }
}
