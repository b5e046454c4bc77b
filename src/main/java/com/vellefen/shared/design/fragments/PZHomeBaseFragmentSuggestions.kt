package com.vellefen.shared.design.fragments

import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.search.PZSearchQuery
import kotlinx.coroutines.delay

/**
 * Debounced remote tag suggestions for the home search field. A reply is applied only while no
 * newer edit happened, the field still has focus and its text still matches what was sent.
 */
internal suspend fun fetchRemoteSuggestions(generation: Int, fragment: PZHomeBaseFragment, query: PZSearchQuery) {
    delay(250)
    if (generation != fragment.suggestionGeneration) return
    fragment.templatesVM.fetchTagSuggestions(query.text, PZSearchSuggestionBuilder.maxRows(fragment.requireContext())) { remote ->
        val field = fragment.mSearchTextField
        if (generation == fragment.suggestionGeneration &&
            field?.hasFocus() == true &&
            PZSearchQuery(field.text?.toString()).text == query.text
        ) {
            fragment.refreshSearchSuggestions(remote)
        }
    }
}
