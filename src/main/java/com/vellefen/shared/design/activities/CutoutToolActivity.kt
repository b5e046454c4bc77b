/*
 * Lets the user pick one of three cutout modes for an image given by path, then produces a cutout
 * and either opens the editor or hands the image path back to the caller. initView reads the
 * intent extras, loads the bitmap and wires the option views. selectCutoutType keeps cutoutType,
 * the radio buttons and the option backgrounds in step, and gotoNext dispatches on cutoutType:
 * mode 1 launches CutoutCustomActivity and forwards its result, while modes 2 and 3 run background
 * removal or a face cutout and both funnel into gotoNextWithCutoutImage. Non-PRO taps on modes 2
 * and 3 show the upgrade screen with a locally generated preview instead.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityCutoutToolBinding
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.CutoutHelper
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.CutoutProClient
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemovalAnalytics
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class CutoutToolActivity : Hilt_CutoutToolActivity() {

    lateinit var binding: ActivityCutoutToolBinding
    /**
     * Stays 0 until initView selects 1; gotoNext ignores any value other than 1, 2 or 3.
     */
    private var cutoutType = 0 //1-Custom, 2-Automatic, 3-Face only
    internal var isFromStartPage = false
    internal var sourceAppTarget: AppTarget? = null
    private var orgImagePath = ""
    /**
     * Null means the image at orgImagePath could not be loaded, in which case initView finishes
     * the activity.
     */
    private var orgImage: Bitmap? = null
    internal val viewModel: CutoutsVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCutoutToolBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onResume() {
        super.onResume()
        refreshProBadges()
    }

    /**
     * Keeps the PRO badges current when PRO status changes while this screen is open; MAIN_ORDERED
     * queues delivery on the main thread, which the view updates require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) { refreshProBadges() }

    private fun refreshProBadges() {
        // Badges are shown only to non-PRO users.
        binding.ivProAutomatic.isVisible(!PZAppData.isPROUser())
        binding.ivProFace.isVisible(!PZAppData.isPROUser())
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        orgImagePath = intent?.getStringExtra("imagePath") ?: ""
        // as? yields null when the extra is missing or of another type, and that null is passed on
        // unchanged to CutoutCustomActivity and the editor.
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        orgImage = AppUtils.getImageFromPath(orgImagePath)
        // Returns before any listener is wired, so no option can run without a loaded bitmap.
        if (orgImage == null) { finish(); return }

        BackgroundRemoverFactory.warmUp(this)

        binding.ivBack.setOnClickListener { finish() }
        refreshProBadges()
        binding.viewCustom.setOnClickListener { selectCutoutType(1) }
        binding.viewAutomatic.setOnClickListener {
            // For non-PRO users the selection stays as it was and only the upgrade screen is
            // shown.
            if (PZAppData.isPROUser()) selectCutoutType(2) else showCutoutUpgradeWithPreview()
        }
        binding.viewFaceOnly.setOnClickListener {
            if (PZAppData.isPROUser()) selectCutoutType(3) else showCutoutUpgradeWithPreview()
        }
        binding.tvNext.setOnClickListener { gotoNext() }
        selectCutoutType(1)
    }

    /**
     * Path of the cached upgrade preview; null until a preview has been saved, so a failed attempt
     * is retried on the next tap.
     */
    private var previewCutoutPath: String? = null
    /**
     * Blocks a second preview job from repeated taps while one is running.
     */
    private var isGeneratingPreview = false

    private fun showCutoutUpgradeWithPreview() {
        // A cached preview is reused without running the remover again.
        previewCutoutPath?.let { path ->
            PZAppData.showCutoutPROUpgradeScreen(this, path)
            return
        }
        val img = orgImage ?: return
        if (isGeneratingPreview) return
        isGeneratingPreview = true
        showProgressDialog()
        lifecycleScope.launch {
            val path = try {
                // localOnly = true keeps the preview from going through the cloud path that
                // removeBackground may use.
                val remover = BackgroundRemoverFactory.make(this@CutoutToolActivity, localOnly = true)
                val preview = remover.removeBackgroundForPreview(img)
                savePreviewToCache(preview)
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops with the lifecycle; any other
                // failure gives a null path.
                if (e is CancellationException) throw e
                null
            }
            isGeneratingPreview = false
            hideProgressDialog()
            // A null result is stored too, and the upgrade screen is still opened, just with a
            // null preview path.
            previewCutoutPath = path
            PZAppData.showCutoutPROUpgradeScreen(this@CutoutToolActivity, path)
        }
    }

    /**
     * Runs on the IO dispatcher and always writes the same file name in cacheDir, so each preview
     * overwrites the last; returns null if the write throws.
     */
    private suspend fun savePreviewToCache(preview: Bitmap): String? = withContext(Dispatchers.IO) {
        try {
            val file = File(cacheDir, "cutout_upgrade_preview.png")
            file.outputStream().use { out ->
                preview.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            file.absolutePath
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null
        }
    }

    private fun deselectAllTypes() {
        binding.radioCustom.isChecked = false
        binding.radioAutomatic.isChecked = false
        binding.radioFaceOnly.isChecked = false
        binding.viewCustom.setBackgroundResource(com.vellefen.shared.R.drawable.bg_image_wizard_option_unselected)
        binding.viewAutomatic.setBackgroundResource(com.vellefen.shared.R.drawable.bg_image_wizard_option_unselected)
        binding.viewFaceOnly.setBackgroundResource(com.vellefen.shared.R.drawable.bg_image_wizard_option_unselected)
    }

    /**
     * Clears every option first so exactly one is highlighted for types 1–3.
     */
    private fun selectCutoutType(type: Int) {
        deselectAllTypes()
        cutoutType = type
        when (type) {
            1 -> { binding.viewCustom.setBackgroundResource(com.vellefen.shared.R.drawable.bg_image_wizard_option_selected); binding.radioCustom.isChecked = true }
            2 -> { binding.viewAutomatic.setBackgroundResource(com.vellefen.shared.R.drawable.bg_image_wizard_option_selected); binding.radioAutomatic.isChecked = true }
            3 -> { binding.viewFaceOnly.setBackgroundResource(com.vellefen.shared.R.drawable.bg_image_wizard_option_selected); binding.radioFaceOnly.isChecked = true }
        }
    }

    private fun gotoNext() {
        when (cutoutType) {
            1 -> {
                val intent = Intent(this, CutoutCustomActivity::class.java)
                    .putExtra("imagePath", orgImagePath)
                    .putExtra("isFromStartPage", isFromStartPage)
                    .putExtra("appTarget", sourceAppTarget)
                // The outcome comes back through resultLauncher.
                resultLauncher.launch(intent)
            }
            2 -> removeBackground()
            3 -> cutoutFace()
        }
    }

    private fun removeBackground() {
        val img = orgImage ?: return
        val remover = BackgroundRemoverFactory.make(this)
        // isOnDevice decides both the analytics label and whether a network connection is
        // required.
        val logType = if (remover.isOnDevice) "MLKit" else "Cloud"
        if (!remover.isOnDevice && !isNetworkConnected()) { showNoInternetAlert(this); return }
        // Next stays disabled until the job ends, to stop a second removal from a double tap; both
        // the success and the failure path re-enable it.
        binding.tvNext.isEnabled = false
        showProgressDialog()
        lifecycleScope.launch {
            try {
                val result = remover.removeBackground(img)
                BackgroundRemovalAnalytics.logBackgroundRemoved(this@CutoutToolActivity, logType, "CutoutTool")
                // gotoNextWithCutoutImage hides the progress dialog itself, so this path does not.
                gotoNextWithCutoutImage(result)
                binding.tvNext.isEnabled = true
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                hideProgressDialog()
                binding.tvNext.isEnabled = true
                Toast.makeText(this@CutoutToolActivity, getString(com.vellefen.shared.R.string.android_cutout_process_failed), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun cutoutFace() {
        if (!isNetworkConnected()) { showNoInternetAlert(this); return }
        binding.tvNext.isEnabled = false
        showProgressDialog()
        CutoutProClient.shared.cutoutFace(orgImagePath, object : CutoutProClient.CutoutProResponse {
            override fun onSuccess(bitmap: Bitmap) {
                BackgroundRemovalAnalytics.logBackgroundRemoved(this@CutoutToolActivity, "Cloud-Face", "CutoutTool")
                // onSuccess enters lifecycleScope because gotoNextWithCutoutImage is a suspend
                // function.
                lifecycleScope.launch {
                    gotoNextWithCutoutImage(bitmap)
                    // Navigation may have finished the activity, so the button is only touched
                    // while it is still alive.
                    if (!isFinishing && !isDestroyed) binding.tvNext.isEnabled = true
                }
            }
            override fun onFailure(msg: String) {
                hideProgressDialog()
                binding.tvNext.isEnabled = true
                Toast.makeText(this@CutoutToolActivity, getString(com.vellefen.shared.R.string.android_cutout_process_failed), Toast.LENGTH_LONG).show()
            }
            // Progress messages are ignored; the progress dialog stays up until success or
            // failure.
            override fun onUpdateProgress(msg: String) {}
        })
    }

    /**
     * Saves the cutout on the IO dispatcher, hides the dialog, then waits until the activity is
     * resumed before navigating, so a result that arrives while in the background is acted on once
     * the user returns.
     */
    internal suspend fun gotoNextWithCutoutImage(image: Bitmap) {
        // Save cutout image and get path
        val cutoutImagePath = withContext(Dispatchers.IO) {
            CutoutHelper.saveCutoutImageToLocal(image, viewModel, this@CutoutToolActivity)
        }
        hideProgressDialog()
        
        // Use lifecycle-aware coroutine execution for navigation
        lifecycle.withResumed {
            // Handle based on whether we're from start page or not
            if (cutoutImagePath.isNotBlank()) {
                // From the start page the cutout opens in the editor; otherwise the path is
                // returned to whoever started this activity.
                if (isFromStartPage) {
                    // From start page — open the editor and pass appTarget along
                    PZAppData.gotoEditorWithCutoutImagePath(
                        imagePath = cutoutImagePath,
                        context = this@CutoutToolActivity,
                        appTarget = sourceAppTarget
                    )
                } else {
                    // Otherwise return the cutout path to caller
                    finishWithImagePath(cutoutImagePath)
                }
            } else {
                // A blank path from saveCutoutImageToLocal is treated as a failed save, and the
                // user stays on this screen.
                val errorMsg = getString(com.vellefen.shared.R.string.export_save_failed)
                showToastMessage(errorMsg)
            }
        }
    }

    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 1005) {
            // A 1005 result without a result_image extra is ignored.
            val imagePath = result.data?.getStringExtra("result_image") ?: return@registerForActivityResult
            finishWithImagePath(imagePath)
        }
    }

    internal fun finishWithImagePath(path: String) {
        // Callers read the cutout path from result_image under result code 1004.
        setResult(1004, Intent().putExtra("result_image", path))
        finish()
    }
}
