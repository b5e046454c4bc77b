/*
 * Shows a before-and-after preview of a design resize and lets the user confirm it. The design
 * info comes in through intent extras, and the activity finishes at once if that info is missing.
 * Layout runs in two queued steps on the view's message queue. First the preview frame is sized to
 * the design's aspect ratio once the container has real dimensions. Then the image file is decoded
 * into the frame. Done sends the received design info back with result code 900, while back and
 * cancel close the screen without a result.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.FrameLayout
import com.vellefen.shared.databinding.ActivityResizePreviewBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.models.ModelDesignInfo
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(PZBaseActivity::class)
class ResizePreviewActivity : Hilt_ResizePreviewActivity() {
    companion object {
        const val EXTRA_RESIZE_INFO = "resizeInfo"
        const val EXTRA_PREVIEW_IMAGE_PATH = "previewImagePath"
        const val EXTRA_CURRENT_WIDTH = "currentWidth"
        const val EXTRA_CURRENT_HEIGHT = "currentHeight"
        const val EXTRA_RESULT_DESIGN_INFO = "designInfo"
    }

    private lateinit var binding: ActivityResizePreviewBinding
    private var designInfo: ModelDesignInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResizePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The safe cast gives null when the extra is absent or has another type, so the early
        // finish keeps initView from ever running without design info.
        designInfo = intent.getSerializableExtra(EXTRA_RESIZE_INFO) as? ModelDesignInfo
        if (designInfo == null) {
            finish()
            return
        }
        initView()
    }

    private fun initView() {
        // Repeats the null check so info is a non-null local that the click and post lambdas can
        // capture.
        val info = designInfo ?: return
        // Missing size extras default to 0, which formatSize shows as "-".
        val currentWidth = intent.getIntExtra(EXTRA_CURRENT_WIDTH, 0)
        val currentHeight = intent.getIntExtra(EXTRA_CURRENT_HEIGHT, 0)
        val previewImagePath = intent.getStringExtra(EXTRA_PREVIEW_IMAGE_PATH)

        binding.ivBack.setOnClickListener { finish() }
        binding.tvCancel.setOnClickListener { finish() }
        binding.tvDone.setOnClickListener {
            // Returns the same info object received in EXTRA_RESIZE_INFO, so the caller must check
            // for result code 900 to read it.
            setResult(900, Intent().putExtra(EXTRA_RESULT_DESIGN_INFO, info))
            finish()
        }

        binding.tvCurrentSize.text = formatSize(currentWidth, currentHeight)
        binding.tvNewSize.text = formatSize(info.width, info.height)
        // Posting waits until the container is measured, because before layout its width and
        // height are 0 and fitPreviewFrame would return without resizing.
        binding.previewContainer.post {
            fitPreviewFrame(info.width, info.height)
            binding.previewFrame.post {
                showResizePreview(previewImagePath)
            }
        }
    }

    private fun showResizePreview(previewImagePath: String?) {
        if (previewImagePath != null) {
            binding.ivPreview.setImageBitmap(BitmapFactory.decodeFile(previewImagePath))
        }
    }

    // Sizes the preview frame to the largest centered box with the design's aspect ratio
    // that fits inside the container's padded area.
    private fun fitPreviewFrame(width: Int, height: Int) {
        // A non-positive design size leaves the frame at whatever size the layout gave it.
        if (width <= 0 || height <= 0) return
        val availableWidth = binding.previewContainer.width - binding.previewContainer.paddingLeft - binding.previewContainer.paddingRight
        val availableHeight = binding.previewContainer.height - binding.previewContainer.paddingTop - binding.previewContainer.paddingBottom
        if (availableWidth <= 0 || availableHeight <= 0) return

        // Example: a 1000x500 design gives ratio 2. In an 800x600 area the height is 400, which
        // fits, so the frame is 800x400. In an 800x300 area, 400 exceeds 300, so the frame is 300
        // high and 600 wide.
        val ratio = width.toFloat() / height.toFloat()
        val targetWidth = availableWidth.toFloat()
        val targetHeight = targetWidth / ratio
        val maxHeight = availableHeight.toFloat()
        val finalWidth: Float
        val finalHeight: Float
        if (targetHeight > maxHeight) {
            finalHeight = maxHeight
            finalWidth = finalHeight * ratio
        } else {
            finalWidth = targetWidth
            finalHeight = targetHeight
        }

        val params = binding.previewFrame.layoutParams as FrameLayout.LayoutParams
        // Truncating to Int can reach 0 for extreme ratios, and coerceAtLeast keeps each side at
        // least 1 pixel.
        params.width = finalWidth.toInt().coerceAtLeast(1)
        params.height = finalHeight.toInt().coerceAtLeast(1)
        params.gravity = android.view.Gravity.CENTER
        binding.previewFrame.layoutParams = params
    }

    private fun formatSize(width: Int, height: Int): String {
        // Returns "-" when either side is zero or negative.
        return if (width > 0 && height > 0) "${width} x ${height}" else "-"
    }
}
