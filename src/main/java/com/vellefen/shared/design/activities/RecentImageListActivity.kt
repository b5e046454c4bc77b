/*
 * Shows the recently used images from the view model in a grid and lets the user enter a selection
 * mode to delete chosen entries after a confirmation. Each tap on an image either opens the image
 * wizard or returns the image to the calling screen. Data flows from the view model's LiveData
 * into the adapter, and then updateListState and updateHeader bring the empty state, header
 * buttons and delete button in line with the adapter. The adapter's selection mode is the shared
 * state, and each path here that changes it calls updateHeader afterwards so the header matches.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityRecentAssetListBinding
import com.vellefen.shared.design.adapters.AdapterRecentImageList
import com.vellefen.shared.design.room.RecentImageEntity
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.viewmodels.RecentImagesVM
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class RecentImageListActivity: Hilt_RecentImageListActivity() {
    private lateinit var binding: ActivityRecentAssetListBinding
    /**
     * Set from the launching intent in initView and read only in gotoNextWithImageEntity to choose
     * between opening the wizard and returning a result.
     */
    private var isFromStartPage: Boolean = false
    private var sourceAppTarget: AppTarget? = null

    /**
     * Starts empty so that the header and back handling can query it before the first list arrives
     * from the view model.
     */
    private var adapterImageList: AdapterRecentImageList = AdapterRecentImageList(emptyList())
    private val recentImagesVM: RecentImagesVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecentAssetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        binding.tvTitle.text = getString(R.string.recently_used)
        binding.tvEmptyTitle.text = getString(R.string.no_recent_images)
        binding.tvEmptyMessage.text = getString(R.string.no_recent_images_message)
        updateHeader()
        binding.ivBack.setOnClickListener { finish() }
        // While selection mode is on, back leaves that mode instead of closing the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (adapterImageList.isSelectedMode) {
                    adapterImageList.updateSelectMode(false)
                    updateHeader()
                } else finish()
            }
        })
        binding.btnDelete.setOnClickListener { showDeleteConfirmAlert(); }
        binding.btnSelect.setOnClickListener {
            // With no items there is nothing to select; updateHeader also hides this button in
            // that case.
            if (adapterImageList.itemCount == 0) return@setOnClickListener
            // The button's selected flag mirrors the mode set in updateHeader, so a tap toggles
            // the mode, for example from off to on.
            adapterImageList.updateSelectMode(!it.isSelected);
            updateHeader()
        }
        (binding.rvList.layoutManager as? StaggeredGridLayoutManager)?.spanCount = resources.getInteger(R.integer.span_count_2)
        binding.rvList.adapter = adapterImageList
        // A tap made in selection mode only changes which items are selected, so only the delete
        // button needs refreshing.
        adapterImageList.onItemClick = { item, isSelectClick ->
            if (isSelectClick) refreshDeleteButton() else gotoNextWithImageEntity(item)
        }
        // Each emission replaces the items, and if the list becomes empty, updateHeader turns
        // selection mode off.
        recentImagesVM.getRecentImageList().observe(this) {
            adapterImageList.updateItems(it)
            updateListState()
        }
    }

    private fun updateHeader() {
        val hasItems = adapterImageList.itemCount > 0
        // This prevents the header from showing Done and Delete when nothing is left to select.
        if (!hasItems && adapterImageList.isSelectedMode) adapterImageList.updateSelectMode(false)
        binding.btnSelect.visibility = if (hasItems) View.VISIBLE else View.GONE
        if (adapterImageList.isSelectedMode) {
            binding.ivBack.visibility = View.GONE
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnSelect.isSelected = true
            binding.btnSelect.text = getString(R.string.done)
        } else {
            binding.ivBack.visibility = View.VISIBLE
            binding.btnDelete.visibility = View.GONE
            binding.btnSelect.isSelected = false
            binding.btnSelect.text = getString(R.string.select)
        }
        refreshDeleteButton()
    }

    private fun updateListState() {
        val hasItems = adapterImageList.itemCount > 0
        binding.rvList.visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.viewEmptyState.visibility = if (hasItems) View.GONE else View.VISIBLE
        updateHeader()
    }

    /**
     * Delete is enabled and shown in red only while at least one item is selected; otherwise it is
     * disabled and gray.
     */
    private fun refreshDeleteButton() {
        if (adapterImageList.getSelectedItems().isEmpty()) {
            binding.btnDelete.apply {
                isEnabled = false
                setTextColor(ContextCompat.getColor(this@RecentImageListActivity, R.color.text_gray))
            }
        } else {
            binding.btnDelete.apply {
                isEnabled = true
                setTextColor(ContextCompat.getColor(this@RecentImageListActivity, R.color.pizap_red_color))
            }
        }
    }

    private fun showDeleteConfirmAlert() {
        val itemsCount = adapterImageList.getSelectedItems().size
        // No dialog is shown when nothing is selected.
        if (itemsCount == 0) return
        // The count is formatted into the message, so three selected items produce the message for
        // 3.
        val confirmMsgStr = getString(R.string.delete_recent_images_confirm, itemsCount)

        val d = AlertDialog.Builder(this).apply {
            setTitle("")
            setMessage(confirmMsgStr)
            // The dialog cannot be dismissed by tapping outside it; the user must choose Delete or
            // Cancel.
            setCancelable(false)
            setPositiveButton("Delete") { dialog, which ->
                deleteSelectedItems()
            }
            setNegativeButton("Cancel") { dialog, which ->

            }
        }
        d.create().show()
    }

    private fun deleteSelectedItems() {
        // The adapter's list is refreshed through the LiveData observer, not here.
        recentImagesVM.deleteImages(adapterImageList.getSelectedItems())
        adapterImageList.updateSelectMode(false);
        updateHeader()
    }

    private fun gotoNextWithImageEntity(item: RecentImageEntity) {
        // From the start page, the wizard opens and this screen stays in the back stack.
        if (isFromStartPage) PZAppData.gotoImageWizardWithImagePath(item.filePath(), item.url, this, sourceAppTarget)
        else {
            val intent = Intent()
            intent.putExtra("image", item.filePath())
            intent.putExtra("imageUrl", item.url)
            // The caller receives the file path under "image" and the URL under "imageUrl" with
            // result code 1022.
            setResult(1022, intent)
            finish()
        }
    }
}
