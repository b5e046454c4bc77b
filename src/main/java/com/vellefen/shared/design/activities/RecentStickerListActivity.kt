/*
 * Shows the recently used stickers in a grid and hands the tapped one back to the calling activity
 * as a result. onCreate inflates the binding and calls initView, which reads the launch extras,
 * sets the fixed texts, hides the select and delete buttons and attaches the adapter. The view
 * model's LiveData pushes each new list into the adapter, and updateListState then switches
 * between the grid and the empty state. A tap passes the entity to gotoNextWithStickerEntity,
 * which packs its path, url and flags into a result intent and finishes.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityRecentAssetListBinding
import com.vellefen.shared.design.adapters.AdapterRecentStickerList
import com.vellefen.shared.design.editor.HotspotMediaRouting
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.room.RecentStickerEntity
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.viewmodels.RecentStickersVM
import com.vellefen.shared.helpers.PZAppConfig
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class RecentStickerListActivity : Hilt_RecentStickerListActivity() {

    private lateinit var binding: ActivityRecentAssetListBinding
    private var isFromStartPage: Boolean = false
    private var sourceAppTarget: AppTarget? = null
    /**
     * Starts with no items; its contents change only through the observer set up in initView.
     */
    private var adapterStickerList = AdapterRecentStickerList(listOf())
    private val recentStickersVM: RecentStickersVM by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecentAssetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        // A missing or non-AppTarget extra gives null, and gotoNextWithStickerEntity then falls
        // back to PZAppData.appTarget.
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        binding.tvTitle.text = getString(R.string.recently_used)
        binding.tvEmptyTitle.text = getString(R.string.no_recent_stickers)
        binding.tvEmptyMessage.text = getString(R.string.no_recent_stickers_message)

        binding.btnSelect.visibility = View.GONE
        binding.btnDelete.visibility = View.GONE

        // Back finishes without setting a result; the span count below is applied only if the
        // list's layout manager is a StaggeredGridLayoutManager.
        binding.ivBack.setOnClickListener { finish() }
        (binding.rvList.layoutManager as? StaggeredGridLayoutManager)?.spanCount =
            resources.getInteger(R.integer.span_count_4)
        binding.rvList.adapter = adapterStickerList

        adapterStickerList.onItemClick = { entity -> gotoNextWithStickerEntity(entity) }
        recentStickersVM.getRecentStickerList().observe(this) { stickers ->
            adapterStickerList.updateItems(stickers)
            updateListState()
        }
    }

    private fun updateListState() {
        // An item count of 0 hides the grid and shows the empty view; any other count does the
        // reverse.
        val hasItems = adapterStickerList.itemCount > 0
        binding.rvList.visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.viewEmptyState.visibility = if (hasItems) View.GONE else View.VISIBLE
    }

    internal fun gotoNextWithStickerEntity(entity: RecentStickerEntity) {
        val intent = Intent()
        intent.putExtra("image", entity.filePath())
        intent.putExtra("imageUrl", entity.url)
        intent.putExtra("isBasicShape", entity.isBasicShape)
        // True only when both the media routing check and the Giphy policy for the target pass; if
        // either fails, the value is false.
        intent.putExtra(
            "isAnimated",
            HotspotMediaRouting.shouldHostAnimatedGif(
                PZAppConfig.isGifEditingEnabled(),
                entity.filePath(),
                entity.url,
            ) &&
                GiphyFeedPolicy.isTemplateSourceEnabled(sourceAppTarget ?: PZAppData.appTarget),
        )
        // Result code expected by the caller for a picked sticker
        setResult(1023, intent)
        // Finishing right after setResult delivers the intent to the caller.
        finish()
    }
}
