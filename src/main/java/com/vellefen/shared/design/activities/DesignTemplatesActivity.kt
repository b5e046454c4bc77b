/*
 * Fills a list with the design templates from GetAssets, with their dimensions shown, and routes a
 * tap to the editor.
 */
package com.vellefen.shared.design.activities

import android.os.Bundle
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityDesignTemplatesBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterDesignTemplates
import com.vellefen.shared.design.utils.AppUIHelper
import com.vellefen.shared.design.utils.GetAssets
import dagger.hilt.android.AndroidEntryPoint

/**
 * Blank canvas sizes. A size opens an empty design in the editor; the custom entry asks for the
 * size first.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class DesignTemplatesActivity : Hilt_DesignTemplatesActivity() {
    private lateinit var binding: ActivityDesignTemplatesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDesignTemplatesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { finish() }
        val adapter = AdapterDesignTemplates(GetAssets.loadDesignTemplates(), showDimensions = true)
        binding.rvAssets.adapter = adapter
        // Entries flagged allowCustom open the size dialog, and the editor starts only from its
        // callback with the entered width and height. Other entries pass the template info
        // straight to the editor.
        adapter.onItemClick = { _, info ->
            if (info.allowCustom) {
                AppUIHelper.showCanvasSizeDialog(this, layoutInflater) { width, height ->
                    PZAppData.gotoEditorWithCanvasSize(width, height, this)
                }
            } else {
                PZAppData.gotoEditorWithDesignInfo(info, this)
            }
        }
    }
}
