package com.vellefen.shared.design.activities

/**
 * Small, pure helpers that shape generation history items into consistent card text. No Android
 * dependencies.
 */
object AIHistoryDisplay {

    private const val MIN_COLUMNS = 2
    private const val MAX_COLUMNS = 6

    /**
     * Strips the trailing clauses appended to the prompt so the history card shows the user's own
     * wording: first everything from the last `" in the style of"`, then everything from the last
     * `", in a "`.
     */
    fun cleanedPrompt(prompt: String): String {
        var p = prompt.trim()
        // The style clause is cut first, then ", in a " is found in what remains: "a cat, in a
        // garden in the style of X" gives "a cat".
        p.lastIndexOf(" in the style of").let { if (it >= 0) p = p.substring(0, it) }
        p.lastIndexOf(", in a ").let { if (it >= 0) p = p.substring(0, it) }
        return p.trim()
    }

    /**
     * The secondary card line — the trimmed size label; falls back to [fallback] when the label is
     * null or blank.
     */
    fun metadata(sizeLabel: String?, fallback: String): String =
        sizeLabel?.trim()?.takeIf { it.isNotEmpty() } ?: fallback

    /**
     * How many grid columns fit the available width for a given `GridLayoutManager`, clamped to
     * [MIN_COLUMNS]..[MAX_COLUMNS]; 0 before layout (or bad inputs) falls back to the two-column default.
     */
    fun columnCount(availableWidthPx: Int, minimumCellWidthPx: Int, spacingPx: Int): Int {
        if (availableWidthPx <= 0 || minimumCellWidthPx <= 0) return MIN_COLUMNS
        // Adding one spacing covers n cells needing n-1 gaps: 1000 px, 300 px cells and 20 px
        // spacing give 1020 / 320 = 3.
        val fit = (availableWidthPx + spacingPx) / (minimumCellWidthPx + spacingPx)
        return fit.coerceIn(MIN_COLUMNS, MAX_COLUMNS)
    }
}
