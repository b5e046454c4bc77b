/*
 * Shows the user's saved AI images and stickers in a grid that can be filtered to favorites, and
 * runs per-item actions: open, favorite, delete, reuse the prompt, rerun and report. Every change
 * goes to AIHistoryStore first and then reload() re-reads it, so the list, the selection set and
 * the header controls all come from one fresh snapshot. A rerun is held in pendingRerun and moves
 * through two AIStudioVM LiveData observers: the enhanced prompt starts generation, and the
 * generation result saves a new history entry. When the screen was opened to return a result,
 * tapping an item finishes it with that item's data instead of opening the viewer.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityAiHistoryBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.aistudio.AIGenerationResult
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.AIStudioPromptComposer
import com.vellefen.shared.design.aistudio.AIStudioResultSupport
import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalog
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.utils.PZSharingShortcuts
import com.vellefen.shared.design.viewmodels.AIStudioVM
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemovalAnalytics
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Grid of AI-generated images and stickers from [AIHistoryStore]. Items can be opened,
 * favorited, deleted singly or in bulk, reused as a prompt, rerun, or handed back to the
 * caller when [EXTRA_RETURNS_RESULT] is set.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class AIHistoryActivity : Hilt_AIHistoryActivity() {

    /**
     * Inflated in onCreate; onResume checks it is initialized before reloading.
     */
    private lateinit var binding: ActivityAiHistoryBinding
    /**
     * Created once with the activity; initGrid attaches its callbacks and reload or
     * toggleSelection push new data into it.
     */
    private val adapter = AIHistoryAdapter()
    private val aiStudioVM: AIStudioVM by viewModels()

    /**
     * ALL shows every loaded item; FAVORITES keeps only items with isFavorite set.
     */
    private enum class Filter { ALL, FAVORITES }

    private var filter: Filter = Filter.ALL
    private var isSelectMode = false
    /**
     * Ids picked in select mode, kept in tap order; reload drops ids that the store no longer
     * returns.
     */
    private val selectedIds = linkedSetOf<String>()
    /**
     * Unfiltered snapshot from the last reload; visibleItems() derives the filtered list from it.
     */
    private var sourceItems: List<AIHistoryItem> = emptyList()
    /**
     * Item to highlight and scroll to, taken from EXTRA_SELECTED_ID; it is not highlighted while
     * select mode is on.
     */
    private var activeItemId: String? = null
    /**
     * Makes the scroll to activeItemId happen once; setFilter clears it so returning to ALL
     * scrolls again.
     */
    private var didScrollToActiveItem = false
    /**
     * Null means the extra was absent and the store's unfiltered loadItems overload is used; true
     * or false picks a section.
     */
    private var stickerMode: Boolean? = null
    /**
     * Last inner grid width used for the column count, so repeated layout passes with the same
     * width are skipped.
     */
    private var lastGridWidth = 0

    /** In-flight rerun generation, if any. */
    private var pendingRerun: PendingRerun? = null
    /**
     * Read once in onCreate; when true, openItem returns the item to the caller instead of opening
     * it.
     */
    private var returnsResult: Boolean = false
    /**
     * Everything completeRerun needs after generation finishes; isGenerating turns true once
     * generate has been called for this request.
     */
    private class PendingRerun(
        val request: AIStudioResultSupport.VariationRequest,
        val toolTitle: String,
        val isSticker: Boolean,
        val sizeLabel: String?,
        var isGenerating: Boolean = false,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * Without the extra, a screen started for a result (callingActivity non-null) returns
         * items; a plain start opens them.
         */
        returnsResult = intent.getBooleanExtra(EXTRA_RETURNS_RESULT, callingActivity != null)
        activeItemId = intent.getStringExtra(EXTRA_SELECTED_ID)
        /**
         * hasExtra tells "absent" apart from an explicit false, which getBooleanExtra alone cannot
         * do.
         */
        stickerMode = if (intent.hasExtra(EXTRA_STICKER_MODE)) {
            intent.getBooleanExtra(EXTRA_STICKER_MODE, false)
        } else {
            null
        }

        initHeader()
        initGrid()
        /**
         * Observers are registered before the first reload, so a rerun started at any later point
         * has its callbacks in place.
         */
        observeRerun()
        reload()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the store on each resume, so deletions or new items made on other screens
        // appear in the grid.
        if (::binding.isInitialized) reload()
    }

    private fun initHeader() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvSelect.setOnClickListener { enterSelectMode() }
        binding.tvCancelSelection.setOnClickListener { exitSelectMode() }
        binding.tvDeleteSelection.setOnClickListener { confirmDeleteSelection() }
        binding.tvFilterAll.setOnClickListener { setFilter(Filter.ALL) }
        binding.tvFilterFavorites.setOnClickListener { setFilter(Filter.FAVORITES) }
        binding.btnCreateImage.setOnClickListener { openImageTool() }
        // Readable hint for the create button on long-press or hover.
        TooltipCompat.setTooltipText(
            binding.btnCreateImage,
            getString(R.string.ai_history_empty_create_hint),
        )
        // Paints the segments for the starting filter, ALL, before any tap happens.
        updateFilterSegments()
    }

    private fun initGrid() {
        // Starts with two columns; updateSpanCount replaces this once the grid has a measured
        // width.
        binding.rvHistory.layoutManager = GridLayoutManager(this, 2)
        binding.rvHistory.adapter = adapter
        // The global layout callback can fire many times; updateSpanCount returns early unless the
        // width actually changed.
        binding.rvHistory.viewTreeObserver.addOnGlobalLayoutListener { updateSpanCount() }
        adapter.textProvider = { cellText(it) }
        // The same tap toggles selection in select mode and opens the item otherwise.
        adapter.onClick = { item -> if (isSelectMode) toggleSelection(item) else openItem(item) }
        // Favorite toggles write to the store first, then reload, so the FAVORITES filter and the
        // grid stay consistent.
        adapter.onFavorite = { item ->
            AIHistoryStore.toggleFavorite(this, item.id)
            PZSharingShortcuts.requestRefresh(this)
            reload()
        }
        // Per-item delete / reuse-prompt / rerun actions.
        adapter.onDelete = { confirmDeleteItem(it) }
        adapter.onReuse = { reuseItem(it) }
        adapter.onRerun = { rerunItem(it) }
        // A null toolId is passed as an empty string.
        adapter.onReport = { AIContentReportActivity.open(this, it.imagePath, it.prompt, it.toolId.orEmpty()) }
    }

    /** Fits the column count to the grid's inner width whenever that width changes. */
    private fun updateSpanCount() {
        // Padding is subtracted so columns are fitted to the space the cells can use.
        val width = binding.rvHistory.width - binding.rvHistory.paddingStart - binding.rvHistory.paddingEnd
        // A zero width means the grid is not laid out yet, or is hidden by reload when the history
        // is empty.
        if (width <= 0 || width == lastGridWidth) return
        lastGridWidth = width
        // Converts the dp constants to pixels; at density 3, the 170 dp minimum becomes 510 px and
        // the 12 dp spacing becomes 36 px.
        val density = resources.displayMetrics.density
        val columns = AIHistoryDisplay.columnCount(
            width,
            (MIN_CELL_WIDTH_DP * density).toInt(),
            (CELL_SPACING_DP * density).toInt(),
        )
        // Posted so the span count is changed after the current layout pass, not during it.
        binding.rvHistory.post {
            (binding.rvHistory.layoutManager as? GridLayoutManager)?.spanCount = columns
        }
    }

    private fun visibleItems(): List<AIHistoryItem> = when (filter) {
        Filter.ALL -> sourceItems
        Filter.FAVORITES -> sourceItems.filter { it.isFavorite }
    }

    private fun reload() {
        // The sticker-mode overload is used only when the caller set the extra; otherwise every
        // item is loaded.
        sourceItems = stickerMode?.let { AIHistoryStore.loadItems(this, it) }
            ?: AIHistoryStore.loadItems(this)
        // Drop any selection for items that no longer exist.
        selectedIds.retainAll(sourceItems.map { it.id }.toSet())

        val items = visibleItems()
        // activeItemId is passed as null in select mode, so the highlight never competes with the
        // selection marks.
        adapter.update(
            items,
            selectedIds,
            isSelectMode,
            activeItemId.takeUnless { isSelectMode },
        )
        // Visibility depends on the whole history, not the filtered list, so an empty favorites
        // filter still shows the grid and the filter bar instead of the empty view.
        binding.viewEmpty.visibility = if (sourceItems.isEmpty()) View.VISIBLE else View.GONE
        binding.rvHistory.visibility = if (sourceItems.isNotEmpty()) View.VISIBLE else View.GONE
        binding.viewFilter.visibility = if (sourceItems.isEmpty()) View.GONE else View.VISIBLE
        // Order matters: the select button check may leave select mode, which calls reload again;
        // isSelectMode is false by then, so it runs only once more.
        updateSelectButtonState(items)
        updateSelectionSummary()
        scrollToActiveItemIfNeeded(items)
    }

    private fun setFilter(newFilter: Filter) {
        // Tapping the segment that is already active does nothing, which keeps the current
        // selection.
        if (filter == newFilter) return
        filter = newFilter
        // A selection made under one filter is cleared so hidden items can't be deleted by
        // mistake.
        selectedIds.clear()
        didScrollToActiveItem = false
        updateFilterSegments()
        reload()
    }

    private fun updateFilterSegments() {
        val allSelected = filter == Filter.ALL
        // A resource id of 0 removes the background from the inactive segment.
        binding.tvFilterAll.setBackgroundResource(
            if (allSelected) R.drawable.bg_projects_segment_selected else 0
        )
        binding.tvFilterFavorites.setBackgroundResource(
            if (!allSelected) R.drawable.bg_projects_segment_selected else 0
        )
        binding.tvFilterAll.setTextColor(
            ContextCompat.getColor(this, if (allSelected) R.color.white else R.color.pz_on_surface)
        )
        binding.tvFilterFavorites.setTextColor(
            ContextCompat.getColor(this, if (allSelected) R.color.pz_on_surface else R.color.white)
        )
    }

    private fun scrollToActiveItemIfNeeded(items: List<AIHistoryItem>) {
        // Scrolls only under ALL, where positions match the full list; the flag stays false while
        // the item is absent, so later reloads try again.
        if (didScrollToActiveItem || filter != Filter.ALL) return
        val activeId = activeItemId ?: return
        val index = items.indexOfFirst { it.id == activeId }
        if (index < 0) return
        didScrollToActiveItem = true
        binding.rvHistory.scrollToPosition(index)
    }

    private fun updateSelectButtonState(items: List<AIHistoryItem>) {
        val hasVisibleItems = items.isNotEmpty()
        binding.tvSelect.isEnabled = hasVisibleItems
        binding.tvSelect.alpha = if (hasVisibleItems) 1f else 0.4f
        // Leaves select mode automatically when the current filter shows no items.
        if (!hasVisibleItems && isSelectMode) exitSelectMode()
    }

    private fun enterSelectMode() {
        // Select mode needs at least one visible item, matching the disabled state of the select
        // button.
        if (visibleItems().isEmpty()) return
        isSelectMode = true
        selectedIds.clear()
        // The selection bar takes the place of the top bar for as long as select mode is on.
        binding.rlTopBar.visibility = View.GONE
        binding.rlSelectBar.visibility = View.VISIBLE
        reload()
    }

    private fun exitSelectMode() {
        if (!isSelectMode) return
        isSelectMode = false
        selectedIds.clear()
        binding.rlTopBar.visibility = View.VISIBLE
        binding.rlSelectBar.visibility = View.GONE
        reload()
    }

    private fun toggleSelection(item: AIHistoryItem) {
        // remove returns false when the id was not selected, and then it is added; the same tap
        // toggles in both directions.
        if (!selectedIds.remove(item.id)) {
            selectedIds.add(item.id)
        }
        // Updates the adapter directly rather than calling reload, so a tap does not re-read the
        // store.
        adapter.update(
            visibleItems(),
            selectedIds,
            isSelectMode,
            null,
        )
        updateSelectionSummary()
    }

    private fun updateSelectionSummary() {
        binding.tvSelectionInfo.text = if (selectedIds.isEmpty()) {
            getString(R.string.ai_history_select_images)
        } else {
            getString(R.string.ai_history_selected_count, selectedIds.size)
        }
        binding.tvDeleteSelection.isEnabled = selectedIds.isNotEmpty()
        binding.tvDeleteSelection.alpha = if (selectedIds.isNotEmpty()) 1f else 0.5f
    }

    private fun confirmDeleteSelection() {
        // The ids are copied now, so the dialog deletes exactly what was selected when it opened.
        val ids = selectedIds.toList()
        if (ids.isEmpty()) return
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.ai_history_delete_images_title, ids.size))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                AIHistoryStore.deleteItems(this, ids)
                PZSharingShortcuts.requestRefresh(this)
                // Leaving select mode clears the selection and reloads, which removes the deleted
                // cards.
                exitSelectMode()
            }
            .show()
    }

    /** Confirms and deletes a single history item. */
    private fun confirmDeleteItem(item: AIHistoryItem) {
        // The title is read before the dialog, because after deletion the item can no longer be
        // resolved for the spoken announcement.
        val title = creationTitle(item)
        AlertDialog.Builder(this)
            .setTitle(R.string.ai_history_delete_image_title)
            .setMessage(R.string.ai_history_cannot_be_undone)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                AIHistoryStore.deleteItem(this, item.id)
                PZSharingShortcuts.requestRefresh(this)
                reload()
                binding.root.announceForAccessibility(
                    getString(R.string.ai_history_deleted_announcement, title)
                )
            }
            .show()
    }

    private fun openItem(item: AIHistoryItem) {
        if (returnsResult) {
            // Result path: no decode check is made, and sizeType is sent as fromSize's own value
            // with no SQUARE fallback.
            val data = Intent()
                .putExtra("imagePath", item.imagePath)
                .putExtra("prompt", item.prompt)
                .putExtra(
                    "sizeType",
                    AISizeType.fromSize(item.size),
                )
                .putExtra("toolId", item.toolId)
            setResult(RESULT_OK, data)
            finish()
            return
        }

        // Check that the file decodes before opening the result screen.
        if (!canDecode(item.imagePath)) {
            // Shows a dialog instead of starting AIResultActivity with a file that does not
            // decode.
            showSorry(getString(R.string.ai_history_open_error))
            return
        }

        // The flags mark this launch as coming from history; a size the enum does not know falls
        // back to SQUARE.
        val intent = Intent(this, AIResultActivity::class.java)
            .putExtra("prompt", item.prompt)
            .putExtra(
                "sizeType",
                AISizeType.fromSize(item.size) ?: AISizeType.SQUARE,
            )
            .putExtra("imagePath", item.imagePath)
            .putExtra("toolId", item.toolId)
            .putExtra("isFromStartPage", true)
            .putExtra("isLoadedFromHistory", true)
        startActivity(intent)
    }

    /**
     * "Reuse": opens the item's tool screen prefilled with the item's cleaned prompt.
     */
    private fun reuseItem(item: AIHistoryItem) {
        // An item whose cleaned prompt is empty has nothing to prefill, so the tap is ignored.
        val cleanedPrompt = AIHistoryDisplay.cleanedPrompt(item.prompt)
        if (cleanedPrompt.isEmpty()) return

        val definition = resolveDefinition(item) ?: return
        val intent = AIStudioIntents.createToolIntent(this, definition.type)
            .putExtra("aiStudioPrefillPrompt", cleanedPrompt)
        // Shows the toast both when no activity handles the intent and when startActivity throws.
        if (intent.resolveActivity(packageManager) == null ||
            !runCatching { startActivity(intent) }.isSuccess
        ) {
            Toast.makeText(this, R.string.ai_studio_hub_coming_soon, Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens the AI Image tool from the empty history state. */
    private fun openImageTool() {
        // Returns silently if the catalog has no image tool definition.
        val definition = AIStudioCatalog.definition(AIStudioToolType.IMAGE) ?: return
        val intent = AIStudioIntents.createToolIntent(this, definition.type)
        if (intent.resolveActivity(packageManager) == null ||
            !runCatching { startActivity(intent) }.isSuccess
        ) {
            Toast.makeText(this, R.string.ai_studio_hub_coming_soon, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * "Rerun": generates a fresh result from this item's prompt and original settings after
     * checking the daily limit, and opens the new result on success.
     */
    private fun rerunItem(item: AIHistoryItem) {
        // Only one rerun may be in flight; taps while one is pending are ignored.
        if (pendingRerun != null) return
        if (!PZAppData.checkDailyAIImageLimit(this)) return
        if (item.prompt.isBlank()) return

        val definition = resolveDefinition(item) ?: return
        // The plan checks each reference path on disk through referencePathExists before a request
        // is built.
        val request = AIStudioResultSupport.planVariation(
            toolId = definition.type.id,
            prompt = item.prompt,
            size = item.size,
            referencePaths = item.referencePaths,
            referencePathExists = { File(it).exists() },
            resolveString = { getString(it) },
        )
        // Only a Studio plan carries a request; missing references show a dialog, and a Legacy
        // plan stops without any message.
        when (request) {
            is AIStudioResultSupport.VariationPlan.Studio -> Unit
            is AIStudioResultSupport.VariationPlan.MissingReferences -> {
                showSorry(getString(R.string.ai_studio_rerun_missing_references))
                return
            }
            is AIStudioResultSupport.VariationPlan.Legacy -> return
        }

        // Set before enhancePrompt is called, so the enhancedPrompt observer finds it when the
        // value arrives.
        pendingRerun = PendingRerun(
            request = request.request,
            toolTitle = getString(definition.titleRes),
            isSticker = item.isSticker || AIHistoryStore.savesToStickerHistory(definition.type.id),
            sizeLabel = item.sizeLabel
                ?: sizeLabel("${request.request.width}x${request.request.height}", definition),
        )
        showProgressDialog()
        aiStudioVM.enhancePrompt(request.request.requestPrompt, request.request.toolId)
    }

    /** Observes the rerun generation flow (enhance → generate → result). */
    private fun observeRerun() {
        // Values that arrive with no pending rerun, such as an earlier value redelivered when the
        // observer becomes active, are ignored.
        aiStudioVM.enhancedPrompt.observe(this) { enhancedPrompt ->
            val pending = pendingRerun ?: return@observe
            // Stops a second emission of the enhanced prompt from starting generate twice for the
            // same rerun.
            if (pending.isGenerating) return@observe
            pending.isGenerating = true
            // The composer chooses between the enhanced text and the planned request prompt.
            val requestPrompt = AIStudioPromptComposer.resolveEnhancedPrompt(
                enhancedPrompt,
                pending.request.requestPrompt,
            )
            aiStudioVM.generate(
                requestPrompt,
                pending.request.width,
                pending.request.height,
                pending.request.transparentOutput,
                pending.request.referencePaths.map(::File),
                pending.request.referenceImageLimit,
            )
        }
        aiStudioVM.generationResult.observe(this) { result ->
            val pending = pendingRerun ?: return@observe
            // A result is accepted only after generate was started for the current rerun, so an
            // earlier result redelivered to the observer is dropped.
            if (!pending.isGenerating) return@observe
            // Cleared before the result is handled, so a new rerun can start even while background
            // removal is still running.
            pendingRerun = null
            when (result) {
                is AIGenerationResult.Success -> onRerunImage(result.bitmap, pending)
                is AIGenerationResult.ContentBlocked -> {
                    hideProgressDialog()
                    AICustomAlertDialog(this).show()
                }
                is AIGenerationResult.Error -> {
                    hideProgressDialog()
                    showToastMessage(
                        if (result.isUserFacing) result.message
                        else getString(R.string.ai_network_try_again_later),
                    )
                }
            }
        }
    }

    /** Removes the background when a transparent output came back opaque, then completes the rerun. */
    private fun onRerunImage(image: Bitmap, pending: PendingRerun) {
        // Background removal runs only when transparent output was requested and the bitmap has no
        // alpha channel.
        val needsTransparency = pending.request.transparentOutput && !image.hasAlpha()
        if (!needsTransparency) {
            completeRerun(image, pending)
            return
        }
        // The remover type is captured for analytics before the coroutine starts.
        val remover = BackgroundRemoverFactory.currentRemoverType(this)
        lifecycleScope.launch {
            try {
                val transparent = BackgroundRemoverFactory.make(this@AIHistoryActivity, true)
                    .removeBackground(image)
                BackgroundRemovalAnalytics.logBackgroundRemoved(this@AIHistoryActivity, remover, "AIHistory")
                completeRerun(transparent, pending)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other removal failure still finishes the rerun, using the opaque image.
                completeRerun(image, pending)
            }
        }
    }

    private fun completeRerun(image: Bitmap, pending: PendingRerun) {
        hideProgressDialog()
        // Only non-PRO users have the default image count raised; the daily count rises for
        // everyone.
        if (!PZAppData.isPROUser()) {
            PZAppData.increaseAIDefaultImageCount()
        }
        val size = "${pending.request.width}x${pending.request.height}"
        val sizeType = AISizeType.fromSize(size)
        // The daily count is stored by size type; a size the enum does not recognise counts as
        // SQUARE.
        PZAppData.increaseDailyAIImageCount(sizeType ?: AISizeType.SQUARE)

        // History keeps its own copies of the references.
        val historyReferences = copyReferencesForHistory(pending.request.referencePaths)

        // Saved with the display prompt, not the enhanced request prompt, so reuse and cell text
        // show what the user wrote.
        val entry = AIHistoryStore.saveImage(
            this,
            image,
            pending.request.displayPrompt,
            size,
            pending.request.toolId,
            historyReferences,
            pending.isSticker,
            pending.sizeLabel,
        )
        PZSharingShortcuts.requestRefresh(this)
        // Refresh the grid so the new item shows up.
        reload()
        binding.root.announceForAccessibility(
            getString(R.string.ai_history_rerun_finished_announcement, pending.toolTitle)
        )

        // If the store returned no entry, the bitmap is written to the cache instead; an empty
        // path skips opening the result.
        val cachePath = entry?.imagePath ?: AppUtils.saveImageToCache(image, this)
        if (cachePath.isNullOrEmpty()) return
        startActivity(
            Intent(this, AIResultActivity::class.java)
                .putExtra("prompt", pending.request.displayPrompt)
                .putExtra("sizeType", sizeType ?: AISizeType.SQUARE)
                .putExtra("imagePath", cachePath)
                .putExtra("toolId", pending.request.toolId)
                .putExtra("isFromStartPage", true),
        )
    }

    /**
     * Copies each existing reference into the cache directory for the history entry;
     * missing files and failed copies are skipped.
     */
    private fun copyReferencesForHistory(references: List<String>): List<String> =
        references.mapIndexedNotNull { index, path ->
            val source = File(path)
            // Missing sources yield null, which mapIndexedNotNull drops from the result.
            if (!source.exists()) return@mapIndexedNotNull null
            val dest = File(cacheDir, "ai_history_ref_${System.currentTimeMillis()}_$index.jpg")
            // A failed copy also yields null, so the returned list can be shorter than the input.
            runCatching { source.copyTo(dest, overwrite = true) }.getOrNull()?.absolutePath
        }

    /** Builds the text shown on a grid card: title, metadata, and the actual prompt. */
    private fun cellText(item: AIHistoryItem): AIHistoryCellText {
        val title = creationTitle(item)
        // A label stored on the item wins; otherwise it is derived from the raw size string and
        // the item's tool.
        val size = item.sizeLabel ?: sizeLabel(item.size, definitionFor(item))
        val kind = getString(
            if (isStickerCreation(item)) R.string.ai_history_creation_sticker
            else R.string.ai_history_creation_image
        )
        val metadata = AIHistoryDisplay.metadata(size, kind)
        // Cleaned prompt, or the default creation title when it is empty.
        val body = AIHistoryDisplay.cleanedPrompt(item.prompt)
            .ifEmpty { getString(R.string.ai_history_creation_default) }
        return AIHistoryCellText(title, metadata, body)
    }

    /** Resolves the creation tool's title from the item's stable tool id, with a kind fallback. */
    private fun creationTitle(item: AIHistoryItem): String {
        // Order of fallbacks: the tool's own title, then the sticker tool title for sticker items,
        // then the default creation title.
        definitionFor(item)?.let { return getString(it.titleRes) }
        if (isStickerCreation(item)) return getString(R.string.ai_studio_tool_sticker_title)
        return getString(R.string.ai_history_creation_default)
    }

    /** Maps a persisted size wire value back to a readable tool/output label, when it resolves. */
    private fun sizeLabel(size: String, definition: AIStudioToolDefinition?): String? {
        // Surrounding whitespace is trimmed before matching; a blank size has no label.
        val wireSize = size.trim()
        if (wireSize.isEmpty()) return null

        // The tool's initialSize is checked first, then its availableSizes, against the exact
        // request size string.
        val studioSize = definition?.let { tool ->
            (tool.initialSize?.let { listOf(it) + tool.availableSizes } ?: tool.availableSizes)
                .firstOrNull { it.requestSize == wireSize }
        }
        if (studioSize != null) return getString(studioSize.labelRes)

        // Falls back to the generic size enum's title, or null if the string is not recognised.
        return AISizeType.fromSize(wireSize)?.let { getString(it.titleRes) }
    }

    /**
     * A null toolId or an id that fromId cannot resolve gives null.
     */
    private fun definitionFor(item: AIHistoryItem): AIStudioToolDefinition? =
        item.toolId?.let { AIStudioToolType.fromId(it) }?.let(AIStudioCatalog::definition)

    /**
     * Returns the item's own tool only when it is launchable; otherwise the sticker or image tool
     * is used, and finally the image tool, which can itself be null.
     */
    private fun resolveDefinition(item: AIHistoryItem): AIStudioToolDefinition? {
        (definitionFor(item)?.takeIf { it.isLaunchable })?.let { return it }
        val fallback = if (isStickerCreation(item)) AIStudioToolType.STICKER else AIStudioToolType.IMAGE
        return AIStudioCatalog.definition(fallback) ?: AIStudioCatalog.definition(AIStudioToolType.IMAGE)
    }

    /**
     * True when the item was saved as a sticker or when its tool saves to sticker history.
     */
    private fun isStickerCreation(item: AIHistoryItem): Boolean =
        item.isSticker || AIHistoryStore.savesToStickerHistory(item.toolId)

    /** True when the file exists AND decodes; cheap header-only check used before opening an item. */
    private fun canDecode(path: String?): Boolean {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // runCatching keeps a failing read from throwing; a file that cannot be decoded leaves the
        // dimensions non-positive, so the method returns false.
        runCatching { BitmapFactory.decodeFile(path, options) }
        return options.outWidth > 0 && options.outHeight > 0
    }

    /**
     * A single-button dialog used for both the open error and the missing-references error.
     */
    private fun showSorry(message: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.ai_studio_create_sorry_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Extra keys for callers, plus the grid sizing constants used by updateSpanCount.
     */
    companion object {
        /** Boolean extra naming the section to show first (sticker vs regular images). */
        const val EXTRA_STICKER_MODE = "isStickerMode"

        /** Optional id of the item to highlight and scroll to. */
        const val EXTRA_SELECTED_ID = "selectedHistoryId"

        /** Optional boolean; defaults to whether a calling activity awaits a result. */
        const val EXTRA_RETURNS_RESULT = "returnsResult"

        /**
         * Minimum cell width in dp passed to columnCount; at density 2 it becomes 340 px.
         */
        private const val MIN_CELL_WIDTH_DP = 170
        /**
         * Spacing between cells in dp, converted to pixels the same way before columnCount uses
         * it.
         */
        private const val CELL_SPACING_DP = 12
    }
}
