/*
 * Shows one generated image together with its prompt, and offers edit, save, share, delete,
 * report, reuse-prompt and rerun actions. onCreate reads the extras, decodes the image file and
 * sets each button's visibility from those extras and from AIHistoryStore. The current result is
 * found in the store by matching imagePath. Up to HISTORY_COUNT other stored results appear in a
 * horizontal strip, and tapping one opens AIHistoryActivity with it selected. onResume refreshes
 * the pro and watermark views, so their state follows any change made on the upgrade screen.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityAiResultBinding
import com.vellefen.shared.databinding.LayoutAiResultHistoryItemBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.AIStudioResultSupport
import com.vellefen.shared.design.aistudio.hub.AIStudioDefaultNavigator
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

/**
 * Shows one AI result. Edit opens the editor when started from the start page, otherwise returns
 * the image with result code 1019 and "imagePath".
 */
@AndroidEntryPoint(PZBaseActivity::class)
class AIResultActivity : Hilt_AIResultActivity() {

    private lateinit var binding: ActivityAiResultBinding
    /**
     * imagePath is both the file that is shown and the key used to find this result in
     * AIHistoryStore.
     */
    private var imagePath = ""
    private var prompt = ""
    private var toolId: String? = null
    private var isFromStartPage = false
    private var isLoadedFromHistory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing string extras become empty strings; toolId alone stays nullable, so the
        // tool-dependent actions can tell "no tool" apart.
        imagePath = intent.getStringExtra("imagePath").orEmpty()
        prompt = intent.getStringExtra("prompt").orEmpty()
        toolId = intent.getStringExtra("toolId")
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        isLoadedFromHistory = intent.getBooleanExtra("isLoadedFromHistory", false)

        // decodeFile returns null for a missing or undecodable file. Calling finish inside
        // onCreate and returning means onResume never runs, so the screen is never shown without
        // an image.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        if (bitmap == null) {
            finish()
            return
        }
        binding.resultImageView.setImageBitmap(bitmap)
        binding.tvPrompt.text = AIHistoryDisplay.cleanedPrompt(prompt)
        // The prompt card is hidden when the prompt is blank. The text is still set from
        // cleanedPrompt either way.
        binding.promptCard.visibility = if (prompt.isBlank()) View.GONE else View.VISIBLE
        // The header is replaced only when the tool id maps to a badge title; otherwise the
        // layout's own header text stays.
        AIStudioResultSupport.toolBadgeTitleRes(toolId)?.let { binding.tvPromptHeader.setText(it) }

        binding.ivBack.setOnClickListener { finish() }
        binding.tvDone.setOnClickListener { finish() }
        binding.tvTryPro.setOnClickListener { PZAppData.showAIProUpgradeScreen(this) }
        binding.btnEdit.setOnClickListener { editImage() }
        binding.btnSave.setOnClickListener { saveImage() }
        binding.btnShare.setOnClickListener { shareImage() }
        binding.btnDelete.setOnClickListener { deleteImage() }
        binding.btnReportContent.setOnClickListener {
            AIContentReportActivity.open(this, imagePath, prompt, toolId.orEmpty())
        }
        binding.btnReusePrompt.setOnClickListener { reusePrompt() }
        // Rerun opens the history screen with this result's id selected. The button is hidden
        // below when the result is not in the store, so the id is normally non-null here.
        binding.btnRerun.setOnClickListener { openHistory(historyItem()?.id) }
        binding.btnHistorySeeAll.setOnClickListener { AIStudioDefaultNavigator(this).openCreations() }
        // Delete is offered only when the caller marks the result as loaded from history.
        // AIStudioCreateActivity always sets this flag after saving.
        binding.btnDelete.visibility = if (isLoadedFromHistory) View.VISIBLE else View.GONE
        // historyItem reloads the whole store on every call, so this check and the Rerun and
        // Delete handlers each read it afresh.
        binding.btnRerun.visibility = if (historyItem() != null) View.VISIBLE else View.GONE
        // Reuse needs both a tool to reopen and a non-blank prompt to prefill.
        binding.btnReusePrompt.visibility =
            if (toolType() != null && prompt.isNotBlank()) View.VISIBLE else View.GONE
        loadHistory()
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume rather than onCreate, so returning from the upgrade screen hides
        // Try Pro and updates the watermark overlay.
        val isPro = PZAppData.isPROUser()
        binding.tvTryPro.visibility = if (isPro) View.GONE else View.VISIBLE
        binding.ivWatermarkOverlay.visibility = if (PZAppData.isAvailableForWatermark()) View.VISIBLE else View.GONE
    }

    /**
     * Returns null when no toolId extra was given; otherwise it returns whatever fromId yields for
     * that id.
     */
    private fun toolType(): AIStudioToolType? = toolId?.let { AIStudioToolType.fromId(it) }

    /**
     * Takes the first stored item whose imagePath equals this screen's path, or null if none
     * matches.
     */
    private fun historyItem(): AIHistoryItem? =
        AIHistoryStore.loadItems(this).firstOrNull { it.imagePath == imagePath }

    /**
     * The Edit action takes one of two paths. When the screen was not opened from the start page,
     * it returns result code 1019 with "imagePath" to the caller and closes. Otherwise it opens
     * the editor directly.
     */
    private fun editImage() {
        if (!isFromStartPage) {
            setResult(1019, Intent().putExtra("imagePath", imagePath))
            finish()
            return
        }
        // Tools that save to the sticker history, or that keep transparent output, go through the
        // cutout editor entry point. All other tools use the plain image entry point.
        if (AIHistoryStore.savesToStickerHistory(toolId) || AIStudioResultSupport.preservesTransparentOutput(toolId)) {
            PZAppData.gotoEditorWithCutoutImagePath(imagePath, this)
        } else {
            PZAppData.gotoEditorWithImagePath(imagePath, null, this)
        }
    }

    private fun saveImage() {
        // The file is decoded again instead of reusing the bitmap from onCreate. If the file has
        // since disappeared, the tap does nothing.
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return
        // A null uri means the gallery save failed, which selects the failure toast.
        val uri = AppUtils.saveImageToGallery(bitmap, this)
        Toast.makeText(
            this,
            if (uri != null) R.string.export_saved_to_device else R.string.export_save_failed,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun shareImage() {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths. runCatching turns that case into a silent return.
        val uri = runCatching {
            FileProvider.getUriForFile(this, PZAppData.getFileProviderAuthority(), File(imagePath))
        }.getOrNull() ?: return
        // FLAG_GRANT_READ_URI_PERMISSION lets the app chosen by the user read the content URI
        // without broader storage access.
        val share = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, null))
    }

    private fun deleteImage() {
        // The store entry is removed only if one matches imagePath, but the screen closes in every
        // case.
        historyItem()?.let { AIHistoryStore.deleteItem(this, it.id) }
        finish()
    }

    private fun reusePrompt() {
        // Reuse is skipped silently when the tool type cannot be resolved. The create screen then
        // receives the same cleaned prompt that is displayed here.
        val type = toolType() ?: return
        startActivity(
            AIStudioIntents.createToolIntent(this, type)
                .putExtra(AIStudioIntents.EXTRA_PREFILL_PROMPT, AIHistoryDisplay.cleanedPrompt(prompt))
        )
    }

    private fun openHistory(selectedId: String?) {
        startActivity(
            Intent(this, AIHistoryActivity::class.java)
                .putExtra(AIHistoryActivity.EXTRA_SELECTED_ID, selectedId)
        )
    }

    private fun loadHistory() {
        // Builds the strip by dropping the current result and keeping at most HISTORY_COUNT of the
        // rest, in store order. For example, 10 stored items that include this one leave 9 others,
        // and 8 of them are shown. An empty list hides the whole section.
        val items = AIHistoryStore.loadItems(this).filter { it.imagePath != imagePath }.take(HISTORY_COUNT)
        binding.historySection.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        binding.rvHistory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Tapping a thumbnail opens the history screen with that item's id selected.
        binding.rvHistory.adapter = HistoryAdapter(items) { openHistory(it.id) }
    }

    /**
     * A fixed-list adapter: items never change after construction, so there is no update logic.
     */
    private class HistoryAdapter(
        private val items: List<AIHistoryItem>,
        private val onClick: (AIHistoryItem) -> Unit,
    ) : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        class Holder(val binding: LayoutAiResultHistoryItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutAiResultHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // Each thumbnail is decoded from its file on the main thread every time a row is
            // bound. A file that fails to decode leaves the image empty.
            holder.binding.ivImage.setImageBitmap(BitmapFactory.decodeFile(item.thumbPath))
            // The shared item layout has a selection border, but this strip never marks a
            // selection, so the border is always hidden.
            holder.binding.selectionBorder.visibility = View.GONE
            holder.binding.root.setOnClickListener { onClick(item) }
        }
    }

    companion object {
        /**
         * HISTORY_COUNT caps how many other results the strip shows.
         */
        private const val HISTORY_COUNT = 8
    }
}
