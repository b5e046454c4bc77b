/*
 * Shows a single image, chosen by path in the launching intent, in a crop view where the user can
 * rotate it and pick a free or fixed aspect ratio from a bottom dialog. Tapping Done shows a
 * progress HUD, waits one frame so it is drawn, crops on the main thread, saves the result on an
 * IO thread, and then returns the saved path, plus crop edges, source size and rotation when they
 * are valid, under result code 1003. The save coroutine, its HUD and the Done button share state
 * that the coroutine's finally block and onDestroy both tidy up.
 */
package com.vellefen.shared.design.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityCropImageBinding
import com.vellefen.shared.databinding.DialogAspectRatioBinding
import com.vellefen.shared.design.views.PZProgressHUD
import com.vellefen.shared.helpers.AppUtils
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CropImageActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCropImageBinding
    /**
     * Empty when the intent carries no "imagePath" extra.
     */
    private var orgImagePath : String = ""
    /**
     * Non-null only while a save runs; a second tap on Done checks it so only one save runs at a
     * time.
     */
    private var saveJob: Job? = null
    /**
     * Kept in a field so onDestroy can dismiss it if the activity dies mid-save.
     */
    private var saveProgressHUD: PZProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCropImageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Dropping everything super wrote means a recreated activity gets an empty bundle and
        // rebuilds only from the intent extra.
        outState.clear()
    }

    private fun initView() {
        orgImagePath = intent?.getStringExtra("imagePath") ?: ""
        // The bitmap is loaded against the screen's pixel width and height; a null result closes
        // the screen without setting any result.
        val orgImage = AppUtils.resizedBitmapFromImagePath(orgImagePath, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        if (orgImage == null) {
            finish()
            return
        }
        binding.cropImageView.setImageBitmap(orgImage)

        binding.ivBack.setOnClickListener { finish() }
        binding.tvCancel.setOnClickListener { finish() }
        binding.aspectRatio.setOnClickListener { openDialog() }
        // Left is three quarter turns in the same direction as the 90-degree right turn.
        binding.rotateLeft.setOnClickListener { binding.cropImageView.rotateImage(270) }
        binding.rotateRight.setOnClickListener { binding.cropImageView.rotateImage(90) }

        binding.tvDone.setOnClickListener {
            if (saveJob?.isActive == true) return@setOnClickListener
            binding.tvDone.isEnabled = false
            // The local reference lets finally dismiss exactly this HUD even if the field has
            // since changed.
            val pendingHud = PZProgressHUD(this)
                .setMessage(getString(R.string.preparing_photo))
                .also {
                    saveProgressHUD = it
                }
                .also(PZProgressHUD::show)
            saveJob = lifecycleScope.launch {
                try {
                    // lifecycleScope runs on the main thread, so without this wait getCroppedImage
                    // would block before the HUD ever appears.
                    awaitSaveProgressFrame()
                    // Crop geometry is read on the main thread before the IO switch.
                    val cropRect = binding.cropImageView.cropRect
                    val srcRect = binding.cropImageView.wholeImageRect
                    val rotationDeg = binding.cropImageView.rotatedDegrees
                    val croppedImage = binding.cropImageView.getCroppedImage()
                    val imagePath = withContext(Dispatchers.IO) {
                        AppUtils.saveImageToCache(croppedImage, this@CropImageActivity)
                    }
                    // Suspends until the activity is resumed, so the toast, setResult and finish
                    // never run while it is in the background.
                    lifecycle.withResumed {
                        if (imagePath != null) {
                            val resultIntent = Intent()
                                .putExtra("result_image", imagePath)
                            
                            // Crop extras are sent only when both rects exist and have positive
                            // width and height; otherwise the caller gets just the path.
                            if (cropRect != null && srcRect != null &&
                                cropRect.width() > 0 && cropRect.height() > 0 &&
                                srcRect.width() > 0 && srcRect.height() > 0) {
                                resultIntent
                                    .putExtra(EXTRA_CROP_LEFT, cropRect.left)
                                    .putExtra(EXTRA_CROP_TOP, cropRect.top)
                                    .putExtra(EXTRA_CROP_RIGHT, cropRect.right)
                                    .putExtra(EXTRA_CROP_BOTTOM, cropRect.bottom)
                                    .putExtra(EXTRA_SOURCE_WIDTH, srcRect.width())
                                    .putExtra(EXTRA_SOURCE_HEIGHT, srcRect.height())
                                    .putExtra(EXTRA_CROP_ROTATION, rotationDeg)
                            }
                            // Callers must match 1003, not RESULT_OK.
                            setResult(1003, resultIntent)
                            finish()
                        } else {
                            // The screen stays open; finally re-enables Done so the user can
                            // retry.
                            Toast.makeText(this@CropImageActivity, getString(R.string.export_save_failed), Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: CancellationException) {
                    // Rethrown so a cancel from onDestroy is not reported to the user as a failed
                    // save.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    lifecycle.withResumed {
                        Toast.makeText(this@CropImageActivity, getString(R.string.export_save_failed), Toast.LENGTH_LONG).show()
                    }
                } finally {
                    // Runs on success, failure and cancellation alike.
                    pendingHud.dismiss()
                    if (saveProgressHUD === pendingHud) {
                        saveProgressHUD = null
                    }
                    saveJob = null
                    // After a successful finish, isFinishing is true, so Done stays disabled.
                    if (!isFinishing && !isDestroyed) {
                        binding.tvDone.isEnabled = true
                    }
                }
            }
        }
    }

    // Suspends until the next animation frame has passed, so the progress HUD gets drawn before the crop work starts.
    private suspend fun awaitSaveProgressFrame() = suspendCancellableCoroutine<Unit> { continuation ->
        val root = binding.root
        // The isActive check stops a second resume after cancellation.
        val resume = Runnable {
            if (continuation.isActive) continuation.resume(Unit)
        }
        // Waiting for the animation frame and then posting again lets that frame's drawing finish
        // before the crop resumes.
        root.postOnAnimation {
            if (continuation.isActive) root.post(resume)
        }
        // Only the second-stage runnable is removed; the frame callback may still fire but then
        // does nothing because of its isActive check.
        continuation.invokeOnCancellation {
            root.removeCallbacks(resume)
        }
    }

    override fun onDestroy() {
        // Cancelling makes the save coroutine's finally run; the HUD is also dismissed here
        // directly.
        saveJob?.cancel()
        saveJob = null
        saveProgressHUD?.dismiss()
        saveProgressHUD = null
        super.onDestroy()
    }

    /**
     * Builds a titleless, full-width dialog pinned to the bottom with a transparent background;
     * every option applies its ratio and then dismisses it.
     */
    private fun openDialog() {
        val dialogBinding = DialogAspectRatioBinding.inflate(layoutInflater)
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(dialogBinding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            window?.setGravity(Gravity.BOTTOM)
        }

        dialog.show()

        dialogBinding.acbCancel.setOnClickListener { dialog.dismiss() }

        dialogBinding.ivOriginal.setOnClickListener {
            // Takes the view's own width and height as the ratio but leaves it unfixed, so the
            // crop window can be resized freely.
            binding.cropImageView.setAspectRatio(binding.cropImageView.width, binding.cropImageView.height)
            binding.cropImageView.setFixedAspectRatio(false)
            dialog.dismiss()
        }

        dialogBinding.ivSquare.setOnClickListener {
            // A fixed ratio locks the crop window shape; at 1:1, a 500-pixel-wide window is always
            // 500 pixels tall.
            binding.cropImageView.setAspectRatio(1, 1)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }

        dialogBinding.iv32.setOnClickListener {
            binding.cropImageView.setAspectRatio(3, 2)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }

        dialogBinding.iv53.setOnClickListener {
            binding.cropImageView.setAspectRatio(5, 3)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }

        dialogBinding.iv43.setOnClickListener {
            binding.cropImageView.setAspectRatio(4, 3)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }

        dialogBinding.iv54.setOnClickListener {
            binding.cropImageView.setAspectRatio(5, 4)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }

        dialogBinding.iv75.setOnClickListener {
            binding.cropImageView.setAspectRatio(7, 5)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }

        dialogBinding.iv169.setOnClickListener {
            // At 16:9, a crop 1600 wide stays 900 tall.
            binding.cropImageView.setAspectRatio(16, 9)
            binding.cropImageView.setFixedAspectRatio(true)
            dialog.dismiss()
        }
    }

    /**
     * Result extra keys the caller reads; the four edges come with the source width and height so
     * the caller can relate them to that size.
     */
    companion object {
        const val EXTRA_CROP_LEFT = "crop_result_left"
        const val EXTRA_CROP_TOP = "crop_result_top"
        const val EXTRA_CROP_RIGHT = "crop_result_right"
        const val EXTRA_CROP_BOTTOM = "crop_result_bottom"
        const val EXTRA_SOURCE_WIDTH = "crop_result_source_width"
        const val EXTRA_SOURCE_HEIGHT = "crop_result_source_height"
        const val EXTRA_CROP_ROTATION = "crop_result_rotation"
    }
}
