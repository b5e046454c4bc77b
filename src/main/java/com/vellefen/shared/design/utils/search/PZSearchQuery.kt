/*
 * Turns free-form search text into lowercase tokens with accents removed, then uses them to build
 * wildcard asset queries, score candidate strings and rank suggestions. The constructor derives
 * rawText, text, key and tokens once, and every other member reads them. relevanceScore is the
 * core: matchesAny and rankedSuggestions call it, and it uses inflectionVariants and a bounded
 * Damerau-Levenshtein check for fuzzy matches. The companion's word sets and inflection map are
 * immutable and shared by every query.
 */
package com.vellefen.shared.design.utils.search

import java.text.Normalizer
import java.util.Locale
import kotlin.math.abs

class PZSearchQuery(rawText: String?) {

    /**
     * Null becomes an empty string, so every derived field is non-null and an empty query has no
     * tokens.
     */
    val rawText: String = rawText ?: ""

    /**
     * Only collapses runs of whitespace to single spaces; case, accents and punctuation are kept.
     */
    val text: String = cleanedText(this.rawText)

    /**
     * The key is the tokens joined by single spaces, so "Café,  Menu" gives "cafe menu".
     */
    val key: String = normalizedKey(text)

    val tokens: List<String> = tokens(text)

    val isEmpty: Boolean
        get() = tokens.isEmpty()

    val isEligibleForRemoteSuggestions: Boolean
        get() {
            if (isEmpty) return false
            // Length counts UTF-16 units, so a single emoji made of a surrogate pair already
            // passes here.
            if (text.length >= 2) return true
            // A lone character qualifies only if it is non-ASCII or a symbol, so "a" is rejected
            // and "é" or "$" is accepted.
            return text.codePoints().anyMatch { point -> point > 127 || isSymbolCodePoint(point) }
        }

    /**
     * Queries come in this order: variants of specific tokens, then all tokens singularised, then
     * all tokens as typed, then variants of broad-scope tokens. For tokens cute, cats, stickers
     * and the default cap of 4, the result is "cute*", "cat*", "cats*", "cute* cat* sticker*".
     */
    fun legacyAssetQueries(maximumCount: Int = 4): List<String> {
        if (tokens.isEmpty() || maximumCount <= 0) return emptyList()

        val result = mutableListOf<String>()
        fun append(query: String) {
            // Drops empty or duplicate queries and anything past the cap, so later stages only
            // fill leftover slots.
            if (query.isEmpty() || query in result || result.size >= maximumCount) return
            result += query
        }

        // Specific tokens before broad-scope ones, longer before shorter, then in query order.
        val specificTokens: List<IndexedValue<String>> = tokens.withIndex()
            .filter { it.value !in ignoredDiscoveryTokens }
            .sortedWith(
                compareBy<IndexedValue<String>> { it.value in broadScopeTokens }
                    .thenByDescending { it.value.length }
                    .thenBy { it.index },
            )

        for ((_, token) in specificTokens) {
            if (token in broadScopeTokens) continue
            legacyQueryVariants(token).forEach { append("$it*") }
        }

        val preferredAll = tokens.joinToString(" ") { "${preferredSingular(it)}*" }
        append(preferredAll)

        append(tokens.joinToString(" ") { "$it*" })

        // Broad-scope tokens such as "stickers" are added only if slots remain after the combined
        // queries.
        for ((_, token) in specificTokens) {
            if (token !in broadScopeTokens) continue
            legacyQueryVariants(token).forEach { append("$it*") }
        }

        return result
    }

    /**
     * Returns null when there is no match. Otherwise it adds 10000 for an exact key match or 7500
     * for a whole-phrase match, the best tier per query token (600 exact, 500 shared inflection,
     * 350 prefix, 200 fuzzy), and a compactness bonus. For "red cars" against "Red Car": 600 for
     * red, 500 for cars/car, plus 98, giving 1198.
     */
    fun relevanceScore(searchableValues: List<String>, allowFinalTokenPrefix: Boolean = false): Int? {
        if (tokens.isEmpty()) return null

        val normalizedValues = searchableValues
            .map { normalizedKey(it) }
            .filter { it.isNotEmpty() }
        if (normalizedValues.isEmpty()) return null

        // Tokens from all values are pooled, so different query tokens may match in different
        // values.
        val candidateTokens: List<String> = normalizedValues.flatMap { tokens(it) }
        if (candidateTokens.isEmpty()) return null

        // Each candidate token's variants are computed once, not once per query token.
        val candidateVariantSets = candidateTokens.map { token -> token to inflectionVariants(token).toSet() }

        var score = 0
        // Only one phrase bonus applies; an exact match takes precedence over the phrase match.
        when {
            normalizedValues.any { it == key } -> score += 10_000
            normalizedValues.any { containsWholePhrase(key, it) } -> score += 7_500
        }

        for ((tokenIndex, queryToken) in tokens.withIndex()) {
            val queryVariants = inflectionVariants(queryToken).toSet()
            var bestMatch: Int? = null
            for ((candidateToken, candidateVariants) in candidateVariantSets) {
                val candidateScore = when {
                    queryToken == candidateToken -> 600
                    queryVariants.any { it in candidateVariants } -> 500
                    // Prefix credit goes only to the last query token, which may be a word still
                    // being typed.
                    allowFinalTokenPrefix &&
                        tokenIndex == tokens.lastIndex &&
                        candidateToken.startsWith(queryToken) -> 350
                    isFuzzyMatch(queryToken, candidateToken) -> 200
                    else -> null
                }
                if (candidateScore != null) {
                    // Keeps the strongest tier any candidate token reaches for this query token.
                    bestMatch = maxOf(bestMatch ?: 0, candidateScore)
                }
            }
            // Every query token has to match some candidate token.
            score += bestMatch ?: return null
        }

        // Fewer candidate tokens rank slightly higher.
        val compactnessBonus = maxOf(0, 100 - candidateTokens.size)
        // The bonus stops at zero, so values with 100 or more tokens get none.
        return score + compactnessBonus
    }

    /**
     * Without prefix matching, a partly typed last word does not count as a match.
     */
    fun matchesAny(searchableValues: List<String>): Boolean =
        relevanceScore(searchableValues, allowFinalTokenPrefix = false) != null

    /**
     * Candidates are cleaned, deduplicated by normalized key and scored with prefix matching
     * allowed. They are sorted by descending score, with ties kept in input order.
     */
    fun rankedSuggestions(candidates: List<String>, limit: Int): List<String> {
        if (limit <= 0) return emptyList()

        data class Candidate(val text: String, val score: Int, val originalIndex: Int)

        val seen = mutableSetOf<String>()
        val ranked = mutableListOf<Candidate>()

        candidates.forEachIndexed { index, rawCandidate ->
            val candidate = cleanedText(rawCandidate)
            val candidateKey = normalizedKey(candidate)
            // "Café" and "cafe" share a key, so only the first of them is kept.
            if (candidate.isEmpty() || !seen.add(candidateKey)) return@forEachIndexed
            relevanceScore(listOf(candidate), allowFinalTokenPrefix = true)?.let { score ->
                ranked += Candidate(candidate, score, index)
            }
        }

        return ranked
            .sortedWith(compareByDescending<Candidate> { it.score }.thenBy { it.originalIndex })
            .take(limit)
            .map { it.text }
    }

    companion object {
        /**
         * Filler words left out of legacy queries and removed by meaningfulDiscovery.
         */
        private val ignoredDiscoveryTokens = setOf(
            "a",
            "an",
            "and",
            "for",
            "of",
            "or",
            "the",
            "to",
            "with",
        )

        /**
         * Generic asset-type words whose query variants are pushed to the end of
         * legacyAssetQueries.
         */
        private val broadScopeTokens = setOf(
            "background",
            "backgrounds",
            "design",
            "designs",
            "graphic",
            "graphics",
            "image",
            "images",
            "photo",
            "photos",
            "sticker",
            "stickers",
            "template",
            "templates",
        )

        /**
         * Maps plural to singular and is searched in both directions by inflectionVariants.
         */
        private val irregularInflections = mapOf(
            "besties" to "bestie",
            "brownies" to "brownie",
            "children" to "child",
            "cookies" to "cookie",
            "cuties" to "cutie",
            "feet" to "foot",
            "men" to "man",
            "mice" to "mouse",
            "movies" to "movie",
            "people" to "person",
            "pies" to "pie",
            "selfies" to "selfie",
            "smoothies" to "smoothie",
            "teeth" to "tooth",
            "ties" to "tie",
            "women" to "woman",
            "zombies" to "zombie",
        )

        /**
         * Symbols such as "$" are not in \p{P}, so they stay inside tokens.
         */
        private val tokenSeparators = "[\\p{P}\\s]+".toRegex()
        /**
         * Removes the accents that NFKD splits off as separate combining marks.
         */
        private val combiningMarks = "\\p{Mn}+".toRegex()

        fun meaningfulDiscovery(searchText: String?): PZSearchQuery {
            val query = PZSearchQuery(searchText)
            val meaningfulTokens = query.tokens.filterNot { it in ignoredDiscoveryTokens }
            // Text made only of filler words, such as "the and", yields an empty query.
            if (meaningfulTokens.isEmpty()) return PZSearchQuery(null)
            return PZSearchQuery(meaningfulTokens.joinToString(" "))
        }

        fun cleanedText(value: String): String =
            value.split("\\s+".toRegex()).filter { it.isNotEmpty() }.joinToString(" ")

        fun normalizedKey(value: String): String =
            tokens(value).joinToString(" ")

        /**
         * Keeps only pieces with a letter, digit or symbol, which also drops the empty strings a
         * leading separator leaves.
         */
        fun tokens(value: String): List<String> =
            tokenSeparators
                .split(
                    combiningMarks
                        .replace(Normalizer.normalize(value, Normalizer.Form.NFKD), "")
                        .lowercase(Locale.ROOT),
                )
                .filter { token ->
                    token.codePoints().anyMatch { point ->
                        Character.isLetterOrDigit(point) || isSymbolCodePoint(point)
                    }
                }

        /**
         * The token always comes first. "boxes" gives [boxes, box], "box" gives [box, boxes] and
         * "go" gives [go].
         */
        fun inflectionVariants(token: String): List<String> {
            if (token.isEmpty()) return emptyList()

            val variants = mutableListOf(token)
            // An irregular pair returns at once, so the regular English rules below never apply to
            // it.
            irregularInflections[token]?.let { return listOf(token, it) }
            irregularInflections.entries
                .firstOrNull { it.value == token }
                ?.key
                ?.let { return listOf(token, it) }

            // The English suffix rules apply only to pure ASCII tokens.
            if (!token.codePoints().allMatch { it < 128 }) return variants

            val singular = preferredSingular(token)
            if (singular != token) {
                variants += singular
            } else if (token.length >= 3) {
                variants += preferredPlural(token)
            }

            return variants.filter { it.isNotEmpty() }.distinct()
        }

        private fun isSymbolCodePoint(codePoint: Int): Boolean =
            when (Character.getType(codePoint)) {
                Character.MATH_SYMBOL.toInt(),
                Character.CURRENCY_SYMBOL.toInt(),
                Character.MODIFIER_SYMBOL.toInt(),
                Character.OTHER_SYMBOL.toInt(),
                -> true
                else -> false
            }

        private fun legacyQueryVariants(token: String): List<String> {
            // The singular comes first, so the more general wildcard is queried first.
            irregularInflections[token]?.let { return listOf(it, token) }

            val singular = preferredSingular(token)
            return if (singular == token) listOf(token) else listOf(singular, token)
        }

        /**
         * Examples: "berries" becomes "berry", "dishes" becomes "dish" and "dogs" becomes "dog",
         * while "glass", "bus" and "gas" are unchanged.
         */
        private fun preferredSingular(token: String): String {
            irregularInflections[token]?.let { return it }
            if (token.length < 4 || !token.endsWith("s") || listOf("ss", "us", "is").any { token.endsWith(it) }) {
                return token
            }
            if (token.endsWith("ies") && token.length > 3) {
                return "${token.dropLast(3)}y"
            }
            if (listOf("ches", "shes", "sses", "xes", "zes").any { token.endsWith(it) }) {
                return token.dropLast(2)
            }
            return token.dropLast(1)
        }

        private fun preferredPlural(token: String): String {
            if (token.isEmpty()) return token
            // A consonant before the y gives "city" to "cities", while "day" falls through to
            // "days".
            if (token.endsWith("y") && token.length > 1 && token[token.length - 2] !in "aeiou") {
                return "${token.dropLast(1)}ies"
            }
            if (listOf("s", "x", "z", "ch", "sh").any { token.endsWith(it) }) {
                return "${token}es"
            }
            return "${token}s"
        }

        private fun containsWholePhrase(phrase: String, candidate: String): Boolean {
            if (phrase.isEmpty()) return false
            // Padding with spaces requires whole words, so "cat" is not found inside "catalog".
            return " $candidate ".contains(" $phrase ")
        }

        private fun isFuzzyMatch(lhs: String, rhs: String): Boolean {
            // The allowed edits depend on the shorter word: 2 from 8 letters, 1 from 4 letters,
            // and no fuzzy match below that.
            val maxDistance = when {
                minOf(lhs.length, rhs.length) >= 8 -> 2
                minOf(lhs.length, rhs.length) >= 4 -> 1
                else -> return false
            }
            if (!lhs.codePoints().allMatch { Character.isLetter(it) }) return false
            if (!rhs.codePoints().allMatch { Character.isLetter(it) }) return false
            // A length gap larger than the allowance cannot be bridged, so the distance is never
            // computed.
            if (abs(lhs.length - rhs.length) > maxDistance) return false
            return damerauLevenshteinDistance(lhs, rhs, maxDistance) <= maxDistance
        }

        // Edit distance with adjacent transpositions; gives up with maximum + 1 once a whole row exceeds maximum.
        private fun damerauLevenshteinDistance(lhs: String, rhs: String, maximum: Int): Int {
            val sourceChars = lhs.toCharArray()
            val targetChars = rhs.toCharArray()
            // Each row holds the distances from a prefix of lhs to every prefix of rhs; row 0 is
            // 0..n insertions.
            var previousPreviousRow = IntArray(targetChars.size + 1) { it }
            // The earlier row is read only from i = 2 onward, after the swap below has moved row 0
            // into it.
            var previousRow = previousPreviousRow.copyOf()

            for (i in 1..sourceChars.size) {
                val currentRow = IntArray(targetChars.size + 1)
                currentRow[0] = i
                var rowMinimum = i

                for (j in 1..targetChars.size) {
                    val substitutionCost = if (sourceChars[i - 1] == targetChars[j - 1]) 0 else 1
                    val deletion = previousRow[j] + 1
                    val insertion = currentRow[j - 1] + 1
                    val substitution = previousRow[j - 1] + substitutionCost
                    currentRow[j] = minOf(deletion, insertion, substitution)

                    if (i > 1 && j > 1 &&
                        sourceChars[i - 1] == targetChars[j - 2] &&
                        sourceChars[i - 2] == targetChars[j - 1]
                    ) {
                        // An adjacent swap such as "kittne" against "kitten" costs one edit, taken
                        // from two rows back.
                        currentRow[j] = minOf(currentRow[j], previousPreviousRow[j - 2] + 1)
                    }
                    rowMinimum = minOf(rowMinimum, currentRow[j])
                }

                if (rowMinimum > maximum) return maximum + 1
                previousPreviousRow = previousRow
                previousRow = currentRow
            }

            // The last cell is the distance between the full strings.
            return previousRow[targetChars.size]
        }
    }
}
