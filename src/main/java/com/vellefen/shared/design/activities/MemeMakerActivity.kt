/*
 * Entry screen of the meme tool. The start buttons launch other screens with the same two extras
 * built by startIntent, and the AI button opens the AI studio meme tool. A trending GIF shelf
 * bound to AssetsVM downloads a picked GIF and opens it in the editor through openMeme. Its "see
 * all" button opens a GIF browser, and a result from there with code 1027 takes the same route.
 * Template categories load asynchronously into an adapter whose taps open a template or a full
 * category list. The shelf is bound in initView and unbound in onDestroy.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityMemeMakerBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterTemplateCategoryList
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.models.GiphyFeedPolicy
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.CatalogCategoryLoader
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.GiphyMediaLoader
import com.vellefen.shared.design.viewmodels.AssetsVM
import com.vellefen.shared.helpers.PZAppConfig
import com.vellefen.shared.model.MemeMode
import dagger.hilt.android.AndroidEntryPoint

/**
 * Start screen of the meme tool: ways to start a meme, trending GIFs and meme template
 * categories.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class MemeMakerActivity : Hilt_MemeMakerActivity() {
    private lateinit var binding: ActivityMemeMakerBinding
    private val assetsVM: AssetsVM by viewModels()
    /**
     * The loader is created only when a see-all tap first needs it.
     */
    private val categoryLoader by lazy { CatalogCategoryLoader(this, this) }
    private lateinit var adapterTemplateCategoryList: AdapterTemplateCategoryList

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1027) {
                val image = result.data?.getStringExtra("image") ?: return@registerForActivityResult
                openMeme(image, result.data?.getStringExtra("imageUrl"))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemeMakerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onDestroy() {
        // The check keeps onDestroy from touching a binding that was never assigned, and the shelf
        // is unbound before super.onDestroy runs.
        if (::binding.isInitialized) binding.giphyTrendingShelf.unbind()
        super.onDestroy()
    }

    /**
     * Shared intent for the start buttons: it marks the launch as coming from the start page and
     * tags it with the MEME_MAKER target.
     */
    private fun startIntent(target: Class<*>): Intent =
        Intent(this, target)
            .putExtra("isFromStartPage", true)
            .putExtra("appTarget", AppTarget.MEME_MAKER)

    private fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.btnStartWithPhoto.setOnClickListener { startActivity(startIntent(SelectImageActivity::class.java)) }
        binding.btnBlankCanvas.setOnClickListener { startActivity(startIntent(DesignTemplatesActivity::class.java)) }
        binding.btnCollageTemplates.setOnClickListener { startActivity(startIntent(CollageCategoriesActivity::class.java)) }
        binding.btnBackgroundEraser.setOnClickListener { startActivity(startIntent(EraseBackgroundActivity::class.java)) }
        binding.btnAiMemeMaker.setOnClickListener { AIStudioIntents.openTool(this, AIStudioToolType.MEME) }

        binding.giphyTrendingShelf.bind(
            activity = this,
            vm = assetsVM,
            canShowGifSource = PZAppConfig.isGifEditingEnabled() &&
                GiphyFeedPolicy.isTemplateSourceEnabled(AppTarget.MEME_MAKER),
            onItemSelected = ::selectGiphyGif,
            onSeeAllSelected = {
                resultLauncher.launch(Intent(this, GiphyGifBrowserActivity::class.java))
            }
        )

        // The adapter starts with an empty category model, and categories arrive later through
        // updateCategories.
        adapterTemplateCategoryList = AdapterTemplateCategoryList(ModelTemplateCategoryList(), AppTarget.MEME_MAKER)
        binding.rvTemplates.adapter = adapterTemplateCategoryList
        adapterTemplateCategoryList.onItemClick = { template ->
            PZAppData.openTemplate(this, template, appTarget = AppTarget.MEME_MAKER)
        }
        adapterTemplateCategoryList.onClickSeeAll = { category ->
            categoryLoader.templates(category, AppTarget.MEME_MAKER.value) {
                startActivity(
                    Intent(this, TemplateListActivity::class.java)
                        .putExtra("templateCategory", it)
                        .putExtra("appTarget", AppTarget.MEME_MAKER)
                )
            }
        }
        GetAssets.loadToolTemplateCategoryList(AppTarget.MEME_MAKER, this) { categories ->
            adapterTemplateCategoryList.updateCategories(categories)
            // An empty category list hides the whole template row.
            binding.rvTemplates.isVisible = categories.isNotEmpty()
        }
    }

    private fun selectGiphyGif(item: ModelGiphy.GiphyItem) {
        // A blank original URL ends the selection silently, before any progress dialog appears.
        val url = GiphyFeedPolicy.originalGifUrl(item).takeIf { it.isNotBlank() } ?: return
        showProgressDialog()
        GiphyMediaLoader.loadOriginalGif(applicationContext, url) { file ->
            hideProgressDialog()
            // The download callback can arrive after the screen is gone. The dialog is hidden
            // first, and then nothing more happens if the activity is finishing or destroyed.
            if (isFinishing || isDestroyed) return@loadOriginalGif
            if (file != null) {
                openMeme(file.absolutePath, url)
            } else {
                showToastMessage("Sorry, Cannot download image now. Try again later")
            }
        }
    }

    private fun openMeme(path: String, url: String?) {
        // Every meme started from this screen opens in FREE mode, with a local file path and the
        // source URL if there is one.
        PZAppData.gotoEditorWithMemeStyle(MemeMode.FREE, path, url, this, true)
    }
}
