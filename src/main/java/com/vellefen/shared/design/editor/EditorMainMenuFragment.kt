/*
 * Builds the editor's root tool list from EditorMainMenuTools, based on the app target, edit mode,
 * emoji mode and animation flag, and maps each type to an icon and label. A tap goes through
 * onTool, which either opens a panel or picker through editorHost or shows the weather dialog on
 * editorView. Without an initialised editor view the list is left empty.
 */
package com.vellefen.shared.design.editor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.databinding.EditorMainMenuBinding
import com.vellefen.shared.design.activities.EmojiStickersActivity
import com.vellefen.shared.design.activities.GraphicsActivity
import com.vellefen.shared.design.activities.SelectImageActivity
import com.vellefen.shared.design.activities.base.EditorBindingFragment
import com.vellefen.shared.design.adapters.AdapterEditTools
import com.vellefen.shared.design.models.PZEditToolItem
import com.vellefen.shared.design.models.PZEditToolType
import com.vellefen.shared.design.models.PZEmojiStickerType
import com.vellefen.shared.helpers.PZAppConfig

/** The editor's root tool list; each tool opens its panel or picker screen. */
class EditorMainMenuFragment : EditorBindingFragment<EditorMainMenuBinding>(EditorMainMenuBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the editor view no adapter is set, so the tool list shows nothing.
        if (!isEditorViewInitialized()) return
        val types = EditorMainMenuTools.toolTypes(
            PZAppData.appTarget,
            PZAppData.editMode,
            editorView.isEmojiEditMode,
            PZAppConfig.isAnimatedElementsEnabled(),
        )
        // The types are copied into an ArrayList of items for the adapter.
        val adapter = AdapterEditTools(ArrayList(types.map(::toolItem)))
        adapter.onItemClick = { onTool(it.type) }
        binding.rvTools.adapter = adapter
    }

    private fun onTool(type: PZEditToolType) {
        // Taps are ignored while there is no host.
        val host = editorHost ?: return
        val context = requireContext()
        when (type) {
            PZEditToolType.BACKGROUND -> gotoBackgroundMenu()
            PZEditToolType.TEXT -> host.openAddText()
            // The picker screens receive the app target as the "appTarget" extra.
            PZEditToolType.GRAPHIC -> host.launchTool(
                Intent(context, GraphicsActivity::class.java).putExtra("appTarget", PZAppData.appTarget)
            )
            PZEditToolType.IMAGE -> host.launchTool(
                Intent(context, SelectImageActivity::class.java).putExtra("appTarget", PZAppData.appTarget)
            )
            // Cutout opens the same image picker with the cutout flag set.
            PZEditToolType.CUTOUT -> host.launchTool(
                Intent(context, SelectImageActivity::class.java)
                    .putExtra(SelectImageActivity.EXTRA_CUTOUT_MODE, true)
                    .putExtra("appTarget", PZAppData.appTarget)
            )
            // The border panel is shown as a fragment on the ELEMENT_EDITOR route.
            PZEditToolType.BORDER -> host.showTool(EditorBorderFragment(), EditorToolRoute.ELEMENT_EDITOR)
            PZEditToolType.RESIZE -> host.openResize()
            // Paint and draw open the same draw tool.
            PZEditToolType.PAINT, PZEditToolType.DRAW -> host.showDrawTool()
            // Does nothing when the editor has no collage element.
            PZEditToolType.COLLAGE -> editorView.collageElement?.let { host.showEditToolForElement(it) }
            PZEditToolType.WEATHER -> pickWeather()
            else -> host.launchTool(
                Intent(context, EmojiStickersActivity::class.java).putExtra("stickerType", emojiType(type))
            )
        }
    }

    private fun pickWeather() {
        // The checked row is the current effect's ordinal and a tap indexes values() by position,
        // so the labels must stay in the enum's declaration order.
        val effects = PZWeatherEffect.values()
        val names = arrayOf(R.string.common_none, R.string.editor_weather_rain, R.string.editor_weather_snow)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.editor_tool_weather)
            .setSingleChoiceItems(names.map { getString(it) }.toTypedArray(), editorView.weatherEffect.ordinal) { dialog, which ->
                editorView.weatherEffect = effects[which]
                // Picking an option applies it at once and closes the dialog; there is no confirm
                // step.
                dialog.dismiss()
            }
            .show()
    }

    /**
     * EMOJI_BODY, like any type not listed, maps to BODY.
     */
    private fun emojiType(type: PZEditToolType): PZEmojiStickerType = when (type) {
        PZEditToolType.EMOJI_EYE -> PZEmojiStickerType.EYE
        PZEditToolType.EMOJI_MOUTH -> PZEmojiStickerType.MOUTH
        PZEditToolType.EMOJI_HAIR -> PZEmojiStickerType.HAIR
        PZEditToolType.EMOJI_NOSE -> PZEmojiStickerType.NOSE
        PZEditToolType.EMOJI_HAT -> PZEmojiStickerType.HAT
        PZEditToolType.EMOJI_PROP -> PZEmojiStickerType.PROP
        PZEditToolType.EMOJI_HAND -> PZEmojiStickerType.HAND
        else -> PZEmojiStickerType.BODY
    }

    /**
     * There is no else, so this when compiles only while every tool type has a branch; a new type
     * needs its icon and label here.
     */
    private fun toolItem(type: PZEditToolType): PZEditToolItem = when (type) {
        PZEditToolType.BACKGROUND -> PZEditToolItem(type, R.drawable.ic_tool_background, R.string.editor_tool_background)
        PZEditToolType.TEXT -> PZEditToolItem(type, R.drawable.ic_tool_text, R.string.editor_tool_text)
        PZEditToolType.GRAPHIC -> PZEditToolItem(type, R.drawable.ic_tool_graphic, R.string.editor_tool_graphic)
        PZEditToolType.IMAGE -> PZEditToolItem(type, R.drawable.ic_tool_image, R.string.editor_tool_image)
        PZEditToolType.CUTOUT -> PZEditToolItem(type, R.drawable.ic_tool_cutout, R.string.editor_tool_cutout)
        PZEditToolType.BORDER -> PZEditToolItem(type, R.drawable.ic_tool_border, R.string.editor_tool_border)
        PZEditToolType.RESIZE -> PZEditToolItem(type, R.drawable.ic_tool_resize, R.string.editor_tool_resize)
        PZEditToolType.PAINT -> PZEditToolItem(type, R.drawable.ic_tool_paint, R.string.editor_tool_paint)
        PZEditToolType.WEATHER -> PZEditToolItem(type, R.drawable.ic_tool_weather, R.string.editor_tool_weather)
        PZEditToolType.DRAW -> PZEditToolItem(type, R.drawable.ic_tool_draw, R.string.editor_tool_draw)
        PZEditToolType.COLLAGE -> PZEditToolItem(type, R.drawable.ic_tool_collage, R.string.editor_tool_collage)
        PZEditToolType.EMOJI_BODY -> PZEditToolItem(type, R.drawable.ic_tool_emoji_body, R.string.editor_tool_emoji_body)
        PZEditToolType.EMOJI_EYE -> PZEditToolItem(type, R.drawable.ic_tool_emoji_eye, R.string.editor_tool_emoji_eye)
        PZEditToolType.EMOJI_MOUTH -> PZEditToolItem(type, R.drawable.ic_tool_emoji_mouth, R.string.editor_tool_emoji_mouth)
        PZEditToolType.EMOJI_HAIR -> PZEditToolItem(type, R.drawable.ic_tool_emoji_hair, R.string.editor_tool_emoji_hair)
        PZEditToolType.EMOJI_NOSE -> PZEditToolItem(type, R.drawable.ic_tool_emoji_nose, R.string.editor_tool_emoji_nose)
        PZEditToolType.EMOJI_HAT -> PZEditToolItem(type, R.drawable.ic_tool_emoji_hat, R.string.editor_tool_emoji_hat)
        PZEditToolType.EMOJI_PROP -> PZEditToolItem(type, R.drawable.ic_tool_emoji_prop, R.string.editor_tool_emoji_prop)
        PZEditToolType.EMOJI_HAND -> PZEditToolItem(type, R.drawable.ic_tool_emoji_hand, R.string.editor_tool_emoji_hand)
    }

    override fun onDestroyView() {
        // The safe calls allow for the binding being gone already; the adapter is detached before
        // super.
        _binding?.rvTools?.adapter = null
        super.onDestroyView()
    }
}
