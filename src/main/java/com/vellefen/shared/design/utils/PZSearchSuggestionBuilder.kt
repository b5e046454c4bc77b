/*
 * Builds the rows of a search suggestion list, capped at a size that depends on the screen.
 * `suggestions` reads up to 12 recent entries for the scope on the IO dispatcher and passes them
 * to `build`. With an empty query, `build` lists recents, then a clear-history row, then popular
 * entries. With text, it lists completions from remote, popular and recent sources, then adds the
 * typed text itself if there is room. A shared set of normalized keys removes duplicates across
 * sources, so the first source to offer a text keeps it.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import com.vellefen.shared.design.utils.search.PZSearchQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PZSearchSuggestionBuilder {
    /**
     * Screens whose smallest width is at least 600dp get 8 rows; for example, a 411dp phone gets
     * 6.
     */
    fun maxRows(context: Context): Int =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) 8 else 6

    suspend fun suggestions(
        context: Context,
        query: String?,
        remote: List<String> = emptyList(),
        popularTags: List<String>,
        scope: String,
        clearHistoryTitle: String,
    ): List<PZSearchSuggestion> {
        val recent = withContext(Dispatchers.IO) { PZSearchHistory.recent(context, scope, 12) }
        return build(query, remote, popularTags, recent, scope, clearHistoryTitle, maxRows(context))
    }

    fun build(
        queryText: String?,
        remote: List<String> = emptyList(),
        popular: List<String> = emptyList(),
        recents: List<String> = emptyList(),
        scope: String,
        clearHistoryTitle: String,
        maxRows: Int,
    ): List<PZSearchSuggestion> {
        val query = PZSearchQuery(queryText)
        val popularRanked = PZSearchSuggestionCatalog.merging(popular, scope)

        if (query.isEmpty) {
            val rows = ArrayList<PZSearchSuggestion>()
            val seen = HashSet<String>()
            // At most four recents are shown, so recents plus the clear row use 5 rows, below
            // either cap.
            val recentSlice = recents.take(4)
            for (text in recentSlice) {
                if (seen.add(PZSearchQuery.normalizedKey(text))) {
                    rows += PZSearchSuggestion(text, PZSearchSuggestion.Kind.RECENT)
                }
            }
            // The clear row appears only when recents exist, and it sits directly after them.
            if (recentSlice.isNotEmpty()) {
                rows += PZSearchSuggestion(clearHistoryTitle, PZSearchSuggestion.Kind.CLEAR_HISTORY)
            }
            for (text in popularRanked) {
                // The size is checked before each add, so popular rows only fill the space left.
                if (rows.size >= maxRows) break
                if (seen.add(PZSearchQuery.normalizedKey(text))) {
                    rows += PZSearchSuggestion(text, PZSearchSuggestion.Kind.POPULAR)
                }
            }
            return rows.take(maxRows)
        }

        val rows = ArrayList<PZSearchSuggestion>()
        val seen = HashSet<String>()

        // This loop has no size check; the final `take(maxRows)` trims any extra rows.
        for (text in query.rankedSuggestions(remote, maxRows)) {
            if (seen.add(PZSearchQuery.normalizedKey(text))) {
                rows += PZSearchSuggestion(text, PZSearchSuggestion.Kind.COMPLETION)
            }
        }
        for (text in query.rankedSuggestions(popularRanked, maxRows)) {
            if (rows.size >= maxRows) break
            if (seen.add(PZSearchQuery.normalizedKey(text))) {
                rows += PZSearchSuggestion(text, PZSearchSuggestion.Kind.COMPLETION)
            }
        }
        for (text in query.rankedSuggestions(recents, maxRows)) {
            if (rows.size >= maxRows) break
            if (seen.add(PZSearchQuery.normalizedKey(text))) {
                rows += PZSearchSuggestion(text, PZSearchSuggestion.Kind.RECENT)
            }
        }
        if (rows.size < maxRows) {
            val typedKey = query.key
            // If a row already matches the typed text's key, no separate submitted-query row is
            // added.
            if (rows.any { PZSearchQuery.normalizedKey(it.text) == typedKey }) return rows.take(maxRows)
            rows += PZSearchSuggestion(query.text, PZSearchSuggestion.Kind.SUBMITTED_QUERY)
        }
        return rows.take(maxRows)
    }
}
