/*
 * Runs a touch-up editor on four ARGB bitmaps of the original's size: the original, a stroke mask,
 * a scratch layer and the result shown on screen. The tool's effect is computed once from the
 * original on a background dispatcher; until it arrives, render does nothing and Done stays
 * disabled. Each touch updates the stroke list, redrawMask repaints the mask from every stroke,
 * and render blends the effect through the mask onto the original at the chosen strength. Undo and
 * redo move whole strokes between two lists, and TouchupView maps screen touches to image pixels.
 */
package com.vellefen.shared.design.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BlurMaskFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityTouchupEditorBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.onProgressChanged
import com.vellefen.shared.design.models.PZTouchUpTools
import com.vellefen.shared.design.models.PZTouchUpType
import com.vellefen.shared.design.utils.TouchupEffects
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Touch-up of one image from the editor ("imagePath") with one tool (EXTRA_TOUCHUP_TYPE). The user
 * paints the area that gets the tool's fix and erases parts of it again; AUTO fixes the whole
 * image. Done returns the result under "result_image" with code 1025; cancel returns nothing.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class TouchupEditorActivity : Hilt_TouchupEditorActivity() {

    /** One brush stroke in image pixels; edge is the soft part of the brush, 0 to 1. */
    private class Stroke(val path: Path, val erase: Boolean, val width: Float, val edge: Float)

    private lateinit var binding: ActivityTouchupEditorBinding
    private lateinit var preview: TouchupView
    private var type = PZTouchUpType.NONE
    private lateinit var original: Bitmap
    /**
     * The alpha of this bitmap decides where the effect shows: opaque where painted and cleared
     * where erased.
     */
    private lateinit var mask: Bitmap
    /**
     * This mutable bitmap is redrawn by render and drawn by the preview.
     */
    private lateinit var result: Bitmap
    /**
     * Scratch bitmap that render reuses to hold the effect cut down to the mask.
     */
    private lateinit var layer: Bitmap
    /**
     * Stays null until the background effect pass finishes.
     */
    private var effect: Bitmap? = null
    private val strokes = ArrayList<Stroke>()
    /**
     * Holds strokes removed by undo; any new stroke clears it, so redo only replays an unbroken
     * run of undos.
     */
    private val undone = ArrayList<Stroke>()
    /**
     * The stroke in progress is drawn into the mask but joins strokes only when the finger lifts.
     */
    private var current: Stroke? = null
    private var erasing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTouchupEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or unknown name makes valueOf throw, which falls back to NONE; the screen then
        // finishes below unless the tool list has a NONE entry.
        type = runCatching { PZTouchUpType.valueOf(intent.getStringExtra(EXTRA_TOUCHUP_TYPE).orEmpty()) }.getOrDefault(PZTouchUpType.NONE)
        val item = PZTouchUpTools.getTouchUpTools().firstOrNull { it.type == type }
        val image = AppUtils.getImageFromPath(intent.getStringExtra("imagePath"))
        if (item == null || image == null) {
            finish()
            return
        }
        // The immutable ARGB_8888 copy gives the effect pass and every redraw a fixed source,
        // whatever config the image was loaded in.
        original = image.copy(Bitmap.Config.ARGB_8888, false)
        // New bitmaps start fully transparent, so nothing is fixed until the user paints.
        mask = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        layer = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        // AUTO has no brush: its fix covers the whole image.
        if (type == PZTouchUpType.AUTO) mask.eraseColor(Color.BLACK)
        // result starts as the original, so the preview shows the image before the effect is
        // ready.
        result = original.copy(Bitmap.Config.ARGB_8888, true)
        binding.tvTitle.setText(item.titleRes)
        initView()
        // The effect is computed on Dispatchers.Default, and the coroutine resumes on the main
        // thread to enable Done and run the first render.
        lifecycleScope.launch {
            effect = withContext(Dispatchers.Default) { TouchupEffects.apply(type, original) }
            binding.tvDone.isEnabled = true
            render()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        preview = TouchupView(this)
        binding.previewContainer.addView(preview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val brushes = type != PZTouchUpType.AUTO
        // Brush controls, undo and redo are hidden for AUTO, which has nothing to paint.
        listOf(binding.brushModeGroup, binding.rowSize, binding.rowEdge, binding.ivUndo, binding.ivRedo).forEach { it.isVisible(brushes) }
        // The defaults give a 44 dp brush (8 + 40 × 0.9), 70 percent strength and a blur of a
        // quarter of the brush width.
        binding.seekBarSize.progress = 40
        binding.seekBarStrength.progress = 70
        binding.seekBarEdge.progress = 50
        // Only a strength change re-renders; size and edge are read at ACTION_DOWN, so they affect
        // only the next stroke.
        binding.seekBarStrength.onProgressChanged { render() }
        binding.btnPaint.setOnClickListener { setErasing(false) }
        binding.btnErase.setOnClickListener { setErasing(true) }
        setErasing(false)
        binding.ivUndo.setOnClickListener { move(strokes, undone) }
        binding.ivRedo.setOnClickListener { move(undone, strokes) }
        // Holding the compare area shows the untouched original; returning true keeps the gesture,
        // so the matching UP or CANCEL still arrives.
        binding.holdToCompareLayout.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> preview.showOriginal(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> preview.showOriginal(false)
            }
            true
        }
        binding.tvCancel.setOnClickListener { finish() }
        // Done stays disabled until the effect coroutine in onCreate enables it.
        binding.tvDone.isEnabled = false
        binding.tvDone.setOnClickListener { done() }
        updateUndoRedo()
    }

    private fun setErasing(erase: Boolean) {
        erasing = erase
        binding.btnPaint.isSelected = !erase
        binding.btnErase.isSelected = erase
    }

    /** Undo moves the last stroke from strokes to undone, redo moves it back. */
    private fun move(from: ArrayList<Stroke>, to: ArrayList<Stroke>) {
        // An empty source list returns early, leaving the mask and preview unchanged.
        to.add(from.removeLastOrNull() ?: return)
        redrawMask()
        render()
    }

    /** A touch on the preview, in image pixels; scale is screen pixels per image pixel. */
    private fun brush(action: Int, x: Float, y: Float, scale: Float) {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Width is chosen in dp, turned into screen pixels by density, then into image
                // pixels by dividing by scale. For example, size 40 on a density-2 screen showing
                // the image at half size gives 44 × 2 / 0.5 = 176 image pixels.
                val width = (8 + binding.seekBarSize.progress * 0.9f) * resources.displayMetrics.density / scale
                // The short second segment gives a tap without movement some length, so it still
                // leaves a round dot.
                val path = Path().apply { moveTo(x, y); lineTo(x + 0.1f, y) }
                // Erase mode and edge are captured per stroke, so later control changes leave
                // existing strokes as they were.
                current = Stroke(path, erasing, width, binding.seekBarEdge.progress / 100f)
            }
            MotionEvent.ACTION_MOVE -> current?.path?.lineTo(x, y)
            MotionEvent.ACTION_UP -> current?.let {
                strokes.add(it)
                // A new stroke ends the redo history.
                undone.clear()
                current = null
            }
            // A cancelled gesture drops the stroke, and the redraw below removes it from the mask.
            MotionEvent.ACTION_CANCEL -> current = null
            else -> return
        }
        redrawMask()
        render()
    }

    /**
     * Rebuilt from scratch on every change, so the same stroke list always gives the same mask
     * after any mix of undo, redo and erase.
     */
    private fun redrawMask() {
        mask.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(mask)
        (strokes + listOfNotNull(current)).forEach { stroke ->
            canvas.drawPath(stroke.path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                strokeWidth = stroke.width
                // The border is blurred with radius width / 2 × edge, and 0 gives a hard edge; for
                // example, width 176 and edge 0.5 give radius 44.
                if (stroke.edge > 0f) maskFilter = BlurMaskFilter(stroke.width / 2 * stroke.edge, BlurMaskFilter.Blur.NORMAL)
                // DST_OUT clears mask alpha under an erase stroke. Strokes are drawn in order, so
                // later paint over an erased spot brings it back.
                if (stroke.erase) xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            })
        }
    }

    /** The original with the tool's fix laid over it through the mask, at the chosen strength. */
    private fun render() {
        // There is nothing to blend before the effect exists.
        val fix = effect ?: return
        layer.eraseColor(Color.TRANSPARENT)
        Canvas(layer).apply {
            // Strength 0–100 maps to alpha 0–255 by integer division; for example, 70 gives 178.
            drawBitmap(fix, 0f, 0f, Paint().apply { alpha = binding.seekBarStrength.progress * 255 / 100 })
            // DST_IN keeps the effect only where the mask has alpha, scaled by that alpha, so soft
            // stroke edges blend partly.
            drawBitmap(mask, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        }
        // Clearing matters where the original is transparent; without it, those pixels would keep
        // the previous render.
        result.eraseColor(Color.TRANSPARENT)
        Canvas(result).apply {
            drawBitmap(original, 0f, 0f, null)
            drawBitmap(layer, 0f, 0f, null)
        }
        preview.invalidate()
        updateUndoRedo()
    }

    private fun updateUndoRedo() {
        binding.ivUndo.alpha = if (strokes.isEmpty()) 0.4f else 1f
        binding.ivRedo.alpha = if (undone.isEmpty()) 0.4f else 1f
    }

    private fun done() {
        // Nothing brushed: the image is unchanged, so there is nothing to hand back.
        if (type != PZTouchUpType.AUTO && strokes.isEmpty()) {
            finish()
            return
        }
        // Done is disabled so a second tap cannot start another save, and it is re-enabled only if
        // saving fails.
        binding.tvDone.isEnabled = false
        // The IO write works on a copy, because render keeps redrawing result.
        val image = result.copy(Bitmap.Config.ARGB_8888, false)
        lifecycleScope.launch {
            val path = withContext(Dispatchers.IO) { AppUtils.saveImageToCache(image, this@TouchupEditorActivity) }
            if (path == null) {
                binding.tvDone.isEnabled = true
                showToastMessage(getString(R.string.export_save_failed))
                return@launch
            }
            setResult(1025, Intent().putExtra("result_image", path))
            finish()
        }
    }

    /** Shows the image fitted in the preview area and turns touches into brush strokes. */
    private inner class TouchupView(context: Context) : View(context) {
        /**
         * Image-to-view mapping, recomputed before each draw and touch so it follows view size
         * changes.
         */
        private val fit = Matrix()
        /**
         * View-to-image mapping, used to convert touch points.
         */
        private val inverse = Matrix()
        private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        private var showingOriginal = false

        fun showOriginal(show: Boolean) {
            showingOriginal = show
            invalidate()
        }

        private fun fitImage() {
            // CENTER scales the whole image to fit inside the view, keeping its aspect ratio. For
            // example, a 2000×1000 image in a 1000×1000 view scales by 0.5, leaving 250 px bands
            // above and below.
            fit.setRectToRect(
                RectF(0f, 0f, original.width.toFloat(), original.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER,
            )
            fit.invert(inverse)
        }

        override fun onDraw(canvas: Canvas) {
            fitImage()
            canvas.drawBitmap(if (showingOriginal) original else result, fit, paint)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // AUTO takes no touches, and a zero-sized view has no usable fit; returning false lets
            // the touch pass on.
            if (type == PZTouchUpType.AUTO || width == 0 || height == 0) return false
            fitImage()
            val point = floatArrayOf(event.x, event.y)
            inverse.mapPoints(point)
            // mapRadius(1f) is the on-screen size of one image pixel, which brush uses to convert
            // the brush width.
            brush(event.actionMasked, point[0], point[1], fit.mapRadius(1f))
            return true
        }
    }

    companion object {
        const val EXTRA_TOUCHUP_TYPE = "touchupType"
    }
}
