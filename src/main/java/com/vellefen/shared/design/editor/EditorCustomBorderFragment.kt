/*
 * Edits the canvas's custom border: outer and inner width and colour, plus corner radius, each
 * applied live to editorView. On open it saves the six border values and turns the custom border
 * on. Cancel writes all six back, while Done keeps them and marks the editor as edited. Only the
 * border and corner sections are reachable, and showSection keeps exactly one section visible.
 */
package com.vellefen.shared.design.editor

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.vellefen.shared.databinding.EditorCustomBorderBinding
import com.vellefen.shared.design.activities.base.EditorBindingFragment
import com.vellefen.shared.design.extensions.onProgressChanged

/** Custom frame around the canvas: outer and inner border width and colour, corner radius. */
class EditorCustomBorderFragment : EditorBindingFragment<EditorCustomBorderBinding>(EditorCustomBorderBinding::inflate) {

    /**
     * These are the values at open, and Cancel restores all six.
     */
    private var orgEnabled = false
    private var orgCornerRadius = 0f
    private var orgOuterWidth = 0f
    private var orgOuterColor = 0
    private var orgInnerWidth = 0f
    private var orgInnerColor = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isEditorViewInitialized()) return
        orgEnabled = editorView.isEnableCustomBorder
        orgCornerRadius = editorView.borderCornerRadius
        orgOuterWidth = editorView.outerBorderWidth
        orgOuterColor = editorView.outerBorderColor
        orgInnerWidth = editorView.innerBorderWidth
        orgInnerColor = editorView.innerBorderColor
        // This runs after orgEnabled is saved, so Cancel can switch the border off again if it was
        // off.
        editorView.setEnableCustomBorder(true)
        initView()
    }

    private fun initView() {
        // These tabs are hidden, and showSection also keeps their sections hidden, so only border
        // and corners can be edited.
        listOf(binding.tabStyle, binding.tabGradient, binding.tabVignette, binding.tabOverlays)
            .forEach { it.visibility = View.GONE }
        binding.tabBorder.setOnClickListener { showSection(binding.sectionBorder) }
        binding.tabCorners.setOnClickListener { showSection(binding.sectionCorners) }
        // The panel opens on the border section.
        showSection(binding.sectionBorder)

        binding.tvCancel.setOnClickListener {
            editorView.setEnableCustomBorder(orgEnabled)
            editorView.setBorderCornerRadius(orgCornerRadius)
            editorView.setOuterBorderWidth(orgOuterWidth)
            editorView.setOuterBorderColor(orgOuterColor)
            editorView.setInnerBorderWidth(orgInnerWidth)
            editorView.setInnerBorderColor(orgInnerColor)
            // A single redraw follows all six restores.
            editorView.needsRender()
            gotoMainMenu()
        }
        binding.tvDone.setOnClickListener {
            // Only Done calls setHasEdits; slider and colour changes alone do not mark the editor
            // as edited.
            editorView.setHasEdits()
            gotoMainMenu()
        }

        bindSlider(binding.seekbarOuter, binding.tvOuterValue, MAX_OUTER_DP, editorView.outerBorderWidth) {
            editorView.setOuterBorderWidth(it)
        }
        bindSlider(binding.seekbarInner, binding.tvInnerValue, MAX_INNER_DP, editorView.innerBorderWidth) {
            editorView.setInnerBorderWidth(it)
        }
        bindSlider(binding.seekbarCornerRadius, binding.tvCornerRadiusValue, MAX_CORNER_DP, editorView.borderCornerRadius) {
            editorView.setBorderCornerRadius(it)
        }

        bindColorPicker(binding.outerColor, binding.ivOuterColor, { editorView.outerBorderColor }) {
            editorView.setOuterBorderColor(it)
        }
        bindColorPicker(binding.innerColor, binding.ivInnerColor, { editorView.innerBorderColor }) {
            editorView.setInnerBorderColor(it)
        }
    }

    private fun showSection(section: View) {
        listOf(binding.sectionBorder, binding.sectionCorners, binding.sectionStyle, binding.sectionGradient,
            binding.sectionVignette, binding.sectionOverlays)
            .forEach { it.visibility = if (it === section) View.VISIBLE else View.GONE }
        binding.tabBorder.isSelected = section === binding.sectionBorder
        binding.tabCorners.isSelected = section === binding.sectionCorners
    }

    /** Progress 0..100 maps linearly onto 0..maxDp pixels. */
    private fun bindSlider(seekBar: SeekBar, label: TextView, maxDp: Float, value: Float, apply: (Float) -> Unit) {
        // maxDp multiplied by density gives the slider's full range in pixels.
        val maxPx = maxDp * density
        seekBar.max = 100
        // Example: an outer width of 60 px at density 3 gives maxPx 150 and progress 40. Widths
        // beyond maxPx are clamped to 100.
        seekBar.progress = (100f * value / maxPx).toInt().coerceIn(0, 100)
        // The label shows the 0 to 100 progress, not the width in dp or pixels.
        label.text = seekBar.progress.toString()
        seekBar.onProgressChanged { progress ->
            label.text = progress.toString()
            // Example: progress 40 with maxPx 150 applies a width of 60 px.
            apply(maxPx * progress / 100f)
            editorView.needsRender()
        }
    }

    private companion object {
        /**
         * These are the slider maximums in dp for the outer border, inner border and corner
         * radius.
         */
        const val MAX_OUTER_DP = 50f
        const val MAX_INNER_DP = 20f
        const val MAX_CORNER_DP = 100f
    }
}
