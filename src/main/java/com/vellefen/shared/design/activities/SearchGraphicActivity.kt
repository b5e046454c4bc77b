/*
 * Provides a graphic search screen with three tabs: the app's asset catalog (0), web image
 * stickers (1) and, when GiphyFeedPolicy allows it, animated GIFs (2). It returns the picked
 * item's downloaded file to the caller. Text in etSearch drives every search; a tab runs its
 * search when selected and not yet searched, and researchGraphics resets all tabs for a new query.
 * Requests go through AssetsVM, and every result comes back through onChanged via the observed
 * LiveData, which fills the matching adapter and redraws the empty or error state. The search
 * flags, tabErrors, searchOwnsProgressDialog and activeGiphyRequestId are shared by selectTab, the
 * search methods and onChanged, so they must be kept and reset together.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivitySearchGraphicBinding
import com.vellefen.shared.design.adapters.AdapterBingImages
import com.vellefen.shared.design.adapters.AdapterGiphyGifs
import com.vellefen.shared.design.adapters.AdapterGraphicList
import com.vellefen.shared.design.adapters.AdapterSearchSuggestions
import com.vellefen.shared.design.adapters.AdapterWebImages
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelAssetCategory
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelBingImages
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.models.ModelWebImageResult
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.GiphyMediaLoader
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.PZSearchSuggestion
import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.search.PZSearchQuery
import com.vellefen.shared.design.utils.search.PZSeasonalStickerTagProvider
import com.vellefen.shared.design.viewmodels.AssetsVM
import com.vellefen.shared.helpers.AppUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements Observer<RestObservable> itself, so all REST results for every tab arrive in the
 * single onChanged callback.
 */
@AndroidEntryPoint(BaseActivity::class)
class SearchGraphicActivity : Hilt_SearchGraphicActivity(), Observer<RestObservable> {
    private lateinit var binding: ActivitySearchGraphicBinding
    private val assetsVM by viewModels<AssetsVM>()
    /**
     * Read lazily from the "appTarget" extra; it is null when the extra is absent or is not an
     * AppTarget, and isGiphySourceEnabled then falls back to PZAppData.appTarget.
     */
    private val sourceAppTarget: AppTarget? by lazy { intent.getSerializableExtra("appTarget") as? AppTarget }
    private val adapterGraphicList = AdapterGraphicList(arrayListOf())
    private val adapterBingImages = AdapterBingImages(arrayListOf())
    private val adapterWebImages = AdapterWebImages(arrayListOf(), 3)
    private val adapterGiphyGifs = AdapterGiphyGifs(mutableListOf())
    private val adapterSearchSuggestions = AdapterSearchSuggestions(emptyList())
    private var popularSearchTags: List<String> = emptyList()
    /**
     * Holds the latest suggestion coroutine; refreshSearchSuggestions cancels the previous one, so
     * only the newest query updates the overlay.
     */
    private var historySuggestionsJob: Job? = null

    /**
     * Each flag means a search has been started for that tab with the current text; selectTab uses
     * it to avoid re-querying, and updateEmptyStateForSelectedTab uses it to choose between the
     * "no results" message and a blank panel.
     */
    private var isSearchedGraphic = false
    private var isSearchedWeb = false
    private var isSearchedBing = false
    private var isSearchedGiphy = false
    private var isSearchLoading = false
    /**
     * Set only when launched with a search word; the first asset-list result uses it once to jump
     * to the Stickers tab if the catalog has nothing.
     */
    private var isInitialSearch = false

    /**
     * Frozen when the first Giphy page is requested, so load-more pages keep the same term even if
     * the field text changes; empty means the trending feed.
     */
    private var giphySearchWord: String = ""
    private var bingNextOffset: Int? = null
    /**
     * Null before the first Giphy page and whenever GiphyFeedPolicy.nextOffset returns null; a
     * null value stops loadMoreGiphyStickers.
     */
    private var giphyNextOffset: Int? = null
    /**
     * True only while a progress dialog opened by beginSearch is showing, so finishSearchProgress
     * hides just the dialog a search opened, not one for a load-more page that showed none.
     */
    private var searchOwnsProgressDialog = false
    /**
     * Id returned by AssetsVM for the current Giphy request; onChanged drops Giphy responses that
     * do not match it.
     */
    private var activeGiphyRequestId: Long? = null

    /**
     * Tab indexes whose last search failed; beginSearch removes the tab's entry, researchGraphics
     * clears them all, and the empty-state view shows the error text for these tabs.
     */
    private val tabErrors = mutableSetOf<Int>()

    /**
     * Starts at -1 so the first selectTab call, even for tab 0, passes the same-tab guard.
     */
    private var mSelectedTabIndex = -1

    /**
     * Re-evaluated on every access; it both hides the Animated tab label and blocks selectTab(2).
     */
    private val isGiphySourceEnabled: Boolean
        get() = GiphyFeedPolicy.isTemplateSourceEnabled(sourceAppTarget ?: PZAppData.appTarget)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchGraphicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered with this activity as lifecycle owner before initView starts the first
        // search.
        assetsVM.restObservableLiveData.observe(this, this)

        initView()
    }

    /**
     * EventBus delivers this on the main thread in posting order; full rebinds let rows redraw
     * after a ProUpdateEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterGraphicList.notifyDataSetChanged()
            adapterWebImages.notifyDataSetChanged()
            adapterGiphyGifs.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles two launch modes. A "graphicCategory" extra preloads its assets and marks tab 0
     * searched, so it is not re-queried. A "searchWord" extra normalises the word, records it in
     * the "stickers" history and flags the initial search; without either extra, tab 0 opens with
     * empty text.
     */
    private fun initView() {
        when {
            intent.hasExtra("graphicCategory") -> {
                val category = intent.getSerializableExtra("graphicCategory") as ModelAssetCategory
                isSearchedGraphic = true
                adapterGraphicList.updateItems(category.assets)
                binding.etSearch.setText(category.tag)
            }

            intent.hasExtra("searchWord") -> {
                isInitialSearch = true
                val query = PZSearchQuery(intent.getStringExtra("searchWord"))
                binding.etSearch.setText(query.text)
                PZSearchHistory.record(this, query.text, "stickers")
            }
        }

        initAdapters()
        initClickHandlers()
        binding.tvAnimated.isVisible(isGiphySourceEnabled)

        // Example: a category with zero assets leaves isSearchedGraphic true and the list empty,
        // so the Stickers tab opens and searchWebImages runs with the category tag.
        if (isSearchedGraphic && adapterGraphicList.list.isEmpty()) {
            selectTab(1)
        } else {
            selectTab(0)
        }
    }

    private fun initAdapters() {
        binding.rvPizapAssets.adapter = adapterGraphicList
        adapterGraphicList.onItemClick = { selectImage(it.url, it.isColored) }

        binding.rvStickers.adapter = adapterWebImages
        adapterWebImages.onItemClick = { selectImage(it.url, false) }

        binding.rvGifs.adapter = adapterGiphyGifs
        adapterGiphyGifs.onItemClick = { selectGIF(GiphyFeedPolicy.originalGifUrl(it)) }
        // Paging trigger: the user is scrolling down and the list cannot scroll further;
        // loadMoreGiphyStickers applies its own guards against repeats.
        binding.rvGifs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMoreGiphyStickers()
                }
            }
        })
    }

    private fun initClickHandlers() {
        binding.ivBack.setOnClickListener { finish() }

        binding.tvPizap.setOnClickListener { selectTab(0) }
        binding.tvStickers.setOnClickListener { selectTab(1) }
        binding.tvAnimated.setOnClickListener { selectTab(2) }

        binding.etSearch.setOnEditorActionListener { _: View?, actionId: Int, event: KeyEvent? ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                researchGraphics()
                return@setOnEditorActionListener true
            }
            false
        }

        initSearchSuggestionOverlay()
    }

    private fun initSearchSuggestionOverlay() {
        popularSearchTags = PZSeasonalStickerTagProvider.tags()
        binding.rvSearchSuggestions.adapter = adapterSearchSuggestions
        // Clear-history wipes only the current tab's scope and then redraws; any other suggestion
        // replaces the text, puts the cursor at the end and searches.
        adapterSearchSuggestions.onItemClick = { suggestion ->
            if (suggestion.kind == PZSearchSuggestion.Kind.CLEAR_HISTORY) {
                PZSearchHistory.clear(this, currentSearchScope())
                refreshSearchSuggestions()
            } else {
                binding.etSearch.setText(suggestion.text)
                binding.etSearch.setSelection(suggestion.text.length)
                researchGraphics()
            }
        }

        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                refreshSearchSuggestions()
            } else {
                binding.rvSearchSuggestions.isVisible(false)
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Only a focused field refreshes, so setText calls made while the field is
                // unfocused do not pop the overlay open.
                if (binding.etSearch.hasFocus()) {
                    refreshSearchSuggestions()
                }
            }
        })
        // Scrolling the results while typing closes the overlay and the keyboard.
        binding.nsvContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (binding.etSearch.hasFocus()) {
                dismissSearchOverlay()
            }
        })
    }

    /**
     * Runs in lifecycleScope, so it is cancelled on destroy; .also cancels the previous job and
     * stores this one. Visibility re-checks focus because the field may lose focus while
     * suggestions are built.
     */
    private fun refreshSearchSuggestions() = lifecycleScope.launch {
        val query = binding.etSearch.text?.toString()
        val suggestions = PZSearchSuggestionBuilder.suggestions(
            this@SearchGraphicActivity,
            query = query,
            popularTags = popularSearchTags,
            scope = currentSearchScope(),
            clearHistoryTitle = getString(R.string.clear_recent_searches)
        )
        adapterSearchSuggestions.setQueryText(query)
        adapterSearchSuggestions.reloadData(suggestions)
        binding.rvSearchSuggestions.isVisible(binding.etSearch.hasFocus() && suggestions.isNotEmpty())
    }.also { historySuggestionsJob?.cancel(); historySuggestionsJob = it }

    private fun dismissSearchOverlay() {
        historySuggestionsJob?.cancel()
        binding.rvSearchSuggestions.isVisible(false)
        binding.etSearch.clearFocus()
        hideSoftKeyboard(this)
    }

    /**
     * History is kept per scope: "gifs" for tab 2 and "stickers" for all others, including -1
     * before any tab is chosen.
     */
    private fun currentSearchScope(): String {
        return if (mSelectedTabIndex == 2) "gifs" else "stickers"
    }

    /**
     * Resets every label colour and hides every panel and the empty state; selectTab then reveals
     * only the chosen tab.
     */
    private fun hideAllTabPanels() {
        binding.tvPizap.setTextColor(ContextCompat.getColor(this, R.color.sticker_text_primary))
        binding.tvStickers.setTextColor(ContextCompat.getColor(this, R.color.sticker_text_primary))
        binding.tvAnimated.setTextColor(ContextCompat.getColor(this, R.color.sticker_text_primary))
        binding.rvPizapAssets.isVisible(false)
        binding.viewStickers.isVisible(false)
        binding.rvGifs.isVisible(false)
        binding.ivGiphyAttribution.isVisible(false)
        binding.viewEmptyState.isVisible(false)
    }

    /**
     * Order matters: in-flight searches are cancelled and the old tab's loading state is rolled
     * back before mSelectedTabIndex changes, because abandonGiphySearch and the rollback read the
     * old index. Then the new panel shows, suggestions refresh for the new scope, and the tab
     * searches if needed.
     */
    private fun selectTab(index: Int) {
        if (index == 2 && !isGiphySourceEnabled) {
            return
        }
        if (mSelectedTabIndex == index) return

        assetsVM.cancelSearchRequests()
        if (isSearchLoading) {
            // Clearing the old tab's flag makes it search again when revisited, since its request
            // was just cancelled. Tab 2 is handled by abandonGiphySearch below.
            when (mSelectedTabIndex) {
                0 -> {
                    isSearchedGraphic = false
                }

                1 -> {
                    isSearchedBing = false
                    isSearchedWeb = false
                }
            }
            isSearchLoading = false
            finishSearchProgress()
        }
        if (mSelectedTabIndex == 2 && index != 2) {
            abandonGiphySearch()
        }

        hideAllTabPanels()
        mSelectedTabIndex = index
        if (binding.etSearch.hasFocus()) {
            refreshSearchSuggestions()
        }

        when (index) {
            0 -> {
                binding.tvPizap.setTextColor(ContextCompat.getColor(this, R.color.blue_selected))
                binding.rvPizapAssets.isVisible(true)
                // Both conditions are needed, so a preloaded category list is never replaced by a
                // query.
                if (!isSearchedGraphic && adapterGraphicList.list.isEmpty()) {
                    searchGraphics()
                }
            }

            1 -> {
                binding.tvStickers.setTextColor(ContextCompat.getColor(this, R.color.blue_selected))
                binding.viewStickers.isVisible(true)
                if (!isSearchedWeb) {
                    searchWebImages()
                }
            }

            2 -> {
                binding.tvAnimated.setTextColor(ContextCompat.getColor(this, R.color.blue_selected))
                binding.ivGiphyAttribution.isVisible(true)
                binding.rvGifs.isVisible(true)
                if (!isSearchedGiphy) {
                    searchGiphyStickers()
                }
            }
        }
        // If a search just started, isSearchLoading keeps the empty state hidden.
        updateEmptyStateForSelectedTab()
    }

    /**
     * Starts a fresh query for every tab. An empty query is allowed only on tab 2, where it loads
     * trending GIFs; on tabs 0 and 1 it returns without changing anything.
     */
    private fun researchGraphics() {
        if (!isNetworkConnected()) {
            showNoInternetAlert(this)
            return
        }

        val query = PZSearchQuery(binding.etSearch.text?.toString())
        if (query.isEmpty && mSelectedTabIndex != 2) return

        // Writes the normalised text back, because every search method reads its term from
        // etSearch.
        binding.etSearch.setText(query.text)
        binding.etSearch.setSelection(query.text.length)
        // Runs after setText: while focused, that setText started a suggestion refresh through the
        // watcher, and this cancels it and drops focus.
        dismissSearchOverlay()
        if (!query.isEmpty) {
            PZSearchHistory.record(this, query.text, currentSearchScope())
        }

        // Cancels requests and wipes all results, paging offsets, errors and flags. Tabs not shown
        // now then re-query with the new text when next selected.
        assetsVM.cancelSearchRequests()
        abandonGiphySearch()
        adapterGraphicList.clearItems()
        adapterBingImages.clearItems()
        bingNextOffset = null
        adapterWebImages.clearItems()
        adapterGiphyGifs.clearItems()
        giphyNextOffset = null
        giphySearchWord = ""
        tabErrors.clear()
        binding.viewEmptyState.isVisible(false)

        isSearchedGraphic = false
        isSearchedBing = false
        isSearchedWeb = false
        isSearchedGiphy = false

        when (mSelectedTabIndex) {
            0 -> searchGraphics()
            1 -> searchWebImages()
            2 -> searchGiphyStickers()
        }
    }

    /**
     * Marks loading, drops this tab's old error and hides the empty state. The modal dialog is
     * optional and its ownership is recorded.
     */
    private fun beginSearch(tabIndex: Int, showModalProgress: Boolean = true) {
        isSearchLoading = true
        tabErrors.remove(tabIndex)
        binding.viewEmptyState.isVisible(false)
        if (showModalProgress) {
            searchOwnsProgressDialog = true
            showProgressDialog()
        }
    }

    /**
     * The ownership flag is reset even when no dialog was shown.
     */
    private fun finishSearchProgress() {
        if (searchOwnsProgressDialog) {
            hideProgressDialog()
        }
        searchOwnsProgressDialog = false
    }

    /**
     * isSearchedGiphy is reset only when no GIFs loaded, so a cancelled first request is retried
     * on return while loaded pages are kept. Loading and dialog state are reset only when tab 2 is
     * current, since otherwise they belong to another tab.
     */
    private fun abandonGiphySearch() {
        assetsVM.cancelGiphyRequest()
        activeGiphyRequestId = null
        if (adapterGiphyGifs.itemCount == 0) {
            isSearchedGiphy = false
        }
        if (mSelectedTabIndex == 2) {
            isSearchLoading = false
            finishSearchProgress()
        }
    }

    /**
     * The error is recorded either way; it is drawn now only if that tab is visible, otherwise
     * when the user selects it.
     */
    private fun showTabError(tabIndex: Int) {
        isSearchLoading = false
        tabErrors.add(tabIndex)
        if (mSelectedTabIndex == tabIndex) {
            updateEmptyStateForSelectedTab()
        }
    }

    private fun showEmptySearchMessage(titleRes: Int, messageRes: Int) {
        binding.tvEmptyTitle.text = getString(titleRes)
        binding.tvEmptyMessage.text = getString(messageRes)
        binding.viewEmptyState.isVisible(true)
    }

    /**
     * Checks in order: loading hides; results hide; a recorded error shows the error text; a
     * started search shows the "no results" text; an unsearched tab stays blank. Example: a tab 1
     * search returning zero items, with isSearchedWeb true and no error, shows the empty message.
     */
    private fun updateEmptyStateForSelectedTab() {
        if (isSearchLoading) {
            binding.viewEmptyState.isVisible(false)
            return
        }

        val hasResults = when (mSelectedTabIndex) {
            0 -> adapterGraphicList.itemCount > 0
            1 -> adapterWebImages.itemCount > 0
            2 -> adapterGiphyGifs.itemCount > 0
            else -> false
        }
        if (hasResults) {
            binding.viewEmptyState.isVisible(false)
            return
        }

        val attemptedCurrentSearch = when (mSelectedTabIndex) {
            0 -> isSearchedGraphic
            // Tab 1 counts as attempted if either its web or its Bing search was started.
            1 -> isSearchedWeb || isSearchedBing
            2 -> isSearchedGiphy
            else -> false
        }
        if (tabErrors.contains(mSelectedTabIndex)) {
            showEmptySearchMessage(R.string.search_error_title, R.string.search_error_message)
        } else if (attemptedCurrentSearch) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
        } else {
            binding.viewEmptyState.isVisible(false)
        }
    }

    /**
     * Offline records a tab error and alerts. Empty text shows the empty message without marking
     * the tab searched. The term is lowercased with Locale.ROOT so the result does not depend on
     * the device locale.
     */
    private fun searchGraphics() {
        if (!isNetworkConnected()) {
            showTabError(0)
            showNoInternetAlert(this)
            return
        }

        val searchWord = binding.etSearch.text.toString().lowercase(Locale.ROOT)
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }

        isSearchedGraphic = true
        beginSearch(0)
        assetsVM.searchGraphics(searchWord)
    }

    private fun searchBingImages() {
        if (!isNetworkConnected()) {
            showTabError(1)
            showNoInternetAlert(this)
            return
        }

        val searchWord = binding.etSearch.text.toString().lowercase(Locale.ROOT)
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }

        isSearchedBing = true
        beginSearch(1)
        assetsVM.searchBingStockImages(searchWord, 0, true)
    }

    /**
     * Shares tab index 1 with searchBingImages, so both write to the same error entry.
     */
    private fun searchWebImages() {
        if (!isNetworkConnected()) {
            showTabError(1)
            showNoInternetAlert(this)
            return
        }

        val searchWord = binding.etSearch.text.toString().lowercase(Locale.ROOT)
        if (searchWord.isEmpty()) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }

        isSearchedWeb = true
        beginSearch(1)
        assetsVM.searchWebImages(searchWord, true)
    }

    /**
     * Unlike the other tabs, empty text is allowed here and requests trending stickers. A fresh
     * search freezes the term; a load-more reuses it with giphyNextOffset and skips the modal
     * dialog. The returned request id is what onChanged later accepts.
     */
    private fun searchGiphyStickers(isLoadMore: Boolean = false) {
        if (!isNetworkConnected()) {
            showTabError(2)
            showNoInternetAlert(this)
            return
        }

        if (!isLoadMore) {
            giphySearchWord = PZSearchQuery(binding.etSearch.text.toString()).text
        }
        isSearchedGiphy = true
        beginSearch(2, showModalProgress = !isLoadMore)
        activeGiphyRequestId = if (giphySearchWord.isEmpty()) {
            assetsVM.getGiphyTrendingStickers(giphyNextOffset)
        } else {
            assetsVM.searchGiphyStickers(giphySearchWord, giphyNextOffset)
        }
    }

    private fun loadMoreGiphyStickers() {
        // Allows a next page only on the visible Giphy tab, with no request in flight, after a
        // first page, and while an offset exists; the loading check stops repeated scroll events
        // from sending duplicate page requests.
        if (mSelectedTabIndex != 2 || isSearchLoading || !isSearchedGiphy || giphyNextOffset == null) return
        searchGiphyStickers(isLoadMore = true)
    }

    /**
     * Stale Giphy responses are dropped first. LOADING hides the empty state. SUCCESS routes by
     * the data's type to the matching adapter. ERROR and SESSION_EXPIRED are charged to the
     * visible tab, since selectTab calls cancelSearchRequests on every switch.
     */
    override fun onChanged(t: RestObservable) {
        // Ignore Giphy responses that belong to a superseded request
        if (assetsVM.isGiphyResponse(t) && !assetsVM.isGiphyResponseFor(t, activeGiphyRequestId)) {
            return
        }
        when (t.status) {
            ApiStatus.LOADING -> {
                isSearchLoading = true
                binding.viewEmptyState.isVisible(false)
            }

            ApiStatus.SUCCESS -> {
                // Returning before finishSearchProgress leaves loading state untouched for a tab
                // the user has left.
                if (t.data is ModelGiphy && mSelectedTabIndex != 2) return
                finishSearchProgress()
                isSearchLoading = false
                when (val data = t.data) {
                    is ModelAssetList -> {
                        data.sort()
                        adapterGraphicList.updateItems(data)
                        // Example: launched with a word that has no catalog hits, the empty result
                        // switches to the Stickers tab once; the flag is cleared after the first
                        // list either way.
                        if (isInitialSearch && adapterGraphicList.list.isEmpty()) {
                            selectTab(1)
                        }
                        isInitialSearch = false
                    }

                    is ModelBingImages -> {
                        bingNextOffset = data.nextOffset
                        // Pages are appended, not replaced; researchGraphics clears them and the
                        // offset for a new query.
                        adapterBingImages.addItems(data.images)
                    }

                    is ModelWebImageResult -> adapterWebImages.addItems(data.result)
                    is ModelGiphy -> {
                        // A null next offset from the pagination ends scroll paging.
                        giphyNextOffset = GiphyFeedPolicy.nextOffset(data.pagination)
                        adapterGiphyGifs.addItems(data.gifs)
                    }
                }
                updateEmptyStateForSelectedTab()
            }

            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                finishSearchProgress()
                showTabError(mSelectedTabIndex)
                Log.e("ErrorMessage", t.error.toString())
            }
        }
    }

    /**
     * Downloads the item to a local file behind a progress dialog; on success the activity
     * finishes with that path, on failure it shows a toast. isBasicShape comes from the asset's
     * isColored for catalog items and is false for web images.
     */
    private fun selectImage(url: String, isBasicShape: Boolean) {
        showProgressDialog()
        AppUtils.downloadData(url, this) { _, pathFile ->
            hideProgressDialog()
            if (pathFile != null) {
                val path = pathFile.absolutePath
                finishWithImagePath(path, url, isBasicShape)
            } else {
                showToastMessage("Sorry, Cannot download image now. Try again later")
            }
        }
    }

    private fun selectGIF(url: String) {
        // An empty URL from GiphyFeedPolicy.originalGifUrl fails at once, without starting a
        // download.
        if (url.isEmpty()) {
            showToastMessage("Sorry, Cannot download image now. Try again later")
            return
        }
        showProgressDialog()
        GiphyMediaLoader.loadOriginalGif(applicationContext, url) { file ->
            hideProgressDialog()
            if (file != null) {
                finishWithImagePath(file.absolutePath, url, isBasicShape = false, isAnimated = true)
            } else {
                showToastMessage("Sorry, Cannot download image now. Try again later")
            }
        }
    }

    /**
     * Returns the local path, source URL and shape flag with result code 1016, so the caller must
     * compare against that value. "isAnimated" is added only for GIFs, so the caller must treat
     * its absence as false.
     */
    private fun finishWithImagePath(
        path: String,
        url: String,
        isBasicShape: Boolean,
        isAnimated: Boolean = false
    ) {
        val resultIntent = Intent()
        resultIntent.putExtra("image", path)
        resultIntent.putExtra("imageUrl", url)
        resultIntent.putExtra("isBasicShape", isBasicShape)
        if (isAnimated) resultIntent.putExtra("isAnimated", true)
        setResult(1016, resultIntent)
        finish()
    }

}
