/*
 * Edits the selected EffectElement, which is read once in onViewCreated; if none is selected the
 * panel goes straight back to the main menu. EditorImageToolTabs decides the tabs from the
 * element's kind, and selectTab hides every included panel before showing the chosen one. Each
 * panel's controls change the element directly and log undo steps through undoRecorder: one-shot
 * actions call record with before and after values, and sliders go through
 * onUndoableProgressChanged with a read lambda that snapshots the edited value. Tools that work on
 * the bitmap first save it to cache on the IO dispatcher, then pass the file path to editorHost.
 */
package com.vellefen.shared.design.editor

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.EditorImageBinding
import com.vellefen.shared.databinding.LayoutAdjustItemBinding
import com.vellefen.shared.databinding.LayoutItemTouchupBinding
import com.vellefen.shared.design.activities.AIBackgroundReplaceActivity
import com.vellefen.shared.design.activities.BackgroundEraserOptionsActivity
import com.vellefen.shared.design.activities.TouchupEditorActivity
import com.vellefen.shared.design.activities.base.EditorBaseFragment
import com.vellefen.shared.design.adapters.AdapterEditorTabs
import com.vellefen.shared.design.extensions.loadPreview
import com.vellefen.shared.design.extensions.onProgressChanged
import com.vellefen.shared.design.extensions.updateProBadge
import com.vellefen.shared.design.models.ModelEffectItem
import com.vellefen.shared.design.models.PZEditorTab
import com.vellefen.shared.design.models.PZEditorTabType
import com.vellefen.shared.design.models.PZTouchUpTools
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.editor.EditorBackupManager.BackupType
import com.vellefen.shared.editor.elements.BackgroundElement
import com.vellefen.shared.editor.elements.EffectElement
import com.vellefen.shared.editor.elements.GifImageElement
import com.vellefen.shared.editor.elements.ImageElement
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tool panel for image elements: stickers, photos, hotspots and the background photo. The tabs come
 * from EditorImageToolTabs; each tab shows one of the included panels.
 */
@AndroidEntryPoint(EditorBaseFragment::class)
class EditorImageFragment : Hilt_EditorImageFragment() {

    private var _binding: EditorImageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; used outside that window it throws
     * IllegalStateException with this message.
     */
    private val binding get() = checkNotNull(_binding) { "Fragment view is not available" }

    /**
     * Set only in onViewCreated, and only when the selection is an EffectElement.
     */
    private lateinit var element: EffectElement
    /**
     * The lambdas are read on each use, so the recorder can be built with the fragment before the
     * editor view or element exist; before init it sees a null element.
     */
    private val undoRecorder = EditorToolBackupRecorder(
        editorView = { editorHost?.getActiveEditorView() },
        element = { if (::element.isInitialized) element else null },
    )
    /**
     * The adjust item the strength slider edits; null until a row is tapped.
     */
    private var selectedAdjust: EffectElement.AdjustItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditorImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // editorView is read only after checking that it is initialised.
        val selected = if (isEditorViewInitialized()) editorView.selectedElement as? EffectElement else null
        // Returning here skips initView, so no listener can touch the uninitialised element.
        if (selected == null) {
            gotoMainMenu()
            return
        }
        element = selected
        initView()
    }

    private fun initView() {
        val isBackground = element is BackgroundElement
        binding.tvDone.setOnClickListener {
            // Done clears the selection so the element is no longer marked as selected.
            editorView.setSelectedElement(null)
            gotoMainMenu()
        }
        // The background element cannot be deleted, so its Delete button is hidden.
        binding.tvDelete.visibility = if (isBackground) View.GONE else View.VISIBLE
        binding.tvDelete.setOnClickListener {
            element.delete()
            editorView.setSelectedElement(null)
            gotoMainMenu()
        }
        binding.tvReplace.setOnClickListener { element.replaceImage() }

        val image = element as? ImageElement
        val tabs = EditorImageToolTabs.types(
            isBackground = isBackground,
            canRemoveBackground = element.hasImage(),
            hasSvgColors = image?.hasSvgColors() == true,
            isBasicShape = image?.isBasicShape == true,
            hidePhotoOnlyTools = element !is ImageElement && !isBackground,
            hasImageElement = image != null,
            isAnimatedGif = element is GifImageElement,
        ).map { PZEditorTab(it) }
        // With no tabs nothing is marked, and selectTab receives NONE, which leaves every panel
        // hidden.
        tabs.firstOrNull()?.isSelected = true
        val tabAdapter = AdapterEditorTabs(requireContext(), tabs)
        tabAdapter.setOnItemClick { selectTab(it.type) }
        binding.viewTabs.adapter = tabAdapter

        initAdjustView()
        initFilterView()
        initTransformView()
        initLayerView()
        initStyleViews()
        binding.cropView.btnSelect.setOnClickListener { openCrop() }
        binding.duplicateView.btnDuplicate.setOnClickListener {
            editorView.elementDuplicate(element)
            editorView.setHasEdits()
        }
        binding.backgroundEraserView.btnRemoveBackground.setOnClickListener {
            openImageTool(Intent(requireContext(), BackgroundEraserOptionsActivity::class.java))
        }
        binding.replaceBgView.btnReplaceBackground.setOnClickListener {
            openImageTool(Intent(requireContext(), AIBackgroundReplaceActivity::class.java), AIBackgroundReplaceActivity.EXTRA_SOURCE_IMAGE_PATH)
        }
        // No selection predicate is passed, so touch-up rows are never highlighted.
        binding.touchupView.touchupList.adapter = ItemAdapter(PZTouchUpTools.getTouchUpTools(), LayoutItemTouchupBinding::inflate, { item, row, _ ->
            row.ivLogo.setImageResource(item.icon)
            row.tvTitle.setText(item.titleRes)
            // No touch-up tool is marked PRO, so each row shows as free.
            row.ivFree.updateProBadge(false)
        }) { item ->
            openImageTool(
                Intent(requireContext(), TouchupEditorActivity::class.java)
                    .putExtra(TouchupEditorActivity.EXTRA_TOUCHUP_TYPE, item.type.name)
            )
        }
        selectTab(tabs.firstOrNull()?.type ?: PZEditorTabType.NONE)
    }

    private fun selectTab(type: PZEditorTabType) {
        // Every panel is hidden first so at most one shows after the switch.
        listOf(
            binding.adjustView.viewContainer, binding.backgroundEraserView.viewContainer, binding.cropView.viewContainer,
            binding.duplicateView.viewContainer, binding.editShadowView.viewContainer, binding.fillView.viewContainer,
            binding.filterView.viewContainer, binding.layerView.viewContainer, binding.nudgeView.viewContainer,
            binding.replaceBgView.viewContainer, binding.styleView.viewContainer, binding.touchupView.viewContainer,
            binding.transformView.viewContainer,
        ).forEach { it.visibility = View.GONE }
        val panel: View = when (type) {
            PZEditorTabType.ADJUST -> binding.adjustView.viewContainer
            PZEditorTabType.FILTERS -> binding.filterView.viewContainer
            PZEditorTabType.CROP -> binding.cropView.viewContainer
            PZEditorTabType.BACKGROUND_ERASER -> binding.backgroundEraserView.viewContainer
            PZEditorTabType.REPLACE_BG -> binding.replaceBgView.viewContainer
            // Flip and rotate share the transform panel, which EditorImageTransformPanel shows for
            // the given type; returning skips the visibility line below.
            PZEditorTabType.FLIP, PZEditorTabType.ROTATE -> return EditorImageTransformPanel.show(binding.transformView, type)
            PZEditorTabType.TOUCHUP -> binding.touchupView.viewContainer
            // Plain fill and SVG colour editing share the same fill panel.
            PZEditorTabType.FILL, PZEditorTabType.SVG_COLOR -> binding.fillView.viewContainer
            PZEditorTabType.STYLE -> binding.styleView.viewContainer
            PZEditorTabType.LAYER -> binding.layerView.viewContainer
            PZEditorTabType.NUDGE -> binding.nudgeView.viewContainer
            PZEditorTabType.DUPLICATE -> binding.duplicateView.viewContainer
            else -> return
        }
        panel.visibility = View.VISIBLE
    }

    /**
     * Only selected adjust items are kept, keyed by type name, so an unselected item's value is
     * not in the snapshot.
     */
    private fun adjustBackup(): AdjustBackup =
        AdjustBackup(element.adjustItems.filter { it.isSelected }.associate { it.type.name to it.value })

    private fun initAdjustView() {
        val adjust = binding.adjustView
        // The strength row stays hidden until an adjust item is picked.
        adjust.viewAdjustStrength.visibility = View.GONE
        // Progress 0..200 stands for values -100..100 through an offset of 100; a value of -30
        // shows as 70, and progress 150 writes 50.
        adjust.seekbarStrength.max = 200
        adjust.adjustList.adapter = ItemAdapter(element.adjustItems, LayoutAdjustItemBinding::inflate, { item, row, selected ->
            row.tvTitle.text = item.type.name.lowercase().replaceFirstChar { it.uppercase() }
            row.llMain.isSelected = selected
        }, { it === selectedAdjust }) { item ->
            selectedAdjust = item
            adjust.viewAdjustStrength.visibility = View.VISIBLE
            adjust.tvAdjustTitle.text = item.type.name.lowercase().replaceFirstChar { it.uppercase() }
            adjust.seekbarStrength.progress = item.value.toInt() + 100
        }
        adjust.seekbarStrength.onUndoableProgressChanged(
            undoRecorder, BackupType.ADJUST_STRENGTH, EffectElementBackupApplier, read = { adjustBackup() },
        ) { progress ->
            val item = selectedAdjust ?: return@onUndoableProgressChanged
            item.value = (progress - 100).toFloat()
            // Marking the item selected puts it into later adjustBackup snapshots.
            item.isSelected = true
            element.changeAdjustItemValue()
        }
    }

    private fun initFilterView() {
        val filter = binding.filterView
        val categories = GetAssets.loadEffectCategories().categories
        var categoryIndex = 0
        // The adapter keeps this same list, so showCategory refills it in place and then calls
        // reload.
        val effects = ArrayList<ModelEffectItem?>()
        val adapter = ItemAdapter(effects, LayoutAdjustItemBinding::inflate, { item, row, selected ->
            row.tvTitle.text = item?.name ?: getString(com.vellefen.shared.R.string.common_none)
            if (item != null) row.ivImage.loadPreview(item.thumb) else row.ivImage.setImageDrawable(null)
            row.llMain.isSelected = selected
        }, { it?.name == element.effectItem?.name }) { item ->
            if (item != null && item.isPro && !PZAppData.isPROUser()) {
                PZAppData.showPROUpgradeScreen(requireContext())
                return@ItemAdapter
            }
            // The old effect and strength are kept before setEffect; the new effect always starts
            // at strength 1, shown as 100.
            val previous = FilterBackup(element.effectItem, element.effectStrength)
            element.setEffect(item, 1f)
            undoRecorder.record(BackupType.FILTERS, previous, FilterBackup(item, 1f), EffectElementBackupApplier)
            filter.viewStrength.visibility = if (item == null) View.GONE else View.VISIBLE
            filter.seekbarStrength.progress = 100
            filter.tvEffect.text = item?.name.orEmpty()
        }
        // None always comes first; if the index has no category, only None is listed.
        fun showCategory() {
            effects.clear()
            effects.add(null)
            categories.getOrNull(categoryIndex)?.let {
                effects.addAll(it.items)
                filter.tvFilterCategory.text = it.name
            }
            adapter.reload()
        }
        filter.viewFilterHeader.setOnClickListener {
            if (categories.isNotEmpty()) {
                // Taps cycle the categories and wrap around; with 3 categories, index 2 goes back
                // to 0.
                categoryIndex = (categoryIndex + 1) % categories.size
                showCategory()
            }
        }
        filter.rvFilters.adapter = adapter
        showCategory()
        filter.tvEffect.text = element.effectItem?.name.orEmpty()
        filter.viewStrength.visibility = if (element.effectItem == null) View.GONE else View.VISIBLE
        filter.seekbarStrength.max = 100
        // Strength 0..1 is shown as 0..100; 0.45 gives 45.
        filter.seekbarStrength.progress = (element.effectStrength * 100).toInt()
        filter.seekbarStrength.onUndoableProgressChanged(
            undoRecorder, BackupType.FILTER_STRENGTH, EffectElementBackupApplier, read = { element.effectStrength },
        ) { progress -> element.updateEffectStrength(progress / 100f) }
    }

    private fun initTransformView() {
        val transform = binding.transformView
        // The change is applied first and then logged; transform steps record only their type, not
        // before and after values.
        fun onTransform(view: View, type: BackupType, apply: () -> Unit) = view.setOnClickListener {
            apply()
            undoRecorder.recordTransform(type)
        }
        onTransform(transform.ivFlipHorizontal, BackupType.FLIP_HORIZONTAL) { element.flipHorizontal() }
        onTransform(transform.ivFlipVertical, BackupType.FLIP_VERTICAL) { element.flipVertical() }
        onTransform(transform.ivRotateLeft, BackupType.ROTATE_LEFT) { element.rotateLeft() }
        onTransform(transform.ivRotateRight, BackupType.ROTATE_RIGHT) { element.rotateRight() }
        val nudge = binding.nudgeView
        nudge.ivArrowLeft.setOnClickListener { element.moveLeft() }
        nudge.ivArrowUp.setOnClickListener { element.moveUp() }
        nudge.ivArrowRight.setOnClickListener { element.moveRight() }
        nudge.ivArrowDown.setOnClickListener { element.moveDown() }
    }

    private fun initLayerView() {
        val layer = binding.layerView
        layer.viewBringFront.setOnClickListener { editorView.elementBringToFront() }
        layer.viewBringForward.setOnClickListener { editorView.elementBringForwardOne() }
        layer.viewSendBackward.setOnClickListener { editorView.elementSendBackwardOne() }
        layer.viewSendBack.setOnClickListener { editorView.elementSendToBack() }
    }

    private fun initStyleViews() {
        // Fill and style controls are wired only for ImageElements; for other elements they stay
        // inert.
        val image = element as? ImageElement ?: return
        val fill = binding.fillView
        fill.ivFillColor.setBackgroundColor(image.fillColor)
        fill.viewFillColor.setOnClickListener {
            // The state is taken when the picker opens, so each colour it reports is logged
            // against that opening state.
            val previous = FillBackup(image.fillColor, image.opacity, image.fillImage, image.fillImageUrl)
            gotoCustomColorForColor(image.fillColor) { color ->
                if (image.hasSvgColors()) image.svgColors.firstOrNull()?.let { image.replaceSvgColor(it, color) }
                image.fillColor = color
                image.notifyEdit()
                fill.ivFillColor.setBackgroundColor(color)
                undoRecorder.record(BackupType.GRAPHIC_FILL, previous,
                    FillBackup(color, image.opacity, image.fillImage, image.fillImageUrl), GraphicElementBackupApplier)
            }
        }
        fill.seekbarOpacity.max = 100
        fill.seekbarOpacity.progress = (image.opacity * 100).toInt()
        fill.seekbarOpacity.onUndoableProgressChanged(
            undoRecorder, BackupType.GRAPHIC_OPACITY, GraphicElementBackupApplier, read = { image.opacity },
        ) { image.opacity = it / 100f }

        val style = binding.styleView
        // Both maxima are 30 dp in pixels, with sliders at 0..100 percent of them; at density 2
        // the max is 60 px, so progress 50 gives 30 px.
        val outlineMax = 30 * density
        val shadowMax = 30 * density
        style.seekbarOutLine.max = 100
        style.seekbarOutLine.progress = (100 * image.outlineWidth / outlineMax).toInt()
        style.seekbarOutLine.onUndoableProgressChanged(
            undoRecorder, BackupType.GRAPHIC_OUTLINE_WIDTH, GraphicElementBackupApplier, read = { image.outlineWidth },
        ) { image.outlineWidth = outlineMax * it / 100f }
        style.ivOutlineColor.setBackgroundColor(image.outlineColor)
        style.viewOutlineColor.setOnClickListener {
            val previous = image.outlineColor
            gotoCustomColorForColor(previous) { color ->
                image.outlineColor = color
                style.ivOutlineColor.setBackgroundColor(color)
                undoRecorder.record(BackupType.GRAPHIC_OUTLINE_COLOR, previous, color, GraphicElementBackupApplier)
            }
        }
        style.seekBarShadow.max = 100
        style.seekBarShadow.progress = (100 * image.shadowDistance / shadowMax).toInt()
        style.seekBarShadow.onUndoableProgressChanged(
            undoRecorder, BackupType.GRAPHIC_SHADOW_WIDTH, GraphicElementBackupApplier, read = { image.shadowDistance },
        ) {
            // A distance of 0 also turns the shadow off.
            image.isShowShadow = it > 0
            image.shadowDistance = shadowMax * it / 100f
        }
        style.ivShadowColor.setBackgroundColor(image.shadowColor)
        style.viewShadowColor.setOnClickListener {
            val previous = image.shadowColor
            gotoCustomColorForColor(previous) { color ->
                image.shadowColor = color
                style.ivShadowColor.setBackgroundColor(color)
                undoRecorder.record(BackupType.GRAPHIC_SHADOW_COLOR, previous, color, GraphicElementBackupApplier)
            }
        }
        style.switchBackground.isChecked = image.isShowBackground
        style.switchBackground.setOnCheckedChangeListener { _, checked ->
            val previous = image.isShowBackground
            image.isShowBackground = checked
            undoRecorder.record(BackupType.GRAPHIC_ENABLE_BACKGROUND, previous, checked, GraphicElementBackupApplier)
        }
        style.ivBackgroundColor.setBackgroundColor(image.backgroundColor)
        style.viewBackgroundColor.setOnClickListener {
            val previous = image.backgroundColor
            gotoCustomColorForColor(previous) { color ->
                image.backgroundColor = color
                style.ivBackgroundColor.setBackgroundColor(color)
                undoRecorder.record(BackupType.GRAPHIC_BACKGROUND_COLOR, previous, color, GraphicElementBackupApplier)
            }
        }
        val shadow = binding.editShadowView
        val shadowBars = listOf(shadow.seekBarBlur, shadow.seekBarTransparency, shadow.seekBarAngle, shadow.seekBarDistance)
        // The shadow and its sliders as the panel opened; Cancel puts them back.
        var shadowAtOpen = floatArrayOf()
        var barsAtOpen = listOf<Int>()
        style.viewEditShadow.setOnClickListener {
            // The four shadow values and slider positions are captured in the same order that
            // Cancel restores them.
            shadowAtOpen = floatArrayOf(image.shadowRadius, image.shadowOpacity, image.shadowAngle, image.shadowDistance)
            barsAtOpen = shadowBars.map { it.progress }
            shadow.viewContainer.visibility = View.VISIBLE
        }
        // Done keeps the edits, which were applied live.
        shadow.tvDone.setOnClickListener { shadow.viewContainer.visibility = View.GONE }
        shadow.tvCancel.setOnClickListener {
            // The sliders first: their listeners write a rounded shadow, which the kept values then replace.
            shadowBars.zip(barsAtOpen) { bar, progress -> bar.progress = progress }
            // The indexes follow the order captured when the panel opened: radius, opacity, angle,
            // distance.
            image.shadowRadius = shadowAtOpen[0]
            image.shadowOpacity = shadowAtOpen[1]
            image.shadowAngle = shadowAtOpen[2]
            image.shadowDistance = shadowAtOpen[3]
            shadow.viewContainer.visibility = View.GONE
        }
        shadow.seekBarBlur.max = 100
        // The blur radius is truncated and clamped to the slider's 0..100 range.
        shadow.seekBarBlur.progress = image.shadowRadius.toInt().coerceIn(0, 100)
        shadow.seekBarBlur.onProgressChanged { image.shadowRadius = it.toFloat() }
        shadow.seekBarTransparency.max = 100
        shadow.seekBarTransparency.progress = (image.shadowOpacity * 100).toInt()
        shadow.seekBarTransparency.onProgressChanged { image.shadowOpacity = it / 100f }
        shadow.seekBarAngle.max = 360
        shadow.seekBarAngle.progress = image.shadowAngle.toInt().coerceIn(0, 360)
        shadow.seekBarAngle.onProgressChanged { image.shadowAngle = it.toFloat() }
        shadow.seekBarDistance.max = 100
        // Starts at the style panel's shadow slider position, since both map 0..100 onto the same
        // shadowMax.
        shadow.seekBarDistance.progress = style.seekBarShadow.progress
        // Uses the same mapping as seekBarShadow, but without an undo step.
        shadow.seekBarDistance.onProgressChanged {
            image.isShowShadow = it > 0
            image.shadowDistance = shadowMax * it / 100f
        }
    }

    private fun openCrop() {
        // Without a host or a bitmap, nothing happens.
        val host = editorHost ?: return
        val source = element.image ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view's lifecycle scope, so the save is cancelled if the view is
            // destroyed; a null path stops before the crop opens.
            val path = withContext(Dispatchers.IO) { AppUtils.saveImageToCache(source, requireContext()) } ?: return@launch
            host.openCrop(element, path)
        }
    }

    /** Starts a screen that edits this element's image; its result image replaces it. */
    private fun openImageTool(intent: Intent, pathExtra: String = "imagePath") {
        // pathExtra defaults to "imagePath"; the AI background screen passes its own key.
        val host = editorHost ?: return
        val source = element.image ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val path = withContext(Dispatchers.IO) { AppUtils.saveImageToCache(source, requireContext()) } ?: return@launch
            host.openImageTool(element, intent.putExtra(pathExtra, path))
        }
    }

    override fun onDestroyView() {
        // Adapters and the switch listener are detached while binding is still valid; _binding is
        // cleared only after super.
        binding.viewTabs.adapter = null
        binding.adjustView.adjustList.adapter = null
        binding.filterView.rvFilters.adapter = null
        binding.touchupView.touchupList.adapter = null
        binding.styleView.switchBackground.setOnCheckedChangeListener(null)
        super.onDestroyView()
        _binding = null
    }

    /** Rows of the adjust, filter and touch-up lists. */
    private class ItemAdapter<T, B : ViewBinding>(
        private val items: List<T>,
        private val inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
        private val bind: (item: T, row: B, selected: Boolean) -> Unit,
        private val isSelected: (T) -> Boolean = { false },
        private val onClick: (T) -> Unit,
    ) : RecyclerView.Adapter<ItemAdapter.Holder<B>>() {
        class Holder<B : ViewBinding>(val row: B) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder<B>, position: Int) {
            val item = items[position]
            bind(item, holder.row, isSelected(item))
            holder.row.root.setOnClickListener {
                onClick(item)
                // After every click all rows are redrawn, so the highlight follows the new
                // selection.
                reload()
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun reload() = notifyDataSetChanged()
    }
}
