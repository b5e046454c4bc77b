/*
 * Shows one category's collages and hands a tapped index to selectCollage, a top-level function
 * shared with CollageCategoriesActivity. selectCollage downloads the layout file behind a progress
 * dialog. It then either opens the editor, or sets result 901 with a "collageInfo" extra and
 * finishes the activity that called it.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityCollageListBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterCollageList
import com.vellefen.shared.design.models.ModelCollageList
import com.vellefen.shared.design.utils.AppUIHelper
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * All collages of one category. From the start page a pick opens the editor; otherwise the layout
 * goes back under result code 901.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class CollageListActivity : Hilt_CollageListActivity() {
    private lateinit var binding: ActivityCollageListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCollageListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { finish() }
        // A missing or wrongly typed extra becomes null through the safe cast, and the screen
        // closes at once instead of showing an empty list.
        val category = intent.getSerializableExtra("collageCategory") as? ModelCollageList.ModelCollageCategory
        if (category == null) {
            finish()
            return
        }
        binding.tvTitle.text = category.displayName(this)
        val adapter = AdapterCollageList(category)
        binding.rvCollages.adapter = adapter
        // The start-page flag is read from the intent on each tap rather than stored in a field.
        adapter.onItemClick = { item, index ->
            selectCollage(this, item, index, intent.getBooleanExtra("isFromStartPage", false))
        }
    }
}

/**
 * Downloads the collage's SVG layout, then opens it in the editor or returns it to the caller.
 */
internal fun selectCollage(
    activity: PZBaseActivity,
    category: ModelCollageList.ModelCollageCategory,
    index: Int,
    isFromStartPage: Boolean
) {
    activity.showProgressDialog()
    // The dialog is hidden at the start of the callback, before the file is checked, so it is
    // dismissed on both failure and success.
    AppUtils.downloadData(category.getSVGImageUrlWithIndex(index), activity) { _, file ->
        activity.hideProgressDialog()
        if (file == null) {
            AppUIHelper.showAlert(
                activity,
                activity.getString(R.string.collage_load_failed_title),
                activity.getString(R.string.collage_load_failed_message),
            )
            return@downloadData
        }
        // Built only when a file exists; the same index selects both the download URL and the
        // layout entry.
        val collageInfo = category.createCollageInfoAt(index, file)
        if (isFromStartPage) {
            PZAppData.gotoEditorWithCollage(collageInfo, activity)
        } else {
            activity.setResult(901, Intent().putExtra("collageInfo", collageInfo))
            activity.finish()
        }
    }
}
