/*
 * Lists the images of one stock category and turns a tap into a downloaded local file. A tap shows
 * a progress dialog, downloads the image at the tapped position, saves the file as a recent image,
 * then follows one of two paths. Launched from the start page, it opens the image wizard directly.
 * Otherwise it returns the file path and URL to the caller with result code 1008. The rows are
 * also rebound whenever the pro entitlement state changes.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityBackgroundListBinding
import com.vellefen.shared.design.adapters.AdapterStockList
import com.vellefen.shared.design.models.ModelStockCategory
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.session.ProEntitlementState
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(PZBaseActivity::class)
class StockListActivity : Hilt_StockListActivity() {
    companion object {
        const val EXTRA_TITLE = "title"
    }

    private lateinit var binding: ActivityBackgroundListBinding
    private var isFromStartPage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackgroundListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onProEntitlementChanged(state: ProEntitlementState) {
        super.onProEntitlementChanged(state)
        // Entitlement callbacks can arrive before onCreate has assigned binding, and touching an
        // uninitialized lateinit would throw.
        if (!::binding.isInitialized) return
        // Rebinds every row so each one redraws for the new entitlement state.
        binding.rvAssets.adapter?.let { adapter ->
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        // A missing extra or one of the wrong type falls back to an empty default category.
        val stockCategory = if (intent.hasExtra("stockCategory"))
            intent.getSerializableExtra("stockCategory") as? ModelStockCategory ?: ModelStockCategory()
        else ModelStockCategory()

        val listAdapter = AdapterStockList(stockCategory)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // Title order is the title extra, then the category name, then the stock_images string,
        // with blank values skipped.
        binding.tvTitle.text = title.ifBlank { stockCategory.name.ifBlank { getString(R.string.stock_images) } }
        binding.rvAssets.adapter = listAdapter
        // With zero items the list is hidden and the empty-state view is shown instead.
        val hasItems = stockCategory.itemCount > 0
        binding.rvAssets.visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.viewEmptyState.visibility = if (hasItems) View.GONE else View.VISIBLE

        // The URL is fetched for position + 1, so tapping position 0 requests index 1 from
        // getImageUrlAt.
        listAdapter.onItemClick = { category, position ->
            showProgressDialog()
            val imageUrl = category.getImageUrlAt(position.toInt() + 1)

            AppUtils.downloadData(imageUrl, this) { imageUrl, data ->
                hideProgressDialog()
                // A null file means the download failed, so the user sees a toast and stays on
                // this screen.
                when (data) {
                    null -> showToastMessage("Sorry, Cannot download image now. Try again later")
                    else -> gotoNextWithImagePath(data.absolutePath, imageUrl)
                }
            }
        }

        binding.ivBack.setOnClickListener { finish() }
    }

    private fun gotoNextWithImagePath(path: String, imageUrl: String) {
        // Saved before branching, so both exit paths record the recent image.
        PZAppData.saveRecentImage(path, imageUrl)
        when (isFromStartPage) {
            true -> PZAppData.gotoImageWizardWithImagePath(path, imageUrl, this)
            // The result is set before finish(), so the caller receives the path and URL under
            // code 1008.
            false -> setResult(1008, Intent().apply {
                putExtra("image", path)
                putExtra("imageUrl", imageUrl)
            }).also { finish() }
        }
    }
}
