/*
 * Runs a search screen over several design sources (templates, backgrounds, stickers, stock image
 * services and GIFs), each with its own list panel, tab and search routine. onCreate picks the
 * first tab from intent extras. selectSourceTab shows one panel and searches that source only if
 * it has not been searched yet. researchDesignSource resets every source and searches only the
 * current one, so the other tabs search lazily with the new text when they are opened. Both view
 * models report to the single onChanged observer, which routes each payload by type into its
 * adapter and retries template, background and sticker searches with further query variants when
 * ranking leaves nothing. The per-source isSearched flags, isSearchLoading, sourceErrors and the
 * discovery fields decide what the empty-state view shows. A generation counter discards late
 * suggestion results.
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
import com.vellefen.shared.databinding.ActivityTemplateListBinding
import com.vellefen.shared.design.adapters.AdapterBackgroundList
import com.vellefen.shared.design.adapters.AdapterBingImages
import com.vellefen.shared.design.adapters.AdapterDesignSourceTabs
import com.vellefen.shared.design.adapters.AdapterGiphyGifs
import com.vellefen.shared.design.adapters.AdapterGraphicList
import com.vellefen.shared.design.adapters.AdapterPixabayImages
import com.vellefen.shared.design.adapters.AdapterSearchSuggestions
import com.vellefen.shared.design.adapters.AdapterTemplates
import com.vellefen.shared.design.adapters.AdapterUnsplashImages
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.models.DesignSourceType
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelBingImages
import com.vellefen.shared.design.models.ModelDesignSourceTab
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.models.ModelPixabay
import com.vellefen.shared.design.models.ModelTemplateCategory
import com.vellefen.shared.design.models.ModelTemplateSearch
import com.vellefen.shared.design.models.ModelUnsplash
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.AppConstants
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.GiphyMediaLoader
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.PZSearchSuggestion
import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.search.PZPendingSearch
import com.vellefen.shared.design.utils.search.PZSearchQuery
import com.vellefen.shared.design.utils.search.PZSearchRanking
import com.vellefen.shared.design.utils.search.PZSeasonalImageTagProvider
import com.vellefen.shared.design.utils.search.PZSeasonalStickerTagProvider
import com.vellefen.shared.design.viewmodels.AssetsVM
import com.vellefen.shared.design.viewmodels.TemplatesVM
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.model.MemeMode
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is itself the Observer for both view models' LiveData, so every loading, success
 * and error update from either lands in onChanged.
 */
@AndroidEntryPoint(BaseActivity::class)
class TemplateListActivity : Hilt_TemplateListActivity(), Observer<RestObservable> {

    lateinit var binding: ActivityTemplateListBinding
    /**
     * NONE only until the first selectSourceTab call, which is how that call skips cancelling
     * requests and the in-flight bookkeeping.
     */
    private var mSelectedSourceType: DesignSourceType = DesignSourceType.NONE
    /**
     * When null, isGiphyTabEnabled and isMemeMode fall back to PZAppData.appTarget.
     */
    private var sourceAppTarget: AppTarget? = null
    /**
     * Assigned in initAdapters, which onCreate reaches through initView before any other use;
     * reading it earlier throws.
     */
    private lateinit var adapterTemplates: AdapterTemplates
    private var adapterSourceTabs: AdapterDesignSourceTabs? = null
    private val templatesVM: TemplatesVM by viewModels()
    private val assetsVM: AssetsVM by viewModels()
    /**
     * These adapters start empty and are reused for the activity's lifetime; researchDesignSource
     * clears them and each search response fills or appends to them.
     */
    private val adapterBingImages: AdapterBingImages = AdapterBingImages(ArrayList())
    private val adapterPixabayImages = AdapterPixabayImages(ArrayList())
    private val adapterUnsplashImages = AdapterUnsplashImages(ArrayList())
    private val adapterGiphyGifs = AdapterGiphyGifs(ArrayList())
    private val adapterBackgroundImages = AdapterBackgroundList(ArrayList())
    private val adapterStickers = AdapterGraphicList(ArrayList())
    private val adapterSearchSuggestions = AdapterSearchSuggestions(ArrayList())
    /**
     * suggestionGeneration goes up on every edit. The delayed remote suggestion work captures the
     * value and drops its result once the value has moved on.
     */
    private var suggestionJob: Job? = null
    var suggestionGeneration = 0
    /**
     * Normalized text of the last submitted query. It is written back into the field when the
     * field loses focus, so unsubmitted typing is discarded.
     */
    private var lastSubmittedSearchText = ""
    /**
     * Term of the template category the screen was opened with. It feeds the popular suggestions
     * for templates and is cleared by the first typed search.
     */
    private var templateCategoryTerm = ""
    /**
     * True from beginSearch or a LOADING update until the request finishes, fails or is abandoned.
     * It hides the empty state and blocks GIF paging.
     */
    private var isSearchLoading = false
    /**
     * Each flag marks a source as already searched for the current text, so switching back to its
     * tab reuses the shown results instead of searching again.
     */
    private var isSearchedTemplate = false
    private var isSearchedBackground = false
    private var isSearchedSticker = false
    private var isSearchedBing = false
    private var isSearchedPixabay = false
    private var isSearchedUnsplash = false
    private var isSearchedGiphy = false
    /**
     * Set only when beginSearch opened the modal dialog, so finishSearchProgress never hides a
     * dialog opened by the download handlers.
     */
    private var searchOwnsProgressDialog = false
    /**
     * Stored from each stock-image response and reset to null by researchDesignSource.
     */
    private var bingNextOffset: Int? = null
    /**
     * Starts at 1, goes up by one per Unsplash response and is reset to 1 by researchDesignSource.
     */
    private var unsplashPageNumber = 1
    /**
     * Null both before the first GIF page and when GiphyFeedPolicy reports no further page;
     * loadMoreGiphyGIFs refuses to page while it is null.
     */
    private var giphyNextOffset: Int? = null
    /**
     * Captured only on a first-page GIF search, so later pages keep the same word even if the
     * field is edited; an empty word selects the trending feed.
     */
    private var giphySearchWord = ""
    /**
     * Id returned for the GIF request in flight. onChanged passes it to isGiphyResponseFor to drop
     * GIF responses from other requests, and abandonGiphySearch clears it.
     */
    private var activeGiphyRequestId: Long? = null
    /**
     * Sources whose latest request failed. beginSearch removes a source again when it retries, and
     * researchDesignSource empties the set.
     */
    private val sourceErrors = mutableSetOf<DesignSourceType>()
    /**
     * Stays true until the launch results settle, and gates the automatic fallback from templates
     * to PIZAP to PIXABAY.
     */
    private var isInitialLoad = true
    /**
     * State of a multi-variant search for TEMPLATE, PIZAP or STICKER: the source, the query, the
     * variant strings from legacyAssetQueries and the index of the variant in flight.
     */
    private var discoverySource: DesignSourceType? = null
    private var discoveryQuery: PZSearchQuery? = null
    private var discoveryVariants: List<String> = emptyList()
    private var discoveryVariantIndex = 0

    companion object {
        /**
         * Intent extra key carrying the DesignSourceType of the tab to open first.
         */
        const val EXTRA_SOURCE_TYPE = "sourceType"
    }

    /**
     * The order matters: appTarget is read before initView because both the tab list and
     * AdapterTemplates depend on it, and initView must run before adapterTemplates is touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTemplateListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        templatesVM.restObservableLiveData.observe(this, this)
        assetsVM.restObservableLiveData.observe(this, this)
        initView()
        val requestedSourceType = intent.getSerializableExtra(EXTRA_SOURCE_TYPE) as? DesignSourceType
        // The requested type is mapped through canonicalTemplateSource and kept only if a tab
        // exists for it. For example, GIPHY_GIF becomes null when the GIF tab is disabled, and
        // STOCK_IMAGE always does, since no tab is built for it.
        val initialSourceType = requestedSourceType
            ?.let(GiphyFeedPolicy::canonicalTemplateSource)
            ?.takeIf { type -> getSourceTabList().any { tab -> tab.type == type } }

        // A category launch shows the category's templates straight from the extra with no
        // request. isInitialLoad stays true only when that list is empty, so the fallbacks can
        // still apply.
        if (intent.hasExtra("templateCategory")) {
            val category = intent.getSerializableExtra("templateCategory") as ModelTemplateCategory
            adapterTemplates.updateTemplates(category.templates)
            templateCategoryTerm = category.tag.ifEmpty { category.name }
            lastSubmittedSearchText = PZSearchQuery(category.tag).text
            binding.etSearch.setText(lastSubmittedSearchText)
            isInitialLoad = adapterTemplates.templates.isEmpty()
        } else if (intent.hasExtra("searchWord")) {
            lastSubmittedSearchText = PZSearchQuery(intent.getStringExtra("searchWord")).text
            binding.etSearch.setText(lastSubmittedSearchText)
        } else if (initialSourceType == null) {
            getFeaturedTemplates()
        }
        // A non-template source is also highlighted in the tab strip. Because mSelectedSourceType
        // is still NONE, neither call returns early.
        if (initialSourceType != null && initialSourceType != DesignSourceType.TEMPLATE) {
            adapterSourceTabs?.selectTab(initialSourceType)
            selectSourceTab(initialSourceType)
        } else {
            selectSourceTab(DesignSourceType.TEMPLATE)
        }
    }

    /**
     * Takes any search text waiting in PZPendingSearch and re-runs the current source with it.
     * recordHistory is false, so the term is not added to history.
     */
    override fun onResume() {
        super.onResume()
        val pendingSearch = PZPendingSearch.consume()
        if (pendingSearch != null) {
            val query = PZSearchQuery(pendingSearch)
            if (!query.isEmpty) {
                binding.etSearch.setText(query.text)
                researchDesignSource(recordHistory = false)
            }
        }
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread after queuing. Only the four adapters
     * below are rebound; exceptions are caught and printed so a failed refresh does not crash the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterTemplates.notifyDataSetChanged()
            adapterBackgroundImages.notifyDataSetChanged()
            adapterStickers.notifyDataSetChanged()
            adapterBingImages.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The tab strip is built first; the result adapters are built last because AdapterTemplates
     * needs sourceAppTarget.
     */
    private fun initView() {
        initTabs()
        initClickHandlers()
        initAdapters()
    }

    private fun initAdapters() {
        adapterTemplates = AdapterTemplates(ArrayList(), sourceAppTarget)
        binding.rvTemplates.adapter = adapterTemplates
        adapterTemplates.onItemClick = { templateInfo ->
            PZAppData.openTemplate(this, templateInfo, appTarget = sourceAppTarget)
        }
        binding.rvBackgroundImages.adapter = adapterBackgroundImages
        adapterBackgroundImages.onItemClick = { asset ->
            selectBackgroundImage(asset.url)
        }
        binding.rvStickers.adapter = adapterStickers
        adapterStickers.onItemClick = { sticker ->
            selectSticker(sticker)
        }
        binding.rvPixabayImages.adapter = adapterPixabayImages
        adapterPixabayImages.onItemClick = { imageInfo ->
            selectBackgroundImage(imageInfo.fullHDURL)
        }
        binding.rvStockImages.adapter = adapterBingImages
        adapterBingImages.onItemClick = { imageInfo ->
            selectBackgroundImage(imageInfo.url)
        }
        binding.rvUnsplashImages.adapter = adapterUnsplashImages
        adapterUnsplashImages.onItemClick = { imageInfo ->
            selectBackgroundImage(imageInfo.urls.full)
        }
        binding.rvGiphyGIFs.adapter = adapterGiphyGifs
        // The adapter item is turned into its original GIF URL, which selectGIF downloads; an
        // empty result is handled there with a toast.
        adapterGiphyGifs.onItemClick = { item ->
            selectGIF(GiphyFeedPolicy.originalGifUrl(item))
        }
        // Infinite scroll for GIFs: when the user scrolls down (dy > 0) and the list can scroll no
        // further, the next page is requested. loadMoreGiphyGIFs drops repeat calls while a page
        // is loading.
        binding.rvGiphyGIFs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val canScrollVertically = recyclerView.canScrollVertically(1)
                if (dy > 0 && !canScrollVertically) loadMoreGiphyGIFs()
            }
        })
    }

    private fun initClickHandlers() {
        binding.ivBack.setOnClickListener { finish() }
        binding.ivUnsplash.setOnClickListener { openURL(AppConstants.APP_UNSPLASH_URL) }
        // Because && binds tighter than ||, the hardware-Enter check (key up only) forms one
        // group, and the IME search or done actions each trigger a search on their own. Returning
        // true consumes the action.
        binding.etSearch.setOnEditorActionListener { _, actionId, keyEvent ->
            if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                researchDesignSource()
                true
            } else {
                false
            }
        }
        initSearchSuggestionOverlay()
    }

    private fun initSearchSuggestionOverlay() {
        binding.rvSearchSuggestions.adapter = adapterSearchSuggestions
        // A CLEAR_HISTORY row wipes the history of the current scope and redraws the overlay. Any
        // other row is copied into the field and submitted as a search.
        adapterSearchSuggestions.onItemClick = { suggestion ->
            if (suggestion.kind == PZSearchSuggestion.Kind.CLEAR_HISTORY) {
                PZSearchHistory.clear(this, currentSearchScope())
                refreshSearchSuggestions()
            } else {
                binding.etSearch.setText(suggestion.text)
                researchDesignSource()
            }
        }
        // Gaining focus opens the suggestion overlay. Losing focus reverts the field to the
        // submitted text and hides the overlay.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                refreshSearchSuggestions()
            } else {
                binding.etSearch.setText(lastSubmittedSearchText)
                binding.rvSearchSuggestions.isVisible(false)
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only edits made while the field has focus drive suggestions. The unfocused
                // revert in the focus listener does not trigger a lookup.
                if (binding.etSearch.hasFocus()) onSearchQueryChanged()
            }
        })

        // Starting a drag on any result list closes the overlay and the keyboard. The check
        // happens only while the field holds focus.
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && binding.etSearch.hasFocus()) {
                    dismissSearchOverlay()
                }
            }
        }
        listOf(
            binding.rvTemplates, binding.rvBackgroundImages, binding.rvStickers,
            binding.rvStockImages, binding.rvPixabayImages,
            binding.rvUnsplashImages, binding.rvGiphyGIFs,
        ).forEach { rv -> rv.addOnScrollListener(scrollListener) }
    }

    /**
     * Local suggestions redraw on every edit. Remote tag suggestions are fetched only in the
     * templates scope, only for eligible queries, and only after 250 ms without a further edit.
     * For example, typing "ca" then "cat" quickly cancels the "ca" job, and its generation no
     * longer matches.
     */
    private fun onSearchQueryChanged() {
        suggestionGeneration++
        suggestionJob?.cancel()
        refreshSearchSuggestions()
        if (currentSearchScope() != "templates") return
        val query = PZSearchQuery(binding.etSearch.text?.toString())
        if (!query.isEligibleForRemoteSuggestions) return
        val scope = currentSearchScope()
        val generation = suggestionGeneration
        suggestionJob = lifecycleScope.launch {
            delay(250)
            if (generation != suggestionGeneration) return@launch
            templatesVM.fetchTagSuggestions(query.text, PZSearchSuggestionBuilder.maxRows(this@TemplateListActivity)) { remote ->
                if (generation == suggestionGeneration &&
                    binding.etSearch.hasFocus() &&
                    currentSearchScope() == scope &&
                    PZSearchQuery(binding.etSearch.text?.toString()).text == query.text
                ) {
                    refreshSearchSuggestions(remote)
                }
            }
        }
    }

    /**
     * Rows are built from the raw field text, the remote tags, the popular terms and the history
     * scope, plus the label used for the clear-history row. The overlay is shown only when at
     * least one row results.
     */
    fun refreshSearchSuggestions(remote: List<String> = emptyList()) = lifecycleScope.launch {
        val query = binding.etSearch.text?.toString()
        val rows = PZSearchSuggestionBuilder.suggestions(
            this@TemplateListActivity,
            query,
            remote,
            currentPopularSearchTerms(),
            currentSearchScope(),
            getString(R.string.search_clear_recent),
        )
        adapterSearchSuggestions.setQueryText(query)
        adapterSearchSuggestions.reloadData(rows)
        binding.rvSearchSuggestions.isVisible(rows.isNotEmpty())
    }

    private fun dismissSearchOverlay() {
        binding.rvSearchSuggestions.isVisible(false)
        binding.etSearch.clearFocus()
        hideSoftKeyboard()
    }

    /**
     * The scope string keys search history and gates remote suggestions. PIXABAY, UNSPLASH,
     * STOCK_IMAGE and WEB_IMAGE share one history, and TEMPLATE and NONE both map to templates.
     */
    fun currentSearchScope(): String {
        return when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> "backgrounds"
            DesignSourceType.STICKER -> "stickers"
            DesignSourceType.PIXABAY, DesignSourceType.UNSPLASH, DesignSourceType.STOCK_IMAGE, DesignSourceType.WEB_IMAGE -> "stockImages"
            DesignSourceType.GIPHY_GIF -> "gifs"
            else -> "templates"
        }
    }

    /**
     * PIZAP and STICKER get seasonal tags. Templates get the launch category term, unless it is
     * empty or its key is "featured". Every other source gets none.
     */
    private fun currentPopularSearchTerms(): List<String> = when (mSelectedSourceType) {
        DesignSourceType.PIZAP -> PZSeasonalImageTagProvider.tags()
        DesignSourceType.STICKER -> PZSeasonalStickerTagProvider.tags()
        DesignSourceType.TEMPLATE, DesignSourceType.NONE -> {
            val query = PZSearchQuery(templateCategoryTerm)
            if (query.isEmpty || query.key == "featured") emptyList() else listOf(query.text)
        }
        else -> emptyList()
    }

    private fun initTabs() {
        val tabs = AdapterDesignSourceTabs(this, getSourceTabList())
        adapterSourceTabs = tabs
        binding.rvTabList.adapter = tabs
        // A tab click only runs selectSourceTab. Clicking the tab already selected does nothing,
        // because selectSourceTab returns early for it.
        tabs.onItemClick = { sourceTab ->
            selectSourceTab(sourceTab.type)
        }
    }

    /**
     * Tab order is fixed, and only TEMPLATE is built with true as its second argument. The GIF tab
     * is added only when GiphyFeedPolicy allows it for the app target. STOCK_IMAGE and WEB_IMAGE
     * never get a tab here.
     */
    private fun getSourceTabList(): ArrayList<ModelDesignSourceTab> {
        val sources = ArrayList<ModelDesignSourceTab>()
        sources.add(ModelDesignSourceTab(DesignSourceType.TEMPLATE, true))
        sources.add(ModelDesignSourceTab(DesignSourceType.PIZAP, false))
        sources.add(ModelDesignSourceTab(DesignSourceType.PIXABAY, false))
        sources.add(ModelDesignSourceTab(DesignSourceType.UNSPLASH, false))
        if (isGiphyTabEnabled()) {
            sources.add(ModelDesignSourceTab(DesignSourceType.GIPHY_GIF, false))
        }
        sources.add(ModelDesignSourceTab(DesignSourceType.STICKER, false))
        return sources
    }

    private fun isGiphyTabEnabled(): Boolean {
        val appTarget = sourceAppTarget ?: PZAppData.appTarget
        return GiphyFeedPolicy.isTemplateSourceEnabled(appTarget)
    }

    private fun isMemeMode(): Boolean =
        (sourceAppTarget ?: PZAppData.appTarget) == AppTarget.MEME_MAKER

    private fun hideAllTabPanels() {
        binding.rvTemplates.isVisible(false)
        binding.rvBackgroundImages.isVisible(false)
        binding.rvStickers.isVisible(false)
        binding.rvStockImages.isVisible(false)
        binding.rvPixabayImages.isVisible(false)
        binding.rvGiphyGIFs.isVisible(false)
        binding.ivGiphyAttribution.isVisible(false)
        binding.rvUnsplashImages.isVisible(false)
        binding.ivUnsplash.isVisible(false)
        binding.viewEmptyState.isVisible(false)
    }

    /**
     * Switching away from a source cancels both view models' searches and any discovery. If the
     * old source was still loading, its isSearched flag is reset so returning to it searches
     * again. For example, leaving PIXABAY mid-load sets isSearchedPixabay to false.
     */
    private fun selectSourceTab(type: DesignSourceType) {
        if (mSelectedSourceType == type) {
            return
        }
        if (mSelectedSourceType != DesignSourceType.NONE) {
            assetsVM.cancelSearchRequests()
            templatesVM.cancelSearchRequests()
            clearDiscovery()
        }
        if (isSearchLoading && mSelectedSourceType != DesignSourceType.NONE) {
            when (mSelectedSourceType) {
                DesignSourceType.PIZAP -> isSearchedBackground = false
                DesignSourceType.STICKER -> isSearchedSticker = false
                DesignSourceType.PIXABAY -> isSearchedPixabay = false
                DesignSourceType.UNSPLASH -> isSearchedUnsplash = false
                DesignSourceType.STOCK_IMAGE -> isSearchedBing = false
                DesignSourceType.TEMPLATE -> isSearchedTemplate = false
                else -> {}
            }
            isSearchLoading = false
            finishSearchProgress()
        }
        // GIF state is reset separately by abandonGiphySearch. It runs while mSelectedSourceType
        // is still GIPHY_GIF, so the loading flag and dialog are released too.
        if (mSelectedSourceType == DesignSourceType.GIPHY_GIF && type != DesignSourceType.GIPHY_GIF) {
            abandonGiphySearch()
        }
        mSelectedSourceType = type
        hideAllTabPanels()
        updateSearchHint(type)
        // Suggestions are redrawn only if the overlay could be open, so they match the new scope.
        if (binding.etSearch.hasFocus()) {
            refreshSearchSuggestions()
        }
        when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> {
                binding.rvBackgroundImages.isVisible(true)
                if (!isSearchedBackground) {
                    searchPizapBackgrounds()
                }
            }

            DesignSourceType.STICKER -> {
                binding.rvStickers.isVisible(true)
                if (!isSearchedSticker) {
                    searchPizapStickers()
                }
            }

            DesignSourceType.PIXABAY -> {
                binding.rvPixabayImages.isVisible(true)
                if (!isSearchedPixabay) {
                    searchPixabayImages()
                }
            }

            DesignSourceType.UNSPLASH -> {
                binding.ivUnsplash.isVisible(true)
                binding.rvUnsplashImages.isVisible(true)
                if (!isSearchedUnsplash) {
                    searchUnsplashImages()
                }
            }

            DesignSourceType.STOCK_IMAGE -> {
                binding.rvStockImages.isVisible(true)
                if (!isSearchedBing) {
                    searchBingImages()
                }
            }

            DesignSourceType.GIPHY_GIF -> {
                binding.ivGiphyAttribution.isVisible(true)
                binding.rvGiphyGIFs.isVisible(true)
                if (!isSearchedGiphy) {
                    searchGiphyGIFs()
                }
            }

            DesignSourceType.TEMPLATE -> {
                binding.rvTemplates.isVisible(true)
                if (!isSearchedTemplate) {
                    // The template search is also skipped when the list already holds items, such
                    // as a category list passed in at launch.
                    if (adapterTemplates.templates.isEmpty()) {
                        searchTemplates()
                    }
                }
            }
            else -> {}
        }
        updateEmptyStateForSelectedSource()
    }

    private fun updateSearchHint(type: DesignSourceType) {
        val hint = when (type) {
            DesignSourceType.PIZAP -> getString(R.string.search_backgrounds_hint)
            DesignSourceType.STICKER -> getString(R.string.search_stickers_hint)
            DesignSourceType.PIXABAY, DesignSourceType.UNSPLASH, DesignSourceType.STOCK_IMAGE, DesignSourceType.WEB_IMAGE -> getString(R.string.search_stock_images_hint)
            DesignSourceType.GIPHY_GIF -> getString(R.string.search_gifs_hint)
            else -> getString(R.string.search_templates_hint)
        }
        binding.etSearch.setHint(hint)
        // The hint is mirrored into contentDescription, so screen readers announce the same
        // prompt.
        binding.etSearch.contentDescription = hint
    }

    /**
     * Offline, only an alert is shown. An empty query is ignored except on the GIF tab, where it
     * loads the trending feed.
     */
    private fun researchDesignSource(recordHistory: Boolean = true) {
        if (!isNetworkConnected()) {
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery(binding.etSearch.text.toString())
        if (query.isEmpty && mSelectedSourceType != DesignSourceType.GIPHY_GIF) {
            return
        }
        // The normalized text becomes the submitted text and is written back into the field with
        // the cursor at its end. Writing it back before the overlay is dismissed keeps the field
        // and lastSubmittedSearchText equal.
        lastSubmittedSearchText = query.text
        binding.etSearch.setText(query.text)
        binding.etSearch.setSelection(query.text.length)
        dismissSearchOverlay()
        if (recordHistory && !query.isEmpty) {
            PZSearchHistory.record(this, query.text, currentSearchScope())
        }
        // Every source is reset: requests, adapters, paging, flags and errors. The unopened tabs
        // then search the new text only when they are selected.
        templateCategoryTerm = ""
        isInitialLoad = false
        clearDiscovery()
        assetsVM.cancelSearchRequests()
        templatesVM.cancelSearchRequests()
        abandonGiphySearch()
        adapterTemplates.clearItems()
        adapterBackgroundImages.clearItems()
        adapterStickers.clearItems()
        adapterBingImages.clearItems()
        bingNextOffset = null
        adapterPixabayImages.clearItems()
        adapterUnsplashImages.clearItems()
        unsplashPageNumber = 1
        adapterGiphyGifs.clearItems()
        giphyNextOffset = null
        giphySearchWord = ""
        isSearchedTemplate = false
        isSearchedBackground = false
        isSearchedSticker = false
        isSearchedBing = false
        isSearchedPixabay = false
        isSearchedUnsplash = false
        isSearchedGiphy = false
        sourceErrors.clear()
        binding.viewEmptyState.isVisible(false)
        when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> searchPizapBackgrounds()
            DesignSourceType.STICKER -> searchPizapStickers()
            DesignSourceType.PIXABAY -> searchPixabayImages()
            DesignSourceType.UNSPLASH -> searchUnsplashImages()
            DesignSourceType.STOCK_IMAGE -> searchBingImages()
            DesignSourceType.GIPHY_GIF -> searchGiphyGIFs()
            DesignSourceType.TEMPLATE -> searchTemplates()
            else -> {}
        }
    }

    /**
     * Clearing this source's error first means a retry never shows a stale error message. The
     * modal dialog is optional, and GIF paging skips it.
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

    /**
     * The dialog is hidden only if a search opened it, and ownership is dropped either way.
     */
    private fun finishSearchProgress() {
        if (searchOwnsProgressDialog) {
            hideProgressDialog()
        }
        searchOwnsProgressDialog = false
    }

    /**
     * isSearchedGiphy is reset only when no GIFs were received, so an empty tab reloads while a
     * filled one keeps its pages. The loading flag and dialog are released only while GIFs are the
     * selected source, since otherwise they belong to another source's search.
     */
    private fun abandonGiphySearch() {
        assetsVM.cancelGiphyRequest()
        activeGiphyRequestId = null
        if (adapterGiphyGifs.itemCount == 0) isSearchedGiphy = false
        if (mSelectedSourceType == DesignSourceType.GIPHY_GIF) {
            isSearchLoading = false
            finishSearchProgress()
        }
    }

    /**
     * The error is recorded for any source, but the empty state is redrawn only when that source
     * is on screen.
     */
    private fun showSourceError(type: DesignSourceType) {
        isSearchLoading = false
        sourceErrors.add(type)
        if (mSelectedSourceType == type) {
            updateEmptyStateForSelectedSource()
        }
    }

    private fun showEmptySearchMessage(titleRes: Int, messageRes: Int) {
        binding.tvEmptyTitle.setText(getString(titleRes))
        binding.tvEmptyMessage.setText(getString(messageRes))
        binding.viewEmptyState.isVisible(true)
    }

    /**
     * Precedence: loading or existing items hide the empty view. Otherwise an error for the source
     * shows the error message, a finished search shows the no-results message, and a
     * never-searched source shows nothing.
     */
    private fun updateEmptyStateForSelectedSource() {
        if (isSearchLoading) {
            binding.viewEmptyState.isVisible(false)
            return
        }
        val hasItems = when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> adapterBackgroundImages.itemCount > 0
            DesignSourceType.STICKER -> adapterStickers.itemCount > 0
            DesignSourceType.PIXABAY -> adapterPixabayImages.itemCount > 0
            DesignSourceType.UNSPLASH -> adapterUnsplashImages.itemCount > 0
            DesignSourceType.STOCK_IMAGE -> adapterBingImages.itemCount > 0
            DesignSourceType.GIPHY_GIF -> adapterGiphyGifs.itemCount > 0
            DesignSourceType.TEMPLATE -> adapterTemplates.itemCount > 0
            else -> false
        }
        if (hasItems) {
            binding.viewEmptyState.isVisible(false)
            return
        }
        val hasSearched = when (mSelectedSourceType) {
            DesignSourceType.PIZAP -> isSearchedBackground
            DesignSourceType.STICKER -> isSearchedSticker
            DesignSourceType.PIXABAY -> isSearchedPixabay
            DesignSourceType.UNSPLASH -> isSearchedUnsplash
            DesignSourceType.STOCK_IMAGE -> isSearchedBing
            DesignSourceType.GIPHY_GIF -> isSearchedGiphy
            DesignSourceType.TEMPLATE -> isSearchedTemplate
            else -> false
        }
        when {
            sourceErrors.contains(mSelectedSourceType) -> showEmptySearchMessage(
                R.string.search_error_title,
                R.string.search_error_message,
            )

            hasSearched -> showEmptySearchMessage(
                R.string.search_empty_title,
                R.string.search_empty_message,
            )

            else -> binding.viewEmptyState.isVisible(false)
        }
    }

    private fun clearDiscovery() {
        discoverySource = null
        discoveryQuery = null
        discoveryVariants = emptyList()
        discoveryVariantIndex = 0
    }

    /**
     * The first variant is requested at once. Each empty result moves to the next variant through
     * onChanged, and the modal dialog stays up until the chain ends.
     */
    private fun startPizapDiscovery(source: DesignSourceType, query: PZSearchQuery) {
        discoverySource = source
        discoveryQuery = query
        discoveryVariants = query.legacyAssetQueries()
        discoveryVariantIndex = 0
        beginSearch(source)
        requestCurrentDiscoveryVariant()
    }

    /**
     * Returns false on the last variant, leaving the caller to show the empty result. With three
     * variants, indices 0 and 1 advance, and at index 2, which equals lastIndex 2, it stops. With
     * no variants, lastIndex is -1, so it stops at once.
     */
    private fun requestNextDiscoveryVariant(): Boolean {
        if (discoveryVariantIndex >= discoveryVariants.lastIndex) return false
        discoveryVariantIndex++
        requestCurrentDiscoveryVariant()
        return true
    }

    private fun requestCurrentDiscoveryVariant() {
        // An index past the list, which is the case for an empty variant list, ends discovery
        // without sending any request.
        val variant = discoveryVariants.getOrNull(discoveryVariantIndex) ?: run {
            clearDiscovery()
            return
        }
        when (discoverySource) {
            DesignSourceType.PIZAP -> assetsVM.searchBackgrounds(variant)
            DesignSourceType.STICKER -> assetsVM.searchGraphics(variant)
            DesignSourceType.TEMPLATE -> templatesVM.searchTemplates(variant)
            else -> clearDiscovery()
        }
    }

    /**
     * isSearchedTemplate is set before the request, so onCreate's later selectSourceTab(TEMPLATE)
     * does not search again. No discovery is started, so onChanged shows the "featured" results
     * unranked. Offline, this path only shows the alert and records no source error.
     */
    private fun getFeaturedTemplates() {
        if (isNetworkConnected()) {
            isSearchedTemplate = true
            beginSearch(DesignSourceType.TEMPLATE)
            templatesVM.searchTemplates("featured")
        } else showNoInternetAlert()
    }

    /**
     * meaningfulDiscovery supplies the query. An empty one shows the no-results message without
     * marking templates as searched.
     */
    private fun searchTemplates() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.TEMPLATE)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery.meaningfulDiscovery(binding.etSearch.text.toString())
        if (query.isEmpty) {
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedTemplate = true
        startPizapDiscovery(DesignSourceType.TEMPLATE, query)
    }

    /**
     * An empty query still counts as searched, and on the initial load it continues the fallback
     * chain toward PIXABAY.
     */
    private fun searchPizapBackgrounds() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.PIZAP)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery.meaningfulDiscovery(binding.etSearch.text.toString())
        if (query.isEmpty) {
            isSearchedBackground = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            handleInitialBackgroundsFallback()
            return
        }
        isSearchedBackground = true
        startPizapDiscovery(DesignSourceType.PIZAP, query)
    }

    private fun searchPizapStickers() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.STICKER)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery.meaningfulDiscovery(binding.etSearch.text.toString())
        if (query.isEmpty) {
            isSearchedSticker = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedSticker = true
        startPizapDiscovery(DesignSourceType.STICKER, query)
    }

    /**
     * Stock-image searches send the normalized text as one request with no variants. Results are
     * appended, so only researchDesignSource empties the list.
     */
    private fun searchBingImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.STOCK_IMAGE)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery(binding.etSearch.text.toString()).text
        if (query.isEmpty()) {
            isSearchedBing = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedBing = true
        beginSearch(DesignSourceType.STOCK_IMAGE)
        assetsVM.searchBingStockImages(query)
    }

    /**
     * The same single-request flow as the stock-image search. Each response advances
     * unsplashPageNumber.
     */
    private fun searchUnsplashImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.UNSPLASH)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery(binding.etSearch.text.toString()).text
        if (query.isEmpty()) {
            isSearchedUnsplash = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedUnsplash = true
        beginSearch(DesignSourceType.UNSPLASH)
        assetsVM.searchUnsplash(query)
    }

    /**
     * The same single-request flow. Each Pixabay response is appended to its adapter.
     */
    private fun searchPixabayImages() {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.PIXABAY)
            showNoInternetAlert()
            return
        }
        val query = PZSearchQuery(binding.etSearch.text.toString()).text
        if (query.isEmpty()) {
            isSearchedPixabay = true
            showEmptySearchMessage(R.string.search_empty_title, R.string.search_empty_message)
            return
        }
        isSearchedPixabay = true
        beginSearch(DesignSourceType.PIXABAY)
        assetsVM.searchPixabayImages(query)
    }

    /**
     * A first-page call captures the current text; a load-more call reuses the word and
     * giphyNextOffset and shows no modal dialog. The returned id is kept so onChanged accepts only
     * this request's response.
     */
    private fun searchGiphyGIFs(isLoadMore: Boolean = false) {
        if (!isNetworkConnected()) {
            showSourceError(DesignSourceType.GIPHY_GIF)
            showNoInternetAlert()
            return
        }
        if (!isLoadMore) {
            giphySearchWord = PZSearchQuery(binding.etSearch.text.toString()).text
        }
        isSearchedGiphy = true
        beginSearch(DesignSourceType.GIPHY_GIF, showModalProgress = !isLoadMore)
        activeGiphyRequestId = if (giphySearchWord.isEmpty()) {
            assetsVM.getGiphyTrendingGIFs(giphyNextOffset)
        } else {
            assetsVM.searchGiphyGIFs(giphySearchWord, giphyNextOffset)
        }
    }

    /**
     * Paging requires the GIF tab to be selected, no request in flight, a completed first search
     * and a known next offset.
     */
    private fun loadMoreGiphyGIFs() {
        if (mSelectedSourceType != DesignSourceType.GIPHY_GIF || isSearchLoading || !isSearchedGiphy || giphyNextOffset == null) {
            return
        }
        searchGiphyGIFs(true)
    }

    /**
     * On the initial load, an empty template result switches to PIZAP. isInitialLoad stays true so
     * the background fallback can continue the chain; a non-empty result ends the initial load.
     */
    private fun handleInitialTemplatesFallback() {
        if (!isInitialLoad) {
            return
        }
        if (adapterTemplates.templates.isEmpty()) {
            adapterSourceTabs?.selectTab(DesignSourceType.PIZAP)
            selectSourceTab(DesignSourceType.PIZAP)
        } else {
            isInitialLoad = false
        }
    }

    /**
     * isInitialLoad is cleared before switching, so the chain stops at PIXABAY even if that source
     * is also empty.
     */
    private fun handleInitialBackgroundsFallback() {
        if (!isInitialLoad) {
            return
        }
        isInitialLoad = false
        if (adapterBackgroundImages.list.isEmpty()) {
            adapterSourceTabs?.selectTab(DesignSourceType.PIXABAY)
            selectSourceTab(DesignSourceType.PIXABAY)
        }
    }

    override fun onChanged(t: RestObservable) {
        // GIF responses are filtered before the status is read, so a late page from an abandoned
        // request cannot change loading state or lists.
        if (assetsVM.isGiphyResponse(t) && !assetsVM.isGiphyResponseFor(t, activeGiphyRequestId)) {
            return
        }
        when (t.status) {
            ApiStatus.LOADING -> {
                isSearchLoading = true
                binding.viewEmptyState.isVisible(false)
            }

            ApiStatus.SUCCESS -> {
                when (t.data) {
                    is ModelTemplateSearch -> {
                        // With template discovery active, results are ranked against the query. An
                        // empty ranking moves on to the next variant and returns without
                        // finishing, so loading and the dialog stay on. Featured or other
                        // undiscovered results are shown as received.
                        val query = discoveryQuery
                        val source = discoverySource
                        if (source == DesignSourceType.TEMPLATE && query != null) {
                            val templates = PZSearchRanking.rankTemplates((t.data as ModelTemplateSearch).templates, query)
                            if (templates.isEmpty() && requestNextDiscoveryVariant()) return
                            clearDiscovery()
                            adapterTemplates.updateTemplates(templates)
                        } else {
                            adapterTemplates.updateTemplates((t.data as ModelTemplateSearch).templates)
                        }
                        finishSearchRequest()
                        handleInitialTemplatesFallback()
                    }

                    is ModelAssetList -> {
                        // With a discovery query, assets are ranked; without one, the list is
                        // sorted in place. The discovery source routes results to the sticker
                        // list, and anything else goes to the background list.
                        val query = discoveryQuery
                        val source = discoverySource
                        val assets = query?.let { PZSearchRanking.rankAssets(t.data as List<ModelAsset>, it) }
                            ?: (t.data as ModelAssetList).apply { this.sort() }
                        if (assets.isEmpty() && requestNextDiscoveryVariant()) return
                        clearDiscovery()
                        if (source == DesignSourceType.STICKER) {
                            adapterStickers.updateItems(assets)
                        } else {
                            adapterBackgroundImages.updateItems(assets)
                        }
                        finishSearchRequest()
                        // Only background results continue the initial-load fallback.
                        if (source != DesignSourceType.STICKER) {
                            handleInitialBackgroundsFallback()
                        }
                    }

                    is ModelPixabay -> {
                        adapterPixabayImages.addItems((t.data as ModelPixabay).images)
                        finishSearchRequest()
                    }

                    is ModelBingImages -> {
                        // Stock-image results are appended, and the next offset is stored from the
                        // response.
                        bingNextOffset = (t.data as ModelBingImages).nextOffset
                        adapterBingImages.addItems((t.data as ModelBingImages).images)
                        finishSearchRequest()
                    }

                    is ModelUnsplash -> {
                        unsplashPageNumber++
                        adapterUnsplashImages.addItems((t.data as ModelUnsplash).images)
                        finishSearchRequest()
                    }

                    is ModelGiphy -> {
                        // A GIF page arriving after the tab changed is ignored.
                        if (mSelectedSourceType != DesignSourceType.GIPHY_GIF) {
                            return
                        }
                        val giphy = t.data as ModelGiphy
                        // The next offset comes from GiphyFeedPolicy.nextOffset, which receives
                        // the response's pagination.
                        giphyNextOffset = GiphyFeedPolicy.nextOffset(giphy.pagination)
                        adapterGiphyGifs.addItems(giphy.gifs)
                        finishSearchRequest()
                    }

                    else -> finishSearchRequest()
                }
            }

            // Both failure statuses hide the search dialog, mark the failed source as errored,
            // which also clears isSearchLoading and may show the error view, and log the error.
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                finishSearchProgress()
                // A failing discovery request is charged to the source that started it.
                val failedSource = discoverySource ?: mSelectedSourceType
                clearDiscovery()
                showSourceError(failedSource)
                Log.e("ErrorMessage", t.error.toString())
            }
        }
    }

    /**
     * The dialog is hidden before the loading flag is cleared, so
     * updateEmptyStateForSelectedSource sees the finished state.
     */
    private fun finishSearchRequest() {
        finishSearchProgress()
        isSearchLoading = false
        updateEmptyStateForSelectedSource()
    }

    /**
     * In MEME_MAKER mode, the image is downloaded and its local path and remote URL are passed to
     * MemeStyleActivity; an empty URL is ignored. Otherwise the URL goes straight to
     * PZAppData.gotoImageWizardWithImageUrl.
     */
    private fun selectBackgroundImage(url: String) {
        if (isMemeMode()) {
            if (url.isEmpty()) return
            if (isNetworkConnected()) {
                // This dialog is opened directly rather than through beginSearch, so
                // searchOwnsProgressDialog stays untouched.
                showProgressDialog()
                AppUtils.downloadData(url, this@TemplateListActivity) { remoteURL, file ->
                    hideProgressDialog()
                    if (file != null) {
                        startActivity(
                            Intent(
                                this@TemplateListActivity,
                                MemeStyleActivity::class.java
                            ).putExtra("imagePath", file.absolutePath)
                                .putExtra("imageUrl", remoteURL)
                        )
                    } else {
                        showToastMessage("Sorry, Cannot download image now. Try again later")
                    }
                }
            } else {
                showNoInternetAlert()
            }
        } else {
            PZAppData.gotoImageWizardWithImageUrl(url, this@TemplateListActivity)
        }
    }

    /**
     * The sticker is downloaded, and the editor opens with the local path, source URL and
     * isColored flag. It is saved as a recent sticker only after a successful download; a failed
     * download shows a toast.
     */
    private fun selectSticker(asset: ModelAsset) {
        showProgressDialog()
        AppUtils.downloadData(
            asset.url,
            this@TemplateListActivity
        ) { imageURL, imageFile ->
            hideProgressDialog()
            if (imageFile != null) {
                val path = imageFile.absolutePath
                PZAppData.gotoEditorWithCutoutImagePath(
                    path,
                    this@TemplateListActivity,
                    imageURL,
                    asset.isColored,
                    sourceAppTarget
                )
                PZAppData.saveRecentSticker(path, imageURL, asset.isColored)
            } else {
                showToastMessage("Sorry, Cannot download image now. Try again later")
            }
        }
    }

    /**
     * An empty URL shows the failure toast without downloading. The GIF loads through
     * GiphyMediaLoader with the application context. In meme mode the editor opens in
     * MemeMode.FREE; otherwise it opens with the file path and sourceAppTarget.
     */
    private fun selectGIF(url: String) {
        if (url.isEmpty()) {
            showToastMessage("Sorry, Cannot download image now. Try again later")
            return
        }
        showProgressDialog()
        GiphyMediaLoader.loadOriginalGif(applicationContext, url) { file ->
            hideProgressDialog()
            if (file != null) {
                if (isMemeMode()) {
                    PZAppData.gotoEditorWithMemeStyle(
                        MemeMode.FREE,
                        file.absolutePath,
                        url,
                        this@TemplateListActivity,
                        true
                    )
                } else {
                    PZAppData.gotoEditorWithImagePath(
                        file.absolutePath,
                        url,
                        this@TemplateListActivity,
                        sourceAppTarget,
                        true
                    )
                }
            } else {
                showToastMessage("Sorry, Cannot download image now. Try again later")
            }
        }
    }
}
