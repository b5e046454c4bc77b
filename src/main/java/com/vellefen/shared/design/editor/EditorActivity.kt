/*
 * Runs the editor screen. onCreate builds the views, and once the canvas host is laid out,
 * startEditor initialises EditorView from the view model's launch request. It then restores any
 * durable draft and only after that sets startupComplete and shows the main menu. Tool panels are
 * fragments that showTool swaps into frameEditorTool. Picker and image screens share one result
 * launcher, and onToolResult dispatches their results by result code. Touches, undo, redo,
 * back-stack changes, dialogs and tool results all lead to onDocumentEdited, which debounces a
 * draft snapshot. startupComplete, draftSessionCompletionPending and editorInteractionAvailable
 * gate routing, back handling, checkpoints and saving.
 */
package com.vellefen.shared.design.editor

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Layout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityEditorBinding
import com.vellefen.shared.databinding.DialogCustomCanvasBinding
import com.vellefen.shared.databinding.DialogEditTextBinding
import com.vellefen.shared.databinding.DialogKeepCalmBinding
import com.vellefen.shared.databinding.DialogMemeTextBinding
import com.vellefen.shared.design.activities.AddTextActivity
import com.vellefen.shared.design.activities.CropImageActivity
import com.vellefen.shared.design.activities.ResizePreviewActivity
import com.vellefen.shared.design.activities.SelectImageActivity
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.TextStyle
import com.vellefen.shared.editor.EditorBackupManager
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BaseElement
import com.vellefen.shared.editor.elements.CollageElement
import com.vellefen.shared.editor.elements.EffectElement
import com.vellefen.shared.editor.elements.MemeElement
import com.vellefen.shared.editor.elements.PaintElement
import com.vellefen.shared.editor.elements.TextBubbleElement
import com.vellefen.shared.editor.elements.TextElement
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.ProjectManager
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Executes the requested startup cleanup for [ref] and returns whether the
 * reference was cleared.
 */
internal suspend fun applyEditorDraftStartupCleanup(
    ref: EditorDraftRef,
    cleanup: EditorDraftStartupCleanup,
    clearReference: (String) -> Boolean,
    deleteGeneration: suspend (EditorDraftRef) -> Boolean
): Boolean = when (cleanup) {
    // Nothing is cleared or deleted.
    EditorDraftStartupCleanup.KEEP_REFERENCE -> false
    // Delete the generation first; clear the reference only if the delete succeeded.
    EditorDraftStartupCleanup.CLEAR_REFERENCE_AND_DELETE_GENERATION -> {
        // A failed delete returns false and keeps the reference, so it still names the undeleted
        // generation.
        if (!deleteGeneration(ref)) {
            false
        } else {
            // The result is whatever clearReference reports for the storage project id.
            clearReference(ref.storageProjectId)
        }
    }
    // Otherwise only the reference is cleared; nothing is deleted.
    else -> clearReference(ref.storageProjectId)
}

/**
 * Adds [previousProjectId] to [deferred] unless it equals [replacementProjectId],
 * removes [replacementProjectId], updates [deferred] in place and returns the result.
 */
internal fun retainVisibleProjectPredecessorsForRebase(
    deferred: MutableSet<String>,
    previousProjectId: String?,
    replacementProjectId: String
): Set<String> {
    // Example: deferred {a}, previous b and replacement c give {a, b}; with previous c the result
    // stays {a}; a c already in deferred is removed, so the replacement is never kept as its own
    // predecessor.
    val retained = buildSet {
        addAll(deferred)
        previousProjectId
            ?.takeIf { it != replacementProjectId }
            ?.let(::add)
        remove(replacementProjectId)
    }
    // The caller's set is rewritten to match, while the returned set is a separate read-only copy
    // that later changes to deferred do not touch.
    deferred.clear()
    deferred.addAll(retained)
    return retained
}

/**
 * The editor screen: hosts the EditorView canvas, the tool fragments in frameEditorTool and the
 * top bar (back, undo, redo, save). Its session (launch request, draft, picker state) lives in
 * EditorSessionViewModel.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class EditorActivity : Hilt_EditorActivity() {
    private lateinit var binding: ActivityEditorBinding
    private val viewModel: EditorSessionViewModel by viewModels()
    /**
     * Nullable because onDestroy disposes and drops it; showTool uses ?. so a call after that
     * skips the viewport.
     */
    private var viewportController: EditorCanvasViewportController? = null
    /**
     * Becomes true only after restoreDraft finishes; until then tool routing, back presses,
     * checkpoints and save are ignored.
     */
    private var startupComplete = false
    /**
     * False while an exit save runs; onEditorBack passes that as pending transient navigation, and
     * saveAndExport refuses to start.
     */
    private var editorInteractionAvailable = true
    /**
     * The pending debounced checkpoint; each new edit cancels it and starts a fresh delay.
     */
    private var checkpointJob: Job? = null
    /**
     * Element that the next crop, eraser, background-replace or touch-up result is applied to; it
     * is cleared as soon as such a result is consumed.
     */
    private var imageEditTarget: EffectElement? = null
    /**
     * Project ids saved earlier in this session that a newer save replaced; changed only through
     * retainVisibleProjectPredecessorsForRebase and clearDraftSession.
     */
    private val deferredPredecessorProjectIds = mutableSetOf<String>()
    /**
     * Set while the draft session is being completed; it blocks tool routing, back handling and
     * checkpoints, and here it is reset only when completeDraftSessionAfterSave fails.
     */
    internal var draftSessionCompletionPending = false

    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * activity starts; every tool and picker screen goes through this one.
     */
    private val toolLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onToolResult(result.resultCode, result.data)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Tool fragments hold element references that do not survive recreation, so restored
        // ones are dropped and the main menu is shown again once the canvas is ready.
        if (savedInstanceState != null) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Fragments not on the back stack, such as the restored tool panel, are also removed
            // synchronously, leaving frameEditorTool empty.
            supportFragmentManager.fragments.takeIf { it.isNotEmpty() }?.let { restored ->
                supportFragmentManager.beginTransaction().apply { restored.forEach { remove(it) } }.commitNow()
            }
        }
        // Three dp sizes converted to pixels for this display and passed to the viewport
        // controller, which showTool later switches by route.
        viewportController = EditorCanvasViewportController(
            binding.frameEditor,
            binding.editorCanvasHost,
            binding.horizontalLine,
            binding.frameEditorTool,
            AppUtils.convertDpToPixel(96, this),
            AppUtils.convertDpToPixel(240, this),
            AppUtils.convertDpToPixel(420, this),
        )
        initTopBar()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onEditorBack()
        })
        // Any panel push or pop counts as a possible edit; onDocumentEdited returns early itself
        // when the editor has no edits.
        supportFragmentManager.addOnBackStackChangedListener { onDocumentEdited() }
        // Posting defers the check until the EditorView has handled this ACTION_UP; returning
        // false leaves the event to the view's own handling.
        binding.editorView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) binding.editorView.post { onDocumentEdited() }
            false
        }
        // Posted so the host has been laid out; startEditor passes its width and height to
        // initView.
        binding.editorCanvasHost.post { startEditor() }
    }

    private fun initTopBar() {
        binding.ivBack.setOnClickListener { onEditorBack() }
        // Undo and redo both go through onDocumentEdited, which also refreshes the undo and redo
        // buttons.
        binding.ivUndo.setOnClickListener {
            binding.editorView.undo()
            onDocumentEdited()
        }
        binding.ivRedo.setOnClickListener {
            binding.editorView.redo()
            onDocumentEdited()
        }
        binding.ivSave.setOnClickListener { saveAndExport() }
        binding.ivSettings.visibility = View.GONE
        // Crown and watermark both open the upgrade screen; each one's visibility is read from
        // PZAppData once, here.
        binding.ivCrown.visibility = if (PZAppData.isPROUser()) View.GONE else View.VISIBLE
        binding.ivCrown.setOnClickListener { PZAppData.showPROUpgradeScreen(this) }
        binding.ivWatermark.visibility = if (PZAppData.isAvailableForWatermark()) View.VISIBLE else View.GONE
        binding.ivWatermark.setOnClickListener { PZAppData.showPROUpgradeScreen(this) }
        binding.btnIconPreview.setOnClickListener { openAppIconPreview() }
        hideHorizontalLine(true)
        hideVerticalLine(true)
        showBrushPreview(false)
    }

    private fun startEditor() {
        // Without a launch request there is nothing to edit, so the activity finishes before
        // touching the canvas.
        val request = viewModel.launchRequest.value
        if (request == null) {
            finish()
            return
        }
        // These modes are global in PZAppData; onDestroy resets editMode to PHOTO when the
        // activity finishes.
        PZAppData.editMode = request.editMode
        PZAppData.memeMode = request.memeMode
        binding.appIconCanvasMask.visibility = if (request.appIconEditMode) View.VISIBLE else View.GONE
        binding.btnIconPreview.visibility = if (request.appIconEditMode) View.VISIBLE else View.GONE
        val editor = binding.editorView
        editor.initView(this, binding.editorCanvasHost.width, binding.editorCanvasHost.height, request)
        // Keeps the undo and redo buttons in step with history changes from any source.
        editor.addUndoRedoObserver { updateUndoRedo() }
        // The flag and the main menu follow the restore, so no checkpoint or tool panel acts on
        // the canvas before the draft is imported.
        lifecycleScope.launch {
            restoreDraft(editor)
            startupComplete = true
            gotoEditorMainMenu()
            updateUndoRedo()
        }
    }

    /** Puts back the last durable draft of this session, for example after process death. */
    private suspend fun restoreDraft(editor: EditorView) {
        // Returns without restoring when the session is not active for startup or the latest
        // checkpoint is not Ready.
        if (!viewModel.awaitDraftSessionActiveForStartup()) return
        val checkpoint = viewModel.latestDraftCheckpointForStartup()
        val ref = (checkpoint as? EditorDraftStartupCheckpoint.Ready)?.ref ?: return
        // Resolution runs on the IO dispatcher through ProjectManager, checked against this
        // session id and the current document revision.
        val resolution = withContext(Dispatchers.IO) {
            EditorDraftStartupResolver(ProjectManagerEditorDraftStartupGateway)
                .resolve(ref, viewModel.draftSessionId, viewModel.documentRevision.value)
        }
        // Ready imports the draft project into the editor; Rejected runs the requested cleanup on
        // IO; any other result leaves the canvas as initialised.
        when (resolution) {
            is EditorDraftStartupResolution.Ready -> editor.importDraftProject(resolution.ref.storageProjectId, resolution.project)
            is EditorDraftStartupResolution.Rejected -> withContext(Dispatchers.IO) {
                applyEditorDraftStartupCleanup(
                    resolution.ref,
                    resolution.cleanup,
                    viewModel::clearDraftReference,
                ) { ProjectManager.deleteEditorDraft(it) }
            }
            else -> Unit
        }
    }

    // region tool routing
    fun getActiveEditorView(): EditorView = binding.editorView

    /**
     * isStateSaved is checked because fragment transactions committed after state is saved throw.
     */
    fun isEditorToolRoutingReady(): Boolean =
        startupComplete && !draftSessionCompletionPending && !supportFragmentManager.isStateSaved

    fun gotoEditorMainMenu() {
        showTool(EditorMainMenuFragment(), EditorToolRoute.MAIN_MENU)
    }

    fun gotoBackgroundMenu() {
        showTool(EditorBackgroundFragment(), EditorToolRoute.BACKGROUND)
    }

    fun showEditToolForElement(element: BaseElement?) {
        if (!isEditorToolRoutingReady()) return
        // Text, bubble and paint fragments receive the element they edit; meme and image fragments
        // receive none, collage opens its own panel, and null or other elements fall back to the
        // main menu.
        val fragment: Fragment = when (element) {
            is TextElement -> EditorTextFragment().also { it.textElement = element }
            is TextBubbleElement -> EditorBubbleEditFragment().also { it.textElement = element }
            is PaintElement -> EditorDrawFragment().also { it.paintElement = element }
            is CollageElement -> return showTool(EditorCollageFragment(), EditorToolRoute.COLLAGE)
            is MemeElement -> EditorMemeEditFragment()
            is EffectElement ->
                if (element === binding.editorView.backgroundElement && !element.hasImage()) {
                    // A background without an image opens the background menu instead of the image
                    // tool.
                    return gotoBackgroundMenu()
                } else {
                    EditorImageFragment()
                }
            else -> return gotoEditorMainMenu()
        }
        showTool(fragment, EditorToolRoute.ELEMENT_EDITOR)
    }

    internal fun showDrawTool() {
        // If no paint element can be added, no tool is shown.
        val paintElement = binding.editorView.addPaintElement() ?: return
        showTool(EditorDrawFragment().also { it.paintElement = paintElement }, EditorToolRoute.ELEMENT_EDITOR)
    }

    internal fun showTool(fragment: Fragment, route: EditorToolRoute) {
        val fragmentManager = supportFragmentManager
        // After state is saved nothing happens here, and the route is not recorded either.
        if (fragmentManager.isStateSaved) return
        // Clears every transient panel so back never returns into an earlier tool; the pop and the
        // replace are queued in that order.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.beginTransaction().replace(R.id.frameEditorTool, fragment).commit()
        // The route and selected element id are kept in the view model; onEditorBack reads the
        // route back from there.
        viewModel.recordEditorSemanticState(binding.editorView.selectedElement?.elementId, route)
        viewportController?.apply(EditorCanvasViewportPolicy.shelfMode(route))
    }

    private fun onEditorBack() {
        // Back is ignored during startup, session completion or an exit save. Otherwise open
        // panels pop first, a route other than the main menu goes to the main menu, and the main
        // menu exits.
        val action = EditorBackNavigationPolicy.action(
            startupComplete = startupComplete,
            draftSessionCompletionPending = draftSessionCompletionPending,
            transientNavigationPending = !editorInteractionAvailable,
            fragmentManagerStateSaved = supportFragmentManager.isStateSaved,
            transientBackStackEntryCount = supportFragmentManager.backStackEntryCount,
            durableRoute = viewModel.editorSemanticState.value?.toolRoute,
        )
        when (action) {
            EditorBackNavigationAction.IGNORE -> Unit
            EditorBackNavigationAction.POP_TRANSIENT_PANEL -> supportFragmentManager.popBackStack()
            EditorBackNavigationAction.NAVIGATE_TO_MAIN_MENU -> {
                // Clears the selection before returning to the main menu.
                binding.editorView.setSelectedElement(null)
                gotoEditorMainMenu()
            }
            EditorBackNavigationAction.EXIT_EDITOR -> exitEditor()
        }
    }
    // endregion

    // region pickers and tool screens
    internal fun launchTool(intent: Intent) {
        toolLauncher.launch(intent)
    }

    fun showImagePickerForBackground() {
        // With no background element, the kind's name is used as the target.
        val target = binding.editorView.backgroundElement?.elementId ?: EditorPendingPickerKind.BACKGROUND_IMAGE.name
        openImagePicker(EditorPendingPickerRequest(EditorPendingPickerKind.BACKGROUND_IMAGE, target))
    }

    fun showImagePickerForCollage(maxSelectCount: Int) {
        val target = binding.editorView.collageElement?.elementId ?: EditorPendingPickerKind.COLLAGE_IMAGES.name
        // A maxSelectCount below 1 becomes 1, so 0 asks for a single image.
        openImagePicker(EditorPendingPickerRequest(EditorPendingPickerKind.COLLAGE_IMAGES, target, maxSelectCount.coerceAtLeast(1)))
    }

    fun showImagePickerForHotspot() {
        val target = binding.editorView.selectedElement?.elementId ?: EditorPendingPickerKind.HOTSPOT_IMAGE.name
        openImagePicker(EditorPendingPickerRequest(EditorPendingPickerKind.HOTSPOT_IMAGE, target))
    }

    private fun openImagePicker(request: EditorPendingPickerRequest) {
        // Any earlier pending request is consumed so only one is outstanding; if
        // beginPendingPickerRequest refuses the new one, no picker opens.
        viewModel.editorSemanticState.value?.pendingPickerRequest?.let { viewModel.consumePendingPickerRequest(it.kind) }
        if (!viewModel.beginPendingPickerRequest(request)) return
        launchTool(
            Intent(this, SelectImageActivity::class.java)
                .putExtra("multiSelectionCount", request.maxSelectionCount)
                .putExtra("appTarget", PZAppData.appTarget)
        )
    }

    internal fun openCrop(element: EffectElement, imagePath: String) {
        openImageTool(element, Intent(this, CropImageActivity::class.java).putExtra("imagePath", imagePath))
    }

    /** Starts a screen that edits the element's image; its result image is applied to it. */
    internal fun openImageTool(element: EffectElement, intent: Intent) {
        // Set before launching so onToolResult knows which element the returned image belongs to;
        // only one target is kept, so a second launch replaces the first.
        imageEditTarget = element
        launchTool(intent)
    }

    internal fun openAddText() {
        launchTool(
            Intent(this, AddTextActivity::class.java)
                .putExtra(AddTextActivity.EXTRA_EDIT_MODE, PZAppData.editMode)
        )
    }

    /** Asks for a canvas size, then shows the resize preview; its result resizes the canvas. */
    internal fun openResize() {
        val editor = binding.editorView
        val dialogBinding = DialogCustomCanvasBinding.inflate(layoutInflater)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBinding.etWidth.setText(editor.contentWidth.toString())
        dialogBinding.etHeight.setText(editor.contentHeight.toString())
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnOk.setOnClickListener {
            val width = dialogBinding.etWidth.text.toString().toIntOrNull() ?: 0
            val height = dialogBinding.etHeight.text.toString().toIntOrNull() ?: 0
            // Empty or unparsable input becomes 0 and fails the range check, as does 6000; the
            // dialog then stays open.
            if (width !in 1..MAX_CANVAS_SIDE || height !in 1..MAX_CANVAS_SIDE) return@setOnClickListener
            dialog.dismiss()
            lifecycleScope.launch {
                // The current final image is written to cache off the main thread and handed to
                // the preview by path.
                val previewPath = withContext(Dispatchers.IO) {
                    AppUtils.saveImageToCache(editor.getFinalImage(), this@EditorActivity)
                }
                launchTool(
                    Intent(this@EditorActivity, ResizePreviewActivity::class.java)
                        .putExtra(ResizePreviewActivity.EXTRA_RESIZE_INFO, ModelDesignInfo(width, height))
                        .putExtra(ResizePreviewActivity.EXTRA_PREVIEW_IMAGE_PATH, previewPath)
                        .putExtra(ResizePreviewActivity.EXTRA_CURRENT_WIDTH, editor.contentWidth)
                        .putExtra(ResizePreviewActivity.EXTRA_CURRENT_HEIGHT, editor.contentHeight)
                )
            }
        }
        dialog.show()
    }

    private fun onToolResult(resultCode: Int, data: Intent?) {
        val editor = binding.editorView
        // A result without data, such as a cancelled picker, consumes any pending picker request
        // so a later result is not applied to it, and it skips onDocumentEdited.
        if (data == null) {
            viewModel.editorSemanticState.value?.pendingPickerRequest?.let { viewModel.consumePendingPickerRequest(it.kind) }
            return
        }
        when (resultCode) {
            RESULT_ADD_TEXT -> onAddTextResult(data)
            RESULT_CROP -> {
                // With no stored target the result is dropped; otherwise the target is cleared at
                // once so a later result cannot reuse it.
                val element = imageEditTarget ?: return
                imageEditTarget = null
                val path = data.getStringExtra("result_image") ?: return
                EditorCropResultApplier.apply(editor, element, path, EditorCropResultGeometry.from(data))
            }
            RESULT_ERASER, RESULT_REPLACE_BG, RESULT_TOUCHUP -> {
                val element = imageEditTarget ?: return
                imageEditTarget = null
                // These tools may return the image under result_image or imagePath.
                val path = data.getStringExtra("result_image") ?: data.getStringExtra("imagePath") ?: return
                EditorCropResultApplier.apply(editor, element, path)
            }
            RESULT_RESIZE -> {
                // A missing or wrongly typed design info ends handling without resizing.
                val info = data.getSerializableExtra(ResizePreviewActivity.EXTRA_RESULT_DESIGN_INFO) as? ModelDesignInfo ?: return
                editor.resizeBackgroundCanvas(info)
            }
            else -> {
                // Every other code, including image selection, is handled as an image result; the
                // first present of image, result_image and imagePath is used.
                val path = data.getStringExtra("image") ?: data.getStringExtra("result_image")
                    ?: data.getStringExtra("imagePath") ?: return
                val url = data.getStringExtra("imageUrl")
                // A pending picker request takes the image; otherwise it becomes a sticker, large
                // by default only for RESULT_SELECT_IMAGE.
                if (!applyPendingPickerResult(path, url, data)) {
                    editor.addStickerWithImagePath(
                        path, url,
                        data.getBooleanExtra("isBasicShape", false),
                        data.getBooleanExtra("isLarge", resultCode == RESULT_SELECT_IMAGE),
                    )
                    editor.setHasEdits()
                }
            }
        }
        // Branches that returned early skip this checkpoint.
        onDocumentEdited()
    }

    private fun applyPendingPickerResult(path: String, url: String?, data: Intent): Boolean {
        // False when no request is pending, so the caller adds a sticker instead.
        val request = viewModel.editorSemanticState.value?.pendingPickerRequest ?: return false
        // A non-empty images list from multi-select is used; otherwise the single path is wrapped
        // in a list.
        val paths = data.getStringArrayListExtra("images")?.takeIf { it.isNotEmpty() } ?: arrayListOf(path)
        viewModel.recordPendingPickerResult(
            request.kind,
            EditorPendingPickerResult(paths, url, data.getBooleanExtra("isAnimated", false)),
        )
        // The result is recorded and then consumed; if consuming yields no delivered result the
        // method still returns true, so no sticker is added.
        val delivered = viewModel.consumePendingPickerRequest(request.kind)?.deliveredResult ?: return true
        val editor = binding.editorView
        when (request.kind) {
            // Background picks replace the existing background's image, or create a background
            // element when there is none.
            EditorPendingPickerKind.BACKGROUND_IMAGE -> {
                val background = editor.backgroundElement
                if (background != null) {
                    background.setImageWithLocalPath(delivered.imagePaths.first(), delivered.imageUrl, true)
                } else {
                    editor.addBackgroundElementWithImagePath(delivered.imagePaths.first(), delivered.imageUrl)
                }
            }
            // One path uses the single-image collage call; more use the list call.
            EditorPendingPickerKind.COLLAGE_IMAGES ->
                if (delivered.imagePaths.size == 1) editor.setImageToCollage(delivered.imagePaths.first())
                else editor.setImagesToCollage(ArrayList(delivered.imagePaths))
            EditorPendingPickerKind.HOTSPOT_IMAGE -> editor.setImageToSelectedHotspot(delivered.imagePaths.first(), delivered.imageUrl)
        }
        editor.setHasEdits()
        return true
    }

    private fun onAddTextResult(data: Intent) {
        val editor = binding.editorView
        (data.getSerializableExtra(AddTextActivity.EXTRA_TEXT_STYLE) as? TextStyle)?.let { style ->
            when (style) {
                // Meme text opens the meme dialog with empty top and bottom text; other styles add
                // a text element, NORMAL using SMALL_TEXT's icon and the rest their own.
                TextStyle.MEME -> openMemeTextDialogForUpdate(MemeMode.STANDARD, "", "")
                TextStyle.BUBBLE -> showTool(EditorTextBubblesFragment(), EditorToolRoute.TEXT_BUBBLES)
                else -> editor.addTextElement(
                    getString(R.string.editor_default_text),
                    if (style == TextStyle.NORMAL) TextStyle.SMALL_TEXT.iconId else style.iconId,
                    Layout.Alignment.ALIGN_CENTER,
                    false,
                )
            }
            // Extras are tried in order: text style, meme style, layout template, then text
            // template; the first one present is handled and the rest are ignored.
            return
        }
        (data.getSerializableExtra(AddTextActivity.EXTRA_MEME_STYLE) as? MemeMode)?.let { memeMode ->
            PZAppData.memeMode = memeMode
            openMemeTextDialogForUpdate(memeMode, "", "")
            return
        }
        (data.getSerializableExtra(AddTextActivity.EXTRA_MEME_TEXT_LAYOUT_TEMPLATE) as? ModelTemplateInfo)?.let { template ->
            AppUtils.downloadData(template.src, this) { _, file ->
                file?.let { editor.addTextWebTemplate(it.readText()) }
                // Inside the download callback, called whether or not a file arrived.
                onDocumentEdited()
            }
            return
        }
        // A plain template string is added directly; onToolResult then records the edit.
        data.getStringExtra(AddTextActivity.EXTRA_TEXT_TEMPLATE)?.let { editor.addTextWebTemplate(it) }
    }
    // endregion

    // region text dialogs
    fun openTextDialogForUpdate(textElement: TextElement) {
        showTextDialog(textElement.textString) { text ->
            val previous = TextContentBackup(textElement.textString, null)
            // The previous text was captured before this change, so the backup holds both the old
            // and the new text.
            textElement.setTextString(text)
            textElement.notifyEdit()
            // Records a TEXT_STRING backup from the previous to the new text, applied through
            // TextElementBackupApplier.
            EditorToolBackupRecorder({ binding.editorView }, { textElement }).record(
                EditorBackupManager.BackupType.TEXT_STRING, previous, TextContentBackup(text, null), TextElementBackupApplier,
            )
        }
    }

    fun openTextDialogForBubbleText(bubbleElement: TextBubbleElement) {
        showTextDialog(bubbleElement.textString) { text ->
            val previous = TextContentBackup(bubbleElement.textString, null)
            bubbleElement.setTextString(text)
            bubbleElement.notifyEdit()
            // Same backup pattern for bubbles, applied through TextBubbleBackupApplier.
            EditorToolBackupRecorder({ binding.editorView }, { bubbleElement }).record(
                EditorBackupManager.BackupType.TEXT_STRING, previous, TextContentBackup(text, null), TextBubbleBackupApplier,
            )
        }
    }

    private fun showTextDialog(text: String?, onDone: (String) -> Unit) {
        val dialogBinding = DialogEditTextBinding.inflate(layoutInflater)
        val dialog = fullWidthDialog(dialogBinding.root)
        dialogBinding.etType.setText(text.orEmpty())
        // Puts the cursor at the end of the existing text.
        dialogBinding.etType.setSelection(dialogBinding.etType.text.length)
        dialogBinding.ivClearText.setOnClickListener { dialogBinding.etType.setText("") }
        dialogBinding.tvUppercase.setOnClickListener {
            dialogBinding.etType.setText(dialogBinding.etType.text.toString().uppercase())
        }
        dialogBinding.tvLowerCase.setOnClickListener {
            dialogBinding.etType.setText(dialogBinding.etType.text.toString().lowercase())
        }
        dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvOk.setOnClickListener {
            val newText = dialogBinding.etType.text.toString()
            dialog.dismiss()
            // Empty or unchanged text closes the dialog without calling onDone or recording an
            // edit.
            if (newText.isNotEmpty() && newText != text) {
                onDone(newText)
                onDocumentEdited()
            }
        }
        dialog.show()
    }

    fun openMemeTextDialogForUpdate(memeMode: MemeMode, topText: String?, bottomText: String?) {
        val editor = binding.editorView
        // These three modes take one line of text, so the bottom text is always sent as empty.
        if (memeMode == MemeMode.KEEP_CALM || memeMode == MemeMode.WHITE_BORDER || memeMode == MemeMode.BLACK_LINE) {
            val dialogBinding = DialogKeepCalmBinding.inflate(layoutInflater)
            val dialog = fullWidthDialog(dialogBinding.root)
            dialogBinding.etTopText.setText(topText.orEmpty())
            dialogBinding.ivCrossTopText.setOnClickListener { dialogBinding.etTopText.setText("") }
            dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
            dialogBinding.tvOk.setOnClickListener {
                dialog.dismiss()
                editor.updateMemeText(dialogBinding.etTopText.text.toString(), "")
                editor.setHasEdits()
                onDocumentEdited()
            }
            dialog.show()
            return
        }
        // All other meme modes edit both top and bottom text.
        val dialogBinding = DialogMemeTextBinding.inflate(layoutInflater)
        val dialog = fullWidthDialog(dialogBinding.root)
        dialogBinding.etTopText.setText(topText.orEmpty())
        dialogBinding.etBottomText.setText(bottomText.orEmpty())
        dialogBinding.ivClearTopText.setOnClickListener { dialogBinding.etTopText.setText("") }
        dialogBinding.ivClearBottomText.setOnClickListener { dialogBinding.etBottomText.setText("") }
        dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvOk.setOnClickListener {
            dialog.dismiss()
            editor.updateMemeText(dialogBinding.etTopText.text.toString(), dialogBinding.etBottomText.text.toString())
            editor.setHasEdits()
            onDocumentEdited()
        }
        dialog.show()
    }

    private fun fullWidthDialog(content: View): Dialog =
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full screen width, height fitted to the content.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    // endregion

    // region canvas chrome
    fun hideHorizontalLine(hide: Boolean) {
        binding.horizontalLine.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    fun hideVerticalLine(hide: Boolean) {
        binding.verticalLine.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    fun changeBrushSize(size: Int) {
        // A size below 1 becomes 1, so the preview never has a zero or negative side.
        val side = size.coerceAtLeast(1)
        binding.brushSize.layoutParams = binding.brushSize.layoutParams.apply {
            width = side
            height = side
        }
        showBrushPreview(true)
    }

    fun showBrushPreview(show: Boolean) {
        binding.brushPreview.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setEditorInteractionAvailable(available: Boolean) {
        editorInteractionAvailable = available
        // Disables the canvas and tool frame and dims the top bar; saveAndExport and onEditorBack
        // check the flag themselves.
        binding.editorView.isEnabled = available
        binding.frameEditorTool.isEnabled = available
        binding.rlTopBarEditor.alpha = if (available) 1f else 0.5f
    }

    private fun updateUndoRedo() {
        val editor = binding.editorView
        // Disabled buttons are also drawn at 0.4 alpha.
        binding.ivUndo.isEnabled = editor.canUndo()
        binding.ivRedo.isEnabled = editor.canRedo()
        binding.ivUndo.alpha = if (editor.canUndo()) 1f else 0.4f
        binding.ivRedo.alpha = if (editor.canRedo()) 1f else 0.4f
    }

    private fun openAppIconPreview() {
        lifecycleScope.launch {
            val path = withContext(Dispatchers.IO) {
                AppIconEditorPreview.captureIconSnapshotPath(binding.editorView, this@EditorActivity)
            } ?: return@launch
            // Reached only when a snapshot path was produced; a null path opens nothing.
            startActivity(AppIconEditorPreview.previewIntent(this@EditorActivity, path))
        }
    }
    // endregion

    // region drafts, save and exit
    /** Marks a new document revision and publishes a draft checkpoint once edits settle. */
    private fun onDocumentEdited() {
        // Edits made before startup, during completion or after the session is retired are not
        // checkpointed.
        if (!startupComplete || draftSessionCompletionPending || viewModel.isDraftSessionRetired) return
        updateUndoRedo()
        // Undo and redo are refreshed even when there is nothing to save.
        if (!binding.editorView.hasEdits()) return
        // Example: edits at 0 ms and 500 ms cancel the first job, so one checkpoint runs near 1300
        // ms.
        checkpointJob?.cancel()
        checkpointJob = lifecycleScope.launch {
            delay(CHECKPOINT_DELAY_MS)
            // The revision advances only after the quiet period; a null snapshot leaves that
            // revision with no queued snapshot.
            val revision = viewModel.markDocumentChanged()
            val snapshot = binding.editorView.captureDocumentSnapshot(revision) ?: return@launch
            viewModel.enqueueDraftSnapshot(snapshot)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Tells the view model that saved state exists, after super has written it.
        viewModel.confirmDraftStateSaved()
    }

    private fun saveAndExport() {
        if (!startupComplete || !editorInteractionAvailable) return
        val editor = binding.editorView
        editor.setSelectedElement(null)
        showProgressDialog()
        // A null project id skips recording but still exports the image.
        editor.saveProjectToLocal { projectId ->
            if (projectId != null) {
                recordSavedProject(projectId)
            }
            lifecycleScope.launch {
                val imagePath = withContext(Dispatchers.IO) {
                    AppUtils.saveImageToCache(editor.getFinalImage(), this@EditorActivity)
                }
                hideProgressDialog()
                // With no cached image and no active GIF content no export dialog opens; GIF
                // content alone passes an empty path.
                if (imagePath == null && !editor.hasActiveGifContent()) return@launch
                PZExportDialog(
                    this@EditorActivity,
                    imagePath.orEmpty(),
                    isFromEditor = true,
                    suppressWatermark = false,
                    requestGalleryWritePermission = ::requestLegacyGalleryWritePermission,
                    editorView = editor,
                ).show()
            }
        }
    }

    private fun recordSavedProject(projectId: String) {
        val previous = viewModel.currentLocalProjectId.value
        // When the view model refuses the project id, neither the predecessor set nor the recent
        // project changes.
        if (viewModel.recordCurrentLocalProject(projectId, viewModel.documentRevision.value)) {
            retainVisibleProjectPredecessorsForRebase(deferredPredecessorProjectIds, previous, projectId)
            PZAppData.saveRecentLocalProject(projectId)
        }
    }

    private fun exitEditor() {
        val editor = binding.editorView
        // Without edits there is nothing to save. The flag blocks edits and back presses while the
        // session completes, and the activity finishes whatever completeDraftSession returns.
        if (!editor.hasEdits()) {
            draftSessionCompletionPending = true
            lifecycleScope.launch {
                viewModel.completeDraftSession()
                finish()
            }
            return
        }
        // Interaction stays off during the save; a null project id turns it back on so editing can
        // continue.
        setEditorInteractionAvailable(false)
        editor.setSelectedElement(null)
        showProgressDialog()
        editor.saveProjectToLocal { projectId ->
            hideProgressDialog()
            if (projectId == null) {
                setEditorInteractionAvailable(true)
                return@saveProjectToLocal
            }
            // A successful save hands off to EditorExitRequest with the new project id.
            lifecycleScope.launch { EditorExitRequest(this@EditorActivity, projectId).run() }
        }
    }

    /**
     * Returns null with no flags changed when the view model does not accept the project id;
     * otherwise it blocks further draft work and keeps the revision read before recording.
     */
    internal fun preparePendingTerminalSave(projectId: String): PendingTerminalSave? {
        val previous = viewModel.currentLocalProjectId.value
        val revision = viewModel.documentRevision.value
        if (!viewModel.recordCurrentLocalProject(projectId, revision)) return null
        draftSessionCompletionPending = true
        return PendingTerminalSave(
            projectId,
            retainVisibleProjectPredecessorsForRebase(deferredPredecessorProjectIds, previous, projectId),
            revision,
        )
    }

    internal fun clearDraftSession(projectId: String) {
        val ref = viewModel.draftRef.value ?: return
        // The reference is cleared only when deleteEditorDraft succeeds; with no draft reference
        // the method returns before projectId is dropped from the predecessor set.
        if (ProjectManager.deleteEditorDraft(ref)) viewModel.clearDraftReference(ref.storageProjectId)
        deferredPredecessorProjectIds.remove(projectId)
    }

    internal suspend fun completeDraftSessionAfterSave(save: PendingTerminalSave): Boolean {
        val completed = viewModel.completeDraftSession()
        // On failure the pending flag and interaction are restored so editing can continue.
        if (!completed) {
            draftSessionCompletionPending = false
            setEditorInteractionAvailable(true)
            return false
        }
        // Only a completed session marks the project as recent.
        PZAppData.saveRecentLocalProject(save.projectId)
        return true
    }
    // endregion

    override fun onDestroy() {
        // The controller is disposed and dropped, so showTool's ?. skips it afterwards.
        viewportController?.dispose()
        viewportController = null
        // The editor's mode (meme, collage, design) ends with it: a photo picked next opens the photo editor.
        if (isFinishing) PZAppData.editMode = EditMode.PHOTO
        super.onDestroy()
    }

    /**
     * Result codes that onToolResult matches against what the tool screens return.
     * CHECKPOINT_DELAY_MS is the debounce in onDocumentEdited, and MAX_CANVAS_SIDE is the largest
     * side openResize accepts.
     */
    private companion object {
        const val RESULT_RESIZE = 900
        const val RESULT_CROP = 1003
        const val RESULT_SELECT_IMAGE = 1009
        const val RESULT_ERASER = 1011
        const val RESULT_ADD_TEXT = 1014
        const val RESULT_REPLACE_BG = 1024
        const val RESULT_TOUCHUP = 1025
        const val CHECKPOINT_DELAY_MS = 800L
        const val MAX_CANVAS_SIDE = 5000
    }
}
