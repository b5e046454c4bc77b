/*
 * Builds the app's start screen: it inflates a view binding, wires its buttons to launch editor
 * activities or AI Studio tools, and fills several RecyclerViews whose item clicks lead into the
 * editor entry points on PZAppData. The layout depends on PZAppData.appTarget. PIZAP gets a tool
 * grid and bonus actions, and some sections are removed from or reordered within
 * viewSourceContainer. Other targets get a horizontal tool strip. The base class pushes
 * recent-project and web-template adapters in through overridden hooks. onDestroyView detaches
 * every adapter and drops the binding, so later hooks must tolerate a missing view.
 */
package com.vellefen.shared.design.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.FragmentHomeBinding
import com.vellefen.shared.design.activities.AIStudioHomeActivity
import com.vellefen.shared.design.activities.CollageCategoriesActivity
import com.vellefen.shared.design.activities.DesignTemplatesActivity
import com.vellefen.shared.design.activities.EraseBackgroundActivity
import com.vellefen.shared.design.activities.GraphicsActivity
import com.vellefen.shared.design.activities.HomeToolSourceActivity
import com.vellefen.shared.design.activities.MemeMakerActivity
import com.vellefen.shared.design.activities.SelectImageActivity
import com.vellefen.shared.design.adapters.AdapterDesignList
import com.vellefen.shared.design.adapters.AdapterHomeCollages
import com.vellefen.shared.design.adapters.AdapterHomeTools
import com.vellefen.shared.design.adapters.AdapterMemeImages
import com.vellefen.shared.design.adapters.AdapterPizapStartTools
import com.vellefen.shared.design.adapters.AdapterRecentProjects
import com.vellefen.shared.design.adapters.AdapterStockImages
import com.vellefen.shared.design.adapters.AdapterTemplateCategoryList
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.AppUIHelper
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.helpers.AppUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt's explicit-base form: the generated Hilt_PZHomeFragment extends PZStartFragment, which
 * declares the hooks this class overrides.
 */
@AndroidEntryPoint(PZStartFragment::class)
class PZHomeFragment: Hilt_PZHomeFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; clearing it lets the fragment outlive
     * its views without holding them.
     */
    private var _binding: FragmentHomeBinding? = null
    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding ?: error("Fragment view is not available")

    /**
     * The binding is inflated with attachToRoot false because the fragment manager adds the
     * returned root to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * Order matters. initDesignListView and initMemeListView may remove or reinsert children of
     * viewSourceContainer, and applyPizapStartSourceOrder must run after them because it appends
     * the collage and stock sections at the end.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickHandlers()
        initHomeTools()
        initTagListView()
        initDesignListView()
        initMemeListView()
        initStockImagesView()
        initCollageListView()
        applyPizapStartSourceOrder()
    }

    /**
     * Reads the nullable backing field, so a call arriving after the view is destroyed does
     * nothing instead of throwing.
     */
    override fun scrollToTop() {
        _binding?.homeContent?.scrollTo(0, 0)
    }

    /**
     * Most buttons start an activity with isFromStartPage set to true; the three bonus buttons
     * open AI Studio tools through AIStudioIntents instead. The meme and stock "see all" links
     * both lead to SelectImageActivity.
     */
    private fun clickHandlers() {
        binding.ivDrawer.setOnClickListener {
            clickSideMenu()
        }
        binding.tvDesignSeeAll.setOnClickListener {
            startActivity(
                Intent(requireContext(), DesignTemplatesActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        binding.tvMemeSeeAll.setOnClickListener {
            startActivity(
                Intent(requireContext(), SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        binding.tvStockImagesSeeAll.setOnClickListener {
            startActivity(
                Intent(requireContext(), SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        binding.tvCollageTemplatesSeeAll.setOnClickListener {
            startActivity(
                Intent(requireContext(), CollageCategoriesActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        binding.btnStartEditPhotos.setOnClickListener {
            startActivity(
                Intent(requireContext(), SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        binding.btnStartBackgroundEraser.setOnClickListener {
            startActivity(
                Intent(requireContext(), EraseBackgroundActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
        }
        binding.btnBonusPhotoMerge.setOnClickListener {
            AIStudioIntents.openTool(requireContext(), AIStudioToolType.PHOTO_MERGE)
        }
        binding.btnBonusHeadshot.setOnClickListener {
            AIStudioIntents.openTool(requireContext(), AIStudioToolType.HEADSHOT)
        }
        binding.btnBonusWallpaper.setOnClickListener {
            AIStudioIntents.openTool(requireContext(), AIStudioToolType.WALLPAPER)
        }
    }

    /**
     * Both branches feed the same PZAppData.homeTools into an adapter and route clicks to
     * openHomeTool. PIZAP shows the top actions, create header and bonus tools, lays tools out in
     * a grid sized by pizapStartToolSpanCount and returns early. Every other target hides those
     * views and uses a horizontal LinearLayoutManager.
     */
    private fun initHomeTools() {
        if (PZAppData.appTarget == AppTarget.PIZAP) {
            binding.pizapStartTopActions.visibility = View.VISIBLE
            binding.tvCreateSection.visibility = View.VISIBLE
            binding.viewBonusTools.visibility = View.VISIBLE
            binding.rvTools.layoutManager = GridLayoutManager(requireContext(), pizapStartToolSpanCount())
            val adapter = AdapterPizapStartTools(PZAppData.homeTools)
            adapter.onItemClick = { item ->
                openHomeTool(item)
            }
            binding.rvTools.adapter = adapter
            return
        }

        binding.pizapStartTopActions.visibility = View.GONE
        binding.tvCreateSection.visibility = View.GONE
        binding.viewBonusTools.visibility = View.GONE
        binding.rvTools.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val adapter = AdapterHomeTools(PZAppData.homeTools)
        adapter.onItemClick = { item ->
            openHomeTool(item)
        }
        binding.rvTools.adapter = adapter
    }

    /**
     * MAGIC_AI depends on the target: PIZAP opens the AI Studio home, others jump straight to the
     * IMAGE tool. MEME_MAKER launches without the isFromStartPage extra. The emoji, icon and cover
     * makers share HomeToolSourceActivity and differ only in the AppTarget passed as "appTarget".
     * Tool types not listed fall to else and are ignored.
     */
    private fun openHomeTool(item: PZHomeToolItem) {
        when (item.toolType) {
            PZHomeToolType.MAGIC_AI -> {
                if (PZAppData.appTarget == AppTarget.PIZAP) {
                    startActivity(
                        Intent(requireContext(), AIStudioHomeActivity::class.java)
                            .putExtra("isFromStartPage", true)
                    )
                } else {
                    AIStudioIntents.openTool(requireContext(), AIStudioToolType.IMAGE)
                }
            }
            PZHomeToolType.STICKER_MAKER -> startActivity(
                Intent(requireContext(), GraphicsActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
            PZHomeToolType.EDIT_PHOTO -> startActivity(
                Intent(requireContext(), SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
            PZHomeToolType.BLANK_CANVAS -> startActivity(
                Intent(requireContext(), DesignTemplatesActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
            PZHomeToolType.EDIT_PHOTO_VIDEO -> startActivity(
                Intent(requireContext(), SelectImageActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
            PZHomeToolType.BACKGROUND_ERASER -> startActivity(
                Intent(requireContext(), EraseBackgroundActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
            PZHomeToolType.COLLAGE -> startActivity(
                Intent(requireContext(), CollageCategoriesActivity::class.java)
                    .putExtra("isFromStartPage", true)
            )
            PZHomeToolType.AI_MEME -> AIStudioIntents.openTool(requireContext(), AIStudioToolType.MEME)
            PZHomeToolType.MEME_MAKER -> startActivity(Intent(requireContext(), MemeMakerActivity::class.java))
            PZHomeToolType.EMOJI_MAKER -> startActivity(
                Intent(requireContext(), HomeToolSourceActivity::class.java)
                    .putExtra("appTarget", AppTarget.EMOJI_MAKER)
            )
            PZHomeToolType.APP_ICON_MAKER -> startActivity(
                Intent(requireContext(), HomeToolSourceActivity::class.java)
                    .putExtra("appTarget", AppTarget.ICON_MAKER)
            )
            PZHomeToolType.COVER_MAKER -> startActivity(
                Intent(requireContext(), HomeToolSourceActivity::class.java)
                    .putExtra("appTarget", AppTarget.COVER_MAKER)
            )
            else -> Unit
        }
    }

    private fun pizapStartToolSpanCount(): Int {
        // smallestScreenWidthDp is the smaller screen dimension, so rotation does not change the
        // result; for example, a 411dp phone gets 4 columns and an 800dp tablet gets 8.
        return if (resources.configuration.smallestScreenWidthDp >= 600) 8 else 4
    }

    /**
     * The tag list starts hidden. Cancel clears focus, hides the list and empties the search text,
     * while tapping the container hides it but keeps the text. The search callback toggles
     * visibility with isHideKeyboard false, so showing or hiding results while typing leaves the
     * keyboard up.
     */
    private fun initTagListView() {
        hideTagListView(true)
        binding.tvCancelButton.setOnClickListener {
            binding.etSearch.clearFocus()
            hideTagListView(true)
            binding.etSearch.text.clear()
        }
        binding.tagListContainer.setOnClickListener {
            binding.etSearch.clearFocus()
            hideTagListView(true)
        }
        setupTagSearchView(binding.etSearch, binding.rvTagList) { hide ->
            hideTagListView(hide, false)
        }
    }

    /**
     * The cancel button and tag container always change visibility together; the keyboard is
     * dismissed unless the caller passes false.
     */
    private fun hideTagListView(hide: Boolean, isHideKeyboard: Boolean = true) {
        binding.tvCancelButton.visibility = if (hide) View.GONE else View.VISIBLE
        binding.tagListContainer.visibility = if (hide) View.GONE else View.VISIBLE
        if (isHideKeyboard) {
            requireActivity().hideSoftKeyboard()
        }
    }

    /**
     * Uses the throwing binding accessor, so this must be called while the view exists. The "all"
     * link is wired here, once the adapter arrives.
     */
    override fun registerRecentProjectsAdapter(adapter: AdapterRecentProjects) {
        binding.rvRecentProjectList.adapter = adapter
        binding.tvRecentAll.setOnClickListener {
            gotoRecentAllProjects()
        }
    }

    /**
     * Uses _binding so a late call after onDestroyView is ignored.
     */
    override fun showRecentProjectsView(show: Boolean) {
        _binding?.viewRecentProjects?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun registerWebTemplatesAdapter(adapter: AdapterTemplateCategoryList) {
        binding.rvTemplateCategoryList.adapter = adapter
    }

    /**
     * Like showRecentProjectsView, ignores calls made when no view exists.
     */
    override fun showTemplatesLoadingView(show: Boolean) {
        _binding?.progressTemplates?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * For PIZAP, EMOJI_MAKER and MEME_MAKER the design section is removed from the container and
     * no adapter is attached; removal errors are printed and swallowed. Otherwise, templates with
     * allowCustom first ask for a canvas size, and the chosen width and height go to
     * gotoEditorWithCanvasSize; fixed templates go to gotoEditorWithDesignInfo.
     */
    private fun initDesignListView() {
        if (PZAppData.appTarget == AppTarget.PIZAP
            || PZAppData.appTarget == AppTarget.EMOJI_MAKER
            || PZAppData.appTarget == AppTarget.MEME_MAKER
        ) {
            try {
                binding.viewSourceContainer.removeView(binding.viewDesign)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        val designList = AdapterDesignList(GetAssets.loadStartDesignTemplates())
        binding.rvDesignList.adapter = designList
        designList.onItemClick = { info ->
            if (info.allowCustom) {
                AppUIHelper.showCanvasSizeDialog(requireContext(), layoutInflater) { width, height ->
                    PZAppData.gotoEditorWithCanvasSize(width, height, requireActivity())
                }
            } else {
                PZAppData.gotoEditorWithDesignInfo(info, requireContext())
            }
        }
    }

    private fun initMemeListView() {
        // PIZAP drops the meme section entirely and returns before any adapter is created.
        if (PZAppData.appTarget == AppTarget.PIZAP) {
            try {
                binding.viewSourceContainer.removeView(binding.viewMeme)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // For MEME_MAKER the section is detached and reinserted at index 0 so it appears first.
        // The removal is needed because addView throws if the view still has a parent.
        if (PZAppData.appTarget == AppTarget.MEME_MAKER) {
            try {
                binding.viewSourceContainer.removeView(binding.viewMeme)
                binding.viewSourceContainer.addView(binding.viewMeme, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val adapter = AdapterMemeImages(GetAssets.loadStartMemeImages())
        binding.rvMemeList.adapter = adapter
        // Meme and stock image taps share selectBackgroundImage.
        adapter.onItemClick = { path ->
            selectBackgroundImage(path)
        }
    }

    /**
     * Only PIZAP reorders. Removing and then appending collage and then stock leaves them as the
     * last two children in that order, after whatever the earlier init steps left in place.
     */
    private fun applyPizapStartSourceOrder() {
        if (PZAppData.appTarget != AppTarget.PIZAP) {
            return
        }
        try {
            binding.viewSourceContainer.removeView(binding.viewCollage)
            binding.viewSourceContainer.removeView(binding.viewStock)
            binding.viewSourceContainer.addView(binding.viewCollage)
            binding.viewSourceContainer.addView(binding.viewStock)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shown for every app target; no branch removes this section.
     */
    private fun initStockImagesView() {
        val adapter = AdapterStockImages(GetAssets.loadStartStockImages())
        binding.rvStockImages.adapter = adapter
        adapter.onItemClick = { path ->
            selectBackgroundImage(path)
        }
    }

    /**
     * Each tap downloads the collage SVG with the progress dialog shown. The dialog is hidden in
     * the callback whether or not a file arrived.
     */
    private fun initCollageListView() {
        val adapter = AdapterHomeCollages(GetAssets.loadStartCollageList())
        binding.rvCollageList.adapter = adapter
        adapter.onItemClick = { info ->
            showProgressDialog()
            AppUtils.downloadData(info.getSVGImageUrl(), context) { url, file ->
                hideProgressDialog()
                // Context is re-read in the callback because the fragment may have detached during
                // the download; in that case the result is dropped without navigating or alerting.
                val ctx = context ?: return@downloadData
                // A null file means the download failed, so an alert is shown instead of opening
                // the editor.
                if (file != null) {
                    val collage = info.createCollageInfoAt(file)
                    PZAppData.gotoEditorWithCollage(collage, ctx)
                } else {
                    AppUIHelper.showAlert(
                        ctx,
                        ctx.getString(R.string.collage_load_failed_title),
                        ctx.getString(R.string.collage_load_failed_message),
                    )
                }
            }
        }
    }

    /**
     * Every meme and stock image pick goes through this one call, passing the asset path to the
     * image wizard.
     */
    private fun selectBackgroundImage(path: String) {
        PZAppData.gotoImageWizardWithImageUrl(path, requireActivity())
    }

    /**
     * Adapters are detached before the binding is released so no RecyclerView keeps an adapter
     * alive. This includes rvTagList, which was handed to setupTagSearchView. super runs last,
     * after the fragment's own cleanup.
     */
    override fun onDestroyView() {
        _binding?.apply {
            rvTools.adapter = null
            rvTagList.adapter = null
            rvRecentProjectList.adapter = null
            rvTemplateCategoryList.adapter = null
            rvDesignList.adapter = null
            rvMemeList.adapter = null
            rvStockImages.adapter = null
            rvCollageList.adapter = null
        }
        _binding = null
        super.onDestroyView()
    }
}
