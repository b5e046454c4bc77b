/*
 * Edits the canvas background: its colour, its transparency, its image and, in design and photo
 * modes, the canvas size. The colour and transparency at open are saved, and Cancel restores only
 * those two. Colour changes are recorded with the editor before being applied, and each change
 * marks the editor as edited. The image picker and the resize screen are opened through
 * editorHost.
 */
package com.vellefen.shared.design.editor

import android.os.Bundle
import android.view.View
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.EditorBackgroundBinding
import com.vellefen.shared.design.activities.base.EditorBindingFragment
import com.vellefen.shared.editor.EditorBackupManager.BackupType
import com.vellefen.shared.editor.elements.BackgroundElement
import com.vellefen.shared.model.EditMode

/** Background tool: canvas colour, transparency, background image and canvas size. */
class EditorBackgroundFragment : EditorBindingFragment<EditorBackgroundBinding>(EditorBackgroundBinding::inflate) {

    private var orgColor = 0
    private var orgTransparent = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an initialized editor view nothing is bound, so every control stays inert.
        if (!isEditorViewInitialized()) return
        initView()
    }

    private fun initView() {
        val background = editorView.backgroundElement
        // A missing background element reads as colour 0 and not transparent.
        orgColor = background?.backgroundColor ?: 0
        orgTransparent = background?.isEnableTransparentBackground == true

        binding.tvCancel.setOnClickListener {
            // Only colour and transparency are restored here; image changes made in this tool stay
            // in place.
            background?.backgroundColor = orgColor
            background?.setEnableTransparentBackground(orgTransparent)
            editorView.needsRender()
            gotoMainMenu()
        }
        binding.tvDone.setOnClickListener { gotoMainMenu() }

        bindColorPicker(binding.viewBackgroundColor, binding.ivBackgroundColor, { background?.backgroundColor ?: 0 }) {
            // The change is recorded while the element still holds the old colour, so the record
            // gets both old and new values. The assignment follows.
            editorView.recordElementValueEdit(background, BackupType.BACKGROUND_COLOR, background?.backgroundColor, it) { element, _, color ->
                (element as BackgroundElement).backgroundColor = color as Int
            }
            background?.backgroundColor = it
            editorView.setHasEdits()
        }

        // When there is no background element, the transparency row is hidden.
        binding.viewTransparent.visibility = if (background != null) View.VISIBLE else View.GONE
        binding.switchTransparent.isChecked = orgTransparent
        binding.switchTransparent.setOnCheckedChangeListener { _, isChecked ->
            background?.setEnableTransparentBackground(isChecked)
            editorView.setHasEdits()
            editorView.needsRender()
        }

        binding.rlAddButton.setOnClickListener { editorHost?.showImagePickerForBackground() }
        binding.rlDeleteButton.setOnClickListener {
            background?.deleteImage()
            editorView.setHasEdits()
            // This refreshes the delete button so it hides once no image remains.
            updateImageButtons()
        }
        updateImageButtons()

        // Resize is offered only in DESIGN and PHOTO edit modes.
        val canResize = PZAppData.editMode == EditMode.DESIGN || PZAppData.editMode == EditMode.PHOTO
        binding.viewResize.visibility = if (canResize) View.VISIBLE else View.GONE
        binding.viewResize.setOnClickListener { editorHost?.openResize() }
    }

    private fun updateImageButtons() {
        val hasImage = editorView.backgroundElement?.hasImage() == true
        binding.rlDeleteButton.visibility = if (hasImage) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // The listener is detached before the view is destroyed, so the switch can no longer
        // change the editor once the view is gone.
        _binding?.switchTransparent?.setOnCheckedChangeListener(null)
        super.onDestroyView()
    }
}
