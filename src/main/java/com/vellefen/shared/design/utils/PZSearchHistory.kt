/*
 * Keeps a most-recent-first list of cleaned search text for each scope, saved as a JSON array
 * string in private SharedPreferences. record cleans the text and stores it under its own scope
 * and again under the all scope. store puts the new text first, drops older entries with the same
 * normalized key and caps the list at 12. recent and clear act on one scope's key only.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import android.content.SharedPreferences
import com.vellefen.shared.design.utils.search.PZSearchQuery
import org.json.JSONArray

/**
 * Recent search text per scope, stored in SharedPreferences.
 */
object PZSearchHistory {
    const val SCOPE_ALL = "all"
    const val SCOPE_TEMPLATES = "templates"
    const val SCOPE_STOCK_IMAGES = "stockImages"
    const val SCOPE_BACKGROUNDS = "backgrounds"
    const val SCOPE_STICKERS = "stickers"
    const val SCOPE_GIFS = "gifs"

    private const val PREFS_NAME = "PZSearchHistory"
    private const val MAX_STORED = 12

    fun record(context: Context, text: String?, scope: String) {
        val clean = PZSearchQuery.cleanedText(text.orEmpty())
        if (clean.isEmpty()) return
        store(context, clean, storageKey(scope))
        // Skipped for the all scope itself so the text is not stored there twice.
        if (scope != SCOPE_ALL) {
            store(context, clean, storageKey(SCOPE_ALL))
        }
    }

    fun recent(context: Context, scope: String, limit: Int = 4): List<String> {
        // A zero or negative limit returns empty without reading preferences.
        if (limit <= 0) return emptyList()
        return load(context, storageKey(scope)).take(limit)
    }

    fun clear(context: Context, scope: String) {
        prefs(context).edit().remove(storageKey(scope)).apply()
    }

    private fun store(context: Context, text: String, key: String) {
        val normalized = PZSearchQuery.normalizedKey(text)
        val current = load(context, key)
        val updated = buildList {
            add(text)
            // An older entry whose normalized key matches is removed, so repeating a search moves
            // it to the front instead of duplicating it.
            addAll(current.filter { PZSearchQuery.normalizedKey(it) != normalized })
        }.take(MAX_STORED)
        val array = JSONArray()
        for (item in updated) array.put(item)
        prefs(context).edit().putString(key, array.toString()).apply()
    }

    private fun load(context: Context, key: String): List<String> {
        // A missing key, or a value that fails to parse as JSON, reads as an empty list rather
        // than throwing.
        val json = prefs(context).getString(key, null) ?: return emptyList()
        return try {
            val array = JSONArray(json)
            buildList {
                for (i in 0 until array.length()) {
                    val value = array.optString(i)
                    if (value.isNotEmpty()) add(value)
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Each scope gets its own key, for example "PZSearchHistory.v1.gifs".
     */
    private fun storageKey(scope: String) = "$PREFS_NAME.v1.$scope"
}
