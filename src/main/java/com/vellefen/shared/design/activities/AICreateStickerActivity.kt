/*
 * Lets the user type a prompt, pick a sticker style and generate a transparent sticker image, then
 * opens the result screen. The create button builds a styled prompt and starts a generation in
 * LegacyAIGenerationViewModel. Its state flow is collected while the screen is started and
 * rendered as a progress dialog, error dialogs or a success. On success, the image skips
 * background removal if it already has transparent pixels; otherwise the background is removed.
 * The cutout, or the original image, is then saved through CutoutsVM and AIHistoryStore before
 * AIResultActivity is launched. processingGenerationId is shared between rendering and that async
 * work so that one Success is processed only once.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResult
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
import com.vellefen.shared.databinding.ActivityAiCreateStickerBinding
import com.vellefen.shared.design.adapters.AdapterAIStyles
import com.vellefen.shared.design.aistudio.AIImageTransparency
import com.vellefen.shared.design.aistudio.LegacyAIGenerationState
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.showSoftKeyboard
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.PZAIStyleTag
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.design.viewmodels.LegacyAIGenerationViewModel
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemovalAnalytics
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseAdActivity::class)
class AICreateStickerActivity : Hilt_AICreateStickerActivity() {
    companion object {
        /**
         * Credit count shown on the create button and in its accessibility label; the generation
         * call itself does not read it.
         */
        private const val AI_CREDIT_COST = 1
    }

    private val legacyGenerationVM: LegacyAIGenerationViewModel by viewModels()
    private val cutoutsVM: CutoutsVM by viewModels()

    lateinit var binding: ActivityAiCreateStickerBinding
    private lateinit var adapterAIStyles: AdapterAIStyles

    private val mSelectedSizeType = AISizeType.SQUARE
    /**
     * Id of the Success request whose image is being processed; null when none is in flight or a
     * retry is allowed.
     */
    private var processingGenerationId: Long? = null
    /**
     * Read from the launch intent in initView; it decides whether a finished sticker opens the
     * editor or is returned to the caller.
     */
    private var isFromStartPage = false
    /**
     * One launcher serves both AIStyleListActivity and AIResultActivity, so the result code tells
     * them apart: 1019 carries a finished imagePath and 1020 carries a chosen style.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            if (result.resultCode == 1019) {
                val intent = result.data
                if (intent != null) {
                    var imgPath = intent.getStringExtra("imagePath")
                    if (!imgPath.isNullOrBlank()) {
                        // When opened from the start page the path goes straight to the editor;
                        // otherwise it is handed back to the caller under result code 1021 and
                        // this screen closes.
                        if (isFromStartPage) {
                            PZAppData.gotoEditorWithCutoutImagePath(imgPath, this)
                        } else {
                            setResult(1021, Intent().putExtra("imagePath", imgPath))
                   finish()
                        }
                    }
                }
            }else if(result.resultCode == 1020){
                val data = result.data
                val selectedStyle = data?.getSerializableExtra("selectedStyle") as? ModelTemplateInfo
                // A negative index is treated as no match and leaves the scroll position
                // unchanged.
                val newIndex = adapterAIStyles.updateSelectedStyle(selectedStyle)
                if(newIndex >= 0){
                    binding.rvStyles.scrollToPosition(newIndex)
                }
            }
        }

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiCreateStickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        observeLegacyGeneration()
    }



    /**
     * MAIN_ORDERED delivers the event on the main thread after the poster returns, so touching
     * views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        // The event can arrive before onCreate has inflated the binding, and updateProLock
        // dereferences it.
        if (this::binding.isInitialized) {
            updateProLock()
            // The adapter is checked on its own because it is created after the binding, in
            // initStyles; rebinding every row lets locked badges follow the new pro status.
            if(this::adapterAIStyles.isInitialized){
                adapterAIStyles.notifyItemRangeChanged(0,adapterAIStyles.itemCount)
            }
        }
    }



    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage",false)

        // Warm up the background remover before it is needed
        BackgroundRemoverFactory.warmUp(this)

        // Runs before initStyles, so at this point only the binding is ready, not the adapter.
        updateProLock()
        initPrompt()
        initStyles()

        binding.ivBack.setOnClickListener { finish() }
        binding.viewTryPro.setOnClickListener {
            PZAppData.showPROUpgradeScreen(this)
        }
        binding.btnHeaderGetMore.setOnClickListener {
            PZAppData.showAIProUpgradeScreen(this)
        }
        // Formats as the create word, the cost of 1 and the singular credit noun, in the order the
        // string resource expects.
        binding.tvCreate.text = getString(R.string.ai_credit_action, getString(R.string.create), AI_CREDIT_COST, getString(R.string.ai_credit_singular))
        binding.tvCreate.contentDescription = getString(
            R.string.ai_credit_action_accessibility,
            getString(R.string.create),
            AI_CREDIT_COST,
            getString(R.string.ai_credit_singular),
        )
        binding.tvCreate.setOnClickListener { createAIImage() }
    }

    override fun onResume() {
        super.onResume()
        // Credits may change while another screen is open, so they are refreshed every time this
        // screen comes back.
        if (this::binding.isInitialized) {
            updateDailyCreditsView()
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window.
        hideProgressDialog()
        super.onDestroy()
    }

    private fun updateProLock() {
        // Try-pro and note views are always hidden; only the header get-more button depends on AI
        // pro status.
        binding.viewTryPro.visibility = View.GONE
        binding.viewNote.visibility = View.GONE
        binding.viewDailyCredits.visibility = View.VISIBLE
        val isAiProUser = PZAppData.isAiProUser()
        binding.btnHeaderGetMore.visibility = if (isAiProUser) View.GONE else View.VISIBLE
        binding.btnHeaderGetMore.isEnabled = !isAiProUser
        updateDailyCreditsView()
    }

    private fun updateDailyCreditsView() {
        binding.tvDailyCredits.text = PZAppData.getAIImageDailyCredits()
    }

    private fun initPrompt() {
        binding.etPrompt.imeOptions = EditorInfo.IME_ACTION_DONE
        // Raw input type keeps the field single-line text while the Done action key stays in
        // effect.
        binding.etPrompt.setRawInputType(InputType.TYPE_CLASS_TEXT)
        binding.etPrompt.setText("")
        binding.ivClearText.setOnClickListener {
            binding.etPrompt.setText("")
        }
    }

    private fun initStyles() {
        // Starts empty and is filled asynchronously once the featured sticker styles load.
        adapterAIStyles = AdapterAIStyles(arrayListOf<ModelTemplateInfo>(), true)
        adapterAIStyles.onSelectStyle = {
        }
        binding.rvStyles.adapter = adapterAIStyles
        binding.stylesProgress.visibility = View.VISIBLE
        // The spinner stays visible until the loader's callback delivers the list.
        GetAssets.loadAIStyles(this, PZAIStyleTag.STICKER_FEATURED) {
            binding.stylesProgress.visibility = View.GONE
            adapterAIStyles.reloadData(it)
        }
        binding.tvSeeAll.setOnClickListener {
            val intent = Intent(this, AIStyleListActivity::class.java)
            val selectedStyle = adapterAIStyles.selectedStyle
            // The current selection is sent along so the list screen can mark it; a pick there
            // returns with code 1020.
            intent.putExtra("selectedStyle",selectedStyle)
            intent.putExtra("isStickerMode", true)
            resultLauncher.launch(intent)
        }
    }

    private fun createAIImage() {
        // The checks run in order: daily limit, then sign-in, then style lock, and each can stop
        // the generation.
        if (!PZAppData.checkDailyAIImageLimit(this)) return
        val instance = PZBaseApplication.instance
        if(instance?.checkShowUserSignInScreen(this@AICreateStickerActivity) == true){
            return
        }

        if (adapterAIStyles.isSelectedStyleLocked()) {
            PZAppData.showAIProUpgradeScreen(this)
            return
        }

        val rawPrompt = binding.etPrompt.text.toString()
        // An empty prompt does not generate; it focuses the field and opens the keyboard instead.
        if (rawPrompt.isNotEmpty()) {
            hideSoftKeyboard()
            // For example "cat" with style caption "Cartoon" becomes "cat in the style of Cartoon
            // style, transparent background, no background decor"; a null or blank caption uses
            // "sticker".
            val prompt = buildString {
                append(rawPrompt)
                append(" in the style of ")
                append(adapterAIStyles.selectedStyle?.caption?.takeUnless(String::isBlank) ?: "sticker")
                append(" style, transparent background, no background decor")
            }
            // Cleared so the new request's Success is not mistaken for one already being
            // processed.
            processingGenerationId = null
            legacyGenerationVM.generate(
                prompt = prompt,
                size = mSelectedSizeType,
            )
        } else if (binding.etPrompt.requestFocus()){
            showSoftKeyboard(binding.etPrompt)
        }
    }

    private fun observeLegacyGeneration() {
        lifecycleScope.launch {
            // Collection stops when the screen is stopped and restarts on start; because the state
            // flow replays its current value, the same Success can be rendered again, which is why
            // the id guard exists.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                legacyGenerationVM.state.collect { state ->
                    renderLegacyGeneration(state)
                }
            }
        }
    }

    private fun renderLegacyGeneration(state: LegacyAIGenerationState) {
        when (state) {
            LegacyAIGenerationState.Idle -> {
                // Idle also clears the in-flight id, so a later Success is never skipped.
                processingGenerationId = null
                hideProgressDialog()
            }

            is LegacyAIGenerationState.Running -> {
                showProgressDialog()
            }

            is LegacyAIGenerationState.ContentBlocked -> {
                hideProgressDialog()
                processingGenerationId = null
                // Each terminal branch passes the request id to consume before showing its dialog.
                legacyGenerationVM.consume(state.request.id)
                AICustomAlertDialog(this@AICreateStickerActivity).show()
            }

            is LegacyAIGenerationState.Failure -> {
                hideProgressDialog()
                processingGenerationId = null
                legacyGenerationVM.consume(state.request.id)
                AlertDialog.Builder(this@AICreateStickerActivity)
                    .setTitle(R.string.ai_result_generation_failed)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show()
            }

            is LegacyAIGenerationState.Success -> {
                // Credits are refreshed on every Success emission, including ones skipped below.
                updateDailyCreditsView()
                // Skip a result that is already being processed
                if (processingGenerationId == state.request.id) return
                // A path that cannot be decoded is reported as a failed generation and consumed,
                // without setting processingGenerationId.
                val bitmap = AppUtils.getImageFromPath(state.imagePath)
                if (bitmap == null) {
                    hideProgressDialog()
                    legacyGenerationVM.consume(state.request.id)
                    AlertDialog.Builder(this@AICreateStickerActivity)
                        .setTitle(R.string.ai_result_generation_failed)
                        .setPositiveButton(R.string.btn_ok, null)
                        .show()
                    return
                }
                // Set before the async work starts, so Success re-emissions during background
                // removal are ignored.
                processingGenerationId = state.request.id
                gotoNextWithImage(bitmap, state.request.id)
            }
        }
    }

    private fun gotoNextWithImage(image: Bitmap, requestId: Long) {
        // Read up front only for the analytics log after a successful removal.
        val removerType = BackgroundRemoverFactory.currentRemoverType(this)
        lifecycleScope.launch {
            // Images that already have transparency skip background removal
            val alreadyTransparent = withContext(Dispatchers.Default) {
                // The pixel check runs on Dispatchers.Default, off the main thread; a true result
                // saves the original with no cutout.
                AIImageTransparency.hasTransparentPixels(image)
            }
            if (alreadyTransparent) {
                finishWithImage(image, null, requestId)
                return@launch
            }

            // Any removal failure yields null, and the original image is saved in its place.
            val cutoutImage = try {
                val remover = BackgroundRemoverFactory.make(this@AICreateStickerActivity, true)
                val output = remover.removeBackground(image)
                BackgroundRemovalAnalytics.logBackgroundRemoved(this@AICreateStickerActivity, removerType, "AISticker")
                output
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the lifecycle scope can still cancel this coroutine
                // instead of the generic catch swallowing it.
                throw e
            } catch (e: Exception) {
                null
            }
            finishWithImage(image, cutoutImage, requestId)
        }
    }

    private suspend fun finishWithImage(orgImage: Bitmap, cutoutImage: Bitmap?, requestId: Long) {
        // The finally block hides the progress dialog even if saving throws; that exception still
        // propagates out.
        val imagePath = try {
            withContext(Dispatchers.IO) {
                cutoutsVM.saveCutout(cutoutImage ?: orgImage)
            }
        } finally {
            hideProgressDialog()
        }

        // The prompt is taken from the current Success state if one is present, falling back to
        // the text field's contents.
        val currentState = legacyGenerationVM.state.value
        val success = currentState as? LegacyAIGenerationState.Success

        val prompt = success?.request?.prompt ?: binding.etPrompt.text.toString()
        // A blank path means the cutout save failed, so nothing is written to history.
        val persistedItem = if (imagePath.isNotBlank()) {
            withContext(Dispatchers.IO) {
                AIHistoryStore.saveImage(
                    context = this@AICreateStickerActivity,
                    image = cutoutImage ?: orgImage,
                    prompt = prompt,
                    size = mSelectedSizeType.size,
                    toolId = AIStudioToolType.STICKER.id,
                    isSticker = true,
                )
            }
        } else {
            null
        }

        // The block waits until the screen is resumed, so the toast or the result screen never
        // starts while it is in the background.
        lifecycle.withResumed {
            if (imagePath.isBlank()){
                // Clearing the id without consuming lets the same Success be processed again the
                // next time the state is rendered.
                processingGenerationId = null
                showToastMessage(getString(R.string.export_save_failed))
            }else{
                // The request is consumed only after a successful save, just before the result
                // screen opens.
                legacyGenerationVM.consume(requestId)
                resultLauncher.launch(
                    Intent(this@AICreateStickerActivity, AIResultActivity::class.java)
                        .putExtra("imagePath", persistedItem?.imagePath ?: imagePath)
                        .putExtra("prompt", prompt)
                        .putExtra("sizeType", mSelectedSizeType)
                        .putExtra("toolId", AIStudioToolType.STICKER.id)
                        .putExtra("isLoadedFromHistory", true)
                )
            }
        }
    }

}
