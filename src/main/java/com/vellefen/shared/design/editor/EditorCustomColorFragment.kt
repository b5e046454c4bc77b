/*
 * Runs a colour picker whose working state (currentColor, currentImage, currentImageUrl) is copied
 * from the org* fields each time the view is created, so those fields and the callbacks must be
 * set before that happens. Swatches, the opacity slider and the hex field all pass through
 * changeColor, which drops any fill image and reports the new colour. A picked image skips
 * changeColor: once its bitmap downloads, it is reported together with the unchanged colour. The
 * angle and scale sliders report straight to their callbacks and do not touch the working state.
 */
package com.vellefen.shared.design.editor

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.vellefen.shared.databinding.EditorCustomColorBinding
import com.vellefen.shared.design.activities.base.EditorBindingFragment
import com.vellefen.shared.design.adapters.AdapterColorImages
import com.vellefen.shared.design.adapters.AdapterColorSwatches
import com.vellefen.shared.design.adapters.AdapterEditorTabs
import com.vellefen.shared.design.extensions.onProgressChanged
import com.vellefen.shared.design.models.ColorImageType
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.PZEditorTab
import com.vellefen.shared.design.models.PZEditorTabType
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.helpers.AppUtils

/**
 * Colour picker panel pushed over a tool. Every change is reported at once through onChangeColor
 * (colour, fill image, image url), onChangeAngle and onChangeScale; Cancel reports the original
 * values again before the panel is popped.
 */
class EditorCustomColorFragment : EditorBindingFragment<EditorCustomColorBinding>(EditorCustomColorBinding::inflate) {

    /**
     * Read when the view is created and again by Cancel, which reports it back unchanged.
     */
    var orgColor: Int = Color.BLACK
    var orgImage: Bitmap? = null
    var orgImageUrl: String? = null
    var orgImageAngle: Float = 0f
    var orgImageScale: Float = 1f
    /**
     * Only when true does the tab strip show, with the gradient, pattern and texture tabs added
     * after COLOR.
     */
    var hasColorPatterns = false
    var onChangeColor: ((color: Int, image: Bitmap?, imageUrl: String?) -> Unit)? = null
    var onChangeAngle: ((angle: Float) -> Unit)? = null
    var onChangeScale: ((scale: Float) -> Unit)? = null

    /**
     * Working colour including alpha; the swatch, hex and slider edits all build on it.
     */
    private var currentColor = Color.BLACK
    private var currentImage: Bitmap? = null
    private var currentImageUrl: String? = null
    private var swatchAdapter: AdapterColorSwatches? = null
    /**
     * Built empty with the fragment and filled by selectTab once an image tab's assets load.
     */
    private val imageAdapter = AdapterColorImages(ModelAssetList())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentColor = orgColor
        currentImage = orgImage
        currentImageUrl = orgImageUrl
        initView()
    }

    private fun initView() {
        // Swallows touches so they do not reach the tool panel underneath.
        binding.root.setOnClickListener { }
        binding.viewOriginalColor.setBackgroundColor(orgColor)
        binding.btnEyedropper.visibility = View.GONE
        // Cancel reports the colour, angle and scale even if only one of them changed, so the
        // owner returns wholly to the opening state.
        binding.tvCancel.setOnClickListener {
            onChangeColor?.invoke(orgColor, orgImage, orgImageUrl)
            onChangeAngle?.invoke(orgImageAngle)
            onChangeScale?.invoke(orgImageScale)
            close()
        }
        binding.tvDone.setOnClickListener { close() }

        val tabs = mutableListOf(PZEditorTab(PZEditorTabType.COLOR, true))
        if (hasColorPatterns) {
            tabs += PZEditorTab(PZEditorTabType.GRADIENT)
            tabs += PZEditorTab(PZEditorTabType.PATTERN)
            tabs += PZEditorTab(PZEditorTabType.TEXTURE)
        }
        val tabAdapter = AdapterEditorTabs(requireContext(), tabs)
        tabAdapter.setOnItemClick { selectTab(it.type) }
        binding.rvTabs.adapter = tabAdapter
        // The strip stays hidden without patterns, so only the colour tab can be active then.
        binding.rvTabs.visibility = if (hasColorPatterns) View.VISIBLE else View.GONE

        swatchAdapter = AdapterColorSwatches(SWATCHES).also { adapter ->
            adapter.updateSelectedColor(opaque(currentColor))
            adapter.onItemClick = { color -> changeColor(withAlpha(color, keptAlpha())) }
            binding.rvColorList.adapter = adapter
        }

        // Range 0..255 matches the alpha channel, so progress is the alpha value itself.
        binding.seekBarColorOpacity.max = 255
        binding.seekBarColorOpacity.progress = Color.alpha(currentColor)
        binding.seekBarColorOpacity.onProgressChanged { alpha -> changeColor(withAlpha(currentColor, alpha)) }

        // Shows RGB only; alpha is edited by the slider, not here.
        binding.etHexColor.setText(hex(currentColor))
        binding.etHexColor.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Any leading '#' is removed and one is added back, so "FF8000" and "#FF8000"
                // parse the same; text that Color.parseColor rejects becomes null and is ignored,
                // and the parsed alpha is replaced by keptAlpha.
                runCatching { Color.parseColor("#" + textView.text.toString().trim().removePrefix("#")) }
                    .getOrNull()
                    ?.let { changeColor(withAlpha(it, keptAlpha())) }
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            false
        }

        // The download can finish after the view is gone, so _binding is checked; a null bitmap
        // (failed download) changes nothing.
        imageAdapter.onItemClick = { asset ->
            AppUtils.downloadImage(asset.url, context) { url, bitmap ->
                if (_binding != null && bitmap != null) {
                    currentImage = bitmap
                    currentImageUrl = url
                    onChangeColor?.invoke(currentColor, bitmap, url)
                }
            }
        }
        binding.rvImageList.adapter = imageAdapter
        binding.seekBarAngle.max = 360
        // The angle is truncated to whole degrees and clamped to the slider's 0..360 range.
        binding.seekBarAngle.progress = orgImageAngle.toInt().coerceIn(0, 360)
        binding.seekBarAngle.onProgressChanged { onChangeAngle?.invoke(it.toFloat()) }
        binding.seekBarScale.max = 100
        // The slider holds the scale's position between MIN_SCALE and MAX_SCALE as a 0..100 value;
        // the listener maps progress back into that range with valueInRange.
        binding.seekBarScale.progress = (100f * AppUtils.percentageInRange(MIN_SCALE, MAX_SCALE, orgImageScale)).toInt()
        binding.seekBarScale.onProgressChanged {
            onChangeScale?.invoke(AppUtils.valueInRange(MIN_SCALE, MAX_SCALE, it / 100f))
        }
        selectTab(PZEditorTabType.COLOR)
        updateSelectedColorView()
    }

    /**
     * COLOR maps to no image type and shows the colour controls; each image tab hides them and
     * loads its assets asynchronously, keeping them only if the view still exists.
     */
    private fun selectTab(type: PZEditorTabType) {
        val imageType = when (type) {
            PZEditorTabType.GRADIENT -> ColorImageType.GRADIENT
            PZEditorTabType.PATTERN -> ColorImageType.PATTERN
            PZEditorTabType.TEXTURE -> ColorImageType.TEXTURE
            else -> null
        }
        binding.viewColorContainer.visibility = if (imageType == null) View.VISIBLE else View.GONE
        binding.viewColorImages.visibility = if (imageType == null) View.GONE else View.VISIBLE
        imageType ?: return
        GetAssets.loadColorImages(imageType, requireActivity()) { list ->
            if (_binding != null) imageAdapter.updateItems(list)
        }
    }

    /**
     * A colour always replaces any fill image, so the image fields are cleared and null is
     * reported for both.
     */
    private fun changeColor(color: Int) {
        currentColor = color
        currentImage = null
        currentImageUrl = null
        swatchAdapter?.updateSelectedColor(opaque(color))
        binding.seekBarColorOpacity.progress = Color.alpha(color)
        updateSelectedColorView()
        onChangeColor?.invoke(color, null, null)
    }

    private fun updateSelectedColorView() {
        binding.viewSelectedColor.setBackgroundColor(currentColor)
        // The hex text is not rewritten while the field has focus, so the user's typing is not
        // overwritten.
        if (!binding.etHexColor.hasFocus()) binding.etHexColor.setText(hex(currentColor))
    }

    private fun close() {
        // With no activity this does nothing.
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun opaque(color: Int) = withAlpha(color, 255)

    /** A picked colour keeps the chosen opacity; from a clear colour (the default background) it comes opaque, so it shows. */
    private fun keptAlpha() = Color.alpha(currentColor).takeIf { it > 0 } ?: 255

    private fun withAlpha(color: Int, alpha: Int) =
        Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    /**
     * Masks off the alpha byte; for example 0x80FF8000 gives "FF8000".
     */
    private fun hex(color: Int) = String.format("%06X", color and 0xFFFFFF)

    override fun onDestroyView() {
        // The adapters are detached before super so the lists drop their references along with the
        // view.
        binding.rvColorList.adapter = null
        binding.rvImageList.adapter = null
        binding.rvTabs.adapter = null
        super.onDestroyView()
    }

    private companion object {
        /**
         * Bounds of the scale range that the scale slider's 0..100 progress is mapped onto.
         */
        const val MIN_SCALE = 0.2f
        const val MAX_SCALE = 3f
        val SWATCHES = listOf(
            0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFF8E8E93.toInt(), 0xFFE3211A.toInt(),
            0xFFFF2D55.toInt(), 0xFFFF9400.toInt(), 0xFFFACC33.toInt(), 0xFF33B342.toInt(),
            0xFF34C7C7.toInt(), 0xFF007AFF.toInt(), 0xFF5856D6.toInt(), 0xFFB052DE.toInt(),
            0xFF8B5A2B.toInt(), 0xFFFFC0CB.toInt(),
        )
    }
}
