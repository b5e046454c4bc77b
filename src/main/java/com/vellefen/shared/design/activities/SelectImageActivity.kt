/*
 * Lets the user choose one image (or several) from the gallery, the camera, a stock search, a
 * background catalog, recent images, saved cutouts, a GIF shelf or an AI tool, and hands the
 * choice on. Intent extras read in initView fix the mode. Every source then ends in
 * gotoNextWithImagePath, handleSelectedImagePath or finishWithImagePath. Those either open the
 * editor (start page), return a 1009 result to the caller, or, in the cutout creation flow, open
 * BackgroundEraserOptionsActivity. The flags imagePreparationInProgress, searchLaunchInProgress
 * and giphyDownloadInProgress block repeat launches while work is pending. cameraImageFile is kept
 * in saved state so a camera result still finds its file after recreation.
 */
package com.vellefen.shared.design.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivitySelectImageBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterBackgroundCategoryList
import com.vellefen.shared.design.adapters.AdapterCutouts
import com.vellefen.shared.design.adapters.AdapterRecentImages
import com.vellefen.shared.design.adapters.AdapterSearchSuggestions
import com.vellefen.shared.design.adapters.AdapterSuggestionList
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelAssetCategoryList
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.CatalogCategoryLoader
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.GiphyMediaLoader
import com.vellefen.shared.design.utils.ImageHelper
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.PZSearchSuggestion
import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.search.PZSeasonalImageTagProvider
import com.vellefen.shared.design.viewmodels.AssetsVM
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.design.viewmodels.RecentImagesVM
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.PZAppConfig
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hilt generates Hilt_SelectImageActivity, which in this form extends PZBaseActivity, so the view
 * models below can be injected.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class SelectImageActivity : Hilt_SelectImageActivity() {

    /**
     * Assigned in onCreate before initView runs; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: ActivitySelectImageBinding
    /**
     * When true, a chosen image opens the editor directly; when false, the image is handed back to
     * the caller through setResult.
     */
    private var isFromStartPage = false
    /**
     * Can be set by its own extra or forced on in initView when multiSelectionCount is above 1.
     */
    private var isEnableMultiSelection = false
    /**
     * Either this flag or isCutoutMode turns on the cutout creation flow checked throughout by
     * isCutoutCreationFlow.
     */
    private var isBackgroundEraserMode = false
    private var isCutoutMode = false
    /**
     * One of "camera", "photos", "stock" or empty. It picks which source opens by itself in the
     * cutout flow and whether the catalog loads.
     */
    private var backgroundEraserSource: String = ""
    private var sourceAppTarget: AppTarget? = null
    /**
     * The temp file the camera app writes into. It is saved in onSaveInstanceState so
     * cameraLauncher can still read it after the activity is recreated.
     */
    private var cameraImageFile: File? = null
    /**
     * Registered only when multiSelectionCount is above 1, otherwise null.
     */
    private var pickMultipleMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var multiSelectionCount = 1
    /**
     * Blocks a second single or multiple pick while one is being prepared. Internal visibility
     * lets other code in the module read and reset it.
     */
    internal var imagePreparationInProgress = false
    /**
     * Makes the auto-launch of gallery or camera happen at most once per instance.
     */
    private var didLaunchBackgroundEraserSource = false
    /**
     * Set when the search screen is launched and cleared on any resultLauncher result, so a double
     * tap or Enter plus the IME action opens only one search screen.
     */
    private var searchLaunchInProgress = false
    /**
     * The latest suggestion build. It is cancelled before a new one starts so stale results cannot
     * overwrite newer ones.
     */
    private var historySuggestionsJob: Job? = null
    /**
     * Filled in initSuggestions and reused by every suggestion rebuild.
     */
    private var popularSearchTags: List<String> = emptyList()

    private val recentImagesVM: RecentImagesVM by viewModels()
    private val adapterRecentImages = AdapterRecentImages(listOf())

    private val cutoutsRoom: CutoutsVM by viewModels()
    private val adapterCutouts = AdapterCutouts(ArrayList())

    private val assetsVM: AssetsVM by viewModels()
    private var giphyDownloadInProgress = false

    /**
     * Lazy, so it is built on the first "see all" tap rather than during construction.
     */
    private val categoryLoader: CatalogCategoryLoader by lazy { CatalogCategoryLoader(this, this) }

    private val adapterBackgroundCategoryList =
        AdapterBackgroundCategoryList(ModelAssetCategoryList())
    private val adapterSearchSuggestions = AdapterSearchSuggestions(listOf())

    /**
     * True in both background eraser mode and cutout mode. These share the routing to
     * BackgroundEraserOptionsActivity and hide personal sources.
     */
    private fun isCutoutCreationFlow(): Boolean = isBackgroundEraserMode || isCutoutMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera file path before initView, so a pending camera result can still be
        // handled.
        cameraImageFile = savedInstanceState?.getString(STATE_CAMERA_IMAGE_FILE)?.let { File(it) }
        binding = ActivitySelectImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-null file is stored; with no pending capture the key is simply absent.
        cameraImageFile?.let { outState.putString(STATE_CAMERA_IMAGE_FILE, it.absolutePath) }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread. Redrawing every row lets category items
     * re-render after a ProUpdateEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterBackgroundCategoryList.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Reads all mode extras before any view setup, because each init step checks
     * isCutoutCreationFlow or the multi-selection state.
     */
    private fun initView() {
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        isEnableMultiSelection = intent.getBooleanExtra("isEnableMultiSelection", false)
        multiSelectionCount = intent.getIntExtra("multiSelectionCount", 1)
        isBackgroundEraserMode = intent.getBooleanExtra(EXTRA_BACKGROUND_ERASER_MODE, false)
        isCutoutMode = intent.getBooleanExtra(EXTRA_CUTOUT_MODE, false)
        backgroundEraserSource = intent.getStringExtra(EXTRA_BACKGROUND_ERASER_SOURCE).orEmpty()
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        // For example, a count of 5 turns on multi-selection and registers a picker capped at 5.
        // This call happens during onCreate because result launchers must be registered before the
        // activity is started.
        if (multiSelectionCount > 1) {
            isEnableMultiSelection = true
            initMultipleMediaLauncher()
        }
        initSuggestions()
        initRecentImagesView()
        initCutoutsView()
        initGiphyTrendingView()
        clickHandler()
        configureBackgroundEraserMode()
        // The catalog loads outside the cutout flow, or inside it when the source is "stock" or
        // empty. Otherwise both the list and its empty state stay hidden.
        if (shouldLoadBackgroundCategories()) {
            initBackgroundAdapter()
        } else {
            binding.rvBackgroundCategories.visibility = View.GONE
            binding.viewSourceEmptyState.visibility = View.GONE
        }
        // Runs last so every view and listener is set up before a gallery or camera screen is
        // opened.
        launchInitialBackgroundEraserSource()
    }

    override fun onDestroy() {
        // Unbinds the GIF shelf and detaches the adapters so the recycler views release them
        // before the activity is destroyed.
        binding.giphyTrendingShelf.unbind()
        binding.rvBackgroundCategories.adapter = null
        binding.rvRecentImages.adapter = null
        binding.rvYourCutouts.adapter = null
        super.onDestroy()
    }

    private fun initSuggestions() {
        val adapter = AdapterSuggestionList(ArrayList())
        // Tapping a popular tag searches at once without filling the search field.
        adapter.onItemClick = { item ->
            gotoSearchImageScreen(item)
        }
        binding.rvSuggestions.adapter = adapter
        popularSearchTags = PZSeasonalImageTagProvider.tags()
        adapter.reloadData(popularSearchTags)
        initSearchSuggestionOverlay()
    }

    /**
     * Shows a suggestion list under the search field while it has focus. The list is rebuilt on
     * focus and on each text change, and hidden on cancel, scroll or focus loss.
     */
    private fun initSearchSuggestionOverlay() {
        binding.rvSearchSuggestions.adapter = adapterSearchSuggestions
        adapterSearchSuggestions.onItemClick = { suggestion ->
            when (suggestion.kind) {
                PZSearchSuggestion.Kind.CLEAR_HISTORY -> {
                    // Wipes the "stockImages" history scope, then rebuilds the list so the history
                    // rows disappear.
                    PZSearchHistory.clear(
                        this,
                        "stockImages"
                    )
                    refreshSearchSuggestions()
                }
                else -> {
                    // Puts the suggestion text in the field with the caret at its end, then
                    // searches for it.
                    binding.etSearch.setText(suggestion.text)
                    binding.etSearch.setSelection(suggestion.text.length)
                    gotoSearchImageScreen(suggestion.text)
                }
            }
        }
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            binding.tvSearchCancel.visibility = if (hasFocus) View.VISIBLE else View.GONE
            if (hasFocus) {
                refreshSearchSuggestions()
            } else {
                binding.rvSearchSuggestions.visibility = View.GONE
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: android.text.Editable?) {
                // Rebuilds only while focused, so text changes made without focus do not pop up
                // the overlay.
                if (binding.etSearch.hasFocus()) {
                    refreshSearchSuggestions()
                }
            }
        })
        binding.tvSearchCancel.setOnClickListener {
            binding.etSearch.text?.clear()
            dismissSearchOverlay()
        }
        // Any scroll of the content while the field is focused closes the overlay and the
        // keyboard.
        binding.nsvContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (binding.etSearch.hasFocus()) {
                dismissSearchOverlay()
            }
        })
    }

    /**
     * Cancels the previous build and starts a new one on lifecycleScope. The query is read when
     * the job runs, so rapid typing shows only the latest result.
     */
    private fun refreshSearchSuggestions() {
        historySuggestionsJob?.cancel()
        historySuggestionsJob = lifecycleScope.launch {
            val query = binding.etSearch.text?.toString()
            val suggestions = PZSearchSuggestionBuilder.suggestions(
                context = this@SelectImageActivity,
                query = query,
                popularTags = popularSearchTags,
                scope = "stockImages",
                clearHistoryTitle = getString(R.string.clear_recent_searches)
            )
            adapterSearchSuggestions.setQueryText(query)
            adapterSearchSuggestions.reloadData(suggestions)
            // Focus is checked again after the build, since focus may have been lost while it ran.
            // An empty result also hides the list.
            binding.rvSearchSuggestions.visibility =
                if (binding.etSearch.hasFocus() && suggestions.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun dismissSearchOverlay() {
        // Cancelling first stops a pending rebuild from showing the list again after it is hidden.
        historySuggestionsJob?.cancel()
        binding.rvSearchSuggestions.visibility = View.GONE
        binding.etSearch.clearFocus()
        hideSoftKeyboard()
    }

    private fun initRecentImagesView() {
        // Stays hidden until the observer sees a non-empty list. In the cutout flow it stays
        // hidden and no adapter or listener is attached.
        binding.clRecentImages.isVisible(false)
        if (isCutoutCreationFlow()) return
        binding.tvRecentSeeAll.setOnClickListener {
            val intent = Intent(this, RecentImageListActivity::class.java)
                .putExtra("isFromStartPage", isFromStartPage)
                .putExtra("appTarget", sourceAppTarget)
            resultLauncher.launch(intent)
        }
        binding.rvRecentImages.adapter = adapterRecentImages
        adapterRecentImages.onItemClick = {
            gotoNextWithImagePath(it.filePath(), it.url)
        }
        // Asks for at most 20 recent images. The observer is tied to this activity's lifecycle.
        recentImagesVM.getRecentImageList(20).observe(this) { list ->
            binding.clRecentImages.visibility =
                if (list.isNotEmpty()) View.VISIBLE else View.GONE
            adapterRecentImages.updateItems(list)
        }
    }

    /**
     * Same pattern as recent images, but a tapped cutout passes isCutout = true.
     */
    private fun initCutoutsView() {
        binding.clYourCutouts.isVisible(false)
        if (isCutoutCreationFlow()) return
        binding.tvCutoutsSeeAll.setOnClickListener {
            val intent = Intent(this, CutoutListActivity::class.java)
                .putExtra("isFromStartPage", isFromStartPage)
                .putExtra("appTarget", sourceAppTarget)
            resultLauncher.launch(intent)
        }
        binding.rvYourCutouts.adapter = adapterCutouts
        adapterCutouts.onItemClick = {
            gotoNextWithImagePath(it.path, null, isCutout = true)
        }
        cutoutsRoom.list.observe(this) { cutoutList ->
            if (cutoutList.isEmpty()) {
                binding.clYourCutouts.isVisible(false)
            } else {
                binding.clYourCutouts.isVisible(true)
            }
            adapterCutouts.updateItems(cutoutList)
        }
    }

    private fun initGiphyTrendingView() {
        // A GIF picked on the shelf goes through selectGiphyGif. "See all" opens the browser
        // through resultLauncher, whose 1027 branch handles the returned GIF.
        binding.giphyTrendingShelf.bind(
            activity = this,
            vm = assetsVM,
            canShowGifSource = isGiphySourceAvailable(),
            onItemSelected = ::selectGiphyGif,
            onSeeAllSelected = {
                resultLauncher.launch(Intent(this, GiphyGifBrowserActivity::class.java))
            }
        )
    }

    /**
     * All conditions must hold: GIF editing enabled, a template-style entry, no cutout flow,
     * single selection and a target allowed by GiphyFeedPolicy. For example, opened from the start
     * page with multiSelectionCount 3 gives false.
     */
    private fun isGiphySourceAvailable(): Boolean {
        // Falls back to the app-wide target when the launching intent named none.
        val target = sourceAppTarget ?: PZAppData.appTarget
        val openedFromTemplateSource = isFromStartPage ||
            target == AppTarget.MEME_MAKER ||
            intent.getBooleanExtra(EXTRA_ENABLE_GIPHY, false)
        return PZAppConfig.isGifEditingEnabled() &&
            openedFromTemplateSource &&
            !isCutoutCreationFlow() &&
            !isEnableMultiSelection &&
            GiphyFeedPolicy.isTemplateSourceEnabled(target)
    }

    /**
     * Downloads the original GIF and continues with it as an animated image. A blank or missing
     * URL returns silently, and a tap during a download is ignored.
     */
    private fun selectGiphyGif(item: ModelGiphy.GiphyItem) {
        if (giphyDownloadInProgress) return
        val url = GiphyFeedPolicy.originalGifUrl(item)?.takeIf { it.isNotBlank() } ?: return
        giphyDownloadInProgress = true
        showProgressDialog()
        // The download callback holds only a weak reference, so it does not keep a closed activity
        // in memory. If the activity is gone, the callback does nothing.
        val safeActivity = WeakReference(this)
        GiphyMediaLoader.loadOriginalGif(applicationContext, url) { file ->
            val activity = safeActivity.get() ?: return@loadOriginalGif
            activity.giphyDownloadInProgress = false
            activity.hideProgressDialog()
            // The flag and dialog are reset before this check, so a finishing activity still
            // clears them but does not navigate.
            if (activity.isFinishing || activity.isDestroyed) return@loadOriginalGif
            if (file != null) {
                activity.gotoNextWithImagePath(file.absolutePath, url, isAnimated = true)
            } else {
                activity.showToastMessage(
                    activity.getString(R.string.giphy_gif_download_failed)
                )
            }
        }
    }

    /**
     * Tapping an asset downloads it and continues with the local file. The first callback value is
     * passed on as the image URL.
     */
    private fun initBackgroundAdapter() {
        binding.rvBackgroundCategories.visibility = View.VISIBLE
        binding.viewSourceEmptyState.visibility = View.GONE
        binding.rvBackgroundCategories.adapter = adapterBackgroundCategoryList
        adapterBackgroundCategoryList.onItemClick = { asset ->
            showProgressDialog()
            AppUtils.downloadData(asset.url, this@SelectImageActivity) { path, file ->
                hideProgressDialog()
                if (file != null) {
                    gotoNextWithImagePath(file.absolutePath, path)
                } else {
                    showToastMessage("Sorry, Cannot download image now. Try again later")
                }
            }
        }
        // Loads the category's assets ordered by trending, then opens the full list. In the cutout
        // flow isFromStartPage is forced false, so the list returns its pick here instead of
        // opening the editor.
        adapterBackgroundCategoryList.onClickSeeAll = { category ->
            categoryLoader.assets(category, GetAssets.backgroundCatalogApp(), orderedByTrending = true) { selectedCategory ->
                val intent = Intent(this, BackgroundListActivity::class.java)
                    .putExtra("backgroundCategory", selectedCategory)
                    .putExtra("isFromStartPage", if (isCutoutCreationFlow()) false else isFromStartPage)
                    .putExtra("appTarget", sourceAppTarget)
                resultLauncher.launch(intent)
            }
        }
        // The HUD stays up until categories arrive. An empty list swaps the recycler for the
        // empty-state view.
        showProgressHUD()
        GetAssets.loadBackgroundCategories(this) { categories ->
            hideProgressHUD()
            adapterBackgroundCategoryList.updateItems(categories)
            val isEmpty = categories.isEmpty()
            binding.rvBackgroundCategories.visibility = if (isEmpty) View.GONE else View.VISIBLE
            binding.viewSourceEmptyState.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * In the cutout flow, hides the gallery/camera row and the recent and cutout sections, leaving
     * only the catalog, search and GIF sources.
     */
    private fun configureBackgroundEraserMode() {
        if (!isCutoutCreationFlow()) return
        binding.llPhotoOptions.visibility = View.GONE
        binding.clRecentImages.isVisible(false)
        binding.clYourCutouts.isVisible(false)
    }

    /**
     * For example, eraser mode with source "camera" returns false and the catalog is not loaded.
     */
    private fun shouldLoadBackgroundCategories(): Boolean {
        if (!isCutoutCreationFlow()) return true
        return backgroundEraserSource == BACKGROUND_ERASER_SOURCE_STOCK ||
            backgroundEraserSource.isEmpty()
    }

    private fun launchInitialBackgroundEraserSource() {
        if (!isCutoutCreationFlow() || didLaunchBackgroundEraserSource) return
        didLaunchBackgroundEraserSource = true
        // Posting defers the launch until after onCreate has returned. "stock" or an empty source
        // launches nothing and leaves the catalog on screen.
        binding.root.post {
            when (backgroundEraserSource) {
                BACKGROUND_ERASER_SOURCE_PHOTOS -> openGallery()
                BACKGROUND_ERASER_SOURCE_CAMERA -> openCamera()
            }
        }
    }

    private fun clickHandler() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.llPickFromGallery.setOnClickListener {
            // With multi-selection on, the multi picker opens; it does nothing if that launcher
            // was never registered.
            if (isEnableMultiSelection) {
                openGalleryForMultipleSelection()
            } else {
                openGallery()
            }
        }
        binding.llCamera.setOnClickListener {
            openCamera()
        }
        binding.llMagicAI.setOnClickListener {
            // The AI tool's result comes back through resultLauncher like other sub-screens.
            resultLauncher.launch(AIStudioIntents.createToolIntent(
                this,
                AIStudioToolType.IMAGE,
                !isFromStartPage
            ))
        }
        // Accepts a hardware Enter on key-up or the IME search/done action. Returning true
        // consumes the event.
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            val isEnterKey =
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
            val isEnterAction =
                actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
            if (isEnterKey || isEnterAction) {
                gotoSearchImageScreen(binding.etSearch.text.toString())
                true
            } else
                false
        }
    }

    private fun gotoSearchImageScreen(searchWord: String) {
        // For example, "  cats " becomes "cats"; a blank query launches nothing and records no
        // history.
        val clean = searchWord.trim()
        if (clean.isEmpty()) return
        if (searchLaunchInProgress) return
        searchLaunchInProgress = true
        // Records the query before launching, so the next suggestion build lists it.
        PZSearchHistory.record(
            this,
            clean,
            "stockImages"
        )
        dismissSearchOverlay()
        val intent =
            Intent(this, SearchImageActivity::class.java).putExtra("searchWord", clean)
                .putExtra("isFromStartPage", if (isCutoutCreationFlow()) false else isFromStartPage)
                .putExtra("enableGiphyGifSource", isGiphySourceAvailable())
                .putExtra("appTarget", sourceAppTarget)
        resultLauncher.launch(intent)
    }

    private fun openGallery() {
        pickMediaLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Registered as a field initializer, so registration happens at construction, before the
     * activity starts.
     */
    val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // URI-to-path resolution runs inside prepareImageAndGoNext's IO block, not on the
                // main thread.
                prepareImageAndGoNext {
                    ImageHelper.getRealImagePathFromURI(uri, this@SelectImageActivity)
                }
            } else if (isCutoutCreationFlow() && backgroundEraserSource == BACKGROUND_ERASER_SOURCE_PHOTOS) {
                finish()
            }
        }

    private fun initMultipleMediaLauncher() {
        // Registers a photo picker activity launcher in multi-select mode.
        if (multiSelectionCount > 1) {
            pickMultipleMediaLauncher =
                registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(
                    multiSelectionCount
                )) { uris ->
                    if (uris.isNotEmpty()) {
                        Log.d("PhotoPicker", "Number of items selected: ${uris.size}")
                        // Ignores a new selection while an earlier one is still being prepared.
                        if (imagePreparationInProgress) return@registerForActivityResult
                        imagePreparationInProgress = true
                        // The HUD gets the picked count as well as the message.
                        showProgressHUD(
                            getString(R.string.preparing_photos),
                            uris.size
                        )
                        lifecycleScope.launch {
                            // Hands the URIs and this activity to processPickedMedia inside
                            // lifecycleScope, so the work is tied to the activity's lifecycle.
                            processPickedMedia(uris, this@SelectImageActivity)
                        }
                    } else {
                        Log.d("PhotoPicker", "No media selected")
                    }
                }
        }
    }

    private fun openGalleryForMultipleSelection() {
        pickMultipleMediaLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun openCamera() {
        // Without camera permission, only the permission request starts; a grant calls openCamera
        // again from cameraPermissionLauncher.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        // createTempFile adds its own random digits between this prefix and the ".jpg" suffix, so
        // names stay unique.
        val fileName = "camera_" + System.currentTimeMillis()
        try {
            val imageFile = File.createTempFile(
                fileName, /* prefix */
                ".jpg", /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The FileProvider content URI plus the read/write grant flags let the camera app
            // write into this app-specific file.
            val photoURI: Uri = FileProvider.getUriForFile(
                this,
                PZAppData.fileProviderAuthority,
                imageFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cameraLauncher.launch(takePictureIntent)
            // Stored after launch but before any result can arrive, since results are delivered
            // later through the launcher callback.
            cameraImageFile = imageFile
        } catch (e: Exception) {
            e.printStackTrace()
            showToastMessage("Sorry, Cannot open camera now. Try again later")
            // When the camera was auto-opened for the "camera" source and cannot start, the
            // activity closes instead of staying open.
            if (isCutoutCreationFlow() && backgroundEraserSource == BACKGROUND_ERASER_SOURCE_CAMERA) {
                finish()
            }
        }
    }

    /**
     * Resolves the path on the IO dispatcher with a size cap, then continues with it. The flag
     * drops repeat calls until the finally block clears it.
     */
    private fun prepareImageAndGoNext(imagePathProvider: () -> String?) {
        if (imagePreparationInProgress) return
        imagePreparationInProgress = true
        // The cutout flow uses a fixed cap of 4096; other flows use the editor intake cap from
        // ImageHelper.
        val maxDimension = if (isCutoutCreationFlow()) {
            4096
        } else {
            ImageHelper.editorIntakeMaxDimension(this)
        }
        showProgressHUD(getString(R.string.preparing_photo))
        lifecycleScope.launch {
            try {
                val path = withContext(Dispatchers.IO) {
                    newPath(imagePathProvider, this@SelectImageActivity, maxDimension)
                }
                if (path != null) {
                    gotoNextWithImagePath(path, null)
                } else {
                    // A null path means the image could not be prepared; the user sees a toast and
                    // stays here.
                    showToastMessage(getString(R.string.cannot_load_image))
                }
            } finally {
                // Runs on success, failure, exception or cancellation, so the flag and HUD are
                // always reset.
                imagePreparationInProgress = false
                hideProgressHUD()
            }
        }
    }

    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openCamera()
            } else {
                // After a denial, false here usually means the system will not show the prompt
                // again, so the message points the user to settings instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.CAMERA
                    )
                ) {
                    val message = getString(R.string.camera_permission_settings_message)
                    showToastMessage(message)
                }
            }
        }
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK uses the file. A cancel closes the activity when the camera was
            // auto-opened for the "camera" source.
            if (it.resultCode == Activity.RESULT_OK) {
                val file = cameraImageFile
                if (file != null) {
                    prepareImageAndGoNext { file.absolutePath }
                }
            } else if (isCutoutCreationFlow() && backgroundEraserSource == BACKGROUND_ERASER_SOURCE_CAMERA) {
                finish()
            }
        }
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            searchLaunchInProgress = false
            // Codes 1011 and 1012 return the image to the caller directly, and a GIF from the
            // browser (1027) goes on as a shelf GIF does. The others go through
            // handleSelectedImagePath, which routes to eraser options in the cutout flow. Unlisted
            // codes are ignored.
            when (activityResult.resultCode) {
                1007 -> {
                    val imagePath = activityResult.data?.getStringExtra("image")
                    val imageUrl = activityResult.data?.getStringExtra("imageUrl")
                    if (imagePath != null) {
                        handleSelectedImagePath(imagePath, imageUrl)
                    }
                }
                1013 -> {
                    val image = activityResult.data?.getStringExtra("image")
                    val url = activityResult.data?.getStringExtra("imageUrl")
                    // Treated as not animated when the extra or data is missing.
                    val isAnimated = activityResult.data?.getBooleanExtra("isAnimated", false) == true
                    if (image != null) {
                        handleSelectedImagePath(image, url, isAnimated)
                    }
                }
                1011 -> {
                    // This branch reads the "result_image" key, not "image".
                    val imagePath = activityResult.data?.getStringExtra("result_image")
                    val imageUrl = activityResult.data?.getStringExtra("imageUrl")
                    if (imagePath != null) {
                        finishWithImagePath(imagePath, imageUrl)
                    }
                }
                1019 -> {
                    // This branch reads "imagePath" and carries no URL.
                    val imagePath = activityResult.data?.getStringExtra("imagePath")
                    if (imagePath != null) {
                        handleSelectedImagePath(imagePath, null)
                    }
                }
                1027 -> {
                    val image = activityResult.data?.getStringExtra("image")
                    val url = activityResult.data?.getStringExtra("imageUrl")
                    if (image != null) {
                        gotoNextWithImagePath(image, url, isAnimated = true)
                    }
                }
                1012 -> {
                    val image = activityResult.data?.getStringExtra("image")
                    if (image != null) {
                        finishWithImagePath(image, null)
                    }
                }
                1022 -> {
                    val image = activityResult.data?.getStringExtra("image")
                    val url = activityResult.data?.getStringExtra("imageUrl")
                    if (image != null) {
                        handleSelectedImagePath(image, url)
                    }
                }
            }
        }

    /**
     * In the cutout flow, a non-cutout image goes to eraser options. From the start page it opens
     * the editor, otherwise it returns to the caller. For example, a catalog image in cutout mode
     * opens eraser options and is saved to recents.
     */
    private fun gotoNextWithImagePath(
        filePath: String?,
        url: String?,
        isCutout: Boolean = false,
        isAnimated: Boolean = false
    ) {
        if (isCutoutCreationFlow() &&!isCutout) {
            openBackgroundEraserOptions(filePath, url)
            saveStockImageToRecent(filePath, url)
            return
        }
        if (isFromStartPage) {
            if (isCutout) {
                PZAppData.gotoEditorWithCutoutImagePath(
                    filePath,
                    this@SelectImageActivity,
                    appTarget = sourceAppTarget
                )
            } else {
                PZAppData.gotoEditorWithImagePath(
                    filePath,
                    url,
                    this@SelectImageActivity,
                    sourceAppTarget,
                    isAnimatedGif = isAnimated
                )
            }
            // Animated GIFs are never added to recent images on this path.
            if (!isAnimated) {
                saveStockImageToRecent(filePath, url)
            }
        } else {
            finishWithImagePath(filePath, url, isAnimated)
        }
    }

    /**
     * Routes images returned by sub-screens. Unlike gotoNextWithImagePath, it never opens the
     * editor or saves to recents itself, and in the cutout flow all images go to eraser options.
     */
    private fun handleSelectedImagePath(
        filePath: String?,
        url: String?,
        isAnimated: Boolean = false
    ) {
        if (isCutoutCreationFlow()) {
            openBackgroundEraserOptions(filePath, url)
            return
        }
        finishWithImagePath(filePath, url, isAnimated)
    }

    private fun openBackgroundEraserOptions(filePath: String?, url: String?) {
        val optionsIntent = Intent(this, BackgroundEraserOptionsActivity::class.java)
            .putExtra("imagePath", filePath)
            .putExtra("imageUrl", url)
            .putExtra("isFromStartPage", isFromStartPage)
        // A non-blank EXTRA_FLOW_TITLE wins; otherwise the title is "cutouts" in cutout mode and
        // "background eraser" in eraser mode.
        val optionsTitle = intent.getStringExtra(EXTRA_FLOW_TITLE)?.takeIf { it.isNotBlank() }
            ?: getString(
                if (isCutoutMode) R.string.cutouts else R.string.background_eraser
            )
        optionsIntent.putExtra("optionsTitle", optionsTitle)
        // From the start page the options screen is simply started. Otherwise it is launched for a
        // result so its pick reaches resultLauncher's routing.
        if (isFromStartPage) {
            startActivity(optionsIntent)
        } else {
            resultLauncher.launch(optionsIntent)
        }
    }

    private fun finishWithImagePath(
        filePath: String?,
        url: String?,
        isAnimated: Boolean = false
    ) {
        val returnIntent = Intent()
        returnIntent.putExtra("image", filePath)
        returnIntent.putExtra("imageUrl", url)
        returnIntent.putExtra("isAnimated", isAnimated)
        // Returns result code 1009 with the image path, URL and animation flag.
        setResult(1009, returnIntent)
        finish()
        // finish only schedules closing, so the recent-image save still runs.
        if (!isAnimated) {
            saveStockImageToRecent(filePath, url)
        }
    }

    private fun saveStockImageToRecent(filePath: String?, url: String?) {
        // Only images with a URL are saved. Gallery and camera picks carry a null URL and are
        // never added.
        if (!url.isNullOrEmpty()) {
            PZAppData.saveRecentImage(filePath, url)
        }
    }

    companion object {
        /**
         * Keys for the intent extras read in initView and in the eraser options step.
         */
        const val EXTRA_BACKGROUND_ERASER_MODE = "isBackgroundEraserMode"
        const val EXTRA_CUTOUT_MODE = "isCutoutMode"
        const val EXTRA_BACKGROUND_ERASER_SOURCE = "backgroundEraserSource"
        const val EXTRA_ENABLE_GIPHY = "enableGiphyGifSource"
        /** Optional title override for the background eraser options screen. */
        const val EXTRA_FLOW_TITLE = "eraserFlowTitle"
        /**
         * Values for EXTRA_BACKGROUND_ERASER_SOURCE compared in shouldLoadBackgroundCategories and
         * launchInitialBackgroundEraserSource.
         */
        const val BACKGROUND_ERASER_SOURCE_CAMERA = "camera"
        const val BACKGROUND_ERASER_SOURCE_PHOTOS = "photos"
        const val BACKGROUND_ERASER_SOURCE_STOCK = "stock"
        /**
         * Saved-state key for the pending camera file path.
         */
        private const val STATE_CAMERA_IMAGE_FILE = "cameraImageFile"
    }
}
