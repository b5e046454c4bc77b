/*
 * Lets the user pick an image source for the background-eraser flow and passes its launch flags on
 * to SelectImageActivity. onCreate reads the flags and an optional title from the intent, then
 * wires the buttons, each of which calls openImageSource with its own source key. When the screen
 * was not opened from the start page, the picker is launched for a result, and any result other
 * than cancelled is handed back to this screen's caller before it finishes.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.vellefen.shared.databinding.ActivityEraseBackgroundBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(PZBaseActivity::class)
class EraseBackgroundActivity : Hilt_EraseBackgroundActivity() {
    companion object {
        const val EXTRA_TITLE = "customTitle"
    }

    private lateinit var binding: ActivityEraseBackgroundBinding
    private var isFromStartPage = true
    private var isCutoutMode = false
    private var customTitle: String? = null

    /**
     * A cancelled result leaves the user on this screen. Any other result is passed up with its
     * code and data unchanged, and this screen closes, so the caller gets the picker's result as
     * if it had launched the picker itself.
     */
    private val relayLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == RESULT_CANCELED) return@registerForActivityResult

        setResult(activityResult.resultCode, activityResult.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEraseBackgroundBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isFromStartPage = intent.getBooleanExtra("isFromStartPage", true)
        isCutoutMode = intent.getBooleanExtra("isCutoutMode", false)
        // A missing or blank title becomes null, so the layout's own heading text is kept, because
        // the next line only replaces it when the title is non-null.
        customTitle = intent.getStringExtra(EXTRA_TITLE)?.takeIf { it.isNotBlank() }
        customTitle?.let { binding.tvBackgroundEraser.text = it }

        clickHandlers()
    }

    private fun clickHandlers() {
        binding.ivBack.setOnClickListener { finish() }
        binding.btnPhotos.setOnClickListener {openImageSource("photos")  }
        binding.btnCamera.setOnClickListener { openImageSource("camera") }
        binding.btnStock.setOnClickListener { openImageSource("stock") }
    }

    private fun openImageSource(source: String) {
        val intent = Intent(this, SelectImageActivity::class.java)
            .putExtra("isFromStartPage", isFromStartPage)
            .putExtra("isBackgroundEraserMode", true)
            .putExtra("isCutoutMode", isCutoutMode)
            .putExtra("backgroundEraserSource", source)
            .putExtra("eraserFlowTitle", customTitle)
        // A start-page launch has no caller waiting for a result, so a plain start is enough.
        // Otherwise the relay launcher carries the result back.
        if (isFromStartPage) {
            startActivity(intent)
        } else {
            relayLauncher.launch(intent)
        }
    }
}
