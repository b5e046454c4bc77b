/*
 * Imports legacy flat project files, JSON objects appended one after another in a single file,
 * into self-contained project directories under projectsDirectory. The import method checks the
 * source file, hashes it to derive a project id, and returns early when a matching published copy
 * already exists. Otherwise it parses one snapshot, rebuilds it into the supported shape, copies
 * local assets into data/ under content-hash names, and writes the source, thumbnail, marker and
 * project file into a hidden staging directory. A single Files.move then publishes that directory.
 * Any failure returns PENDING with a reason and deletes the staging directory;
 * cleanupAbandonedImports removes staging directories left behind by interrupted runs.
 */
package com.vellefen.shared.helpers

import com.vellefen.shared.helpers.LegacyProjectPendingReason.IO_ERROR
import com.vellefen.shared.helpers.LegacyProjectPendingReason.MALFORMED_JSON
import com.vellefen.shared.helpers.LegacyProjectPendingReason.MISSING_LOCAL_ASSET
import com.vellefen.shared.helpers.LegacyProjectPendingReason.PROJECT_ID_COLLISION
import com.vellefen.shared.helpers.LegacyProjectPendingReason.SOURCE_MISSING
import com.vellefen.shared.helpers.LegacyProjectPendingReason.SOURCE_TOO_LARGE
import com.vellefen.shared.helpers.LegacyProjectPendingReason.STORAGE_UNAVAILABLE
import com.vellefen.shared.helpers.LegacyProjectPendingReason.UNSAFE_SOURCE
import com.vellefen.shared.helpers.LegacyProjectPendingReason.UNSUPPORTED_MODE
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The root lists bound where ids may collide, where thumbnails may come from and where assets may
 * come from. The validators default to accepting every file. The byte limits cap the source, each
 * asset, all assets of one import combined, and the thumbnail.
 */
class LegacyFlatProjectImporter(
    filesDirectory: File,
    projectsDirectory: File,
    occupiedProjectRoots: List<File> = listOf(projectsDirectory),
    allowedThumbnailRoots: List<File> = emptyList(),
    allowedAssetRoots: List<File> = listOf(filesDirectory),
    private val assetValidator: (File) -> Boolean = { true },
    private val thumbnailValidator: (File) -> Boolean = { true },
    private val maxProjectBytes: Long = DEFAULT_MAX_PROJECT_BYTES,
    private val maxAssetBytes: Long = DEFAULT_MAX_ASSET_BYTES,
    private val maxTotalAssetBytes: Long = DEFAULT_MAX_TOTAL_ASSET_BYTES,
    private val maxThumbnailBytes: Long = DEFAULT_MAX_THUMBNAIL_BYTES
) {
    // These two paths are canonicalized without runCatching, so a path that cannot be resolved
    // throws from the constructor. Canonical forms are needed because validatedSource compares
    // parents by equality and the asset checks compare path prefixes.
    private val filesDirectory = filesDirectory.canonicalFile
    private val projectsDirectory = projectsDirectory.canonicalFile
    // projectsDirectory is always appended, so id checks cover it even if the caller's list leaves
    // it out. Roots that fail to canonicalize are dropped silently, and duplicates are removed by
    // path.
    private val occupiedProjectRoots = (occupiedProjectRoots + projectsDirectory)
        .mapNotNull { root -> runCatching { root.canonicalFile }.getOrNull() }
        .distinctBy { it.path }
    // With the default empty list, isWithinAllowedThumbnailRoot is false for every path, so no
    // thumbnail is copied.
    private val allowedThumbnailRoots = allowedThumbnailRoots
        .mapNotNull { root -> runCatching { root.canonicalFile }.getOrNull() }
        .distinctBy { it.path }
    private val allowedAssetRoots = allowedAssetRoots
        .mapNotNull { root -> runCatching { root.canonicalFile }.getOrNull() }
        .distinctBy { it.path }

    // Deletes only directories whose names match IMPORT_STAGING_DIRECTORY and that are not
    // symbolic links, and ignores every failure. Running it while an import is in progress would
    // also delete that import's staging directory.
    fun cleanupAbandonedImports() {
        runCatching { projectsDirectory.listFiles() }.getOrNull()?.asSequence()
            ?.filter { IMPORT_STAGING_DIRECTORY.matches(it.name) }
            ?.filter { it.isDirectory && !FileSystemCompat.isSymbolicLink(it) }
            ?.forEach { runCatching { it.deleteRecursively() } }
    }

    // The cheap checks run before anything is read, and nothing is written until the id has been
    // checked against both published copies and collisions. Every early return inside the try
    // still passes through the finally block.
    fun import(record: LegacyProjectRecord): LegacyProjectImportResult {
        if (record.rowId <= 0L) return pending(UNSAFE_SOURCE)
        val source = validatedSource(record.fileName) ?: return pending(UNSAFE_SOURCE)
        if (!source.exists()) return pending(SOURCE_MISSING)
        if (!isRegularNonSymlinkFile(source)) return pending(UNSAFE_SOURCE)
        // The size is checked here before reading and again after reading, because the file can
        // change between length() and readBytes().
        if (source.length() <= 0L || source.length() > maxProjectBytes) return pending(SOURCE_TOO_LARGE)
        if (!projectsDirectory.isDirectory && !projectsDirectory.mkdirs()) return pending(STORAGE_UNAVAILABLE)

        // stagingRoot and committed are read by the finally block, which deletes staging only when
        // the publish did not happen.
        var stagingRoot: File? = null
        var committed = false
        return try {
            val sourceBytes = source.readBytes()
            if (sourceBytes.size.toLong() > maxProjectBytes) return pending(SOURCE_TOO_LARGE)
            val sourceDigest = sha256(sourceBytes)
            // For fileName "My Photo.pizap", rowId 42 and a digest starting a1b2c3d4e5f6, the id
            // is legacy-My-Photo-42-a1b2c3d4e5f6. A changed source therefore gets a different id.
            val projectId = projectId(record, sourceDigest)
            val finalRoot = File(projectsDirectory, projectId)

            // A directory with this id whose marker and contents match this record means an
            // earlier run already finished, so nothing is rewritten.
            findMatchingPublishedProject(projectId, record, sourceDigest)?.let {
                return LegacyProjectImportResult(
                    status = LegacyProjectImportStatus.ALREADY_PUBLISHED,
                    projectId = projectId
                )
            }
            // A directory with the same id whose marker does not match is never overwritten; the
            // record stays pending instead.
            if (occupiedProjectRoots.any { File(it, projectId).exists() }) {
                return pending(PROJECT_ID_COLLISION)
            }

            val text = decodeUtf8(sourceBytes) ?: return pending(MALFORMED_JSON)
            val objects = parseAppendedObjects(text) ?: return pending(MALFORMED_JSON)
            if (objects.isEmpty()) return pending(MALFORMED_JSON)
            // Int.MAX_VALUE selects the newest snapshot; any other value is clamped. With 5
            // objects, index 9 becomes 4 and -3 becomes 0.
            val snapshotIndex = record.snapshotIndex
                .takeIf { it != Int.MAX_VALUE }
                ?.coerceIn(0, objects.lastIndex)
                ?: objects.lastIndex
            val project = objects[snapshotIndex]

            // Staging sits inside projectsDirectory, so publishing is a rename within one
            // directory. The dot prefix and UUID make a name such as
            // .legacy-My-Photo-42-a1b2c3d4e5f6-<uuid>.legacy-import, which matches the cleanup
            // pattern and cannot clash with a concurrent import of the same id.
            val staging = File(projectsDirectory, ".$projectId-${UUID.randomUUID()}.legacy-import")
            stagingRoot = staging
            if (!staging.mkdirs()) return pending(STORAGE_UNAVAILABLE)
            val dataDirectory = File(staging, DATA_DIRECTORY_NAME)
            if (!dataDirectory.mkdir()) return pending(STORAGE_UNAVAILABLE)

            // Normalization must run first. It builds the final children array, including the
            // background sprite, so the asset rewrite then walks exactly the nodes that will be
            // saved. Both steps mutate project in place and may throw PendingImportException.
            normalizeLegacyProject(project, projectId)
            val copyState = AssetCopyState(dataDirectory)
            rewriteLocalAssetReferences(project, copyState)

            // The original bytes are kept unchanged next to the converted project.
            writeSynced(File(staging, LEGACY_SOURCE_FILE_NAME), sourceBytes)
            // A missing or unusable thumbnail does not stop the import.
            val hasThumbnail = copyFirstUsableThumbnail(record.thumbnailPaths, staging)

            // The bytes are taken after the asset paths have been rewritten, so the projectSha256
            // in the marker equals the hash markerMatches later computes from project.pizap.
            val projectBytes = project.toString().toByteArray(StandardCharsets.UTF_8)
            writeMarker(
                directory = staging,
                record = record,
                projectId = projectId,
                sourceDigest = sourceDigest,
                projectDigest = sha256(projectBytes),
                snapshotIndex = snapshotIndex
            )
            writeSynced(File(staging, PROJECT_FILE_NAME), projectBytes)

            // Another import can publish the same id between the checks above and this move. If
            // the directory it published carries a matching marker, the result is the same as a
            // finished earlier import.
            try {
                publishDirectory(staging, finalRoot)
            } catch (e: FileAlreadyExistsException) {
                return if (markerMatches(finalRoot, record, sourceDigest)) {
                    LegacyProjectImportResult(
                        status = LegacyProjectImportStatus.ALREADY_PUBLISHED,
                        projectId = projectId
                    )
                } else {
                    pending(PROJECT_ID_COLLISION)
                }
            }
            // The flag is set only after the move succeeds, so the finally block never touches the
            // published directory.
            committed = true
            LegacyProjectImportResult(
                status = LegacyProjectImportStatus.PUBLISHED,
                projectId = projectId,
                copiedAssets = copyState.copiedFiles,
                copiedThumbnail = hasThumbnail
            )
        } catch (error: PendingImportException) {
            pending(error.reason)
        } catch (e: Exception) {
            pending(IO_ERROR)
        } finally {
            if (!committed) stagingRoot?.deleteRecursively()
        }
    }

    // Accepts only a plain name that ends in .pizap and refers to a file directly inside
    // filesDirectory. The symlink check runs on the unresolved path. The canonical parent must
    // then equal filesDirectory exactly, so nested or escaping paths return null.
    private fun validatedSource(fileName: String): File? {
        if (fileName.isBlank() ||
            fileName.length > MAX_FILE_NAME_LENGTH ||
            !fileName.endsWith(LEGACY_PROJECT_SUFFIX) ||
            '/' in fileName ||
            '\\' in fileName ||
            fileName == "." ||
            fileName == ".."
        ) {
            return null
        }
        return runCatching {
            val candidate = File(filesDirectory, fileName)
            // The return inside runCatching's inline lambda returns null from validatedSource
            // itself.
            if (FileSystemCompat.isSymbolicLink(candidate)) return null
            val canonical = candidate.canonicalFile
            if (canonical.parentFile != filesDirectory) return null
            canonical
        }.getOrNull()
    }

    // Characters outside ASCII letters, digits, '-' and '_' each become '-', without collapsing,
    // and outer dashes are trimmed. "My  Photo.pizap" gives the stem My--Photo, and ".pizap" gives
    // an empty stem, which becomes "project". The stem is capped at 64 characters before the row
    // id and 12 hex digits are appended.
    private fun projectId(record: LegacyProjectRecord, sourceDigest: String): String {
        val stem = record.fileName
            .removeSuffix(LEGACY_PROJECT_SUFFIX)
            .map { character ->
                if (character in 'a'..'z' || character in 'A'..'Z' || character in '0'..'9' || character == '-' || character == '_') {
                    character
                } else {
                    '-'
                }
            }
            .joinToString("")
            .trim('-')
            .take(MAX_PROJECT_ID_STEM_LENGTH)
            .ifBlank { "project" }
        return "legacy-$stem-${record.rowId}-${sourceDigest.take(PROJECT_ID_HASH_LENGTH)}"
    }

    // The sequence is lazy, so the roots are checked in order and the search stops at the first
    // matching directory.
    private fun findMatchingPublishedProject(
        projectId: String,
        record: LegacyProjectRecord,
        sourceDigest: String
    ): File? =
        occupiedProjectRoots
            .asSequence()
            .map { File(it, projectId) }
            .firstOrNull { markerMatches(it, record, sourceDigest) }

    // Both files must be regular, non-symlink files of bounded size before either is read. The
    // marker must then agree with this record and source digest on every field it checks, the
    // project bytes must hash to the stored digest, and the project must pass the structural
    // checks. Any parse or read failure yields false.
    private fun markerMatches(
        projectDirectory: File,
        record: LegacyProjectRecord,
        sourceDigest: String
    ): Boolean {
        val marker = File(projectDirectory, IMPORT_MARKER_FILE_NAME)
        val project = File(projectDirectory, PROJECT_FILE_NAME)
        if (!isRegularNonSymlinkFile(marker) ||
            !isRegularNonSymlinkFile(project) ||
            marker.length() <= 0L ||
            marker.length() > MAX_MARKER_BYTES
        ) {
            return false
        }
        return runCatching {
            if (project.length() <= 0L || project.length() > maxProjectBytes) return false
            val projectBytes = project.readBytes()
            val json = JSONObject(marker.readText(StandardCharsets.UTF_8))
            val committedProject = decodeUtf8(projectBytes)?.let(::JSONObject) ?: return false
            // Missing fields read as 0 or "" through the opt accessors, so an incomplete marker
            // fails these comparisons.
            json.optInt("version") == IMPORT_MARKER_VERSION &&
                json.optString("sourceFileName") == record.fileName &&
                json.optString("sourceSha256") == sourceDigest &&
                json.optString("projectSha256") == sha256(projectBytes) &&
                json.optString("projectId") == projectDirectory.name &&
                json.optLong("sourceRowId") == record.rowId &&
                isStructurallyValidCommittedProject(projectDirectory, committedProject)
        }.getOrDefault(false)
    }

    // Repeats the guarantees normalizeLegacyProject and the asset rewrite give a fresh import: the
    // id equals the directory name, the mode is supported, renderer and stage.children exist, and
    // every data/ reference resolves to a file.
    private fun isStructurallyValidCommittedProject(
        projectDirectory: File,
        project: JSONObject
    ): Boolean {
        if (project.optString("id") != projectDirectory.name) return false
        if (project.optString("mode") !in SUPPORTED_MODES) return false
        if (project.optJSONObject("renderer") == null) return false
        val stage = project.optJSONObject("stage") ?: return false
        if (stage.optJSONArray("children") == null) return false
        return localProjectReferencesExist(projectDirectory, project)
    }

    // Walks the whole JSON tree. A string under an asset key that starts with data/ must
    // canonicalize strictly inside projectDirectory and name a regular file, so data/../../x
    // returns false. Other strings are skipped, since the when has no branch for them. Objects and
    // arrays are searched recursively, and the first failure ends the walk.
    private fun localProjectReferencesExist(projectDirectory: File, value: Any?): Boolean {
        when (value) {
            is JSONObject -> {
                for (key in value.keys().asSequence().toList()) {
                    val child = value.opt(key)
                    val valid = if (child is String && key in LOCAL_ASSET_KEYS && child.startsWith("data/")) {
                        val root = projectDirectory.canonicalFile
                        val target = runCatching { File(root, child).canonicalFile }.getOrNull()
                        target != null &&
                            target.path.startsWith(root.path + File.separator) &&
                            isRegularNonSymlinkFile(target)
                    } else {
                        localProjectReferencesExist(projectDirectory, child)
                    }
                    if (!valid) return false
                }
            }

            is JSONArray -> {
                for (index in 0 until value.length()) {
                    if (!localProjectReferencesExist(projectDirectory, value.opt(index))) return false
                }
            }
        }
        return true
    }

    // Rebuilds stage.children. Design projects get a synthesized canvas first, and other supported
    // modes get their background sprite first. It also sets the id and version and fills in text
    // defaults. "collage" is reported as UNSUPPORTED_MODE, and any other mode outside
    // SUPPORTED_MODES as MALFORMED_JSON.
    private fun normalizeLegacyProject(project: JSONObject, projectId: String) {
        val mode = project.optString("mode")
        if (mode == "collage") throw PendingImportException(UNSUPPORTED_MODE)
        if (mode !in SUPPORTED_MODES) throw PendingImportException(MALFORMED_JSON)
        val renderer = project.optJSONObject("renderer") ?: throw PendingImportException(MALFORMED_JSON)
        val stage = project.optJSONObject("stage") ?: throw PendingImportException(MALFORMED_JSON)
        val legacyChildren = stage.optJSONArray("children") ?: throw PendingImportException(MALFORMED_JSON)
        val children = JSONArray()

        if (mode == "design") {
            // Each size is read from the renderer and falls back to the stage. If the renderer has
            // no width and the stage width is 800, the width is 800; if neither has one, the
            // import fails.
            val width = renderer.optDouble("width", stage.optDouble("width", 0.0))
            val height = renderer.optDouble("height", stage.optDouble("height", 0.0))
            if (width <= 0.0 || height <= 0.0) throw PendingImportException(MALFORMED_JSON)
            children.put(designCanvas(width, height))
            for (index in 0 until legacyChildren.length()) {
                val child = legacyChildren.optJSONObject(index)
                // Existing Graphics children are dropped because the canvas built above takes
                // their place; null and empty entries are dropped too.
                if (child != null && child.length() > 0 && child.optString("type") != "Graphics") {
                    children.put(child)
                }
            }
        } else {
            var background: JSONObject? = null
            val rest = mutableListOf<JSONObject>()
            for (index in 0 until legacyChildren.length()) {
                val child = legacyChildren.optJSONObject(index) ?: continue
                if (child.length() == 0) continue
                // Only the first BackgroundContainer that actually has a first child supplies the
                // background. A matching container with no children leaves background null, is
                // itself discarded, and lets a later one match.
                if (
                    background == null &&
                    child.optString("type") == "Container" &&
                    child.optString("knownObject") == "BackgroundContainer"
                ) {
                    background = child.optJSONArray("children")?.optJSONObject(0)
                } else {
                    rest += child
                }
            }
            val backgroundChild = background ?: throw PendingImportException(MALFORMED_JSON)
            backgroundChild.put("type", "Sprite")
            children.put(backgroundChild)
            rest.forEach(children::put)
        }

        // Runs on the rebuilt array before it replaces the stage's children, so a failure leaves
        // nothing half converted on disk.
        requireRecoverableStickerAssets(children)
        stage.put("children", children)
        project.put("id", projectId)
        if (!project.has("version")) project.put("version", "v1")
        normalizeLegacyText(project)
    }

    // Each Sprite inside a StickerContainer must have a non-blank dataUrl. optString returns ""
    // when the key is missing, so a sprite without a dataUrl also ends the import with
    // MISSING_LOCAL_ASSET.
    private fun requireRecoverableStickerAssets(children: JSONArray) {
        for (index in 0 until children.length()) {
            val child = children.optJSONObject(index) ?: continue
            if (
                child.optString("type") != "Container" ||
                child.optString("knownObject") != "StickerContainer"
            ) {
                continue
            }
            val grandChildren = child.optJSONArray("children") ?: continue
            for (childIndex in 0 until grandChildren.length()) {
                val grandChild = grandChildren.optJSONObject(childIndex) ?: continue
                if (grandChild.optString("type") == "Sprite" && grandChild.optString("dataUrl").isBlank()) {
                    throw PendingImportException(MISSING_LOCAL_ASSET)
                }
            }
        }
    }

    // The nested item stores the size truncated to Int, while the Graphics node keeps the exact
    // doubles; a width of 800.7 is stored as 800 and 800.7.
    private fun designCanvas(width: Double, height: Double): JSONObject {
        val item = JSONObject()
            .put("AllowCustom", true)
            .put("Name", "Custom")
            .put("Thumb", "custom.png")
            .put("Width", width.toInt())
            .put("Height", height.toInt())
            .put("basePath", "")
        val designItem = JSONObject()
            .put("key", "Custom")
            .put("name", "Custom")
            .put("icon", "custom.png")
            .put("proOnly", false)
            .put("isProOnly", false)
            .put("item", item)
        return JSONObject()
            .put("type", "Graphics")
            .put("width", width)
            .put("height", height)
            .put("x", 0)
            .put("y", 0)
            .put("lineColor", 0)
            .put("lineWidth", 0)
            .put("fillColor", "#FFFFFFFF")
            .put("transparent", false)
            .put("designItem", designItem)
    }

    // For every Text node anywhere in the tree: alpha defaults to 1.0, and a style object is
    // created if absent. fontSize is taken from style._fontSize when it is missing or not
    // positive. outlineWidth is filled from _strokeThickness, and outlineColor is overwritten by
    // _stroke whenever _stroke exists. Known _align constants become center, left or right, while
    // unknown values stay as they are.
    private fun normalizeLegacyText(value: Any?) {
        when (value) {
            is JSONObject -> {
                if (value.optString("type") == "Text") {
                    if (!value.has("alpha")) value.put("alpha", 1.0)
                    val style = value.optJSONObject("style") ?: JSONObject().also { value.put("style", it) }
                    if (value.optDouble("fontSize", 0.0) <= 0.0) {
                        style.optDouble("_fontSize", 0.0).takeIf { it > 0.0 }?.let {
                            value.put("fontSize", it)
                        }
                    }
                    if (!value.has("outlineWidth") && style.has("_strokeThickness")) {
                        value.put("outlineWidth", style.optDouble("_strokeThickness", 0.0))
                    }
                    if (style.has("_stroke")) value.put("outlineColor", style.opt("_stroke"))
                    val alignment = when (style.optString("_align")) {
                        "ALIGN_CENTER" -> "center"
                        "ALIGN_NORMAL" -> "left"
                        "ALIGN_OPPOSITE" -> "right"
                        else -> null
                    }
                    if (alignment != null) style.put("_align", alignment)
                }
                // The recursion also visits the Text node's own nested values, so Text nodes
                // inside other nodes are handled as well.
                value.keys().asSequence().toList().forEach { normalizeLegacyText(value.opt(it)) }
            }

            is JSONArray -> for (index in 0 until value.length()) normalizeLegacyText(value.opt(index))
        }
    }

    // Replaces each local asset path under an asset key with the data/ path of its copy. Values
    // that resolveLegacyAsset returns as null, such as remote URLs and SVG data URLs, are left as
    // they are. Keys are copied to a list first because value.put is called on the same object
    // during the loop.
    private fun rewriteLocalAssetReferences(value: Any?, copyState: AssetCopyState) {
        when (value) {
            is JSONObject -> {
                for (key in value.keys().asSequence().toList()) {
                    val child = value.opt(key)
                    if (child is String && key in LOCAL_ASSET_KEYS) {
                        val source = resolveLegacyAsset(child)
                        if (source != null) value.put(key, copyAsset(source, copyState))
                    } else {
                        rewriteLocalAssetReferences(child, copyState)
                    }
                }
            }

            is JSONArray -> for (index in 0 until value.length()) {
                rewriteLocalAssetReferences(value.opt(index), copyState)
            }
        }
    }

    // Remote URLs, blank values and SVG data URLs are kept as they are by returning null. Other
    // inline data:image values and content: URIs cannot be imported and end as
    // MISSING_LOCAL_ASSET. file: URIs and absolute paths are used directly. data/ paths resolve
    // against filesDirectory and must stay inside it. Any other relative value is rejected.
    private fun resolveLegacyAsset(value: String): File? {
        if (value.isBlank() ||
            value.startsWith("http://") ||
            value.startsWith("https://") ||
            value.startsWith("data:image/svg+xml")
        ) {
            return null
        }
        if (value.startsWith("data:image/")) throw PendingImportException(MISSING_LOCAL_ASSET)

        val file = when {
            value.startsWith("file:") -> runCatching { File(URI(value)) }.getOrNull()
                ?: throw PendingImportException(MISSING_LOCAL_ASSET)

            value.startsWith("content:") -> throw PendingImportException(MISSING_LOCAL_ASSET)

            value.startsWith("data/") -> runCatching { File(filesDirectory, value).canonicalFile }
                .getOrNull()
                ?.also {
                    if (!it.path.startsWith(filesDirectory.path + File.separator)) {
                        throw PendingImportException(MISSING_LOCAL_ASSET)
                    }
                } ?: throw PendingImportException(MISSING_LOCAL_ASSET)

            File(value).isAbsolute -> File(value)

            else -> throw PendingImportException(MISSING_LOCAL_ASSET)
        }
        // The symlink check uses the path before canonicalization, because canonicalFile would
        // already have followed the link.
        if (FileSystemCompat.isSymbolicLink(file)) throw PendingImportException(MISSING_LOCAL_ASSET)
        val canonical = runCatching { file.canonicalFile }.getOrNull()
            ?: throw PendingImportException(MISSING_LOCAL_ASSET)
        if (!isRegularNonSymlinkFile(canonical) || !canonical.canRead()) {
            throw PendingImportException(MISSING_LOCAL_ASSET)
        }
        // This check applies to every accepted form. An absolute path or file: URI outside
        // allowedAssetRoots is rejected even if it exists.
        if (!isWithinAnyRoot(canonical, allowedAssetRoots)) {
            throw PendingImportException(MISSING_LOCAL_ASSET)
        }
        return canonical
    }

    // The separator suffix keeps /a/bc from counting as inside root /a/b, and the root itself also
    // matches.
    private fun isWithinAnyRoot(file: File, roots: List<File>): Boolean =
        roots.any { root -> file == root || file.path.startsWith(root.path + File.separator) }

    // Results are cached by canonical source path, so a file referenced many times is copied once
    // and every reference gets the same data/ path. Size, the validator (where an exception counts
    // as rejection) and the running total are checked before copying, then again byte by byte,
    // because the source may grow. The copy is named by its content hash, so identical files from
    // different sources share one file and are counted once.
    private fun copyAsset(source: File, copyState: AssetCopyState): String {
        copyState.paths[source.path]?.let { return it }
        val originalLength = source.length()
        var copiedBytes = 0L
        if (originalLength <= 0L || source.length() > maxAssetBytes) {
            throw PendingImportException(MISSING_LOCAL_ASSET)
        }
        if (!runCatching { assetValidator(source) }.getOrDefault(false)) {
            throw PendingImportException(MISSING_LOCAL_ASSET)
        }
        if (copyState.totalBytes + source.length() > maxTotalAssetBytes) {
            throw PendingImportException(MISSING_LOCAL_ASSET)
        }

        // The temporary file lives in the destination directory, so the final move is a rename in
        // the same directory.
        val temporary = File(copyState.dataDirectory, ".asset-${UUID.randomUUID()}.tmp")
        val digest = MessageDigest.getInstance(SHA_256)
        try {
            source.inputStream().buffered().use { input ->
                temporary.outputStream().buffered().use { output ->
                    val buffer = ByteArray(COPY_BUFFER_SIZE)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        copiedBytes += count
                        if (copiedBytes > maxAssetBytes ||
                            copyState.totalBytes + copiedBytes > maxTotalAssetBytes
                        ) {
                            throw PendingImportException(MISSING_LOCAL_ASSET)
                        }
                        digest.update(buffer, 0, count)
                        output.write(buffer, 0, count)
                    }
                    output.flush()
                }
            }
            syncFile(temporary)
            // A png asset becomes data/<24 hex>.png and JPEG is lowercased to jpeg. An extension
            // longer than 8 characters, or one with other characters, becomes bin.
            val safeExtension = source.extension
                .takeIf { it.matches(SAFE_EXTENSION) }
                ?.lowercase(Locale.ROOT)
                ?: "bin"
            val fileName = "${digest.digest().toHex().take(ASSET_HASH_LENGTH)}.$safeExtension"
            val destination = File(copyState.dataDirectory, fileName)
            // The same content was already copied in this import, so the new copy is discarded and
            // the counters stay unchanged.
            if (destination.exists()) {
                temporary.delete()
            } else {
                moveFileWithoutReplacement(temporary, destination)
                copyState.copiedFiles += 1
                copyState.totalBytes += copiedBytes
            }
            val relativePath = "$DATA_DIRECTORY_NAME/$fileName"
            copyState.paths[source.path] = relativePath
            return relativePath
        } finally {
            // After a successful move this delete finds no file; after a failure it removes the
            // partial copy.
            temporary.delete()
        }
    }

    // Paths are tried in order, and the first one that passes every check and copies becomes
    // thumbnail.png, whatever its original format. Blank, symlinked, out-of-root, unreadable,
    // empty, oversized or validator-rejected candidates are skipped.
    private fun copyFirstUsableThumbnail(paths: List<String>, stagingRoot: File): Boolean {
        for (path in paths) {
            if (path.isBlank()) continue
            val candidate = File(path)
            if (FileSystemCompat.isSymbolicLink(candidate)) continue
            val source = runCatching { candidate.canonicalFile }.getOrNull() ?: continue
            if (!isWithinAllowedThumbnailRoot(source)) continue
            if (!isRegularNonSymlinkFile(source) ||
                !source.canRead() ||
                source.length() <= 0L ||
                source.length() > maxThumbnailBytes ||
                !runCatching { thumbnailValidator(source) }.getOrDefault(false)
            ) {
                continue
            }
            try {
                source.copyToBounded(File(stagingRoot, THUMBNAIL_FILE_NAME), maxThumbnailBytes)
                return true
            } catch (e: Exception) {
                // A thumbnail that cannot be copied is skipped and the next candidate is tried.
            }
        }
        return false
    }

    // Unlike isWithinAnyRoot, the root directory itself does not match, only paths strictly below
    // it.
    private fun isWithinAllowedThumbnailRoot(file: File): Boolean =
        allowedThumbnailRoots.any { root -> file.path.startsWith(root.path + File.separator) }

    // markerMatches compares every field written here except sourceSnapshotIndex. sourceRowId is
    // written as a number, so optLong can read it back.
    private fun writeMarker(
        directory: File,
        record: LegacyProjectRecord,
        projectId: String,
        sourceDigest: String,
        projectDigest: String,
        snapshotIndex: Int
    ) {
        val json = JSONObject()
            .put("version", IMPORT_MARKER_VERSION)
            .put("sourceFileName", record.fileName)
            .put("sourceSha256", sourceDigest)
            .put("projectSha256", projectDigest)
            .put("projectId", projectId)
            .put("sourceSnapshotIndex", snapshotIndex)
            .put("sourceRowId", record.rowId)
        writeSynced(
            File(directory, IMPORT_MARKER_FILE_NAME),
            json.toString().toByteArray(StandardCharsets.UTF_8)
        )
    }

    // Splits text into top-level JSON objects separated only by whitespace. Braces are matched
    // while skipping string contents and escaped quotes, so {"a":1} {"b":"}"} gives two objects.
    // An unterminated last object is dropped when earlier objects parsed, so {"a":1} {"b": gives
    // one object. Text that starts with anything but '{', or a complete object that fails to
    // parse, gives null.
    private fun parseAppendedObjects(text: String): List<JSONObject>? {
        val objects = mutableListOf<JSONObject>()
        var position = 0
        while (position < text.length) {
            while (position < text.length && text[position].isWhitespace()) position++
            if (position == text.length) return objects
            if (text[position] != '{') return null

            var depth = 0
            var inString = false
            var escaped = false
            var end = -1
            for (index in position until text.length) {
                val character = text[index]
                when {
                    inString -> when {
                        escaped -> escaped = false
                        character == '\\' -> escaped = true
                        character == '"' -> inString = false
                    }

                    character == '"' -> inString = true
                    character == '{' -> depth++
                    character == '}' -> {
                        depth--
                        if (depth < 0) return null
                        if (depth == 0) {
                            end = index
                            break
                        }
                    }
                }
            }
            if (end < 0) return if (objects.isEmpty()) null else objects
            objects += runCatching { JSONObject(text.substring(position, end + 1)) }.getOrNull() ?: return null
            position = end + 1
        }
        return objects
    }

    // The decoder reports malformed bytes instead of replacing them, so invalid UTF-8 gives null
    // and the caller reports MALFORMED_JSON.
    private fun decodeUtf8(bytes: ByteArray): String? = runCatching {
        StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
            .toString()
    }.getOrNull()

    private fun publishDirectory(source: File, destination: File) {
        // Throws FileAlreadyExistsException when the destination is already taken.
        Files.move(source.toPath(), destination.toPath())
    }

    // Without REPLACE_EXISTING an existing destination throws, which copyAsset's caller turns into
    // IO_ERROR; copyAsset checks for an existing destination first.
    private fun moveFileWithoutReplacement(source: File, destination: File) {
        Files.move(source.toPath(), destination.toPath())
    }

    // Counts the bytes actually copied rather than trusting the length checked earlier. Going over
    // the limit throws IllegalStateException from error(). Any failure deletes the partial
    // destination and rethrows, so copyFirstUsableThumbnail can move on to the next candidate.
    private fun File.copyToBounded(destination: File, maximumBytes: Long) {
        try {
            inputStream().buffered().use { input ->
                destination.outputStream().use { output ->
                    val bufferedOutput = output.buffered()
                    val buffer = ByteArray(COPY_BUFFER_SIZE)
                    var copied = 0L
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        copied += count
                        if (copied > maximumBytes) error("File exceeds limit")
                        bufferedOutput.write(buffer, 0, count)
                    }
                    bufferedOutput.flush()
                    // The buffered wrapper is flushed before the sync so all bytes reach the
                    // descriptor; the use block closes only the underlying stream.
                    output.fd.sync()
                }
            }
        } catch (error: Throwable) {
            destination.delete()
            throw error
        }
    }

    // Flushes and syncs the file to disk before the staging directory is published.
    private fun writeSynced(destination: File, bytes: ByteArray) {
        destination.outputStream().use { output ->
            output.write(bytes)
            output.flush()
            output.fd.sync()
        }
    }

    private fun syncFile(file: File) {
        // Append mode opens the file without truncating it, and the stream is used only to sync
        // the data already written.
        FileOutputStream(file, true).use { it.fd.sync() }
    }

    private fun isRegularNonSymlinkFile(file: File): Boolean =
        Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS) &&
            !FileSystemCompat.isSymbolicLink(file)

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance(SHA_256).digest(bytes).toHex()

    // Each byte becomes two lowercase hex digits, including negative bytes, so a SHA-256 digest
    // gives 64 characters; for example, 0x0A becomes 0a.
    private fun ByteArray.toHex(): String = joinToString("") { byte -> "%02x".format(byte) }
    private fun pending(reason: LegacyProjectPendingReason) = LegacyProjectImportResult(
        status = LegacyProjectImportStatus.PENDING,
        reason = reason
    )

    // Shared by every copyAsset call of one import. paths maps a canonical source path to its
    // data/ path, while totalBytes and copiedFiles count only files actually moved in, never
    // reused duplicates.
    private data class AssetCopyState(
        val dataDirectory: File,
        val paths: MutableMap<String, String> = mutableMapOf(),
        var totalBytes: Long = 0L,
        var copiedFiles: Int = 0
    )

    // Thrown from the recursive tree walks so a deep failure can end the import with a specific
    // reason; import turns it into a pending result.
    private class PendingImportException(val reason: LegacyProjectPendingReason) : Exception()

    private companion object {
        const val LEGACY_PROJECT_SUFFIX = ".pizap"
        const val PROJECT_FILE_NAME = "project.pizap"
        const val LEGACY_SOURCE_FILE_NAME = "legacy-source.pizap"
        const val THUMBNAIL_FILE_NAME = "thumbnail.png"
        const val DATA_DIRECTORY_NAME = "data"
        const val IMPORT_MARKER_FILE_NAME = "legacy-import.json"

        // These limits are 16 MiB per project file, 64 MiB per asset, 512 MiB of assets per import
        // and 32 MiB per thumbnail.
        const val DEFAULT_MAX_PROJECT_BYTES = 16L * 1024L * 1024L
        const val DEFAULT_MAX_ASSET_BYTES = 64L * 1024L * 1024L
        const val DEFAULT_MAX_TOTAL_ASSET_BYTES = 512L * 1024L * 1024L
        const val DEFAULT_MAX_THUMBNAIL_BYTES = 32L * 1024L * 1024L
        const val IMPORT_MARKER_VERSION = 1
        const val MAX_MARKER_BYTES = 64L * 1024L
        const val MAX_FILE_NAME_LENGTH = 180
        const val MAX_PROJECT_ID_STEM_LENGTH = 64
        // Must stay at 12, because IMPORT_STAGING_DIRECTORY expects exactly 12 hex digits before
        // the UUID.
        const val PROJECT_ID_HASH_LENGTH = 12
        const val ASSET_HASH_LENGTH = 24
        const val COPY_BUFFER_SIZE = 64 * 1024
        const val SHA_256 = "SHA-256"

        private val SUPPORTED_MODES = setOf("edit", "design", "meme")
        private val LOCAL_ASSET_KEYS = setOf("dataUrl", "src", "_fillImage")
        private val SAFE_EXTENSION = Regex("[A-Za-z0-9]{1,8}")
        // Matches staging names built in import, such as
        // .legacy-My-Photo-42-a1b2c3d4e5f6-<uuid>.legacy-import, where the stem and row id fall
        // under the first character class.
        private val IMPORT_STAGING_DIRECTORY = Regex(
            "^\\.legacy-[A-Za-z0-9_-]+-[0-9a-f]{12}-" +
                "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}" +
                "\\.legacy-import$"
        )
    }
}
