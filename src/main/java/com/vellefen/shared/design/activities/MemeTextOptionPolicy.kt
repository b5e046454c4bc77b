/*
 * Builds the ordered list of text options for the text tool and says which of them are pro. The
 * list mixes MemeMode values, layout template items, TextStyle values and ModelTemplateInfo
 * entries, so callers must check each item's type, as isProOption does.
 */
package com.vellefen.shared.design.activities

import com.vellefen.shared.design.models.MemeTextLayoutTemplateItem
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.TextStyle
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode

object MemeTextOptionPolicy {
    private val memeStyles = listOf(
        MemeMode.STANDARD, MemeMode.FREE, MemeMode.KEEP_CALM,
        MemeMode.WHITE_BORDER, MemeMode.BLACK_BORDER, MemeMode.BLACK_LINE
    )

    /**
     * Layout templates appear only for the meme maker target, and never while a template is being
     * edited.
     */
    fun showsLayoutTemplates(appTarget: AppTarget, isEditTemplate: Boolean): Boolean =
        appTarget == AppTarget.MEME_MAKER && !isEditTemplate

    /**
     * Meme styles and layouts come first in meme mode; text styles and text templates follow.
     */
    fun orderedOptions(
        appTarget: AppTarget,
        editMode: EditMode,
        isEditTemplate: Boolean,
        memeTextLayoutTemplates: List<ModelTemplateInfo>,
        textTemplates: List<ModelTemplateInfo>
    ): List<Any> {
        val options = ArrayList<Any>()
        // Meme styles need only the meme maker target or MEME edit mode, while layouts need the
        // target itself. For example, another target with MEME mode and no template editing gives
        // the six styles, then the three text styles and the templates, with no layouts.
        val isMeme = appTarget == AppTarget.MEME_MAKER || editMode == EditMode.MEME
        if (isMeme && !isEditTemplate) {
            options.addAll(memeStyles)
        }
        if (showsLayoutTemplates(appTarget, isEditTemplate)) {
            memeTextLayoutTemplates.forEach { options.add(MemeTextLayoutTemplateItem(it)) }
        }
        options.add(TextStyle.NORMAL)
        options.add(TextStyle.MEME)
        options.add(TextStyle.BUBBLE)
        options.addAll(textTemplates)
        return options
    }

    /**
     * Only the two template types can be pro; meme modes and text styles never are.
     */
    fun isProOption(option: Any): Boolean = when (option) {
        is ModelTemplateInfo -> option.isPro
        is MemeTextLayoutTemplateItem -> option.template.isPro
        else -> false
    }
}
