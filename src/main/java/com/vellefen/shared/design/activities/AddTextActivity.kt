/*
 * Offers a picker of text options and hands the chosen one back to the calling screen as an
 * activity result. onCreate inflates the layout, and initView wires the three fixed buttons and a
 * list adapter whose items come from MemeTextOptionPolicy, built from the app target, the edit
 * mode and the isEditTemplate extra. The list starts with empty template lists and is rebuilt each
 * time the text templates, and optionally the meme layout templates, finish loading. Each choice
 * ends in one of the finishWith methods, which put a single extra and finish with result code
 * 1014.
 */
package com.vellefen.shared.design.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.vellefen.shared.PZAppData
import com.vellefen.shared.databinding.ActivityAddTextBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.adapters.AdapterAddTextList
import com.vellefen.shared.design.models.MemeTextLayoutTemplateItem
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.TextStyle
import com.vellefen.shared.design.utils.DownloadHelper
import com.vellefen.shared.design.utils.GetAssets
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(PZBaseActivity::class)
class AddTextActivity : Hilt_AddTextActivity() {
    /**
     * These are the extra keys shared with callers: the last two are read from the launching
     * intent, and the first four are written into the result.
     */
    companion object {
        const val EXTRA_TEXT_STYLE = "text_style"
        const val EXTRA_MEME_STYLE = "meme_style"
        const val EXTRA_MEME_TEXT_LAYOUT_TEMPLATE = "meme_text_layout_template"
        const val EXTRA_TEXT_TEMPLATE = "text_template"
        const val EXTRA_EDIT_MODE = "editMode"
        const val EXTRA_IS_EDIT_TEMPLATE = "isEditTemplate"
    }

    lateinit var binding: ActivityAddTextBinding
    private lateinit var adapterTextStyles: AdapterAddTextList
    /**
     * Both template lists start empty and are replaced wholesale by the loader callbacks, and
     * buildTextStyleList always reads their current values.
     */
    private var textTemplates: List<ModelTemplateInfo> = emptyList()
    private var memeTextLayoutTemplates: List<ModelTemplateInfo> = emptyList()
    /**
     * This is read from the intent on every access rather than cached, and an absent extra means
     * false.
     */
    private val isEditTemplate: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_EDIT_TEMPLATE, false)

    /**
     * Falls back to PHOTO when the extra is missing or is not an EditMode.
     */
    private val editorMode: EditMode
        get() = IntentCompat.getSerializableExtra(intent, EXTRA_EDIT_MODE, EditMode::class.java)
            ?: EditMode.PHOTO

    private val showsMemeLayoutTemplates: Boolean
        get() = MemeTextOptionPolicy.showsLayoutTemplates(PZAppData.appTarget, isEditTemplate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddTextBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProUpdateEvent(event: ProUpdateEvent) {
        try {
            // adapterTextStyles is lateinit, so an event delivered before initView runs throws
            // UninitializedPropertyAccessException, which the catch absorbs; otherwise every row
            // is rebound.
            adapterTextStyles.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.txtAddHeading.setOnClickListener { finishWithTextStyle(TextStyle.HEADING) }
        binding.txtAddSubheading.setOnClickListener { finishWithTextStyle(TextStyle.SUBHEADING) }
        binding.txtAddSmallText.setOnClickListener { finishWithTextStyle(TextStyle.SMALL_TEXT) }
        val items = buildTextStyleList()
        adapterTextStyles = AdapterAddTextList(items)
        binding.rvTextStyles.adapter = adapterTextStyles
        // Dispatch goes by runtime type: MemeTextLayoutTemplateItem is matched before
        // ModelTemplateInfo and passes its wrapped template on, and items of any other type do
        // nothing.
        adapterTextStyles.onItemClick = { item ->
            when (item) {
                is TextStyle -> finishWithTextStyle(item)
                is MemeMode -> finishWithMemeStyle(item)
                is MemeTextLayoutTemplateItem -> finishWithMemeTextLayoutTemplate(item.template)
                is ModelTemplateInfo -> {
                    // The downloaded bytes are decoded as UTF-8. An empty result is ignored by
                    // finishWithTextTemplate, so the screen stays open.
                    DownloadHelper.downloadDataWithoutCache(item.src) {
                        finishWithTextTemplate(String(it, Charsets.UTF_8))
                    }
                }
            }
        }
        // The loaders start only after the adapter exists, because their callbacks call
        // rebuildTextStyleList, which reads adapterTextStyles. Each callback rebuilds from both
        // current lists, so their order of arrival does not matter.
        if (showsMemeLayoutTemplates) {
            loadMemeTextLayoutTemplates()
        }
        loadTextTemplates()
    }

    private fun buildTextStyleList(): ArrayList<Any> {
        return ArrayList(
            MemeTextOptionPolicy.orderedOptions(
                PZAppData.appTarget,
                editorMode,
                isEditTemplate,
                memeTextLayoutTemplates,
                textTemplates
            )
        )
    }

    private fun loadMemeTextLayoutTemplates() {
        GetAssets.loadMemeTextLayoutTemplates(this) {
            memeTextLayoutTemplates = it
            rebuildTextStyleList()
        }
    }

    private fun loadTextTemplates() {
        GetAssets.loadTextTemplates(this) {
            textTemplates = it
            rebuildTextStyleList()
        }
    }

    private fun rebuildTextStyleList() {
        adapterTextStyles.setItems(buildTextStyleList())
    }

    private fun finishWithTextStyle(textStyle: TextStyle) {
        val intent = Intent()
        intent.putExtra(EXTRA_TEXT_STYLE, textStyle)
        // All four finish methods use result code 1014, so the caller tells them apart by which
        // extra key is present.
        setResult(1014, intent)
        finish()
    }

    private fun finishWithMemeStyle(memeStyle: MemeMode) {
        val intent = Intent()
        intent.putExtra(EXTRA_MEME_STYLE, memeStyle)
        setResult(1014, intent)
        finish()
    }

    private fun finishWithMemeTextLayoutTemplate(template: ModelTemplateInfo) {
        val intent = Intent()
        intent.putExtra(EXTRA_MEME_TEXT_LAYOUT_TEMPLATE, template)
        setResult(1014, intent)
        finish()
    }

    private fun finishWithTextTemplate(textTemplate: String) {
        if (textTemplate.isEmpty()) {
            return
        }
        val intent = Intent()
        intent.putExtra(EXTRA_TEXT_TEMPLATE, textTemplate)
        setResult(1014, intent)
        finish()
    }
}
