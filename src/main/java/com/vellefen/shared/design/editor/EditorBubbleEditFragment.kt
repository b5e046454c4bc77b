/*
 * Edits one text bubble element: its font, text fill, bubble color, flips, outline width and
 * color, and shadow distance and color. Each control changes textElement, calls notifyEdit, and
 * hands a before and after value to undoRecorder. Seek bars record through
 * onUndoableProgressChanged, while the color pickers open a coalesced edit through a back-stack
 * listener. An undo/redo observer on the active editor view calls refreshForBackup so the controls
 * match the element again. textElement must be assigned before the view is created; otherwise the
 * fragment returns to the main menu.
 */
package com.vellefen.shared.design.editor

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.vellefen.shared.R
import com.vellefen.shared.databinding.EditorBubbleEditBinding
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.utils.FontDisplayNames
import com.vellefen.shared.editor.EditorBackupManager.BackupType
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.EditorView.ElementValueApplier
import com.vellefen.shared.editor.elements.TextBubbleElement
import com.vellefen.shared.helpers.AppUtils

class EditorBubbleEditFragment : EditorBaseFragment() {

    private var _binding: EditorBubbleEditBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any callback that can outlive
     * the view must check _binding instead.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Fragment view is not available")
    /**
     * At most one listener is held; beginPickerEdit and onDestroyView remove it from the
     * activity's fragment manager before replacing or dropping it.
     */
    private var pickerEditListener: FragmentManager.OnBackStackChangedListener? = null
    private var undoRedoObserver: EditorView.UndoRedoObserver? = null
    /**
     * Both sources are lambdas, read each time they are needed, so the recorder can be built
     * before textElement is assigned. It sees a null element until then.
     */
    private val undoRecorder = EditorToolBackupRecorder(
        editorView = { editorHost?.getActiveEditorView() },
        element = { if (::textElement.isInitialized) textElement else null },
    )

    lateinit var textElement: TextBubbleElement
    /**
     * The shadow range starts at 0, so a shadow distance of exactly 0 is the bar's left end and
     * disables the shadow color control.
     */
    private var shadowDistanceMin = 0f
    /**
     * Computed on every read, so it follows the current density. For example, at density 2 it is
     * 60.
     */
    private val shadowDistanceMax
        get() = 30 * density

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditorBubbleEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an element there is nothing to edit, so the view is not wired and the user is
        // sent back to the main menu.
        if (!::textElement.isInitialized) {
            gotoMainMenu()
            return
        }

        initView()
    }

    private fun initView() {
        // observe undo redo
        undoRedoObserver = EditorView.UndoRedoObserver { item ->
            refreshForBackup(item.type)
        }.also {
            // Registered only if an editor view is active now; onDestroyView removes this same
            // observer instance.
            editorHost?.getActiveEditorView()?.addUndoRedoObserver(it)
        }

        // edit text
        binding.tvEditText.setOnClickListener { textElement.editText() }
        // done
        binding.tvDone.setOnClickListener { gotoMainMenu() }

        // text font
        binding.viewSelectFont.setOnClickListener {
            // The dialog gets the current font name, face and asset file so it can show the
            // present choice.
            PZFontListDialog(
                requireContext(), textElement.fontName, textElement.fontSelection.faceName, textElement.fontSelection.assetFileName
            ) { font ->
                val before = bubbleFontBackup()
                binding.tvFont.text = font.displayName
                textElement.setTypeface(font)
                textElement.notifyEdit()
                // The before value is taken ahead of setTypeface, so the recorded pair spans
                // exactly this font change.
                undoRecorder.record(BackupType.TEXT_FONT, before, bubbleFontBackup(), TextBubbleBackupApplier)
            }.show()
        }

        // text color
        updateTextColorView()
        binding.viewTextColor.setOnClickListener {
            // Begins the coalesced edit before the picker fragment is added, so the listener is in
            // place when the picker's back-stack entry appears.
            beginPickerEdit(BackupType.TEXT_FILL, TextBubbleBackupApplier) { bubbleFillBackup() }
            gotoCustomColorForTextColor()
        }

        // bubble color
        binding.ivBubbleColor.setBackgroundColor(textElement.bubbleColor)
        binding.viewBubbleColor.setOnClickListener {
            // The bubble color is recorded as a single value, read once when the edit begins.
            beginPickerEdit(BackupType.BUBBLE_COLOR, TextBubbleBackupApplier) { textElement.bubbleColor }
            gotoCustomColorForColor(textElement.bubbleColor) {
                textElement.bubbleColor = it
                textElement.notifyEdit()
                binding.ivBubbleColor.setBackgroundColor(it)
            }
        }

        // flip
        binding.ivFlipH.setOnClickListener {
            textElement.flipHorizontal()
            textElement.notifyEdit()
            // Flips are recorded as transforms by type only, with no before or after value passed
            // from here.
            undoRecorder.recordTransform(BackupType.FLIP_HORIZONTAL)
        }
        binding.ivFlipV.setOnClickListener {
            textElement.flipVertical()
            textElement.notifyEdit()
            undoRecorder.recordTransform(BackupType.FLIP_VERTICAL)
        }

        // outline width
        val outlineWidthMax = 50 * density
        binding.seekBarOutline.max = 100
        // The bar's range is 0 to 100. The width is turned into a progress with percentageInRange
        // over 0 to 50 dp, then multiplied by 100 and truncated by toInt.
        binding.seekBarOutline.progress = (100 * AppUtils.percentageInRange(0f, outlineWidthMax, textElement.outlineWidth)).toInt()
        binding.seekBarOutline.onUndoableProgressChanged(
            recorder = undoRecorder,
            type = BackupType.TEXT_OUTLINE_WIDTH,
            applier = TextBubbleBackupApplier,
            read = { textElement.outlineWidth },
        ) { progress ->
            textElement.outlineWidth = AppUtils.valueInRange(0f, outlineWidthMax, progress.toFloat() / 100)
            textElement.notifyEdit()
            updateOutlineColorView()
        }

        // outline color
        updateOutlineColorView()
        // The swatch is set on creation; later outline color changes reach it through the picker
        // callback or refreshForBackup.
        binding.ivOutlineColor.setBackgroundColor(textElement.outlineColor)
        binding.viewOutlineColor.setOnClickListener {
            beginPickerEdit(BackupType.TEXT_OUTLINE_COLOR, TextBubbleBackupApplier) { textElement.outlineColor }
            gotoCustomColorForColor(textElement.outlineColor) {
                binding.ivOutlineColor.setBackgroundColor(it)
                textElement.notifyEdit()
                textElement.outlineColor = it
            }
        }

        // shadow distance
        binding.seekBarShadow.max = 100
        // Same mapping as the outline bar, using shadowDistanceMin and shadowDistanceMax.
        binding.seekBarShadow.progress = (100 * AppUtils.percentageInRange(shadowDistanceMin, shadowDistanceMax, textElement.shadowDistance)).toInt()
        binding.seekBarShadow.onUndoableProgressChanged(
            recorder = undoRecorder,
            type = BackupType.TEXT_SHADOW_WIDTH,
            applier = TextBubbleBackupApplier,
            read = { textElement.shadowDistance },
        ) { progress ->
            textElement.shadowDistance = AppUtils.valueInRange(shadowDistanceMin, shadowDistanceMax, progress.toFloat() / 100)
            textElement.notifyEdit()
            updateShadowColorView()
        }

        // shadow color
        updateShadowColorView()
        binding.ivShadowColor.setBackgroundColor(textElement.shadowColor)
        binding.viewShadowColor.setOnClickListener {
            beginPickerEdit(BackupType.TEXT_SHADOW_COLOR, TextBubbleBackupApplier) { textElement.shadowColor }
            gotoCustomColorForColor(textElement.shadowColor) {
                binding.ivShadowColor.setBackgroundColor(it)
                textElement.shadowColor = it
                textElement.notifyEdit()
            }
        }
    }

    /**
     * Captures the font selection together with the size, so undoing a font change restores both.
     */
    private fun bubbleFontBackup(): TextFontBackup {
        return TextFontBackup(
            selection = textElement.fontSelection,
            fontSize = textElement.textFontSize,
        )
    }

    /**
     * The bubble text has no opacity control here, so the recorded opacity is always 1.
     */
    private fun bubbleFillBackup(): FillBackup {
        return FillBackup(
            color = textElement.textColor,
            opacity = 1f,
            image = textElement.fillImage,
            imageUrl = textElement.fillImageUrl,
        )
    }

    /**
     * Opens a coalesced picker edit on the activity's fragment manager. Any listener left from an
     * earlier picker is removed first, so two picker edits are never registered at once.
     */
    private fun beginPickerEdit(
        type: BackupType,
        applier: ElementValueApplier,
        readValue: () -> Any?,
    ) {
        val fragmentManager = requireActivity().supportFragmentManager
        pickerEditListener?.let { fragmentManager.removeOnBackStackChangedListener(it) }
        pickerEditListener = openPickerCoalescedEdit(fragmentManager, undoRecorder, type, applier, readValue)
    }

    private fun refreshForBackup(type: BackupType) {
        // Undo/redo can fire after the view is gone, so this returns quietly instead of using the
        // throwing binding getter.
        val binding = _binding ?: return
        if (!::textElement.isInitialized) return
        val outlineWidthMax = 50 * density
        // Any edit still open is cancelled before the restored values are shown, so it is not
        // committed on top of the undo or redo.
        undoRecorder.cancelOpenEdit()
        // The control updates below run inside syncingUi, including the seek bar progress writes
        // that would otherwise reach the progress listeners.
        undoRecorder.syncingUi {
            when (type) {
                BackupType.TEXT_FILL -> updateTextColorView()
                BackupType.BUBBLE_COLOR -> binding.ivBubbleColor.setBackgroundColor(textElement.bubbleColor)
                BackupType.TEXT_OUTLINE_COLOR -> binding.ivOutlineColor.setBackgroundColor(textElement.outlineColor)
                BackupType.TEXT_OUTLINE_WIDTH -> {
                    binding.seekBarOutline.progress = (100 * AppUtils.percentageInRange(0f, outlineWidthMax, textElement.outlineWidth)).toInt()
                    updateOutlineColorView()
                }
                BackupType.TEXT_SHADOW_COLOR -> binding.ivShadowColor.setBackgroundColor(textElement.shadowColor)
                BackupType.TEXT_SHADOW_WIDTH -> {
                    binding.seekBarShadow.progress =
                        (100 * AppUtils.percentageInRange(shadowDistanceMin, shadowDistanceMax, textElement.shadowDistance)).toInt()
                    updateShadowColorView()
                }
                BackupType.TEXT_FONT -> binding.tvFont.text =
                    FontDisplayNames.displayName(textElement.fontName)
                else -> Unit
            }
        }
    }

    private fun updateTextColorView() {
        // A fill image takes precedence over the plain text color in the swatch; the color
        // drawable is shown only when there is no image.
        textElement.fillImage?.let {
            binding.ivTextColor.setImageBitmap(it)
            return
        }
        binding.ivTextColor.setImageDrawable(ColorDrawable(textElement.textColor))
    }

    private fun gotoCustomColorForTextColor() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        EditorCustomColorFragment().apply {
            hasColorPatterns = true
            orgColor = textElement.textColor
            orgImage = textElement.fillImage
            orgImageUrl = textElement.fillImageUrl
            orgImageAngle = textElement.fillImageAngle
            orgImageScale = textElement.fillImageScale
            onChangeColor = { resultColor, resultImage, resultImageUrl ->
                textElement.textColor = resultColor
                textElement.setFillImage(resultImage, resultImageUrl, true)
                updateTextColorView()
            }
            onChangeAngle = { resultAngle ->
                textElement.fillImageAngle = resultAngle
            }
            onChangeScale = { resultScale ->
                textElement.fillImageScale = resultScale
            }
            // The picker is added into the editor tool frame and put on the back stack, so going
            // back pops it. That change on the activity's fragment manager is what the listener
            // from beginPickerEdit observes.
            transaction.add(R.id.frameEditorTool, this)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    private fun gotoBasicColorForTextColor() {
        val ctx = requireContext()
        val basicColor = PZColorDialog(ctx, textElement.textColor) {
            textElement.textColor = it
            updateTextColorView()
        }
        basicColor.show()
    }

    private fun updateOutlineColorView() {
        // The comparison is exact, so any nonzero width, however small, enables the outline color
        // control.
        if (textElement.outlineWidth == 0f) {
            binding.viewOutlineColor.alpha = 0.5f
            binding.viewOutlineColor.isEnabled = false
        } else {
            binding.viewOutlineColor.alpha = 1f
            binding.viewOutlineColor.isEnabled = true
        }
    }

    private fun updateShadowColorView() {
        // The same rule as the outline: only a distance of exactly 0 disables the shadow color
        // control.
        if (textElement.shadowDistance == 0f) {
            binding.viewShadowColor.alpha = 0.5f
            binding.viewShadowColor.isEnabled = false
        } else {
            binding.viewShadowColor.alpha = 1f
            binding.viewShadowColor.isEnabled = true
        }
    }

    override fun onDestroyView() {
        // Any open edit is flushed first, so a picker or seek bar change in progress is recorded
        // before the listeners are removed.
        undoRecorder.flushOpenEdit()
        val fragmentManager = requireActivity().supportFragmentManager
        pickerEditListener?.let { fragmentManager.removeOnBackStackChangedListener(it) }
        pickerEditListener = null
        undoRedoObserver?.let { editorHost?.getActiveEditorView()?.removeUndoRedoObserver(it) }
        undoRedoObserver = null
        super.onDestroyView()
        // Cleared after super so the binding stays usable while the view is torn down. Later
        // access through binding then throws.
        _binding = null
    }
}
