/*
 * Runs the freehand drawing panel for a PaintElement that must be assigned before the view is
 * created; if none is set, the panel goes straight back to the main menu. The buttons pass undo,
 * redo, clear, brush, eraser and color choices to the element, and the seek bar sends the brush
 * size to both the element and the hosting EditorActivity. The element's listener calls
 * updateUndoRedo, so the history buttons follow its state. Done hands the element to the editor
 * view, while cancel clears it and removes it first.
 */
package com.vellefen.shared.design.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.vellefen.shared.databinding.EditorDrawBinding
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.extensions.disableIt
import com.vellefen.shared.design.extensions.enableIt
import com.vellefen.shared.editor.elements.PaintElement
import com.vellefen.shared.editor.paint.PaintListener

class EditorDrawFragment : EditorBaseFragment() {
    private var _binding: EditorDrawBinding? = null
    /**
     * Throws when used outside the window from onCreateView to onDestroyView, where _binding is
     * null.
     */
    private val binding get() = _binding ?: error("Fragment view is not available")
    private lateinit var editorActivity: EditorActivity
    lateinit var paintElement: PaintElement

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditorDrawBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // paintElement is a lateinit set from outside the fragment, so this check must come before
        // any code reads it.
        if (!::paintElement.isInitialized) {
            gotoMainMenu()
            return
        }
        editorActivity = requireActivity() as EditorActivity
        // The listener is cleared again in onDestroyView, so the element stops calling into a
        // binding that is gone.
        paintElement.listener = PaintListener { updateUndoRedo() }
        initView()
    }

    private fun initView() {
        binding.btnCancel.setOnClickListener {
            paintElement.clearAll()
            editorView.removePaintElement()
            gotoMainMenu()
        }

        binding.tvDone.setOnClickListener {
            editorView.addPaintImage(paintElement)
            gotoMainMenu()
        }

        binding.ivUndo.setOnClickListener { paintElement.undo() }
        binding.ivRedo.setOnClickListener { paintElement.redo() }

        binding.btnClear.setOnClickListener {
            paintElement.clearAll()
            updateUndoRedo()
        }

        binding.btnBrush.setOnClickListener { selectBrushOrEraser(true) }
        binding.btnEraser.setOnClickListener { selectBrushOrEraser(false) }

        // Max is set before progress, so a stored size above 80 is clamped to 80 instead of the
        // default maximum.
        binding.seekbarBrushSize.max = 80
        binding.seekbarBrushSize.progress = paintElement.brushSize
        // The listener is attached after progress is set, so the initial assignment does not call
        // changeBrushSize.
        binding.seekbarBrushSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                paintElement.brushSize = progress
                editorActivity.changeBrushSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                editorActivity.showBrushPreview(false)
            }
        })

        binding.ivPaintColor.setBackgroundColor(paintElement.brushColor)
        binding.viewColor.setOnClickListener {
            PZColorDialog(requireContext(), paintElement.brushColor) { color ->
                binding.ivPaintColor.setBackgroundColor(color)
                paintElement.brushColor = color
            }.show()
        }

        // Restores the element's saved mode: the brush is selected unless eraserMode is already
        // true.
        selectBrushOrEraser(!paintElement.eraserMode)
        updateUndoRedo()
    }

    private fun selectBrushOrEraser(selectBrush: Boolean) {
        binding.btnBrush.isSelected = selectBrush
        binding.btnEraser.isSelected = !selectBrush
        // In eraser mode the color picker is also disabled, because updateColorControl receives
        // false.
        paintElement.eraserMode = !selectBrush
        updateColorControl(selectBrush)
    }

    private fun updateUndoRedo() {
        if (paintElement.hasMoreUndo()) binding.ivUndo.enableIt() else binding.ivUndo.disableIt()
        if (paintElement.hasMoreRedo()) binding.ivRedo.enableIt() else binding.ivRedo.disableIt()
        // Clear has the same enabled state as undo, so it is dimmed when the element has no
        // history.
        val enabled = paintElement.hasMoreUndo()
        binding.btnClear.isEnabled = enabled
        binding.btnClear.alpha = if (enabled) 1f else 0.5f
    }

    private fun updateColorControl(isEnabled: Boolean) {
        binding.viewColor.isEnabled = isEnabled
        binding.viewColor.isClickable = isEnabled
        binding.viewColor.alpha = if (isEnabled) 1f else 0.45f
    }

    override fun onDestroyView() {
        if (::paintElement.isInitialized) {
            paintElement.listener = null
        }
        // Both callbacks are detached while the binding is still valid, before _binding is set to
        // null.
        binding.seekbarBrushSize.setOnSeekBarChangeListener(null)
        super.onDestroyView()
        _binding = null
    }
}
