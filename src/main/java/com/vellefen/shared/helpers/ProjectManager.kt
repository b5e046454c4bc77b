/*
 * Stores editor projects as folders under app-private storage, falls back to a legacy public
 * Documents root for reads, and copies a legacy folder into the private root before its first
 * write. initializeStorage must run first; until then the directory fields are null and most calls
 * return null, empty or false. Files are written to a temporary sibling, synced, then moved into
 * place. Database and recent-asset updates go through one unbounded channel, whose single IO
 * coroutine runs them in send order. Favorite flags are cached in favoriteCache, while editor
 * drafts are delegated to EditorDraftStore and checked for identity, references, structure and
 * decodable files.
 */
package com.vellefen.shared.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import android.os.Looper
import android.util.Xml
import com.caverock.androidsvg.SVG
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.editor.AnimatedProjectCodec
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.repository.ProjectDatabaseRepository
import com.vellefen.shared.design.repository.RecentAssetsRepository
import com.vellefen.shared.editor.EditorDocumentSnapshot
import com.vellefen.shared.editor.elements.BaseElement
import com.vellefen.shared.model.EditMode
import com.larvalabs.svgandroid.SVGParser
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.StandardCopyOption
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

/**
 * Singleton whose state lives in fields filled by initializeStorage and initProjectRepository, so
 * every caller shares the same roots, caches and operation queue.
 */
object ProjectManager {

    private const val TAG = "ProjectManager"

    /**
     * Folder name created under filesDir for the private root, and under the public Documents
     * directory for the legacy root; projects sit in its kProjectPath child.
     */
    private const val kStoragePath = ".piZap"
    private const val kProjectPath = "projects"
    /**
     * Each project folder holds its JSON in this file. isIndexedProjectDirectory counts a folder
     * as a project only when this file exists and can be opened.
     */
    private const val kProjectFileName = "project.pizap"
    private const val kWebProjectFileName = "web-project.pizap"
    private const val kThumbnailFileName = "thumbnail.png"
    /**
     * Fixed id that createDesignPreviewProject reuses. isIndexedProjectDirectory excludes it, and
     * projectThumbnailImagePath skips the readable-ids check for it.
     */
    private const val kDesignPreviewProjectId = "design-preview-project"
    /**
     * JSON key for the favorite flag inside the project file; its value is mirrored into
     * favoriteCache whenever a project is saved or read.
     */
    private const val kProjectFavoriteKey = "is_favorite"
    const val projectPreferenceName = "pizap_projects"

    /**
     * Guards assignment of the storage roots, folder creation and legacy migration, and every
     * replacement of readableProjectIdsSnapshot.
     */
    private val storageLock = Any()
    /**
     * Set only by initializeStorage. privateDraftResourceFile and legacyImporter return null while
     * it is unset.
     */
    @Volatile private var applicationFilesDirectory: File? = null
    /**
     * Null when the private root could not be created; private lookups then return null, and no
     * draft store is built.
     */
    @Volatile private var baseDirectory: File? = null
    /**
     * Null when the public Documents directory cannot be resolved, which turns off every legacy
     * fallback.
     */
    @Volatile private var legacyBaseDirectory: File? = null

    /**
     * Assigned by initProjectRepository; while it is null, registerProject only updates the
     * in-memory snapshot.
     */
    private var projectRepository: ProjectDatabaseRepository? = null
    private var recentAssetsRepository: RecentAssetsRepository? = null
    /**
     * SupervisorJob keeps a failing child, such as draft cleanup, from cancelling the scope that
     * also runs the operation queue.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * UNLIMITED capacity means trySend is not refused for lack of room. The single consumer runs
     * each queued lambda to completion before the next one, in send order. A thrown error is
     * printed and the loop moves on.
     */
    private val repositoryOperations = Channel<suspend () -> Unit>(Channel.UNLIMITED).also { queue ->
        repositoryScope.launch {
            for (operation in queue) {
                try {
                    operation()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }
	/**
	 * Last id returned by generateProjectID. It starts at 0, so the first id is simply the current
	 * time in milliseconds.
	 */
	private val lastGeneratedProjectId = AtomicLong(0L)

    // Read-only projection of the project ids found in storage.
	@Volatile
	internal var readableProjectIdsSnapshot: Set<String>? = null
    /**
     * Per-id favorite flags. Saves, prewarming and lookups fill it, deleteProject removes entries,
     * and initializeStorage clears it.
     */
    internal val favoriteCache = ConcurrentHashMap<String, Boolean>()
    /**
     * Built by initializeStorage only when the private root exists; otherwise every draft delegate
     * below returns null, false or ReadFailed.
     */
    @Volatile private var editorDraftStore: EditorDraftStore? = null
	@Volatile private var legacyThumbnailDirectories: List<File> = emptyList()
	@Volatile private var legacyAssetDirectories: List<File> = emptyList()
	/**
	 * Per-side and total-pixel limits used for legacy images and for draft bitmaps in
	 * decodedBitmapBounds. For example, 8000×6000 is 48,000,000 pixels and is rejected even though
	 * both sides are under 16,384.
	 */
	private const val MAX_LEGACY_IMAGE_DIMENSION = 16_384
	private const val MAX_LEGACY_IMAGE_PIXELS = 40_000_000L
    /**
     * Target size for the trial decode in isDecodableDraftBitmap: at most 1024 per side and
     * 1,048,576 pixels once subsampled.
     */
    private const val MAX_EDITOR_DRAFT_DECODE_DIMENSION = 1024
    private const val MAX_EDITOR_DRAFT_DECODE_PIXELS = 1024L * 1024L
    /**
     * Shared cap on distinct data/ files plus inline SVG data URLs in one draft, counted together
     * in collectDraftResources.
     */
    private const val MAX_PREPARED_EDITOR_DRAFT_RESOURCES = 256
    private const val EDITOR_DRAFT_INLINE_SVG_PREFIX = "data:image/svg+xml"
    /**
     * Limit on the decoded inline SVG. The encoded data URL may be up to three times longer,
     * because percent-encoding can spell one byte as three characters.
     */
    private const val MAX_EDITOR_DRAFT_INLINE_SVG_BYTES = 1024L * 1024L
    /**
     * Recursion limit for collectDraftResources. JSON nested deeper than this makes the draft
     * INVALID.
     */
    private const val MAX_EDITOR_DRAFT_JSON_DEPTH = 64
    /**
     * Per-file limit of 128 MiB for draft resources; larger files count as Retryable during
     * preparation and as unreadable in draftResourceFile.
     */
    private const val MAX_EDITOR_DRAFT_RESOURCE_BYTES = 128L * 1024L * 1024L

    /**
     * One counter shared by every recursive collectDraftResources call for a single draft, so
     * inline SVGs anywhere in the tree count against the same cap.
     */
    private class DraftResourceCollectionBudget {
        var inlineResourceCount = 0
    }

    /**
     * Decides how a referenced file is validated: decoded as a bitmap, parsed with SVG, or checked
     * for a GIF header.
     */
    private enum class EditorDraftResourceKind { BITMAP, SVG, GIF }

    /**
     * INVALID becomes Invalid in prepareEditorDraftResources, while CAPACITY_EXCEEDED becomes
     * Retryable; hasReadableEditorDraftResources treats both as false.
     */
    private enum class DraftResourceCollectionStatus {
        VALID,
        INVALID,
        CAPACITY_EXCEEDED,
    }

    // 1. Storage Initialization and Setup
    fun initializeStorage(context: Context) {
        // Everything is reset under the lock so readers never see a mix of old and new roots. The
        // caches are cleared because they describe the previous roots.
        synchronized(storageLock) {
			favoriteCache.clear()
			readableProjectIdsSnapshot = null
			applicationFilesDirectory = context.filesDir
            // takeIf yields null when the directory is missing and mkdirs fails.
            baseDirectory = File(
				File(context.filesDir, kStoragePath),
				kProjectPath
			).takeIf { it.isDirectory || it.mkdirs() }
			editorDraftStore = baseDirectory?.let(::EditorDraftStore)
			// Stale-draft cleanup is launched on the IO scope and not awaited, so initialization
			// returns before it finishes.
			editorDraftStore?.let { store ->
				repositoryScope.launch { runEditorDraftStoreInitialization(store) }
			}
            // getExternalStoragePublicDirectory can throw on some setups; runCatching turns that
            // into a null legacy root.
            legacyBaseDirectory = runCatching {
				File(
					File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
						kStoragePath
					),
					kProjectPath
				)
			}.getOrNull()
			// listOfNotNull drops the external Pictures entry when resolving it threw.
			legacyThumbnailDirectories = listOfNotNull(
				File(context.filesDir, "piZap"),
				runCatching {
					File(
						Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES
						),
						"piZap"
					)
				}.getOrNull()
			)
			// Roots that LegacyFlatProjectImporter receives; the external storage root is dropped
			// when it cannot be resolved.
			legacyAssetDirectories = listOfNotNull(
				context.filesDir,
				context.cacheDir,
				runCatching { Environment.getExternalStorageDirectory() }.getOrNull()
			)
        }
    }

	/**
	 * putIfAbsent keeps a flag already stored by a save or toggle, so this disk read cannot
	 * overwrite a newer value. A missing file, unreadable file or bad JSON yields false.
	 */
	internal fun prewarmFavoriteCache(projectIds: Set<String>) {
		projectIds.forEach { projectId ->
			favoriteCache.putIfAbsent(projectId, runCatching {
				projectFileForRead(projectId, kProjectFileName)
					?.let(File::readText)
					?.let(::JSONObject)
					?.optBoolean(kProjectFavoriteKey, false)
					?: false
			}.getOrElse { false })
		}
	}

    /**
     * Stores both repositories. Only when repository is non-null does it queue the import and
     * reconcile pass; the pass runs later on the IO queue, not inside this call.
     */
    fun initProjectRepository(
		repository: ProjectDatabaseRepository?,
		recentRepository: RecentAssetsRepository? = null,
		legacyArchive: LegacyProjectArchive? = null
	) {
        projectRepository = repository
        recentAssetsRepository = recentRepository
		repository?.let { repositoryOperations.trySend(initProjectRepositoryOperation(legacyArchive, it, recentRepository)) }
    }

    // Create a new project and return its id
    fun createNewProject(): String? {
        // createProjectFolder fails when the folder already exists. Because generateProjectID
        // always returns a larger id, each of the three tries asks for a new folder.
        repeat(3) {
            createProjectFolder(generateProjectID())?.let { return it }
        }
        return null
    }

    /**
     * Thin delegates to editorDraftStore. They return null (or false below) when initializeStorage
     * has not run or the private root is missing.
     */
    internal fun allocateEditorDraft(
        sessionId: String,
        revision: Long,
    ): EditorDraftTarget? = editorDraftStore?.allocate(sessionId, revision)

    internal fun commitEditorDraft(
        target: EditorDraftTarget,
        project: JSONObject,
    ): EditorDraftRef? = editorDraftStore?.commit(target, project)

    internal fun resolveEditorDraft(ref: EditorDraftRef): JSONObject? =
        editorDraftStore?.resolve(ref)

    /**
     * A missing store is reported as ReadFailed rather than null, so callers can tell a storage
     * failure apart from an absent draft.
     */
    internal fun resolveEditorDraftResult(ref: EditorDraftRef): EditorDraftReadResult<JSONObject> =
        editorDraftStore?.resolveResult(ref) ?: EditorDraftReadResult.ReadFailed

    internal fun findLatestEditorDraft(
        sessionId: String,
        maxRevision: Long,
    ): EditorDraftRef? = editorDraftStore?.findNewestCommittedRef(sessionId, maxRevision)

    internal fun findLatestEditorDraftResult(
        sessionId: String,
        maxRevision: Long,
    ): EditorDraftReadResult<EditorDraftRef> =
        editorDraftStore?.findNewestCommittedRefResult(sessionId, maxRevision)
            ?: EditorDraftReadResult.ReadFailed

    /**
     * Read-only check in fixed order: draft identity, serialized size, reference collection,
     * edit-mode structure, then one on-disk check per referenced file. The first failure returns
     * false.
     */
    internal fun hasReadableEditorDraftResources(
        ref: EditorDraftRef,
        project: JSONObject,
    ): Boolean {
        if (!hasExactDraftIdentity(ref, project)) return false
        // A serialization error returns false straight away; -1 means the JSON is over 16 MiB.
        val serializedBytes = runCatching { serializedDraftProjectByteCount(project) }
            .getOrElse { return false }
        if (serializedBytes < 0L) return false
        val resources = linkedMapOf<String, EditorDraftResourceKind>()
        val budget = DraftResourceCollectionBudget()
        if (
            collectDraftResources(
                value = project,
                depth = 0,
                resources = resources,
                budget = budget,
            ) != DraftResourceCollectionStatus.VALID
        ) return false
        // The collage validator reads the layout SVG from disk here, unlike the preparation path,
        // which reuses bytes it has already read.
        if (
            !hasRequiredDraftResourceReferences(project) { document, collageItem ->
                hasReadyCollageDraftState(ref.storageProjectId, document, collageItem)
            }
        ) return false
        // A draft whose resources are all inline or empty references has an empty map and passes
        // without touching any file.
        return resources.isEmpty() ||
            resources.all { (path, kind) ->
                isReadableDraftResource(ref.storageProjectId, path, kind)
            }
    }

    /**
     * Reads and decodes the draft's local resources off the main thread. The returned
     * bitmaps belong to the caller; on any failure the decoded ones are recycled.
     */
    internal fun prepareEditorDraftResources(
        ref: EditorDraftRef,
        project: JSONObject,
    ): EditorDraftResourcePreparationResult {
        // Preparation reads files and decodes bitmaps, so on the main thread it declines with
        // Retryable instead of blocking.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return EditorDraftResourcePreparationResult.Retryable
        }
        if (!hasExactDraftIdentity(ref, project)) {
            return EditorDraftResourcePreparationResult.Invalid
        }
        // Out-of-memory means the draft may succeed later (Retryable); any other exception means
        // the JSON itself is unusable (Invalid).
        val serializedBytes = try {
            serializedDraftProjectByteCount(project)
        } catch (_: OutOfMemoryError) {
            return EditorDraftResourcePreparationResult.Retryable
        } catch (_: Exception) {
            return EditorDraftResourcePreparationResult.Invalid
        }
        // Over 16 MiB is treated as Retryable, matching CAPACITY_EXCEEDED, not as a malformed
        // draft.
        if (serializedBytes < 0L) return EditorDraftResourcePreparationResult.Retryable
        val resources = linkedMapOf<String, EditorDraftResourceKind>()
        val budget = DraftResourceCollectionBudget()
        val collection = try {
            collectDraftResources(
                value = project,
                depth = 0,
                resources = resources,
                budget = budget,
            )
        } catch (_: OutOfMemoryError) {
            return EditorDraftResourcePreparationResult.Retryable
        } catch (_: Exception) {
            return EditorDraftResourcePreparationResult.Invalid
        }
        // Only a fully VALID collection goes on to read files; its serialized size seeds the byte
        // budget.
        return when (collection) {
            DraftResourceCollectionStatus.VALID -> prepareCollectedDraftResources(
                ref = ref,
                project = project,
                resources = resources,
                initialBytes = serializedBytes,
            )
            DraftResourceCollectionStatus.INVALID -> EditorDraftResourcePreparationResult.Invalid
            DraftResourceCollectionStatus.CAPACITY_EXCEEDED ->
                EditorDraftResourcePreparationResult.Retryable
        }
    }

    private fun prepareCollectedDraftResources(
        ref: EditorDraftRef,
        project: JSONObject,
        resources: Map<String, EditorDraftResourceKind>,
        initialBytes: Long,
    ): EditorDraftResourcePreparationResult {
        // The validator lambda only captures the collage item and returns true. The real collage
        // check runs below against layout bytes already in memory, so the file is not read twice.
        var collageItem: JSONObject? = null
        val hasRefs = try {
            hasRequiredDraftResourceReferences(project) { _, item -> collageItem = item; true }
        } catch (_: OutOfMemoryError) {
            return EditorDraftResourcePreparationResult.Retryable
        } catch (_: Exception) {
            return EditorDraftResourcePreparationResult.Invalid
        }
        if (!hasRefs) return EditorDraftResourcePreparationResult.Invalid
        // Stays null outside collage mode. When set, the layout file with this path skips the
        // generic SVG decode at the SVG step.
        val collageSrc = collageItem?.optString("src")
        val bitmaps = linkedMapOf<String, Bitmap>()
        val vectorBytes = linkedMapOf<String, ByteArray>()
        // Flips to true only once the result holds the bitmaps. The finally block recycles every
        // decoded bitmap on all other exits.
        var committed = false
        try {
            // Running total starting at the JSON size. Each resource adds its retained bytes, and
            // every addition is first checked with
            // EditorDraftResourceLimits.canReserveGenerationBytes.
            var budgetedBytes = initialBytes
            for ((path, kind) in resources) {
                val file = privateDraftResourceFile(ref.storageProjectId, path)
                    ?: return EditorDraftResourcePreparationResult.Invalid
                // An empty file is Invalid, while an unreadable or over-limit file is Retryable.
                if (file.length() <= 0L) return EditorDraftResourcePreparationResult.Invalid
                if (
                    !file.canRead() ||
                    file.length() > MAX_EDITOR_DRAFT_RESOURCE_BYTES
                ) return EditorDraftResourcePreparationResult.Retryable
                when (kind) {
                    EditorDraftResourceKind.BITMAP -> {
                        // Bounds-only decode first, so the pixel cost can be checked before any
                        // pixel memory is allocated.
                        val size = decodedBitmapBounds(file)
                            ?: return EditorDraftResourcePreparationResult.Invalid
                        // ARGB_8888 takes 4 bytes per pixel: 2000×1500 gives 12,000,000 bytes
                        // reserved before decoding.
                        val retainedBytes =
                            size.first.toLong() * size.second.toLong() * 4L
                        if (
                            retainedBytes <= 0L ||
                            !EditorDraftResourceLimits.canReserveGenerationBytes(
                                budgetedBytes,
                                retainedBytes,
                            )
                        ) return EditorDraftResourcePreparationResult.Retryable
                        val options = BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                            // Without density scaling the decoded size must equal the bounds read
                            // earlier, which the next check enforces.
                            inScaled = false
                        }
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                            ?: return EditorDraftResourcePreparationResult.Invalid
                        // The real allocation can exceed the width×height×4 estimate, so it is
                        // checked against the budget a second time.
                        val allocatedBytes = bitmap.allocationByteCount.toLong()
                        if (
                            bitmap.width != size.first ||
                            bitmap.height != size.second ||
                            allocatedBytes <= 0L
                        ) {
                            bitmap.recycle()
                            return EditorDraftResourcePreparationResult.Invalid
                        }
                        if (
                            !EditorDraftResourceLimits.canReserveGenerationBytes(
                                budgetedBytes,
                                allocatedBytes,
                            )
                        ) {
                            bitmap.recycle()
                            return EditorDraftResourcePreparationResult.Retryable
                        }
                        // If storing the bitmap throws, it is recycled before rethrowing. The
                        // finally block skips bitmaps already recycled.
                        try {
                            bitmaps[path] = bitmap
                            budgetedBytes += allocatedBytes
                        } catch (throwable: Throwable) {
                            bitmap.recycle()
                            throw throwable
                        }
                    }
                    EditorDraftResourceKind.SVG -> {
                        // The file length is checked before reading and the byte count read is
                        // checked again afterwards, in case the file changed in between.
                        if (
                            !EditorDraftResourceLimits.canReserveGenerationBytes(
                                budgetedBytes,
                                file.length(),
                            )
                        ) return EditorDraftResourcePreparationResult.Retryable
                        val bytes = file.inputStream().buffered().use { it.readBytes() }
                        if (bytes.isEmpty()) return EditorDraftResourcePreparationResult.Invalid
                        if (
                            !EditorDraftResourceLimits.canReserveGenerationBytes(
                                budgetedBytes,
                                bytes.size.toLong(),
                            )
                        ) return EditorDraftResourcePreparationResult.Retryable
                        // The collage layout is validated separately against the project's hotspots.
                        val decodable = path == collageSrc ||
                            SVG.getFromInputStream(ByteArrayInputStream(bytes)) != null
                        if (!decodable) return EditorDraftResourcePreparationResult.Invalid
                        budgetedBytes += bytes.size.toLong()
                        vectorBytes[path] = bytes
                    }
                    EditorDraftResourceKind.GIF -> {
                        if (
                            !EditorDraftResourceLimits.canReserveGenerationBytes(
                                budgetedBytes,
                                file.length(),
                            )
                        ) return EditorDraftResourcePreparationResult.Retryable
                        val bytes = file.inputStream().buffered().use { it.readBytes() }
                        // Accepts only bytes starting with the GIF header prefix; the rest of the
                        // file is not parsed.
                        if (!hasGifSignature(bytes)) return EditorDraftResourcePreparationResult.Invalid
                        if (
                            !EditorDraftResourceLimits.canReserveGenerationBytes(
                                budgetedBytes,
                                bytes.size.toLong(),
                            )
                        ) return EditorDraftResourcePreparationResult.Retryable
                        budgetedBytes += bytes.size.toLong()
                        vectorBytes[path] = bytes
                    }
                }
            }
            // In collage mode the layout bytes were read in the loop. Their absence, or a hotspot
            // mismatch, makes the draft Invalid.
            collageItem?.let { item ->
                val layoutBytes = vectorBytes[item.optString("src")]
                    ?: return EditorDraftResourcePreparationResult.Invalid
                if (!hasReadyCollageDraftState(project, layoutBytes)) return EditorDraftResourcePreparationResult.Invalid
            }
            // From here the caller owns the bitmaps inside Prepared; setting committed keeps the
            // finally block from recycling them.
            val prepared = EditorDraftResourcePreparationResult.Prepared(
                PreparedEditorDraftResources(
                    ref,
                    project.optString("id"),
                    bitmaps,
                    vectorBytes,
                ),
            )
            committed = true
            return prepared
        } catch (_: IOException) {
            return EditorDraftResourcePreparationResult.Retryable
        } catch (_: SecurityException) {
            return EditorDraftResourcePreparationResult.Retryable
        } catch (_: OutOfMemoryError) {
            return EditorDraftResourcePreparationResult.Retryable
        } catch (_: Exception) {
            return EditorDraftResourcePreparationResult.Invalid
        } finally {
            if (!committed) bitmaps.values.forEach { if (!it.isRecycled) it.recycle() }
        }
    }

    /**
     * Return false when no draft store exists.
     */
    internal fun discardEditorDraft(target: EditorDraftTarget): Boolean =
        editorDraftStore?.discard(target) ?: false

    internal fun deleteEditorDraft(ref: EditorDraftRef): Boolean =
        editorDraftStore?.delete(ref) ?: false

    internal fun retireEditorDraftSession(sessionId: String): Boolean =
        editorDraftStore?.retireSession(sessionId) ?: false

    /**
     * Collects the local resource references of a draft, validating their paths,
     * extensions and inline SVGs. Stops at the first invalid reference or once the
     * resource limit is exceeded.
     */
    private fun collectDraftResources(
        value: Any?,
        depth: Int,
        resources: MutableMap<String, EditorDraftResourceKind>,
        budget: DraftResourceCollectionBudget,
    ): DraftResourceCollectionStatus {
        // Depth counts every nested object and array level from the project root, which is depth
        // 0.
        if (depth > MAX_EDITOR_DRAFT_JSON_DEPTH) return DraftResourceCollectionStatus.INVALID
        when (value) {
            is JSONObject -> {
                // In an animated GIF object, "dataUrl" refers to a GIF file; elsewhere the same
                // key means a bitmap.
                val animatedGif = AnimatedProjectCodec.isAnimatedGifObject(value)
                for (key in value.keys()) {
                    val child = value.opt(key)
                    val kind = if (animatedGif && key == "dataUrl") {
                        EditorDraftResourceKind.GIF
                    } else {
                        editorDraftResourceKind(key)
                    }
                    if (kind != null) {
                        // A resource key whose value is not a string, such as a number or an
                        // object, makes the draft INVALID.
                        val path = child as? String
                            ?: return DraftResourceCollectionStatus.INVALID
                        // "data/" values are file references inside the project's data folder,
                        // limited to one name and an extension that matches the kind.
                        if (path.startsWith("data/")) {
                            if (!isSafeDraftRelativePath(path) ||
                                !hasCompatibleDraftResourceExtension(path, kind)
                            ) {
                                return DraftResourceCollectionStatus.INVALID
                            }
                            // A path referenced twice with the same kind is stored once; the same
                            // path used as two different kinds is INVALID.
                            val existingKind = resources.putIfAbsent(path, kind)
                            if (existingKind != null && existingKind != kind) {
                                return DraftResourceCollectionStatus.INVALID
                            }
                            // Files and inline SVGs share one cap. For example, 200 paths plus 57
                            // inline SVGs is 257, over 256, which gives CAPACITY_EXCEEDED.
                            if (
                                resources.size >
                                MAX_PREPARED_EDITOR_DRAFT_RESOURCES -
                                budget.inlineResourceCount
                            ) return DraftResourceCollectionStatus.CAPACITY_EXCEEDED
                        } else if (path.startsWith(
                                EDITOR_DRAFT_INLINE_SVG_PREFIX,
                                ignoreCase = true
                            )
                        ) {
                            // An over-long inline SVG is a capacity problem (Retryable) rather
                            // than a malformed draft.
                            if (
                                path.length >
                                MAX_EDITOR_DRAFT_INLINE_SVG_BYTES * 3
                            ) return DraftResourceCollectionStatus.CAPACITY_EXCEEDED
                            // Inline SVG is accepted only under "dataUrl", and only when it
                            // decodes.
                            if (key != "dataUrl" || !isValidInlineDraftSvg(path)) {
                                return DraftResourceCollectionStatus.INVALID
                            }
                            budget.inlineResourceCount += 1
                            if (
                                budget.inlineResourceCount >
                                MAX_PREPARED_EDITOR_DRAFT_RESOURCES - resources.size
                            ) return DraftResourceCollectionStatus.CAPACITY_EXCEEDED
                        } else if (path.isNotEmpty()) {
                            return DraftResourceCollectionStatus.INVALID
                        }
                    }
                    // The recursion also visits resource strings, which fall through to the else
                    // branch, so only objects and arrays descend further.
                    val status = collectDraftResources(child, depth + 1, resources, budget)
                    if (status != DraftResourceCollectionStatus.VALID) return status
                }
            }
            is JSONArray -> {
                for (index in 0 until value.length()) {
                    val status =
                        collectDraftResources(value.opt(index), depth + 1, resources, budget)
                    if (status != DraftResourceCollectionStatus.VALID) return status
                }
            }
            else -> Unit
        }
        return DraftResourceCollectionStatus.VALID
    }

    /** Accepts only a single file name directly below data/. */
    private fun isSafeDraftRelativePath(relativePath: String): Boolean {
        if (!relativePath.startsWith("data/")) return false
        val name = relativePath.removePrefix("data/")
        // "data/a.png" passes. "data/x/a.png", "data/..", "data/ " and any backslash are rejected,
        // so the name cannot leave the data folder.
        return name.isNotBlank() &&
            name != "." &&
            name != ".." &&
            '/' !in name &&
            '\\' !in name
    }

    /** UTF-8 size of the serialized project, or -1 when it exceeds 16 MiB. */
    private fun serializedDraftProjectByteCount(project: JSONObject): Long {
        val text = project.toString()
        // UTF-8 uses at least one byte per UTF-16 character, so more than 16,777,216 characters
        // already exceeds 16 MiB without encoding the text.
        if (text.length > 16_777_216L) return -1L
        return text.toByteArray(StandardCharsets.UTF_8).size.toLong()
            .takeIf { it <= 16_777_216L } ?: -1L
    }

    /**
     * Keys that can hold resource paths: "src" is read as SVG and the other listed keys as
     * bitmaps.
     */
    private fun editorDraftResourceKind(key: String): EditorDraftResourceKind? =
        when (key) {
            "src" -> EditorDraftResourceKind.SVG
            "collageBackground",
            "fillImage",
            "dataUrl",
            "_fillImage" -> EditorDraftResourceKind.BITMAP
            else -> null
        }

    /**
     * Checks that the draft's stage tree holds every object and local resource
     * reference that its edit mode needs. Resource references must carry a
     * compatible extension; their bytes are checked elsewhere.
     */
    private fun hasRequiredDraftResourceReferences(
        project: JSONObject,
        collageStateValidator: (JSONObject, JSONObject) -> Boolean,
    ): Boolean {
        val rawMode = project.opt("mode")
        val stage = project.opt("stage")
        // A draft with neither mode nor stage has no structure to check and is accepted; having
        // only one of the two is rejected.
        if (rawMode == null && stage == null) return true
        val mode = rawMode as? String ?: return false
        val stageObject = stage as? JSONObject ?: return false
        // NONE is returned for modes that need no slot check below, and it rejects the draft.
        val editMode = EditMode.createEditMode(mode)
        val children = stageObject.optJSONArray("children") ?: return false
        // The first stage child is the main slot and must have a finite, positive width and height
        // in every mode.
        val slot = children.optJSONObject(0) ?: return false
        if (!slot.hasPositiveDraftGeometry()) return false
        when (editMode) {
            EditMode.PHOTO, EditMode.MEME -> {
                if (
                    slot.optString("type") != "Sprite" ||
                    !slot.hasRequiredLocalDraftResource(
                        "dataUrl",
                        EditorDraftResourceKind.BITMAP
                    )
                ) return false
            }
            // Design mode needs a Graphics slot whose designItem.item has whole-number Width and
            // Height of at least 1.
            EditMode.DESIGN -> {
                val designItem = slot.opt("designItem") as? JSONObject ?: return false
                val surface = designItem.opt("item") as? JSONObject ?: return false
                if (
                    slot.optString("type") != "Graphics" ||
                    !surface.hasPositiveDraftInteger("Width") ||
                    !surface.hasPositiveDraftInteger("Height")
                ) return false
            }
            // Collage mode needs an SVG layout reference, and the supplied validator must accept
            // the hotspot state.
            EditMode.COLLAGE -> {
                val collageItem = slot.opt("collageItem") as? JSONObject ?: return false
                if (
                    slot.optString("type") != "Graphics" ||
                    !collageItem.hasRequiredLocalDraftResource("src", EditorDraftResourceKind.SVG) ||
                    !collageStateValidator(project, collageItem)
                ) return false
            }
            EditMode.NONE -> return false
        }
        // Every later stage child must be a Container whose knownObject is one of the three
        // handled names; anything else rejects the draft.
        for (childIndex in 1 until children.length()) {
            val child = children.optJSONObject(childIndex) ?: return false
            if (child.optString("type") != "Container") return false
            val childChildren = child.optJSONArray("children") ?: return false
            when (child.optString("knownObject")) {
                "BorderContainer",
                "BackgroundContainer" -> {
                    val drawable = childChildren.optJSONObject(0) ?: return false
                    // A border or background container must hold exactly one sprite with geometry
                    // and a local bitmap.
                    if (
                        childChildren.length() != 1 ||
                        drawable.optString("type") != "Sprite" ||
                        !drawable.hasPositiveDraftGeometry() ||
                        !drawable.hasRequiredLocalDraftResource(
                            "dataUrl",
                            EditorDraftResourceKind.BITMAP
                        )
                    ) return false
                }
                "StickerContainer" -> {
                    for (stickerIndex in 0 until childChildren.length()) {
                        val drawable = childChildren.optJSONObject(stickerIndex) ?: return false
                        when (drawable.optString("type")) {
                            "Sprite" -> {
                                if (
                                    !drawable.hasPositiveDraftGeometry() ||
                                    !drawable.hasRequiredLocalDraftResource(
                                        "dataUrl",
                                        EditorDraftResourceKind.BITMAP
                                    )
                                ) return false
                            }
                            "GIF" -> {
                                if (
                                    !drawable.hasPositiveDraftGeometry() ||
                                    !drawable.hasRequiredLocalDraftResource(
                                        "dataUrl",
                                        EditorDraftResourceKind.GIF
                                    )
                                ) return false
                            }
                            "Text" -> Unit
                            "Hotspot" -> {
                                if (!drawable.hasReadyHotspotDraftState()) return false
                            }
                            else -> return false
                        }
                    }
                }
                else -> return false
            }
        }
        return true
    }

    /**
     * Only a "data/" string with a matching extension counts; a missing, empty or remote value
     * returns false.
     */
    private fun JSONObject.hasRequiredLocalDraftResource(
        key: String,
        kind: EditorDraftResourceKind,
    ): Boolean = (opt(key) as? String)
        ?.takeIf { it.startsWith("data/") }
        ?.let { hasCompatibleDraftResourceExtension(it, kind) }
        ?: false

    /**
     * A hotspot mask is defined either by a positive corner radius or by an inline SVG data URL,
     * and its image must pass hasReadyOptionalDraftImage.
     */
    private fun JSONObject.hasReadyHotspotDraftState(): Boolean {
        if (!hasPositiveDraftGeometry()) return false
        val mask = opt("mask") as? JSONObject ?: return false
        val image = opt("image") as? JSONObject ?: return false
        val maskUrl = mask.opt("dataUrl") as? String ?: return false
        val hasMaskDefinition =
            mask.optFinitePositiveNumber("shapeCornerRadiusPct") ||
                maskUrl.startsWith(EDITOR_DRAFT_INLINE_SVG_PREFIX, ignoreCase = true)
        return hasMaskDefinition && image.hasReadyOptionalDraftImage()
    }

    /**
     * A missing "dataUrl" key fails. An empty one passes only when nothing else in the object
     * claims image content.
     */
    private fun JSONObject.hasReadyOptionalDraftImage(): Boolean {
        val dataUrl = opt("dataUrl") as? String ?: return false
        if (dataUrl.isNotEmpty()) {
            val kind = if (AnimatedProjectCodec.isAnimatedGifObject(this)) {
                EditorDraftResourceKind.GIF
            } else {
                EditorDraftResourceKind.BITMAP
            }
            return hasRequiredLocalDraftResource("dataUrl", kind)
        }
        return !claimsDraftImageContent()
    }

    /**
     * Content is claimed by a non-blank webUrl or by any positive width or height, directly or in
     * textureFrame.
     */
    private fun JSONObject.claimsDraftImageContent(): Boolean =
        (opt("webUrl") as? String).isNullOrBlank().not() ||
            optFinitePositiveNumber("width") ||
            optFinitePositiveNumber("height") ||
            (optJSONObject("textureFrame")?.let { frame ->
                frame.optFinitePositiveNumber("width") ||
                    frame.optFinitePositiveNumber("height")
            } ?: false)

    /**
     * Values must be JSON numbers: the string "100" fails, and so do NaN, infinity and zero.
     */
    private fun JSONObject.optFinitePositiveNumber(key: String): Boolean =
        (opt(key) as? Number)?.toDouble()?.let { it.isFinite() && it > 0.0 } ?: false

    /**
     * 3.0 passes, while 3.5, 0 and anything above Int.MAX_VALUE fail.
     */
    private fun JSONObject.hasPositiveDraftInteger(key: String): Boolean =
        (opt(key) as? Number)?.toDouble()?.let {
            it.isFinite() && it >= 1.0 && it <= Int.MAX_VALUE &&
                it == it.toInt().toDouble()
        } ?: false

    private fun JSONObject.hasPositiveDraftGeometry(): Boolean =
        optFinitePositiveNumber("width") && optFinitePositiveNumber("height")

    private fun hasReadyCollageDraftState(
        storageProjectId: String,
        project: JSONObject,
        collageItem: JSONObject,
    ): Boolean {
        val layoutPath = collageItem.optString("src")
        // A missing, empty, oversized or unreadable layout file makes the collage state not ready.
        val layoutFile = draftResourceFile(storageProjectId, layoutPath) ?: return false
        return layoutFile.inputStream().buffered().use { layoutStream ->
            hasReadyCollageDraftState(project, layoutStream)
        }
    }

    /**
     * Empty bytes fail at once instead of reaching the XML parser.
     */
    private fun hasReadyCollageDraftState(project: JSONObject, layoutBytes: ByteArray): Boolean =
        layoutBytes.isNotEmpty() &&
            hasReadyCollageDraftState(project, ByteArrayInputStream(layoutBytes))

    private fun hasReadyCollageDraftState(
        project: JSONObject,
        layoutStream: java.io.InputStream,
    ): Boolean {
        // Each layout path region needs exactly one hotspot entry. With 3 regions, hotspot indexes
        // {2, 1, 3} in any order pass, while [1, 1, 3] fails on the duplicate.
        val layoutSlotCount = countImportableCollageHotspots(layoutStream) ?: return false
        val slots = project.opt("hotspots") as? JSONArray ?: return false
        if (slots.length() != layoutSlotCount) return false
        val indexes = mutableSetOf<Int>()
        for (position in 0 until slots.length()) {
            val slot = slots.opt(position) as? JSONObject ?: return false
            val rawIndex = slot.opt("hotspot") as? Number ?: return false
            val index = rawIndex.toInt()
            // A fractional index such as 2.5 fails, because the number must equal its integer
            // value.
            if (rawIndex.toDouble() != index.toDouble() ||
                index !in 1..layoutSlotCount ||
                !indexes.add(index) ||
                slot.optString("type") != "Sprite" ||
                !slot.hasReadyOptionalDraftImage()
            ) return false
        }
        return indexes.size == layoutSlotCount
    }

    private fun countImportableCollageHotspots(layoutStream: java.io.InputStream): Int? {
        try {
            val parser = Xml.newPullParser().apply {
                // With namespaces off, tag names are compared as written ("svg", "path").
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(layoutStream, null)
            }
            // The first tag must be the root svg element with a usable canvas size.
            parser.nextTag()
            if (parser.name != "svg") return null
            if (!parser.hasImportableCollageCanvasSize()) return null
            var count = 0
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG || parser.name != "path") continue
                val pathData = parser.getAttributeValue(null, "d") ?: return null
                // Splits the d attribute into subpaths at "M ". Blank leading pieces are skipped
                // and the rest get "M " put back before parsing.
                pathData.split("M ").forEach { rawSegment ->
                    if (rawSegment.isBlank()) return@forEach
                    val segment = if (rawSegment.startsWith("M")) rawSegment else "M $rawSegment"
                    val path = SVGParser.parsePath(segment) ?: return@forEach
                    val bounds = RectF()
                    path.computeBounds(bounds, false)
                    // Tiny pieces do not count. For example, "M 0 0 L 100 0 L 100 100 Z M 0 0 L 3
                    // 0 L 3 3 Z" counts 1, because the 3×3 subpath is 5 or less on both sides.
                    if (
                        abs(bounds.width()) > 5f &&
                        abs(bounds.height()) > 5f
                    ) count += 1
                }
            }
            // A layout with no countable region returns null, the same as a parse failure.
            return count.takeIf { it > 0 }
        } catch (_: Exception) {
            return null
        }
    }

    private fun XmlPullParser.hasImportableCollageCanvasSize(): Boolean {
        val width = getAttributeValue(null, "width")
        val height = getAttributeValue(null, "height")
        if (width != null && height != null) {
            // Explicit width and height may carry a "px" suffix; when both are present, viewBox is
            // ignored.
            val canvasWidth = width.replace("px", "").toFloatOrNull() ?: return false
            val canvasHeight = height.replace("px", "").toFloatOrNull() ?: return false
            return canvasWidth.isFinite() &&
                canvasHeight.isFinite() &&
                canvasWidth > 0f &&
                canvasHeight > 0f
        }
        // Otherwise viewBox must have four parts separated by single spaces, with the third and
        // fourth as the size: "0 0 600 400" gives 600×400.
        val viewBox = getAttributeValue(null, "viewBox")?.split(" ") ?: return false
        if (viewBox.size != 4) return false
        val canvasWidth = viewBox[2].toFloatOrNull() ?: return false
        val canvasHeight = viewBox[3].toFloatOrNull() ?: return false
        return canvasWidth.isFinite() &&
            canvasHeight.isFinite() &&
            canvasWidth > 0f &&
            canvasHeight > 0f
    }

    private fun isValidInlineDraftSvg(dataUrl: String): Boolean {
        if (dataUrl.length > MAX_EDITOR_DRAFT_INLINE_SVG_BYTES * 3) return false
        val marker = dataUrl.indexOf(',')
        // The comma must come after the full "data:image/svg+xml" prefix, so a URL with nothing
        // between prefix and comma still passes only if the comma is later.
        if (marker <= "data:image/svg+xml".length) return false
        val metadata = dataUrl.substring(0, marker)
        // Only percent-encoded SVG is accepted; base64 metadata rejects the URL.
        if (metadata.contains(";base64", ignoreCase = true)) return false
        return try {
            val encoded = dataUrl.substring(marker + 1)
            val decoded = URLDecoder.decode(encoded, StandardCharsets.UTF_8.name())
            val decodedBytes = decoded.toByteArray(StandardCharsets.UTF_8)
            // After decoding, the SVG must be non-empty, at most 1 MiB in UTF-8 and accepted by
            // SVG.getFromInputStream.
            decodedBytes.isNotEmpty() &&
                decodedBytes.size <= MAX_EDITOR_DRAFT_INLINE_SVG_BYTES &&
                SVG.getFromInputStream(ByteArrayInputStream(decodedBytes)) != null
        } catch (_: Exception) {
            false
        }
    }

    private fun hasCompatibleDraftResourceExtension(
        relativePath: String,
        kind: EditorDraftResourceKind,
    ): Boolean = when (kind) {
        EditorDraftResourceKind.BITMAP -> {
            // The extension is lower-cased with Locale.ROOT, so "data/a.PNG" passes, while
            // "data/a" without an extension does not.
            val extension = relativePath.substringAfterLast('.', "").lowercase(Locale.ROOT)
            extension in setOf("png", "jpg", "jpeg", "webp")
        }
        EditorDraftResourceKind.SVG -> relativePath.endsWith(".svg", ignoreCase = true)
        EditorDraftResourceKind.GIF -> relativePath.endsWith(".gif", ignoreCase = true)
    }

    /** A draft JSON is accepted only when its editorDraft block names exactly this handle. */
    private fun hasExactDraftIdentity(ref: EditorDraftRef, project: JSONObject): Boolean {
        // The handle must already be normalized (normalizeSessionId returns the same value), have
        // revision 1 or higher, use a valid draft storage id and match the project "id".
        if (
            EditorDraftStore.normalizeSessionId(ref.sessionId) != ref.sessionId ||
            ref.revision < 1L ||
            !EditorDraftStore.isDraftStorageId(ref.storageProjectId) ||
            project.optString("id") != ref.storageProjectId
        ) return false
        val payload = project.optJSONObject("editorDraft") ?: return false
        // The embedded editorDraft block must be version 1 and repeat the same session, revision
        // and storage id.
        return payload.optInt("version", -1) == 1 &&
            payload.optString("sessionId") == ref.sessionId &&
            payload.optLong("revision", -1L) == ref.revision &&
            payload.optString("storageProjectId") == ref.storageProjectId
    }

    /**
     * Adds the 1 byte to 128 MiB size range and a readability check on top of the path resolution.
     */
    private fun draftResourceFile(storageProjectId: String, relativePath: String): File? =
        privateDraftResourceFile(storageProjectId, relativePath)
            ?.takeIf { it.length() in 1L..MAX_EDITOR_DRAFT_RESOURCE_BYTES }
            ?.takeIf { it.canRead() }

    /**
     * Resolves a draft resource inside the private storage root, rejecting symbolic
     * links on every path component and anything but a regular file.
     */
    private fun privateDraftResourceFile(storageProjectId: String, relativePath: String): File? {
        if (
            !EditorDraftStore.isDraftStorageId(storageProjectId) ||
            !isSafeDraftRelativePath(relativePath)
        ) return null
        val filesDir = applicationFilesDirectory ?: return null
        val expectedBase = baseDirectory ?: return null
        val storageDirectory = File(filesDir, kStoragePath)
        val storageRoot = File(storageDirectory, kProjectPath)
        // Draft files are resolved only from the private root and only when baseDirectory is
        // exactly filesDir/<storage>/<projects>.
        if (expectedBase.absoluteFile.normalize() != storageRoot.absoluteFile.normalize()) return null
        val projectDirectory = File(expectedBase, storageProjectId)
        val vaultDirectory = File(projectDirectory, "data")
        val resourceFile = File(vaultDirectory, relativePath.removePrefix("data/"))
        // Each component is checked for a symbolic link and then re-checked with NOFOLLOW_LINKS,
        // so a linked directory or file is rejected.
        return resourceFile.takeUnless { candidate ->
            FileSystemCompat.isSymbolicLink(storageDirectory) ||
                FileSystemCompat.isSymbolicLink(expectedBase) ||
                FileSystemCompat.isSymbolicLink(projectDirectory) ||
                FileSystemCompat.isSymbolicLink(vaultDirectory) ||
                FileSystemCompat.isSymbolicLink(candidate) ||
                !Files.isDirectory(storageDirectory.toPath(), LinkOption.NOFOLLOW_LINKS) ||
                !Files.isDirectory(expectedBase.toPath(), LinkOption.NOFOLLOW_LINKS) ||
                !Files.isDirectory(projectDirectory.toPath(), LinkOption.NOFOLLOW_LINKS) ||
                !Files.isDirectory(vaultDirectory.toPath(), LinkOption.NOFOLLOW_LINKS) ||
                !Files.isRegularFile(candidate.toPath(), LinkOption.NOFOLLOW_LINKS)
        }
    }

    private fun isReadableDraftResource(
        storageProjectId: String,
        relativePath: String,
        kind: EditorDraftResourceKind,
    ): Boolean {
        val file = draftResourceFile(storageProjectId, relativePath) ?: return false
        // Any exception during the kind-specific check counts as unreadable.
        return runCatching {
            when (kind) {
                EditorDraftResourceKind.BITMAP -> isDecodableDraftBitmap(file)
                EditorDraftResourceKind.SVG -> {
                    file.inputStream().buffered().use { SVG.getFromInputStream(it) != null }
                }
                EditorDraftResourceKind.GIF -> hasGifSignature(file)
            }
        }.getOrDefault(false)
    }

    private fun hasGifSignature(file: File): Boolean {
        return runCatching {
            file.inputStream().use { input ->
                val expected = byteArrayOf('G'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), '8'.code.toByte())
                val actual = ByteArray(expected.size)
                var filled = 0
                // read may return fewer bytes than asked for, so this loops until four bytes
                // arrive. End of file before that means the signature is absent.
                while (filled < actual.size) {
                    val count = input.read(actual, filled, actual.size - filled)
                    if (count < 0) return@use false
                    filled += count
                }
                hasGifSignature(actual)
            }
        }.getOrDefault(false)
    }

    private fun hasGifSignature(bytes: ByteArray): Boolean =
        bytes.size >= 4 &&
            bytes[0] == 'G'.code.toByte() &&
            bytes[1] == 'I'.code.toByte() &&
            bytes[2] == 'F'.code.toByte() &&
            bytes[3] == '8'.code.toByte()

    private fun decodedBitmapBounds(file: File): Pair<Int, Int>? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which stay non-positive when the file cannot be decoded.
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        return if (
            width <= 0 ||
            height <= 0 ||
            width > MAX_LEGACY_IMAGE_DIMENSION ||
            height > MAX_LEGACY_IMAGE_DIMENSION ||
            width.toLong() * height.toLong() > MAX_LEGACY_IMAGE_PIXELS
        ) null else width to height
    }

    private fun isDecodableDraftBitmap(file: File): Boolean {
        val bounds = decodedBitmapBounds(file) ?: return false
        val (width, height) = bounds
        // The sample size doubles until the image fits. For 4000×3000, size 2 gives 2000×1500, too
        // wide, and size 4 gives 1000×750 (750,000 pixels), which fits.
        var sampleSize = 1
        while (
            width / sampleSize > MAX_EDITOR_DRAFT_DECODE_DIMENSION ||
            height / sampleSize > MAX_EDITOR_DRAFT_DECODE_DIMENSION ||
            (width / sampleSize).toLong() * (height / sampleSize).toLong() >
            MAX_EDITOR_DRAFT_DECODE_PIXELS
        ) sampleSize *= 2
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        // This trial decode only proves the file decodes; the bitmap is recycled at once.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return false
        return try {
            bitmap.width > 0 && bitmap.height > 0
        } finally {
            bitmap.recycle()
        }
    }

    /**
     * Empty string means failure. The writer lambda's return value decides whether writeAsset
     * keeps the file.
     */
    internal fun saveImageToEditorDraft(target: EditorDraftTarget, image: Bitmap?): String {
        image ?: return ""
        val store = editorDraftStore ?: return ""
        return store.writeAsset(target, "png") { output ->
            image.compress(Bitmap.CompressFormat.PNG, 100, output)
        }.orEmpty()
    }

    internal fun saveDataToEditorDraft(
        target: EditorDraftTarget,
        data: ByteArray?,
        extension: String?,
    ): String {
        data ?: return ""
        extension ?: return ""
        val store = editorDraftStore ?: return ""
        // The extension is passed to writeAsset unchanged, unlike saveDataToLocalProject, which
        // trims and checks it itself.
        return store.writeAsset(target, extension) { output -> output.write(data); true }.orEmpty()
    }

    /**
     * Runs EditorDraftSnapshotWriter against the gateway below, so snapshot publishing goes
     * through the same store functions as direct callers.
     */
    internal fun publishEditorDraftSnapshot(
        sessionId: String,
        snapshot: EditorDocumentSnapshot
    ): EditorDraftRef? = EditorDraftSnapshotWriter(ProjectManagerEditorDraftSnapshotGateway).publish(sessionId, snapshot)

    /**
     * Adapter that turns the empty-string failure of the save helpers back into null for the
     * writer.
     */
    private object ProjectManagerEditorDraftSnapshotGateway : EditorDraftSnapshotGateway {
        override fun allocate(sessionId: String, revision: Long) = allocateEditorDraft(sessionId, revision)
        override fun writeImage(target: EditorDraftTarget, image: Bitmap) = saveImageToEditorDraft(target, image).ifEmpty { null }
        override fun writeData(target: EditorDraftTarget, data: ByteArray, extension: String) =
            saveDataToEditorDraft(target, data, extension).ifEmpty { null }
        override fun commit(target: EditorDraftTarget, project: JSONObject) = commitEditorDraft(target, project)
        override fun delete(ref: EditorDraftRef) = deleteEditorDraft(ref)
        override fun discard(target: EditorDraftTarget) = discardEditorDraft(target)
    }

    private fun runEditorDraftStoreInitialization(store: EditorDraftStore) {
        // The cutoff passed is the current time minus EditorDraftStore.DEFAULT_RETENTION_MILLIS.
        store.cleanupStale(System.currentTimeMillis() - EditorDraftStore.DEFAULT_RETENTION_MILLIS)
    }
	// 2. Project Data Management
    fun saveProjectToLocal(projectId: String?, json: JSONObject?, thumbnailImage: Bitmap?): String? {
        // Writes the thumbnail first, then the JSON. favoriteCache and registration change only
        // after both writes succeed, and the folder path is returned.
        if (projectId.isNullOrEmpty() || json == null) return null
        // Ids reserved for draft storage are never saved as ordinary projects.
        if (EditorDraftStore.isReservedDraftProjectId(projectId)) return null
        // May first copy a legacy-only project into the private root.
        val projectFolder = projectDirectoryForWrite(projectId) ?: return null

        return try {
            if (thumbnailImage != null) {
				val thumbnail = File(projectFolder, kThumbnailFileName)
				if (!writeFileAtomically(thumbnail) {
                    thumbnailImage.compress(Bitmap.CompressFormat.PNG, 100, it)
                }) return null
            }
            val projectFile = File(projectFolder, kProjectFileName)
			if (!writeFileAtomically(projectFile) { stream ->
                val rawData = json.toString()
                stream.write(rawData.toByteArray(StandardCharsets.UTF_8))
                true
			}) return null
			// The cache takes the flag from the JSON just written, so it matches the file.
			favoriteCache[projectId] = json.optBoolean(kProjectFavoriteKey, false)
			registerProject(projectId)
            projectFolder.absolutePath
		} catch (exception: Exception) {
			exception.printStackTrace()
			null
		}
	}

	/**
	 * Unlike saveProjectToLocal, it returns the file path rather than the folder and registers
	 * only when asked, which copyProject does.
	 */
	private fun saveProjectJSON(
		projectId: String?,
		json: JSONObject?,
		registers: Boolean = false
	): String? {
		if (projectId.isNullOrEmpty() || json == null) return null
		if (EditorDraftStore.isReservedDraftProjectId(projectId)) return null
		val projectFolder = projectDirectoryForWrite(projectId) ?: return null
		val projectFile = File(projectFolder, kProjectFileName)

		return try {
			if (!writeFileAtomically(projectFile) { stream ->
				stream.write(json.toString().toByteArray(StandardCharsets.UTF_8))
				true
			}) return null
			favoriteCache[projectId] = json.optBoolean(kProjectFavoriteKey, false)
			if (registers) registerProject(projectId)
			projectFile.absolutePath
		} catch (exception: Exception) {
			exception.printStackTrace()
			null
		}
	}

    /** Reads a project's saved JSON, or null when it is missing, reserved for drafts, or unreadable. */
    fun projectJSONObject(projectId: String?): JSONObject? {
        // Draft storage ids are never read as projects.
        if (EditorDraftStore.isReservedDraftProjectId(projectId)) return null
        // Checks the private copy first, then the legacy one; a project.pizap that cannot be
        // opened is skipped.
        val projectFile = projectFileForRead(projectId, kProjectFileName) ?: return null
        return try {
            JSONObject(projectFile.readText(StandardCharsets.UTF_8))
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    // Whether a project is marked as favorite
	fun isProjectFavorite(projectId: String?): Boolean {
		if (projectId.isNullOrEmpty()) return false
		// Resolution order: cache, then the readable-ids snapshot, then the project file.
		favoriteCache[projectId]?.let { return it }
		// Once the snapshot of readable ids is known, ids outside it are not favorites.
		readableProjectIdsSnapshot?.let { readableIds ->
			if (projectId !in readableIds) {
				favoriteCache[projectId] = false
				return false
			}
		}
		val favorite = projectJSONObject(projectId)?.optBoolean(kProjectFavoriteKey, false) ?: false
		// If another thread cached a value in the meantime, that value wins over the one just
		// read.
		return favoriteCache.putIfAbsent(projectId, favorite) ?: favorite
	}

    /**
     * Never touches disk; null means no flag is cached yet.
     */
    fun cachedProjectFavorite(projectId: String?): Boolean? {
        if (projectId.isNullOrEmpty()) return null
        return favoriteCache[projectId]
    }

    /**
	 * Returns the favorites among projectIds, loading uncached flags on the
	 * repository queue.
	 */
	suspend fun favoriteProjectIds(projectIds: List<String>): Set<String> {
		val cached = projectIds.associateWith { id -> favoriteCache[id] }
		// Fast path when every id is cached; an empty list also returns an empty set here.
		if (cached.values.all { it != null }) return cached.filterValues { it == true }.keys
		// The caller suspends until the queued operation resumes the continuation; if trySend is
		// refused, the continuation is resumed with that exception.
		return suspendCancellableCoroutine { continuation ->
			repositoryOperations.trySend(favoriteProjectIdsQueuedOperation(continuation, projectIds))
				.exceptionOrNull()
				?.let { continuation.resumeWithException(it) }
		}
	}

    /** Loads one favorite flag on the repository queue and reports it to onResolved. */
    fun resolveProjectFavoriteAsync(projectId: String?, onResolved: (String, Boolean) -> Unit) {
        if (projectId.isNullOrEmpty()) return
        // isProjectFavorite runs on the IO queue, and onResolved is then called on the main
        // dispatcher.
        repositoryOperations.trySend(resolveProjectFavoriteAsyncOperation(projectId, onResolved))
    }

    fun setProjectFavorite(projectId: String?, isFavorite: Boolean): Boolean {
        // Draft ids and missing projects fail here, because projectJSONObject returns null for
        // them.
        val projectJSON = projectJSONObject(projectId) ?: return false
        projectJSON.put(kProjectFavoriteKey, isFavorite)
		val saved = saveProjectJSON(projectId, projectJSON) != null
		if (saved && projectId != null) favoriteCache[projectId] = isFavorite
		return saved
	}

    fun projectThumbnailImagePath(projectId: String?): String? {
        // The preview project is never indexed, so it skips the snapshot check that hides other
        // unlisted ids.
        if (projectId != kDesignPreviewProjectId) {
            val readableIds = readableProjectIdsSnapshot
            if (readableIds != null && projectId !in readableIds) return null
        }
        return projectFileForRead(projectId, kThumbnailFileName)?.absolutePath
    }

    fun projectThumbnailImageSize(projectId: String?): Pair<Int, Int>? {
        val thumbnailPath = projectThumbnailImagePath(projectId) ?: return null
        // Reads only the bounds, so no pixels are allocated.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        return try {
            BitmapFactory.decodeFile(thumbnailPath, options)
            options.outWidth to options.outHeight
        } catch (_: Exception) {
            null
        }
    }

    fun projectResourceURL(projectId: String?, filePath: String?): String? {
        if (filePath.isNullOrEmpty()) return null
        // Remote URLs are returned unchanged; other paths are resolved inside the project folder,
        // private copy first and then legacy.
        return if (filePath.startsWith("https://") || filePath.startsWith("http://")) {
            filePath
        } else {
            projectFileForRead(projectId, filePath)?.absolutePath
        }
    }

    // 3. Image Handling and Storage
    fun saveImageToLocalProject(projectId: String?, image: Bitmap?): String {
        if (image == null) return ""
        if (EditorDraftStore.isReservedDraftProjectId(projectId)) return ""
        val projectFolder = projectDirectoryForWrite(projectId) ?: return ""
        // A random UUID file name under data/. The relative path returned is what project JSON
        // stores as a dataUrl.
        val imageName = "${UUID.randomUUID()}.png"
        val relativePath = "data/$imageName"
        val file = File(projectFolder, relativePath)

        try {
            if (writeFileAtomically(file) {
                image.compress(Bitmap.CompressFormat.PNG, 100, it)
            }) return relativePath
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return ""
    }

    fun saveDataToLocalProject(projectId: String?, data: ByteArray?, extension: String?): String {
        if (data == null || extension == null) return ""
        if (EditorDraftStore.isReservedDraftProjectId(projectId)) return ""
        // " .JPG " becomes "JPG". "tar.gz" is rejected, because only letters and digits may
        // remain.
        val validExtension = extension.trim().removePrefix(".")
            .takeIf { it.matches(Regex("[A-Za-z0-9]+")) } ?: return ""
        val projectFolder = projectDirectoryForWrite(projectId) ?: return ""
        val fileName = "${UUID.randomUUID()}.$validExtension"
        val relativePath = "data/$fileName"

        return try {
			val file = File(projectFolder, relativePath)
			if (writeFileAtomically(file) { it.write(data); true }) relativePath
			else ""
        } catch (exception: Exception) {
            exception.printStackTrace()
            ""
        }
    }

    fun getImageFromLocalProject(projectId: String?, imagePath: String?): Bitmap? {
        val imageFilePath = projectResourceURL(projectId, imagePath)
        // Decodes at full size with default options; null when the path does not resolve or the
        // file does not decode.
        return imageFilePath?.let { BitmapFactory.decodeFile(it) }
    }

    fun getDataFromLocalProject(projectId: String?, filePath: String?): ByteArray? {
        val file = projectFileForRead(projectId, filePath) ?: return null
        return try {
			file.inputStream().buffered().use { it.readBytes() }
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    // 4. Project Creation, Cleanup, and Deletion
    fun createDesignPreviewProject(): String? {
        // The old preview is removed first; if that fails, no new folder is created.
        if (!deleteDesignPreviewProject()) return null
        return createProjectFolder(kDesignPreviewProjectId)
    }

    fun deleteDesignPreviewProject(): Boolean {
        return deleteProject(kDesignPreviewProjectId)
    }

    fun deleteProject(projectId: String?): Boolean {
        // Null or empty counts as already deleted.
        if (projectId.isNullOrEmpty()) return true
        if (EditorDraftStore.isReservedDraftProjectId(projectId)) return false
        // Both the private and legacy copies are removed; only when all deletions succeed are the
        // cache entry and registration dropped.
        val succeeded = projectDirectories(projectId).all { directory ->
            try {
                !directory.exists() || directory.deleteRecursively()
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
        }
		if (succeeded) {
			favoriteCache.remove(projectId)
			unregisterProject(projectId)
		}
		return succeeded
    }

    fun copyProject(projectId: String?): String? {
        if (projectId.isNullOrEmpty()) return null
        if (EditorDraftStore.isReservedDraftProjectId(projectId)) return null
        val sourceDirectory = projectDirectoryForRead(projectId) ?: return null
        // A fresh empty folder is created first, then the source tree is copied over it.
        val copyID = createNewProject() ?: return null

		val targetDirectory = privateProjectDirectory(copyID) ?: return null
        return try {
			// After copying, the JSON gets a new id, creation time and a cleared favorite flag.
			// Any failure deletes the partial copy.
			if (sourceDirectory.copyRecursively(targetDirectory, overwrite = true)) {
                val destJSON = projectJSONObject(copyID)
                if (destJSON != null) {
                    destJSON.put("created", System.currentTimeMillis())
                    destJSON.put("id", copyID)
                    destJSON.put(kProjectFavoriteKey, false)
                    if (saveProjectJSON(copyID, destJSON, registers = true) != null) copyID
                    else {
                        deleteProject(copyID)
                        null
                    }
                } else {
                    deleteProject(copyID)
                    null
                }
            } else {
                deleteProject(copyID)
                null
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            deleteProject(copyID)
            null
        }
    }

    // 5. Utility Functions
    private fun generateProjectID(): String {
		// Strictly increasing, so projects created within the same millisecond
		// still get distinct ids.
		val generatedId = lastGeneratedProjectId.updateAndGet { current ->
			maxOf(System.currentTimeMillis(), current + 1L)
		}
		// For example, two calls within the same millisecond 1000 return 1000 and then 1001.
		return generatedId.toString()
	}

	private fun createProjectFolder(projectId: String): String? {
		val projectFolder = privateProjectDirectory(projectId) ?: return null
		// Held across the exists check and mkdirs, so two callers cannot both claim the same id.
		synchronized(storageLock) {
			return try {
				// An existing folder returns null, which makes createNewProject try a new id.
				if (projectFolder.exists() || !projectFolder.mkdirs()) return null
				// Create the data directory together with the project folder.
				val vaultDirectory = File(projectFolder, "data")
				if (!vaultDirectory.isDirectory && !vaultDirectory.mkdirs()) {
					projectFolder.deleteRecursively()
					return null
				}
				projectId
			} catch (exception: Exception) {
				exception.printStackTrace()
				null
			}
		}
	}

	/** The private project directory if present, otherwise the legacy one. */
	private fun projectDirectoryForRead(projectId: String?): File? =
		(privateProjectDirectory(projectId)?.takeIf { it.isDirectory }
			?: legacyProjectDirectory(projectId)?.takeIf { it.isDirectory })

	/**
	 * The private project directory, created on demand. A project that only exists
	 * in the legacy location is first copied into place as a whole.
	 */
	private fun projectDirectoryForWrite(projectId: String?): File? {
		val projectFolder = privateProjectDirectory(projectId) ?: return null
		synchronized(storageLock) {
			if (!projectFolder.isDirectory) {
				val legacyFolder = legacyProjectDirectory(projectId)
				if (legacyFolder?.isDirectory == true) {
					// A hidden sibling ending ".migrating", which isIndexedProjectDirectory
					// ignores while the copy is in progress.
					val staging = File(
						projectFolder.parentFile,
						".${projectFolder.name}-${UUID.randomUUID()}.migrating"
					)
					// A failed migration returns null and does not fall through to create an empty
					// folder in its place.
					return try {
						if (!legacyFolder.copyRecursively(staging, overwrite = true)) return null
						// Legacy trees may lack the data directory; add it before moving the copy into place.
						val vaultDirectory = File(staging, "data")
						if (!vaultDirectory.isDirectory && !vaultDirectory.mkdirs()) return null
						// Moves the staged copy into place; the finally block then removes
						// whatever staging is left.
						moveFileAtomically(staging, projectFolder)
						projectFolder
					} catch (exception: Exception) {
						exception.printStackTrace()
						null
					} finally {
						staging.deleteRecursively()
					}
				}
				// Brand-new project: create the folder and its data folder together, and remove
				// the folder when the data folder cannot be made.
				if (!projectFolder.mkdirs()) return null
				val vaultDirectory = File(projectFolder, "data")
				if (!vaultDirectory.isDirectory && !vaultDirectory.mkdirs()) {
					projectFolder.deleteRecursively()
					return null
				}
				return projectFolder
			}
			// Existing private folder: only make sure the data folder exists.
			val vaultDirectory = File(projectFolder, "data")
			return if (vaultDirectory.isDirectory || vaultDirectory.mkdirs()) projectFolder else null
		}
	}

	private fun projectFileForRead(projectId: String?, relativePath: String?): File? {
		if (relativePath.isNullOrEmpty()) return null
		// Tries the private copy, then legacy. project.pizap must also be a non-link file that can
		// be opened.
		return safeProjectFile(privateProjectDirectory(projectId), relativePath)
			?.takeIf { it.isFile && (relativePath != kProjectFileName || isOpenableRegularFile(it)) }
			?: safeProjectFile(legacyProjectDirectory(projectId), relativePath)
				?.takeIf { it.isFile && (relativePath != kProjectFileName || isOpenableRegularFile(it)) }
	}

	private fun privateProjectDirectory(projectId: String?): File? =
		safeProjectDirectory(baseDirectory, projectId)

	private fun legacyProjectDirectory(projectId: String?): File? =
		safeProjectDirectory(legacyBaseDirectory, projectId)

	/**
	 * distinctBy drops the second entry when both roots point at the same path.
	 */
	private fun projectDirectories(projectId: String?): List<File> =
		listOfNotNull(privateProjectDirectory(projectId), legacyProjectDirectory(projectId))
			.distinctBy { it.absolutePath }

	internal fun projectIdsFromStorage(): Set<String>? =
		synchronized(storageLock) {
			// Relisting replaces the snapshot with a fresh copy of the result.
			readableProjectIdsFromStorageRoots(baseDirectory, legacyBaseDirectory)
				?.also { readableProjectIdsSnapshot = it.toSet() }
		}

	/**
	 * Ids of the indexed projects under the private root and, when it differs, the
	 * legacy root; null when the private root cannot be listed.
	 */
	internal fun readableProjectIdsFromStorageRoots(
		privateRoot: File?,
		legacyRoot: File?
	): Set<String>? {
		// The private root must be listable; a legacy root that cannot be listed counts as empty.
		// The private ids come first in the result.
		if (privateRoot?.isDirectory != true) return null
		val privateIds = runCatching { privateRoot.listFiles() }.getOrNull()
			?.asSequence()
			?.filter(::isIndexedProjectDirectory)
			?.mapTo(LinkedHashSet(), File::getName)
			?: return null
		val legacyIds = if (legacyRoot != null && legacyRoot.absolutePath != privateRoot.absolutePath) {
			(if (legacyRoot.isDirectory) runCatching { legacyRoot.listFiles() }.getOrNull() else null)
				.orEmpty()
				.asSequence()
				.filter(::isIndexedProjectDirectory)
				.mapTo(LinkedHashSet(), File::getName)
		} else emptySet()
		return privateIds + legacyIds
	}

    /**
     * Null before initializeStorage. The importer gets the private root first, then the legacy
     * root.
     */
    internal fun legacyImporter(): LegacyFlatProjectImporter? = synchronized(storageLock) {
        val appFiles = applicationFilesDirectory ?: return null
        val canonicalRoot = baseDirectory ?: return null
        LegacyFlatProjectImporter(
            appFiles,
            canonicalRoot,
            listOfNotNull(canonicalRoot, legacyBaseDirectory),
            legacyThumbnailDirectories,
            legacyAssetDirectories,
            ::isSafeLegacyImage,
            ::isIndexedProjectDirectory,
        )
    }

	private fun isSafeLegacyImage(file: File): Boolean {
		val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
		// Bounds-only decode: the file is judged by its declared size, not by a full decode.
		BitmapFactory.decodeFile(file.absolutePath, options)
		val width = options.outWidth
		val height = options.outHeight
		return width > 0 && height > 0 &&
			width <= MAX_LEGACY_IMAGE_DIMENSION && height <= MAX_LEGACY_IMAGE_DIMENSION &&
			width.toLong() * height <= MAX_LEGACY_IMAGE_PIXELS
	}

    /**
     * A folder counts as a project only when it is a real directory, not the preview,
     * draft-reserved or a staging name, and holds an openable project.pizap.
     */
    internal fun isIndexedProjectDirectory(directory: File): Boolean =
        directory.isDirectory &&
            !FileSystemCompat.isSymbolicLink(directory) &&
            directory.name != kDesignPreviewProjectId &&
            !EditorDraftStore.isReservedDraftProjectId(directory.name) &&
            !directory.name.endsWith(".migrating") &&
            !directory.name.endsWith(".legacy-import") &&
            isOpenableRegularFile(File(directory, kProjectFileName))

	/**
	 * Reading a single byte shows the file can actually be opened, beyond merely existing.
	 */
	private fun isOpenableRegularFile(file: File) =
		file.isFile && !FileSystemCompat.isSymbolicLink(file) &&
			runCatching { file.inputStream().use { it.read() } }.isSuccess

	private fun safeProjectDirectory(root: File?, projectId: String?): File? {
		val baseDirectory = root ?: return null
        // Rejects blank ids, "." and "..", and any separator, so an id names exactly one child of
        // the root.
        if (projectId == null || projectId.isBlank() || projectId == "." ||
            projectId == ".." || '/' in projectId || '\\' in projectId
        ) return null
        return File(baseDirectory, projectId)
    }

	private fun safeProjectFile(projectDirectory: File?, relativePath: String): File? {
		val projectFolder = projectDirectory ?: return null
		return runCatching {
			val root = projectFolder.canonicalFile
			// canonicalFile resolves ".." and links; "../other/project.pizap" resolves outside
			// root and yields null.
			val file = File(root, relativePath).canonicalFile
			file.takeIf { it == root || it.path.startsWith(root.path + File.separator) }
		}.getOrNull()
	}

	private fun writeFileAtomically(destination: File, writer: (FileOutputStream) -> Boolean): Boolean {
		val parent = destination.parentFile ?: return false
		if (!parent.isDirectory && !parent.mkdirs()) return false
		// A hidden temporary file in the same folder, so the final move stays within one file
		// system.
		val temporary = File(parent, ".${destination.name}-${UUID.randomUUID()}.tmp")
		var written = false
		return try {
			temporary.outputStream().use { output ->
				written = writer(output)
				// Flush and fsync before the move, so the destination is replaced only by fully
				// written bytes. If the writer returns false, the destination is left unchanged.
				if (written) {
					output.flush()
					output.fd.sync()
				}
			}
			written && run {
				moveFileAtomically(temporary, destination)
				true
			}
		} finally {
			// Runs on every path; after a successful move the temporary file no longer exists.
			temporary.delete()
		}
	}

	/**
	 * Tries an atomic replace and falls back to a plain replacing move when the file system does
	 * not support atomic moves.
	 */
	private fun moveFileAtomically(source: File, destination: File) {
		try {
			Files.move(
				source.toPath(),
				destination.toPath(),
				StandardCopyOption.ATOMIC_MOVE,
				StandardCopyOption.REPLACE_EXISTING
			)
		} catch (_: AtomicMoveNotSupportedException) {
			Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
		} catch (_: UnsupportedOperationException) {
			Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
		}
	}

	private fun registerProject(projectId: String) {
		synchronized(storageLock) {
			// A null snapshot stays null until the next full listing.
			readableProjectIdsSnapshot = readableProjectIdsSnapshot?.plus(projectId)
		}
		val repository = projectRepository ?: return
        repositoryOperations.trySend(registerProjectOperation(repository, projectId))
    }

	/** Called once the private and legacy copies of the project are both gone. */
	private fun unregisterProject(projectId: String) {
		synchronized(storageLock) {
			readableProjectIdsSnapshot = readableProjectIdsSnapshot?.minus(projectId)
		}
		val repository = projectRepository
		val recentRepository = recentAssetsRepository
		// Queues removal from the project repository and from recent assets; with neither set,
		// only the snapshot changes.
		if (repository == null && recentRepository == null) return
        repositoryOperations.trySend(unregisterProjectOperation(repository, projectId, recentRepository))
    }

    /**
     * Runs on the IO queue: pending legacy imports first, then listing, cache prewarming, database
     * reconciliation and pruning of recent entries that no longer exist on disk.
     */
    private fun initProjectRepositoryOperation(
        legacyArchive: LegacyProjectArchive?,
        repository: ProjectDatabaseRepository,
        recentRepository: RecentAssetsRepository?,
    ): suspend () -> Unit = {
        if (legacyArchive != null) legacyImporter()?.let { LegacyProjectImportCoordinator(it, legacyArchive).importPending() }
        projectIdsFromStorage()?.let { projectIds ->
            prewarmFavoriteCache(projectIds)
            repository.reconcileProjects(projectIds)
            recentRepository?.deleteMissingLocalProjects(projectIds)
        }
    }

    private fun registerProjectOperation(repository: ProjectDatabaseRepository, projectId: String): suspend () -> Unit = {
        // Saving a known project again hits the unique index; the row is already there.
        runCatching { repository.insertProject(projectId) }
    }

    /**
     * Either repository may be null; each one present is updated.
     */
    private fun unregisterProjectOperation(
        repository: ProjectDatabaseRepository?,
        projectId: String,
        recentRepository: RecentAssetsRepository?,
    ): suspend () -> Unit = {
        repository?.deleteProject(projectId)
        recentRepository?.deleteLocalProjects(listOf(projectId))
    }

    /**
     * Defers the cached-favorites lookup to the queue, so it runs after every operation queued
     * earlier.
     */
    private fun favoriteProjectIdsQueuedOperation(
        continuation: CancellableContinuation<Set<String>>,
        projectIds: List<String>,
    ): suspend () -> Unit = { resumeFavoriteProjectIds(continuation, projectIds) }

    /**
     * The lookup may read the project file off the main thread; only the callback switches to the
     * main dispatcher.
     */
    private fun resolveProjectFavoriteAsyncOperation(
        projectId: String,
        onResolved: (String, Boolean) -> Unit,
    ): suspend () -> Unit = {
        val favorite = isProjectFavorite(projectId)
        withContext(Dispatchers.Main) { onResolved(projectId, favorite) }
    }

    /** Removes a local project's files once its recent entry is deleted. */
    fun deleteProjectWork(projectId: String) {
        // Deletes only when a private or legacy folder is present.
        if (projectDirectoryForRead(projectId) != null) deleteProject(projectId)
    }

    fun canCreateLocalProject(): Boolean {
        if (PZAppData.isPROUser()) return true
        // When PZAppData.isPROUser() is false, fewer than 10 indexed projects are allowed: 9 gives
        // true and 10 gives false. An unknown snapshot allows creation.
        return readableProjectIdsSnapshot?.size?.let { it < 10 } ?: true
    }

    /** Creates a design project whose background is the given image. */
    fun createBasicProjectWithImage(image: Bitmap, title: String): String? {
		// Builds a design-mode project whose first stage child is a Graphics slot with designItem
		// sizes, followed by a BackgroundContainer holding a single sprite.
		val projectID = createNewProject() ?: return null
		val timestamp = System.currentTimeMillis()
		val accountName = PZAppData.getUserInfo()?.accountType?.second.orEmpty()
		val width = image.width
		val height = image.height
		try {
			val newProjectJSON = JSONObject().apply {
				put("version", "v1")
				put("mode", EditMode.DESIGN.toString())
				put("title", title)
				put("id", projectID)
				put("webId", "")
				put("created", timestamp)
				put("createdBy", accountName)
				put("renderer", JSONObject().apply {
					put("width", width)
					put("height", height)
				})
			}
			val stage = JSONObject().apply {
				put("type", "Container")
				put("knownObject", "Stage")
				put("width", width)
				put("height", height)
				put("x", 0)
				put("y", 0)
			}
			val stageChildren = JSONArray()
			stageChildren.put(JSONObject().apply {
				put("type", "Graphics")
				put("width", width)
				put("height", height)
				put("x", 0)
				put("y", 0)
				put("lineColor", 0)
				put("lineWidth", 0)
				put("fillColor", PZColorUtils.hexString(0, true))
				put("transparent", true)
				// ModelDesignInfo(width, height) supplies the designItem.item Width and Height
				// that the design-mode draft check requires.
				put("designItem", ModelDesignInfo(width, height).toJSON())
			})
			val backgroundContainer = JSONObject().apply {
				put("type", "Container")
				put("knownObject", "BackgroundContainer")
				put("width", width)
				put("height", height)
				put("x", 0)
				put("y", 0)
			}
			val frame = Rect(0, 0, width, height)
			val background = JSONObject().apply {
				put("id", BaseElement.createElementId())
				put("type", "Sprite")
				// Sized to the image, with its position taken from the center of a frame the size
				// of the image.
				put("width", frame.width().toDouble())
				put("height", frame.height().toDouble())
				put("x", frame.centerX().toDouble())
				put("y", frame.centerY().toDouble())
				put("rotation", 0)
				put("alpha", 1)
				put("blendMode", 0)
				put("flipHorizontal", false)
				put("flipVertical", false)
				put("DesignBackground", true)
				put("anchor", JSONObject().apply {
					put("x", 0.0)
					put("y", 0.0)
				})
				put("textureFrame", JSONObject().apply {
					put("x", 0)
					put("y", 0)
					put("width", width)
					put("height", height)
					put("type", 1)
				})
			}
			// The image is saved before the JSON, so the sprite's dataUrl can point at the stored
			// file.
			val dataUrl = saveImageToLocalProject(projectID, image)
			check(dataUrl.isNotEmpty()) { "Unable to persist the project image" }
			background.put("dataUrl", dataUrl)
			backgroundContainer.put("children", JSONArray().put(background))
			stageChildren.put(backgroundContainer)
			stage.put("children", stageChildren)
			newProjectJSON.put("stage", stage)
			// The same image is also written as the project's thumbnail.
			check(saveProjectToLocal(projectID, newProjectJSON, image) != null) {
				"Unable to persist the project metadata"
			}
			return projectID
		} catch (exception: Exception) {
			exception.printStackTrace()
			// Any failure, including the two check calls, deletes the partly created project
			// folder.
			deleteProject(projectID)
			return null
		}
	}
}
