/*
 * Lists the editor tools that can appear as tabs, each tied to the string resource used as its
 * title.
 */
package com.vellefen.shared.design.models

import androidx.annotation.StringRes
import com.vellefen.shared.R

/**
 * Callers read titleRes to label a tab; declaration order fixes each entry's ordinal and values()
 * order, so reordering entries changes both.
 */
enum class PZEditorTabType(@StringRes val titleRes: Int) {
    /**
     * NONE sits alongside the real tools, so a tab value can stand for no tool while still having
     * a title.
     */
    NONE(R.string.android_editor_tab_none),
    ADJUST(R.string.editor_image_tool_adjust),
    ANIMATE(R.string.editor_text_tool_animate),
    BACKGROUND(R.string.editor_image_tool_background),
    BACKGROUND_ERASER(R.string.editor_image_tool_remove_bg),
    BASIC(R.string.editor_text_tool_format),
    COLOR(R.string.editor_meme_tool_color),
    CROP(R.string.editor_image_tool_crop),
    CURVE(R.string.editor_text_tool_curve),
    DUPLICATE(R.string.editor_image_tool_duplicate),
    EDIT_TEXT(R.string.editor_text_tool_edit_text),
    FILL(R.string.editor_image_tool_fill),
    FLIP(R.string.editor_image_tool_flip),
    FILTERS(R.string.editor_image_tool_filters),
    GRADIENT(R.string.editor_border_tool_gradient),
    IMAGE(R.string.android_editor_tab_image),
    LAYER(R.string.editor_image_tool_layer),
    LIGHT_FX(R.string.editor_image_tool_light_fx),
    NUDGE(R.string.editor_image_tool_nudge),
    SPACING(R.string.editor_text_tool_spacing),
    STYLE(R.string.editor_image_tool_style),
    SVG_COLOR(R.string.android_editor_tab_svg_color),
    PATTERN(R.string.android_editor_tab_pattern),
    REPLACE_BG(R.string.editor_image_tool_replace_bg),
    ROTATE(R.string.editor_image_tool_rotate),
    /**
     * TEXTURES and TEXTURE are distinct entries with distinct title resources.
     */
    TEXTURES(R.string.editor_image_tool_textures),
    TEXTURE(R.string.android_editor_tab_texture),
    TOUCHUP(R.string.editor_image_tool_touchup),
}
