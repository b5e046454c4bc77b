/*
 * Lets the user pick one of five ways to cut out or replace the background of an image whose path
 * arrives in the launching intent, and routes the Next button to the matching flow. On creation it
 * decodes a preview and, when an on-device remover is available, runs an automatic cutout in a
 * coroutine so the Auto option can show the result before the user commits. Auto and Face are
 * processed here for PRO users, while Replace, Brush and Shape start other screens through one
 * shared result launcher. Finished results either open the editor, when the screen came from the
 * start page, or go back to the caller with setResult before the activity finishes.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed

import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityBackgroundEraserOptionsBinding
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.utils.BackgroundEraserBitmapLoader
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.helpers.CutoutProClient
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemovalAnalytics
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory

import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hilt generates Hilt_BackgroundEraserOptionsActivity from this annotation with PZBaseActivity as
 * its superclass, which is why the class extends the generated name.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class BackgroundEraserOptionsActivity : Hilt_BackgroundEraserOptionsActivity() {

    /**
     * The selected value drives the row highlights in selectOption, the preview and button label
     * in updatePreviewState, and the branch taken in handleNext.
     */
    private enum class EraserOption {
        AUTO,
        REPLACE,
        BRUSH,
        FACE,
        SHAPE
    }

    /**
     * Scoped to this activity by viewModels() and used here only to save a finished cutout bitmap
     * and get back its path.
     */
    private val cutoutsVM: CutoutsVM by viewModels()

    private lateinit var binding: ActivityBackgroundEraserOptionsBinding
    /**
     * Read once in initView and passed unchanged to every processing call and child screen.
     */
    private var imagePath = ""
    /**
     * Not used for processing; it is only echoed back in the result intent so the caller receives
     * it alongside the cutout.
     */
    private var imageUrl: String? = null
    /**
     * When true, results open the editor directly instead of being returned with setResult.
     */
    private var isFromStartPage = false
    private var selectedOption = EraserOption.AUTO
    /**
     * Kept so the preview can switch back from the automatic result when another option is
     * selected.
     */
    private var originalPreviewBitmap: Bitmap? = null
    /**
     * Null until the background preview finishes, and it stays null if that preview failed, in
     * which case Auto keeps showing the original.
     */
    private var autoResultBitmap: Bitmap? = null
    /**
     * True only while the preview coroutine runs; while Auto is selected it shows the loading
     * overlay and disables Next.
     */
    private var isAutoPreviewRunning = false

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; the Replace, Shape and Brush launches all share it.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Both codes carry the path under "result_image" and finish with the default cutout
            // action; any other code, including a cancel, is ignored and the user stays here.
            1005, 1006 -> {
                val resultPath = result.data?.getStringExtra("result_image")
                if (!resultPath.isNullOrEmpty()) {
                    completeWithCutoutPath(resultPath)
                }
            }
            // This code carries its path under "imagePath" instead; off the start page it is
            // returned tagged as a replace, and from the start page it goes to the editor through
            // gotoEditorWithImagePath rather than the cutout variant.
            1024 -> {
                val cutoutPath = result.data?.getStringExtra("imagePath")
                if (!cutoutPath.isNullOrEmpty()) {
                    if (isFromStartPage) {
                        PZAppData.gotoEditorWithImagePath(cutoutPath, null, this)
                    } else {
                        completeWithCutoutPath(cutoutPath, RESULT_ACTION_REPLACE)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackgroundEraserOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // Extras are read first because the title, preview and every later launch depend on them.
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        imagePath = intent.getStringExtra("imagePath") ?: ""
        imageUrl = intent.getStringExtra("imageUrl")

        binding.tvTitle.text = intent.getStringExtra(EXTRA_TITLE)
            ?: getString(R.string.background_eraser)

        // A source that cannot be decoded ends the screen at once, before any listener or preview
        // job is set up, so nothing below runs with a null bitmap.
        val previewBitmap = BackgroundEraserBitmapLoader.preview(imagePath)
        if (previewBitmap == null) {
            finish()
            return
        }

        originalPreviewBitmap = previewBitmap
        BackgroundRemoverFactory.warmUp(this)
        binding.ivPreview.setImageBitmap(previewBitmap)

        binding.ivBack.setOnClickListener { finish() }
        binding.ivCrown.setOnClickListener { PZAppData.showPROUpgradeScreen(this) }
        binding.optionAuto.setOnClickListener { selectOption(EraserOption.AUTO) }
        binding.optionReplace.setOnClickListener { selectOption(EraserOption.REPLACE) }
        // Tapping Brush both selects it and shows the instruction dialog; the editor opens only
        // when a "brushInstructionNext" fragment result arrives at the listener below.
        binding.optionBrush.setOnClickListener {
            selectOption(EraserOption.BRUSH)
            BrushInstructionDialog.show(this)
        }
        binding.optionFace.setOnClickListener { selectOption(EraserOption.FACE) }
        binding.optionShape.setOnClickListener { selectOption(EraserOption.SHAPE) }
        binding.btnNext.setOnClickListener { handleNext() }
        // Registered with this activity as the lifecycle owner, so results are delivered only
        // while it is at least STARTED, and the listener is removed on destroy.
        supportFragmentManager.setFragmentResultListener(
            "brushInstructionNext",
            this
        ) { _, _ ->
            openBrushEditor()
        }

        // AUTO is selected first so the preview job started next shows its overlay and, later, its
        // result straight away.
        selectOption(EraserOption.AUTO)
        startAutoPreviewIfAvailable()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the crown reflects PRO status after the user returns from
        // the upgrade screen.
        updateCrownVisibility()
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the event is posted from it, so
     * the binding is touched only on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        updateCrownVisibility()
    }

    private fun updateCrownVisibility() {
        binding.ivCrown.isVisible(!PZAppData.isPROUser())
    }

    private fun startAutoPreviewIfAvailable() {
        // Does nothing without a decoded preview or without an on-device remover; Auto then keeps
        // the original image and Next is never disabled.
        val originalBitmap = originalPreviewBitmap ?: return
        if (!BackgroundRemoverFactory.isOnDeviceAvailable(this)) return

        isAutoPreviewRunning = true
        updatePreviewState()
        // Runs in lifecycleScope, so the job is cancelled when the activity is destroyed;
        // cancellation is rethrown so it is not treated as a failed preview.
        lifecycleScope.launch {
            val result = try {
                BackgroundRemoverFactory.make(this@BackgroundEraserOptionsActivity, true)
                    .removeBackgroundForPreview(originalBitmap)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                null
            }

            // Back on the main thread here, so updatePreviewState can apply the new bitmap, but
            // only if Auto is still the selected option.
            autoResultBitmap = result
            isAutoPreviewRunning = false
            updatePreviewState()
        }
    }

    /**
     * All five rows are redrawn on every selection so exactly one, the one equal to
     * selectedOption, is highlighted.
     */
    private fun selectOption(option: EraserOption) {
        selectedOption = option
        updateOptionView(
            option = EraserOption.AUTO,
            iconContainer = binding.autoIconContainer,
            icon = binding.ivAuto,
            label = binding.tvAuto
        )
        updateOptionView(
            option = EraserOption.REPLACE,
            iconContainer = binding.replaceIconContainer,
            icon = binding.ivReplace,
            label = binding.tvReplace
        )
        updateOptionView(
            option = EraserOption.BRUSH,
            iconContainer = binding.brushIconContainer,
            icon = binding.ivBrush,
            label = binding.tvBrush
        )
        updateOptionView(
            option = EraserOption.FACE,
            iconContainer = binding.faceIconContainer,
            icon = binding.ivFace,
            label = binding.tvFace
        )
        updateOptionView(
            option = EraserOption.SHAPE,
            iconContainer = binding.shapeIconContainer,
            icon = binding.ivShape,
            label = binding.tvShape
        )
        updatePreviewState()
    }

    private fun updatePreviewState() {
        // Example: the preview finishes, then the user picks Face, so the original is shown and
        // the note hidden; picking Auto again shows the stored result without rerunning removal.
        val showAutoResult = selectedOption == EraserOption.AUTO && autoResultBitmap != null
        binding.ivPreview.setImageBitmap(if (showAutoResult) autoResultBitmap else originalPreviewBitmap)

        // The overlay depends on the selection, so choosing another option while the preview runs
        // hides it and re-enables Next.
        val showPreviewLoadingOverlay = selectedOption == EraserOption.AUTO && isAutoPreviewRunning
        binding.previewProgressOverlay.isVisible(showPreviewLoadingOverlay)
        binding.btnNext.isEnabled = !showPreviewLoadingOverlay
        binding.btnNext.alpha = if (showPreviewLoadingOverlay) 0.6f else 1.0f

        binding.tvPreviewQualityNote.isVisible(showAutoResult)

        // Only Replace relabels the button; the other four options share the generic label.
        binding.btnNext.setText(
            when (selectedOption) {
                EraserOption.REPLACE -> R.string.editor_image_replace_background
                else -> R.string.next
            }
        )
    }

    private fun updateOptionView(
        option: EraserOption,
        iconContainer: FrameLayout,
        icon: ImageView,
        label: TextView
    ) {
        // Colors are resolved on every call; a selected row gets the selected background, a white
        // icon and a bold blue label.
        val selected = selectedOption == option
        val selectedColor = ContextCompat.getColor(this, R.color.pz_blue_color)
        val unselectedIconColor = ContextCompat.getColor(this, R.color.grey)
        val unselectedTextColor = ContextCompat.getColor(this, R.color.text_gray)

        iconContainer.setBackgroundResource(
            if (selected) R.drawable.bg_background_eraser_option_selected
            else R.drawable.bg_background_eraser_option_unselected
        )
        icon.imageTintList = ColorStateList.valueOf(
            if (selected) ContextCompat.getColor(this, R.color.white) else unselectedIconColor
        )
        label.setTextColor(if (selected) selectedColor else unselectedTextColor)
        label.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun handleNext() {
        // Auto and Face check PRO here and otherwise open the upgrade screen; Shape and Brush
        // instead pass requireProCommit to their child screens, and Replace passes neither.
        when (selectedOption) {
            EraserOption.AUTO -> {
                if (PZAppData.isPROUser()) {
                    removeBackground()
                } else {
                    PZAppData.showPROUpgradeScreen(this)
                }
            }
            EraserOption.REPLACE -> {
                resultLauncher.launch(
                    Intent(this, AIBackgroundReplaceActivity::class.java)
                        .putExtra("sourceImagePath", imagePath)
                )
            }
            // Next on Brush shows the instruction dialog again rather than opening the editor
            // directly.
            EraserOption.BRUSH -> BrushInstructionDialog.show(this)
            EraserOption.FACE -> {
                if (PZAppData.isPROUser()) {
                    cutoutFace()
                } else {
                    PZAppData.showPROUpgradeScreen(this)
                }
            }
            EraserOption.SHAPE -> {
                resultLauncher.launch(
                    Intent(this, CutoutShapeActivity::class.java)
                        .putExtra("imagePath", imagePath)
                        .putExtra("isFromStartPage", false)
                        .putExtra("requireProCommit", true)
                )
            }
        }
    }

    private fun openBrushEditor() {
        resultLauncher.launch(
            Intent(this, CutoutCustomActivity::class.java)
                .putExtra("imagePath", imagePath)
                .putExtra("isFromStartPage", false)
                .putExtra("requireProCommit", true)
        )
    }

    private fun removeBackground() {
        // Created without the extra argument the preview call passes; its isOnDevice flag decides
        // both the analytics label and whether a connection is required.
        val remover = BackgroundRemoverFactory.make(this)
        val type = if (remover.isOnDevice) "MLKit" else "Cloud"
        if (!remover.isOnDevice && !isNetworkConnected()) {
            showNoInternetAlert()
            return
        }

        // Hidden again in the catch on failure, or by completeWithCutout on success.
        showProgressDialog()
        lifecycleScope.launch {
            try {
                // Decoding runs on the IO dispatcher; a null bitmap becomes an exception so it
                // reaches the same failure toast as a removal error.
                val processingBitmap = withContext(Dispatchers.IO) {
                    BackgroundEraserBitmapLoader.processing(imagePath)
                } ?: throw IllegalArgumentException("Cannot decode cutout source")
                val result = remover.removeBackground(processingBitmap)
                // Logged only after removal returned, so failed attempts are not counted.
                BackgroundRemovalAnalytics.logBackgroundRemoved(this@BackgroundEraserOptionsActivity, type, "BackgroundEraser")
                completeWithCutout(result)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                hideProgressDialog()
                Toast.makeText(this@BackgroundEraserOptionsActivity, getString(R.string.android_cutout_process_failed), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun cutoutFace() {
        // Face always goes through the cloud client, so it needs a connection whether or not an
        // on-device remover exists.
        if (!isNetworkConnected()) {
            showNoInternetAlert()
            return
        }
        showProgressDialog()
        CutoutProClient.shared.cutoutFace(imagePath, object : CutoutProClient.CutoutProResponse {
            override fun onUpdateProgress(msg: String) {}

            override fun onSuccess(bitmap: Bitmap) {
                BackgroundRemovalAnalytics.logBackgroundRemoved(this@BackgroundEraserOptionsActivity, "Cloud-Face", "BackgroundEraser")
                // completeWithCutout is a suspend function, so it is started in lifecycleScope; it
                // does not run once the activity is destroyed.
                lifecycleScope.launch {
                    completeWithCutout(bitmap)
                }
            }

            override fun onFailure(msg: String) {
                hideProgressDialog()
                Toast.makeText(this@BackgroundEraserOptionsActivity, getString(R.string.android_cutout_process_failed), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Shared ending of Auto and Face: it saves the bitmap, hides the progress dialog, then waits
     * until the activity is resumed before showing feedback or navigating, so a result arriving
     * while the screen is in the background is applied on return.
     */
    private suspend fun completeWithCutout(bitmap: Bitmap) {
        // Saves the cutout off the main thread; a blank path means saving failed
        val cutoutPath = withContext(Dispatchers.IO) {
            cutoutsVM.saveCutout(bitmap)
        }
        hideProgressDialog()
        // withResumed suspends until RESUMED and is cancelled if the lifecycle is destroyed first,
        // in which case the saved path is dropped.
        lifecycle.withResumed {
            if (cutoutPath.isBlank()) {
                showToastMessage(getString(R.string.export_save_failed))
            } else {
                completeWithCutoutPath(cutoutPath)
            }
        }
    }

    /**
     * resultAction defaults to cutout and only the 1024 branch passes replace; the start-page
     * branch ignores both it and imageUrl and does not call finish here.
     */
    private fun completeWithCutoutPath(cutoutPath: String, resultAction: String = RESULT_ACTION_CUTOUT) {
        if (isFromStartPage) {
            PZAppData.gotoEditorWithCutoutImagePath(cutoutPath, this)
            return
        }

        // The 1011 code and these three extras form the contract with the caller; from the start
        // page none of them are sent.
        setResult(
            1011,
            Intent()
                .putExtra("result_image", cutoutPath)
                .putExtra("imageUrl", imageUrl)
                .putExtra(EXTRA_RESULT_ACTION, resultAction)
        )
        finish()
    }

    companion object {
        /**
         * Key under which a caller may pass a custom title; when it is absent the background
         * eraser string is used.
         */
        const val EXTRA_TITLE = "optionsTitle"
        /**
         * Tells the caller whether the returned image is a cutout or a replacement, using
         * RESULT_ACTION_CUTOUT or RESULT_ACTION_REPLACE.
         */
        const val EXTRA_RESULT_ACTION = "backgroundEraserResultAction"
        const val RESULT_ACTION_CUTOUT = "cutout"
        const val RESULT_ACTION_REPLACE = "replace"
    }
}
