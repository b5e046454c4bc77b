/*
 * Shows a tool-specific start screen: it reads the app target from the launching intent, reveals
 * the matching group of entry buttons and fills a template-category list from the web. initView
 * wires every listener and creates the adapter before loadWebTemplates runs, so the adapter
 * already exists when the download callback updates it. Tapping a template opens it with the same
 * target. "See all" first loads the full category through the lazy loader, then opens
 * TemplateListActivity and forwards the target under EXTRA_APP_TARGET.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivityToolSourceBinding
import com.vellefen.shared.design.adapters.AdapterTemplateCategoryList
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.CatalogCategoryLoader
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(PZBaseActivity::class)
class HomeToolSourceActivity : Hilt_HomeToolSourceActivity() {

    companion object {
        /**
         * Key for both reading the incoming target and forwarding it to TemplateListActivity; it
         * matches the literal "appTarget" key used for SelectImageActivity.
         */
        const val EXTRA_APP_TARGET = "appTarget"
    }

    lateinit var binding: ActivityToolSourceBinding
    private lateinit var adapterTemplateCategoryList: AdapterTemplateCategoryList
    private var sourceAppTarget: AppTarget? = null
    /**
     * Lazy, so the loader is built on the first "see all" tap, after the activity is fully
     * constructed.
     */
    private val categoryLoader by lazy { CatalogCategoryLoader(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityToolSourceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() = with(binding) {
        ivBack.setOnClickListener { finish() }
        // A missing or non-AppTarget extra yields null. No action group is then shown, the title
        // falls back to the generic string and no web load starts.
        sourceAppTarget = intent.getSerializableExtra(EXTRA_APP_TARGET) as? AppTarget

        val showAppIcon = sourceAppTarget == AppTarget.ICON_MAKER
        val showCover = sourceAppTarget == AppTarget.COVER_MAKER
        val showEmoji = sourceAppTarget == AppTarget.EMOJI_MAKER
        // Only icon, cover and emoji targets get action buttons; sticker and meme targets get a
        // specific title but no actions.
        sourceActions.isVisible = showAppIcon || showCover || showEmoji
        appIconActions.isVisible = showAppIcon
        coverActions.isVisible = showCover
        emojiActions.isVisible = showEmoji

        btnAppIconMagicAI.setOnClickListener {
            AIStudioIntents.openTool(this@HomeToolSourceActivity, AIStudioToolType.APP_ICON)
        }
        btnAppIconPhoto.setOnClickListener {
            startActivity(
                Intent(this@HomeToolSourceActivity, SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
                    .putExtra("appTarget", AppTarget.ICON_MAKER)
            )
        }
        btnAppIconBlankCanvas.setOnClickListener {
            PZAppData.openBlankAppIconTemplate(null, this@HomeToolSourceActivity)
        }
        btnEmojiMagicAI.setOnClickListener {
            AIStudioIntents.openTool(this@HomeToolSourceActivity, AIStudioToolType.EMOJI)
        }
        btnEmojiPhoto.setOnClickListener {
            startActivity(
                Intent(this@HomeToolSourceActivity, EraseBackgroundActivity::class.java)
                    .putExtra("isFromStartPage", true)
                    .putExtra("customTitle", getString(R.string.home_tool_photo_emoji))
            )
        }
        btnEmojiBlankCanvas.setOnClickListener {
            PZAppData.openBlankEmojiCanvas(this@HomeToolSourceActivity)
        }
        // Unlike the app-icon photo button, this sends no appTarget extra.
        btnCoverEditPhoto.setOnClickListener {
            startActivity(
                Intent(this@HomeToolSourceActivity, SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        btnCoverMagicAI.setOnClickListener {
            AIStudioIntents.openTool(this@HomeToolSourceActivity, AIStudioToolType.BANNER_COVER)
        }
        btnCoverCollage.setOnClickListener {
            startActivity(
                Intent(this@HomeToolSourceActivity, CollageCategoriesActivity::class.java)
                    .putExtra("isFromStartPage", true)
                    .putExtra("isCoverCollage", true)
            )
        }

        // Starts with an empty category model; loadWebTemplates fills it later.
        adapterTemplateCategoryList = AdapterTemplateCategoryList(ModelTemplateCategoryList(), sourceAppTarget)
        rvTemplates.adapter = adapterTemplateCategoryList
        adapterTemplateCategoryList.onItemClick = { pzTemplate ->
            PZAppData.openTemplate(
                this@HomeToolSourceActivity,
                pzTemplate,
                appTarget = sourceAppTarget
            )
        }
        // Loading uses PZAppData.appTarget when no target was passed, but the forwarded extra is
        // still sourceAppTarget, which may be null.
        adapterTemplateCategoryList.onClickSeeAll = { templateCategory ->
            categoryLoader.templates(
                templateCategory,
                (sourceAppTarget ?: PZAppData.appTarget).value
            ) {
                startActivity(
                    Intent(this@HomeToolSourceActivity, TemplateListActivity::class.java)
                        .putExtra("templateCategory", it)
                        .putExtra(EXTRA_APP_TARGET, sourceAppTarget)
                )
            }
        }

        tvTitle.text = getString(sourceAppTarget.titleRes())

        // Templates are fetched only for a known target, so a null target leaves the list empty.
        sourceAppTarget?.let { loadWebTemplates(it) }
    }

    private fun loadWebTemplates(appTarget: AppTarget) {
        // When offline it returns before showing progress, so neither the empty state nor the list
        // visibility is changed.
        if (!isNetworkConnected()) {
            showNoInternetAlert(this)
            return
        }
        showProgressDialog()
        // The callback hides the progress dialog and then shows exactly one of the empty state
        // (zero categories) or the list.
        GetAssets.loadToolTemplateCategoryList(appTarget, this) { categories ->
            hideProgressDialog()
            adapterTemplateCategoryList.updateCategories(categories)
            binding.emptyState.isVisible = categories.isEmpty()
            binding.rvTemplates.isVisible = categories.isNotEmpty()
        }
    }

    /**
     * Null and any target not listed here, such as a plain default, map to the generic "templates"
     * title.
     */
    private fun AppTarget?.titleRes(): Int = when (this) {
        AppTarget.ICON_MAKER -> R.string.app_icon_templates
        AppTarget.EMOJI_MAKER -> R.string.emoji_templates
        AppTarget.COVER_MAKER -> R.string.cover_templates
        AppTarget.STICKER_MAKER -> R.string.sticker_templates
        AppTarget.MEME_MAKER -> R.string.meme_templates
        else -> R.string.templates
    }
}
