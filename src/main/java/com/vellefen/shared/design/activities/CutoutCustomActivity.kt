/*
 * Lets the user paint over an image loaded from the intent's path, then renders the painted region
 * as a cutout bitmap to preview in a dialog or save through the view model. Each PaintView change
 * bumps drawingRevision and drops the cached cutout, so a render that started before an edit is
 * thrown away when it finishes. Preview and Done both go through prepareCutout, which sets
 * isCutoutProcessing; updateUndoRedoButton then disables every drawing control until the
 * coroutine's finally block clears the flag. A saved path goes either to the editor, when launched
 * from the start page, or back to the caller as the activity result. Pro gating applies only when
 * the intent sets EXTRA_REQUIRE_PRO.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityCutoutCustomBinding
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.BackgroundEraserBitmapLoader
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.editor.elements.PaintView
import com.vellefen.shared.session.ProEntitlementState
import com.vellefen.shared.editor.paint.PaintListener
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(ProEntitlementActivity::class)
class CutoutCustomActivity : Hilt_CutoutCustomActivity() {
    /**
     * Its saveCutout turns a bitmap into a stored path and is called on Dispatchers.IO.
     */
    internal val viewModel: CutoutsVM by viewModels()

    internal lateinit var binding: ActivityCutoutCustomBinding
    /**
     * Lazy so binding is read only after onCreate has inflated it.
     */
    private val paintView: PaintView by lazy { binding.paintView }

    private var orgImagePath: String = ""
    private var isFromStartPage: Boolean = false
    private var requireProCommit: Boolean = false
    private var sourceAppTarget: AppTarget? = null
    /**
     * Last rendered cutout, reused by a later Preview or Done while the drawing is unchanged;
     * recycled on any edit, after a successful save, or in onDestroy.
     */
    private var cachedCutoutImage: Bitmap? = null

    // Bumped on every drawing change so stale cutout renders can be discarded.
    private var drawingRevision: Int = 0
    /**
     * Blocks overlapping renders; while true, painting, tools, slider, undo/redo, Preview and Done
     * are all disabled.
     */
    private var isCutoutProcessing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCutoutCustomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        orgImagePath = intent?.getStringExtra("imagePath").orEmpty()
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        requireProCommit = intent.getBooleanExtra(EXTRA_REQUIRE_PRO, false)

        // If the image can't be loaded, the activity closes before any listener is attached.
        val image = BackgroundEraserBitmapLoader.processing(orgImagePath)
        if (image == null) {
            finish()
            return
        }

        // Each paint change invalidates the cached cutout and refreshes enablement, so Preview and
        // Done follow whether any drawing exists.
        paintView.listener = PaintListener {
            invalidateCachedCutout()
            updateUndoRedoButton()
        }
        paintView.backgroundImage = image
        sizeCanvasWhenReady(image)

        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.ivCrown.setOnClickListener {
            PZAppData.showPROUpgradeScreen(this)
        }
        updateProCrown()
        binding.tvDone.setOnClickListener {
            didClickNext()
        }
        binding.tvPreview.setOnClickListener {
            prepareCutout(commitResult = false)
        }

        showBrushPreview(false)
        selectBrushTool(initial = true)
        binding.ivPaintBrush.setOnClickListener {
            selectBrushTool()
        }
        binding.ivPaintEraser.setOnClickListener {
            selectEraserTool()
        }

        // This 5–80 range matches the coerceIn bounds in changeBrushSize.
        binding.seekbarBrushSize.max = 80
        binding.seekbarBrushSize.min = 5
        paintView.brushSize = 20
        // The change listener is attached after this, so setting the initial progress neither
        // calls changeBrushSize nor shows the preview.
        binding.seekbarBrushSize.progress = paintView.brushSize
        updateBrushSizeAccessibility(paintView.brushSize)
        binding.seekbarBrushSize.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    changeBrushSize(seekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // changeBrushSize shows the size preview while dragging; it is hidden once the
                    // touch ends.
                    showBrushPreview(false)
                }
            },
        )

        updateUndoRedoButton()

        binding.ivRedo.setOnClickListener {
            paintView.redo()
        }
        binding.ivUndo.setOnClickListener {
            paintView.undo()
        }
    }

    override fun onProEntitlementChanged(state: ProEntitlementState) {
        super.onProEntitlementChanged(state)
        // An entitlement change can arrive before onCreate has inflated the binding.
        if (::binding.isInitialized) {
            updateProCrown()
        }
    }

    override fun onDestroy() {
        // While a render or save is running, the coroutine may still hold the cached bitmap, so it
        // is only dropped, not recycled.
        if (!isCutoutProcessing) {
            cachedCutoutImage?.takeIf { !it.isRecycled }?.recycle()
        }
        cachedCutoutImage = null
        super.onDestroy()
    }

    private fun updateProCrown() {
        binding.ivCrown.isVisible(requireProCommit && !PZAppData.isPROUser())
    }

    private fun sizeCanvasWhenReady(image: Bitmap) {
        val contentFrame = binding.contentFrame
        // Sizes at once if the frame already has final dimensions; otherwise waits for its next
        // layout pass.
        if (contentFrame.isLaidOut && !contentFrame.isLayoutRequested) {
            sizeCanvas(image)
        } else {
            contentFrame.doOnLayout {
                sizeCanvas(image)
            }
        }
    }

    private fun sizeCanvas(image: Bitmap) {
        val contentFrame = binding.contentFrame
        val availableWidth = contentFrame.width
        val availableHeight = contentFrame.height
        // With a zero-size frame or image, the canvas card keeps its layout-defined size.
        if (availableWidth <= 0 || availableHeight <= 0 || image.width <= 0 || image.height <= 0) return

        // Fit-inside scale: a 1000x1600 frame and a 2000x1000 image give min(0.5, 1.6) = 0.5, so
        // the card becomes 1000x500.
        val scale = minOf(
            availableWidth.toFloat() / image.width.toFloat(),
            availableHeight.toFloat() / image.height.toFloat(),
        )
        // Keeps a very thin image from rounding to a zero-size card.
        val width = (image.width * scale).toInt().coerceAtLeast(1)
        val height = (image.height * scale).toInt().coerceAtLeast(1)
        val params = binding.canvasCard.layoutParams as FrameLayout.LayoutParams
        params.width = width
        params.height = height
        binding.canvasCard.layoutParams = params
    }

    private fun showCutoutPreviewDialog(cutoutImage: Bitmap) {
        val previewView = ImageView(this).apply {
            setImageBitmap(cutoutImage)
            adjustViewBounds = true
            contentDescription = getString(com.vellefen.shared.R.string.preview)
            setBackgroundResource(com.vellefen.shared.R.drawable.pizap_transparency_grid)
            val padding = resources.getDimensionPixelSize(com.vellefen.shared.R.dimen.pz_space_lg)
            setPadding(padding, padding, padding, padding)
        }
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(com.vellefen.shared.R.string.preview)
            .setView(previewView)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun selectBrushTool(initial: Boolean = false) {
        // initial applies the brush selection state at startup whatever the current mode; later
        // taps do nothing if the brush is already active.
        if (!initial && !paintView.eraserMode) return
        paintView.eraserMode = false
        binding.ivPaintBrush.isSelected = true
        binding.ivPaintEraser.isSelected = false
    }

    private fun selectEraserTool() {
        if (paintView.eraserMode) return
        paintView.eraserMode = true
        binding.ivPaintBrush.isSelected = false
        binding.ivPaintEraser.isSelected = true
    }

    private fun updateUndoRedoButton() {
        val interactionEnabled = !isCutoutProcessing
        binding.paintView.isEnabled = interactionEnabled
        binding.ivPaintBrush.isEnabled = interactionEnabled
        binding.ivPaintEraser.isEnabled = interactionEnabled
        binding.seekbarBrushSize.isEnabled = interactionEnabled

        val canRedo = interactionEnabled && paintView.hasMoreRedo()
        binding.ivRedo.isEnabled = canRedo
        binding.ivRedo.alpha = if (canRedo) 1f else 0.45f

        val canUndo = interactionEnabled && paintView.hasMoreUndo()
        binding.ivUndo.isEnabled = canUndo
        binding.ivUndo.alpha = if (canUndo) 1f else 0.45f

        // Preview and Done need at least some drawing and no running render.
        val canUseResult = interactionEnabled && paintView.hasDrawing()
        binding.tvPreview.isEnabled = canUseResult
        binding.tvPreview.alpha = if (canUseResult) 1f else 0.4f
        binding.tvDone.isEnabled = canUseResult
        binding.tvDone.alpha = if (canUseResult) 1f else 0.6f
    }

    fun showBrushPreview(show: Boolean) {
        binding.brushPreview.isVisible(show)
    }

    fun changeBrushSize(size: Int) {
        // An out-of-sync progress is written back to the seek bar, whose listener calls this again
        // with that value; only that call applies it. For example, with progress at 30,
        // changeBrushSize(100) sets progress to 80 and the re-entry applies 80.
        val normalizedSize = size.coerceIn(5, 80)
        if (binding.seekbarBrushSize.progress != normalizedSize) {
            binding.seekbarBrushSize.progress = normalizedSize
            return
        }
        paintView.brushSize = normalizedSize
        updateBrushSizeAccessibility(normalizedSize)
        showBrushPreview(true)
        // Preview circle is sized in dp: 20 at density 2.75 gives 55 px.
        val density = resources.displayMetrics.density
        val sizeInPixels = (normalizedSize * density).toInt()
        val layoutParams = binding.viewBrushSize.layoutParams
        layoutParams.width = sizeInPixels
        layoutParams.height = sizeInPixels
        binding.viewBrushSize.layoutParams = layoutParams
    }

    private fun updateBrushSizeAccessibility(sizePx: Int) {
        binding.seekbarBrushSize.contentDescription =
            getString(com.vellefen.shared.R.string.cutout_brush_size_value, sizePx)
        ViewCompat.setStateDescription(binding.seekbarBrushSize, sizePx.toString())
    }

    private fun invalidateCachedCutout() {
        // Incrementing makes any in-flight render stale, because its captured revision no longer
        // matches.
        drawingRevision++
        cachedCutoutImage?.takeIf { !it.isRecycled }?.recycle()
        cachedCutoutImage = null
    }

    private suspend fun obtainCutoutImage(expectedRevision: Int): Bitmap? {
        // A valid cached cutout skips rendering entirely.
        cachedCutoutImage?.takeIf { !it.isRecycled }?.let { return it }
        // Renders off the main thread; the revision check below runs back on lifecycleScope's main
        // thread. Example: revision 3 is captured, a stroke makes it 4 mid-render, and the result
        // is recycled and null is returned.
        val cutout = withContext(Dispatchers.Default) {
            paintView.getCutoutImage()
        }
        // The drawing changed while rendering; the result is stale.
        if (expectedRevision != drawingRevision) {
            cutout?.takeIf { !it.isRecycled }?.recycle()
            return null
        }
        cachedCutoutImage = cutout
        return cutout
    }

    private fun prepareCutout(commitResult: Boolean) {
        if (isCutoutProcessing || !paintView.hasDrawing()) return
        // Set before launching, so a second tap during processing returns early at the guard
        // above.
        isCutoutProcessing = true
        updateUndoRedoButton()
        showProgressHUD(getString(com.vellefen.shared.R.string.preparing_preview))

        // Captured on the main thread before the coroutine can suspend.
        val expectedRevision = drawingRevision
        lifecycleScope.launch {
            var cutoutImage: Bitmap? = null
            var savedImagePath: String? = null
            var errorMessageRes: Int? = null
            try {
                cutoutImage = obtainCutoutImage(expectedRevision)
                if (cutoutImage == null) {
                    errorMessageRes = com.vellefen.shared.R.string.cutout_preview_unavailable
                } else if (commitResult) {
                    savedImagePath = withContext(Dispatchers.IO) {
                        viewModel.saveCutout(cutoutImage)
                    }
                    if (savedImagePath.isNullOrBlank()) {
                        errorMessageRes = com.vellefen.shared.R.string.export_save_failed
                    }
                }
            } catch (cancellationException: CancellationException) {
                // Rethrown so that lifecycle cancellation is not reported as a failure toast.
                throw cancellationException
            } catch (exception: Exception) {
                Log.e(TAG, "Unable to prepare painted cutout", exception)
                errorMessageRes = if (commitResult) {
                    com.vellefen.shared.R.string.export_save_failed
                } else {
                    com.vellefen.shared.R.string.cutout_preview_unavailable
                }
            } finally {
                // Runs on success, error and cancellation, re-enabling controls unless the
                // activity is already destroyed.
                hideProgressHUD()
                isCutoutProcessing = false
                if (!isDestroyed) {
                    updateUndoRedoButton()
                }
            }

            when {
                // An error takes precedence over both the save and preview outcomes.
                errorMessageRes != null -> showToastMessage(getString(errorMessageRes))
                commitResult && !savedImagePath.isNullOrBlank() -> {
                    // The saved bitmap is no longer needed once its path exists, so the cache is
                    // recycled before leaving.
                    cachedCutoutImage?.takeIf { !it.isRecycled }?.recycle()
                    cachedCutoutImage = null
                    completeWithCutout(savedImagePath)
                }

                // The preview keeps the cached bitmap, so a following Done with no edits saves it
                // without re-rendering.
                !commitResult && cutoutImage != null -> showCutoutPreviewDialog(cutoutImage)
            }
        }
    }

    private fun didClickNext() {
        if (!paintView.hasDrawing()) {
            showToastMessage(getString(com.vellefen.shared.R.string.cutout_custom_draw_prompt))
            return
        }
        // Pro is required only when the caller set EXTRA_REQUIRE_PRO; otherwise any user can
        // commit.
        if (requireProCommit && !PZAppData.isPROUser()) {
            PZAppData.showPROUpgradeScreen(this)
            return
        }
        prepareCutout(commitResult = true)
    }

    private fun completeWithCutout(imagePath: String) {
        if (isFromStartPage) {
            PZAppData.gotoEditorWithCutoutImagePath(
                imagePath,
                this,
                appTarget = sourceAppTarget,
            )
        } else {
            // The caller gets result code 1005 with the path under "result_image".
            setResult(
                1005,
                Intent().putExtra("result_image", imagePath),
            )
            finish()
        }
    }

    companion object {
        /**
         * Intent key callers set to require pro before Done can save.
         */
        const val EXTRA_REQUIRE_PRO: String = "requireProCommit"
        private const val TAG = "CutoutCustomActivity"
    }
}
