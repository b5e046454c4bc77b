/*
 * Runs the tool panel for editing one TextElement. A tab strip switches between nine sub-panels:
 * basic, style, layer, spacing, curve, background, animate, duplicate and nudge. Each panel wires
 * its sliders, switches and pickers straight to setters on textElement, followed by notifyEdit.
 * Most sliders run 0 to 100 and are turned into values through AppUtils using per-property min/max
 * fields, several of which are rescaled by density during init. Most edits are recorded through
 * undoRecorder with a backup type and TextElementBackupApplier. When the editor view reports an
 * undo or redo, refreshForBackup re-reads the element and moves only the controls for that backup
 * type.
 */
package com.vellefen.shared.design.editor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.EditorTextBinding
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.adapters.AdapterEditorTabs
import com.vellefen.shared.design.adapters.AdapterTextAnimations
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.onProgressChanged
import com.vellefen.shared.design.models.PZEditorTab
import com.vellefen.shared.design.models.PZEditorTabType
import com.vellefen.shared.design.utils.FontDisplayNames
import com.vellefen.shared.editor.EditorBackupManager
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.TextElement
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.PZAppConfig

import java.util.ArrayList

class EditorTextFragment : EditorBaseFragment() {
    private var _binding: EditorTextBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, which is why callbacks that can outlive the
     * view, such as the font dialog and color pickers, use _binding?. instead.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Fragment view is not available")

    /**
     * Ranges for the slider mappings. Text size, letter spacing max, outline max, shadow distance
     * max and shadow radius max are overwritten with density-scaled values in the init methods, so
     * these literals only hold until those run.
     */
    private var textSizeMin = 8f
    private var textSizeMax = 150f
    private var letterSpacingMin = 0f
    private var letterSpacingMax = 30f
    private var lineHeightScaleMin = 0f
    private var lineHeightScaleMax = 2f

    private var outlineMin = 0f
    private var outlineMax = 20f
    private var shadowDistanceMin = 0f
    private var shadowDistanceMax = 30f
    private var shadowRadiusMin = 0f
    private var shadowRadiusMax = 30f
    private var shadowOpacityMin = 0f
    private var shadowOpacityMax = 1f
    private var shadowAngleMin = 0f
    /**
     * Shadow angle spans one full turn in radians, from 0 to 2π.
     */
    private var shadowAngleMax = 2f * Math.PI.toFloat()

    /**
     * Must be assigned before the view is created; onViewCreated returns to the main menu
     * otherwise.
     */
    lateinit var textElement: TextElement

    /**
     * Both lambdas are evaluated on each use, so the recorder sees whichever editor view is active
     * at that moment, and gets null for the element until textElement is set.
     */
    private val undoRecorder = EditorToolBackupRecorder(
        editorView = { editorHost?.getActiveEditorView() },
        element = { if (::textElement.isInitialized) textElement else null }
    )

    /**
     * Kept so onDestroyView can unregister exactly the observer and back-stack listener that this
     * fragment added.
     */
    private var undoRedoObserver: EditorView.UndoRedoObserver? = null
    private var pickerEditListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * Longest animation duration in milliseconds, reached at speed progress 0; see
     * durationFromSpeedProgress.
     */
    private val animMaxDurationMs = 5000L

    /**
     * Starts as NONE so the first selectTab(BASIC) in initTabs is not swallowed by the same-tab
     * early return.
     */
    private var mSelectedTabType = PZEditorTabType.NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditorTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a text element there is nothing to bind the panels to, so the fragment leaves
        // and skips initView, leaving every control unwired.
        if (!::textElement.isInitialized) {
            gotoMainMenu()
            return
        }
        initView()
    }

    private fun initView() {
        // Each undo or redo on the active editor view is routed to refreshForBackup with the
        // entry's backup type. If no editor view is active, the observer is still stored but never
        // registered.
        val observer = EditorView.UndoRedoObserver { entry -> refreshForBackup(entry.type) }
        editorHost?.getActiveEditorView()?.addUndoRedoObserver(observer)
        undoRedoObserver = observer

        // Panels are configured first and the tabs last, so selectTab(BASIC) reveals an already
        // populated basic panel.
        initNudgeView()
        initDuplicateView()
        initBasicView()
        initStyleView()
        initBackgroundView()
        initLayerView()
        initSpacingView()
        initCurveView()
        initAnimateView()
        initTabs()

        binding.tvEditText.setOnClickListener {
            textElement.showEditTextDialog()
        }
        binding.tvDone.setOnClickListener {
            gotoMainMenu()
        }
    }

    private fun initTabs() {
        val tabs: MutableList<PZEditorTab> = ArrayList()
        // BASIC is the only tab built with the extra true argument, and it matches the
        // selectTab(BASIC) call below.
        tabs.add(PZEditorTab(PZEditorTabType.BASIC, true))
        tabs.add(PZEditorTab(PZEditorTabType.STYLE))
        tabs.add(PZEditorTab(PZEditorTabType.LAYER))
        tabs.add(PZEditorTab(PZEditorTabType.SPACING))
        tabs.add(PZEditorTab(PZEditorTabType.CURVE))
        tabs.add(PZEditorTab(PZEditorTabType.BACKGROUND))
        // ANIMATE is listed only when animated elements are enabled; initAnimateView checks the
        // same flag and leaves the animate panel unwired otherwise.
        if (PZAppConfig.isAnimatedElementsEnabled()) {
            tabs.add(PZEditorTab(PZEditorTabType.ANIMATE))
        }
        tabs.add(PZEditorTab(PZEditorTabType.DUPLICATE))
        tabs.add(PZEditorTab(PZEditorTabType.NUDGE))
        val adapter = AdapterEditorTabs(requireContext(), tabs)
        binding.viewTabs.adapter = adapter
        adapter.setOnItemClick { tab ->
            selectTab(tab.type)
        }
        selectTab(PZEditorTabType.BASIC)
    }

    /**
     * Hides all nine panels so that selectTab can show at most one; a new panel has to be added
     * both here and in selectTab.
     */
    private fun hideAllTabPanels() {
        binding.nudgeView.viewContainer.isVisible(false)
        binding.duplicateView.viewContainer.isVisible(false)
        binding.basicView.viewContainer.isVisible(false)
        binding.styleView.viewContainer.isVisible(false)
        binding.textBackgroundView.viewContainer.isVisible(false)
        binding.layerView.viewContainer.isVisible(false)
        binding.spacingView.viewContainer.isVisible(false)
        binding.curveView.viewContainer.isVisible(false)
        binding.animateView.viewContainer.isVisible(false)
    }

    private fun selectTab(type: PZEditorTabType) {
        // Reselecting the current tab does nothing, so panel visibility only changes on a real
        // switch.
        if (mSelectedTabType == type) return
        mSelectedTabType = type
        hideAllTabPanels()
        // NONE and any other type without a panel fall through to else, which leaves every panel
        // hidden.
        when (type) {
            PZEditorTabType.NUDGE -> binding.nudgeView.viewContainer.isVisible(true)
            PZEditorTabType.DUPLICATE -> binding.duplicateView.viewContainer.isVisible(true)
            PZEditorTabType.BASIC -> binding.basicView.viewContainer.isVisible(true)
            PZEditorTabType.STYLE -> binding.styleView.viewContainer.isVisible(true)
            PZEditorTabType.BACKGROUND -> binding.textBackgroundView.viewContainer.isVisible(true)
            PZEditorTabType.LAYER -> binding.layerView.viewContainer.isVisible(true)
            PZEditorTabType.SPACING -> binding.spacingView.viewContainer.isVisible(true)
            PZEditorTabType.CURVE -> binding.curveView.viewContainer.isVisible(true)
            PZEditorTabType.ANIMATE -> binding.animateView.viewContainer.isVisible(true)
            else -> {}
        }
    }

    private fun initNudgeView() {
        // Nudges move the element directly and are not passed through undoRecorder here.
        binding.nudgeView.ivArrowLeft.setOnClickListener { textElement.moveLeft() }
        binding.nudgeView.ivArrowRight.setOnClickListener { textElement.moveRight() }
        binding.nudgeView.ivArrowUp.setOnClickListener { textElement.moveUp() }
        binding.nudgeView.ivArrowDown.setOnClickListener { textElement.moveDown() }
    }

    // Duplicate
    private fun initDuplicateView() {
        // Duplicates through editorView rather than the element itself, and records nothing here.
        binding.duplicateView.btnDuplicate.setOnClickListener { editorView.elementDuplicate(textElement) }
    }

    // Basic
    private fun initBasicView() {
        // Size limits become density * 8 to density * 150; at density 2, for example, the size
        // sliders cover 16 to 300.
        textSizeMin = density * 8
        textSizeMax = density * 150

        binding.basicView.tvFont.text = FontDisplayNames.displayName(textElement.fontName)
        binding.basicView.viewSelectFont.setOnClickListener {
            val fontSelection = textElement.fontSelection
            val fontDialog = PZFontListDialog(
                requireContext(),
                textElement.fontName,
                fontSelection.faceName,
                fontSelection.assetFileName
            ) { selection ->
                val beforeFont =textFontBackup()
                // beforeFont was captured above, before setTextTypeface, so previous and after
                // differ. The safe call lets the label update be skipped if the dialog answers
                // after the view is gone.
                _binding?.basicView?.tvFont?.text = selection.displayName
                textElement.setTextTypeface(selection)
                textElement.notifyEdit()
                // Records one TEXT_FONT entry per font pick, holding the font selection and size
                // from before and after the change.
                undoRecorder.record(EditorBackupManager.BackupType.TEXT_FONT, beforeFont,textFontBackup(), TextElementBackupApplier)
            }
            fontDialog.show()
        }
        // The size slider is a 0 to 100 position within textSizeMin..textSizeMax.
        binding.basicView.seekBarSize.max = 100
        updateBasicSizeSliderValue()
        // Uses the same TEXT_FONT type as the font picker because TextFontBackup holds both
        // typeface and size. The handler also moves the curve panel's size slider to match the new
        // size.
        binding.basicView.seekBarSize.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_FONT, TextElementBackupApplier,
            read = { textFontBackup() }
        ) { progress ->
            textElement.setTextFontSize(AppUtils.valueInRange(textSizeMin, textSizeMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
            updateCurveSizeSliderValue()
        }

        binding.basicView.seekBarOpacity.max = 100
        // Opacity maps progress straight onto 0..1, so progress 40 becomes 0.4.
        binding.basicView.seekBarOpacity.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_OPACITY, TextElementBackupApplier,
            read = { textElement.textOpacity }
        ) { progress ->
            textElement.setTextOpacity(progress.toFloat() / 100f)
            textElement.notifyEdit()
        }
        updateTextOpacityValue()
        updateTextColorView()
        binding.basicView.viewTextColor.setOnClickListener {
            // The picker edit is opened before the picker fragment, so the reader captures the
            // fill state (color, opacity, fill image and URL) before anything changes.
            beginPickerEdit(EditorBackupManager.BackupType.TEXT_FILL, TextElementBackupApplier) { textFillBackup() }
            gotoCustomColorForTextColor()
            textElement.notifyEdit()
        }

        initTextAlignmentView()
        // Only this icon shows the alignment overlay. Cancel and Done in the overlay both just
        // hide it, because each alignment tap is applied and recorded immediately.
        binding.basicView.ivTextAlign.setOnClickListener { binding.textAlignmentView.viewContainer.isVisible(true) }
    }

    private fun updateTextOpacityValue() {
        // Also called from the color picker callback, which may run after the view is gone, so it
        // checks _binding instead of using the throwing getter.
        if (_binding == null)
            return
        // Opacity 0.5 shows as 50; toInt truncates, so any fractional percentage rounds down.
        binding.basicView.seekBarOpacity.progress = (100 * textElement.textOpacity).toInt()
    }

    private fun updateBasicSizeSliderValue() {
        // Uses the same bounds as both size handlers, so the thumb lands where those handlers
        // would have placed it.
        binding.basicView.seekBarSize.progress =
            (100 * AppUtils.percentageInRange(textSizeMin, textSizeMax, textElement.textFontSize)).toInt()
    }

    /**
     * Snapshot for TEXT_FONT backups. Pairing the font selection with the size lets one backup
     * type cover the font picker and both size sliders.
     */
    private fun textFontBackup(): TextFontBackup {
        return TextFontBackup(textElement.getFontSelection(), textElement.getTextFontSize())
    }

    /**
     * Snapshot for TEXT_FILL, covering the solid color, opacity, fill image and its URL, since the
     * picker can switch between color and image fills.
     */
    private fun textFillBackup(): FillBackup {
        return FillBackup(
            textElement.textColor,
            textElement.textOpacity,
            textElement.fillImage,
            textElement.fillImageUrl
        )
    }

    private fun beginPickerEdit(
        type: EditorBackupManager.BackupType,
        applier: EditorView.ElementValueApplier,
        readValue: () -> Any
    ) {
        val fragmentManager = requireActivity().supportFragmentManager
        // Drops any listener left from an earlier picker before registering a new one, so only one
        // picker edit is tracked at a time.
        pickerEditListener?.let(fragmentManager::removeOnBackStackChangedListener)
        pickerEditListener = openPickerCoalescedEdit(
            fragmentManager = fragmentManager,
            recorder = undoRecorder,
            type = type,
            applier = applier,
            read = readValue
        )
    }

    private fun updateTextColorView() {
        if (_binding == null) return
        // An image fill takes precedence over the solid color in the swatch.
        if (textElement.fillImage != null) {
            binding.basicView.ivTextColor.setImageBitmap(textElement.fillImage)
        } else {
            binding.basicView.ivTextColor.setImageDrawable(ColorDrawable(textElement.textColor))
        }
    }

    private fun gotoCustomColorForTextColor() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // Opacity is folded into the color's alpha for the picker; opacity 0.5 gives (0.5 *
        // 255).toInt() = 127.
        val alpha = (textElement.textOpacity * 255).toInt()
        val color = textElement.textColor
        val orgColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
        val fragment = EditorCustomColorFragment()
        fragment.hasColorPatterns = true
        fragment.orgColor = orgColor
        fragment.orgImage = textElement.fillImage
        fragment.orgImageUrl = textElement.fillImageUrl
        fragment.orgImageAngle = textElement.fillImageAngle
        fragment.orgImageScale = textElement.fillImageScale

        // For a solid color, the picked alpha is split back out: alpha 127 becomes opacity 127 /
        // 255 ≈ 0.498, the RGB is made opaque, and the opacity slider is resynced. With a bitmap,
        // the full color including alpha goes to the one-argument setTextColor. setFillImage runs
        // in both cases, with bitmap possibly null.
        fragment.onChangeColor = { color, bitmap, url ->
            val newColor = color.toInt()
            if (bitmap == null) {
                val opacity = Color.alpha(newColor) / 255f
                val opaqueColor = Color.rgb(
                    Color.red(newColor),
                    Color.green(newColor),
                    Color.blue(newColor)
                )
                textElement.setTextColor(opaqueColor, opacity)
                updateTextOpacityValue()
            } else {
                textElement.setTextColor(newColor)
            }
            textElement.setFillImage(bitmap, url, true)
            textElement.notifyEdit()
            updateTextColorView()
        }
        // Angle and scale only matter for image fills; they are applied as they change, with no
        // undo entry of their own here.
        fragment.onChangeAngle = {
            textElement.setFillImageAngle(it)
            textElement.notifyEdit()
        }
        fragment.onChangeScale = {
            textElement.setFillImageScale(it)
            textElement.notifyEdit()
        }
        // The picker is stacked on frameEditorTool and put on the back stack, so back pops it, and
        // that back-stack change is what the listener from beginPickerEdit observes.
        transaction.add(R.id.frameEditorTool, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun initTextAlignmentView() {
        // Returning true consumes every touch, so taps on the overlay never reach the views
        // underneath.
        binding.textAlignmentView.viewContainer.setOnTouchListener { _, _ -> true }
        binding.textAlignmentView.tvCancel.setOnClickListener { binding.textAlignmentView.viewContainer.isVisible(false) }
        binding.textAlignmentView.tvDone.setOnClickListener { binding.textAlignmentView.viewContainer.isVisible(false) }
        updateTextAlignView()
        // Each button highlights itself, clears the other two and applies its alignment.
        // ALIGN_NORMAL and ALIGN_OPPOSITE are presented as left and right.
        binding.textAlignmentView.ivLeft.setOnClickListener {
            binding.textAlignmentView.ivRight.setBackgroundResource(R.color.transparent)
            binding.textAlignmentView.ivCenter.setBackgroundResource(R.color.transparent)
            binding.textAlignmentView.ivLeft.setBackgroundResource(R.drawable.bg_text_align_selected)
            applyTextAlignment(Layout.Alignment.ALIGN_NORMAL)
        }

        binding.textAlignmentView.ivCenter.setOnClickListener {
            binding.textAlignmentView.ivLeft.setBackgroundResource(R.color.transparent)
            binding.textAlignmentView.ivRight.setBackgroundResource(R.color.transparent)
            binding.textAlignmentView.ivCenter.setBackgroundResource(R.drawable.bg_text_align_selected)
            applyTextAlignment(Layout.Alignment.ALIGN_CENTER)
        }

        binding.textAlignmentView.ivRight.setOnClickListener {
            binding.textAlignmentView.ivLeft.setBackgroundResource(R.color.transparent)
            binding.textAlignmentView.ivCenter.setBackgroundResource(R.color.transparent)
            binding.textAlignmentView.ivRight.setBackgroundResource(R.drawable.bg_text_align_selected)
            applyTextAlignment(Layout.Alignment.ALIGN_OPPOSITE)
        }
    }

    private fun applyTextAlignment(alignment: Layout.Alignment) {
        // The old alignment is read before the setter so undo can restore it. Tapping the already
        // active alignment still records an entry with equal previous and after values.
        val beforeAlignment = textElement.textAlignment
        textElement.setTextAlignment(alignment)
        updateTextAlignView()
        undoRecorder.record(
            EditorBackupManager.BackupType.TEXT_ALIGNMENT,
            previous = beforeAlignment,
            after = alignment,
            applier = TextElementBackupApplier
        )
    }

    private fun updateTextAlignView() {
        // Only the toolbar icon is updated here; the highlight inside the alignment overlay is set
        // solely by the click handlers.
        when (textElement.textAlignment) {
            Layout.Alignment.ALIGN_CENTER -> binding.basicView.ivTextAlign.setImageResource(R.drawable.align_center)
            Layout.Alignment.ALIGN_OPPOSITE -> binding.basicView.ivTextAlign.setImageResource(R.drawable.align_right)
            Layout.Alignment.ALIGN_NORMAL -> binding.basicView.ivTextAlign.setImageResource(R.drawable.align_left)
            else -> {}
        }
    }

    // Layer
    private fun initLayerView() {
        // Layer moves go through editorView with no element argument and record nothing here.
        binding.layerView.viewBringFront.setOnClickListener { editorView.elementBringToFront() }
        binding.layerView.viewBringForward.setOnClickListener { editorView.elementBringForwardOne() }
        binding.layerView.viewSendBack.setOnClickListener { editorView.elementSendToBack() }
        binding.layerView.viewSendBackward.setOnClickListener { editorView.elementSendBackwardOne() }
    }

    // Spacing
    private fun initSpacingView() {
        // Only the max is density-scaled. The slider edits absolute spacing, meaning scale times
        // font size, within letterSpacingMin..letterSpacingMax.
        letterSpacingMax = density * 30

        binding.spacingView.seekbarLetterSpacing.max = 100
        // The value placed on the slider is scale × font size; a scale of 0.1 at size 60, for
        // example, gives absolute spacing 6.
        binding.spacingView.seekbarLetterSpacing.progress =
            (100 * AppUtils.percentageInRange(
                letterSpacingMin,
                letterSpacingMax,
                textElement.letterSpacingScale * textElement.textFontSize
            )).toInt()
        binding.spacingView.seekbarLetterSpacing.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_LETTER_SPACING, TextElementBackupApplier,
            read = { textElement.letterSpacingScale }
        ) { progress ->
            val letterSpacing = AppUtils.valueInRange(letterSpacingMin, letterSpacingMax, progress.toFloat() / 100f)
            // The element stores spacing relative to font size, so the absolute value is divided
            // by the current size. At size 0 the change is skipped instead of dividing by zero.
            if (textElement.textFontSize > 0f) {
                textElement.setLetterSpacingScale(letterSpacing / textElement.textFontSize)
                textElement.notifyEdit()
            }
        }

        binding.spacingView.seekbarLineHeight.max = 100
        // Line height is stored and shown as a plain scale within 0..2, with no conversion.
        binding.spacingView.seekbarLineHeight.progress =
            (100f * AppUtils.percentageInRange(
                lineHeightScaleMin,
                lineHeightScaleMax,
                textElement.lineHeightScale
            )).toInt()
        binding.spacingView.seekbarLineHeight.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_LINE_HEIGHT, TextElementBackupApplier,
            read = { textElement.lineHeightScale }
        ) { progress ->
            val lineHeightScale = AppUtils.valueInRange(lineHeightScaleMin, lineHeightScaleMax, progress.toFloat() / 100f)
            textElement.setLineHeightScale(lineHeightScale)
            textElement.notifyEdit()
        }
    }

    // Style
    private fun initStyleView() {
        // Runs first because it sets shadowDistanceMax and shadowRadiusMax to their density-scaled
        // values, which the style shadow slider below reads.
        initEditShadowView()
        binding.styleView.viewEditShadow.setOnClickListener {
            // The detailed shadow editor is offered only when isPROUser is true; otherwise the
            // upgrade screen is shown.
            if (PZAppData.isPROUser()) {
                showEditShadowView()
            } else {
                PZAppData.showPROUpgradeScreen(requireContext())
            }
        }

        outlineMax = density * 20

        binding.styleView.seekbarOutLine.max = 100
        binding.styleView.seekbarOutLine.progress =
            (100f * AppUtils.percentageInRange(outlineMin, outlineMax, textElement.outlineWidth)).toInt()
        binding.styleView.seekbarOutLine.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_OUTLINE_WIDTH, TextElementBackupApplier,
            read = { textElement.outlineWidth }
        ) { progress ->
            textElement.setOutlineWidth(AppUtils.valueInRange(outlineMin, outlineMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
            // Re-evaluates whether the outline color row is usable, since a width of exactly 0
            // disables it.
            updateOutlineColorView()
        }
        updateOutlineColorView()

        binding.styleView.ivOutlineColor.setBackgroundColor(textElement.outlineColor)
        binding.styleView.viewOutlineColor.setOnClickListener {
            // The current outline color is read before the picker opens. The shadow and background
            // color rows follow the same pattern.
            beginPickerEdit(EditorBackupManager.BackupType.TEXT_OUTLINE_COLOR, TextElementBackupApplier) { textElement.outlineColor }
            gotoCustomColorForColor(textElement.outlineColor) {
                _binding?.styleView?.ivOutlineColor?.setBackgroundColor(it)
                textElement.setOutlineColor(it)
                textElement.notifyEdit()
            }
        }

        // Shares the TEXT_SHADOW_WIDTH type and range with the distance slider in the edit-shadow
        // overlay, so undoing either one refreshes both.
        binding.styleView.seekBarShadow.max = 100
        binding.styleView.seekBarShadow.progress =
            (100f * AppUtils.percentageInRange(shadowDistanceMin, shadowDistanceMax, textElement.shadowDistance)).toInt()
        binding.styleView.seekBarShadow.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_SHADOW_WIDTH, TextElementBackupApplier,
            read = { textElement.shadowDistance }
        ) { progress ->
            textElement.setShadowDistance(AppUtils.valueInRange(shadowDistanceMin, shadowDistanceMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
            updateShadowColorView()
        }
        updateShadowColorView()

        binding.styleView.ivShadowColor.setBackgroundColor(textElement.shadowColor)
        binding.styleView.viewShadowColor.setOnClickListener {
            beginPickerEdit(EditorBackupManager.BackupType.TEXT_SHADOW_COLOR, TextElementBackupApplier) { textElement.shadowColor }
            gotoCustomColorForColor(textElement.shadowColor) {
                _binding?.styleView?.ivShadowColor?.setBackgroundColor(it)
                textElement.setShadowColor(it)
                textElement.notifyEdit()
            }
        }
    }

    // Background
    private fun initBackgroundView() {
        // Set before the listener is attached, so the initial state does not record an undo entry.
        binding.textBackgroundView.switchBackground.isChecked = textElement.isShowBackground
        // previous is taken as !isChecked, which relies on the listener firing only when the state
        // flips. The entry is recorded before the setter runs.
        binding.textBackgroundView.switchBackground.setOnCheckedChangeListener { _, isChecked ->
            undoRecorder.record(
                EditorBackupManager.BackupType.TEXT_ENABLE_BACKGROUND,
                previous = !isChecked,
                after = isChecked,
                applier = TextElementBackupApplier
            )
            textElement.setShowBackground(isChecked)
            textElement.notifyEdit()
            updateBackgroundColorView()
        }

        // Unlike the percentage sliders, progress here is the radius itself, with max 100 *
        // density. At density 3 the max is 300, and a radius of 45.0 shows as 45.
        binding.textBackgroundView.seekbarBackgroundCornerRadius.max = (100 * density).toInt()
        binding.textBackgroundView.seekbarBackgroundCornerRadius.setProgress(textElement.backgroundCornerRadius.toInt())
        // The touch tracking state is passed to setSelectionChromeSuppressed, so the selection
        // chrome toggles with each drag; onDestroyView re-enables it in case the view goes away
        // mid-drag.
        binding.textBackgroundView.seekbarBackgroundCornerRadius.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_BACKGROUND_RADIUS, TextElementBackupApplier,
            read = { textElement.backgroundCornerRadius },
            onTouchTrackingChanged = { textElement.setSelectionChromeSuppressed(it) }
        ) { progress ->
            textElement.setBackgroundCornerRadius(progress.toFloat())
            textElement.notifyEdit()
        }
        // The initial enabled state of the color row and radius slider follows isShowBackground.
        updateBackgroundColorView()

        binding.textBackgroundView.ivBackgroundColor.setBackgroundColor(textElement.backgroundColor)
        binding.textBackgroundView.viewBackgroundColor.setOnClickListener {
            beginPickerEdit(EditorBackupManager.BackupType.TEXT_BACKGROUND_COLOR, TextElementBackupApplier) { textElement.backgroundColor }
            gotoCustomColorForColor(textElement.backgroundColor) {
                _binding?.textBackgroundView?.ivBackgroundColor?.setBackgroundColor(it)
                textElement.setBackgroundColor(it)
                textElement.notifyEdit()
            }
        }
    }

    private fun updateOutlineColorView() {
        // The outline color row is dimmed to half alpha and disabled while the width is exactly 0.
        if (textElement.outlineWidth == 0f) {
            binding.styleView.viewOutlineColor.alpha = 0.5f
            binding.styleView.viewOutlineColor.isEnabled = false
        } else {
            binding.styleView.viewOutlineColor.alpha = 1f
            binding.styleView.viewOutlineColor.isEnabled = true
        }
    }

    private fun updateShadowColorView() {
        // Shadow color follows the same rule as the outline, keyed on a distance of exactly 0.
        if (textElement.shadowDistance == 0f) {
            binding.styleView.viewShadowColor.alpha = 0.5f
            binding.styleView.viewShadowColor.isEnabled = false
        } else {
            binding.styleView.viewShadowColor.alpha = 1f
            binding.styleView.viewShadowColor.isEnabled = true
        }
        // The button that opens the detailed shadow editor only appears once the shadow has some
        // distance.
        binding.styleView.viewEditShadow.isVisible(textElement.shadowDistance > 0f)
    }

    private fun updateBackgroundColorView() {
        // The color row and the corner radius slider both depend on the background being shown.
        if (textElement.isShowBackground) {
            binding.textBackgroundView.viewBackgroundColor.alpha = 1f
            binding.textBackgroundView.viewBackgroundColor.isEnabled = true
            binding.textBackgroundView.seekbarBackgroundCornerRadius.alpha = 1f
            binding.textBackgroundView.seekbarBackgroundCornerRadius.isEnabled = true
        } else {
            binding.textBackgroundView.viewBackgroundColor.alpha = 0.5f
            binding.textBackgroundView.viewBackgroundColor.isEnabled = false
            binding.textBackgroundView.seekbarBackgroundCornerRadius.alpha = 0.5f
            binding.textBackgroundView.seekbarBackgroundCornerRadius.isEnabled = false
        }
    }

    private fun initEditShadowView() {
        // The overlay starts hidden. Done and Cancel both just hide it, because every slider
        // change inside is applied and recorded as it happens.
        hideEditShadowView()
        binding.editShadowView.viewContainer.setOnTouchListener { _, _ -> true }
        binding.editShadowView.tvDone.setOnClickListener { hideEditShadowView() }
        binding.editShadowView.tvCancel.setOnClickListener { hideEditShadowView() }

        binding.editShadowView.viewShadowColor.setOnClickListener {
            beginPickerEdit(EditorBackupManager.BackupType.TEXT_SHADOW_COLOR, TextElementBackupApplier) { textElement.shadowColor }
            gotoCustomColorForColor(textElement.shadowColor) {
                _binding?.editShadowView?.ivShadowColor?.setBackgroundColor(it)
                textElement.setShadowColor(it)
                textElement.notifyEdit()
            }
        }
        // These density-scaled ranges are also what the style panel, showEditShadowView and
        // refreshForBackup compute positions with.
        shadowDistanceMax = density * 30

        shadowRadiusMax = density * 30

        binding.editShadowView.seekBarDistance.max = 100
        binding.editShadowView.seekBarDistance.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_SHADOW_WIDTH, TextElementBackupApplier,
            read = { textElement.shadowDistance }
        ) { progress ->
            textElement.setShadowDistance(AppUtils.valueInRange(shadowDistanceMin, shadowDistanceMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
            // Mirrors the same progress onto the style panel's shadow slider. Both sliders map
            // through shadowDistanceMin..shadowDistanceMax, so the position carries over
            // unchanged.
            binding.styleView.seekBarShadow.progress = progress
            updateShadowColorView()
        }
        binding.editShadowView.seekBarBlur.max = 100
        binding.editShadowView.seekBarBlur.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_SHADOW_RADIUS, TextElementBackupApplier,
            read = { textElement.shadowRadius }
        ) { progress ->
            textElement.setShadowRadius(AppUtils.valueInRange(shadowRadiusMin, shadowRadiusMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
        }
        binding.editShadowView.seekBarTransparency.max = 100
        binding.editShadowView.seekBarTransparency.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_SHADOW_OPACITY, TextElementBackupApplier,
            read = { textElement.shadowOpacity }
        ) { progress ->
            textElement.setShadowOpacity(AppUtils.valueInRange(shadowOpacityMin, shadowOpacityMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
        }
        binding.editShadowView.seekBarAngle.max = 100
        binding.editShadowView.seekBarAngle.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_SHADOW_ANGLE, TextElementBackupApplier,
            read = { textElement.shadowAngle }
        ) { progress ->
            textElement.setShadowAngle(AppUtils.valueInRange(shadowAngleMin, shadowAngleMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
        }
    }

    private fun hideEditShadowView() {
        binding.editShadowView.viewContainer.isVisible(false)
    }

    private fun showEditShadowView() {
        // The overlay's controls are resynced from the element every time it opens, since their
        // handlers only write values and never read them back.
        binding.editShadowView.ivShadowColor.setBackgroundColor(textElement.shadowColor)
        binding.editShadowView.seekBarDistance.progress = (100 * AppUtils.percentageInRange(shadowDistanceMin, shadowDistanceMax, textElement.shadowDistance)).toInt()
        binding.editShadowView.seekBarBlur.progress = (100 * AppUtils.percentageInRange(shadowRadiusMin, shadowRadiusMax, textElement.shadowRadius)).toInt()
        binding.editShadowView.seekBarTransparency.progress = (100 * AppUtils.percentageInRange(shadowOpacityMin, shadowOpacityMax, textElement.shadowOpacity)).toInt()
        binding.editShadowView.seekBarAngle.progress = (100 * AppUtils.percentageInRange(shadowAngleMin, shadowAngleMax, textElement.shadowAngle)).toInt()
        binding.editShadowView.viewContainer.isVisible(true)
    }

    private fun initAnimateView() {
        // Matches the tab check in initTabs; with animations disabled, the animate panel gets no
        // adapter or listeners.
        if (!PZAppConfig.isAnimatedElementsEnabled()) return

        // Every preset is offered, with the element's current preset passed in as the initial
        // choice.
        val presets = PZTextAnimationPreset.values().toList()
        val adapter = AdapterTextAnimations(requireContext(), presets, textElement.textAnimationPreset)
        binding.animateView.viewAnimationPresets.adapter = adapter
        adapter.onItemClick = { preset -> applyTextAnimation(preset) }

        binding.animateView.seekBarSpeed.max = 100
        // Speed is the inverse of duration, so 3750 ms shows as 100 - 375000 / 5000 = 25.
        binding.animateView.seekBarSpeed.progress = speedProgressFromDuration(textElement.textAnimationDurationMs)
        // Speed, preset and loop changes call setTextAnimation directly and are not recorded by
        // undoRecorder.
        binding.animateView.seekBarSpeed.onProgressChanged { progress ->
            val preset = textElement.textAnimationPreset
            applyTextAnimation(preset, durationMs = durationFromSpeedProgress(progress))
        }

        binding.animateView.switchLoop.isChecked = textElement.isTextAnimationLoop
        binding.animateView.switchLoop.setOnCheckedChangeListener { _, isChecked ->
            val preset = textElement.textAnimationPreset
            applyTextAnimation(preset, loop = isChecked)
        }
    }

    /**
     * Defaults keep whatever the caller leaves out: the duration comes from the element, and loop
     * comes from the switch when the view exists, otherwise from the element.
     */
    private fun applyTextAnimation(
        preset: PZTextAnimationPreset,
        durationMs: Long = textElement.textAnimationDurationMs,
        loop: Boolean = _binding?.animateView?.switchLoop?.isChecked ?: textElement.isTextAnimationLoop
    ) {
        textElement.setTextAnimation(preset, durationMs, loop)
        textElement.notifyEdit()
    }

    private fun durationFromSpeedProgress(progress: Int): Long {
        // Progress is clamped to 0..100 first. Progress 25 gives 5000 * 75 / 100 = 3750 ms, and
        // 100 gives 0 ms.
        return animMaxDurationMs * (100 - progress.coerceIn(0, 100)) / 100
    }

    private fun speedProgressFromDuration(durationMs: Long): Int {
        // Integer arithmetic truncates. Durations above 5000 ms go negative and clamp to 0; 6000
        // ms, for example, gives 100 - 120 = -20, shown as 0.
        return (100 - durationMs * 100 / animMaxDurationMs).toInt().coerceIn(0, 100)
    }

    // Curve
    private fun initCurveView() {
        // The curve slider is symmetric around zero, running from minus to plus the element's
        // maximum curve scale.
        val maxCurveScale = textElement.getMaxCurveScale()
        binding.curveView.seekBarCurve.setAbsoluteMinMaxValue(-maxCurveScale.toDouble(), maxCurveScale.toDouble())
        binding.curveView.seekBarCurve.setProgress(textElement.getCurveScale().toDouble())
        binding.curveView.seekBarCurve.onUndoableValueChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_CURVE, TextElementBackupApplier,
            read = { textElement.getCurveScale() }
        ) { newValue ->
            var curveScale = newValue
            // Values within ±2.0 snap to straight text: 1.7 resets the thumb to 0.0 and stores 0,
            // while -2.5 is kept and labelled -2 after toInt truncation.
            if (Math.abs(curveScale) <= 2.0) {
                binding.curveView.seekBarCurve.setProgress(0.0)
                curveScale = 0.0
            }
            textElement.setCurveScale(curveScale.toFloat())
            textElement.notifyEdit()
            binding.curveView.txtCurveValue.text = curveScale.toInt().toString()
        }
        binding.curveView.txtCurveValue.text = textElement.getCurveScale().toInt().toString()

        binding.curveView.seekBarSize.max = 100
        updateCurveSizeSliderValue()
        // A second size slider with the same range and TEXT_FONT type as the basic panel; each
        // slider moves the other one after a change.
        binding.curveView.seekBarSize.onUndoableProgressChanged(
            undoRecorder, EditorBackupManager.BackupType.TEXT_FONT, TextElementBackupApplier,
            read = { textFontBackup() }
        ) { progress ->
            textElement.setTextFontSize(AppUtils.valueInRange(textSizeMin, textSizeMax, progress.toFloat() / 100f))
            textElement.notifyEdit()
            updateBasicSizeSliderValue()
        }
    }

    private fun updateCurveSizeSliderValue() {
        binding.curveView.seekBarSize.progress =
            (100 * AppUtils.percentageInRange(textSizeMin, textSizeMax, textElement.textFontSize)).toInt()
    }

    private fun refreshForBackup(type: EditorBackupManager.BackupType) {
        // An undo or redo can arrive after the view is destroyed or before textElement is set, and
        // in either case there is nothing to refresh.
        if (_binding == null || !::textElement.isInitialized) {
            return
        }
        // The recorder's open edit is cancelled before any control is moved, and every move below
        // runs inside syncingUi.
        undoRecorder.cancelOpenEdit()
        undoRecorder.syncingUi {
            when (type) {
                // FRAME entries refresh the same controls as TEXT_FONT: the font label and both
                // size sliders.
                EditorBackupManager.BackupType.FRAME,
                EditorBackupManager.BackupType.TEXT_FONT -> {
                    binding.basicView.tvFont.text = FontDisplayNames.displayName(textElement.fontName)
                    updateBasicSizeSliderValue()
                    updateCurveSizeSliderValue()
                }
                EditorBackupManager.BackupType.TEXT_FILL -> {
                    updateTextColorView()
                    updateTextOpacityValue()
                }
                EditorBackupManager.BackupType.TEXT_OPACITY -> updateTextOpacityValue()
                EditorBackupManager.BackupType.TEXT_ALIGNMENT -> updateTextAlignView()
                EditorBackupManager.BackupType.TEXT_OUTLINE_WIDTH -> {
                    binding.styleView.seekbarOutLine.progress =
                        (100 * AppUtils.percentageInRange(outlineMin, outlineMax, textElement.outlineWidth)).toInt()
                    updateOutlineColorView()
                }
                EditorBackupManager.BackupType.TEXT_OUTLINE_COLOR ->
                    binding.styleView.ivOutlineColor.setBackgroundColor(textElement.outlineColor)
                // Both shadow distance sliders share one range, so a single computed progress
                // serves both.
                EditorBackupManager.BackupType.TEXT_SHADOW_WIDTH -> {
                    val progress = (100 * AppUtils.percentageInRange(shadowDistanceMin, shadowDistanceMax, textElement.shadowDistance)).toInt()
                    binding.styleView.seekBarShadow.progress = progress
                    binding.editShadowView.seekBarDistance.progress = progress
                    updateShadowColorView()
                }
                // The shadow color is shown in two swatches, in the style panel and in the
                // edit-shadow overlay, so both are updated.
                EditorBackupManager.BackupType.TEXT_SHADOW_COLOR -> {
                    binding.styleView.ivShadowColor.setBackgroundColor(textElement.shadowColor)
                    binding.editShadowView.ivShadowColor.setBackgroundColor(textElement.shadowColor)
                }
                EditorBackupManager.BackupType.TEXT_SHADOW_ANGLE ->
                    binding.editShadowView.seekBarAngle.progress =
                        (100 * AppUtils.percentageInRange(shadowAngleMin, shadowAngleMax, textElement.shadowAngle)).toInt()
                EditorBackupManager.BackupType.TEXT_SHADOW_OPACITY ->
                    binding.editShadowView.seekBarTransparency.progress =
                        (100 * AppUtils.percentageInRange(shadowOpacityMin, shadowOpacityMax, textElement.shadowOpacity)).toInt()
                EditorBackupManager.BackupType.TEXT_SHADOW_RADIUS ->
                    binding.editShadowView.seekBarBlur.progress =
                        (100 * AppUtils.percentageInRange(shadowRadiusMin, shadowRadiusMax, textElement.shadowRadius)).toInt()
                EditorBackupManager.BackupType.TEXT_ENABLE_BACKGROUND -> {
                    binding.textBackgroundView.switchBackground.isChecked = textElement.isShowBackground
                    updateBackgroundColorView()
                }
                EditorBackupManager.BackupType.TEXT_BACKGROUND_COLOR ->
                    binding.textBackgroundView.ivBackgroundColor.setBackgroundColor(textElement.backgroundColor)
                // This slider holds raw radius values, matching initBackgroundView.
                EditorBackupManager.BackupType.TEXT_BACKGROUND_RADIUS ->
                    binding.textBackgroundView.seekbarBackgroundCornerRadius.progress = textElement.backgroundCornerRadius.toInt()
                // Spacing is converted back to absolute units with the current font size, the same
                // way initSpacingView does.
                EditorBackupManager.BackupType.TEXT_LETTER_SPACING ->
                    binding.spacingView.seekbarLetterSpacing.progress =
                        (100 * AppUtils.percentageInRange(letterSpacingMin, letterSpacingMax, textElement.letterSpacingScale * textElement.textFontSize)).toInt()
                EditorBackupManager.BackupType.TEXT_LINE_HEIGHT ->
                    binding.spacingView.seekbarLineHeight.progress =
                        (100 * AppUtils.percentageInRange(lineHeightScaleMin, lineHeightScaleMax, textElement.lineHeightScale)).toInt()
                EditorBackupManager.BackupType.TEXT_CURVE -> {
                    binding.curveView.seekBarCurve.setProgress(textElement.getCurveScale().toDouble())
                    binding.curveView.txtCurveValue.text = textElement.getCurveScale().toInt().toString()
                }
                else -> Unit
            }
        }
    }

    override fun onDestroyView() {
        // Make sure the element's selection chrome is not left suppressed.
        if (::textElement.isInitialized) {
            textElement.setSelectionChromeSuppressed(false)
        }
        // Any open edit is flushed before the observer and listeners that feed the recorder are
        // detached.
        undoRecorder.flushOpenEdit()
        requireActivity().supportFragmentManager.let { manager ->
            pickerEditListener?.let(manager::removeOnBackStackChangedListener)
        }
        pickerEditListener = null
        // Removed from whichever editor view is active now; if none is active, the reference is
        // simply dropped.
        undoRedoObserver?.let { editorHost?.getActiveEditorView()?.removeUndoRedoObserver(it) }
        undoRedoObserver = null
        // Adapters and listeners are cleared before super.onDestroyView and before _binding is
        // nulled, because binding throws after that.
        binding.viewTabs.adapter = null
        binding.animateView.viewAnimationPresets.adapter = null
        binding.animateView.switchLoop.setOnCheckedChangeListener(null)
        binding.textBackgroundView.switchBackground.setOnCheckedChangeListener(null)
        binding.textBackgroundView.seekbarBackgroundCornerRadius.setOnSeekBarChangeListener(null)
        binding.textAlignmentView.viewContainer.setOnTouchListener(null)
        binding.editShadowView.viewContainer.setOnTouchListener(null)
        binding.curveView.seekBarCurve.setOnSeekBarChangeListener(null)
        binding.curveView.seekBarCurve.setOnTouchListener(null)
        super.onDestroyView()
        _binding = null
    }
}
