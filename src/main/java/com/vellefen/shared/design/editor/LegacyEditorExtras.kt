/*
 * Names as constants the string keys under which the legacy editor screen's extras are stored, so
 * readers and writers share one spelling.
 */
package com.vellefen.shared.design.editor

/**
 * Extra keys used by the legacy editor screen. [ALL_KEYS] holds the full set.
 */
object LegacyEditorExtras {
    const val IS_WEB_TEMPLATE = "isWebTemplate"
    const val WEB_TEMPLATE_PATH = "webTemplatePath"
    /**
     * Several constant names differ from their key strings, and the string is what gets stored, so
     * it must stay exactly as written.
     */
    const val WEB_TEMPLATE_ASSET = "webTemplateAssetsFileName"
    const val LOCAL_PROJECT_ID = "localProjectId"
    const val IMAGE_PATH = "imagePath"
    const val IMAGE_URL = "imageUrl"
    const val DESIGN_INFO = "designInfo"
    const val COLLAGE_INFO = "collageInfo"
    const val CUTOUT_IMAGE_PATH = "cutoutImagePath"
    const val IS_BASIC_SHAPE = "isBasicShape"
    const val EMOJI_MODE = "isEmojiEditMode"
    const val APP_ICON_MODE = "isAppIconEditMode"
    const val FORCE_MEME_MODE = "forceMemeEditMode"
    const val SOURCE_APP_TARGET = "sourceAppTarget"

    /**
     * The set is listed by hand and nothing checks it against the constants above, so a new key
     * must be added here too.
     */
    val ALL_KEYS: Set<String> = setOf(
        IS_WEB_TEMPLATE,
        WEB_TEMPLATE_PATH,
        WEB_TEMPLATE_ASSET,
        LOCAL_PROJECT_ID,
        IMAGE_PATH,
        IMAGE_URL,
        DESIGN_INFO,
        COLLAGE_INFO,
        CUTOUT_IMAGE_PATH,
        IS_BASIC_SHAPE,
        EMOJI_MODE,
        APP_ICON_MODE,
        FORCE_MEME_MODE,
        SOURCE_APP_TARGET,
    )
}
