/*
 * Lets the user pick an AI style: choosing a category tab loads that category's styles into the
 * style list, and tapping a style records it as the selection. The starting selection and the
 * options come from intent extras. The back icon, Done and system back all go through
 * closeWithSelection, which sets a result only when the chosen style differs from the starting
 * one. Loads run asynchronously, and a generation counter keeps an older category's results from
 * replacing a newer one's.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle

import androidx.activity.OnBackPressedCallback

import com.vellefen.shared.databinding.ActivityAiStylesBinding
import com.vellefen.shared.design.adapters.AdapterAICategoryTabs
import com.vellefen.shared.design.adapters.AdapterAIStyleList
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.PZAICreateMode
import com.vellefen.shared.design.models.PZAIStyleTag
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.session.ProEntitlementState

import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint


@AndroidEntryPoint(PZBaseActivity::class)
class AIStyleListActivity : Hilt_AIStyleListActivity() {
    private lateinit var binding: ActivityAiStylesBinding
    private var mSelectedStyle: ModelTemplateInfo? = null
    private var mInitialStyle: ModelTemplateInfo? = null
    private var mAdapterStyleList: AdapterAIStyleList? = null
    /**
     * Raised by one for each category request; a callback applies its styles only if its captured
     * value is still the current one.
     */
    private var styleRequestGeneration = 0L
    private var showsNoStyleOption = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiStylesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onProEntitlementChanged(state: ProEntitlementState) {
        super.onProEntitlementChanged(state)
        // Rebinds every row of the style list when the entitlement state changes.
        mAdapterStyleList?.let { it.notifyItemRangeChanged(0, it.itemCount) }
    }

    private fun initView() {
        binding.ivBack.setOnClickListener { closeWithSelection() }
        binding.tvDone.setOnClickListener { closeWithSelection() }

        val isSticker = intent.getBooleanExtra("isStickerMode", false)
        // A missing extra, or a name that is not an enum constant (valueOf throws and runCatching
        // yields null), falls back to the default mode.
        val aiCreateMode = intent.getStringExtra("aiCreateMode")
            ?.let { rawValue -> runCatching { PZAICreateMode.valueOf(rawValue) }.getOrNull() }
            ?: PZAICreateMode.defaultAICreateMode()
        showsNoStyleOption = intent.getBooleanExtra("showsNoStyleOption", false)
        val adapterCategoryTabs = AdapterAICategoryTabs(this, isSticker, aiCreateMode)
        binding.rvCategoryList.adapter = adapterCategoryTabs
        adapterCategoryTabs.setOnItemClick { category ->
            selectCategory(category)
        }
        mSelectedStyle = intent.getSerializableExtra("selectedStyle") as? ModelTemplateInfo
        // Kept only so that closeWithSelection can tell whether the selection changed.
        mInitialStyle = mSelectedStyle
        val adapterStyleList =
            AdapterAIStyleList(
                list = arrayListOf(),
                selectedStyle = mSelectedStyle,
                isStickerMode = isSticker,
                includeNoneOption = showsNoStyleOption,
                noneLabelRes = com.vellefen.shared.R.string.ai_studio_style_auto,
            )
        binding.rvAIStyleList.adapter = adapterStyleList
        adapterStyleList.onItemClick = { _, data ->
            mSelectedStyle = data
            updateDoneState()
        }
        mAdapterStyleList = adapterStyleList
        updateDoneState()
        // Loads the first tab at startup; first() throws if the tab list is empty.
        selectCategory(adapterCategoryTabs.tabs.first())

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    closeWithSelection()
                }
            },
        )
    }

    private fun updateDoneState() {
        // When the no-style option is offered, a null selection is a valid choice, so Done stays
        // enabled without a selected style.
        val ready = showsNoStyleOption || mSelectedStyle != null
        binding.tvDone.isEnabled = ready
        binding.tvDone.alpha = if (ready) 1f else 0.4f
    }

    private fun closeWithSelection() {
        // Only imageName is compared: null to null, or two styles with the same imageName, sets no
        // result. A non-null style cleared to null returns 1020 with no selectedStyle extra.
        if (mSelectedStyle?.imageName != mInitialStyle?.imageName) {
            val intent = Intent()
            mSelectedStyle?.let {
                intent.putExtra("selectedStyle", it)
            }
            setResult(1020, intent)
        }
        finish()
    }

    private fun selectCategory(category: PZAIStyleTag) {
        // Example: tab A starts request 1 and tab B starts request 2; when A's styles arrive
        // later, 1 != 2, so they are dropped and the progress dialog stays up until B's styles
        // arrive.
        val generation = ++styleRequestGeneration
        showProgressDialog()
        GetAssets.loadAIStyles(this, category) { styles ->
            // Ignore results of a request superseded by a newer category selection
            if (generation != styleRequestGeneration) {
                return@loadAIStyles
            }
            hideProgressDialog()
            mAdapterStyleList?.reloadData(styles)
        }
    }
}
