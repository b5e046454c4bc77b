/*
 * Shows a list of downloadable background images passed in through the intent and turns a tapped
 * one into a local file path. initView reads the extras, fills the adapter and switches between
 * the list and an empty state. A click downloads the image under a progress dialog and hands the
 * file to gotoNextWithImagePath, which either opens the image wizard or returns the path as a
 * result.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityBackgroundListBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterBackgroundList
import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetCategory
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class BackgroundListActivity : Hilt_BackgroundListActivity() {
    private lateinit var binding: ActivityBackgroundListBinding
    /**
     * Both are set once in initView from the launching intent and decide where
     * gotoNextWithImagePath sends the image.
     */
    private var isFromStartPage = false
    private var sourceAppTarget: AppTarget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackgroundListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            // The adapter is reached null-safely, and any exception is swallowed without a log, so
            // a failed refresh is silent.
            binding.rvAssets.adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
        }
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget

        val items = ArrayList<ModelAsset>()
        var title = getString(R.string.stock_images)
        // A category extra wins over a list extra and also supplies the title; if neither is
        // present or the cast fails, items stays empty and the title remains the stock images
        // string.
        if (intent.hasExtra("backgroundCategory")) {
            (intent.getSerializableExtra("backgroundCategory") as? ModelAssetCategory)?.let {
                title = it.name
                items.addAll(it.assets)
            }
        } else if (intent.hasExtra("backgroundList")) {
            (intent.getSerializableExtra("backgroundList") as? ModelAssetList)?.let {
                items.addAll(it)
            }
        }
        binding.tvTitle.text = title
        val adapter = AdapterBackgroundList(items)
        binding.rvAssets.adapter = adapter

        // Show/hide states
        val isEmpty = items.isEmpty()
        binding.rvAssets.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        binding.viewEmptyState.visibility = if (!isEmpty) View.GONE else View.VISIBLE

        adapter.onItemClick = {
            showProgressDialog()
            AppUtils.downloadData(it.url, this) { url, file ->
                hideProgressDialog()
                // A null file means the download failed, and the progress dialog is hidden first
                // in both cases.
                if (file != null) {
                    gotoNextWithImagePath(file.absolutePath, url)
                } else {
                    showToastMessage("Cannot download image now. Try again later")
                }
            }
        }
        binding.ivBack.setOnClickListener { finish() }
    }

    private fun gotoNextWithImagePath(imagePath: String, imageUrl: String) {
        PZAppData.saveRecentImage(imagePath, imageUrl)
        // The recent image is saved before either branch. In the start-page branch this activity
        // is not finished here; otherwise the path and URL are returned with result code 1007.
        if (isFromStartPage) {
            PZAppData.gotoImageWizardWithImagePath(imagePath, imageUrl, this, sourceAppTarget)
        } else {
            val intent = Intent()
            intent.putExtra("image", imagePath)
            intent.putExtra("imageUrl", imageUrl)
            setResult(1007, intent)
            finish()
        }
    }
}
