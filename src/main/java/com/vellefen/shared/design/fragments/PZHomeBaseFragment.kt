/*
 * Drives the base home screen: a recent-projects list, a list of template categories fetched
 * through TemplatesVM, and a tag search box with a suggestion list. Subclasses own the actual
 * views and receive the adapters through the abstract register and show hooks. onViewCreated wires
 * the fragment as observer of the view model's REST LiveData and starts both lists; search stays
 * inactive until a subclass calls setupTagSearchView. Search edits refresh local suggestions at
 * once and may launch a remote fetch tagged with a generation counter. onDestroyView cancels both
 * suggestion jobs and detaches every listener it added to the search field.
 */
package com.vellefen.shared.design.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZMainActivityDelegate
import com.vellefen.shared.R
import com.vellefen.shared.design.activities.RecentProjectListActivity
import com.vellefen.shared.design.activities.SelectImageActivity
import com.vellefen.shared.design.activities.TemplateListActivity
import com.vellefen.shared.design.activities.base.BaseFragment
import com.vellefen.shared.design.adapters.AdapterRecentProjects
import com.vellefen.shared.design.adapters.AdapterSearchSuggestions
import com.vellefen.shared.design.adapters.AdapterTemplateCategoryList
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.CatalogCategoryLoader
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.PZSearchSuggestion
import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.search.PZSearchQuery
import com.vellefen.shared.design.utils.showCatalogRetry
import com.vellefen.shared.design.viewmodels.RecentProjectsVM
import com.vellefen.shared.design.viewmodels.TemplatesVM
import com.vellefen.shared.session.ProEntitlementState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * PZHomeBaseFragment defines the base Home Fragment, a child class of
 * [BaseFragment] holding the recent projects, template categories and tag search.
 */
abstract class PZHomeBaseFragment : BaseFragment(), Observer<RestObservable> {

    /**
     * Default no-op hook; loadWebTemplates passes true and onChanged passes false once the
     * templateCategoryList call succeeds or fails.
     */
    open fun showTemplatesLoadingView(show: Boolean) {}

    /**
     * Starts empty; its items are replaced on each emission of the recent-projects LiveData.
     */
    private var adapterRecentProjects = AdapterRecentProjects(listOf())
    private val adapterSuggestions = AdapterSearchSuggestions(listOf())
    /**
     * Assigned only in initWebTemplatesView, which is why onProEntitlementChanged checks
     * isInitialized before using it.
     */
    private lateinit var adapterTemplateCategoryList: AdapterTemplateCategoryList
    /**
     * Rebuilt for each view and cleared in onDestroyView; the see-all click dereferences it with
     * !!, so it relies on being set while the view lives.
     */
    private var categoryLoader: CatalogCategoryLoader? = null
    private var mHideTagListView: ((Boolean) -> Unit)? = null
    private var searchTextWatcher: TextWatcher? = null
    private var suggestionJob: Job? = null
    private var historySuggestionsJob: Job? = null
    /**
     * Keeps a second category request from starting while one is pending; onChanged resets it only
     * for templateCategoryList success or error.
     */
    private var isLoadingTemplates = false
    /**
     * Incremented on every text change; each remote fetch receives the value current when it was
     * launched.
     */
    internal var suggestionGeneration = 0
    internal var mSearchTextField: EditText? =
        null // assigned in setupTagSearchView.

    internal val templatesVM: TemplatesVM by viewModels()
    private val recentProjectsVM: RecentProjectsVM by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment observes through onChanged, bound to the view lifecycle so delivery stops
        // with the view.
        templatesVM.restObservableLiveData.observe(viewLifecycleOwner, this)
        initRecentProjectListView()
        initWebTemplatesView()
    }

    override fun onProEntitlementChanged(state: ProEntitlementState) {
        super.onProEntitlementChanged(state)
        // Guards against an entitlement change arriving before initWebTemplatesView has assigned
        // the adapter.
        if (::adapterTemplateCategoryList.isInitialized) {
            adapterTemplateCategoryList.reload()
        }
        // Rebinds every row of the recent-projects list without changing its data.
        adapterRecentProjects.notifyItemRangeChanged(0, adapterRecentProjects.itemCount)
    }

    fun clickSideMenu() {
        (activity as? PZMainActivityDelegate)?.onSideMenu()
    }

    fun clickTryPro() {
        (activity as? PZMainActivityDelegate)?.onTryPro()
    }

    /**
     * Opens the AI Studio tool matching the current app target.
     */
    fun gotoAITool() {
        // EMOJI_MAKER opens the EMOJI tool; every other target opens IMAGE.
        val toolType =
            if (PZAppData.appTarget == AppTarget.EMOJI_MAKER) AIStudioToolType.EMOJI else AIStudioToolType.IMAGE
        AIStudioIntents.openTool(requireContext(), toolType)
    }

    /**
     * The isFromStartPage extra is true here and in gotoRecentAllProjects.
     */
    fun gotoSelectPhoto() {
        startActivity(
            Intent(
                requireContext(),
                SelectImageActivity::class.java
            ).putExtra("isFromStartPage", true)
        )
    }

    fun gotoRecentAllProjects() {
        startActivity(
            Intent(
                requireContext(),
                RecentProjectListActivity::class.java
            ).putExtra("isFromStartPage", true)
        )
    }

    private fun initRecentProjectListView() {
        // Kept hidden until the LiveData delivers a non-empty list.
        showRecentProjectsView(false)
        registerRecentProjectsAdapter(adapterRecentProjects)
        adapterRecentProjects.onItemClick = {
            PZAppData.openRecentProject(it, requireActivity())
        }
        // Requests the list with 20 as the argument; each emission sets visibility from emptiness
        // and then replaces the adapter items.
        recentProjectsVM.getRecentProjectList(20).observe(viewLifecycleOwner) {
            showRecentProjectsView(it.isNotEmpty())
            adapterRecentProjects.updateItems(it)
        }
    }

    abstract fun registerRecentProjectsAdapter(adapter: AdapterRecentProjects)

    abstract fun scrollToTop()

    abstract fun showRecentProjectsView(show: Boolean)

    private fun initWebTemplatesView() {
        // Seeds the adapter from the cached categories so a previous list shows while
        // loadWebTemplates refetches; a non-empty success overwrites this cache.
        val cachedTemplateCategories = PZAppData.homeTemplateCategories
        adapterTemplateCategoryList = AdapterTemplateCategoryList(cachedTemplateCategories)
        registerWebTemplatesAdapter(adapterTemplateCategoryList)
        adapterTemplateCategoryList.onItemClick = {
            PZAppData.openTemplate(
                requireActivity(),
                it
            )
        }
        categoryLoader = CatalogCategoryLoader(viewLifecycleOwner, requireContext())
        // See-all resolves the category's templates through the loader for the current app target,
        // then opens TemplateListActivity with the result as the templateCategory extra.
        adapterTemplateCategoryList.onClickSeeAll = { category ->
            categoryLoader!!.templates(category, PZAppData.appTarget.value) {
                startActivity(
                    Intent(requireContext(), TemplateListActivity::class.java)
                        .putExtra("templateCategory", it)
                )
            }
        }
        loadWebTemplates()
    }

    private fun loadWebTemplates() {
        if (isLoadingTemplates) {
            return
        }
        isLoadingTemplates = true
        // Only exceptions thrown synchronously by the call are caught here; request outcomes
        // arrive later through onChanged.
        try {
            showTemplatesLoadingView(true)
            templatesVM.getTemplateCategoryList(PZAppData.appTarget.value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun registerWebTemplatesAdapter(adapter: AdapterTemplateCategoryList)

    /**
     * Called by subclasses once their search views exist; it stores the field and the hide
     * callback that the suggestion code reads later.
     */
    fun setupTagSearchView(
        etSearch: EditText,
        listView: RecyclerView,
        hideTagListView: (Boolean) -> Unit,
    ) {
        mSearchTextField = etSearch
        mHideTagListView = hideTagListView
        listView.adapter = adapterSuggestions
        // A CLEAR_HISTORY row wipes the "templates" history and rebuilds the list; any other row
        // is submitted as a search.
        adapterSuggestions.onItemClick = { suggestion ->
            if (suggestion.kind == PZSearchSuggestion.Kind.CLEAR_HISTORY) {
                PZSearchHistory.clear(requireContext(), "templates")
                refreshSearchSuggestions()
            } else {
                submitSearch(suggestion.text)
            }
        }
        // Fires on the search or done IME action, or on an Enter key event; event is null for
        // plain IME actions, hence the safe call. Returning false leaves the default action
        // handling in place.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                submitSearch(etSearch.text.toString())
            }
            false
        }
        // Gaining focus rebuilds the suggestions; losing focus does nothing here.
        etSearch.onFocusChangeListener = View.OnFocusChangeListener { _, focused ->
            if (focused) {
                refreshSearchSuggestions()
            }
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                onSearchTextChanged()
            }
        }
        // Kept so onDestroyView can remove exactly this watcher.
        searchTextWatcher = watcher
        etSearch.addTextChangedListener(watcher)
    }

    private fun onSearchTextChanged() {
        // The counter is bumped and the pending remote job cancelled first, so an older fetch is
        // never the current one. Local suggestions are then rebuilt with no remote items.
        suggestionGeneration++
        suggestionJob?.cancel()
        refreshSearchSuggestions()
        val query = PZSearchQuery(mSearchTextField?.text?.toString())
        if (!query.isEligibleForRemoteSuggestions) {
            return
        }
        // Captured before launch; if later typing bumps the counter, this fetch still carries its
        // own older value.
        val generation = suggestionGeneration
        suggestionJob = viewLifecycleOwner.lifecycleScope.launch {
            fetchRemoteSuggestions(generation, this@PZHomeBaseFragment, query)
        }
    }

    /**
     * Cancels any running build so only the latest one writes to the adapter; remote defaults to
     * none.
     */
    internal fun refreshSearchSuggestions(remote: List<String> = emptyList()) {
        historySuggestionsJob?.cancel()
        historySuggestionsJob = viewLifecycleOwner.lifecycleScope.launch {
            val query = mSearchTextField?.text?.toString()
            val items = PZSearchSuggestionBuilder.suggestions(
                requireContext(),
                query,
                remote,
                homePopularTerms(),
                "templates",
                getString(R.string.search_clear_recent)
            )
            adapterSuggestions.setQueryText(query)
            adapterSuggestions.reloadData(items)
            val hasFocus = mSearchTextField?.hasFocus() == true
            // Hides the list when the field lacks focus or there are no items; for example,
            // focused with 3 items invokes false and the list stays visible.
            mHideTagListView?.invoke(!hasFocus || items.isEmpty())
        }
    }

    private fun homePopularTerms(): List<String> {
        // Uses each cached category's tag, or its name when the tag is empty; for example, tag ""
        // and name "Birthday" yield "Birthday". Empty values and those whose query key is
        // "featured" are dropped.
        return PZAppData.homeTemplateCategories
            .mapNotNull { category ->
                val value = category.tag.ifEmpty { category.name }
                if (value.isEmpty() || PZSearchQuery(value).key == "featured") {
                    return@mapNotNull null
                }
                value
            }
    }

    private fun refreshEmptySearchSuggestionsIfNeeded() {
        val edit = mSearchTextField ?: return
        // Popular terms come from the categories, so an empty, focused query is rebuilt after the
        // categories change.
        if (edit.hasFocus() && PZSearchQuery(edit.text?.toString()).isEmpty) {
            refreshSearchSuggestions()
        }
    }

    private fun submitSearch(searchWord: String) {
        val query = PZSearchQuery(searchWord)
        // Blank input is ignored; the normalized query.text, not the raw word, is recorded and
        // sent.
        if (query.isEmpty) {
            return
        }
        PZSearchHistory.record(requireContext(), query.text, "templates")
        startActivity(
            Intent(
                requireActivity(),
                TemplateListActivity::class.java
            ).putExtra("searchWord", query.text)
        )
    }

    override fun onChanged(value: RestObservable) {
        when (value.status) {
            // Loading needs no action here.
            ApiStatus.LOADING -> {
            }
            ApiStatus.SUCCESS -> {
                hideProgressDialog()
                // Only the category list call touches the flag and the loading view; an empty
                // result leaves the cache and the adapter unchanged.
                if (value.apiID == "templateCategoryList") {
                    isLoadingTemplates = false
                    showTemplatesLoadingView(false)
                    (value.data as? ModelTemplateCategoryList)?.let {
                        if (it.isNotEmpty()) {
                            PZAppData.homeTemplateCategories = it
                            adapterTemplateCategoryList.updateCategories(it)
                            refreshEmptySearchSuggestionsIfNeeded()
                        }
                    }
                }
            }
            // Errors and session expiry are handled the same way.
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                hideProgressDialog()
                if (value.apiID == "templateCategoryList") {
                    isLoadingTemplates = false
                    showTemplatesLoadingView(false)
                    // The flag is reset before this, so the retry's loadWebTemplates passes its
                    // guard.
                    showCatalogRetry(viewLifecycleOwner, requireContext()) { loadWebTemplates() }
                }
                // Logged for every failed call, whatever its apiID.
                Log.e("ErrorMessage", value.error.toString())
            }
        }
    }

    override fun onDestroyView() {
        // Drops view-bound references and cancels both jobs before the view is destroyed.
        categoryLoader = null
        historySuggestionsJob?.cancel()
        historySuggestionsJob = null
        suggestionJob?.cancel()
        suggestionJob = null
        mSearchTextField?.setOnEditorActionListener(null)
        mSearchTextField?.onFocusChangeListener = null
        searchTextWatcher?.let { mSearchTextField?.removeTextChangedListener(it) }
        searchTextWatcher = null
        mSearchTextField = null
        mHideTagListView = null
        super.onDestroyView()
    }
}
