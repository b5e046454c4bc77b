/*
 * Loads asset catalogs (backgrounds, graphics, AI suggestions, stock images, GIFs) from the
 * repository and posts every result into one shared LiveData that observers must tell apart.
 * Catalog searches go through a shared LatestCatalogSearch, so a newer search supersedes a pending
 * one. Giphy calls use their own job plus a generation counter and return a request id that
 * callers later match with isGiphyResponseFor. All other calls launch independently and post in
 * whatever order they finish.
 */
package com.vellefen.shared.design.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.repository.AssetsRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class AssetsVM @Inject constructor(
    private val repo: AssetsRepository
) : ViewModel() {

    /**
     * Every endpoint writes here, and LiveData keeps only the latest value, so a slow response can
     * overwrite a faster one from another endpoint.
     */
    private val _restObservableLiveData = MutableLiveData<RestObservable>()
    val restObservableLiveData: LiveData<RestObservable> get() = _restObservableLiveData

    // New-search-wins catalog search, shared by every search endpoint.
    private val search = LatestCatalogSearch(viewModelScope)

    // ViewModel-owned Giphy cancellation token. The generation lets a stale response be dropped even
    // if it completes after a newer request was started or the request was cancelled.
    private var giphyRequestJob: Job? = null
    /**
     * Bumped by each Giphy launch and each cancelGiphyRequest and never reset, so every request id
     * is unique for the ViewModel's life.
     */
    private var giphyRequestGeneration = 0L
    /**
     * The first call returns 1. A second call cancels job 1 and returns 2. If job 1 still produces
     * a result, the check 1 == 2 fails and that result is dropped.
     */
    private fun launchGiphyRequest(request: suspend () -> RestObservable): Long {
        giphyRequestJob?.cancel()
        val requestId = ++giphyRequestGeneration
        giphyRequestJob = viewModelScope.launch {
            // The tag becomes, for example, "giphy-request:2", which isGiphyResponse and
            // isGiphyResponseFor parse back.
            val result = request().setApiID(GIPHY_REQUEST_PREFIX + requestId)
            if (requestId == giphyRequestGeneration) {
                _restObservableLiveData.value = result
            }
        }
        return requestId
    }

    /**
     * Stops only searches routed through search; Giphy, Tenor and category loads keep running.
     */
    fun cancelSearchRequests() = search.cancel()

    /**
     * This load is neither cancellable nor tagged with an apiID here.
     */
    fun getBackgroundCategoryList(app: String) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getBackgroundCategoryList(app)
        }
    }
    fun searchBackgrounds(searchWord: String) {
        search.launch({ repo.searchBackgrounds(searchWord) }) { _restObservableLiveData.value = it }
    }
    fun getMemeBackgroundList() {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getMemeBackgroundList()
        }
    }

    fun getGraphicCategoryList(app: String) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getGraphicCategoryList(app)
        }
    }
    fun searchGraphics(searchWord: String) {
        search.launch({ repo.searchGraphics(searchWord) }) { _restObservableLiveData.value = it }
    }

    fun searchGraphicTags(searchWord: String) {
        search.launch({ repo.searchGraphicTags(searchWord) }) { _restObservableLiveData.value = it }
    }

    //region AI Suggestions
    fun getAIExamples() {
        viewModelScope.launch {
            // A fixed apiID lets the observer recognise the result, but repeated calls are not
            // deduplicated and each one posts.
            _restObservableLiveData.value = repo.getAIExamples().setApiID("aiExample")
        }
    }
    fun getAISuggestions(tag: String) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getAISuggestions(tag).setApiID("aiSuggestion")
        }
    }
    fun getAIStyles(tag: String) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getAIStyles(tag).setApiID("aiStyle")
        }
    }
    //endregion AI Suggestions

    fun getImageTagSuggestions() {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getImageTagSuggestions()
        }
    }
    fun getStickerTagSuggestions() {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getStickerTagSuggestions()
        }
    }

    /**
     * The offset is passed through for paging, yet each page is still a new search, so it can
     * supersede any pending catalog search, including one from another endpoint.
     */
    fun searchBingStockImages(
        searchWord: String,
        offset: Int = 0,
        isOnlyTransparent: Boolean = false
    ) {
        search.launch(
            { repo.searchBingStockImages(searchWord, offset, isOnlyTransparent) },
            { _restObservableLiveData.value = it }
        )
    }

    fun searchWebImages(searchWord: String, isOnlyTransparent: Boolean = false) {
        search.launch(
            { repo.searchWebImages(searchWord, isOnlyTransparent) },
            { _restObservableLiveData.value = it }
        )
    }

    fun searchPixabayImages(searchWord: String) {
        search.launch({ repo.searchPixabayImages(searchWord) }) { _restObservableLiveData.value = it }
    }

    fun searchUnsplash(searchWord: String, page: Int = 1) {
        search.launch({ repo.searchUnsplash(searchWord, page) }) { _restObservableLiveData.value = it }
    }

    fun trackUnsplashDownload(downloadLocation: String?) {
        // A null or empty location makes no request, and the tracking result is never posted.
        if (!downloadLocation.isNullOrEmpty()) viewModelScope.launch {
            repo.trackUnsplashDownload(downloadLocation)
        }
    }

    fun getGiphyTrendingGIFs(offset: Int? = null): Long =
        launchGiphyRequest { repo.getGiphyTrendingGIFs(offset) }
    fun searchGiphyGIFs(searchWord: String, offset: Int? = null): Long =
        launchGiphyRequest { repo.searchGiphyGIFs(searchWord, offset) }
    fun getGiphyTrendingStickers(offset: Int? = null): Long =
        launchGiphyRequest { repo.getGiphyTrendingStickers(offset) }
    fun searchGiphyStickers(searchWord: String, offset: Int? = null): Long =
        launchGiphyRequest { repo.searchGiphyStickers(searchWord, offset) }

    fun cancelGiphyRequest() {
        // Bumping before cancelling makes any in-flight Giphy result fail the generation check,
        // even if its request ignores cancellation.
        giphyRequestGeneration++
        giphyRequestJob?.cancel()
        giphyRequestJob = null
    }

    /** True for any Giphy response, even from a request since cancelled. */
    fun isGiphyResponse(result: RestObservable) =
        result.apiID?.startsWith(GIPHY_REQUEST_PREFIX) == true

    /**
     * A null id never matches. Only the exact id returned by the launching call matches, so
     * results from earlier requests are rejected.
     */
    fun isGiphyResponseFor(result: RestObservable, requestId: Long?) =
        requestId != null && result.apiID == GIPHY_REQUEST_PREFIX + requestId

    /**
     * Tenor calls have no cancellation or generation tracking, so overlapping calls all post.
     */
    fun getTenorTrendingGIFs(pos: Int? = null) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getTenorTrendingGIFs(pos)
        }
    }
    fun searchTenorGIFs(searchWord: String, pos: Int? = null) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.searchTenorGIFs(searchWord, pos)
        }
    }

    private companion object {
        // Prefix of the apiID tagged onto every Giphy response, followed by its request id.
        const val GIPHY_REQUEST_PREFIX = "giphy-request:"
    }
}
