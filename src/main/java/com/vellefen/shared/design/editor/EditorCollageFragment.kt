/*
 * Provides the collage-editing panel of the editor, covering spacing, corner radius, frame color,
 * background image and layout choice. When the view is created it takes the collage element from
 * editorView, wires each control so that a change calls a setter on the element followed by
 * notifyEdit, and then fills the controls from the element through updateView. Both launched
 * activities report back through one resultLauncher, and the result code tells them apart. Divider
 * editing on the element is switched on only between onResume and onPause.
 */
package com.vellefen.shared.design.editor

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.vellefen.shared.databinding.EditorCollageBinding
import com.vellefen.shared.design.activities.CollageCategoriesActivity
import com.vellefen.shared.design.activities.SelectImageActivity
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.onProgressChanged
import com.vellefen.shared.design.models.ModelCollageInfo
import com.vellefen.shared.editor.elements.CollageElement

class EditorCollageFragment : EditorBaseFragment() {
    private var _binding: EditorCollageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = checkNotNull(_binding) { "Fragment view is not available" }

    /**
     * Stays uninitialized when onViewCreated returns early, which is why onResume and onPause
     * check isInitialized.
     */
    private lateinit var collageElement: CollageElement

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = EditorCollageBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no collage element there is nothing to edit, so the return skips initView and no
        // listeners are attached.
        if (editorView.collageElement == null) {
            gotoMainMenu()
            return
        }

        collageElement = editorView.collageElement!!

        initView()
    }

    private fun initView() {
        // Cancel and Done both only call gotoMainMenu, so edits already applied to the element are
        // not undone here.
        binding.tvCancel.setOnClickListener {
            gotoMainMenu()
        }

        binding.tvDone.setOnClickListener {
            gotoMainMenu()
        }

        // Each progress change is applied to the element at once, and notifyEdit follows the
        // setter so the edit is reported after the new value is set.
        binding.seekbarCorners.onProgressChanged { progress ->
            binding.tvCornersValue.text = progress.toString()
            collageElement.setCornerRadius(progress.toFloat())
            collageElement.notifyEdit()
        }

        binding.seekbarSpacing.onProgressChanged { progress ->
            binding.tvSpacingValue.text = progress.toString()
            collageElement.setSpacing(progress.toFloat())
            collageElement.notifyEdit()
        }

        // The swatch starts at the element's current color, and the picker opens with that same
        // color.
        binding.ivFrameColor.setBackgroundColor(collageElement.backgroundColor)
        binding.viewFrameColor.setOnClickListener {
            gotoCustomColorForColor(collageElement.backgroundColor) { selectedColor ->
                binding.ivFrameColor.setBackgroundColor(selectedColor)
                collageElement.setBackgroundColor(selectedColor)
                collageElement.notifyEdit()
            }
        }

        binding.viewAddBackground.setOnClickListener {
            val intent = Intent(requireContext(), SelectImageActivity::class.java)
                .putExtra("isEnableCropCutout", false)
            resultLauncher.launch(intent)
        }

        binding.viewDeleteBackground.setOnClickListener {
            collageElement.deleteBackgroundImage()
            collageElement.notifyEdit()
            updateAddDeleteBackground()
        }

        binding.viewChangeLayout.setOnClickListener {
            val intent = Intent(
                requireContext(),
                CollageCategoriesActivity::class.java
            )
            resultLauncher.launch(intent)
        }

        // arrangeActions runs last so it measures the labels with their final text and visibility.
        updateView()
        arrangeActions()
    }

    // Stacks icon and label vertically in every action once any visible label has a word wider than its view
    private fun arrangeActions() {
        val actions = listOf(
            binding.viewFrameColor to binding.tvFrame,
            binding.viewChangeLayout to binding.tvChange,
            binding.viewAddBackground to binding.tvAddBackground,
            binding.viewDeleteBackground to binding.tvDeleteBackground,
        )

        // Splits each label on whitespace and measures every word with the label's own paint. For
        // example, a word measuring 120 px inside a 100 px-wide label returns true, while hidden
        // actions are ignored.
        fun shouldVertical(): Boolean {
            if (actions.isEmpty()) return false

            return actions.any { (container, tv) ->
                if (container.visibility != View.VISIBLE) return@any false

                tv.text.split(Regex("\\s+")).any { word ->
                    tv.paint.measureText(word) > tv.width
                }
            }
        }

        // Restyles all four actions, including hidden ones, so they stay consistent. The 6 dp top
        // margin is converted to pixels, giving 12 px at density 2.0.
        fun applyVertical() {
            for ((container, tv) in actions) {
                container.orientation = LinearLayout.VERTICAL
                container.gravity = Gravity.CENTER
                tv.gravity = Gravity.CENTER
                tv.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = (6 * resources.displayMetrics.density).toInt()
                }
            }
        }

        val viewActions = binding.viewActions
        // Before layout the label widths are 0, so every word would count as too wide, and the
        // check therefore waits for a finished layout.
        if (viewActions.isLaidOut && !viewActions.isLayoutRequested) {
            if (shouldVertical()) applyVertical()
        } else {
            viewActions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so the check and restyling happen at most once.
                    v.removeOnLayoutChangeListener(this)
                    if (shouldVertical()) applyVertical()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Guards the case where onViewCreated left early without assigning collageElement.
        if (::collageElement.isInitialized) {
            collageElement.setDividerEditingEnabled(true)
        }
    }

    override fun onPause() {
        if (::collageElement.isInitialized) {
            collageElement.setDividerEditingEnabled(false)
        }
        super.onPause()
    }

    private fun updateView() {
        updateAddDeleteBackground()

        // max is set before progress because SeekBar clamps progress to max. With an old max of 20
        // and a spacing of 30, setting progress first would give 20.
        binding.seekbarSpacing.max = collageElement.getMaxSpacing().toInt()
        binding.seekbarSpacing.progress = collageElement.getSpacing().toInt()
        binding.tvSpacingValue.text = binding.seekbarSpacing.progress.toString()

        binding.seekbarCorners.max = collageElement.getMaxCornerRadius().toInt()
        binding.seekbarCorners.progress = collageElement.getCornerRadius().toInt()
        binding.tvCornersValue.text = binding.seekbarCorners.progress.toString()

        // Spacing and corner controls are shown only for rectangular layouts.
        if (collageElement.getCollageInfo().isRectangle) {
            binding.viewSpacingCorner.isVisible(true)
        } else {
            binding.viewSpacingCorner.isVisible(false)
        }

        binding.tvDividerHint.isVisible(collageElement.isEditableLayout)

        // A layout with its own background hides the frame color and both background actions.
        val hasBackground = collageElement.getCollageInfo().hasBackground
        binding.viewFrameColor.isVisible(!hasBackground)
        if (hasBackground) {
            binding.viewAddBackground.isVisible(false)
            binding.viewDeleteBackground.isVisible(false)
        }
    }

    /**
     * Chooses one of three states: the layout has its own background, so both actions are hidden;
     * an image is set, so only delete is shown; otherwise only add is shown.
     */
    private fun updateAddDeleteBackground() {
        if (collageElement.getCollageInfo().hasBackground) {
            binding.viewAddBackground.isVisible(false)
            binding.viewDeleteBackground.isVisible(false)
        } else if (collageElement.hasBackgroundImage()) {
            binding.viewAddBackground.isVisible(false)
            binding.viewDeleteBackground.isVisible(true)
        } else {
            binding.viewAddBackground.isVisible(true)
            binding.viewDeleteBackground.isVisible(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the result callback detect that the view is gone.
        _binding = null
    }

    /**
     * Registered in a property initializer so registration happens while the fragment is being
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result: ActivityResult ->
            if (_binding == null) return@registerForActivityResult
            when (result.resultCode) {
                // Image picked in SelectImageActivity
                1009 -> {
                    // A missing image path ends handling. imageUrl is optional and may be null.
                    val selectedPath = result.data?.getStringExtra("image") ?: return@registerForActivityResult
                    val selectedObject = result.data?.getStringExtra("imageUrl")
                    collageElement.setBackgroundImageWithLocalPath(selectedPath, selectedObject)
                    collageElement.notifyEdit()
                    updateAddDeleteBackground()
                }

                // Layout picked in CollageCategoriesActivity
                901 -> {
                    val collageInfo = result.data
                        ?.getSerializableExtra("collageInfo") as? ModelCollageInfo ?: return@registerForActivityResult

                    // The new layout goes through editorView rather than the element, and
                    // updateView then refreshes the slider maxima and visibility, which depend on
                    // the new layout.
                    editorView.updateCollageInfo(collageInfo)
                    collageElement.notifyEdit()
                    updateView()
                }
            }
        }
}
