/*
 * Shows a bottom-anchored dialog that previews an exported image, with or without a watermark, and
 * lets the user save it to the gallery, share it, or render an animated GIF or video from the
 * editor. The preview is decoded in a coroutine on previewDispatcher, and previewLoadGeneration
 * makes sure only the newest load publishes its result. Save, share and animated export each check
 * isExportBusy and disable the action buttons while work or a permission request is pending. A
 * preview refresh asked for during that time is recorded in refreshExportImageAfterSave and
 * replayed by applyDeferredPreviewRefresh once the work ends. All coroutines run in dialogScope,
 * and dismiss cancels them before recycling the held bitmap.
 */
package com.vellefen.shared.design.editor

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.DialogExportBinding
import com.vellefen.shared.design.utils.PZEnjoyingRatePrompt
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.views.PZProgressHUD
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.PZAppConfig
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The provider lambdas are called each time a decision is made, so watermark, pro and GIF state
 * are read fresh rather than fixed at construction. With a null editorView, the default GIF and
 * animated providers return false.
 */
class PZExportDialog(
    context:Context, val imagePath:String="", val isFromEditor:Boolean=false, private val suppressWatermark: Boolean = false,
    private val requestGalleryWritePermission: (onResult: (Boolean) -> Unit) -> Unit,
    private val editorView: EditorView? = null,
    private val previewDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val activeGifContentProvider: () -> Boolean = { editorView?.hasActiveGifContent() == true },
    private val animatedContentProvider: () -> Boolean = { editorView?.hasAnimatedContent() == true },
    private val watermarkRequiredProvider: () -> Boolean = {
        PZAppData.isAvailableForWatermark(suppressWatermark)
    },
    private val proUserProvider: () -> Boolean = { PZAppData.isPROUser() },
    private val showProUpgrade: () -> Unit = {
        PZAppData.showPROUpgradeScreen(context)
    }
): Dialog(context) {
    // GALLERY asks for write permission before exporting, while SHARE skips the permission request
    // in startAnimatedExport.
    internal enum class AnimatedExportDestination(
    ) {
        GALLERY,
        SHARE,
    }

    // Bundles the file type, frame rate and user-facing messages for each animated format; the
    // progress label feeds the HUD, and the failure message is used for gallery exports.
    internal enum class AnimatedExportFormat(
        val fileExtension: String,
        val mimeType: String,
        val fps: Int,
        @StringRes val progressLabelRes: Int,
        @StringRes val savedMessageRes: Int,
        @StringRes val failedMessageRes: Int,
    ) {
        GIF(
            fileExtension = "gif",
            mimeType = "image/gif",
            fps = 15,
            progressLabelRes = R.string.gif_export_in_progress,
            savedMessageRes = R.string.gif_export_saved_to_device,
            failedMessageRes = R.string.gif_export_failed,
        ),
        VIDEO(
            fileExtension = "mp4",
            mimeType = "video/mp4",
            fps = 30,
            progressLabelRes = R.string.video_export_in_progress,
            savedMessageRes = R.string.video_export_saved_to_device,
            failedMessageRes = R.string.video_export_failed,
        ),
    }


    // Assigned in onCreate; onStart and dismiss check isInitialized before touching it.
    lateinit var binding : DialogExportBinding
    // The dialog owns this bitmap and recycles it when it is replaced, when the preview is
    // bypassed, and on dismiss.
    internal var exportImage:Bitmap?=null
    // Cache path of the watermarked PNG from the last finished load; it is null when that load
    // used no watermark.
    internal var imagePathWithWatermark:String?=null
    // Skips the refresh on the first onStart, because initContentView already started a load.
    private var hasStarted = false
    // The watermark policy exportImage was rendered with; when it matches the current policy,
    // updateExportImage reuses the bitmap instead of reloading.
    internal var renderedWithWatermark: Boolean? = null
    // The policy of the load in flight, or null when none is running; it lets a repeated request
    // with the same policy be ignored.
    internal var pendingWatermarkPolicy: Boolean? = null
    // Each load captures the value after incrementing it. Example: load A gets 3, the policy
    // changes and load B gets 4, so when A finishes it sees 3 != 4 and drops its result.
    internal var previewLoadGeneration = 0L
    // Set when a preview refresh was requested while export work was busy.
    private var refreshExportImageAfterSave = false
    // True from the permission request until its callback runs, and counted as busy so a second
    // export can't start meanwhile.
    private var exportPermissionPending = false

    // SupervisorJob keeps one failed child from cancelling the other jobs in the scope.
    private val dialogJob = SupervisorJob()
    // Main.immediate lets launches from the main thread run at once, up to their first suspension.
    private val dialogScope = CoroutineScope(dialogJob + Dispatchers.Main.immediate)
    private var updateImageJob: Job? = null
    private var alertJob: Job? = null
    private var stillExportJob: Job? = null
    private var stillExportHUD: PZProgressHUD? = null
    internal var animatedExportJob: Job? = null
    internal var animatedExportHUD: PZProgressHUD? = null

    init {
        (context as? Activity)?.let(::setOwnerActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogExportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initDialog()
        initContentView()
    }

    override fun onStart() {
        super.onStart()
        // The registration check is needed because onStart can run many times over the dialog's
        // life.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // The bus is unregistered while the dialog is stopped, so events are missed then;
        // reloading on a later start picks up any pro change made elsewhere.
        if(hasStarted && this::binding.isInitialized) {
            updateExportImage()
        }
        hasStarted = true
    }
    override fun onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    // MAIN_ORDERED queues delivery on the main thread, where the preview state is touched, and
    // re-evaluates the watermark policy.
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        updateExportImage()
    }

    private fun initDialog() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // GIF documents show no still preview, so the sheet only wraps its content.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (isGifExportDocument()) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        )
        window?.setGravity(Gravity.BOTTOM)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun initContentView() {
        val gifExport = isGifExportDocument()
        if (!canShowExportDialog(imagePath, gifExport)) {
            // The dismiss is posted so it runs after onCreate has returned.
            binding.root.post { dismiss() }
            return
        }

        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnHome.setOnClickListener {
            dismiss()
            PZBaseApplication.getInstance()?.popToMainScreen(context)
        }
        binding.viewRemoveWatermark.setOnClickListener { PZAppData.showPROUpgradeScreen(context) }
        binding.btnSave.setOnClickListener { saveExportImage() }
        binding.btnShare.setOnClickListener { shareExportImage() }
        initAnimatedExportButtons()
        updateExportImage()
    }

    private fun initAnimatedExportButtons() {
        val gifExportDocument = isGifExportDocument()
        // Animated export requires an editor source with animated content, plus either a GIF
        // document or the feature flag. For an eligible GIF document, the separate GIF button is
        // hidden and the main Save button, relabelled, exports the GIF; Save Video stays visible.
        val isEligible = isFromEditor && animatedContentProvider() && (gifExportDocument || PZAppConfig.isAnimatedElementsEnabled())
        val isGifOnlyDocument = gifExportDocument && isEligible
        binding.btnSaveGif.visibility = if (isEligible && !isGifOnlyDocument) View.VISIBLE else View.GONE
        binding.btnSaveVideo.visibility = if (isEligible) View.VISIBLE else View.GONE
        if (gifExportDocument) binding.btnSave.setText(R.string.gif_export_save_gif)
        // Listeners are attached only when the buttons can be shown.
        if (!isEligible) return
        binding.btnSaveGif.setOnClickListener {
            onAnimatedExportClicked(PZExportDialog.AnimatedExportFormat.GIF)
        }
        binding.btnSaveVideo.setOnClickListener {
            onAnimatedExportClicked(PZExportDialog.AnimatedExportFormat.VIDEO)
        }
    }

    private fun onAnimatedExportClicked(
        format: AnimatedExportFormat,
        destination: AnimatedExportDestination = AnimatedExportDestination.GALLERY,
    ) {
        // Animated export is limited to pro users; others are sent to the upgrade screen.
        if (!proUserProvider()) {
            showProUpgrade()
            return
        }
        startAnimatedExport(format, destination)
    }

    private fun startAnimatedExport(
        format: AnimatedExportFormat,
        destination: AnimatedExportDestination,
    ) {
        val editor = editorView
        // Without an editor there is nothing to render, so this reports the destination-specific
        // failure.
        if (editor == null) {
            showStatusAlert(context.getString(animatedExportFailureMessage(destination, format)))
            return
        }
        if (isExportBusy()) {
            return
        }
        // Buttons are disabled before the permission request, so a second tap can't queue another
        // export.
        setExportActionsEnabled(false)
        if (destination == AnimatedExportDestination.SHARE) {
            runAnimatedExport(editor, format, destination)
            return
        }
        // The callback is dropped if the dialog has closed; dismiss has already cleared the
        // pending flag in that case.
        exportPermissionPending = true
        requestGalleryWritePermission { granted ->
            if (!isShowing) return@requestGalleryWritePermission
            exportPermissionPending = false
            if (!granted) {
                // applyDeferredPreviewRefresh returns true when it ran a refresh, which sets the
                // buttons itself; otherwise the buttons are restored here.
                if (!applyDeferredPreviewRefresh()) {
                    setExportActionsForCurrentState()
                }
                showStatusAlert(context.getString(R.string.export_storage_permission_required))
                return@requestGalleryWritePermission
            }
            runAnimatedExport(editor, format, destination)
        }
    }

    private fun runAnimatedExport(
        editor: EditorView,
        format: AnimatedExportFormat,
        destination: AnimatedExportDestination,
    ) {
        val width = editor.getContentWidth()
        val height = editor.getContentHeight()
        // A width or height of 1 or less is treated as having no exportable content.
        if (width <= 1 || height <= 1) {
            if (!applyDeferredPreviewRefresh()) {
                setExportActionsForCurrentState()
            }
            showStatusAlert(context.getString(animatedExportFailureMessage(destination, format)))
            return
        }
        // The watermark decision is taken once, before the work starts, so a pro change during
        // export doesn't alter the output.
        val embedWatermark = watermarkRequiredProvider()
        editor.pauseAnimationClockForExport()
        showAnimatedExportHUD(format)
        // The job is in dialogScope on IO, so dismiss cancels it.
        animatedExportJob = dialogScope.launch(Dispatchers.IO) {
            runAnimatedExportWork(editor, destination, format, width, height, embedWatermark)
        }
    }

    internal fun animatedExportFailureMessage(
        destination: AnimatedExportDestination,
        format: AnimatedExportFormat,
    ): Int {
        // Share failures use the general share message, whatever the format.
        return if (destination == AnimatedExportDestination.SHARE) {
            R.string.export_share_failed
        } else {
            format.failedMessageRes
        }
    }

    private fun showAnimatedExportHUD(format: AnimatedExportFormat) {
        // Makes repeated calls harmless while a HUD is already shown.
        if (animatedExportHUD != null) return
        val host = ownerActivity ?: context
        animatedExportHUD = PZProgressHUD(host).apply {
            setMessage(context.getString(format.progressLabelRes))
            setDeterminate(100)
            show()
        }
    }

    internal fun hideAnimatedExportHUD() {
        animatedExportHUD?.dismiss()
        animatedExportHUD = null
    }

    internal fun updateExportImage() {
        // With no preview (a compact GIF dialog), all preview state is reset, the bitmap is
        // released, and only the watermark action and export buttons are configured.
        if (shouldBypassExportPreview(isGifExportDocument())) {
            updateImageJob?.cancel()
            updateImageJob = null
            exportImage?.takeIf { !it.isRecycled }?.recycle()
            exportImage = null
            imagePathWithWatermark = null
            pendingWatermarkPolicy = null
            renderedWithWatermark = null
            refreshExportImageAfterSave = false
            binding.previewImage.setImageDrawable(null)
            binding.previewImage.visibility = View.GONE
            binding.previewProgressOverlay.root.visibility = View.GONE
            val showWatermarkAction = watermarkRequiredProvider()
            setGifExportDialogCompact(showWatermarkAction)
            binding.viewRemoveWatermark.visibility =
                if (showWatermarkAction) View.VISIBLE else View.GONE
            binding.viewRemoveWatermark.isEnabled = showWatermarkAction
            binding.viewRemoveWatermark.alpha = if (showWatermarkAction) 1f else 0.45f
            setExportActionsForCurrentState()
            return
        }
        // A preview load here would compete with the running export for the buttons and the
        // bitmap, so it is deferred.
        if (isExportBusy()) {
            // Defer preview loading while export runs; apply after the busy operation finishes.
            refreshExportImageAfterSave = true
            return
        }
        val shouldAddWatermark = watermarkRequiredProvider()
        // A load already running for the same policy is left alone; a different policy falls
        // through and cancels it.
        if (updateImageJob?.isActive == true && pendingWatermarkPolicy == shouldAddWatermark) {
            return
        }
        // The current bitmap already matches the policy. Bumping the generation makes any older
        // load that is still running drop its result.
        if (exportImage != null && renderedWithWatermark == shouldAddWatermark) {
            updateImageJob?.cancel()
            previewLoadGeneration += 1
            pendingWatermarkPolicy = null
            binding.viewRemoveWatermark.visibility = if (shouldAddWatermark) View.VISIBLE else View.GONE
            setPreviewLoading(false)
            setExportActionsForCurrentState()
            return
        }

        updateImageJob?.cancel()
        // Pre-increment: this load's generation is the new counter value.
        val generation = ++previewLoadGeneration
        pendingWatermarkPolicy = shouldAddWatermark
        binding.viewRemoveWatermark.visibility = if (shouldAddWatermark) View.VISIBLE else View.GONE
        setPreviewLoading(true)
        // Exports stay disabled until the new preview is ready.
        setExportActionsEnabled(false)

        updateImageJob = dialogScope.launch(previewDispatcher) {
            var decodedImage: Bitmap? = null
            var renderedImage: Bitmap? = null

            try {
                // decodeFile returns null when the file can't be decoded; without a watermark,
                // that null reaches the main block and is reported as a preview failure.
                decodedImage = BitmapFactory.decodeFile(imagePath)

                renderedImage = if (shouldAddWatermark) {
                    generateImageWithWatermark(decodedImage)
                } else {
                    decodedImage
                }

                // When the watermark produced a separate bitmap, the decoded one is no longer
                // needed and is freed at once.
                if (renderedImage !== decodedImage) {
                    decodedImage?.recycle()
                    decodedImage = null
                }

                val watermarkedImage = renderedImage
                // The watermarked image is also written to the cache so sharing can use a file
                // path; the timestamp gives each load its own file name.
                val renderedPath = if (shouldAddWatermark && watermarkedImage != null) {
                    AppUtils.saveImageToCache(
                        watermarkedImage,
                        "pizap_export_watermarked_${System.currentTimeMillis()}.png",
                        context,
                    )
                } else {
                    null
                }

                withContext(Dispatchers.Main) {
                    // A stale load leaves both bitmaps set, so the finally block recycles them.
                    if (generation != previewLoadGeneration) return@withContext
                    val image = renderedImage
                    pendingWatermarkPolicy = null
                    if (image == null) {
                        setPreviewLoading(false)
                        setExportActionsForCurrentState()
                        showPreviewPreparationFailed()
                        return@withContext
                    }
                    // The old preview is recycled unless it is the very same instance as the new
                    // one.
                    exportImage?.takeIf { it !== image && !it.isRecycled }?.recycle()
                    exportImage = image
                    imagePathWithWatermark = renderedPath
                    renderedWithWatermark = shouldAddWatermark
                    // The dialog now owns the bitmap, so the cleanup below must not recycle it.
                    renderedImage = null
                    decodedImage = null
                    binding.previewImage.setImageBitmap(image)
                    setPreviewLoading(false)
                    if (!applyDeferredPreviewRefresh()) {
                        setExportActionsForCurrentState()
                    }
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine finishes as cancelled instead of being
                // reported as a preview failure.
                throw error
            } catch (error: Throwable) {
                // Also catches Errors, such as OutOfMemoryError during decoding, which
                // generateImageWithWatermark does not catch.
                error.printStackTrace()
                withContext(Dispatchers.Main) {
                    if (generation != previewLoadGeneration) return@withContext
                    pendingWatermarkPolicy = null
                    setPreviewLoading(false)
                    setExportActionsForCurrentState()
                    showPreviewPreparationFailed()
                }
            } finally {
                // After a successful handoff both variables are null, so nothing is recycled. On
                // cancellation, a stale load or a failure, whatever was produced is freed.
                decodedImage?.takeIf { it !== renderedImage && !it.isRecycled }?.recycle()
                renderedImage?.takeIf { !it.isRecycled }?.recycle()
            }
        }
    }

    // While reloading, an existing preview stays visible under the overlay; the image is only
    // hidden when there is nothing to show yet.
    internal fun setPreviewLoading(isLoading: Boolean) {
        binding.previewProgressOverlay.progressLabel.setText(R.string.preparing_preview)
        binding.previewProgressOverlay.root.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            if (exportImage == null) {
                binding.previewImage.visibility = View.INVISIBLE
            }
        } else if (exportImage != null) {
            binding.previewImage.visibility = View.VISIBLE
        }
        // The watermark action is usable only when a finished preview is on screen.
        val canUseWatermarkAction = !isLoading && exportImage != null
        binding.viewRemoveWatermark.isEnabled = canUseWatermarkAction
        binding.viewRemoveWatermark.alpha = if (canUseWatermarkAction) 1f else 0.45f
    }

    internal fun showPreviewPreparationFailed() {
        // The alert stays open until the user presses retry, which reruns updateExportImage.
        showStatusAlert(
            message = context.getString(R.string.export_preview_failed),
            actionLabel = context.getString(R.string.retry),
            onAction = ::updateExportImage,
            autoDismiss = false,
        )
    }

    // Only one alert is shown at a time: a pending auto-dismiss and any running animation are
    // cancelled before the new alert replaces the old one.
    private fun showStatusAlert(
        message: String,
        actionLabel: String? = null,
        onAction: (() -> Unit)? = null,
        onAutoDismiss: (() -> Unit)? = null,
        autoDismiss: Boolean = true,
    ) {
        alertJob?.cancel()
        binding.viewAlert.animate().cancel()
        binding.lblAlert.text = message
        val hasAction = !actionLabel.isNullOrBlank() && onAction != null
        binding.btnAlertAction.visibility = if (hasAction) View.VISIBLE else View.GONE
        binding.btnAlertAction.text = actionLabel.orEmpty()
        // The action hides the alert and clears its own listener before invoking, so a double tap
        // can't run the action twice.
        binding.btnAlertAction.setOnClickListener(
            if (hasAction) {
                View.OnClickListener {
                    alertJob?.cancel()
                    binding.viewAlert.animate().cancel()
                    binding.viewAlert.visibility = View.GONE
                    binding.btnAlertAction.visibility = View.GONE
                    binding.btnAlertAction.setOnClickListener(null)
                    onAction?.invoke()
                }
            } else {
                null
            },
        )
        binding.viewAlert.apply {
            alpha = 0f
            translationY = -20f
            visibility = View.VISIBLE
            // A 150 ms fade and slide-in; the auto-dismiss timer only starts once this animation
            // ends.
            animate().alpha(1f).translationY(0f).setDuration(150).withEndAction {
                if (autoDismiss) {
                    alertJob = dialogScope.launch {
                        // Alerts with an action stay visible longer.
                        delay(if (hasAction) ACTIONABLE_STATUS_ALERT_DURATION_MS else STATUS_ALERT_DURATION_MS)
                        binding.viewAlert.visibility = View.GONE
                        binding.btnAlertAction.setOnClickListener(null)
                        onAutoDismiss?.invoke()
                    }
                }
            }.start()
        }
    }

    private fun exportImagePath(): String? {
        return when {
            // When a watermark is required, this returns the cached watermarked file; that is null
            // if the last load failed or ran without a watermark, and shareExportFile then reports
            // a failure.
            watermarkRequiredProvider() -> imagePathWithWatermark
            else -> imagePath
        }
    }

    /**
     * Save to gallery only (no share sheet). Share is exclusive to [shareExportImage].
     */
    private fun saveExportImage() {
        if (isExportBusy()) return
        // For a GIF-primary document, Save exports the animated GIF to the gallery instead of the
        // still image.
        if (primaryExportKind(isGifExportDocument()) == PrimaryExportKind.ANIMATED_GIF) {
            onAnimatedExportClicked(AnimatedExportFormat.GIF)
            return
        }
        val src = exportImage
        if (src == null) {
            showStatusAlert(context.getString(R.string.export_save_failed))
            return
        }

        setExportActionsEnabled(false)
        exportPermissionPending = true
        requestGalleryWritePermission { granted ->
            if (!isShowing) return@requestGalleryWritePermission
            exportPermissionPending = false
            if (!granted) {
                if (!applyDeferredPreviewRefresh()) {
                    setExportActionsForCurrentState()
                }
                showStatusAlert(context.getString(R.string.export_storage_permission_required))
                return@requestGalleryWritePermission
            }
            saveExportImageToGallery()
        }
    }

    private fun saveExportImageToGallery() {
        // Guards against a second permission callback starting a parallel save.
        if (stillExportJob?.isActive == true) return

        val source = exportImage
        // Re-checked because the bitmap may have been replaced or recycled while permission was
        // being requested.
        if (source == null || source.isRecycled) {
            if (!applyDeferredPreviewRefresh()) setExportActionsForCurrentState()
            showStatusAlert(context.getString(R.string.export_save_failed))
            return
        }

        showStillExportHUD()
        stillExportJob = dialogScope.launch {
            var copy: Bitmap? = null
            try {
                // Let the HUD render before copying the bitmap.
                yield()
                // The dialog may have closed, or the bitmap may have been freed, during the yield.
                if (!isShowing || source.isRecycled) return@launch

                // Copy on the main thread; only the gallery write runs on IO.
                copy = try {
                    // The IO write works on its own copy, because the dialog's bitmap can be
                    // recycled on the main thread by a refresh or by dismiss. A failed copy, such
                    // as running out of memory, leads to a save-failed alert.
                    source.copy(Bitmap.Config.ARGB_8888, false)
                } catch (_: Throwable) {
                    null
                }

                val savedUri = copy?.let {
                    withContext(Dispatchers.IO) {
                        AppUtils.saveImageToGallery(it, this@PZExportDialog.context)
                    }
                }
                if (!isShowing) return@launch
                if (savedUri != null) {
                    // After a success alert ends on its own, the feedback and rate prompts are
                    // offered, but only if the dialog is still idle and in the foreground.
                    PZAppData.registerSuccessfulExportSave()
                    showStatusAlert(
                        message = context.getString(R.string.export_saved_to_device),
                        actionLabel = context.getString(R.string.export_view_photo),
                        onAction = { AppUtils.openSavedImage(savedUri, context) },
                        onAutoDismiss = {
                            if (isExportUiActive()) {
                                showFeedbackScreen()
                                showRatePromptIfEligible()
                            }
                        },
                    )
                } else {
                    showStatusAlert(context.getString(R.string.export_save_failed))
                }
            } finally {
                // This cleanup also runs on cancellation. stillExportJob is cleared before
                // applyDeferredPreviewRefresh, because isExportBusy would still see this finishing
                // job as active.
                if (copy != null && !copy.isRecycled) copy.recycle()
                hideStillExportHUD()
                stillExportJob = null
                if (isShowing && !applyDeferredPreviewRefresh()) {
                    setExportActionsForCurrentState()
                }
            }
        }
    }

    private fun showStillExportHUD() {
        if (stillExportHUD != null) return
        val host = ownerActivity ?: context
        stillExportHUD = PZProgressHUD(host).apply {
            setMessage(context.getString(R.string.export_saving_image))
            show()
        }
    }

    private fun hideStillExportHUD() {
        val hud = stillExportHUD ?: return
        // The field is cleared before dismissing so a re-entrant call finds no HUD.
        stillExportHUD = null
        hud.dismiss()
    }

    /**
     * Open system share sheet only (no gallery save). Uses the watermarked export image when applicable.
     */
    private fun shareExportImage() {
        if (isExportBusy()) return
        // GIF documents are shared by rendering the GIF with the SHARE destination, which skips
        // the permission request.
        if (isGifExportDocument()) {
            onAnimatedExportClicked(AnimatedExportFormat.GIF, AnimatedExportDestination.SHARE)
            return
        }
        shareExportFile(path = exportImagePath())
    }

    // Returns true only when the chooser was launched. Any exception, such as FileProvider
    // rejecting a path outside its configured roots or no activity to start, shows the failure
    // alert and returns false.
    internal fun shareExportFile(path: String?, mimeType: String = "image/png"): Boolean {
        if (path.isNullOrEmpty()) {
            showStatusAlert(context.getString(R.string.export_share_failed))
            return false
        }
        return runCatching {
            val uri = FileProvider.getUriForFile(
                context,
                PZAppData.getFileProviderAuthority(),
                File(path),
            )
            val shareIntent = createExportShareIntent(
                context = context,
                exportUri = uri,
                mimeType = mimeType,
                appName = PZAppData.getAppName(),
            )
            context.startActivity(
                Intent.createChooser(shareIntent, context.getString(R.string.share_image_chooser_title)),
            )
            showStatusAlert(context.getString(R.string.export_share_opened))
            true
        }.onFailure {
            showStatusAlert(context.getString(R.string.export_share_failed))
        }.getOrDefault(false)
    }

    // Disabled buttons are dimmed to 0.45 alpha, the same value used for the watermark action.
    internal fun setExportActionsEnabled(enabled: Boolean) {
        binding.btnSave.isEnabled = enabled
        binding.btnShare.isEnabled = enabled
        binding.btnSaveGif.isEnabled = enabled
        binding.btnSaveVideo.isEnabled = enabled
        binding.btnSave.alpha = if (enabled) 1f else 0.45f
        binding.btnShare.alpha = if (enabled) 1f else 0.45f
        binding.btnSaveGif.alpha = if (enabled) 1f else 0.45f
        binding.btnSaveVideo.alpha = if (enabled) 1f else 0.45f
    }

    // Only a pending permission request or an active still or animated export counts as busy; a
    // preview load does not.
    private fun isExportBusy(): Boolean {
        return isExportWorkBusy(
            permissionPending = exportPermissionPending,
            stillExportActive = stillExportJob?.isActive == true,
            animatedExportActive = animatedExportJob?.isActive == true,
        )
    }

    internal fun setExportActionsForCurrentState() {
        setExportActionsEnabled(
            shouldEnableExportActions(
                hasExportImage = exportImage != null,
                compactMode = shouldBypassExportPreview(isGifExportDocument()),
                previewRefreshPending = refreshExportImageAfterSave,
                permissionPending = exportPermissionPending,
                stillExportActive = stillExportJob?.isActive == true,
                animatedExportActive = animatedExportJob?.isActive == true,
            ),
        )
    }

    internal fun isExportUiActive(): Boolean {
        // Gates the follow-up prompts: the dialog must be showing, idle, with no preview load or
        // deferred refresh, and owned by an AppCompatActivity that is at least RESUMED. Any other
        // owner makes this false.
        return isShowing &&
            !isExportBusy() &&
            (updateImageJob == null || updateImageJob?.isActive != true) &&
            !refreshExportImageAfterSave &&
            (ownerActivity as? AppCompatActivity)
                ?.lifecycle
                ?.currentState
                ?.isAtLeast(Lifecycle.State.RESUMED) == true
    }

    // Returns true only when it started a refresh, which then manages the buttons; on false,
    // callers restore the buttons themselves.
    internal fun applyDeferredPreviewRefresh(): Boolean {
        if (!refreshExportImageAfterSave || isExportBusy()) return false
        refreshExportImageAfterSave = false
        updateExportImage()
        return true
    }

    private fun isGifExportDocument(): Boolean = isFromEditor && activeGifContentProvider()

    private fun setGifExportDialogCompact(showWatermarkAction: Boolean) {
        // Both the root and the content must wrap their content, or the sheet keeps its full
        // height.
        binding.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.exportContent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.exportContent)
        val topSpacing = context.resources.getDimensionPixelSize(R.dimen.pz_space_lg)

        // Stacks the remove-watermark row under the home button when it is shown; otherwise the
        // export actions attach directly below the home button.
        if (showWatermarkAction) {
            constraintSet.connect(R.id.viewRemoveWatermark, ConstraintSet.TOP, R.id.btnHome, ConstraintSet.BOTTOM, topSpacing)
            constraintSet.connect(R.id.exportActions, ConstraintSet.TOP, R.id.viewRemoveWatermark, ConstraintSet.BOTTOM, topSpacing)
        } else {
            constraintSet.connect(R.id.exportActions, ConstraintSet.TOP, R.id.btnHome, ConstraintSet.BOTTOM, topSpacing)
        }
        constraintSet.applyTo(binding.exportContent)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    private fun generateImageWithWatermark(orgImage: Bitmap?): Bitmap? {
        return try {
            PZWatermarkRenderer.apply(context, orgImage)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    internal fun showFeedbackScreen() {
        if (!isFromEditor) return // Only when opened from the editor
        val activity = ownerActivity ?: return
        // The feedback dialog appears only while PZAppData.showedFeedbackPopup is false.
        if (!PZAppData.showedFeedbackPopup) PZFeedbackDialog(activity).show()
    }

    internal fun showRatePromptIfEligible() {
        if (!isFromEditor) return
        val activity = ownerActivity as? AppCompatActivity ?: return
        PZEnjoyingRatePrompt.showIfEligible(activity)
    }

    override fun dismiss() {
        // The generation is bumped first so a result already on its way to the main thread is
        // dropped.
        previewLoadGeneration += 1
        exportPermissionPending = false
        updateImageJob?.cancel()
        alertJob?.cancel()
        animatedExportJob?.cancel()
        hideAnimatedExportHUD()
        stillExportJob?.cancel()
        hideStillExportHUD()
        // Once the scope is cancelled, later launches in it start as cancelled jobs.
        dialogScope.cancel()
        if (this::binding.isInitialized) {
            // The image view is cleared before the bitmap is recycled, so it never draws a
            // recycled bitmap.
            binding.previewImage.setImageDrawable(null)
            binding.viewAlert.animate().cancel()
            binding.btnAlertAction.setOnClickListener(null)
        }
        exportImage?.takeIf { !it.isRecycled }?.recycle()
        exportImage = null
        super.dismiss()
    }

    companion object {
        /**
         * Alert durations in milliseconds, chosen by showStatusAlert according to whether the
         * alert has an action.
         */
        private const val STATUS_ALERT_DURATION_MS = 2500L
        private const val ACTIONABLE_STATUS_ALERT_DURATION_MS = 8000L
    }

}
