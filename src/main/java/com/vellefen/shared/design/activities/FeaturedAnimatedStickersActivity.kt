/*
 * Shows a grid of featured animated stickers and returns the chosen one, downloaded to a local
 * file, to the caller. The order of the grid comes from the intent when it is complete and
 * otherwise from a fresh shuffle. A tap reaches selectAnimatedSticker through the adapter's click
 * callback, which downloads the file and then finishes with result code 1026, the file path and
 * the URL. downloadInProgress is shared by the tap handler and the download callback so that only
 * one download runs at a time.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityFeaturedAnimatedStickersBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterFeaturedAnimatedStickers
import com.vellefen.shared.design.models.FeaturedAnimatedStickerCatalog
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

@AndroidEntryPoint(PZBaseActivity::class)
class FeaturedAnimatedStickersActivity : Hilt_FeaturedAnimatedStickersActivity() {

    companion object {
        const val EXTRA_ORDERED_URLS = "orderedAnimatedStickerUrls"
    }

    private lateinit var binding: ActivityFeaturedAnimatedStickersBinding
    private val adapter = AdapterFeaturedAnimatedStickers(
        AdapterFeaturedAnimatedStickers.DisplayMode.GRID
    )
    private var downloadInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeaturedAnimatedStickersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { finish() }

        binding.rvAnimatedStickers.adapter = adapter
        adapter.submitItems(orderedCatalogUrls())
        adapter.onItemClick = ::selectAnimatedSticker
    }

    override fun onDestroy() {
        // Detaching the adapter when the screen is destroyed drops the RecyclerView's reference to
        // it.
        binding.rvAnimatedStickers.adapter = null
        super.onDestroy()
    }

    private fun orderedCatalogUrls(): List<String> {
        // Non-catalog URLs and duplicates are removed before the size check. For example, 100
        // entries with one repeat become 99 and are reused, while 98 distinct entries lead to a
        // fresh shuffle.
        val incoming = intent.getStringArrayListExtra(EXTRA_ORDERED_URLS).orEmpty()
            .filter { FeaturedAnimatedStickerCatalog.isCatalogUrl(it) }
            .distinct()
        // Only a complete ordering of the catalog is reused; anything else falls back to a fresh shuffle.
        return if (incoming.size == 99) {
            incoming
        } else {
            FeaturedAnimatedStickerCatalog.shuffledUrls()
        }
    }

    fun selectAnimatedSticker(url: String) {
        // Taps are ignored while a download is pending, until the callback clears the flag.
        if (downloadInProgress) return
        downloadInProgress = true
        showProgressDialog()

        // The callback holds only a weak reference, so a pending download does not keep this
        // activity in memory. If the activity has already been collected, the result is dropped.
        val activitySafeReference = WeakReference(this)
        AppUtils.downloadData(url, applicationContext) { downloadedUrl, downloadedFile ->
            val activitySafe = activitySafeReference.get() ?: return@downloadData
            activitySafe.downloadInProgress = false
            activitySafe.hideProgressDialog()
            // The flag and the dialog are reset before this check, so they are cleared even when
            // no result will be delivered.
            if (activitySafe.isFinishing || activitySafe.isDestroyed) return@downloadData

            if (downloadedFile == null) {
                activitySafe.showToastMessage(
                    activitySafe.getString(R.string.animated_sticker_download_failed)
                )
                return@downloadData
            }

            val result = Intent()
                .putExtra("image", downloadedFile.absolutePath)
                .putExtra("imageUrl", downloadedUrl ?: url)
                .putExtra("isBasicShape", false)
                .putExtra("isAnimated", true)
            activitySafe.setResult(1026, result)
            activitySafe.finish()
        }
    }
}
