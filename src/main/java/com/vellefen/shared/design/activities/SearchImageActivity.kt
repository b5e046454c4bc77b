/*
 * Lets the user search several image sources and a GIF source from one screen, then hands the
 * chosen file to the editor or back to the caller. A search starts in submitRevisedSearch or the
 * first time a tab is shown. It goes through one of the search methods to AssetsVM and comes back
 * as RestObservable values in onChanged, which picks the adapter by the runtime type of the data
 * and then recomputes the empty-state view. Per-source flags record whether the current searchWord
 * has been searched, so switching tabs only fetches what is missing, and resetSearchResults clears
 * every source when a new query is committed. Pizap searches walk a list of query variants until
 * one returns items, Giphy requests carry an id so stale pages are dropped, and tapping a result
 * downloads it and continues in gotoNextWithImagePath.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivitySearchImageBinding
import com.vellefen.shared.design.adapters.AdapterBackgroundList
import com.vellefen.shared.design.adapters.AdapterBingImages
import com.vellefen.shared.design.adapters.AdapterDesignSourceTabs
import com.vellefen.shared.design.adapters.AdapterGiphyGifGrid
import com.vellefen.shared.design.adapters.AdapterPixabayImages
import com.vellefen.shared.design.adapters.AdapterSearchSuggestions
import com.vellefen.shared.design.adapters.AdapterUnsplashImages
import com.vellefen.shared.design.adapters.AdapterWebImages
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.models.DesignSourceType
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelBingImages
import com.vellefen.shared.design.models.ModelDesignSourceTab
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.models.ModelPixabay
import com.vellefen.shared.design.models.ModelUnsplash
import com.vellefen.shared.design.models.ModelWebImageResult
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.AppConstants
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.GiphyMediaLoader
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.PZSearchSuggestion
import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.search.PZSearchQuery
import com.vellefen.shared.design.utils.search.PZSearchRanking
import com.vellefen.shared.design.utils.search.PZSeasonalImageTagProvider
import com.vellefen.shared.design.viewmodels.AssetsVM
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Observes the view model's single RestObservable stream itself, so results, loading states and
 * errors from every source arrive through one onChanged and are told apart only by status and data
 * type.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class SearchImageActivity : Hilt_SearchImageActivity(), Observer<RestObservable> {

    // <editor-fold defaultstate="collapsed" desc="Variables">
    lateinit var binding: ActivitySearchImageBinding
    /**
     * Decides in gotoNextWithImagePath whether the chosen image opens the editor directly or is
     * returned to the calling activity as a result.
     */
    private var isFromStartPage = false
    /**
     * Passed through to the editor; stays null when the extra is missing or is not an AppTarget.
     */
    private var sourceAppTarget: AppTarget? = null
    /**
     * The committed query, normalized through PZSearchQuery; the text field may differ while the
     * user edits and is reset to this value when it loses focus. Empty means no query, and the
     * stock sources then show the empty message without a request.
     */
    private var searchWord = ""

    /**
     * Starts as NONE so the first selectSourceTab(PIZAP) call in initView passes the same-type
     * guard and runs.
     */
    private var mSelectedSourceType = DesignSourceType.NONE
    private var adapterSourceTabs: AdapterDesignSourceTabs? = null

    private val assetsVM: AssetsVM by viewModels()

    // Adapters for each source
    private val adapterPizapImages = AdapterBackgroundList(ArrayList())
    private val adapterBingImages = AdapterBingImages(ArrayList())
    private val adapterWebImages = AdapterWebImages(ArrayList())
    private val adapterPixabayImages = AdapterPixabayImages(ArrayList())
    private val adapterUnsplashImages = AdapterUnsplashImages(ArrayList())
    private val adapterSearchSuggestions = AdapterSearchSuggestions(ArrayList())
    /**
     * Cancelled before each refresh and on dismiss, so only the latest launch can update the
     * suggestion list.
     */
    private var historySuggestionsJob: Job? = null
    private var popularSearchTags: List<String> = emptyList()
    /**
     * Created in initView just before initAdapters binds it; onDestroy checks isInitialized before
     * touching it.
     */
    private lateinit var adapterGiphyGifs: AdapterGiphyGifGrid

    // Pagination
    private var bingNextOffset: Int? = null
    private var unsplashPageNumber = 1
    /**
     * Offset for the next Giphy page: null after a reset, so the first request asks for the first
     * page, and null again when the last response reported no further page, which stops
     * loadMoreGiphyGifs.
     */
    private var giphyNextOffset: Int? = null

    // State tracking
    private var isSearchedPizap = false
    private var isSearchedBing = false
    private var isSearchedWeb = false
    private var isSearchedPixabay = false
    private var isSearchedUnsplash = false
    private var isSearchedGiphy = false
    /**
     * True only until the first Pizap result after launch; an empty first result falls back to the
     * Pixabay tab. resetSearchResults sets it false, so a search the user types never triggers
     * that fallback.
     */
    private var isInitialPizapSearch = true
    /**
     * True while a request for the selected source is in flight; it keeps the empty state hidden
     * and blocks Giphy paging.
     */
    private var isSearchLoading = false
    /**
     * Set only when beginSearch opened the modal dialog, so finishSearchProgress never hides a
     * dialog it did not open.
     */
    private var searchOwnsProgressDialog = false
    /**
     * Ordered set, so adding the same source twice has no effect; membership switches the empty
     * state to error text. beginSearch removes one source and resetSearchResults clears all.
     */
    private val sourceErrors = linkedSetOf<DesignSourceType>()
    /**
     * Non-null only while a Pizap search is running; it drives ranking in onChanged and makes
     * errors count against PIZAP.
     */
    private var discoveryQuery: PZSearchQuery? = null
    /**
     * Query variants tried in order by index; the next one is requested only when the current one
     * returns nothing.
     */
    private var discoveryVariants: List<String> = emptyList()
    private var discoveryVariantIndex = 0
    /**
     * Id returned by searchGiphyGIFs for the current request; Giphy responses that do not match it
     * are dropped in onChanged.
     */
    private var activeGiphyRequestId: Long? = null
    /**
     * Blocks a second GIF tap until the current download callback has run.
     */
    private var giphyDownloadInProgress = false

    // </editor-fold>

    // <editor-fold desc="Lifecycle Methods">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The activity is both lifecycle owner and observer, so emissions arrive only while it is
        // started. This is registered after the binding exists and before initView, which starts
        // the first search.
        assetsVM.restObservableLiveData.observe(this, this)
        initView()
    }

    override fun onDestroy() {
        // Cancels any Giphy request in flight, then detaches the click callback and the adapter,
        // since the callback is a reference to this activity's selectGiphyGif.
        assetsVM.cancelGiphyRequest()
        if (::adapterGiphyGifs.isInitialized) {
            adapterGiphyGifs.onItemClick = null
            binding.rvGiphyGifs.adapter = null
        }
        super.onDestroy()
    }

    /**
     * EventBus delivers this on the main thread and always queues it rather than calling it inside
     * post. It rebinds only the three adapters named here, and any exception is printed and
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterPizapImages.notifyDataSetChanged()
            adapterBingImages.notifyDataSetChanged()
            adapterWebImages.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // </editor-fold>

    // <editor-fold desc="Initialization">
    private fun initView() {
        // Missing extras fall back to false, a null query or a null target; the query still passes
        // through PZSearchQuery so searchWord is always normalized text.
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        searchWord = PZSearchQuery(intent.getStringExtra("searchWord")).text
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget

        initClickHandlers()
        initSearchField()
        initTabs()
        // Must be created before initAdapters binds it and before any search can append to it.
        adapterGiphyGifs = AdapterGiphyGifGrid()
        initAdapters()

        // Load Pizap backgrounds by default
        selectSourceTab(DesignSourceType.PIZAP)
    }

    private fun initAdapters() {
        binding.rvPizapImages.adapter = adapterPizapImages
        // Each adapter reports its own model on tap; only the URL field differs, such as fullHDURL
        // for Pixabay and urls.full for Unsplash.
        adapterPizapImages.onItemClick = { asset -> selectBackgroundImage(asset.url) }

        binding.rvWebImages.adapter = adapterWebImages
        adapterWebImages.onItemClick = { imageInfo -> selectBackgroundImage(imageInfo.url) }

        binding.rvPixabayImages.adapter = adapterPixabayImages
        adapterPixabayImages.onItemClick = { imageInfo -> selectBackgroundImage(imageInfo.fullHDURL) }

        // Unsplash
        binding.rvUnsplashImages.adapter = adapterUnsplashImages
        // Reports the Unsplash download location on every tap, before the image itself is fetched.
        adapterUnsplashImages.onItemClick = { imageInfo ->
            assetsVM.trackUnsplashDownload(imageInfo.links.downloadLocation)
            selectBackgroundImage(imageInfo.urls.full)
        }

        binding.rvGiphyGifs.adapter = adapterGiphyGifs
        adapterGiphyGifs.onItemClick = ::selectGiphyGif
        binding.rvGiphyGifs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every downward scroll that reaches the end, so it can fire many times
                // in a row; loadMoreGiphyGifs ignores calls while loading or when no next offset
                // is known.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMoreGiphyGifs()
                }
            }
        })
    }

    private fun initClickHandlers() {
        // Leaves without setting a result.
        binding.ivBack.setOnClickListener { finish() }

        binding.ivUnsplash.setOnClickListener {
            openURL(AppConstants.APP_UNSPLASH_URL)
        }

        binding.ivPixabay.setOnClickListener {
            // Opens the Pixabay site the same way the Unsplash logo opens its URL.
            openURL("https://www.pixabay.com")
        }
    }

    private fun initSearchField() {
        popularSearchTags = PZSeasonalImageTagProvider.tags()
        binding.etSearch.setText(searchWord)

        // Hardware Enter counts only on key-up, so one press submits once; the IME search and done
        // actions also submit. Returning true consumes the event, and any other action, such as
        // Enter key-down, falls through as false.
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            val isEnterPressed = event != null &&
                event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_UP
            val isDonePressed = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE
            if (isEnterPressed || isDonePressed) {
                submitRevisedSearch(binding.etSearch.text?.toString())
                true
            } else {
                false
            }
        }

        binding.rvSearchSuggestions.adapter = adapterSearchSuggestions
        // The clear-history row wipes only the current scope's history and redraws the list; any
        // other row fills the field and submits it as a new search.
        adapterSearchSuggestions.onItemClick = { suggestion ->
            if (suggestion.kind == PZSearchSuggestion.Kind.CLEAR_HISTORY) {
                PZSearchHistory.clear(this, currentSearchScope())
                refreshSearchSuggestions()
            } else {
                binding.etSearch.setText(suggestion.text)
                submitRevisedSearch(suggestion.text)
            }
        }

        // Gaining focus shows suggestions; losing it puts back the committed searchWord, which
        // discards unsubmitted edits and hides the list.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                refreshSearchSuggestions()
            } else {
                binding.etSearch.setText(searchWord)
                binding.rvSearchSuggestions.isVisible(false)
            }
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Refreshing only while focused means setText calls made after focus is gone, such
                // as the revert on focus loss, do not reopen the list.
                if (binding.etSearch.hasFocus()) refreshSearchSuggestions()
            }
        })

        // One listener shared by all six result lists: starting to drag any of them while the
        // field has focus closes the suggestion overlay and the keyboard.
        val collectionScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                    binding.etSearch.hasFocus()
                ) {
                    dismissSearchOverlay()
                }
            }
        }
        listOf(
            binding.rvPizapImages,
            binding.rvBingImages,
            binding.rvWebImages,
            binding.rvPixabayImages,
            binding.rvUnsplashImages,
            binding.rvGiphyGifs
        ).forEach { it.addOnScrollListener(collectionScrollListener) }
    }

    private fun refreshSearchSuggestions() {
        // Cancels the previous launch so an older, slower build cannot overwrite newer
        // suggestions.
        historySuggestionsJob?.cancel()
        historySuggestionsJob = lifecycleScope.launch {
            // Query and scope are read when the coroutine starts, then used for building and
            // highlighting the list.
            val query = binding.etSearch.text?.toString()
            val scope = currentSearchScope()
            val clearHistoryTitle = getString(R.string.clear_recent_searches)
            val suggestions = PZSearchSuggestionBuilder.suggestions(
                context = this@SearchImageActivity,
                query = query,
                popularTags = popularSearchTags,
                scope = scope,
                clearHistoryTitle = clearHistoryTitle
            )
            adapterSearchSuggestions.setQueryText(query)
            adapterSearchSuggestions.reloadData(suggestions)
            // Focus is checked again here, so the list only shows while the field is focused and
            // has at least one suggestion.
            binding.rvSearchSuggestions.isVisible(
                binding.etSearch.hasFocus() && suggestions.isNotEmpty()
            )
        }
    }

    private fun dismissSearchOverlay() {
        // Cancelling first stops a pending refresh from filling the list after it is hidden.
        historySuggestionsJob?.cancel()
        binding.rvSearchSuggestions.isVisible(false)
        binding.etSearch.clearFocus()
        hideSoftKeyboard()
    }

    /**
     * History is kept per scope: Pizap and Giphy each have their own, while every other source
     * shares "stockImages", so Pixabay and Unsplash see the same recent searches.
     */
    private fun currentSearchScope(): String {
        return when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> "backgrounds"
            DesignSourceType.GIPHY_GIF -> "gifs"
            else -> "stockImages"
        }
    }

    private fun updateSearchHint() {
        val hint = when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> R.string.search_backgrounds_hint
            DesignSourceType.GIPHY_GIF -> R.string.search_gifs_hint
            else -> R.string.search_stock_images_hint
        }
        // The hint also becomes the field's content description, so both change on every tab
        // switch.
        binding.etSearch.setHint(getString(hint))
        binding.etSearch.contentDescription = getString(hint)
    }

    /**
     * Commits the typed text as the new query and searches only the selected source; the other
     * tabs search lazily when next shown, because resetSearchResults clears their flags.
     */
    private fun submitRevisedSearch(text: String?) {
        val query = PZSearchQuery(text)
        // A blank or empty query is ignored and the current results stay on screen.
        if (query.isEmpty) return

        searchWord = query.text
        // setText while focused launches a suggestion refresh; dismissSearchOverlay right after
        // cancels it and removes focus.
        binding.etSearch.setText(query.text)
        binding.etSearch.setSelection(query.text.length)
        dismissSearchOverlay()
        // Recorded under the scope of the tab where the search was made.
        PZSearchHistory.record(this, query.text, currentSearchScope())
        resetSearchResults()
        when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> searchPizapImages()
            DesignSourceType.GIPHY_GIF -> searchGiphyGifs()
            DesignSourceType.STOCK_IMAGE -> searchBingImages()
            DesignSourceType.WEB_IMAGE -> searchWebImages()
            DesignSourceType.PIXABAY -> searchPixabayImages()
            DesignSourceType.UNSPLASH -> searchUnsplashImages()
            else -> Unit
        }
    }

    private fun resetSearchResults() {
        // Asks the view model to cancel outstanding searches before the state is cleared, so the
        // reset and new search begin from no active request.
        assetsVM.cancelSearchRequests()
        clearDiscovery()
        // Runs while the Giphy adapter may still hold items, then the list is emptied and the
        // Giphy flag is cleared anyway a few lines below.
        abandonGiphySearch()
        adapterPizapImages.clearItems()
        adapterBingImages.clearItems()
        adapterWebImages.clearItems()
        adapterPixabayImages.clearItems()
        adapterUnsplashImages.clearItems()
        adapterGiphyGifs.replaceItems(emptyList())
        bingNextOffset = null
        unsplashPageNumber = 1
        giphyNextOffset = null
        isSearchedPizap = false
        isSearchedBing = false
        isSearchedWeb = false
        isSearchedUnsplash = false
        isSearchedPixabay = false
        isSearchedGiphy = false
        // Set false here so a search the user starts never triggers the Pixabay fallback meant for
        // the first automatic load.
        isInitialPizapSearch = false
        sourceErrors.clear()
        binding.viewEmptyState.isVisible(false)
    }

    /**
     * Pizap is first and marked selected, followed by Pixabay and Unsplash; the Giphy tab, with
     * its own label, is added only when the launching intent enables it.
     */
    private fun getTabList(): ArrayList<ModelDesignSourceTab> {
        val list = ArrayList<ModelDesignSourceTab>()
        list.add(ModelDesignSourceTab(DesignSourceType.PIZAP, true))
        list.add(ModelDesignSourceTab(DesignSourceType.PIXABAY, false))
        list.add(ModelDesignSourceTab(DesignSourceType.UNSPLASH, false))
        if (intent.getBooleanExtra("enableGiphyGifSource", false)) {
            list.add(
                ModelDesignSourceTab(
                    DesignSourceType.GIPHY_GIF,
                    false,
                    getString(R.string.animated)
                )
            )
        }
        return list
    }

    private fun initTabs() {
        adapterSourceTabs = AdapterDesignSourceTabs(this, getTabList())
        binding.rvTabList.adapter = adapterSourceTabs
        // A tap switches the source, and selectSourceTab ignores taps on the tab that is already
        // selected.
        adapterSourceTabs?.onItemClick = { tab ->
            selectSourceTab(tab.type)
        }
    }

    /**
     * Clears every source's list, logo, rights text and the empty state; selectSourceTab then
     * shows only the parts for the chosen source.
     */
    private fun hideAllTabPanels() {
        binding.ivUnsplash.isVisible(false)
        binding.ivPixabay.isVisible(false)
        binding.ivGiphyAttribution.isVisible(false)
        binding.tvWebRights.isVisible(false)
        binding.viewEmptyState.isVisible(false)
        binding.rvPizapImages.isVisible(false)
        binding.rvBingImages.isVisible(false)
        binding.rvWebImages.isVisible(false)
        binding.rvPixabayImages.isVisible(false)
        binding.rvUnsplashImages.isVisible(false)
        binding.rvGiphyGifs.isVisible(false)
    }
    // </editor-fold>

    // <editor-fold desc="Tab Selection">
    private fun selectSourceTab(type: DesignSourceType) {
        // Re-selecting the current source does nothing and keeps its results.
        if (mSelectedSourceType == type) return

        // Any in-flight search and Pizap variant walk belong to the source being left, so both are
        // dropped before switching.
        assetsVM.cancelSearchRequests()
        clearDiscovery()
        // A search cut off mid-flight is not counted: its source's flag is cleared so returning to
        // it searches again. For example, leaving Pixabay while its request runs sets
        // isSearchedPixabay false. Giphy is handled by abandonGiphySearch instead.
        if (isSearchLoading) {
            when (mSelectedSourceType) {
                DesignSourceType.PIZAP -> isSearchedPizap = false
                DesignSourceType.STOCK_IMAGE -> isSearchedBing = false
                DesignSourceType.WEB_IMAGE -> isSearchedWeb = false
                DesignSourceType.PIXABAY -> isSearchedPixabay = false
                DesignSourceType.UNSPLASH -> isSearchedUnsplash = false
                else -> Unit
            }
            isSearchLoading = false
            finishSearchProgress()
        }
        if (mSelectedSourceType == DesignSourceType.GIPHY_GIF && type != DesignSourceType.GIPHY_GIF) {
            // Runs while mSelectedSourceType is still Giphy, so abandonGiphySearch also resets the
            // loading state and its progress dialog.
            abandonGiphySearch()
        }
        // Assigned before the hint, suggestion scope and panels are updated, since each of them
        // reads it.
        mSelectedSourceType = type

        hideAllTabPanels()
        updateSearchHint()
        if (binding.etSearch.hasFocus()) {
            refreshSearchSuggestions()
        }

        // Each branch shows that source's panel and searches only when its flag is false, so
        // earlier results for the same query are reused.
        when (type) {
            DesignSourceType.PIZAP -> {
                binding.rvPizapImages.isVisible(true)
                if (!isSearchedPizap) searchPizapImages()
            }
            DesignSourceType.GIPHY_GIF -> {
                binding.ivGiphyAttribution.isVisible(true)
                binding.rvGiphyGifs.isVisible(true)
                if (!isSearchedGiphy) searchGiphyGifs()
            }
            DesignSourceType.STOCK_IMAGE -> {
                binding.rvBingImages.isVisible(true)
                if (!isSearchedBing) searchBingImages()
            }
            DesignSourceType.WEB_IMAGE -> {
                binding.tvWebRights.isVisible(true)
                binding.rvWebImages.isVisible(true)
                if (!isSearchedWeb) searchWebImages()
            }
            DesignSourceType.PIXABAY -> {
                binding.ivPixabay.isVisible(true)
                binding.rvPixabayImages.isVisible(true)
                if (!isSearchedPixabay) searchPixabayImages()
            }
            DesignSourceType.UNSPLASH -> {
                binding.ivUnsplash.isVisible(true)
                binding.rvUnsplashImages.isVisible(true)
                if (!isSearchedUnsplash) searchUnsplashImages()
            }
            else -> Unit
        }
        // Runs after any new search has begun, so a started search keeps the empty state hidden,
        // and a cached result list hides it too.
        updateEmptyStateForSelectedSource()
    }

    /**
     * Clears an earlier error for this source so the empty state will not show error text during
     * or after the retry. Giphy paging passes false to avoid a modal dialog.
     */
    private fun beginSearch(type: DesignSourceType, showModalProgress: Boolean = true) {
        isSearchLoading = true
        sourceErrors.remove(type)
        binding.viewEmptyState.isVisible(false)
        if (showModalProgress) {
            searchOwnsProgressDialog = true
            showProgressDialog()
        }
    }

    // Hides the progress dialog only when the current search showed it.
    private fun finishSearchProgress() {
        if (searchOwnsProgressDialog) hideProgressDialog()
        // Reset each time, so a second call, or one after a search without a dialog, hides
        // nothing.
        searchOwnsProgressDialog = false
    }

    /**
     * Cancels the Giphy request and drops its id. The flag is cleared only when no GIFs were
     * loaded, so returning to the tab keeps loaded pages but retries an empty one; the loading
     * state and dialog are reset only when Giphy is the selected source.
     */
    private fun abandonGiphySearch() {
        assetsVM.cancelGiphyRequest()
        activeGiphyRequestId = null
        if (adapterGiphyGifs.itemCount == 0) {
            isSearchedGiphy = false
        }
        if (mSelectedSourceType == DesignSourceType.GIPHY_GIF) {
            isSearchLoading = false
            finishSearchProgress()
        }
    }

    /**
     * Records the failure and clears the loading state; the empty view is redrawn only when that
     * source is the one on screen.
     */
    private fun showSourceError(type: DesignSourceType) {
        isSearchLoading = false
        sourceErrors.add(type)
        if (mSelectedSourceType == type) {
            updateEmptyStateForSelectedSource()
        }
    }

    private fun showEmptySearchMessage(
        @androidx.annotation.StringRes title: Int,
        @androidx.annotation.StringRes message: Int
    ) {
        binding.tvEmptyTitle.text = getString(title)
        binding.tvEmptyMessage.text = getString(message)
        // Shows the empty view whatever the loading or error state;
        // updateEmptyStateForSelectedSource may hide it again later.
        binding.viewEmptyState.isVisible(true)
    }

    /**
     * Decides the empty view in order: loading hides it, any items hide it, a recorded error shows
     * error text, a finished search with no items shows the empty text, and otherwise it stays
     * hidden. For example, Unsplash searched with 0 items and no error shows the empty message.
     */
    private fun updateEmptyStateForSelectedSource() {
        if (isSearchLoading) {
            binding.viewEmptyState.isVisible(false)
            return
        }
        val itemCount = when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> adapterPizapImages.itemCount
            DesignSourceType.GIPHY_GIF -> adapterGiphyGifs.itemCount
            DesignSourceType.STOCK_IMAGE -> adapterBingImages.itemCount
            DesignSourceType.WEB_IMAGE -> adapterWebImages.itemCount
            DesignSourceType.PIXABAY -> adapterPixabayImages.itemCount
            DesignSourceType.UNSPLASH -> adapterUnsplashImages.itemCount
            else -> 0
        }
        if (itemCount > 0) {
            binding.viewEmptyState.isVisible(false)
            return
        }
        val hasSearchedSelectedSource = when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> isSearchedPizap
            DesignSourceType.GIPHY_GIF -> isSearchedGiphy
            DesignSourceType.STOCK_IMAGE -> isSearchedBing
            DesignSourceType.WEB_IMAGE -> isSearchedWeb
            DesignSourceType.PIXABAY -> isSearchedPixabay
            DesignSourceType.UNSPLASH -> isSearchedUnsplash
            else -> false
        }
        when {
            mSelectedSourceType in sourceErrors -> showEmptySearchMessage(
                R.string.search_error_title,
                R.string.search_error_message
            )
            hasSearchedSelectedSource -> showEmptySearchMessage(
                R.string.search_empty_title,
                R.string.search_empty_message
            )
            else -> binding.viewEmptyState.isVisible(false)
        }
    }
    // </editor-fold>

    // <editor-fold desc="Search Methods">
    private fun clearDiscovery() {
        discoveryQuery = null
        discoveryVariants = emptyList()
        discoveryVariantIndex = 0
    }

    private fun requestNextDiscoveryVariant(): Boolean {
        // Returns false when the current variant is the last one or the list is empty: with 3
        // variants, index 2 stops, while index 0 moves to 1, requests it and returns true.
        if (discoveryVariantIndex >= discoveryVariants.lastIndex) return false
        discoveryVariantIndex += 1
        requestCurrentDiscoveryVariant()
        return true
    }

    private fun requestCurrentDiscoveryVariant() {
        // getOrNull covers an empty variant list, which clears discovery without sending a
        // request.
        val variant = discoveryVariants.getOrNull(discoveryVariantIndex)
        if (variant == null) {
            clearDiscovery()
            return
        }
        assetsVM.searchBackgrounds(variant)
    }

    private fun searchPizapImages() {
        // Without a network connection, each search method records an error for its source and
        // shows the alert instead of sending a request.
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.PIZAP)
            showNoInternetAlert()
            return
        }
        // An empty discovery query is still marked as searched, so the tab shows the empty message
        // and is not searched again on return.
        val query = PZSearchQuery.meaningfulDiscovery(searchWord)
        if (query.isEmpty) {
            isSearchedPizap = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedPizap = true
        discoveryQuery = query
        // The walk starts at variant 0; onChanged moves to later variants only while results come
        // back empty.
        discoveryVariants = query.legacyAssetQueries()
        discoveryVariantIndex = 0
        beginSearch(DesignSourceType.PIZAP)
        requestCurrentDiscoveryVariant()
    }

    private fun searchBingImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.STOCK_IMAGE)
            showNoInternetAlert()
            return
        }
        // An empty query shows the empty message but leaves the flag false, so the source is tried
        // again the next time it is selected.
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedBing = true
        beginSearch(DesignSourceType.STOCK_IMAGE)
        assetsVM.searchBingStockImages(searchWord)
    }

    private fun searchWebImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.WEB_IMAGE)
            showNoInternetAlert()
            return
        }
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedWeb = true
        beginSearch(DesignSourceType.WEB_IMAGE)
        assetsVM.searchWebImages(searchWord)
    }

    private fun searchUnsplashImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.UNSPLASH)
            showNoInternetAlert()
            return
        }
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedUnsplash = true
        beginSearch(DesignSourceType.UNSPLASH)
        assetsVM.searchUnsplash(searchWord)
    }

    private fun searchPixabayImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.PIXABAY)
            showNoInternetAlert()
            return
        }
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedPixabay = true
        beginSearch(DesignSourceType.PIXABAY)
        assetsVM.searchPixabayImages(searchWord)
    }

    private fun searchGiphyGifs(isLoadMore: Boolean = false) {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.GIPHY_GIF)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery(searchWord).text
        if (query.isEmpty()) {
            isSearchedGiphy = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedGiphy = true
        // A load-more page passes showModalProgress false, so scrolling does not block the screen,
        // but it still sets isSearchLoading to block further page requests.
        beginSearch(DesignSourceType.GIPHY_GIF, showModalProgress = !isLoadMore)
        // Sends the stored offset, null for a first page, and keeps the returned id so only this
        // request's response is accepted.
        activeGiphyRequestId = assetsVM.searchGiphyGIFs(query, giphyNextOffset)
    }

    private fun loadMoreGiphyGifs() {
        // Pages only on the Giphy tab, after a first search, with no request in flight, and when
        // the last response gave a next offset.
        if (mSelectedSourceType != DesignSourceType.GIPHY_GIF || isSearchLoading || !isSearchedGiphy) return
        if (giphyNextOffset == null) return
        searchGiphyGifs(isLoadMore = true)
    }
    // </editor-fold>

    // <editor-fold desc="Observer">
    override fun onChanged(t: RestObservable) {
        // Giphy responses for any request other than the active one are dropped before status
        // handling, so they neither change the loading state nor append items.
        if (assetsVM.isGiphyResponse(t) &&
            !assetsVM.isGiphyResponseFor(t, activeGiphyRequestId)
        ) return
        when (t.status) {
            // Marks loading and hides the empty view; the flag is cleared again only by a success
            // or error response.
            ApiStatus.LOADING -> {
                isSearchLoading = true
                binding.viewEmptyState.isVisible(false)
            }

            ApiStatus.SUCCESS -> {
                when (val data = t.data) {
                    is ModelAssetList -> {
                        val discovery = discoveryQuery
                        // While discovery is active the assets are ranked against that query;
                        // otherwise the list is sorted in place.
                        val results = if (discovery != null) {
                            PZSearchRanking.rankAssets(data, discovery)
                        } else {
                            data.also { it.sort() }
                        }
                        // An empty result with another variant left sends that variant and
                        // returns, keeping the loading flag and dialog. For example, with two
                        // variants and an empty first answer, the second is requested; if it is
                        // empty too, the empty list is shown.
                        if (results.isEmpty() && requestNextDiscoveryVariant()) return@onChanged
                        clearDiscovery()
                        adapterPizapImages.updateItems(results)
                        finishSearchRequest()
                        // Fallback for the first automatic load only: with no Pizap items, the
                        // Pixabay tab is highlighted in the tab strip and then selected.
                        if (isInitialPizapSearch && adapterPizapImages.list.isEmpty()) {
                            adapterSourceTabs?.selectTab(DesignSourceType.PIXABAY)
                            selectSourceTab(DesignSourceType.PIXABAY)
                        }
                        isInitialPizapSearch = false
                    }

                    is ModelPixabay -> {
                        // Appends to the list; only resetSearchResults empties these adapters.
                        adapterPixabayImages.addItems(data.images)
                        finishSearchRequest()
                    }

                    is ModelBingImages -> {
                        bingNextOffset = data.nextOffset
                        adapterBingImages.addItems(data.images)
                        finishSearchRequest()
                    }

                    is ModelUnsplash -> {
                        unsplashPageNumber++
                        adapterUnsplashImages.addItems(data.images)
                        finishSearchRequest()
                    }

                    is ModelGiphy -> {
                        // A Giphy answer that arrives after the user left the Giphy tab is
                        // ignored, and its loading state is left to abandonGiphySearch.
                        if (mSelectedSourceType != DesignSourceType.GIPHY_GIF) return@onChanged
                        // Items without an original GIF URL are dropped, since selectGiphyGif
                        // could not download them anyway.
                        val gifs = data.gifs.filter {
                            GiphyFeedPolicy.originalGifUrl(it).isNotBlank()
                        }
                        // A null next offset ends paging for this query.
                        giphyNextOffset = GiphyFeedPolicy.nextOffset(data.pagination)
                        adapterGiphyGifs.appendItems(gifs)
                        finishSearchRequest()
                    }

                    is ModelWebImageResult -> {
                        adapterWebImages.addItems(data.result)
                        finishSearchRequest()
                    }

                    else -> finishSearchRequest()
                }
            }

            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                // Closes the dialog first, then records the error against Pizap if a variant walk
                // was running, otherwise against the selected source.
                finishSearchProgress()
                val errorSource = discoveryQuery
                    ?.let { DesignSourceType.PIZAP }
                    ?: mSelectedSourceType
                clearDiscovery()
                showSourceError(errorSource)
                Log.e("ImageSearch", "Search failed: status=${t.status} http=${t.httpCode}")
            }
        }
    }

    /**
     * The loading flag must be false before the empty state is recomputed, or it would stay
     * hidden.
     */
    private fun finishSearchRequest() {
        finishSearchProgress()
        isSearchLoading = false
        updateEmptyStateForSelectedSource()
    }
    // </editor-fold>

    // <editor-fold desc="Image Selection">
    private fun selectBackgroundImage(url: String) {
        // The dialog is hidden only if the activity is still alive when the download returns.
        showProgressDialog()

        // The download callback holds only a weak reference, so a slow download does not keep the
        // activity alive, and a result arriving after the activity has finished is ignored.
        val activityRef = WeakReference(this)
        AppUtils.downloadData(url, applicationContext) { _, file ->
            val activity = activityRef.get() ?: return@downloadData
            if (activity.isDestroyed || activity.isFinishing) return@downloadData
            activity.hideProgressDialog()
            if (file != null) {
                val path = file.absolutePath
                activity.gotoNextWithImagePath(path, url)
            } else {
                // A null file means the download failed, and the user stays on this screen.
                activity.showToastMessage("Sorry, Cannot download image now. Try again later")
            }
        }
    }

    private fun selectGiphyGif(item: ModelGiphy.GiphyItem) {
        // Ignores taps while a GIF download is running and items whose original URL is blank.
        if (giphyDownloadInProgress) return
        val url = GiphyFeedPolicy.originalGifUrl(item)
            .takeIf { it.isNotBlank() }
            ?: return
        giphyDownloadInProgress = true
        showProgressDialog()
        val activityRef = WeakReference(this)
        GiphyMediaLoader.loadOriginalGif(applicationContext, url) { file ->
            val activity = activityRef.get() ?: return@loadOriginalGif
            // Unlike selectBackgroundImage, the flag and dialog are reset before the finishing
            // check, so they are cleared even when the result is then ignored.
            activity.giphyDownloadInProgress = false
            activity.hideProgressDialog()
            if (activity.isFinishing || activity.isDestroyed) return@loadOriginalGif
            if (file == null) {
                activity.showToastMessage(
                    activity.getString(R.string.giphy_gif_download_failed)
                )
                return@loadOriginalGif
            }
            activity.gotoNextWithImagePath(file.absolutePath, url, true)
        }
    }

    private fun gotoNextWithImagePath(path: String, url: String, isAnimated: Boolean = false) {
        // Only still images are saved as recent images; animated GIFs are not.
        if (!isAnimated) PZAppData.saveRecentImage(path, url)
        // From the start page the file opens the editor with the stored app target; otherwise the
        // path, source URL and animation flag are returned with result code 1013 and the activity
        // finishes.
        if (isFromStartPage) {
            PZAppData.gotoEditorWithImagePath(
                path,
                url,
                this,
                sourceAppTarget,
                isAnimated
            )
        } else {
            val intent = Intent()
            intent.putExtra("image", path)
            intent.putExtra("imageUrl", url)
            intent.putExtra("isAnimated", isAnimated)
            setResult(1013, intent)
            finish()
        }
    }
    // </editor-fold>
}
