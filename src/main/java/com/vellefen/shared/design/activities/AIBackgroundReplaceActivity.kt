/*
 * Cuts the subject out of a photo loaded from the intent path, asks the legacy generation view
 * model for an AI background built from the user's prompt and the selected style caption, and
 * draws the cutout over that background at the source photo's size. Control runs from
 * createPreview, through createReplacementBackground, into the view model. Its state flow comes
 * back through renderLegacyGeneration, which turns a Success into the on-screen preview.
 * isCreatingPreview blocks double submission, and the two generation ids stop a re-delivered
 * Success from being composited twice. Editing the prompt or changing the style drops the preview,
 * and Apply saves the full-resolution composite to cache and returns its path.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityAiBackgroundReplaceBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterAIStyles
import com.vellefen.shared.design.aistudio.LegacyAIGenerationState
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.extensions.showSoftKeyboard
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.PZAIStyleTag
import com.vellefen.shared.design.utils.AppUIHelper
import com.vellefen.shared.design.utils.BackgroundEraserBitmapLoader
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.viewmodels.LegacyAIGenerationViewModel
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Photo background replacement.
 *
 * The subject (foreground) is cut out of the source photo, an AI background is
 * generated from the user's prompt, and the foreground is composited over it.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class AIBackgroundReplaceActivity : Hilt_AIBackgroundReplaceActivity() {

    /**
     * Obtained through viewModels(), so it outlives configuration changes; its retained foreground
     * path and current state are read back after recreation.
     */
    private val legacyGenerationVM: LegacyAIGenerationViewModel by viewModels()

    companion object {
        const val EXTRA_SOURCE_IMAGE_PATH = "sourceImagePath"
        const val EXTRA_RESULT_IMAGE_PATH = "imagePath"
    }

    private lateinit var binding: ActivityAiBackgroundReplaceBinding
    private lateinit var adapterAIStyles: AdapterAIStyles

    /** Full-resolution source photo. */
    private var sourceBitmap: Bitmap? = null
    /** Transparent cutout kept after async extraction to avoid matting it twice. */
    private var sourceForegroundBitmap: Bitmap? = null
    /**
     * Foreground file on disk. It is set only from the view model's retained path or a request's
     * foregroundPath, and while it names an existing file it is sent instead of the in-memory
     * bitmap.
     */
    private var sourceForegroundPath: String? = null
    /** Source bitmap shown in the preview. */
    private var sourcePreviewBitmap: Bitmap? = null
    /** Full-resolution composite returned to the caller. */
    private var previewBitmap: Bitmap? = null
    /**
     * Id of the Success being composited right now. It is set just before compositing and cleared
     * once the preview is shown or the request fails, so a repeat of the same Success in that
     * window returns early.
     */
    private var processingGenerationId: Long? = null
    /**
     * Id of the generation whose composite is on screen. It lets renderLegacyGeneration skip a
     * Success it already drew, such as when collection restarts and delivers it again, and it is
     * passed to consume when the preview is cleared or applied.
     */
    private var previewGenerationId: Long? = null
    /**
     * Set on submit and cleared by every terminal state and by finishPreviewFailure; createPreview
     * does nothing while it is true.
     */
    private var isCreatingPreview: Boolean = false
    private var selectedSizeType: AISizeType = AISizeType.SQUARE

    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // Only result code 1020 from the style list is handled. A negative index from
        // updateSelectedStyle skips the scroll, and the preview is cleared because the prompt
        // embeds the style caption.
        if (it.resultCode == 1020) {
            val selectedStyle = (it.data?.getSerializableExtra("selectedStyle") as? ModelTemplateInfo)
            val index = adapterAIStyles.updateSelectedStyle(selectedStyle)
            clearPreviewIfNeeded()
            if (index >= 0) binding.rvStyles.scrollToPosition(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiBackgroundReplaceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val path = intent.getStringExtra(EXTRA_SOURCE_IMAGE_PATH)
        // Either loader may return null. A missing or unreadable path ends the activity with a
        // toast before any view is wired, so later code can treat both bitmaps as present.
        sourceBitmap = path?.let(BackgroundEraserBitmapLoader::processing)
        sourcePreviewBitmap = sourceBitmap?.let(BackgroundEraserBitmapLoader::preview)
        val source = sourceBitmap
        val preview = sourcePreviewBitmap
        if (source == null || preview == null) {
            showToastMessage(getString(R.string.cannot_load_image))
            finish()
            return
        }
        // For example, a 4000x3000 photo gives LANDSCAPE, and the generated background is
        // requested in that shape.
        selectedSizeType = sizeTypeFor(source)

        initView()
        // Reuses a cutout retained by the view model, such as after recreation, so the next
        // preview can skip background removal.
        restoreRetainedForeground()
        observeLegacyGeneration()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        // Events can arrive before onCreate has inflated the binding; the adapter check covers the
        // gap before initView.
        if (!this::binding.isInitialized) return
        updateProLock()
        if (this::adapterAIStyles.isInitialized) {
            adapterAIStyles.notifyItemRangeChanged(0, adapterAIStyles.itemCount)
        }
    }

    private fun initView() {
        BackgroundRemoverFactory.warmUp(this)

        binding.ivPreview.setImageBitmap(sourcePreviewBitmap)
        binding.tvPreviewStatus.setText(R.string.ai_original_photo)
        binding.etPrompt.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.etPrompt.setRawInputType(InputType.TYPE_CLASS_TEXT)
        binding.etPrompt.setText("")
        // Any edit discards the current preview, since that composite was built from the old
        // prompt.
        binding.etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clearPreviewIfNeeded()
            }
        })

        binding.ivBack.setOnClickListener { finish() }
        binding.viewTryPro.setOnClickListener { PZAppData.showPROUpgradeScreen(this) }
        binding.btnHeaderGetMore.setOnClickListener { PZAppData.showAIProUpgradeScreen(this) }
        binding.ivClearText.setOnClickListener { binding.etPrompt.setText("") }
        binding.tvCreatePreview.setOnClickListener { createPreview() }
        binding.tvRetry.setOnClickListener { createPreview() }
        binding.tvApply.setOnClickListener { finishWithPreview() }
        binding.btnReportContent.setOnClickListener {
            // Reporting needs the view model's Success for its image path and prompt; the button
            // is shown only while a preview exists.
            val success = legacyGenerationVM.state.value as? LegacyAIGenerationState.Success
                ?: return@setOnClickListener
            AIContentReportActivity.open(
                this,
                success.imagePath,
                success.request.prompt,
                "background_replace"
            )
        }

        adapterAIStyles = AdapterAIStyles(ArrayList(), true)
        adapterAIStyles.onSelectStyle = {
            clearPreviewIfNeeded()
        }
        binding.rvStyles.adapter = adapterAIStyles
        binding.stylesProgress.visibility = View.VISIBLE
        // Styles load asynchronously, and the spinner is hidden only when the callback delivers
        // them.
        GetAssets.loadAIStyles(this, PZAIStyleTag.PHOTOGRAPHY) {
            binding.stylesProgress.visibility = View.GONE
            adapterAIStyles.reloadData(it)
        }
        binding.tvSeeAll.setOnClickListener {
            val intent = Intent(this, AIStyleListActivity::class.java)
                .putExtra("selectedStyle", adapterAIStyles.selectedStyle)
            resultLauncher.launch(intent)
        }

        updateApplyState()
        updateProLock()
    }

    override fun onResume() {
        super.onResume()
        if (!this::binding.isInitialized) return
        updateDailyCreditsView()
    }

    override fun onDestroy() {
        hideAIGenerationHUD()
        hideProgressDialog()
        super.onDestroy()
    }

    private fun updateProLock() {
        // The Pro views are always hidden here; only the header button depends on isAiProUser.
        binding.viewTryPro.visibility = View.GONE
        binding.viewNote.visibility = View.GONE
        binding.viewDailyCredits.visibility = View.VISIBLE
        binding.btnHeaderGetMore.visibility = if (PZAppData.isAiProUser) View.GONE else View.VISIBLE
        binding.btnHeaderGetMore.isEnabled = !PZAppData.isAiProUser
        updateDailyCreditsView()
    }

    private fun updateDailyCreditsView() {
        binding.tvDailyCredits.text = PZAppData.getAIImageDailyCredits()
    }

    private fun createPreview() {
        if (isCreatingPreview) return
        // A blank or whitespace-only prompt focuses the field and shows the keyboard instead of
        // submitting.
        val prompt = binding.etPrompt.text.toString().trim()
        if (prompt.isEmpty()) {
            if (binding.etPrompt.requestFocus()) showSoftKeyboard(this, binding.etPrompt)
            return
        }
        // The blocked-phrase, daily-limit and sign-in checks run in that order, and any of them
        // stops the submission.
        if (!AppUIHelper.checkBlockedPhraseInPrompt(prompt, this)
            || !PZAppData.checkDailyAIImageLimit(this)
        ) return
        if (PZBaseApplication.instance?.checkShowUserSignInScreen(this) == true) return
        hideSoftKeyboard(this)

        val remover = BackgroundRemoverFactory.make(this, false, false)
        // Network is always required here, since the background itself is generated remotely.
        if (!isNetworkConnected()) {
            showNoInternetAlert(this)
            return
        }
        // Set before branching, so every later exit must reset it through finishPreviewFailure or
        // a terminal state.
        isCreatingPreview = true
        showAIGenerationHUD()

        // A cutout already in memory skips background removal, so a second prompt on the same
        // photo goes straight to generation.
        sourceForegroundBitmap?.let { foreground ->
            createReplacementBackground(prompt, foreground)
            return
        }

        val source = sourceBitmap ?: run {
            finishPreviewFailure()
            return
        }
        // Cut the subject out of the source photo, then generate the new background.
        lifecycleScope.launch {
            // CancellationException is rethrown so a cancelled lifecycleScope ends the coroutine
            // quietly. Any other error becomes null and is reported as a preview failure.
            val foreground = runCatching { remover.removeBackground(source) }.getOrElse { error ->
                if (error is CancellationException) throw error
                null
            }
            val cleanForeground = foreground
            if (cleanForeground == null) {
                finishPreviewFailure()
                return@launch
            }

            // Cached so later previews with other prompts reuse this cutout.
            sourceForegroundBitmap = cleanForeground
            createReplacementBackground(prompt, cleanForeground)
        }
    }

    /** Builds the AI background-only prompt and submits it through the view model. */
    private fun createReplacementBackground(userPrompt: String, foreground: Bitmap) {
        val prompt = aiBackgroundPrompt(userPrompt)
        // The path is checked with isFile on every call, so a deleted file falls back to sending
        // the bitmap. processingGenerationId is reset so the new request's Success is not skipped.
        val savedForegroundPath = sourceForegroundPath?.takeIf { File(it).isFile }
        processingGenerationId = null
        if (savedForegroundPath != null) {
            legacyGenerationVM.generate(prompt, selectedSizeType, savedForegroundPath)
        } else {
            legacyGenerationVM.generateWithForeground(prompt, selectedSizeType, foreground)
        }
    }

    private fun restoreRetainedForeground() {
        legacyGenerationVM.retainedForegroundPath.value
            ?.takeIf { File(it).isFile }
            ?.let {
                sourceForegroundPath = it
                if (sourceForegroundBitmap == null) {
                    sourceForegroundBitmap = BackgroundEraserBitmapLoader.processing(it)
                }
            }
    }

    private fun observeLegacyGeneration() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                legacyGenerationVM.state.collect { renderLegacyGeneration(it) }
            }
        }
    }

    fun renderLegacyGeneration(state: LegacyAIGenerationState) {
        when (state) {
            // Idle only resets the busy flag and the HUD.
            LegacyAIGenerationState.Idle -> {
                isCreatingPreview = false
                hideAIGenerationHUD()
            }
            is LegacyAIGenerationState.Running -> {
                // Running shows the HUD again, which covers an activity recreated while a
                // generation is still in flight.
                restoreForeground(state.request.foregroundPath)
                isCreatingPreview = true
                showAIGenerationHUD()
            }
            is LegacyAIGenerationState.ContentBlocked -> {
                restoreForeground(state.request.foregroundPath)
                isCreatingPreview = false
                processingGenerationId = null
                hideAIGenerationHUD()
                // The request id is passed to consume before the blocked-content dialog is shown.
                legacyGenerationVM.consume(state.request.id)
                AICustomAlertDialog(this).show()
            }
            is LegacyAIGenerationState.Failure -> {
                restoreForeground(state.request.foregroundPath)
                isCreatingPreview = false
                processingGenerationId = null
                hideAIGenerationHUD()
                legacyGenerationVM.consume(state.request.id)
                finishPreviewFailure(state.message)
            }
            is LegacyAIGenerationState.Success -> {
                restoreForeground(state.request.foregroundPath)
                isCreatingPreview = false
                hideAIGenerationHUD()
                updateDailyCreditsView()
                // Returns early when this Success is already on screen or still being composited.
                if (previewGenerationId == state.request.id ||
                    processingGenerationId == state.request.id
                ) {
                    return
                }

                // A background that fails to load, or a missing cutout, counts as a failure for
                // this request.
                val generatedBackground = BackgroundEraserBitmapLoader.processing(state.imagePath)
                val foreground = sourceForegroundBitmap
                if (generatedBackground == null || foreground == null) {
                    legacyGenerationVM.consume(state.request.id)
                    finishPreviewFailure()
                    return
                }

                // Marked as in progress before compositing; it is promoted to previewGenerationId
                // only after a display-size bitmap exists.
                processingGenerationId = state.request.id
                val composite = compositeBackground(generatedBackground, foreground)
                previewBitmap = composite
                val previewForDisplay = BackgroundEraserBitmapLoader.preview(composite)
                if (previewForDisplay == null) {
                    legacyGenerationVM.consume(state.request.id)
                    finishPreviewFailure()
                    return
                }
                previewGenerationId = state.request.id
                processingGenerationId = null
                // The screen shows the downscaled copy, while previewBitmap keeps the
                // full-resolution composite for Apply.
                binding.ivPreview.setImageBitmap(previewForDisplay)
                updateApplyState()
            }
        }
    }

    private fun restoreForeground(path: String?) {
        // The request's own path wins, and the retained path is the fallback. A bitmap is loaded
        // only when none is in memory, so an existing cutout is kept even if the path differs.
        val value = path?.takeIf { File(it).isFile }
            ?: legacyGenerationVM.retainedForegroundPath.value?.takeIf { File(it).isFile }
            ?: return
        sourceForegroundPath = value
        if (sourceForegroundBitmap == null) {
            sourceForegroundBitmap = BackgroundEraserBitmapLoader.processing(value)
        }
    }

    private fun aiBackgroundPrompt(userPrompt: String): String {
        // For example, prompt "beach at sunset" with style caption "Cinematic" gives "Create a
        // realistic photo background: beach at sunset. Use a Cinematic style. Background only, no
        // people, ..."; a blank caption omits the style sentence.
        var prompt = "Create a realistic photo background: $userPrompt."
        adapterAIStyles.selectedStyle?.caption?.takeIf { it.isNotBlank() }?.let {
            prompt += " Use a $it style."
        }
        return "$prompt Background only, no people, no main foreground subject, no text, no logos."
    }

    /**
     * Composite the preserved [foreground] (alpha) over the generated [background],
     * center-cropping the background to the source photo's dimensions and
     * fitting the foreground inside them.
     */
    private fun compositeBackground(background: Bitmap, foreground: Bitmap): Bitmap {
        // The output takes the source photo's size, and the background's size only when
        // sourceBitmap is null.
        val width = sourceBitmap?.width ?: background.width
        val height = sourceBitmap?.height ?: background.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(background, null, centerCropRect(background, width, height), paint)
        // A cutout matching the output size is drawn 1:1 so it lines up with the original subject;
        // any other size is scaled to fit and centered.
        val foregroundDestination = if (foreground.width == width && foreground.height == height) {
            RectF(0f, 0f, width.toFloat(), height.toFloat())
        } else {
            fitCenterRect(foreground, width, height)
        }
        canvas.drawBitmap(foreground, null, foregroundDestination, paint)
        return result
    }

    private fun centerCropRect(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): RectF {
        // Scales so the bitmap covers the target and lets the overflow hang off both sides
        // equally. A 1024x1024 background on 4000x3000 (ratio 1 < 1.333) gets height 4000/1 = 4000
        // and top (3000-4000)/2 = -500, so RectF(0, -500, 4000, 3500).
        val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val targetRatio = targetWidth.toFloat() / targetHeight.toFloat()
        return if (bitmapRatio > targetRatio) {
            val width = targetHeight * bitmapRatio
            val left = (targetWidth - width) / 2f
            RectF(left, 0f, left + width, targetHeight.toFloat())
        } else {
            val height = targetWidth / bitmapRatio
            val top = (targetHeight - height) / 2f
            RectF(0f, top, targetWidth.toFloat(), top + height)
        }
    }

    private fun fitCenterRect(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): RectF {
        // Uses the smaller axis scale so the whole bitmap fits. For example, 1000x1000 into
        // 4000x3000 gives scale min(4, 3) = 3, a 3000x3000 rect with left 500 and top 0.
        val scale = minOf(
            targetWidth.toFloat() / bitmap.width.toFloat(),
            targetHeight.toFloat() / bitmap.height.toFloat()
        )
        val width = bitmap.width * scale
        val height = bitmap.height * scale
        val left = (targetWidth - width) / 2f
        val top = (targetHeight - height) / 2f
        return RectF(left, top, left + width, top + height)
    }

    fun finishPreviewFailure(message: String? = null) {
        hideAIGenerationHUD()
        hideProgressDialog()
        isCreatingPreview = false
        // Falls back to the generic network message when no message is given, and the toast is
        // followed by the alert dialog.
        showToastMessage(message ?: getString(R.string.ai_network_try_again_later))
        AICustomAlertDialog(this).show()
    }

    private fun updateApplyState() {
        // Every control follows this one flag: Create Preview and Retry never show together, and
        // Apply is visible, enabled and fully opaque only with a preview.
        val hasPreview = previewBitmap != null
        binding.btnReportContent.visibility = if (hasPreview) View.VISIBLE else View.GONE
        binding.tvPreviewStatus.text = getString(
            if (hasPreview) R.string.ai_preview_ready else R.string.ai_original_photo
        )
        binding.tvCreatePreview.visibility = if (hasPreview) View.GONE else View.VISIBLE
        binding.tvRetry.visibility = if (hasPreview) View.VISIBLE else View.GONE
        binding.tvApply.visibility = if (hasPreview) View.VISIBLE else View.GONE
        binding.tvApply.isEnabled = hasPreview
        binding.tvApply.alpha = if (hasPreview) 1f else 0.45f
    }

    private fun clearPreviewIfNeeded() {
        // Does nothing when there is no preview, so typing before the first result consumes
        // nothing.
        if (previewBitmap == null) return
        previewGenerationId?.let(legacyGenerationVM::consume)
        previewGenerationId = null
        processingGenerationId = null
        previewBitmap = null
        binding.ivPreview.setImageBitmap(sourcePreviewBitmap)
        updateApplyState()
    }

    private fun finishWithPreview() {
        val preview = previewBitmap ?: return
        // If saving to cache returns null, the activity stays open and the preview is kept.
        val resultPath = AppUtils.saveImageToCache(preview, this) ?: return
        previewGenerationId?.let(legacyGenerationVM::consume)
        // Returns result code 1024 with the cached file path under EXTRA_RESULT_IMAGE_PATH.
        setResult(1024, Intent().putExtra(EXTRA_RESULT_IMAGE_PATH, resultPath))
        finish()
    }

    private fun sizeTypeFor(bitmap: Bitmap): AISizeType = when {
        // Uses a 10% tolerance: 1100x1000 is not over 1100, so it stays SQUARE, while 1101x1000 is
        // LANDSCAPE.
        bitmap.width > bitmap.height * 1.1f -> AISizeType.LANDSCAPE
        bitmap.height > bitmap.width * 1.1f -> AISizeType.PORTRAIT
        else -> AISizeType.SQUARE
    }
}
