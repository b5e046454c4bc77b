/*
 * Lets the user pick a cutout shape from a catalog, lays it over the photo named in the launching
 * intent inside an EditorView, and saves the shaped cutout. initView reads the extras and checks
 * the image. It sets up the editor once the editor frame has a measured size and wires the shape
 * list. A list tap goes through generateSticker to loadSticker, which downloads the shape and
 * swaps it into the editor. Done runs generateCutout, which writes the bitmap off the main thread
 * and then opens the editor or returns the image to the caller. shapeImageElement is the shared
 * state: each successful load replaces it, and saving needs it to be non-null.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityCutoutShapeBinding
import com.vellefen.shared.design.adapters.AdapterShapes
import com.vellefen.shared.design.editor.EditorLaunchRequest
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.BackgroundEraserBitmapLoader
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.ImageElement
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class CutoutShapeActivity : Hilt_CutoutShapeActivity() {

    companion object {
        /**
         * Intent key for a flag. When it is true, the first shape is loaded as soon as the editor
         * is ready, and saving is refused for non-PRO users.
         */
        const val EXTRA_REQUIRE_PRO = "requireProCommit"
    }

    private lateinit var binding: ActivityCutoutShapeBinding
    private val viewModel: CutoutsVM by viewModels()
    private val editor: EditorView by lazy { binding.editorView }
    private var orgImagePath = ""
    /**
     * The shape currently placed in the editor. It is null until the first successful download and
     * keeps its old value when a download fails.
     */
    private var shapeImageElement: ImageElement? = null
    /**
     * Chooses what happens after saving: open the editor directly, or hand the image back with a
     * result.
     */
    private var isFromStartPage = false
    private var sourceAppTarget: AppTarget? = null
    private var requireProCommit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCutoutShapeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    /**
     * Runs on the main thread in posting order and rebinds the shape list so its items can reflect
     * a changed PRO status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            binding.rvShapes.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        orgImagePath = intent?.getStringExtra("imagePath") ?: ""
        sourceAppTarget = (intent.getSerializableExtra("appTarget") as? AppTarget)
        requireProCommit = intent.getBooleanExtra(EXTRA_REQUIRE_PRO, false)

        // Finishes before any view setup when the loader reports no bounds for the given path.
        if (!BackgroundEraserBitmapLoader.hasImageBounds(orgImagePath)) {
            finish()
            return
        }

        val shapeCatalog = GetAssets.loadCutoutShapes()

        // The editor needs the measured frame size, so wait for layout if it hasn't happened yet
        binding.root.apply {
            // A laid-out root with no pending layout already has final frame sizes, so the editor
            // can be set up right away.
            if (isLaidOut && !isLayoutRequested) {
                editor.initView(this@CutoutShapeActivity,
                    binding.frameEditor.width, binding.frameEditor.height,
                    EditorLaunchRequest.photo(
                        imagePath = orgImagePath,
                        sourceAppTarget = sourceAppTarget
                    ).resolvedFor(PZAppData.getAppTarget()))
                // Loads catalog index 1 only if no shape has been placed yet, matching what a tap
                // on list position 0 loads.
                if (requireProCommit && shapeImageElement == null) {
                    generateSticker(shapeCatalog.getImageUrlAt(1))
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself on its first call, so the editor is set up
                        // once even if layout runs again.
                        v?.removeOnLayoutChangeListener(this)
                        editor.initView(this@CutoutShapeActivity,
                            binding.frameEditor.width, binding.frameEditor.height,
                            EditorLaunchRequest.photo(
                                imagePath = orgImagePath,
                                sourceAppTarget = sourceAppTarget
                            ).resolvedFor(PZAppData.getAppTarget()))
                        if (requireProCommit && shapeImageElement == null) {
                            generateSticker(shapeCatalog.getImageUrlAt(1))
                        }
                    }
                })
            }
        }

        val mAdapterShapes = AdapterShapes(shapeCatalog, requireProCommit)
        binding.rvShapes.adapter = mAdapterShapes
        // Adapter positions are offset by one into the catalog: position 0 loads index 1, position
        // 2 loads index 3.
        mAdapterShapes.onItemClick = { asset, position ->
            generateSticker(asset.getImageUrlAt(position + 1))
        }

        binding.tvCancel.setOnClickListener {
            finish()
        }

        binding.tvDone.setOnClickListener {
            generateCutout()
        }
    }

    /**
     * The dialog opened here is closed inside loadSticker once the download callback returns.
     */
    private fun generateSticker(svgUrl: String) {
        showProgressDialog()
        lifecycleScope.launch {
            shapeImageElement = loadSticker(svgUrl, this@CutoutShapeActivity)
        }
    }

    /** Downloads the shape and adds it to the editor in place of the previous one. */
    private suspend fun loadSticker(svgUrl: String, activity: CutoutShapeActivity): ImageElement? {
        // Turns the download callback into a suspension. It resumes only while the coroutine is
        // still active, so a cancelled load is not resumed.
        val file = suspendCancellableCoroutine<File?> { continuation ->
            AppUtils.downloadData(svgUrl, activity) { _, downloaded ->
                if (continuation.isActive) continuation.resume(downloaded)
            }
        }
        hideProgressDialog()
        if (file == null) {
            showToastMessage(getString(R.string.cutout_shape_create_failed))
            // Returns the existing element, so generateSticker's assignment leaves the previous
            // shape current.
            return shapeImageElement
        }
        // Removes the old shape first so the editor holds at most one shape element from this
        // screen.
        shapeImageElement?.let { editor.removeElement(it) }
        editor.addStickerWithImagePath(file.absolutePath, svgUrl, true, false)
        // Takes whatever element the editor has selected after the add, or null if that element is
        // not an ImageElement.
        return editor.selectedElement as? ImageElement
    }

    private var isSavingCutout = false

    private fun generateCutout() {
        // Ignores taps while a save is still running.
        if (isSavingCutout) return
        if (shapeImageElement == null) {
            showToastMessage(getString(R.string.cutout_shape_select_prompt))
            return
        }
        if (requireProCommit && !PZAppData.isPROUser()) {
            PZAppData.showPROUpgradeScreen(this)
            return
        }
        // Builds the bitmap on the main thread before any work moves to the IO dispatcher.
        val bitmap = shapeImageElement?.getCutoutImage()
        if (bitmap == null) {
            showToastMessage(getString(R.string.cutout_shape_create_failed))
            return
        }
        isSavingCutout = true
        binding.tvDone.isEnabled = false
        showProgressHUD(getString(R.string.preparing_photo))
        lifecycleScope.launch {
            val uri = try {
                withContext(Dispatchers.IO) {
                    AppUtils.cutoutImagePath(bitmap, this@CutoutShapeActivity)
                }
            } finally {
                hideProgressHUD()
                isSavingCutout = false
                if (!isFinishing && !isDestroyed) {
                    binding.tvDone.isEnabled = true
                }
            }
            // Waits until the activity is resumed, so navigation or finishing does not run while
            // it is in the background.
            lifecycle.withResumed {
                // A blank path from the write means the save failed.
                if (uri.isBlank()) {
                    showToastMessage(getString(R.string.export_save_failed))
                } else if (isFromStartPage) {
                    PZAppData.gotoEditorWithCutoutImagePath(
                        uri, this@CutoutShapeActivity,
                        appTarget = sourceAppTarget,
                    )
                } else {
                    val intent = Intent().apply {
                        putExtra("result_image", uri)
                    }
                    // Result code 1006 carries the saved path under "result_image".
                    setResult(1006, intent)
                    finish()
                }
            }
        }
    }
}
