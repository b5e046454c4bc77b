package com.vellefen.shared.design.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.repository.TemplatesRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@HiltViewModel
class TemplatesVM @Inject constructor(
    private val repo: TemplatesRepository
) : ViewModel() {

    /**
     * Every request writes to this one LiveData, so observers see only the most recent assignment.
     */
    private val _restObservableLiveData = MutableLiveData<RestObservable>()
    private val search = LatestCatalogSearch(viewModelScope)

    val restObservableLiveData: LiveData<RestObservable>
        get() = _restObservableLiveData

    fun getTemplateCategoryList(app: String) {
        viewModelScope.launch {
            // setApiID tags the result with the call that produced it. viewModelScope runs on the
            // main thread, which setting LiveData.value requires.
            _restObservableLiveData.value = repo.getTemplateCategoryList(app)
                .setApiID("templateCategoryList")
        }
    }

    fun cancelSearchRequests() {
        search.cancel()
    }

    fun searchTemplates(searchWord: String) {
        search.launch({
            repo.searchTemplates(searchWord)
                .setApiID("searchTemplates")
        }) {
            _restObservableLiveData.value = it
        }
    }

    /** Last in-flight tag suggest request. Cancelled when a new suggestion request starts. */
    private var tagSuggestionJob: Job? = null

    /**
     * Fetches autocomplete tag suggestions for the given [searchText].
     *
     * Behaviour:
     *  - Requests at most [limit] tags from the repository.
     *  - Calls [onResult] with the tag list once it arrives, unless the request was cancelled.
     *  - Cancels any prior in-flight call so typing fast doesn't pile up stacked requests.
     */
    fun fetchTagSuggestions(
        searchText: String,
        limit: Int,
        onResult: (List<String>) -> Unit
    ) {
        // Only the latest suggestion request may deliver. The earlier job is cancelled before its
        // reference is overwritten, since afterwards it could no longer be reached.
        tagSuggestionJob?.cancel()
        tagSuggestionJob = viewModelScope.launch {
            val tags = repo.searchTemplateTagSuggestions(searchText, limit)
            // A newer call may cancel this job while the repository call is finishing. This check
            // then stops the stale tag list from reaching onResult.
            ensureActive()
            onResult(tags)
        }
    }

    fun getTextTemplate() {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.searchTemplates("text style")
                .setApiID("textTemplate")
        }
    }

    fun getMemeTemplate() {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.searchTemplates("meme template")
                .setApiID("memeTemplate")
        }
    }
}
