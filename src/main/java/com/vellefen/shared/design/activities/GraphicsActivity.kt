/*
 * Presents a sticker and graphic picker with a search box, recent stickers, cutouts, a featured
 * animated-sticker shelf, graphic categories, and gallery, camera and AI entry points. Every pick
 * ends in finishWithImagePath, or in finishWithIntent when a child screen returns through
 * resultLauncher. When isFromStartPage is set, both open the editor directly; otherwise they
 * return result code 1015 to the caller, and in both cases the pick is saved as a recent sticker.
 * Boolean flags block a second search launch, download or image preparation while one is running.
 * The camera output file survives activity recreation through the saved instance state.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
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
import com.vellefen.shared.databinding.ActivityGraphicsBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterCutouts
import com.vellefen.shared.design.adapters.AdapterFeaturedAnimatedStickers
import com.vellefen.shared.design.adapters.AdapterGraphicCategoryList
import com.vellefen.shared.design.adapters.AdapterRecentStickers
import com.vellefen.shared.design.adapters.AdapterSearchSuggestions
import com.vellefen.shared.design.adapters.AdapterSuggestionList
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.editor.HotspotMediaRouting
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isVisible
import com.vellefen.shared.design.models.FeaturedAnimatedStickerCatalog
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelAssetCategoryList
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.CatalogCategoryLoader
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ImageHelper
import com.vellefen.shared.design.utils.PZSearchHistory
import com.vellefen.shared.design.utils.PZSearchSuggestion
import com.vellefen.shared.design.utils.PZSearchSuggestionBuilder
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.utils.search.PZSearchQuery
import com.vellefen.shared.design.utils.search.PZSeasonalStickerTagProvider
import com.vellefen.shared.design.viewmodels.CutoutsVM
import com.vellefen.shared.design.viewmodels.RecentStickersVM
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
 * Hilt generates Hilt_GraphicsActivity as a subclass of PZBaseActivity, so helpers such as
 * showProgressDialog, showProgressHUD and showToastMessage are inherited through it.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class GraphicsActivity : Hilt_GraphicsActivity() {
    /**
     * Assigned in onCreate before initView runs; every view access, including the one in
     * onDestroy, depends on that order.
     */
    lateinit var binding: ActivityGraphicsBinding

    /**
     * Lazy, so the loader is first built when a category's see-all is tapped, long after the
     * activity is constructed.
     */
    private val categoryLoader by lazy { CatalogCategoryLoader(this, this) }

    /**
     * Used only as the request code for the CAMERA permission request in openCamera.
     */
    private val cameraRequestCode = 1888
    /**
     * Set once the camera intent is launched and read back in cameraLauncher's callback;
     * onSaveInstanceState keeps it, so a recreated activity still finds the photo.
     */
    private var cameraImageFile: File? = null
    /**
     * Set when gotoSearchGraphicScreen launches a search and cleared in every resultLauncher
     * callback, so repeated taps or IME actions open only one search screen.
     */
    private var searchLaunchInProgress = false
    /**
     * Blocks a second featured-sticker download until the first download callback runs.
     */
    private var animatedStickerDownloadInProgress = false
    /**
     * Blocks overlapping gallery or camera preparation; cleared in prepareImageAndGoNext's finally
     * block.
     */
    private var imagePreparationInProgress = false
    /**
     * Holds the latest suggestion coroutine; it is cancelled before each refresh and on dismissal,
     * so only the newest query can fill the overlay.
     */
    private var historySuggestionsJob: Job? = null
    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes.
     */
    private val recentStickersVM: RecentStickersVM by viewModels()
    private val adapterRecentStickers = AdapterRecentStickers(emptyList())
    private val adapterSuggestions = AdapterSuggestionList(ArrayList())
    private val adapterSearchSuggestions = AdapterSearchSuggestions(emptyList())
    /**
     * Joined with graphicCategoryTerms to form the popular tags passed to the suggestion builder.
     */
    private var popularSearchTags: List<String> = emptyList()
    /**
     * Stays empty until the category load callback fills it.
     */
    private var graphicCategoryTerms: List<String> = emptyList()
    private val cutoutsRoom: CutoutsVM by viewModels()
    private var adapterCutouts = AdapterCutouts(ArrayList())
    private val adapterFeaturedAnimatedStickers = AdapterFeaturedAnimatedStickers(
        displayMode = AdapterFeaturedAnimatedStickers.DisplayMode.SHELF
    )
    /**
     * Keeps one shuffled order, so the shelf and the see-all screen list the stickers in the same
     * sequence.
     */
    private var featuredAnimatedStickerUrls: List<String> = emptyList()
    private var adapterGraphicCategoryList = AdapterGraphicCategoryList(ModelAssetCategoryList())
    private var isFromStartPage = false
    private var sourceAppTarget: AppTarget? = null

    /**
     * Uses the system photo picker limited to images; a null uri means the user cancelled, and
     * nothing happens.
     */
    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // The path lookup runs on the IO dispatcher inside prepareImageAndGoNext, and
                // gallery images go through the wizard rather than finishing directly.
                prepareImageAndGoNext(openWizard = true) {
                    ImageHelper.getRealImagePathFromURI(uri, this@GraphicsActivity).orEmpty()
                }
            }
        }

    /**
     * Only RESULT_OK is handled; the photo is read from cameraImageFile because the camera writes
     * to the EXTRA_OUTPUT uri instead of returning the image.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val photoFile = cameraImageFile
            if (photoFile != null) {
                // Camera photos skip the wizard and finish with isBasicShape = true.
                prepareImageAndGoNext(openWizard = false) {
                    photoFile.absolutePath
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending camera file when the activity is recreated while the camera app is
        // open.
        cameraImageFile = savedInstanceState?.getString("cameraImageFile")?.let { File(it) }
        binding =
            com.vellefen.shared.databinding.ActivityGraphicsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when no camera capture has been started.
        cameraImageFile?.let { outState.putString("cameraImageFile", it.absolutePath) }
    }

    /**
     * EventBus delivers this on the main thread, queued behind pending main-thread work. It
     * rebinds every category row, and any exception is printed rather than rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            adapterGraphicCategoryList.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Detaches these lists from their adapters before destruction, so the adapter fields no
        // longer point to this activity's views.
        binding.rvGraphicCategories.adapter = null
        binding.rvYourCutouts.adapter = null
        binding.rvAnimatedStickers.adapter = null
        super.onDestroy()
    }

    private fun initView() {
        // Extras are read first because the init methods below use sourceAppTarget, which falls
        // back to PZAppData.appTarget when it is null. The safe cast gives null for a missing
        // extra or one of the wrong type.
        isFromStartPage = intent.getBooleanExtra("isFromStartPage", false)
        sourceAppTarget = intent.getSerializableExtra("appTarget") as? AppTarget
        // initAnimatedStickersView must run before initGraphicsAdapter, because the category
        // callback reads clAnimatedStickers visibility to decide on the empty state.
        initSuggestions()
        initRecentStickersView()
        initCutoutsView()
        initAnimatedStickersView()
        clickHandler()
        initGraphicsAdapter()
    }

    private fun initSuggestions() {
        adapterSuggestions.onItemClick = { sug ->
            gotoSearchGraphicScreen(sug)
        }
        binding.rvSuggestions.adapter = adapterSuggestions
        // Tag chips arrive through a callback and replace the adapter contents when they load.
        GetAssets.loadStickerTagSuggestions(this) { tags ->
            adapterSuggestions.reloadData(tags)
        }
        initSearchSuggestionOverlay()
    }

    private fun initSearchSuggestionOverlay() {
        // Seasonal tags are fixed here once per activity instance.
        popularSearchTags = PZSeasonalStickerTagProvider.tags()

        binding.rvSearchSuggestions.adapter = adapterSearchSuggestions
        // CLEAR_HISTORY wipes the "stickers" search history and rebuilds the overlay. Any other
        // suggestion fills the field, moves the cursor to the end and launches the search.
        adapterSearchSuggestions.onItemClick = { suggestion ->
            if (suggestion.kind == PZSearchSuggestion.Kind.CLEAR_HISTORY) {
                PZSearchHistory.clear(this, "stickers")
                refreshSearchSuggestions()
            } else {
                binding.etSearch.setText(suggestion.text)
                binding.etSearch.setSelection(suggestion.text.length)
                gotoSearchGraphicScreen(suggestion.text)
            }
        }

        // The overlay follows focus: it is rebuilt on gaining focus and hidden on losing it.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                refreshSearchSuggestions()
            } else {
                binding.rvSearchSuggestions.isVisible(false)
            }
        }

        // Any scroll while the field has focus closes the overlay, clears focus and hides the
        // keyboard.
        binding.nsvContent.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                if (binding.etSearch.hasFocus()) dismissSearchOverlay()
            }
        )
    }

    private fun refreshSearchSuggestions() {
        historySuggestionsJob?.cancel()
        // Launched in lifecycleScope, so it is also cancelled when the activity is destroyed.
        historySuggestionsJob = lifecycleScope.launch {
            val query = binding.etSearch.text?.toString()
            val suggestions = PZSearchSuggestionBuilder.suggestions(
                context = this@GraphicsActivity,
                query = query,
                popularTags = popularSearchTags + graphicCategoryTerms,
                scope = "stickers",
                clearHistoryTitle = getString(R.string.clear_recent_searches)
            )
            adapterSearchSuggestions.setQueryText(query)
            adapterSearchSuggestions.reloadData(suggestions)
            // Focus is checked again after the builder returns, since the field may have lost
            // focus in the meantime; an empty suggestion list keeps the overlay hidden.
            binding.rvSearchSuggestions.isVisible(binding.etSearch.hasFocus() && suggestions.isNotEmpty())
        }
    }

    private fun dismissSearchOverlay() {
        // Cancelling first stops a pending refresh from showing the overlay again after it has
        // been dismissed.
        historySuggestionsJob?.cancel()
        binding.rvSearchSuggestions.isVisible(false)
        binding.etSearch.clearFocus()
        hideSoftKeyboard()
    }

    private fun initRecentStickersView() {
        // Hidden until the observer reports a non-empty list.
        binding.clRecentStickers.isVisible(false);
        binding.tvRecentSeeAll.setOnClickListener {
            val intent = Intent(this, RecentStickerListActivity::class.java)
                .putExtra("isFromStartPage", false)
                .putExtra("appTarget", sourceAppTarget)
            resultLauncher.launch(intent)
        }
        binding.rvRecentImages.adapter = adapterRecentStickers
        // A recent sticker is treated as animated only when hotspot routing accepts it as a GIF
        // and the Giphy template source is enabled for the target; otherwise it is returned as
        // static.
        adapterRecentStickers.onItemClick = { item ->
            val isAnimatedHotspotEligible = HotspotMediaRouting.shouldHostAnimatedGif(
                PZAppConfig.isGifEditingEnabled(),
                item.filePath(),
                item.url
            )
            val isAnimated = isAnimatedHotspotEligible &&
                GiphyFeedPolicy.isTemplateSourceEnabled(sourceAppTarget ?: com.vellefen.shared.PZAppData.appTarget)
            finishWithImagePath(
                item.filePath(),
                item.url,
                isBasicShape = item.isBasicShape,
                isAnimated = isAnimated
            )
        }
        // Observed with this activity as lifecycle owner, so updates stop after destruction. The
        // section shows only when the list has items.
        recentStickersVM.getRecentStickerList(15).observe(this) { list ->
            binding.clRecentStickers.visibility =
                if (list.isNotEmpty()) View.VISIBLE else View.GONE
            adapterRecentStickers.updateItems(list)
        }
    }

    private fun initCutoutsView() {
        binding.clYourCutouts.isVisible(false);
        binding.tvCutoutsSeeAll.setOnClickListener {
            val intent = Intent(this, CutoutListActivity::class.java)
                .putExtra("isFromStartPage", false)
            resultLauncher.launch(intent)
        }
        binding.rvYourCutouts.adapter = adapterCutouts
        // Cutouts are always returned with no url, not as a basic shape and not animated.
        adapterCutouts.onItemClick = { img ->
            finishWithImagePath(img.path, null, isBasicShape = false, isAnimated = false)
        }
        cutoutsRoom.list.observe(this) { list ->
            binding.clYourCutouts.isVisible(list.isNotEmpty())
            adapterCutouts.updateItems(list)
        }
    }

    private fun initAnimatedStickersView() {
        val sourceTarget = sourceAppTarget ?: com.vellefen.shared.PZAppData.appTarget
        // Requires both GIF editing and a catalog for the target. When either is missing, the
        // section stays hidden and the early return leaves rvAnimatedStickers without an adapter.
        val shouldShow =
            PZAppConfig.isGifEditingEnabled() && FeaturedAnimatedStickerCatalog.isAvailable(sourceTarget)
        binding.clAnimatedStickers.isVisible(shouldShow)
        if (!shouldShow) return

        featuredAnimatedStickerUrls = FeaturedAnimatedStickerCatalog.shuffledUrls()
        binding.rvAnimatedStickers.adapter = adapterFeaturedAnimatedStickers
        adapterFeaturedAnimatedStickers.submitItems(
            FeaturedAnimatedStickerCatalog.shelfUrls(featuredAnimatedStickerUrls)
        )
        adapterFeaturedAnimatedStickers.onItemClick = ::selectFeaturedAnimatedSticker
        // Sends the full shuffled list, not only the shelf subset, so the see-all screen keeps the
        // same order.
        binding.tvAnimatedStickersSeeAll.setOnClickListener {
            val intent = Intent(this, FeaturedAnimatedStickersActivity::class.java)
                .putStringArrayListExtra(
                    "orderedAnimatedStickerUrls",
                    ArrayList(featuredAnimatedStickerUrls)
                )
            resultLauncher.launch(intent)
        }
    }

    private fun selectFeaturedAnimatedSticker(url: String) {
        // Ignores taps while a download is in progress.
        if (animatedStickerDownloadInProgress) return

        animatedStickerDownloadInProgress = true
        showProgressDialog()
        // The callback holds only a weak reference, so a pending download does not keep a closed
        // activity alive. If the activity has already been collected, the callback returns early.
        val activityRef = WeakReference(this)
        AppUtils.downloadData(url, applicationContext) { result, file ->
            val activity = activityRef.get() ?: return@downloadData
            // The flag and the dialog are reset before the finishing check, so they are cleared
            // even when the result is then dropped.
            activity.animatedStickerDownloadInProgress = false
            activity.hideProgressDialog()
            if (activity.isFinishing || activity.isDestroyed) return@downloadData

            // A null file means the download failed. On success, the url is the callback's result,
            // or the original url when the result is null.
            if (file != null) {
                activity.finishWithImagePath(
                    path = file.absolutePath,
                    url = result ?: url,
                    isBasicShape = false,
                    isAnimated = true
                )
            } else {
                activity.showToastMessage(activity.getString(R.string.animated_sticker_download_failed))
            }
        }
    }

    private fun initGraphicsAdapter() {
        // Categories start visible with the empty state hidden, until the load callback decides.
        binding.rvGraphicCategories.visibility = View.VISIBLE
        binding.viewSourceEmptyState.visibility = View.GONE
        binding.rvGraphicCategories.adapter = adapterGraphicCategoryList
        // Downloads the tapped graphic behind a dialog. The callback's result becomes the url, and
        // item.isColored is passed as isBasicShape.
        adapterGraphicCategoryList.onItemClick = { item ->
            showProgressDialog()
            AppUtils.downloadData(item.url, this) { result, file ->
                hideProgressDialog()
                if (file != null) {
                    finishWithImagePath(file.absolutePath, result, item.isColored, isAnimated = false)
                } else {
                    showToastMessage("Sorry, Cannot download image now. Try again later")
                }
            }
        }
        // categoryLoader resolves the category first, then opens the search screen for that
        // category name; searchLaunchInProgress is not set on this path.
        adapterGraphicCategoryList.onClickSeeAll = { categoryModel ->
            categoryLoader.assets(categoryModel, GetAssets.graphicCatalogApp()) { categoryName ->
                val intent = Intent(this, SearchGraphicActivity::class.java)
                    .putExtra("graphicCategory", categoryName)
                    .putExtra("appTarget", sourceAppTarget)
                resultLauncher.launch(intent)
            }
        }
        // The HUD stays up until the category callback runs.
        showProgressHUD()
        GetAssets.loadGraphicCategories(this) { list ->
            hideProgressHUD()
            adapterGraphicCategoryList.updateItems(list)
            // The empty state appears only when there are no categories and the animated shelf is
            // also hidden. For example, an empty list with the shelf visible hides both the
            // categories and the empty state.
            val showEmptySourceMessage = list.isEmpty()
            binding.rvGraphicCategories.visibility =
                if (showEmptySourceMessage) View.GONE else View.VISIBLE
            binding.viewSourceEmptyState.visibility =
                if (showEmptySourceMessage && binding.clAnimatedStickers.visibility != View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Each term is the item's tag, or its name when the tag is empty, and it is dropped
            // when both are empty. For example, tag "" with name "Animals" gives "Animals". Terms
            // whose query key is "featured" are excluded.
            graphicCategoryTerms = list
                .mapNotNull { item -> item.tag.ifEmpty { item.name }.takeIf { it.isNotEmpty() } }
                .filter { tag -> PZSearchQuery(tag).key != "featured" }
            // Rebuilds only an open overlay with an empty query, so newly loaded category terms
            // appear among the popular tags; a typed query is left alone.
            if (binding.etSearch.hasFocus() && PZSearchQuery(binding.etSearch.text?.toString()).isEmpty) {
                refreshSearchSuggestions()
            }
        }
    }

    private fun clickHandler() {
        binding.ivBack.setOnClickListener { finish() }
        // The AI tool is launched through resultLauncher, so any result code it returns goes
        // through the same handling as the other child screens.
        binding.llAIMaker.setOnClickListener {
            resultLauncher.launch(
                AIStudioIntents.createToolIntent(
                    context = this,
                    toolType = AIStudioToolType.STICKER,
                    returnsResult = false
                )
            )
        }
        binding.llPickFromGallery.setOnClickListener { openGallery() }
        binding.llCamera.setOnClickListener { openCamera() }
        // Fires on an Enter key release or on the IME search and done actions, and returns true to
        // consume them. An Enter key press-down returns false.
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            val keyboardSearch = event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_UP
            if (keyboardSearch ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE
            ) {
                gotoSearchGraphicScreen(binding.etSearch.text.toString())
                true
            } else {
                false
            }
        }
        binding.etSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Refreshes only while focused. setText from a suggestion tap triggers a refresh
                // here, but gotoSearchGraphicScreen then cancels it through dismissSearchOverlay.
                override fun afterTextChanged(s: Editable?) {
                    if (binding.etSearch.hasFocus()) {
                        refreshSearchSuggestions()
                    }
                }
            }
        )

    }

    private fun gotoSearchGraphicScreen(word: String) {
        // For example, "  cats " becomes "cats". A blank word, or a search already being launched,
        // does nothing.
        val searchWord = word.trim()
        if (searchWord.isEmpty() || searchLaunchInProgress) return

        searchLaunchInProgress = true
        // The overlay is dismissed before launching, so it is not left open behind the search
        // screen.
        dismissSearchOverlay()
        val intent = Intent(this, SearchGraphicActivity::class.java)
            .putExtra("searchWord", searchWord)
            .putExtra("appTarget", sourceAppTarget)
        resultLauncher.launch(intent)
    }

    private fun openGallery() {
        pickMediaLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun openCamera() {
        // Without the CAMERA permission, this call only requests it and returns; the camera does
        // not open in the same call.
        if (
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CAMERA),
                cameraRequestCode
            )
            return
        }

        val fileName = "camera_" + System.currentTimeMillis()
        try {
            // createTempFile appends its own random part to the "camera_" prefix, so each capture
            // gets its own file in the app's external pictures directory.
            val photoFile = File.createTempFile(
                fileName,
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        this@GraphicsActivity,
                        com.vellefen.shared.PZAppData.getFileProviderAuthority(),
                        photoFile
                    )
                )
                // The grant flags let the camera app write the photo through the FileProvider uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            cameraLauncher.launch(cameraIntent)
            // Launching only queues the request, so the file is stored before the result callback
            // reads it. Failures from file creation or the FileProvider lookup show a toast
            // instead.
            cameraImageFile = photoFile
        } catch (e: Exception) {
            e.printStackTrace()
            showToastMessage("Sorry, Cannot open camera now. Try again later")
        }
    }

    private fun prepareImageAndGoNext(
        openWizard: Boolean = false,
        imagePathProvider: () -> String
    ) {
        // A second request is ignored while one is running.
        if (imagePreparationInProgress) return

        imagePreparationInProgress = true
        showProgressHUD(getString(R.string.preparing_photo))
        lifecycleScope.launch {
            try {
                // The path provider may do blocking work, so it runs on the IO dispatcher, and the
                // result continues on the main thread.
                val imagePath = withContext(Dispatchers.IO) {
                    imagePathProvider()
                }

                if (openWizard) {
                    openImageWizard(imagePath)
                } else {
                    finishWithImagePath(imagePath, null, isBasicShape = true, isAnimated = false)
                }
            } finally {
                imagePreparationInProgress = false
                hideProgressHUD()
            }
        }
    }

    private fun openImageWizard(imagePath: String) {
        val intent = Intent(this, ImageWizardActivity::class.java)
            .putExtra("imagePath", imagePath)
            .putExtra("isFromStartPage", false)
            .putExtra("appTarget", sourceAppTarget)
        // The wizard's result comes back through resultLauncher like every other child screen.
        resultLauncher.launch(intent)
    }

    private fun finishWithImagePath(
        path: String,
        url: String?,
        isBasicShape: Boolean = false,
        isAnimated: Boolean = false
    ) {
        // An empty path is ignored, and the activity stays open.
        if (path.isEmpty()) return
        // From the start page, the editor is opened directly and the activity closes. Otherwise
        // the caller receives code 1015 with the image, imageUrl, isBasicShape and isAnimated
        // extras.
        if (isFromStartPage) {
            com.vellefen.shared.PZAppData.gotoEditorWithCutoutImagePath(
                path,
                this@GraphicsActivity,
                url,
                isBasicShape = isBasicShape,
                isAnimated = isAnimated
            )
            PZAppData.saveRecentSticker(path, url, isBasicShape, isAnimated)
            finish()
        } else {
            val resultIntent = Intent().apply {
                putExtra("image", path)
                putExtra("imageUrl", url)
                putExtra("isBasicShape", isBasicShape)
                putExtra("isAnimated", isAnimated)
            }
            setResult(1015, resultIntent)
            finish()
            PZAppData.saveRecentSticker(path, url, isBasicShape, isAnimated)
        }
    }

    /**
     * Takes the same two routes as finishWithImagePath. From the start page, a missing or empty
     * image extra does nothing and the activity stays open.
     */
    private fun finishWithIntent(intent: Intent) {
        if (isFromStartPage) {
            val path = intent.getStringExtra("image")
            val isBasicShape = intent.getBooleanExtra("isBasicShape", false)
            val isAnimated = intent.getBooleanExtra("isAnimated", false)
            if (!path.isNullOrEmpty()) {
                val url = intent.getStringExtra("imageUrl")
                com.vellefen.shared.PZAppData.gotoEditorWithCutoutImagePath(
                    path,
                    this@GraphicsActivity,
                    url,
                    isBasicShape = isBasicShape,
                    isAnimated = isAnimated
                )
                PZAppData.saveRecentSticker(path, url, isBasicShape, isAnimated)
                finish()
            }
        } else {
            // Here the intent is forwarded with code 1015 even without an image, and the recent
            // sticker is saved only when a path exists.
            setResult(1015, intent)
            finish()
            val path = intent.getStringExtra("image")
            val isBasicShape = intent.getBooleanExtra("isBasicShape", false)
            val isAnimated = intent.getBooleanExtra("isAnimated", false)
            if (!path.isNullOrEmpty()) {
                val url = intent.getStringExtra("imageUrl")
                PZAppData.saveRecentSticker(path, url, isBasicShape, isAnimated)
            }
        }
    }

    // 1002 and 1019 carry the image under other extra keys; the other codes are passed on unchanged
    private var resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            searchLaunchInProgress = false
            // The search flag is cleared on every return, including cancellation. Codes not listed
            // below are ignored, and the activity stays open.
            when (result.resultCode) {

                1002 -> {
                    result.data?.let { data ->
                        val intent = Intent()
                        // isBasicShape and isAnimated are not copied, so finishWithIntent reads
                        // both as false.
                        intent.putExtra("image", data.getStringExtra("result_image"))
                        intent.putExtra("imageUrl", data.getStringExtra("imageUrl"))
                        finishWithIntent(intent)
                    }
                }

                1007,
                1016,
                1023,
                1026,
                1012,
                1013 -> {
                    // These results already use the image, imageUrl, isBasicShape and isAnimated
                    // keys, so they are forwarded unchanged.
                    result.data?.let { data ->
                        finishWithIntent(data)
                    }
                }

                1019 -> {
                    result.data?.let { data ->
                        val intent = Intent()
                        // No url or flags are copied, so the url is null and both flags read
                        // false.
                        intent.putExtra("image", data.getStringExtra("imagePath"))
                        finishWithIntent(intent)
                    }
                }
            }
        }
}
