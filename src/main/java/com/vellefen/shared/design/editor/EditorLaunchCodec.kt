/*
 * Turns an EditorLaunchRequest into a JSON string and back, so the request can travel as plain
 * text together with a separate version number. encode writes the top-level modes and flags and
 * hands each nested input (source, cutout, background image) to a private encode extension that
 * returns its own JSONObject. decode mirrors this with matching decode extensions. On the decode
 * path, a wrong version, a blank payload, a missing required key, an unknown type or enum name, or
 * a request whose isValid() is false all end as null instead of an exception. Both directions
 * share the private key constants, which fixes the wire format.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import org.json.JSONObject

object EditorLaunchCodec {
    /**
     * encode never writes this number into the JSON, so callers must carry it beside the payload,
     * and decode accepts only an exact match.
     */
    const val CURRENT_VERSION = 1

    /**
     * Modes are written with toString() and read back by matching toString() against the enum
     * entries. Optional app target, cutout and background image are left out when null rather than
     * written as JSON null.
     */
    fun encode(request: EditorLaunchRequest): String {
        return JSONObject()
            .put(KEY_EDIT_MODE, request.editMode.toString())
            .put(KEY_MEME_MODE, request.memeMode.toString())
            .put(KEY_EMOJI_MODE, request.emojiEditMode)
            .put(KEY_APP_ICON_MODE, request.appIconEditMode)
            .put(KEY_SOURCE, request.source.encode())
            .apply {
                request.sourceAppTarget?.let { put(KEY_SOURCE_APP_TARGET, it.value) }
                request.cutout?.let { put(KEY_CUTOUT, it.encode()) }
                request.backgroundImage?.let { put(KEY_BACKGROUND_IMAGE, it.encode()) }
            }
            .toString()
    }

    fun decode(payload: String?, version: Int): EditorLaunchRequest? {
        // This check runs before any parsing, so a payload tagged with version 2, for example,
        // yields null without being read.
        if (version != CURRENT_VERSION || payload.isNullOrBlank()) return null
        // runCatching absorbs the JSONException from any getString/getJSONObject/getInt on a
        // missing key and the IllegalStateException from error(). Either one turns the whole
        // request into null.
        return runCatching {
            val json = JSONObject(payload)
            // takeIf makes a structurally complete request that fails isValid() indistinguishable
            // from a malformed payload; both give null.
            EditorLaunchRequest(
                source = json.getJSONObject(KEY_SOURCE).decodeSource(),
                editMode = editMode(json.getString(KEY_EDIT_MODE)),
                memeMode = memeMode(json.getString(KEY_MEME_MODE)),
                sourceAppTarget = json.nullableString(KEY_SOURCE_APP_TARGET)?.let(::appTarget),
                emojiEditMode = json.optBoolean(KEY_EMOJI_MODE, false),
                appIconEditMode = json.optBoolean(KEY_APP_ICON_MODE, false),
                cutout = json.optJSONObject(KEY_CUTOUT)?.decodeCutout(),
                backgroundImage = json.optJSONObject(KEY_BACKGROUND_IMAGE)?.decodeImage()
            ).takeIf { it.isValid() }
        }.getOrNull()
    }

    /**
     * Writes a "type" discriminator that decodeSource switches on, plus one payload key per
     * subtype.
     */
    private fun EditorLaunchSource.encode(): JSONObject =
        when (this) {
            is EditorLaunchSource.WebTemplate -> JSONObject()
                .put(KEY_TYPE, TYPE_WEB_TEMPLATE)
                .putNullable(KEY_FILE_PATH, filePath)
                .putNullable(KEY_ASSET_FILE_NAME, assetFileName)
                .apply {
                    // filePath and assetFileName go in as explicit JSON nulls, while a null
                    // replacementImage is simply omitted. Both forms read back as null.
                    put(KEY_FORCE_MEME_MODE, forceMemeEditMode)
                    put(KEY_SERVER_TEMPLATE, isServerTemplate)
                    replacementImage?.let { put(KEY_REPLACEMENT_IMAGE, it.encode()) }
                }
            is EditorLaunchSource.LocalProject -> JSONObject()
                .put(KEY_TYPE, TYPE_LOCAL_PROJECT)
                .put(KEY_PROJECT_ID, projectId)
            is EditorLaunchSource.Image -> JSONObject()
                .put(KEY_TYPE, TYPE_IMAGE)
                .put(KEY_IMAGE, image.encode())
            is EditorLaunchSource.Design -> JSONObject()
                .put(KEY_TYPE, TYPE_DESIGN)
                .put(KEY_DESIGN, design.encode())
            is EditorLaunchSource.Collage -> JSONObject()
                .put(KEY_TYPE, TYPE_COLLAGE)
                .put(KEY_COLLAGE, collage.encode())
        }

    /**
     * The type string must equal one of the TYPE_ constants exactly; any other value reaches
     * error() and decode returns null.
     */
    private fun JSONObject.decodeSource(): EditorLaunchSource =
        when (getString(KEY_TYPE)) {
            TYPE_WEB_TEMPLATE -> EditorLaunchSource.WebTemplate(
                filePath = nullableString(KEY_FILE_PATH),
                assetFileName = nullableString(KEY_ASSET_FILE_NAME),
                replacementImage = optJSONObject(KEY_REPLACEMENT_IMAGE)?.decodeImage(),
                forceMemeEditMode = optBoolean(KEY_FORCE_MEME_MODE, false),
                isServerTemplate = optBoolean(KEY_SERVER_TEMPLATE, false)
            )
            // The project id is required here, unlike the optional web template fields.
            TYPE_LOCAL_PROJECT -> EditorLaunchSource.LocalProject(getString(KEY_PROJECT_ID))
            TYPE_IMAGE -> EditorLaunchSource.Image(getJSONObject(KEY_IMAGE).decodeImage())
            TYPE_DESIGN -> EditorLaunchSource.Design(getJSONObject(KEY_DESIGN).decodeDesign())
            TYPE_COLLAGE -> EditorLaunchSource.Collage(getJSONObject(KEY_COLLAGE).decodeCollage())
            else -> error("Unknown editor source")
        }

    /**
     * Only the animated flag is always a concrete value; the other three fields may be explicit
     * JSON nulls.
     */
    private fun EditorImageInput.encode(): JSONObject =
        JSONObject()
            .putNullable(KEY_PATH, path)
            .putNullable(KEY_URL, url)
            .put(KEY_IS_ANIMATED, isAnimated)
            .putNullable(KEY_ANIMATED_HANDOFF_TOKEN, animatedHandoffToken)

    /**
     * A missing is_animated defaults to false. A blank path or url comes back as null, so such
     * strings do not survive a round trip unchanged.
     */
    private fun JSONObject.decodeImage(): EditorImageInput =
        EditorImageInput(
            path = nullableString(KEY_PATH),
            url = nullableString(KEY_URL),
            isAnimated = optBoolean(KEY_IS_ANIMATED, false),
            animatedHandoffToken = nullableString(KEY_ANIMATED_HANDOFF_TOKEN)
        )

    /**
     * The cutout path is put directly and is required on decode, whereas url may be null.
     */
    private fun EditorCutoutInput.encode(): JSONObject =
        JSONObject()
            .put(KEY_PATH, path)
            .putNullable(KEY_URL, url)
            .put(KEY_BASIC_SHAPE, isBasicShape)
            .put(KEY_IS_ANIMATED, isAnimated)

    /**
     * getString on path makes a cutout without it fail the whole decode.
     */
    private fun JSONObject.decodeCutout(): EditorCutoutInput =
        EditorCutoutInput(
            path = getString(KEY_PATH),
            url = nullableString(KEY_URL),
            isBasicShape = optBoolean(KEY_BASIC_SHAPE, false),
            isAnimated = optBoolean(KEY_IS_ANIMATED, false)
        )

    private fun EditorDesignSnapshot.encode(): JSONObject =
        JSONObject()
            .put(KEY_ALLOW_CUSTOM, allowCustom)
            .put(KEY_NAME, name)
            .put(KEY_THUMB, thumb)
            .put(KEY_WIDTH, width)
            .put(KEY_HEIGHT, height)
            .put(KEY_BASE_PATH, basePath)

    /**
     * width and height are required integers. The string fields use optString, so missing ones
     * fall back to its default instead of failing.
     */
    private fun JSONObject.decodeDesign(): EditorDesignSnapshot =
        EditorDesignSnapshot(
            allowCustom = optBoolean(KEY_ALLOW_CUSTOM, false),
            name = optString(KEY_NAME),
            thumb = optString(KEY_THUMB),
            width = getInt(KEY_WIDTH),
            height = getInt(KEY_HEIGHT),
            basePath = optString(KEY_BASE_PATH)
        )

    private fun EditorCollageSnapshot.encode(): JSONObject =
        JSONObject()
            .put(KEY_SRC, src)
            .put(KEY_ICON, icon)
            .put(KEY_KEY, key)
            .put(KEY_HAS_BACKGROUND, hasBackground)
            .put(KEY_IS_RECTANGLE, isRectangle)
            .put(KEY_SVG_DATA, svgData)

    /**
     * svgData is the only required field here; the rest fall back to opt defaults.
     */
    private fun JSONObject.decodeCollage(): EditorCollageSnapshot =
        EditorCollageSnapshot(
            src = optString(KEY_SRC),
            icon = optString(KEY_ICON),
            key = optString(KEY_KEY),
            hasBackground = optBoolean(KEY_HAS_BACKGROUND, false),
            isRectangle = optBoolean(KEY_IS_RECTANGLE, false),
            svgData = getString(KEY_SVG_DATA)
        )

    /**
     * Scans the entries linearly, comparing toString() output, which is exactly what encode wrote.
     */
    private fun editMode(value: String): EditMode =
        EditMode.entries.firstOrNull { it.toString() == value } ?: error("Unknown edit mode")

    private fun memeMode(value: String): MemeMode =
        MemeMode.entries.firstOrNull { it.toString() == value } ?: error("Unknown meme mode")

    /**
     * Matches on the value property that encode writes for sourceAppTarget, not on toString().
     */
    private fun appTarget(value: String): AppTarget =
        AppTarget.entries.firstOrNull { it.value == value } ?: error("Unknown app target")

    /**
     * Keeps the key present with an explicit JSON null, so the null can be told apart from an
     * omitted field.
     */
    private fun JSONObject.putNullable(
        key: String,
        value: String?
    ): JSONObject = put(key, value ?: JSONObject.NULL)

    /**
     * has and isNull are checked first because getString throws on a missing key. A blank string
     * is also mapped to null, so "   " reads back as null.
     */
    private fun JSONObject.nullableString(key: String): String? =
        if (has(key) && !isNull(key)) getString(key).takeIf { it.isNotBlank() } else null

    /**
     * These strings are the stored format; renaming one stops decoding of payloads already encoded
     * with the old name.
     */
    private const val KEY_SOURCE = "source"
    private const val KEY_EDIT_MODE = "edit_mode"
    private const val KEY_MEME_MODE = "meme_mode"
    private const val KEY_SOURCE_APP_TARGET = "source_app_target"
    private const val KEY_EMOJI_MODE = "emoji_mode"
    private const val KEY_APP_ICON_MODE = "app_icon_mode"
    private const val KEY_CUTOUT = "cutout"
    private const val KEY_BACKGROUND_IMAGE = "background_image"

    /**
     * The TYPE_ values only share strings with KEY_IMAGE and similar keys; they are read from the
     * "type" field, so no clash arises.
     */
    private const val KEY_TYPE = "type"
    private const val KEY_FILE_PATH = "file_path"
    private const val KEY_ASSET_FILE_NAME = "asset_file_name"
    private const val KEY_REPLACEMENT_IMAGE = "replacement_image"
    private const val KEY_FORCE_MEME_MODE = "force_meme_mode"
    private const val KEY_SERVER_TEMPLATE = "server_template"
    private const val KEY_PROJECT_ID = "project_id"
    private const val KEY_IMAGE = "image"
    private const val KEY_DESIGN = "design"
    private const val KEY_COLLAGE = "collage"
    private const val TYPE_WEB_TEMPLATE = "web_template"
    private const val TYPE_LOCAL_PROJECT = "local_project"
    private const val TYPE_IMAGE = "image"
    private const val TYPE_DESIGN = "design"
    private const val TYPE_COLLAGE = "collage"

    /**
     * KEY_PATH, KEY_URL and KEY_IS_ANIMATED are shared by the image and cutout objects, so
     * changing one affects both.
     */
    private const val KEY_PATH = "path"
    private const val KEY_URL = "url"
    private const val KEY_IS_ANIMATED = "is_animated"
    private const val KEY_ANIMATED_HANDOFF_TOKEN = "animated_handoff_token"
    private const val KEY_BASIC_SHAPE = "basic_shape"
    private const val KEY_ALLOW_CUSTOM = "allow_custom"
    private const val KEY_NAME = "name"
    private const val KEY_THUMB = "thumb"
    private const val KEY_WIDTH = "width"
    private const val KEY_HEIGHT = "height"
    private const val KEY_BASE_PATH = "base_path"
    private const val KEY_SRC = "src"
    private const val KEY_ICON = "icon"
    private const val KEY_KEY = "key"
    private const val KEY_HAS_BACKGROUND = "has_background"
    private const val KEY_IS_RECTANGLE = "is_rectangle"
    private const val KEY_SVG_DATA = "svg_data"
}
