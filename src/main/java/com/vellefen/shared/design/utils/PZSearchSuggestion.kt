package com.vellefen.shared.design.utils

/** A single row in the search suggestion list. */
data class PZSearchSuggestion(val text: String, val kind: Kind) {
    /**
     * The builder sets the kind per row. A CLEAR_HISTORY row carries the caller's title as its
     * text.
     */
    enum class Kind { COMPLETION, RECENT, POPULAR, SUBMITTED_QUERY, CLEAR_HISTORY }
}
