/*
 * Shows a horizontal row of trending GIFs from AssetsVM. bind first undoes any earlier binding and
 * hides the view. When GIF sources are allowed, it wires the adapter and click handlers, asks for
 * trending GIFs and observes the view model's result LiveData. Only non-loading results for that
 * request reach the adapter, and the view shows only on a success with at least one GIF. unbind
 * removes the observer and clears the adapter and its click handler.
 */
package com.vellefen.shared.design.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellefen.shared.databinding.ViewGiphyTrendingShelfBinding
import com.vellefen.shared.design.adapters.AdapterGiphyTrendingShelf
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.viewmodels.AssetsVM

/** A row of trending GIFs with a see-all link; hidden when GIFs are not offered or none load. */
class GiphyTrendingShelfView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val binding = ViewGiphyTrendingShelfBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = AdapterGiphyTrendingShelf()
    /**
     * vm and observer are stored together, so unbind removes exactly the observer this view added,
     * from the same LiveData.
     */
    private var vm: AssetsVM? = null
    private var observer: Observer<RestObservable>? = null

    fun bind(
        activity: AppCompatActivity,
        vm: AssetsVM,
        canShowGifSource: Boolean,
        onItemSelected: (ModelGiphy.GiphyItem) -> Unit,
        onSeeAllSelected: () -> Unit,
    ) {
        unbind()
        visibility = View.GONE
        // With GIFs not offered, the view stays hidden and no request is made.
        if (!canShowGifSource) return
        adapter.onItemClick = onItemSelected
        binding.rvTrendingGifs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTrendingGifs.adapter = adapter
        binding.tvTrendingGifsSeeAll.setOnClickListener { onSeeAllSelected() }
        // The returned id lets the observer tell this request's results apart from other results
        // posted to the same LiveData.
        val requestId = vm.getGiphyTrendingGIFs()
        val observer = Observer<RestObservable> { result ->
            if (!vm.isGiphyResponseFor(result, requestId) || result.status == ApiStatus.LOADING) return@Observer
            val gifs = (result.data as? ModelGiphy)?.gifs.orEmpty()
            adapter.submitItems(gifs)
            // Any GIFs in the data are submitted even on a non-success, but the shelf shows only
            // for a success with a non-empty list.
            visibility = if (result.status == ApiStatus.SUCCESS && gifs.isNotEmpty()) View.VISIBLE else View.GONE
        }
        this.vm = vm
        this.observer = observer
        // Observing with the activity as owner also ends the observation when the activity is
        // destroyed, even if unbind is never called.
        vm.restObservableLiveData.observe(activity, observer)
    }

    fun unbind() {
        observer?.let { vm?.restObservableLiveData?.removeObserver(it) }
        observer = null
        vm = null
        adapter.onItemClick = null
        binding.rvTrendingGifs.adapter = null
    }
}
