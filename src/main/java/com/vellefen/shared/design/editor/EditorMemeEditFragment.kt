/*
 * Lets the user edit a meme's top and bottom text, their shared font and color, and each text
 * size, applying every change straight to editorView. Cancel rolls part of that back, while Done
 * leaves with all changes kept. initView snapshots the current texts and sizes before wiring any
 * control, and restoreMemeStateOnCancel compares against that snapshot. Colors from the custom
 * picker and from the swatch list both go through applyMemeTextColor, which keeps the preview
 * chip, the swatch selection and the editor in step. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.vellefen.shared.design.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellefen.shared.design.utils.FontSelection
import com.vellefen.shared.databinding.EditorMemeEditBinding
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.adapters.AdapterColorSwatches
import com.vellefen.shared.design.extensions.onProgressChanged
import com.vellefen.shared.design.utils.FontDisplayNames

class EditorMemeEditFragment : EditorBaseFragment() {
    private var _binding: EditorMemeEditBinding? = null
    /**
     * Throws instead of returning null, so any access outside the view's lifetime fails loudly;
     * callbacks that may outlive the view use _binding directly.
     */
    private val binding get() = _binding ?: error("Fragment view is not available")
    /**
     * These four values are captured once in initView, before any listener is attached, so they
     * hold the state on entry to this screen for restoreMemeStateOnCancel.
     */
    private var orgTopTextSize: Float = 0f
    private var orgBottomTextSize: Float = 0f
    private var orgTopText: String = ""
    private var orgBottomText: String = ""
    private var adapterColorSwatches: AdapterColorSwatches? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = EditorMemeEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        orgTopText = editorView.topMemeText
        orgBottomText = editorView.bottomMemeText
        orgTopTextSize = editorView.memeTopTextSize
        orgBottomTextSize = editorView.memeBottomTextSize

        binding.apply {
            tvCancel.setOnClickListener {
                // Restore runs before navigating, while editorView still holds the edited values
                // to compare against.
                restoreMemeStateOnCancel()
                gotoMainMenu()
            }
            tvDone.setOnClickListener {
                gotoMainMenu()
            }

            tvTabEditText.setOnClickListener {
                editorView.showMemeTopBottomTextEditDialog()
            }

            tvFont.text = FontDisplayNames.displayName(editorView.getMemeTopBottomTextFontName())
            viewSelectFont.setOnClickListener {
                // A selection updates the label and the editor font together; font is not part of
                // the cancel snapshot, so Cancel does not revert it.
                PZFontListDialog(requireContext(), "", onSelectFont = { selection: FontSelection ->
                        binding.tvFont.text = selection.displayName
                        editorView.changeMemeTopBottomTextFont(selection.typeface, selection.familyName)
                    }).show()
            }

            ivTextColor.setBackgroundColor(editorView.getMemeTopBottomTextColor())
            viewTextColor.setOnClickListener {
                gotoCustomColorForColor(editorView.getMemeTopBottomTextColor()) { color ->
                    applyMemeTextColor(color)
                }
            }
            adapterColorSwatches =
                AdapterColorSwatches(QUICK_COLOR_SWATCHES).also { adapter ->
                    rvColorSwatches.adapter = adapter
                    // Marks the editor's current color as selected in the swatch list at start.
                    adapter.updateSelectedColor(editorView.getMemeTopBottomTextColor())
                    adapter.onItemClick = { color ->
                        applyMemeTextColor(color)
                    }
                }

            // The slider range scales with density: with density 2.0 the max is 240. Progress
            // starts at the current size truncated to Int, so 48.7 starts at 48, and each move
            // writes the integer progress back as a Float size.
            seekBarTopSize.max = (120 * density).toInt()
            seekBarTopSize.progress = editorView.memeTopTextSize.toInt()
            seekBarTopSize.onProgressChanged { progress ->
                editorView.changeMemeTopTextSize(progress.toFloat())
            }

            seekBarBottomSize.max = (120 * density).toInt()
            seekBarBottomSize.progress = editorView.memeBottomTextSize.toInt()
            seekBarBottomSize.onProgressChanged { progress ->
                editorView.changeMemeBottomTextSize(progress.toFloat())
            }

            // Drop-shadow controls are hidden on this screen.
            viewDropShadow.visibility = View.GONE
            switchShadow.setOnCheckedChangeListener { _, _ ->
            }
        }
    }

    private fun applyMemeTextColor(color: Int) {
        editorView.changeMemeTopBottomTextColor(color)
        // Uses _binding rather than binding, so a color delivered after the view is destroyed
        // still reaches the editor without throwing.
        _binding?.ivTextColor?.setBackgroundColor(color)
        adapterColorSwatches?.updateSelectedColor(color)
    }

    private fun restoreMemeStateOnCancel() {
        // Each size setter runs only when the value differs from the snapshot. Both texts are
        // restored together through updateMemeText when either side changed. Color and font are
        // not reverted here.
        if (editorView.memeTopTextSize != orgTopTextSize) {
            editorView.changeMemeTopTextSize(orgTopTextSize)
        }
        if (editorView.memeBottomTextSize != orgBottomTextSize) {
            editorView.changeMemeBottomTextSize(orgBottomTextSize)
        }
        if (editorView.topMemeText != orgTopText ||
            editorView.bottomMemeText != orgBottomText
        ) {
            editorView.updateMemeText(orgTopText, orgBottomText)
        }
    }

    override fun onDestroyView() {
        // The listener and adapter are detached while binding is still non-null, and _binding is
        // cleared last, after super.onDestroyView.
        binding.switchShadow.setOnCheckedChangeListener(null)
        binding.rvColorSwatches.adapter = null
        adapterColorSwatches = null
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Fixed, fully opaque ARGB values handed to the swatch adapter as quick picks.
         */
        private val QUICK_COLOR_SWATCHES =
            listOf(
                0xFFFFFFFF.toInt(),
                0xFF000000.toInt(),
                0xFFE3211A.toInt(),
                0xFFFACC33.toInt(),
                0xFF33B342.toInt(),
                0xFF007AFF.toInt(),
                0xFFFF9400.toInt(),
                0xFFB052DE.toInt(),
                0xFFFF2D55.toInt(),
                0xFF8E8E93.toInt(),
            )
    }
}
