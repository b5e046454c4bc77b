/*
 * Collects a text prompt, an optional style and an output size, sends them to a generation view
 * model, and routes the finished image to the next screen or back to the caller. Intent extras set
 * the create mode and flags in initView, and that mode then decides the prompt wording, which
 * styles load, whether the size picker shows and which history list is read. createAIImage starts
 * a request, and observeLegacyGeneration feeds each state into renderLegacyGeneration. On Success,
 * emoji and app icon images go through background removal and finishWithImage, and other images
 * are saved to history and passed on by gotoNextWithImage. processingGenerationId keeps one
 * Success from being handled twice, and every child screen reports back through the shared
 * resultLauncher.
 */
package com.vellefen.shared.design.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityAiMainBinding
import com.vellefen.shared.databinding.DialogAiSizePickerBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AISizePreviewMetrics
import com.vellefen.shared.design.adapters.AdapterAISizeOptions
import com.vellefen.shared.design.adapters.AdapterAIStyles
import com.vellefen.shared.design.aistudio.LegacyAIGenerationState
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.showSoftKeyboard
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.PZAICreateMode
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.design.viewmodels.LegacyAIGenerationViewModel
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemovalAnalytics
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * With the Hilt Gradle plugin, the annotation argument names the real superclass, and the
 * generated Hilt_AIMainActivity sits between it and this class.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class AIMainActivity : Hilt_AIMainActivity() {

    private lateinit var binding: ActivityAiMainBinding
    private lateinit var adapterAIStyles: AdapterAIStyles

    /**
     * Starts at the default mode and is replaced in initView only when the intent carries an
     * AppTarget.
     */
    private var mAICreateMode = PZAICreateMode.defaultAICreateMode()
    private var sourceAppTarget: AppTarget? = null

    /**
     * Stays SQUARE in emoji and app icon modes, because the picker that changes it is hidden
     * there, yet it is still passed to generate.
     */
    private var mSelectedSizeType: AISizeType = AISizeType.SQUARE

    private var isFromStartPage = false
    private var isEnableCropCutout = false
    /**
     * Kept so dismissSizePicker and onDestroy can close the dialog, and reset to null whenever the
     * dialog closes.
     */
    private var sizePickerDialog: Dialog? = null
    private val legacyGenerationVM: LegacyAIGenerationViewModel by viewModels()
    private val cutoutsVM: CutoutsVM by viewModels()
    /**
     * Id of the Success request already being handled, or null when none is. It is set just before
     * navigation and cleared on Idle, on failures, on a new create and on a failed cutout save, so
     * the same Success delivered again returns early.
     */
    private var processingGenerationId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        // Runs after initView because rendering uses the binding and the styles adapter that
        // initView creates.
        observeLegacyGeneration()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        // Events can arrive before onCreate has inflated the layout, so nothing is touched until
        // the binding exists.
        if (!::binding.isInitialized) return
        updateProLock()
        if (::adapterAIStyles.isInitialized) {
            // Rebinds every style row so each row can reflect the changed pro status.
            adapterAIStyles.notifyItemRangeChanged(0, adapterAIStyles.itemCount)
        }
    }

    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        isEnableCropCutout = intent.getBooleanExtra("isEnableCropCutout", false)
        // The safe cast gives null when the extra is missing or has another type, and the mode
        // then keeps its default.
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        sourceAppTarget?.let { mAICreateMode = PZAICreateMode.aiCreateMode(it) }
        // Called once during setup, ahead of any background removal in gotoNextWithImage.
        BackgroundRemoverFactory.warmUp(this)

        updateProLock()
        initPrompt()
        initStyles()
        initLayouts()
        initPastCreations()
        binding.ivBack.setOnClickListener { finish() }
        binding.viewTryPro.setOnClickListener { PZAppData.showPROUpgradeScreen(this) }
        binding.btnHeaderGetMore.setOnClickListener { PZAppData.showAIProUpgradeScreen(this) }
        // Fills the label's format string with the action word, the one-credit cost and the
        // singular credit word.
        binding.tvCreate.text = getString(
            R.string.ai_credit_action,
            getString(R.string.create),
            AI_CREDIT_COST,
            getString(R.string.ai_credit_singular)
        )
        binding.tvCreate.contentDescription = getString(
            R.string.ai_credit_action_accessibility,
            getString(R.string.create),
            AI_CREDIT_COST,
            getString(R.string.ai_credit_singular)
        )
        binding.tvCreate.setOnClickListener { createAIImage() }
    }

    override fun onResume() {
        super.onResume()
        if (!::binding.isInitialized) return
        reloadPastCreations()
        updateDailyCreditsView()
    }

    override fun onDestroy() {
        // Closes the picker and the generation HUD so neither outlives the activity.
        dismissSizePicker()
        hideGenerationProgress()
        super.onDestroy()
    }

    private fun updateProLock() {
        // Only the get-more button depends on AI pro status; the try-pro and note views are always
        // hidden and the credits view always shown.
        binding.viewTryPro.visibility = View.GONE
        binding.viewNote.visibility = View.GONE
        binding.viewDailyCredits.visibility = View.VISIBLE
        binding.btnHeaderGetMore.visibility =
            if (PZAppData.isAiProUser()) View.GONE else View.VISIBLE
        binding.btnHeaderGetMore.isEnabled = !PZAppData.isAiProUser()
        updateDailyCreditsView()
    }

    private fun updateDailyCreditsView() {
        binding.tvDailyCredits.text = PZAppData.getAIImageDailyCredits()
    }

    private fun initPrompt() {
        binding.tvDescribeTitle.setText(R.string.ai_create_describe_title)
        binding.etPrompt.setHint(R.string.ai_create_prompt_example_standard)
        // Standard texts are set first and then overridden per mode, so app icon mode keeps the
        // standard hint and changes only the title.
        if (mAICreateMode == PZAICreateMode.EMOJI) {
            binding.tvDescribeTitle.setText(R.string.ai_create_describe_emoji)
            binding.etPrompt.setHint(R.string.ai_text_emoji_hint)
        } else if (mAICreateMode == PZAICreateMode.APP_ICON) {
            binding.tvDescribeTitle.setText(R.string.ai_create_describe_app_icon)
        }
        binding.etPrompt.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.etPrompt.setRawInputType(InputType.TYPE_CLASS_TEXT)
        binding.etPrompt.setText("")
        binding.ivClearText.setOnClickListener {
            binding.etPrompt.setText("")
        }
    }

    private fun initStyles() {
        // The adapter starts empty and is filled when loadAIStyles calls back, and the spinner
        // stays visible until then.
        adapterAIStyles = AdapterAIStyles(ArrayList(), true).apply {
            onSelectStyle = {
            }
        }
        binding.rvStyles.adapter = adapterAIStyles

        binding.stylesProgress.visibility = View.VISIBLE
        GetAssets.loadAIStyles(this, mAICreateMode.featuredStyleTag()) {
            binding.stylesProgress.visibility = View.GONE
            adapterAIStyles.reloadData(it)
        }

        // Sends the current selection and mode name, and a picked style comes back through
        // resultLauncher with code 1020.
        binding.tvSeeAll.setOnClickListener {
            val intent = Intent(this, AIStyleListActivity::class.java)
                .putExtra("selectedStyle", adapterAIStyles.selectedStyle)
                .putExtra("aiCreateMode", mAICreateMode.name)
            resultLauncher.launch(intent)
        }
    }

    private fun initPastCreations() {
        binding.viewPastCreations.setOnClickListener {
            // Opens the newest entry, the same item that reloadPastCreations shows as the front
            // thumbnail.
            pastCreations().firstOrNull()?.let { openHistoryItem(it) }
        }
        reloadPastCreations()
    }

    private fun pastCreations(): List<AIHistoryItem> {
        // The flag selects the emoji history list, and every other mode reads the non-emoji list.
        return AIHistoryStore.loadItems(this, mAICreateMode == PZAICreateMode.EMOJI)
    }

    private fun reloadPastCreations() {
        val creations = pastCreations()
        // The section hides when there are no items; the first item fills the front card, and the
        // back card shows only when a second item exists.
        binding.viewPastCreations.visibility =
            if (creations.isEmpty()) View.GONE else View.VISIBLE
        if (creations.isEmpty()) return

        binding.ivPastFront.setImageBitmap(loadThumb(creations[0]))
        val backItem = creations.getOrNull(1)
        binding.cardPastBack.visibility = if (backItem != null) View.VISIBLE else View.GONE
        backItem?.let { binding.ivPastBack.setImageBitmap(loadThumb(it)) }
    }

    private fun loadThumb(item: AIHistoryItem): Bitmap? {
        // Uses the full image when no thumbnail path is stored, and a decoding failure yields a
        // null bitmap and an empty card.
        val path = item.thumbPath.ifEmpty { item.imagePath }
        return try {
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun initLayouts() {
        // Emoji and app icon modes hide the layout section and never wire the picker.
        if (mAICreateMode == PZAICreateMode.EMOJI || mAICreateMode == PZAICreateMode.APP_ICON) {
            binding.viewLayouts.visibility = View.GONE
        } else {
            binding.viewLayouts.visibility = View.VISIBLE
            binding.btnLayoutDropdown.setOnClickListener { showSizePicker() }
            updateAILayout(AISizeType.SQUARE)
        }
    }

    private fun updateAILayout(type: AISizeType) {
        mSelectedSizeType = type
        binding.txtLayoutTitle.text = getString(type.titleRes)
        binding.txtLayoutSubtitle.text = type.size
        AISizePreviewMetrics.applyTo(binding.viewLayoutPreview, type)
    }

    private fun showSizePicker() {
        // Closes any open picker first so only one dialog exists at a time.
        dismissSizePicker()
        val items = AISizeType.values().toList()
        val dialogBinding = DialogAiSizePickerBinding.inflate(layoutInflater)
        val adapter = AdapterAISizeOptions(items, mSelectedSizeType)
        dialogBinding.rvSizes.adapter = adapter
        // indexOf returns -1 when the type is missing, and coerceAtLeast turns that into the first
        // row.
        dialogBinding.rvSizes.scrollToPosition(items.indexOf(mSelectedSizeType).coerceAtLeast(0))

        val metrics = resources.displayMetrics
        // Each row is 72 dp plus 12 dp padding, converted to pixels. For example, 5 rows at
        // density 2.0 give (5*72+12)*2 = 744 px; on a 2000 px tall screen the cap is 1200 px, so
        // 744 px is used, and the width is 88% of the screen.
        val preferredHeight = (items.size * SIZE_ROW_HEIGHT_DP + 12) * metrics.density
        val maxHeight = metrics.heightPixels * 0.6f

        sizePickerDialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(dialogBinding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout((metrics.widthPixels * 0.88f).toInt(), minOf(preferredHeight, maxHeight).toInt())
            window?.setGravity(Gravity.CENTER)
        }

        // Picking a size updates the preview first and then closes the dialog.
        adapter.onSelectSize = {
            updateAILayout(it)
            dismissSizePicker()
        }
        // Clears the field when the user cancels with back or an outside tap, not only after a
        // pick.
        sizePickerDialog?.setOnDismissListener { sizePickerDialog = null }
        sizePickerDialog?.show()
    }

    private fun dismissSizePicker() {
        // The field is cleared before dismissing, so the dismiss listener's reset does nothing
        // harmful and a second call returns at once.
        val dialog = sizePickerDialog ?: return
        sizePickerDialog = null
        if (dialog.isShowing) dialog.dismiss()
    }

    private fun createAIImage() {
        // The checks run in order: daily limit, sign-in, then locked style, which opens the
        // upgrade screen. Any failed check returns without generating.
        if (!PZAppData.checkDailyAIImageLimit(this)) return
        if (PZBaseApplication.getInstance()?.checkShowUserSignInScreen(this) == true) return
        if (adapterAIStyles.isSelectedStyleLocked()) {
            PZAppData.showAIProUpgradeScreen(this)
            return
        }
        val prompt = binding.etPrompt.text.toString()
        // An empty prompt focuses the field and shows the keyboard instead of generating, while a
        // prompt of only spaces still passes.
        if (prompt.isEmpty()) {
            if (binding.etPrompt.requestFocus()) {
                showSoftKeyboard(binding.etPrompt)
            }
            return
        }
        hideSoftKeyboard()
        // With the prompt cat and style caption pixel, emoji mode gives "a cat emoticon in the
        // style of pixel with a white background", app icon mode appends ", in a pixel style", and
        // other modes give "cat in the style of pixel". A blank or missing caption leaves the
        // style out.
        var finalPrompt: String = when (mAICreateMode) {
            PZAICreateMode.EMOJI -> {
                val emojiPrompt = "a $prompt emoticon"
                val emojiStyle = adapterAIStyles.selectedStyle?.caption?.takeIf { it.isNotBlank() }
                    ?.let { "$emojiPrompt in the style of $it" } ?: emojiPrompt
                "$emojiStyle with a white background"
            }
            PZAICreateMode.APP_ICON -> {
                val appIconPrompt =
                    "A $prompt app icon, square with rounded corners and equal sides, facing the camera, with a white background"
                adapterAIStyles.selectedStyle?.caption?.takeIf { it.isNotBlank() }
                    ?.let { "$appIconPrompt, in a $it style" } ?: appIconPrompt
            }
            else -> {
                adapterAIStyles.selectedStyle?.caption?.takeIf { it.isNotBlank() }
                    ?.let { "$prompt in the style of $it" } ?: prompt
            }
        }
        // Cleared so the Success of this new request is not mistaken for one already handled.
        processingGenerationId = null
        legacyGenerationVM.generate(finalPrompt, mSelectedSizeType)
    }

    private fun observeLegacyGeneration() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts when it
            // returns there, so the current state is rendered again after coming back.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                legacyGenerationVM.state.collect { renderLegacyGeneration(it) }
            }
        }
    }

    private fun renderLegacyGeneration(state: LegacyAIGenerationState) {
        when (state) {
            LegacyAIGenerationState.Idle -> {
                processingGenerationId = null
                hideGenerationProgress()
            }
            is LegacyAIGenerationState.Running -> showGenerationProgress()
            is LegacyAIGenerationState.ContentBlocked -> {
                hideGenerationProgress()
                processingGenerationId = null
                legacyGenerationVM.consume(state.request.id)
                AICustomAlertDialog(this).show()
            }
            is LegacyAIGenerationState.Failure -> {
                hideGenerationProgress()
                processingGenerationId = null
                legacyGenerationVM.consume(state.request.id)
                AlertDialog.Builder(this)
                    .setTitle(R.string.ai_result_generation_failed)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show()
            }
            is LegacyAIGenerationState.Success -> {
                hideGenerationProgress()
                // Credits refresh before the duplicate check, so they update even when the same
                // Success arrives again.
                updateDailyCreditsView()
                if (processingGenerationId == state.request.id) return
                val bitmap = AppUtils.getImageFromPath(state.imagePath)
                // A result image that cannot be read is treated like a failure: the request is
                // consumed and the failure dialog is shown.
                if (bitmap == null) {
                    legacyGenerationVM.consume(state.request.id)
                    AlertDialog.Builder(this)
                        .setTitle(R.string.ai_result_generation_failed)
                        .setPositiveButton(R.string.btn_ok, null)
                        .show()
                    return
                }
                // Set before navigation, so a repeat of this Success during background removal or
                // a child screen returns early.
                processingGenerationId = state.request.id
                gotoNextWithImage(
                    bitmap = bitmap,
                    imagePath = state.imagePath,
                    prompt = state.request.prompt,
                    sizeType = state.request.size,
                    requestId = state.request.id
                )
            }
        }
    }

    private fun showGenerationProgress() {
        showAIGenerationHUD()
    }

    private fun hideGenerationProgress() {
        hideAIGenerationHUD()
    }

    private fun gotoNextWithImage(
        bitmap: Bitmap,
        imagePath: String,
        prompt: String,
        sizeType: AISizeType,
        requestId: Long
    ) {
        // Here the request is consumed only later, in finishWithImage after the cutout is saved,
        // and these results are not added to history.
        if (mAICreateMode == PZAICreateMode.EMOJI || mAICreateMode == PZAICreateMode.APP_ICON) {
            // Emoji and app icon results get their background removed; on failure the original image is used
            val backgroundType = BackgroundRemoverFactory.currentRemoverType(this)
            lifecycleScope.launch {
                val cutoutBitmap = try {
                    val remover = BackgroundRemoverFactory.make(
                        context = this@AIMainActivity,
                        localOnly = false
                    )
                    remover.removeBackground(bitmap).also {
                        BackgroundRemovalAnalytics.logBackgroundRemoved(
                            context = this@AIMainActivity,
                            method = backgroundType,
                            source = "AICreate"
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                finishWithImage(
                    orgImage = bitmap,
                    cutoutImage = cutoutBitmap,
                    requestId = requestId
                )
            }
        } else {
            // Saves to history and consumes the request before routing, so a later return from a
            // child screen does not show this result again.
            AIHistoryStore.saveImage(this, bitmap, prompt, sizeType.size)
            legacyGenerationVM.consume(requestId)
            // A launch from the start page opens the result screen, crop cutout mode opens the
            // wizard, and otherwise the path goes straight back to the caller.
            if (isFromStartPage) {
                val intent = Intent(this, AIResultActivity::class.java)
                    .putExtra("prompt", prompt)
                    .putExtra("sizeType", sizeType)
                    .putExtra("imagePath", imagePath)
                    .putExtra("isFromStartPage", isFromStartPage)
                    .putExtra("isEnableCropCutout", isEnableCropCutout)
                resultLauncher.launch(intent)
            } else if (isEnableCropCutout) {
                val intent = Intent(this, ImageWizardActivity::class.java)
                    .putExtra("imagePath", imagePath)
                resultLauncher.launch(intent)
            } else {
                finishWithImagePath(imagePath)
            }
        }
    }

    /**
     * Code 1002 returns result_image, 1019 returns imagePath, and both finish this screen; 1020
     * carries a picked style. If an expected extra is missing, the lambda returns without
     * finishing, and other codes are ignored.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            1002 -> {
                finishWithImagePath(it.data?.getStringExtra("result_image") ?: return@registerForActivityResult)
            }
            1020 -> {
                val modelTemplateInfo = it.data?.getSerializableExtra("selectedStyle") as? ModelTemplateInfo
                // A negative position means the style was not found, so the list is not scrolled.
                val position = adapterAIStyles.updateSelectedStyle(modelTemplateInfo)
                if (position >= 0) binding.rvStyles.scrollToPosition(position)
            }
            1019 -> {
                finishWithImagePath(it.data?.getStringExtra("imagePath") ?: return@registerForActivityResult)
            }
        }
    }

    private fun finishWithImagePath(path: String) {
        val intent = Intent()
        intent.putExtra("imagePath", path)
        // Code 1018 with an imagePath extra is the result this screen returns to its caller, and
        // finishWithImage uses the same shape.
        setResult(1018, intent)
        finish()
    }

    private suspend fun finishWithImage(
        orgImage: Bitmap,
        cutoutImage: Bitmap?,
        requestId: Long
    ) {
        // The finally block hides the progress dialog even when saving throws, and the exception
        // still propagates out of the coroutine.
        showProgressDialog()
        val selectedImage = cutoutImage ?: orgImage
        val imagePath = try {
            withContext(Dispatchers.IO) {
                cutoutsVM.saveCutout(selectedImage)
            }
        } finally {
            hideProgressDialog()
        }
        // Waits until the activity is resumed, so navigation or finish never happens while it is
        // in the background.
        withResumed {
            // A blank path means the save failed. The request is not consumed, and the handled id
            // is cleared so a later delivery of the same Success is processed again.
            if (imagePath.isBlank()) {
                processingGenerationId = null
                showToastMessage(getString(R.string.export_save_failed))
                return@withResumed
            }
            legacyGenerationVM.consume(requestId)
            if (isFromStartPage) {
                // This branch opens the editor with the cutout and the source target, and does not
                // finish this activity.
                PZAppData.gotoEditorWithCutoutImagePath(
                    imagePath,
                    this@AIMainActivity,
                    appTarget = sourceAppTarget
                )
            } else {
                val intent = Intent()
                intent.putExtra("imagePath", imagePath)
                setResult(1018, intent)
                finish()
            }
        }
    }

    private fun openHistoryItem(item: AIHistoryItem) {
        // The stored size string maps back to a type, with SQUARE when no type matches, and the
        // result screen is told the item came from history.
        val intent = Intent(this, AIResultActivity::class.java)
            .putExtra("prompt", item.prompt)
            .putExtra("sizeType", AISizeType.fromSize(item.size) ?: AISizeType.SQUARE)
            .putExtra("imagePath", item.imagePath)
            .putExtra("toolId", item.toolId)
            .putExtra("isFromStartPage", isFromStartPage)
            .putExtra("isEnableCropCutout", isEnableCropCutout)
            .putExtra("isLoadedFromHistory", true)
        resultLauncher.launch(intent)
    }

    companion object {
        /**
         * Used only in the create button's label and its accessibility text, not in any credit
         * check.
         */
        private const val AI_CREDIT_COST = 1
        /**
         * Row height used to size the picker dialog, in dp before density scaling.
         */
        private const val SIZE_ROW_HEIGHT_DP = 72
    }
}
