/*
 * Decides at editor startup whether a stored draft reference can be restored, returning NoDraft,
 * RetiredSession, Ready with the parsed project, or Rejected with a failure reason. resolve runs
 * cheap checks on the reference and the caller's session and revision first, then reads the draft
 * through the gateway. It then requires a matching envelope and a fully importable project shape
 * before returning Ready. Every check fails closed: the first unmet condition returns a rejection,
 * and no partial project is ever handed back.
 */
package com.vellefen.shared.design.editor

import android.os.Looper
import com.vellefen.shared.helpers.EditorDraftReadResult
import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.EditorDraftStore
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * The thread check is a constructor parameter, so a caller can supply its own predicate; by
 * default it reports true whenever the current looper is not the main looper.
 */
class EditorDraftStartupResolver(
    private val gateway: EditorDraftStartupGateway,
    private val isOffMainThread: () -> Boolean = {
        Looper.myLooper() != Looper.getMainLooper()
    }
) {

    // Checks run from cheapest to costliest, so the gateway is only read once the reference is
    // known to belong to the current session and not to be ahead of it.
    fun resolve(
        ref: EditorDraftRef?,
        currentSessionId: String,
        currentRevision: Long
    ): EditorDraftStartupResolution {
        // A null reference means there is nothing to restore, and it is answered before the thread
        // check, so a main-thread call without a draft still gets NoDraft.
        if (ref == null) return EditorDraftStartupResolution.NoDraft
        if (!isOffMainThread()) {
            return rejected(ref, EditorDraftStartupFailure.CALLER_ON_MAIN_THREAD)
        }

        // Normalizing the caller's session id lets it be compared directly with the normalized
        // reference's session id below.
        val currentSession = EditorDraftStore.normalizeSessionId(currentSessionId)
            ?: return rejected(ref, EditorDraftStartupFailure.INVALID_CURRENT_STATE)
        if (currentRevision < 0L) {
            return rejected(ref, EditorDraftStartupFailure.INVALID_CURRENT_STATE)
        }

        // Rejections before this point carry the raw reference; from here on they carry the
        // normalized one.
        val normalizedRef = EditorDraftRefCodec.normalize(ref)
            ?: return rejected(ref, EditorDraftStartupFailure.INVALID_REFERENCE)
        if (normalizedRef.sessionId != currentSession) {
            return rejected(normalizedRef, EditorDraftStartupFailure.SESSION_MISMATCH)
        }
        // An older or equal revision is accepted, but a draft stamped with a later revision than
        // the caller knows about is refused; for example, ref revision 5 against current revision
        // 4 gives FUTURE_REVISION.
        if (normalizedRef.revision > currentRevision) {
            return rejected(normalizedRef, EditorDraftStartupFailure.FUTURE_REVISION)
        }

        return when (val result = gateway.resolveResult(normalizedRef)) {
            is EditorDraftReadResult.Found -> {
                // The value is re-parsed from its string form, so the project returned in Ready is
                // a separate JSONObject; text that does not parse as an object counts as a bad
                // shape, not as corruption.
                val project = runCatching { JSONObject(result.value.toString()) }.getOrNull()
                    ?: return rejected(normalizedRef, EditorDraftStartupFailure.INVALID_PROJECT_SHAPE)
                validateEnvelope(project, normalizedRef)?.let {
                    return rejected(normalizedRef, it)
                }
                if (!hasImportableProjectShape(project, normalizedRef)) {
                    return rejected(
                        normalizedRef,
                        EditorDraftStartupFailure.INVALID_PROJECT_SHAPE
                    )
                }
                EditorDraftStartupResolution.Ready(normalizedRef, project)
            }
            is EditorDraftReadResult.Corrupt -> rejected(
                normalizedRef,
                EditorDraftStartupFailure.CORRUPT_PROJECT
            )
            EditorDraftReadResult.Missing -> rejected(
                normalizedRef,
                EditorDraftStartupFailure.NOT_FOUND
            )
            EditorDraftReadResult.ReadFailed -> rejected(
                normalizedRef,
                EditorDraftStartupFailure.READ_FAILED
            )
            // A retired session is not a failure, so it gets its own resolution without the
            // reference.
            EditorDraftReadResult.Retired -> EditorDraftStartupResolution.RetiredSession
        }
    }

    // The envelope must echo the reference exactly: the project's id equals the storage project
    // id, and the draft metadata repeats the format version, session, revision and storage project
    // id. Any single mismatch yields DRAFT_METADATA_MISMATCH.
    private fun validateEnvelope(
        project: JSONObject,
        ref: EditorDraftRef
    ): EditorDraftStartupFailure? {
        if (project.strictString(ELEMENT_ID_KEY) != ref.storageProjectId) {
            return EditorDraftStartupFailure.PROJECT_ID_MISMATCH
        }
        val metadata = project.opt(DRAFT_METADATA_KEY) as? JSONObject
            ?: return EditorDraftStartupFailure.DRAFT_METADATA_MISMATCH
        // strictLong only accepts integral boxed numbers, so a stored version of 1.0 or "1" does
        // not match.
        val versionMatches = metadata.strictLong(METADATA_VERSION_KEY) == DRAFT_FORMAT_VERSION
        val sessionMatches = metadata.strictString(METADATA_SESSION_ID_KEY) == ref.sessionId
        val revisionMatches = metadata.strictLong(METADATA_REVISION_KEY) == ref.revision
        val storageProjectMatches =
            metadata.strictString(METADATA_STORAGE_PROJECT_ID_KEY) == ref.storageProjectId
        return if (!versionMatches || !sessionMatches || !revisionMatches || !storageProjectMatches) {
            EditorDraftStartupFailure.DRAFT_METADATA_MISMATCH
        } else {
            null
        }
    }

    // Validates the stage layout and gathers every importable element id; the final elementOrder
    // must list exactly those ids.
    private fun hasImportableProjectShape(
        project: JSONObject,
        ref: EditorDraftRef
    ): Boolean {
        if (project.strictString(PROJECT_VERSION_KEY) != SUPPORTED_PROJECT_VERSION) return false

        // The local project id and its revision must appear together or not at all. The id must
        // already be in normalized form, and the revision must equal the draft's revision.
        if (project.has(LOCAL_PROJECT_ID_KEY)) {
            val localProjectId = project.strictString(LOCAL_PROJECT_ID_KEY) ?: return false
            if (
                EditorLocalProjectIdCodec.normalize(localProjectId) != localProjectId ||
                project.strictLong(LOCAL_PROJECT_REVISION_KEY) != ref.revision
            ) {
                return false
            }
        } else if (project.has(LOCAL_PROJECT_REVISION_KEY)) {
            return false
        }

        val mode = EditMode.createEditMode(project.strictString(PROJECT_MODE_KEY) ?: return false)
        if (mode == EditMode.NONE) return false

        val renderer = project.opt(RENDERER_KEY) as? JSONObject ?: return false
        if (!renderer.hasPositiveFiniteNumber(WIDTH_KEY)) return false
        if (!renderer.hasPositiveFiniteNumber(HEIGHT_KEY)) return false

        val stage = project.opt(STAGE_KEY) as? JSONObject ?: return false
        if (stage.strictString(KNOWN_OBJECT_KEY) != STAGE_KNOWN_OBJECT) return false
        val children = stage.opt(CHILDREN_KEY) as? JSONArray ?: return false
        // An empty stage cannot hold the required base drawable, so it is rejected before the
        // loop.
        if (children.length() == 0) return false

        var hasDrawable = false
        var importableElementIds = mutableSetOf<String>()
        val topLevelKnownObjects = HashSet<String>()
        val importableElementTypes = EDITABLE_ELEMENT_TYPES
        // The first child must be the single base drawable: Graphics for DESIGN or COLLAGE, Sprite
        // for PHOTO or MEME. Containers are only allowed after it, because they require
        // hasDrawable to be true already.
        for (index in 0 until children.length()) {
            val child = children.opt(index) as? JSONObject ?: return false
            when (child.strictString(TYPE_KEY) ?: return false) {
                CONTAINER_TYPE -> {
                    if (!hasDrawable || !child.hasObjectChildren()) return false
                    val knownObject = child.strictString(KNOWN_OBJECT_KEY) ?: return false
                    // Each known container may appear only once at the top level.
                    if (!topLevelKnownObjects.add(knownObject)) return false
                    when (knownObject) {
                        BACKGROUND_CONTAINER -> {
                            // Background and border containers must hold exactly one Sprite child.
                            // Their ids are not added to the importable set, so elementOrder must
                            // not list them.
                            if (mode != EditMode.DESIGN || !child.hasOnlyChildrenOf(SPRITE_TYPE)) {
                                return false
                            }
                        }
                        BORDER_CONTAINER -> {
                            if (!child.hasOnlyChildrenOf(SPRITE_TYPE)) return false
                        }
                        STICKER_CONTAINER -> {
                            // hasObjectChildren has already confirmed a children array of objects,
                            // so these unchecked casts match what was verified.
                            val stickerChildren = child.opt(CHILDREN_KEY) as JSONArray
                            for (stickerIndex in 0 until stickerChildren.length()) {
                                val element = stickerChildren.opt(stickerIndex) as JSONObject
                                if (element.strictString(TYPE_KEY) !in importableElementTypes) {
                                    return false
                                }
                                val elementId = element.strictElementId() ?: return false
                                if (!importableElementIds.add(elementId)) return false
                            }
                        }
                        else -> return false
                    }
                    hasDrawable = true
                }
                GRAPHICS_TYPE -> {
                    // hasDrawable being true here would mean a second base drawable, which is
                    // rejected.
                    if (hasDrawable || mode !in setOf(EditMode.DESIGN, EditMode.COLLAGE)) {
                        return false
                    }
                    val elementId = child.strictElementId() ?: return false
                    if (!importableElementIds.add(elementId)) return false
                    hasDrawable = true
                }
                SPRITE_TYPE -> {
                    if (hasDrawable || mode !in setOf(EditMode.PHOTO, EditMode.MEME)) return false
                    val elementId = child.strictElementId() ?: return false
                    if (!importableElementIds.add(elementId)) return false
                    hasDrawable = true
                }
                else -> return false
            }
        }
        // Example: in PHOTO mode, children [Sprite id "a", StickerContainer with a Text id "b"]
        // pass here with ids {a, b}; the sticker container is required even when it is empty.
        if (!hasDrawable || STICKER_CONTAINER !in topLevelKnownObjects) return false

        // The meme block is optional, but if present it must be an object, and its element ids
        // join the same set. A duplicate of a stage id rejects the whole project.
        val meme = project.opt(MEME_KEY)
        if (meme != null && meme !is JSONObject) return false
        if (
            meme != null &&
            !collectMemeElementIds(meme as JSONObject, importableElementIds)
        ) {
            return false
        }

        val order = project.opt(ELEMENT_ORDER_KEY) as? JSONArray ?: return false
        // Equal size, no duplicates and membership of every entry together force the two sets to
        // be equal. For {a, b}, the orders ["b","a"] and ["a","b"] pass, while ["a","a"] or ["a"]
        // fail.
        if (order.length() != importableElementIds.size) return false
        val orderedIds = HashSet<String>()
        for (index in 0 until order.length()) {
            val id = order.opt(index) as? String ?: return false
            if (id.isBlank() || !orderedIds.add(id) || !importableElementIds.contains(id)) {
                return false
            }
        }
        return orderedIds == importableElementIds
    }

    private fun collectMemeElementIds(
        meme: JSONObject,
        importableElementIds: MutableSet<String>
    ): Boolean {
        // The meme type string selects which nodes carry element ids. The two-caption styles need
        // both top and bottom, the one-caption styles need top, and BLACK_BORDER uses the meme
        // object's own id. A missing node makes opt return null, which fails the object cast.
        val preserved = when (meme.strictString(TYPE_KEY) ?: return false) {
            MemeMode.STANDARD.toString(),
            MemeMode.TOP_BOTTOM.toString(),
            MemeMode.QUOTE.toString() -> listOf(meme.opt(TOP_KEY), meme.opt(BOTTOM_KEY))
            MemeMode.KEEP_CALM.toString(),
            MemeMode.WHITE_BORDER.toString(),
            MemeMode.BLACK_LINE.toString() -> listOf(meme.opt(TOP_KEY))
            MemeMode.BLACK_BORDER.toString() -> listOf(meme)
            else -> return false
        }

        for (value in preserved) {
            val node = value as? JSONObject ?: return false
            val elementId = node.strictElementId() ?: return false
            if (!importableElementIds.add(elementId)) return false
        }
        return true
    }

    private fun rejected(
        ref: EditorDraftRef,
        reason: EditorDraftStartupFailure
    ): EditorDraftStartupResolution.Rejected {
        return EditorDraftStartupResolution.Rejected(ref, reason)
    }

    // Only a real JSON string counts; numbers and JSONObject.NULL give null rather than being
    // converted to text.
    private fun JSONObject.strictString(key: String): String? {
        return opt(key) as? String
    }

    private fun JSONObject.strictLong(key: String): Long? {
        return when (val value = opt(key)) {
            is Byte -> value.toLong()
            is Short -> value.toLong()
            is Int -> value.toLong()
            is Long -> value
            else -> null
        }
    }

    // Any numeric type is accepted, but zero, negative values, NaN and infinities are refused.
    private fun JSONObject.hasPositiveFiniteNumber(key: String): Boolean {
        val value = (opt(key) as? Number)?.toDouble() ?: return false
        return !value.isInfinite() && !value.isNaN() && value > 0.0
    }

    private fun JSONObject.hasObjectChildren(): Boolean {
        val children = opt(CHILDREN_KEY) as? JSONArray ?: return false
        for (index in 0 until children.length()) {
            if (children.opt(index) !is JSONObject) return false
        }
        return true
    }

    // Requires exactly one child, and that child must have the given type.
    private fun JSONObject.hasOnlyChildrenOf(type: String): Boolean {
        val children = opt(CHILDREN_KEY) as? JSONArray ?: return false
        if (children.length() != 1) return false
        val child = children.opt(0) as? JSONObject ?: return false
        return child.strictString(TYPE_KEY) == type
    }

    // Element ids must be non-blank and at most MAX_ELEMENT_ID_LENGTH characters long.
    private fun JSONObject.strictElementId(): String? {
        return strictString(ELEMENT_ID_KEY)
            ?.takeIf { it.isNotBlank() && it.length <= MAX_ELEMENT_ID_LENGTH }
    }

    private companion object {
        const val DRAFT_FORMAT_VERSION = 1L
        const val SUPPORTED_PROJECT_VERSION = "v1"

        const val PROJECT_VERSION_KEY = "version"
        const val DRAFT_METADATA_KEY = "editorDraft"
        const val METADATA_VERSION_KEY = "version"
        const val METADATA_SESSION_ID_KEY = "sessionId"
        const val METADATA_REVISION_KEY = "revision"
        const val METADATA_STORAGE_PROJECT_ID_KEY = "storageProjectId"
        const val LOCAL_PROJECT_ID_KEY = "editorLocalProjectId"
        const val LOCAL_PROJECT_REVISION_KEY = "editorLocalProjectRevision"
        const val PROJECT_ID_KEY = "id"
        const val PROJECT_MODE_KEY = "mode"
        const val RENDERER_KEY = "renderer"
        const val STAGE_KEY = "stage"
        const val STAGE_KNOWN_OBJECT = "Stage"
        const val CHILDREN_KEY = "children"
        const val TYPE_KEY = "type"
        /**
         * Holds the same key as PROJECT_ID_KEY, and validateEnvelope reads the project's id
         * through this constant.
         */
        const val ELEMENT_ID_KEY = "id"
        const val KNOWN_OBJECT_KEY = "knownObject"
        const val WIDTH_KEY = "width"
        const val HEIGHT_KEY = "height"
        const val ELEMENT_ORDER_KEY = "elementOrder"
        const val MEME_KEY = "meme"
        const val TOP_KEY = "top"
        const val BOTTOM_KEY = "bottom"
        const val MAX_ELEMENT_ID_LENGTH = 256

        const val CONTAINER_TYPE = "Container"
        const val GRAPHICS_TYPE = "Graphics"
        const val SPRITE_TYPE = "Sprite"
        const val TEXT_TYPE = "Text"
        const val HOTSPOT_TYPE = "Hotspot"
        /**
         * These are the only element types accepted inside the sticker container.
         */
        val EDITABLE_ELEMENT_TYPES = setOf(TEXT_TYPE, SPRITE_TYPE, HOTSPOT_TYPE)
        const val BACKGROUND_CONTAINER = "BackgroundContainer"
        const val BORDER_CONTAINER = "BorderContainer"
        const val STICKER_CONTAINER = "StickerContainer"
    }
}
