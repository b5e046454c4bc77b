/*
 * Builds the create screen of one AI Studio tool from its AIStudioToolDefinition. Prompt, guided
 * fields, reference photos, style or choice, and size are all shown or hidden per definition.
 * create() runs a fixed chain of checks, snapshots the inputs into a PendingGeneration and asks
 * AIStudioVM to enhance the prompt. The enhancedPrompt observer starts generation once per pending
 * request, and the generationResult observer clears pending and dispatches on the outcome.
 * Successful images may have their background removed and are then counted, saved to
 * AIHistoryStore, and either returned to the caller or opened in AIResultActivity.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityAiStudioCreateBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterAIStyles
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.showSoftKeyboard
import com.vellefen.shared.design.aistudio.AIGenerationResult
import com.vellefen.shared.design.aistudio.AIStudioIndependentChoices
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.AIStudioPromptComposer
import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalog
import com.vellefen.shared.design.aistudio.createActionTitleRes
import com.vellefen.shared.design.aistudio.generationProgressTitleRes
import com.vellefen.shared.design.aistudio.model.AIStudioChoiceLayout
import com.vellefen.shared.design.aistudio.model.AIStudioGuidedField
import com.vellefen.shared.design.aistudio.model.AIStudioMinimalContent
import com.vellefen.shared.design.aistudio.model.AIStudioOutputSize
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.PZAIStyleTag
import com.vellefen.shared.design.network.request.RequestAIWriteText
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.viewmodels.AIStudioVM
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemovalAnalytics
import com.vellefen.shared.helpers.backgroundremoval.BackgroundRemoverFactory
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Create screen of one AI Studio tool, started by class name through [AIStudioIntents]. It checks
 * the daily limit, sign-in and pro-only choices, enhances the prompt, generates, saves the image to
 * the history and opens the result (or returns it when [AIStudioIntents.EXTRA_RETURNS_RESULT]).
 */
@AndroidEntryPoint(PZBaseActivity::class)
class AIStudioCreateActivity : Hilt_AIStudioCreateActivity(), AIStudioPromptChoiceGridDialog.Host {

    /**
     * PendingGeneration is a snapshot taken when Create is tapped, so edits made during generation
     * do not change the running request. isGenerating turns true once the enhanced prompt has been
     * consumed and generate has been called.
     */
    private class PendingGeneration(
        val displayPrompt: String,
        val requestPrompt: String,
        val size: AIStudioOutputSize,
        val references: List<File>,
        var isGenerating: Boolean = false,
    )

    private lateinit var binding: ActivityAiStudioCreateBinding
    private lateinit var definition: AIStudioToolDefinition
    private val aiStudioVM: AIStudioVM by viewModels()
    /**
     * One adapter instance lives for the whole activity. The style list result, the lock check and
     * the composer all read its current selection.
     */
    private val adapterAIStyles = AdapterAIStyles(ArrayList(), true)
    /**
     * linkedMapOf keeps the definition's field order, so guidedValues and selection list the
     * fields in the order they were added.
     */
    private val fieldInputs = linkedMapOf<AIStudioGuidedField, EditText>()
    /**
     * Holds copies of the picked photos, kept in cacheDir, in the order they were added.
     */
    private val referenceFiles = mutableListOf<File>()
    private var selectedSize = AIStudioOutputSize.SQUARE
    /**
     * null means the automatic choice; otherwise this is an index into definition.promptChoices.
     */
    private var selectedChoiceIndex: Int? = null
    private var returnsResult = false
    /**
     * Non-null from a successful create() until its generation result arrives. While it is set,
     * create() returns at once, so repeated taps do not start a second request.
     */
    private var pending: PendingGeneration? = null
    /**
     * LiveData replays its latest value to a new observer. This flag makes the writeTextResult
     * observer act only on results of a request started by writeText.
     */
    private var isWritingText = false

    private val stylesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The style list returns code 1020 with the chosen style, which may be null. The list
        // scrolls only when updateSelectedStyle reports a non-negative position.
        if (it.resultCode == 1020) {
            val style = it.data?.getSerializableExtra("selectedStyle") as? ModelTemplateInfo
            val position = adapterAIStyles.updateSelectedStyle(style)
            if (position >= 0) binding.rvStyles.scrollToPosition(position)
        }
    }

    /**
     * When the picker is cancelled the list is empty, so addReferences copies nothing and only
     * re-renders.
     */
    private val photosLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        addReferences(uris)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiStudioCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or unknown tool id, or a tool without a catalog definition, closes the screen.
        // The lateinit definition must be set before the init calls below read it.
        val type = intent.getStringExtra(AIStudioIntents.EXTRA_TOOL_ID)?.let { AIStudioToolType.fromId(it) }
        val found = type?.let { AIStudioCatalog.definition(it) }
        if (found == null) {
            finish()
            return
        }
        definition = found
        returnsResult = intent.getBooleanExtra(AIStudioIntents.EXTRA_RETURNS_RESULT, false)
        // The size starts as the definition's resolved size until the format picker changes it.
        selectedSize = definition.resolvedSize

        initHeader()
        initPrompt()
        initGuidedFields()
        initReferences()
        initStyles()
        initFormat()
        // The generation observers are registered last, after every view they touch has been set
        // up.
        observeGeneration()
    }

    override fun onResume() {
        super.onResume()
        // Credits and the Get More button are refreshed on each resume, which covers returning
        // from the upgrade screen.
        binding.tvDailyCredits.text = PZAppData.getAIImageDailyCredits()
        binding.btnHeaderGetMore.visibility = if (PZAppData.isAiProUser()) View.GONE else View.VISIBLE
    }

    private fun initHeader() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvToolTitle.setText(definition.titleRes)
        binding.tvCreate.setText(definition.uiSpec.createButtonTitleRes ?: definition.type.createActionTitleRes)
        binding.tvCreate.setOnClickListener { create() }
        binding.btnHeaderGetMore.setOnClickListener { PZAppData.showAIProUpgradeScreen(this) }
        binding.btnMoreOptions.setOnClickListener {
            // The button toggles the advanced section, and the arrow is rotated 180 degrees while
            // the section is open.
            val show = binding.viewAdvancedOptions.visibility != View.VISIBLE
            binding.viewAdvancedOptions.visibility = if (show) View.VISIBLE else View.GONE
            binding.ivMoreOptions.rotation = if (show) 180f else 0f
        }
        // The advanced options always start collapsed.
        binding.viewAdvancedOptions.visibility = View.GONE
    }

    private fun initPrompt() {
        binding.viewPrompt.visibility = if (definition.uiSpec.hidePromptField) View.GONE else View.VISIBLE
        definition.uiSpec.promptFieldTitleRes?.let { binding.tvPromptTitle.setText(it) }
        binding.etPrompt.setHint(definition.type.promptPlaceholderRes)
        // AIResultActivity's reuse action fills this extra with a cleaned prompt; without the
        // extra, the field starts empty.
        binding.etPrompt.setText(
            intent.getStringExtra(AIStudioIntents.EXTRA_PREFILL_PROMPT).orEmpty()
        )
        binding.ivClearPrompt.setOnClickListener { binding.etPrompt.setText("") }
        binding.tvSuggestions.setOnClickListener { writeText() }
        // A successful result replaces the whole prompt. A failure shows the server's message, or
        // a generic one when the message is null.
        aiStudioVM.writeTextResult.observe(this) { result ->
            if (!isWritingText) return@observe
            isWritingText = false
            hideProgressDialog()
            result.onSuccess { binding.etPrompt.setText(it) }
                .onFailure { showToastMessage(it.message ?: getString(R.string.ai_network_try_again_later)) }
        }
    }

    private fun initGuidedFields() {
        // Both containers are cleared first so that running this again cannot duplicate fields.
        binding.llGuidedFields.removeAllViews()
        binding.llPrimaryGuidedFields.removeAllViews()
        definition.guidedFields.forEach { field ->
            val container = if (field.isRequired) binding.llPrimaryGuidedFields else binding.llGuidedFields
            container.addView(TextView(this).apply { setText(field.titleRes) })
            val input = EditText(this).apply {
                setHint(field.placeholderRes)
                field.defaultValueRes?.let { setText(it) }
                inputType = if (field.isMultiline) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                } else {
                    InputType.TYPE_CLASS_TEXT
                }
            }
            container.addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // fieldInputs keeps each input under its field, for reading values and for moving
            // focus to a field that fails validation.
            fieldInputs[field] = input
        }
        // Either container is hidden when it received no fields.
        binding.llGuidedFields.visibility = if (binding.llGuidedFields.childCount == 0) View.GONE else View.VISIBLE
        binding.llPrimaryGuidedFields.visibility =
            if (binding.llPrimaryGuidedFields.childCount == 0) View.GONE else View.VISIBLE
    }

    private fun initReferences() {
        // The reference section appears only for launchable tools that accept at least one photo.
        val usesReferences = definition.isLaunchable && definition.referenceImageLimit > 0
        binding.viewReference.visibility = if (usesReferences) View.VISIBLE else View.GONE
        definition.referencePhotoTitleRes?.let { binding.tvReferenceTitle.setText(it) }
        definition.referencePhotoHintRes?.let { binding.tvReferenceHint.setText(it) }
        // The "optional" label shows only when no reference photo is required.
        binding.tvReferenceOptional.visibility =
            if (definition.minimumReferenceImageCount == 0) View.VISIBLE else View.GONE
        binding.btnAddPhotos.setOnClickListener { photosLauncher.launch("image/*") }
        renderReferences()
    }

    private fun addReferences(uris: List<Uri>) {
        // Only the remaining capacity is taken. With a limit of 4, 3 files already added and 5
        // picked, exactly 1 is copied. coerceAtLeast(0) matters because take throws on a negative
        // count, which would happen if the list ever exceeded the limit.
        uris.take((definition.referenceImageLimit - referenceFiles.size).coerceAtLeast(0)).forEach { uri ->
            val file = File(cacheDir, "ai_reference_${System.currentTimeMillis()}_${referenceFiles.size}")
            // copied is the byte count from copyTo. It is null when openInputStream returns null
            // or the copy throws, and in either case the uri is skipped.
            val copied = runCatching {
                contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            }.getOrNull()
            if (copied != null) referenceFiles += file
        }
        renderReferences()
    }

    private fun renderReferences() {
        binding.llReferenceThumbs.removeAllViews()
        // Converts 72 dp to pixels; at a density of 2.0 this gives 144 px thumbnails.
        val size = (72 * resources.displayMetrics.density).toInt()
        referenceFiles.toList().forEach { file ->
            binding.llReferenceThumbs.addView(ImageView(this).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageURI(Uri.fromFile(file))
                // Tapping a thumbnail removes its file from the list and redraws the row, which
                // also re-enables Add Photos.
                setOnClickListener {
                    referenceFiles.remove(file)
                    renderReferences()
                }
            }, LinearLayout.LayoutParams(size, size))
        }
        binding.hsvReferenceThumbs.visibility = if (referenceFiles.isEmpty()) View.GONE else View.VISIBLE
        // Add Photos is disabled once the list reaches the definition's limit.
        binding.btnAddPhotos.isEnabled = referenceFiles.size < definition.referenceImageLimit
    }

    private fun initStyles() {
        // The choice area takes one of three paths. Tools with prompt choices use the choice grid
        // dialog. Tools that hide the section show nothing. Every other tool loads the style list
        // for its style tag.
        if (definition.promptChoices.isNotEmpty() && !definition.uiSpec.hideChoiceSection &&
            !AIStudioIndependentChoices.hidesPromptChoiceSection(definition.type)
        ) {
            // Tools with prompt choices pick one in the choice grid; "see all" opens it. The tools
            // that hide the choice section pick a style from their style tag instead.
            binding.rvStyles.visibility = View.GONE
            binding.stylesProgress.visibility = View.GONE
            definition.uiSpec.choiceSectionTitleRes?.let { binding.tvStylesTitle.setText(it) }
            binding.tvStylesSeeAll.setOnClickListener {
                AIStudioPromptChoiceGridDialog.show(this, definition.type)
            }
            renderChoice()
            return
        }
        if (definition.uiSpec.hideChoiceSection) {
            binding.viewStyles.visibility = View.GONE
            return
        }
        // This is the style path. A spinner shows until loadAIStyles delivers the styles for the
        // tool's tag, or for FEATURED when the tool has none.
        binding.rvStyles.adapter = adapterAIStyles
        binding.stylesProgress.visibility = View.VISIBLE
        GetAssets.loadAIStyles(this, definition.uiSpec.aiStyleTag ?: PZAIStyleTag.FEATURED) {
            binding.stylesProgress.visibility = View.GONE
            adapterAIStyles.reloadData(it)
        }
        // See All opens the full style list with the current style preselected and a no-style
        // option. The pick comes back through stylesLauncher with result code 1020.
        binding.tvStylesSeeAll.setOnClickListener {
            stylesLauncher.launch(
                Intent(this, AIStyleListActivity::class.java)
                    .putExtra("selectedStyle", adapterAIStyles.selectedStyle)
                    .putExtra("showsNoStyleOption", true)
            )
        }
    }

    private fun renderChoice() {
        // The label is the selected choice's title, or the "auto" string when no choice is
        // selected.
        val title = selectedChoiceIndex?.let { getString(definition.promptChoices[it].titleRes) }
            ?: getString(R.string.ai_studio_choice_auto)
        binding.tvSuggestions.contentDescription = title
        binding.tvStylesSeeAll.text = title
    }

    /**
     * Host callbacks for the grid dialog: it reads the current index to mark it, and reports the
     * pick back here. A null pick means auto.
     */
    override fun currentGridChoiceIndex(): Int? = selectedChoiceIndex

    override fun onPromptChoiceSelected(displayIndex: Int?) {
        selectedChoiceIndex = displayIndex
        renderChoice()
    }

    private fun initFormat() {
        // An empty size list falls back to the current size alone. A single size keeps the picker
        // hidden.
        val sizes = definition.availableSizes.ifEmpty { listOf(selectedSize) }
        // The picker shows only when the definition allows it and there are at least two sizes.
        binding.viewFormat.visibility =
            if (definition.showsFormatPicker && sizes.size > 1) View.VISIBLE else View.GONE
        binding.viewCustomSize.visibility = View.GONE
        definition.uiSpec.formatSectionTitleRes?.let { binding.tvFormatTitle.setText(it) }
        binding.tvFormatValue.setText(selectedSize.labelRes)
        binding.btnFormatDropdown.setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(sizes.map { getString(it.labelRes) }.toTypedArray()) { _, which ->
                    selectedSize = sizes[which]
                    binding.tvFormatValue.setText(selectedSize.labelRes)
                }
                .show()
        }
    }

    /**
     * Maps each field's key to its current text. Empty inputs stay in the map as empty strings.
     */
    private fun guidedValues(): Map<String, String> =
        fieldInputs.entries.associate { (field, input) -> field.key to input.text.toString() }

    /**
     * Captures every input at tap time for the prompt composer. choiceTitles and choicePromptTexts
     * hold one entry when a choice is selected and none when it is on auto.
     */
    private fun selection(): AIStudioPromptComposer.Selection {
        val choice = selectedChoiceIndex?.let { definition.promptChoices[it] }
        return AIStudioPromptComposer.Selection(
            toolTitle = getString(definition.titleRes),
            fields = fieldInputs.entries.map { (field, input) ->
                AIStudioPromptComposer.FieldInput(field.key, getString(field.titleRes), input.text.toString())
            },
            freeformPrompt = binding.etPrompt.text.toString(),
            choiceTitles = listOfNotNull(choice?.let { getString(it.titleRes) }),
            choicePromptTexts = listOfNotNull(choice?.promptText),
            styleCaption = adapterAIStyles.selectedStyle?.caption,
            referenceImageCount = referenceFiles.size,
            selectedSizeLabel = getString(selectedSize.labelRes),
            selectedSize = selectedSize,
        )
    }

    private fun create() {
        // create() runs its checks in this order: an in-flight request, the daily limit, sign-in,
        // pro locks, minimal content, required fields, reference count, and finally an empty
        // display prompt. Each failing check returns with no request started.
        if (pending != null) return
        if (!PZAppData.checkDailyAIImageLimit(this)) return
        if (PZBaseApplication.getInstance()?.checkShowUserSignInScreen(this) == true) return
        // choiceLocked can be true only when a choice is selected; with auto (null) it is false.
        val choiceLocked = selectedChoiceIndex?.let {
            AIStudioChoiceLayout.isChoiceLocked(definition, it, PZAppData.isAiProUser)
        } == true
        if (choiceLocked || adapterAIStyles.isSelectedStyleLocked()) {
            PZAppData.showAIProUpgradeScreen(this)
            return
        }
        val values = guidedValues()
        val prompt = binding.etPrompt.text.toString().trim()
        // The choice count is passed as 0 or 1. On failure the toast is shown and focus moves to
        // the named field, if that field is on screen.
        AIStudioMinimalContent.validate(
            definition,
            prompt,
            values,
            if (selectedChoiceIndex == null) 0 else 1,
            referenceFiles.size,
        )?.let { failure ->
            showToastMessage(getString(failure.messageRes))
            fieldInputs.entries.firstOrNull { it.key.key == failure.focusFieldKey }?.value?.requestFocus()
            return
        }
        // Finds the first required field still missing, given whether reference photos or a prompt
        // are present, then shows that field's own message or, failing that, its title.
        AIStudioPromptComposer.firstMissingRequiredField(
            definition,
            values,
            referenceFiles.isNotEmpty(),
            prompt.isNotEmpty(),
        )?.let { field ->
            showToastMessage(getString(field.requiredMessageRes ?: field.titleRes))
            fieldInputs[field]?.requestFocus()
            return
        }
        // When too few photos are given, a message is shown only if the definition provides one;
        // otherwise the tap is silently ignored.
        if (definition.isLaunchable && referenceFiles.size < definition.minimumReferenceImageCount) {
            definition.referenceImagesRequiredMessageRes?.let { showToastMessage(getString(it)) }
            return
        }
        val selection = selection()
        val displayPrompt = AIStudioPromptComposer.buildDisplayPrompt(selection)
        // An empty prompt only moves focus to the field, as on the other AI screens.
        if (displayPrompt.isEmpty()) {
            // The keyboard opens only if the prompt field actually took focus.
            if (binding.etPrompt.requestFocus()) showSoftKeyboard(this, binding.etPrompt)
            return
        }
        hideSoftKeyboard(this)
        // The request prompt is built from the display prompt. The display prompt is what the
        // history and result screens show, while the request prompt is what gets sent for
        // enhancement.
        val requestPrompt = AIStudioPromptComposer.buildRequestPrompt(definition, selection, displayPrompt)
        // toList copies the references, so removing thumbnails during generation does not alter
        // the request.
        pending = PendingGeneration(displayPrompt, requestPrompt, selectedSize, referenceFiles.toList())
        showAIGenerationHUD(getString(definition.uiSpec.progressTitleRes ?: definition.type.generationProgressTitleRes))
        // The enhanced prompt arrives through the observer, which then starts generation.
        aiStudioVM.enhancePrompt(requestPrompt, definition.type.id)
    }

    private fun writeText() {
        // A second tap is ignored while a text request is running; an empty prompt just focuses
        // the field.
        if (isWritingText) return
        if (PZBaseApplication.getInstance()?.checkShowUserSignInScreen(this) == true) return
        val prompt = binding.etPrompt.text.toString().trim()
        if (prompt.isEmpty()) {
            if (binding.etPrompt.requestFocus()) showSoftKeyboard(this, binding.etPrompt)
            return
        }
        isWritingText = true
        showProgressDialog()
        aiStudioVM.writeText(RequestAIWriteText(prompt, definition.type.id))
    }

    private fun observeGeneration() {
        aiStudioVM.enhancedPrompt.observe(this) { enhancedPrompt ->
            val request = pending ?: return@observe
            if (request.isGenerating) return@observe
            request.isGenerating = true
            // resolveEnhancedPrompt receives the original request prompt as well as the enhanced
            // one, and its result is what gets sent for generation.
            aiStudioVM.generate(
                AIStudioPromptComposer.resolveEnhancedPrompt(enhancedPrompt, request.requestPrompt),
                request.size.width,
                request.size.height,
                definition.transparentOutput,
                request.references,
                definition.referenceImageLimit,
            )
        }
        aiStudioVM.generationResult.observe(this) { result ->
            val request = pending ?: return@observe
            // Results that arrive before generate has been called for this request, such as a
            // replayed earlier result, are ignored.
            if (!request.isGenerating) return@observe
            // pending is cleared before dispatching, so Create works again after a success, a
            // block or an error.
            pending = null
            when (result) {
                is AIGenerationResult.Success -> onImage(result.bitmap, request)
                is AIGenerationResult.ContentBlocked -> {
                    hideAIGenerationHUD()
                    AICustomAlertDialog(this).show()
                }
                is AIGenerationResult.Error -> {
                    hideAIGenerationHUD()
                    showToastMessage(
                        if (result.isUserFacing) result.message else getString(R.string.ai_network_try_again_later)
                    )
                }
            }
        }
    }

    private fun onImage(image: Bitmap, request: PendingGeneration) {
        // No background removal is done when the tool does not want transparency or the image
        // already has an alpha channel.
        if (!definition.transparentOutput || image.hasAlpha()) {
            complete(image, request)
            return
        }
        // The remover type is read before launching the coroutine, so the analytics event records
        // that type.
        val remover = BackgroundRemoverFactory.currentRemoverType(this)
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            val transparent = try {
                BackgroundRemoverFactory.make(this@AIStudioCreateActivity, true).removeBackground(image).also {
                    BackgroundRemovalAnalytics.logBackgroundRemoved(this@AIStudioCreateActivity, remover, "AIStudio")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                image
            }
            complete(transparent, request)
        }
    }

    private fun complete(image: Bitmap, request: PendingGeneration) {
        hideAIGenerationHUD()
        // The default-image count increases only for non-pro users, while the daily count below
        // increases for every user.
        if (!PZAppData.isPROUser()) {
            PZAppData.increaseAIDefaultImageCount()
        }
        // The daily count is grouped by the nearest request size, and SQUARE is used when that
        // size has no AISizeType.
        val size = request.size.nearestRequestSize().requestSize
        PZAppData.increaseDailyAIImageCount(AISizeType.fromSize(size) ?: AISizeType.SQUARE)
        binding.tvDailyCredits.text = PZAppData.getAIImageDailyCredits()

        val entry = AIHistoryStore.saveImage(
            this,
            image,
            request.displayPrompt,
            "${request.size.width}x${request.size.height}",
            definition.type.id,
            request.references.map { it.absolutePath },
            sizeLabel = getString(request.size.labelRes),
        )
        val imagePath = entry?.imagePath
        // When saving fails, the user sees a toast and stays on this screen, but the counts above
        // have already been increased.
        if (imagePath.isNullOrEmpty()) {
            showToastMessage(getString(R.string.export_save_failed))
            return
        }
        // Callers that asked for a result get RESULT_OK with the path, display prompt and tool id
        // instead of the result screen.
        if (returnsResult) {
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra("imagePath", imagePath)
                    .putExtra("prompt", request.displayPrompt)
                    .putExtra("toolId", definition.type.id)
            )
            finish()
            return
        }
        // isFromStartPage true makes AIResultActivity's Edit open the editor, and
        // isLoadedFromHistory true shows its Delete button for the entry just saved.
        startActivity(
            Intent(this, AIResultActivity::class.java)
                .putExtra("prompt", request.displayPrompt)
                .putExtra("sizeType", AISizeType.fromSize(size) ?: AISizeType.SQUARE)
                .putExtra("imagePath", imagePath)
                .putExtra("toolId", definition.type.id)
                .putExtra("isFromStartPage", true)
                .putExtra("isLoadedFromHistory", true)
        )
    }
}
