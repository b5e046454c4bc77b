/*
 * Shows a grid of GIFs, the trending feed when no query is set and search results otherwise, and
 * loads further pages as the list is scrolled to its end. requestPage starts a request through
 * AssetsVM and records its id and mode, and handleResponse later matches replies against that id
 * before replacing or appending items. isLoading, nextOffset and activeRequestId are shared by
 * these steps and reset by submitSearch. Tapping a GIF downloads its original file and finishes
 * with a result carrying the local path, the URL and an animated flag.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityGiphyGifBrowserBinding
import com.vellefen.shared.design.adapters.AdapterGiphyGifGrid
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.GiphyMediaLoader
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.search.PZSearchQuery
import com.vellefen.shared.design.viewmodels.AssetsVM
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

@AndroidEntryPoint(BaseActivity::class)
class GiphyGifBrowserActivity : Hilt_GiphyGifBrowserActivity() {

    private val assetsVM: AssetsVM by viewModels()
    private lateinit var binding: ActivityGiphyGifBrowserBinding
    private lateinit var adapter: AdapterGiphyGifGrid

    /**
     * Empty means the trending feed is requested; nextOffset null means no further page is known.
     */
    private var submittedQuery: String = ""
    private var isLoading: Boolean = false
    private var nextOffset: Int? = null
    private var activeRequestId: Long? = null
    /**
     * Remembered so handleResponse knows whether the reply replaces or extends the list.
     */
    private var activeRequestReplacesItems: Boolean = true
    private var downloadInProgress: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiphyGifBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = AdapterGiphyGifGrid()
        binding.rvGiphyGifs.adapter = adapter
        adapter.onItemClick = { selectGif(it) }

        binding.ivBack.setOnClickListener { finish() }

        // IME actions may arrive with a null event, so the key check and the action check are
        // tested separately; returning false leaves other keys to default handling.
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            val isEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
            val isDoneAction = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
            if (!isEnterKey && !isDoneAction) return@setOnEditorActionListener false
            submitSearch()
            true
        }

        // Load the next page once the list is scrolled down to its end
        binding.rvGiphyGifs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A dy of 0 or less means an upward or layout-only scroll, and
                // canScrollVertically(1) being true means the bottom has not been reached.
                if (dy <= 0 || recyclerView.canScrollVertically(1)) return
                loadNextPage()
            }
        })

        assetsVM.restObservableLiveData.observe(this) { handleResponse(it) }
        requestPage(replaceItems = true)
    }

    override fun onDestroy() {
        binding.rvGiphyGifs.adapter = null
        // The click lambda captures this activity, so it is cleared along with the adapter.
        adapter.onItemClick = null
        super.onDestroy()
    }

    private fun submitSearch() {
        // The normalized text is written back so the field shows exactly what is searched.
        submittedQuery = PZSearchQuery(binding.etSearch.text?.toString()).text
        binding.etSearch.setText(submittedQuery)
        binding.etSearch.setSelection(submittedQuery.length)
        binding.etSearch.clearFocus()
        hideSoftKeyboard()
        if (submittedQuery.isNotEmpty()) PZSearchHistory.record(this, submittedQuery, "gifs")
        // The pending request is cancelled and the guards cleared first, otherwise requestPage
        // would return early while isLoading is still true.
        assetsVM.cancelGiphyRequest()
        isLoading = false
        activeRequestId = null
        nextOffset = null
        requestPage(replaceItems = true)
    }

    private fun requestPage(replaceItems: Boolean) {
        // Skips while a request is pending, and appends stop once nextOffset is null.
        if (isLoading || !replaceItems && nextOffset == null) return
        isLoading = true
        activeRequestReplacesItems = replaceItems
        // First pages use the dialog, appends only the inline spinner at the list end.
        binding.progressMore.visibility = if (replaceItems) View.GONE else View.VISIBLE
        if (replaceItems) showProgressDialog()
        binding.viewEmptyState.visibility = View.GONE
        binding.tvModeTitle.visibility = if (submittedQuery.isEmpty()) View.VISIBLE else View.GONE

        // The first page starts at 0; later pages use nextOffset, already known non-null from the
        // guard above.
        val offset = if (replaceItems) 0 else nextOffset ?: return
        // Without a query the trending feed is shown
        activeRequestId = if (submittedQuery.isEmpty()) {
            assetsVM.getGiphyTrendingGIFs(offset)
        } else {
            assetsVM.searchGiphyGIFs(submittedQuery, offset)
        }
    }

    private fun loadNextPage() {
        requestPage(replaceItems = false)
    }

    private fun handleResponse(result: RestObservable) {
        // Only replies that AssetsVM ties to activeRequestId are handled, so replies to a request
        // replaced by submitSearch are dropped.
        if (!assetsVM.isGiphyResponseFor(result, activeRequestId)) return
        when (result.status) {
            ApiStatus.SUCCESS -> {
                val response = result.data as? ModelGiphy
                if (response == null) {
                    finishRequest(showError = true)
                    return
                }
                // Items without an original URL are removed because selectGif could not download
                // them; nextOffset still comes from the reply's pagination, not from this filtered
                // count.
                val gifs = response.gifs.filterNot { GiphyFeedPolicy.originalGifUrl(it).isBlank() }
                nextOffset = GiphyFeedPolicy.nextOffset(response.pagination)
                if (activeRequestReplacesItems) {
                    adapter.replaceItems(gifs)
                    binding.rvGiphyGifs.scrollToPosition(0)
                } else {
                    adapter.appendItems(gifs)
                }
                finishRequest(showError = false)
            }

            // Other statuses leave isLoading set, so no new page is requested until a final status
            // arrives.
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> finishRequest(showError = true)
            else -> Unit
        }
    }

    private fun finishRequest(showError: Boolean) {
        isLoading = false
        hideProgressDialog()
        binding.progressMore.visibility = View.GONE
        // After a failed append with items still listed, the empty view stays hidden and only the
        // text changes.
        binding.viewEmptyState.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        binding.tvEmptyTitle.setText(if (showError) R.string.search_error_title else R.string.search_empty_title)
        binding.tvEmptyMessage.setText(if (showError) R.string.search_error_message else R.string.search_empty_message)
    }

    private fun selectGif(gif: ModelGiphy.GiphyItem) {
        // Blocks a second download from repeated taps until the callback clears the flag.
        if (downloadInProgress) return
        val gifUrl = GiphyFeedPolicy.originalGifUrl(gif).takeUnless { it.isBlank() } ?: return
        downloadInProgress = true
        showProgressDialog()
        // The download may outlive the activity, so it is only weakly referenced
        val activityRef = WeakReference(this)
        // The loader gets only the application context, so it holds no activity reference.
        GiphyMediaLoader.loadOriginalGif(applicationContext, gifUrl) { file ->
            val activity = activityRef.get() ?: return@loadOriginalGif
            // The flag and dialog are cleared before the finishing check, so they are reset even
            // if the result is then discarded.
            activity.downloadInProgress = false
            activity.hideProgressDialog()
            if (activity.isFinishing || activity.isDestroyed) return@loadOriginalGif
            if (file == null) {
                activity.showToastMessage(activity.getString(R.string.giphy_gif_download_failed))
                return@loadOriginalGif
            }
            // The result carries the downloaded file path, the source URL and the animated flag.
            activity.setResult(
                1027,
                Intent()
                    .putExtra("image", file.absolutePath)
                    .putExtra("imageUrl", gifUrl)
                    .putExtra("isAnimated", true),
            )
            activity.finish()
        }
    }
}
