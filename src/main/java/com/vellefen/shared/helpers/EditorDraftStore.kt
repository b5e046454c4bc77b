/*
 * Stores editor drafts on disk as generation directories under the projects directory. Each
 * generation is reserved by allocate with a target marker and a data folder, filled through
 * writeAsset, and sealed by commit, which writes the project JSON with embedded draft metadata and
 * removes the marker. A per-session index file under .editor-draft-index records the newest
 * committed ref, and a per-session retirement marker beside it blocks new allocations and turns
 * reads into Retired. Work on one generation is serialized by a striped process monitor plus a
 * striped file lock, and index and retirement files by a second set of stripes. Every read
 * classifies what it finds as found, missing, corrupt, unreadable or retired, treating symbolic
 * links and out-of-range sizes as corrupt, and the nullable public methods collapse those outcomes
 * to null.
 */
package com.vellefen.shared.helpers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.security.MessageDigest
import java.util.UUID

import org.json.JSONObject

/**
 * Native filesystem owner for `.editor-draft-generation-*` projects.
 */
class EditorDraftStore(
    private val projectsDirectory: File,
    private val clockMillis: () -> Long = { System.currentTimeMillis() },
    private val nonce: () -> String = { UUID.randomUUID().toString() },
    private val projectPublisher: ((File, String) -> Boolean)? = null,
    private val latestRefPublisher: ((File, String) -> Boolean)? = null
) {

    // Instance monitor taken by allocate, resolveResult and the listing in cleanupStale; it orders
    // work within this instance only, while exclusion across processes comes from the file locks.
    private val lock = Any()

    // Reserves a fresh generation for sessionId at revision and returns its target. It returns
    // null when the session id is invalid, the revision is below 1, or the projects directory
    // cannot be made a real directory. It also returns null when the retirement marker is present
    // or unreadable, the index lock fails, or all four attempts fail. The returned target is what
    // commit, writeAsset and discard later check against the on-disk marker.
    fun allocate(sessionId: String, revision: Long): EditorDraftTarget? {
        val normalizedSession = normalizeSessionId(sessionId) ?: return null
        // The projects directory is created here if it does not exist yet.
        if (revision < FIRST_REVISION || !ensureRealDirectory(projectsDirectory)) return null

        return withSessionIndexLock(normalizedSession) {
            // Any outcome other than Missing blocks allocation, so a corrupt or unreadable
            // retirement marker is treated as if the session were retired.
            if (readSessionRetirementResult(normalizedSession) != EditorDraftReadResult.Missing) {
                return@withSessionIndexLock null
            }
            // The instance monitor is taken inside the index lock, so directory creation here does
            // not interleave with resolveResult or the cleanupStale listing in this instance.
            synchronized(lock) {
            repeat(MAX_ALLOCATION_ATTEMPTS) {
                // The nonce is trimmed, and the resulting id must still match the storage pattern.
                // A default UUID nonce of 36 characters passes, while one containing spaces or
                // underscores skips to the next attempt.
                val storageId = "$GENERATION_PREFIX${nonce().trim()}"
                if (!isDraftStorageId(storageId)) return@repeat
                val generation = File(projectsDirectory, storageId)
                // mkdirs returns false when the directory already exists, so a nonce that collides
                // with an existing generation uses up an attempt instead of reusing that
                // directory.
                if (generation.exists() || !generation.mkdirs()) return@repeat
                // A generation without its data directory would fail validateTarget, so the
                // partial tree is removed before retrying.
                if (!File(generation, DATA_DIRECTORY).mkdirs()) {
                    deleteTreeWithoutFollowingLinks(generation)
                    return@repeat
                }
                val target = EditorDraftTarget(normalizedSession, revision, storageId)
                // The target marker is what makes the generation writable. If it cannot be
                // written, the empty generation is deleted so it is not left behind as a directory
                // without one.
                val targetPublished = writeAtomicallyExclusive(
                    File(generation, TARGET_FILE),
                    targetMetadata(target)
                )
                if (!targetPublished) {
                    deleteTreeWithoutFollowingLinks(generation)
                    return@repeat
                }
                // Stamps the directory's modification time, which cleanupStale compares against
                // its cutoff.
                generation.setLastModified(clockMillis())
                return@withSessionIndexLock target
            }
            null
            }
        }
    }

    // Seals a reserved generation with project. Under the generation lock it checks the target
    // marker, writes project.pizap, removes the marker, and reads the project back before
    // publishing the session index. It returns null when the target is invalid, the project cannot
    // be copied, the JSON exceeds 16 MiB, the write fails, or the read-back does not match.
    fun commit(target: EditorDraftTarget, project: JSONObject): EditorDraftRef? {
        val expected = normalize(target) ?: return null
        return withGenerationLock(expected.storageProjectId) {
            if (!validateTarget(this, expected)) return@withGenerationLock null
            // Reparsing the serialized text yields a separate object, so the id and metadata put
            // below do not alter the caller's project.
            val committedProject = runCatching {
                JSONObject(project.toString())
            }.getOrNull() ?: return@withGenerationLock null
            // The stored id must equal the directory name, and the metadata must repeat the
            // session, revision and storage id. Otherwise readCommittedGenerationResult rejects
            // the project as corrupt.
            committedProject.put("id", expected.storageProjectId)
            committedProject.put(
                DRAFT_METADATA_KEY,
                JSONObject()
                    .put("version", FORMAT_VERSION)
                    .put("sessionId", expected.sessionId)
                    .put("revision", expected.revision)
                    .put("storageProjectId", expected.storageProjectId)
                    .put("committedAt", clockMillis())
            )
            val committedJson = committedProject.toString()
            // The limit is 16 × 1024 × 1024 = 16,777,216 bytes of UTF-8, the same upper bound
            // readCommittedGenerationResult accepts for project.pizap.
            if (
                committedJson.toByteArray(StandardCharsets.UTF_8).size.toLong() > 16L * 1024L * 1024L
            ) {
                return@withGenerationLock null
            }
            val destination = File(this, PROJECT_FILE)
            // An injected projectPublisher replaces the built-in exclusive write, and its boolean
            // is taken as the outcome.
            val projectPublished = projectPublisher?.invoke(destination, committedJson)
                ?: writeAtomicallyExclusive(destination, committedJson)
            if (!projectPublished) return@withGenerationLock null
            // Once project.pizap exists, validateTarget already rejects this target. Removing the
            // marker leaves only the committed form on disk. The delete result is not checked.
            File(this, TARGET_FILE).delete()
            // Refreshing the timestamp keeps a just-committed generation from looking stale to
            // cleanupStale.
            setLastModified(clockMillis())
            val committedRef = EditorDraftRef(
                expected.sessionId,
                expected.revision,
                expected.storageProjectId
            )
            // Reading back through the validation used by resolve confirms the stored ref before
            // the index points at it. If a publisher wrote something else, commit returns null,
            // though the file stays in place.
            if (resolveLocked(committedRef) == null) return@withGenerationLock null
            // Takes the session index lock while still holding the generation lock. The index only
            // moves forward; see publishLatestRef.
            publishLatestRef(committedRef)
            committedRef
        }
    }

    // Writes one asset into the reserved generation's data directory through writer. It returns
    // the path relative to the generation, such as data/<uuid>.png, or null if the target,
    // extension or write is rejected.
    fun writeAsset(
        target: EditorDraftTarget,
        extension: String,
        writer: (FileOutputStream) -> Boolean
    ): String? {
        val expected = normalize(target) ?: return null
        // Whitespace and one leading dot are removed, so " .PNG" becomes PNG. The result must
        // consist of ASCII letters and digits only, which keeps separators out of the path.
        val safeExtension = extension.trim().removePrefix(".")
        if (!ASSET_EXTENSION_PATTERN.matches(safeExtension)) return null
        return withGenerationLock(expected.storageProjectId) {
            if (!validateTarget(this, expected)) return@withGenerationLock null
            // The file name comes from a random UUID, not from the injected nonce supplier.
            val relativePath = "$DATA_DIRECTORY/${UUID.randomUUID()}.$safeExtension"
            val destination = File(this, relativePath)
            // If writer returns false or throws, the temporary file is removed and nothing appears
            // under the final name.
            if (!writeAtomicallyExclusive(destination, writer)) return@withGenerationLock null
            setLastModified(clockMillis())
            relativePath
        }
    }

    // Loads the committed project for ref. It checks the session's retirement marker under the
    // index lock, then reads the generation under the instance monitor. A ref that fails
    // normalization is Corrupt, a retired session is Retired even while its generation still
    // exists, and a lock failure is reported as ReadFailed.
    fun resolveResult(ref: EditorDraftRef): EditorDraftReadResult<JSONObject> {
        val normalized = normalize(ref) ?: return EditorDraftReadResult.Corrupt()
        return when (val locked = tryWithSessionIndexLock<EditorDraftReadResult<JSONObject>>(
            normalized.sessionId
        ) {
            // A corrupt or unreadable marker is passed through rather than treated as absent.
            when (readSessionRetirementResult(normalized.sessionId)) {
                is EditorDraftReadResult.Found -> EditorDraftReadResult.Retired
                is EditorDraftReadResult.Corrupt ->
                    EditorDraftReadResult.Corrupt()
                EditorDraftReadResult.ReadFailed -> EditorDraftReadResult.ReadFailed
                EditorDraftReadResult.Retired -> EditorDraftReadResult.Retired
                // The generation is read only when no retirement marker exists. The Found value is
                // unwrapped from the internal committed record down to the project JSON.
                EditorDraftReadResult.Missing -> synchronized(lock) {
                    when (val result = readCommittedGenerationResult(normalized)) {
                    is EditorDraftReadResult.Found -> EditorDraftReadResult.Found(result.value.project)
                    is EditorDraftReadResult.Corrupt -> EditorDraftReadResult.Corrupt()
                    EditorDraftReadResult.Missing -> EditorDraftReadResult.Missing
                    EditorDraftReadResult.ReadFailed -> EditorDraftReadResult.ReadFailed
                    EditorDraftReadResult.Retired -> EditorDraftReadResult.Retired
                }
                }
            }
        }) {
            is SessionIndexLockResult.Acquired -> locked.value
            SessionIndexLockResult.Failed -> EditorDraftReadResult.ReadFailed
        }
    }

    // Collapses every outcome other than Found to null.
    fun resolve(ref: EditorDraftRef): JSONObject? =
        (resolveResult(ref) as? EditorDraftReadResult.Found)?.value

    // Finds the newest committed ref of a session with revision at most maxRevision, starting from
    // the index entry and then scanning every generation directory. A maxRevision below 1 is
    // Missing without touching disk. An unbounded query with Long.MAX_VALUE also rewrites the
    // index to the result.
    fun findNewestCommittedRefResult(
        sessionId: String,
        maxRevision: Long
    ): EditorDraftReadResult<EditorDraftRef> {
        val normalizedSession = normalizeSessionId(sessionId) ?: return EditorDraftReadResult.Corrupt()
        if (maxRevision < FIRST_REVISION) return EditorDraftReadResult.Missing
        return when (val locked = tryWithSessionIndexLock<EditorDraftReadResult<EditorDraftRef>>(
            normalizedSession
        ) {
            when (readSessionRetirementResult(normalizedSession)) {
            is EditorDraftReadResult.Found -> return@tryWithSessionIndexLock EditorDraftReadResult.Retired
            is EditorDraftReadResult.Corrupt ->
                return@tryWithSessionIndexLock EditorDraftReadResult.Corrupt()
            EditorDraftReadResult.ReadFailed -> return@tryWithSessionIndexLock EditorDraftReadResult.ReadFailed
            EditorDraftReadResult.Retired -> return@tryWithSessionIndexLock EditorDraftReadResult.Retired
            EditorDraftReadResult.Missing -> Unit
        }
            // An unreadable index aborts the query, while a corrupt or missing one only loses the
            // hint and the scan still runs.
            val indexedResult = readLatestRefResult(normalizedSession)
            if (indexedResult == EditorDraftReadResult.ReadFailed) {
                return@tryWithSessionIndexLock EditorDraftReadResult.ReadFailed
            }
            // An index entry above maxRevision is ignored, so a query bounded at revision 4 cannot
            // return an indexed ref at revision 6.
            val indexedRef = (indexedResult as? EditorDraftReadResult.Found)?.value
                ?.takeIf { it.revision <= maxRevision }
            // The indexed generation is read once here and handed to the scan as its starting
            // candidate. The scan then skips that directory by name.
            val indexedDraftResult = indexedRef?.let { readCommittedGenerationResult(it) }
            if (indexedDraftResult == EditorDraftReadResult.ReadFailed) {
                return@tryWithSessionIndexLock EditorDraftReadResult.ReadFailed
            }
            val indexedDraft = (indexedDraftResult as? EditorDraftReadResult.Found)?.value
            val indexedCorrupt = indexedResult is EditorDraftReadResult.Corrupt
            // The indexed ref is reported only when its generation turned out to be corrupt.
            val corruptIndexedRef =
                indexedRef?.takeIf { indexedDraftResult is EditorDraftReadResult.Corrupt }
            // Compares every other generation of the session against the indexed draft using
            // isNewerThan.
            val scannedResult = scanNewestCommittedResult(
                normalizedSession,
                maxRevision,
                indexedDraft
            )
            // A corrupt indexed generation wins when its revision is at least the scanned one.
            // With the index at revision 5 and the scan finding 4, the answer is Corrupt carrying
            // the revision-5 ref, while a scan finding 6 returns Found 6. A missing scan with a
            // corrupt index file but no ref gives plain Corrupt.
            val canonicalResult: EditorDraftReadResult<EditorDraftRef> = when (scannedResult) {
                is EditorDraftReadResult.Found -> if (
                    corruptIndexedRef?.revision?.let { it >= scannedResult.value.ref.revision } == true
                ) {
                    EditorDraftReadResult.Corrupt(corruptIndexedRef)
                } else {
                    EditorDraftReadResult.Found(scannedResult.value.ref)
                }
                is EditorDraftReadResult.Corrupt ->
                    EditorDraftReadResult.Corrupt(corruptIndexedRef)
                EditorDraftReadResult.Missing -> when {
                    corruptIndexedRef != null -> EditorDraftReadResult.Corrupt(corruptIndexedRef)
                    indexedCorrupt -> EditorDraftReadResult.Corrupt()
                    else -> EditorDraftReadResult.Missing
                }
                EditorDraftReadResult.ReadFailed -> EditorDraftReadResult.ReadFailed
                EditorDraftReadResult.Retired -> EditorDraftReadResult.Retired
            }
            // Only the unbounded query reflects the session's true newest draft, so bounded
            // queries leave the index alone. Corrupt, ReadFailed and Retired results also leave it
            // unchanged.
            if (maxRevision == Long.MAX_VALUE) {
                when (canonicalResult) {
                    is EditorDraftReadResult.Found -> updateLatestRefLocked(
                        normalizedSession,
                        canonicalResult.value
                    )
                    EditorDraftReadResult.Missing -> updateLatestRefLocked(normalizedSession, null)
                    else -> Unit
                }
            }
            canonicalResult
        }) {
            is SessionIndexLockResult.Acquired -> locked.value
            SessionIndexLockResult.Failed -> EditorDraftReadResult.ReadFailed
        }
    }

    fun findNewestCommittedRef(sessionId: String, maxRevision: Long): EditorDraftRef? =
        (findNewestCommittedRefResult(sessionId, maxRevision) as? EditorDraftReadResult.Found)
            ?.value

    // Retires a session. Under the index lock it publishes the retirement marker and drops the
    // index entry; it deletes the session's generations afterwards, outside that lock. It returns
    // false for an invalid id, a lock failure, or a marker that cannot be written and read back.
    fun retireSession(sessionId: String): Boolean {
        val normalizedSession = normalizeSessionId(sessionId) ?: return false
        // A null from the lock and false from the operation both end in false, and no generation
        // is touched in either case.
        val retired = withSessionIndexLock(normalizedSession) {
            if (!publishSessionRetirementLocked(normalizedSession)) return@withSessionIndexLock false
            removeLatestRefLocked(normalizedSession)
            true
        } ?: return false
        if (!retired) return false
        // Generations are removed only after the retirement marker has been published.
        deleteSessionGenerations(normalizedSession)
        return true
    }

    // Deletes a reserved, not yet committed generation. A committed one fails validateTarget and
    // is kept, and a lock failure yields false.
    fun discard(target: EditorDraftTarget): Boolean {
        val expected = normalize(target) ?: return false
        return withGenerationLock(expected.storageProjectId) {
            validateTarget(this, expected) && deleteTreeWithoutFollowingLinks(this)
        } ?: false
    }

    // Deletes a committed generation when ref is authorized for it, then rebuilds the session's
    // index entry by scanning. A Missing, ReadFailed or Retired read never deletes.
    fun delete(ref: EditorDraftRef): Boolean {
        val expected = normalize(ref) ?: return false
        val deleted = withGenerationLock(expected.storageProjectId) {
            val result = readCommittedGenerationResult(this)
            // A readable project is deleted when its stored ref equals ref, or when the session
            // index currently points at ref. A corrupt one goes through
            // isCorruptDeletionAuthorized.
            val authorized = when (result) {
                is EditorDraftReadResult.Found ->
                    result.value.ref == expected ||
                        readLatestRef(expected.sessionId) == expected
                is EditorDraftReadResult.Corrupt ->
                    isCorruptDeletionAuthorized(expected, this)
                else -> false
            }
            authorized && deleteTreeWithoutFollowingLinks(this)
        } ?: false
        // The index may have pointed at the removed generation, so it is rebuilt from a fresh
        // scan.
        if (deleted) repairLatestRef(expected.sessionId)
        return deleted
    }

    // Decides whether a generation whose committed form did not validate may be deleted through
    // expected. Contents that cannot be tied to any ref, such as an oversized, unparsable or
    // metadata-incoherent project, are deletable. A coherent project must match expected or be the
    // session's indexed ref, and a read error refuses.
    private fun isCorruptDeletionAuthorized(
        expected: EditorDraftRef,
        generation: File
    ): Boolean {
        val project = File(generation, PROJECT_FILE)
        // Without a regular project file, the generation is deletable only if it has no target
        // marker, so a reservation cannot be removed through a committed-ref delete.
        if (!project.isFile || FileSystemCompat.isSymbolicLink(project)) {
            return !Files.exists(File(generation, TARGET_FILE).toPath(), LinkOption.NOFOLLOW_LINKS)
        }
        // A project this large can never be read as committed, so it is deletable without parsing.
        if (project.length() > 16L * 1024L * 1024L) return true
        val text = try {
            project.readText(StandardCharsets.UTF_8)
        } catch (_: Exception) {
            return false
        }
        // Unparsable text or incoherent metadata leaves no ref to protect, so both count as
        // authorized.
        val json = runCatching { JSONObject(text) }.getOrNull()
            ?: return true
        val actual =
            coherentStoredRef(json.optJSONObject(DRAFT_METADATA_KEY), generation)
                ?: return true
        // Readable metadata for a different ref protects the generation unless the index names
        // expected.
        return actual == expected || readLatestRef(expected.sessionId) == expected
    }

    // Rebuilds the ref recorded in a project's draft metadata. It returns null if the version,
    // session, revision or storage id disagree with the format or with the directory name.
    private fun coherentStoredRef(
        metadata: JSONObject?,
        generation: File
    ): EditorDraftRef? {
        metadata ?: return null
        if (metadata.optInt("version", -1) != FORMAT_VERSION) return null
        val sessionId = normalizeSessionId(
            metadata.optString("sessionId")
        ) ?: return null
        // Rejects a stored session id that differed from its normalized form, for example one with
        // surrounding spaces.
        if (sessionId != metadata.optString("sessionId")) return null
        val revision = metadata.optLong("revision", -1L)
        if (revision < FIRST_REVISION) return null
        val storageId = metadata.optString("storageProjectId")
        if (storageId != generation.name || !isDraftStorageId(storageId)) return null
        return EditorDraftRef(sessionId, revision, storageId)
    }

    // Deletes generation directories last modified before olderThanMillis and returns how many
    // were removed. It skips protected ids, links, and anything not named like a storage id.
    // Protected entries that are not valid storage ids are dropped, since they could never match a
    // child.
    fun cleanupStale(
        olderThanMillis: Long,
        protectedStorageProjectIds: Set<String> = emptySet()
    ): Int {
        val protected = protectedStorageProjectIds.filterTo(HashSet()) { isDraftStorageId(it) }
        // The listing is a snapshot; generations created after it are not considered in this pass.
        val children = synchronized(lock) {
            projectsDirectory.listFiles()?.toList().orEmpty()
        }
        var deleted = 0
        val affectedSessions = LinkedHashSet<String>()
        children.forEach { child ->
            if (
                child.isDirectory &&
                !FileSystemCompat.isSymbolicLink(child) &&
                isDraftStorageId(child.name) &&
                child.name !in protected &&
                child.lastModified() < olderThanMillis
            ) {
                // Read before locking so the owning session can be repaired afterwards. A
                // generation that is not committed queues no index repair.
                val committed = readCommittedGeneration(child)
                val removed = withGenerationLock(child.name) {
                    // The age test is repeated under the lock because commit and writeAsset
                    // refresh the timestamp while holding it, so a generation touched in the
                    // meantime survives.
                    lastModified() < olderThanMillis && deleteTreeWithoutFollowingLinks(this)
                } ?: false
                if (removed) {
                    deleted += 1
                    committed?.ref?.sessionId?.let(affectedSessions::add)
                }
            }
        }
        // Each session that lost a committed generation has its index rebuilt once, after all
        // deletions.
        affectedSessions.forEach(::repairLatestRef)
        return deleted
    }

    // Returns the project only when the generation's recorded ref is exactly ref.
    private fun resolveLocked(ref: EditorDraftRef): JSONObject? {
        val committed = readCommittedGeneration(ref) ?: return null
        return committed.project.takeIf { committed.ref == ref }
    }

    private fun readCommittedGeneration(ref: EditorDraftRef): CommittedDraft? =
        (readCommittedGenerationResult(ref) as? EditorDraftReadResult.Found)?.value

    private fun readCommittedGeneration(generation: File): CommittedDraft? =
        (readCommittedGenerationResult(generation) as? EditorDraftReadResult.Found)?.value

    // Reads the generation named by ref and requires its stored ref to equal ref. For example, a
    // ref at revision 3 whose directory records revision 2 is Corrupt.
    private fun readCommittedGenerationResult(
        ref: EditorDraftRef
    ): EditorDraftReadResult<CommittedDraft> {
        // A malformed storage id, or a symbolic link in place of the directory, is Corrupt rather
        // than Missing.
        val generation = draftDirectory(ref.storageProjectId)
            ?: return EditorDraftReadResult.Corrupt()
        return when (val result = readCommittedGenerationResult(generation)) {
            is EditorDraftReadResult.Found ->
                if (result.value.ref == ref) result else EditorDraftReadResult.Corrupt()
            else -> result
        }
    }

    // Classifies one generation directory. It is Missing if absent or only reserved, and Corrupt
    // if any structural, size, JSON or metadata check fails. It is ReadFailed if the file cannot
    // be read, and otherwise Found with the parsed project and its ref.
    private fun readCommittedGenerationResult(
        generation: File
    ): EditorDraftReadResult<CommittedDraft> {
        if (!Files.exists(generation.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return EditorDraftReadResult.Missing
        }
        if (
            !generation.isDirectory ||
            FileSystemCompat.isSymbolicLink(generation) ||
            !isDraftStorageId(generation.name)
        ) {
            return EditorDraftReadResult.Corrupt()
        }
        val projectFile = File(generation, PROJECT_FILE)
        // A generation that still has its target marker is a reservation awaiting commit and
        // counts as Missing; with neither file it is Corrupt.
        if (!Files.exists(projectFile.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return if (File(generation, TARGET_FILE).isFile) {
                EditorDraftReadResult.Missing
            } else {
                EditorDraftReadResult.Corrupt()
            }
        }
        // An empty file or one above 16,777,216 bytes is Corrupt, matching the limit commit
        // enforces on write.
        if (
            !projectFile.isFile ||
            FileSystemCompat.isSymbolicLink(projectFile) ||
            projectFile.length() !in 1..16L * 1024L * 1024L
        ) {
            return EditorDraftReadResult.Corrupt()
        }
        val text = try {
            projectFile.readText(StandardCharsets.UTF_8)
        } catch (_: Exception) {
            return EditorDraftReadResult.ReadFailed
        }
        val project = runCatching { JSONObject(text) }.getOrNull()
            ?: return EditorDraftReadResult.Corrupt()
        val metadata = project.optJSONObject(DRAFT_METADATA_KEY)
            ?: return EditorDraftReadResult.Corrupt()
        val sessionId = normalizeSessionId(
            metadata.optString("sessionId")
        ) ?: return EditorDraftReadResult.Corrupt()
        val revision = metadata.optLong("revision", -1L)
        // Each stored identifier must agree with the directory name, and the session must already
        // be normalized, so a project copied into another generation directory is rejected.
        if (
            project.optString("id") != generation.name ||
            metadata.optInt("version", -1) != FORMAT_VERSION ||
            metadata.optString("sessionId") !=
                sessionId ||
            revision < FIRST_REVISION ||
            metadata.optString("storageProjectId") != generation.name
        ) {
            return EditorDraftReadResult.Corrupt()
        }
        val ref = EditorDraftRef(
            sessionId,
            revision,
            generation.name
        )
        // A missing committedAt becomes Long.MIN_VALUE, so that draft loses a revision tie in
        // isNewerThan against one that records a time.
        return EditorDraftReadResult.Found(
            CommittedDraft(
                ref = ref,
                project = project,
                committedAt = metadata.optLong(
                    "committedAt",
                    Long.MIN_VALUE
                )
            )
        )
    }

    // Validated contents of one committed generation: its ref, the full project JSON, and the
    // commit time used for ordering.
    private data class CommittedDraft(
        val ref: EditorDraftRef,
        val project: JSONObject,
        val committedAt: Long
    )

    // Points the session index at ref, unless the session has a retirement marker, ref's
    // generation cannot be read back, or the currently indexed draft is at least as new by
    // isNewerThan. An index entry whose generation no longer reads counts as absent and is
    // overwritten.
    private fun publishLatestRef(ref: EditorDraftRef) {
        withSessionIndexLock(ref.sessionId) {
            if (
                readSessionRetirementResult(ref.sessionId) != EditorDraftReadResult.Missing
            ) {
                return@withSessionIndexLock
            }
            val current = readLatestRef(ref.sessionId)?.let(::readCommittedGeneration)
            val candidate = readCommittedGeneration(ref) ?: return@withSessionIndexLock
            if (
                current == null ||
                isNewerThan(candidate, current)
            ) {
                updateLatestRefLocked(ref.sessionId, ref)
            }
        }
    }

    // Rebuilds the index entry from a full scan, writing the newest ref or removing the entry when
    // none remains. A failed scan leaves the file unchanged.
    private fun repairLatestRef(sessionId: String) {
        withSessionIndexLock(sessionId) {
            if (
                readSessionRetirementResult(sessionId) != EditorDraftReadResult.Missing
            ) {
                return@withSessionIndexLock
            }
            when (val newest = scanNewestCommittedResult(sessionId, Long.MAX_VALUE)) {
                is EditorDraftReadResult.Found -> updateLatestRefLocked(sessionId, newest.value.ref)
                EditorDraftReadResult.Missing -> updateLatestRefLocked(sessionId, null)
                else -> Unit
            }
        }
    }

    // Walks every entry of the projects directory and returns the newest committed draft of
    // sessionId at or below maxRevision. Missing and Corrupt generations are skipped. A failed
    // listing, or a single unreadable generation, makes the whole scan ReadFailed.
    private fun scanNewestCommittedResult(
        sessionId: String,
        maxRevision: Long,
        initialCandidate: CommittedDraft? = null
    ): EditorDraftReadResult<CommittedDraft> {
        // The caller's candidate seeds the search only if it belongs to the session and fits under
        // maxRevision.
        var newest =
            initialCandidate?.takeIf { it.ref.sessionId == sessionId && it.ref.revision <= maxRevision }
        val children = try {
            projectsDirectory.listFiles() ?: return EditorDraftReadResult.ReadFailed
        } catch (_: Exception) {
            return EditorDraftReadResult.ReadFailed
        }
        children.forEach { child ->
            if (!isDraftStorageId(child.name) || child.name == initialCandidate?.ref?.storageProjectId) {
                return@forEach
            }
            val committed = when (val result = readCommittedGenerationResult(child)) {
                is EditorDraftReadResult.Found -> result.value
                EditorDraftReadResult.Missing, is EditorDraftReadResult.Corrupt -> return@forEach
                EditorDraftReadResult.ReadFailed -> return EditorDraftReadResult.ReadFailed
                EditorDraftReadResult.Retired -> return EditorDraftReadResult.Retired
            }
            if (
                committed.ref.sessionId == sessionId &&
                committed.ref.revision <= maxRevision &&
                (newest?.let { isNewerThan(committed, it) } ?: true)
            ) {
                newest = committed
            }
        }
        return newest?.let { EditorDraftReadResult.Found(it) } ?: EditorDraftReadResult.Missing
    }

    // Orders drafts by revision, then commit time, then storage id as a string. Revisions 3 and 3
    // with committedAt 100 and 90 make the first newer; with equal times, the lexically larger id
    // wins.
    private fun isNewerThan(candidate: CommittedDraft, other: CommittedDraft): Boolean = when {
        candidate.ref.revision != other.ref.revision ->
            candidate.ref.revision > other.ref.revision
        candidate.committedAt != other.committedAt ->
            candidate.committedAt > other.committedAt
        else -> candidate.ref.storageProjectId > other.ref.storageProjectId
    }

    private fun readLatestRef(sessionId: String): EditorDraftRef? =
        (readLatestRefResult(sessionId) as? EditorDraftReadResult.Found)?.value

    // Reads the session's index entry. An index directory or file that is absent, or a directory
    // that is not real, yields Missing. A non-regular or linked file, or one outside 1 to 16,384
    // bytes, is Corrupt, and an I/O error is ReadFailed.
    private fun readLatestRefResult(
        sessionId: String
    ): EditorDraftReadResult<EditorDraftRef> {
        val file = latestRefFile(sessionId, createDirectory = false)
            ?: return EditorDraftReadResult.Missing
        if (!Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return EditorDraftReadResult.Missing
        }
        if (
            !file.isFile ||
            FileSystemCompat.isSymbolicLink(file) ||
            file.length() !in 1..MAX_LATEST_REF_BYTES
        ) {
            return EditorDraftReadResult.Corrupt()
        }
        val text = try {
            file.readText(StandardCharsets.UTF_8)
        } catch (_: Exception) {
            return EditorDraftReadResult.ReadFailed
        }
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return EditorDraftReadResult.Corrupt()
        if (
            json.optInt("version", -1) != LATEST_REF_FORMAT_VERSION ||
            json.optString("sessionId") != sessionId
        ) {
            return EditorDraftReadResult.Corrupt()
        }
        val parsed = EditorDraftRef(
            sessionId = json.optString("sessionId"),
            revision = json.optLong("revision", -1L),
            storageProjectId = json.optString("storageProjectId")
        )
        // normalize also requires a revision of at least 1 and a well-formed storage id.
        val normalized = normalize(parsed)?.takeIf { it.sessionId == sessionId }
            ?: return EditorDraftReadResult.Corrupt()
        return EditorDraftReadResult.Found(normalized)
    }

    // Writes the session's index entry, or removes it for a null ref; every caller here holds the
    // session index lock. It returns false on an invalid session, a ref for another session, or a
    // failed write.
    private fun updateLatestRefLocked(sessionId: String, ref: EditorDraftRef?): Boolean {
        val normalizedSession = normalizeSessionId(sessionId) ?: return false
        // A session whose marker is present, corrupt or unreadable never gets a new entry.
        // Clearing is reported as done and setting as failed, without touching the file.
        if (
            readSessionRetirementResult(normalizedSession) != EditorDraftReadResult.Missing
        ) return ref == null
        val normalizedRef = ref?.let(::normalize)
        if (normalizedRef == null) return removeLatestRefLocked(normalizedSession)
        if (normalizedRef.sessionId != normalizedSession) return false
        val file = latestRefFile(normalizedSession, createDirectory = true) ?: return false
        val json = JSONObject()
            .put("version", LATEST_REF_FORMAT_VERSION)
            .put("sessionId", normalizedRef.sessionId)
            .put("revision", normalizedRef.revision)
            .put("storageProjectId", normalizedRef.storageProjectId)
            .put("updatedAt", clockMillis())
            .toString()
        // An injected latestRefPublisher replaces the atomic replacing write and decides the
        // result.
        latestRefPublisher?.let { return it(file, json) }
        return writeAtomicallyReplacing(file, json)
    }

    // Removing an entry that is absent, or whose directory is unusable, counts as success.
    private fun removeLatestRefLocked(sessionId: String): Boolean {
        val file = latestRefFile(sessionId, createDirectory = false) ?: return true
        if (!Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) return true
        return runCatching { Files.deleteIfExists(file.toPath()) }.getOrDefault(false)
    }

    // Builds the index file path for a session from the SHA-256 hex of the normalized id plus
    // .json, so any valid id maps to a fixed 64-character name. It returns null for an invalid id,
    // or when the index directory cannot be created, is a link, or is not a directory.
    private fun latestRefFile(sessionId: String, createDirectory: Boolean): File? {
        val normalizedSession = normalizeSessionId(sessionId) ?: return null
        val directory = File(projectsDirectory, LATEST_REF_DIRECTORY)
        if (createDirectory && !ensureRealDirectory(directory)) return null
        if (FileSystemCompat.isSymbolicLink(directory) || !directory.isDirectory) return null
        return File(directory, sessionFileKey(normalizedSession) + ".json")
    }

    // Writes the retirement marker if it is not already valid, then reads it back. It returns true
    // only when the marker now parses as Found.
    private fun publishSessionRetirementLocked(sessionId: String): Boolean {
        if (isSessionRetiredLocked(sessionId)) return true
        val file = sessionRetirementFile(sessionId, createDirectory = true) ?: return false
        val json = JSONObject()
            .put("version", SESSION_RETIREMENT_FORMAT_VERSION)
            .put("sessionId", sessionId)
            .put("retired", true)
            .put("retiredAt", clockMillis())
            .toString()
        // A replacing write, so a corrupt marker left earlier is overwritten.
        if (!writeAtomicallyReplacing(file, json)) return false
        file.setLastModified(clockMillis())
        return isSessionRetiredLocked(sessionId)
    }

    private fun isSessionRetiredLocked(sessionId: String): Boolean =
        readSessionRetirementResult(sessionId) is EditorDraftReadResult.Found

    // Classifies the retirement marker for sessionId. The key is hashed as given, and every caller
    // here passes an already normalized id. Only a marker with the expected version, the same
    // session, and retired set to true is Found; anything else present is Corrupt.
    private fun readSessionRetirementResult(sessionId: String): EditorDraftReadResult<Boolean> {
        val directory = File(projectsDirectory, LATEST_REF_DIRECTORY)
        if (!Files.exists(directory.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return EditorDraftReadResult.Missing
        }
        if (!directory.isDirectory || FileSystemCompat.isSymbolicLink(directory)) {
            return EditorDraftReadResult.Corrupt()
        }
        val file = File(directory, sessionFileKey(sessionId) + RETIREMENT_FILE_SUFFIX)
        if (!Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return EditorDraftReadResult.Missing
        }
        if (
            !file.isFile ||
            FileSystemCompat.isSymbolicLink(file) ||
            file.length() !in 1..MAX_SESSION_RETIREMENT_BYTES
        ) {
            return EditorDraftReadResult.Corrupt()
        }
        val text = try {
            file.readText(StandardCharsets.UTF_8)
        } catch (_: Exception) {
            return EditorDraftReadResult.ReadFailed
        }
        val json = runCatching { JSONObject(text) }.getOrNull()
            ?: return EditorDraftReadResult.Corrupt()
        return if (
            json.optInt("version", -1) ==
                SESSION_RETIREMENT_FORMAT_VERSION &&
            json.optString("sessionId") ==
                sessionId &&
            json.optBoolean("retired", false)
        ) {
            EditorDraftReadResult.Found(true)
        } else {
            EditorDraftReadResult.Corrupt()
        }
    }

    // Uses the same path scheme as latestRefFile with the .retired suffix, so both files of a
    // session share one hashed key.
    private fun sessionRetirementFile(sessionId: String, createDirectory: Boolean): File? {
        val normalizedSession = normalizeSessionId(sessionId) ?: return null
        val directory = File(projectsDirectory, LATEST_REF_DIRECTORY)
        if (createDirectory && !ensureRealDirectory(directory)) return null
        if (FileSystemCompat.isSymbolicLink(directory) || !directory.isDirectory) return null
        return File(
            directory,
            sessionFileKey(normalizedSession) + RETIREMENT_FILE_SUFFIX
        )
    }

    // Deletes every generation, committed or still reserved, whose recorded session is sessionId.
    // A listing failure deletes nothing, and the per-generation results are ignored.
    private fun deleteSessionGenerations(sessionId: String) {
        val children = try {
            projectsDirectory.listFiles()?.toList().orEmpty()
        } catch (_: Throwable) {
            emptyList()
        }
        children.forEach { child ->
            if (generationSessionId(child) == sessionId) {
                withGenerationLock(child.name) {
                    // Ownership is checked again under the lock, since the directory may have
                    // changed between the listing and acquiring the lock.
                    generationSessionId(this) == sessionId && deleteTreeWithoutFollowingLinks(this)
                }
            }
        }
    }

    // Returns the session that owns a generation: from a valid committed project if there is one,
    // otherwise from a coherent target marker, else null.
    private fun generationSessionId(generation: File): String? {
        readCommittedGeneration(generation)?.let { return it.ref.sessionId }
        if (
            !generation.isDirectory ||
            FileSystemCompat.isSymbolicLink(generation) ||
            !isDraftStorageId(generation.name)
        ) return null
        val target = File(generation, TARGET_FILE)
            .takeIf { it.isFile && !FileSystemCompat.isSymbolicLink(it) }
            ?: return null
        val json = runCatching {
            JSONObject(target.readText(StandardCharsets.UTF_8))
        }.getOrNull() ?: return null
        val sessionId = normalizeSessionId(
            json.optString("sessionId")
        ) ?: return null
        return sessionId.takeIf {
            json.optInt("version", -1) == FORMAT_VERSION &&
                json.optString("sessionId") ==
                it &&
                json.optLong("revision", -1L) >= FIRST_REVISION &&
                json.optString("storageProjectId") == generation.name
        }
    }

    // Hex-encodes the SHA-256 digest, giving 64 lowercase characters. For a byte 0xA7, the value
    // 167 yields the digits a and 7.
    private fun sessionFileKey(sessionId: String): String {
        val hash = MessageDigest.getInstance("SHA-256")
            .digest(sessionId.toByteArray(StandardCharsets.UTF_8))
        val text = StringBuilder(hash.size * 2)
        hash.forEach { byte ->
            val value = byte.toInt() and 0xff
            text.append(HEX_DIGITS[value ushr 4])
            text.append(HEX_DIGITS[value and 0x0f])
        }
        return text.toString()
    }

    // Requires the data directory and a regular, unlinked target marker, with no project file
    // present. The marker must parse and record exactly the expected version, session, revision
    // and storage id.
    private fun validateTarget(
        generation: File,
        expected: EditorDraftTarget
    ): Boolean {
        val data = File(generation, DATA_DIRECTORY)
        val targetFile = File(generation, TARGET_FILE)
        val projectFile = File(generation, PROJECT_FILE)
        // Writes are only accepted while the generation is reserved and not yet committed.
        if (
            !generation.isDirectory ||
            !data.isDirectory ||
            FileSystemCompat.isSymbolicLink(data) ||
            !targetFile.isFile ||
            FileSystemCompat.isSymbolicLink(targetFile) ||
            Files.exists(projectFile.toPath(), LinkOption.NOFOLLOW_LINKS)
        ) {
            return false
        }
        val targetJson = runCatching {
            JSONObject(targetFile.readText(StandardCharsets.UTF_8))
        }.getOrNull() ?: return false
        return targetJson.optInt("version", -1) == FORMAT_VERSION &&
            targetJson.optString("sessionId") ==
            expected.sessionId &&
            targetJson.optLong("revision", -1L) ==
            expected.revision &&
            targetJson.optString("storageProjectId") ==
            expected.storageProjectId
    }

    // Serializes the target marker; its fields are the ones validateTarget and generationSessionId
    // read back.
    private fun targetMetadata(target: EditorDraftTarget): String =
        JSONObject()
            .put("version", FORMAT_VERSION)
            .put("sessionId", target.sessionId)
            .put("revision", target.revision)
            .put("storageProjectId", target.storageProjectId)
            .put("allocatedAt", clockMillis())
            .toString()

    // Maps a storage id to its directory, or returns null for a malformed id or a path that is a
    // symbolic link.
    private fun draftDirectory(storageProjectId: String): File? {
        if (!isDraftStorageId(storageProjectId)) return null
        val directory = File(projectsDirectory, storageProjectId)
        return directory.takeUnless(FileSystemCompat::isSymbolicLink)
    }

    // Returns a copy with the trimmed session id, or null for an invalid session, a revision below
    // 1, or a malformed storage id.
    private fun normalize(target: EditorDraftTarget): EditorDraftTarget? {
        val normalizedSession = normalizeSessionId(target.sessionId) ?: return null
        if (target.revision < FIRST_REVISION || !isDraftStorageId(target.storageProjectId)) {
            return null
        }
        return target.copy(sessionId = normalizedSession)
    }

    private fun normalize(ref: EditorDraftRef): EditorDraftRef? {
        val normalizedSession = normalizeSessionId(ref.sessionId) ?: return null
        if (ref.revision < FIRST_REVISION || !isDraftStorageId(ref.storageProjectId)) {
            return null
        }
        return ref.copy(sessionId = normalizedSession)
    }

    // Writes a string as UTF-8 through the stream-based variant.
    private fun writeAtomicallyExclusive(destination: File, value: String): Boolean =
        writeAtomicallyExclusive(destination) { stream ->
            stream.write(value.toByteArray(StandardCharsets.UTF_8))
            true
        }

    // Creates a uniquely named temporary file beside destination, lets writer fill it, syncs it,
    // and then moves it into place. On any failure the temporary file is removed and false is
    // returned.
    private fun writeAtomicallyExclusive(
        destination: File,
        writer: (FileOutputStream) -> Boolean
    ): Boolean {
        // Characters other than letters, digits and hyphens are dropped and the length is capped
        // at 128, which keeps the temporary name inside the destination directory. An empty result
        // falls back to a random UUID.
        val safeNonce = nonce()
            .filter { it.isLetterOrDigit() || it == '-' }
            .take(MAX_NONCE_LENGTH)
            .ifBlank { UUID.randomUUID().toString() }
        val destinationName = destination.name
        val temp = File(destination.parentFile, ".$destinationName-$safeNonce.tmp")
        try {
            // createFile fails if the temporary name already exists, so two writers do not open
            // the same temporary file.
            Files.createFile(temp.toPath())
        } catch (_: Exception) {
            temp.delete()
            return false
        }
        try {
            FileOutputStream(temp).use { stream ->
                if (!writer(stream)) {
                    temp.delete()
                    return false
                }
                stream.flush()
                // The bytes are forced to the device before the file becomes visible under its
                // final name.
                stream.fd.sync()
            }
            moveAtomicallyExclusive(temp, destination)
        } catch (_: Exception) {
            temp.delete()
            return false
        }
        temp.delete()
        return true
    }

    // Tries an atomic rename first and falls back to a plain move where the file system refuses
    // one. The plain move throws instead of replacing an existing destination.
    @Throws(IOException::class)
    private fun moveAtomicallyExclusive(source: File, destination: File) {
        try {
            Files.move(
                source.toPath(),
                destination.toPath(),
                StandardCopyOption.ATOMIC_MOVE
            )
        } catch (_: AtomicMoveNotSupportedException) {
            Files.move(source.toPath(), destination.toPath())
        } catch (_: UnsupportedOperationException) {
            Files.move(source.toPath(), destination.toPath())
        }
    }

    // Replacing counterpart used for index entries and retirement markers, where a new file must
    // overwrite the old one.
    private fun writeAtomicallyReplacing(destination: File, value: String): Boolean {
        val safeNonce = nonce()
            .filter { it.isLetterOrDigit() || it == '-' }
            .take(MAX_NONCE_LENGTH)
            .ifBlank { UUID.randomUUID().toString() }
        val temp = File(destination.parentFile, ".${destination.name}-$safeNonce.tmp")
        try {
            Files.createFile(temp.toPath())
        } catch (_: Exception) {
            temp.delete()
            return false
        }
        try {
            FileOutputStream(temp).use { stream ->
                stream.write(value.toByteArray(StandardCharsets.UTF_8))
                stream.flush()
                stream.fd.sync()
            }
            try {
                // REPLACE_EXISTING lets the move overwrite the current entry or marker.
                Files.move(
                    temp.toPath(),
                    destination.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
                )
            } catch (_: AtomicMoveNotSupportedException) {
                Files.move(
                    temp.toPath(),
                    destination.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                )
            } catch (_: UnsupportedOperationException) {
                Files.move(
                    temp.toPath(),
                    destination.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                )
            }
        } catch (_: Exception) {
            temp.delete()
            return false
        }
        temp.delete()
        return true
    }

    // Serializes work on a generation within the process and, through a striped file lock,
    // across processes.
    private fun <T> withGenerationLock(
        storageProjectId: String,
        operation: File.() -> T
    ): T? {
        // Null when the id is malformed, the directory is a link, or the generation no longer
        // exists.
        val generation = draftDirectory(storageProjectId) ?: return null
        if (!generation.isDirectory) return null
        // The stripe number comes from the id's hash with the sign bit cleared. A hash of -5
        // becomes 2147483643, which is stripe 27. Different generations on the same stripe
        // serialize with each other.
        val byteArrayIndex = (storageProjectId.hashCode() and Int.MAX_VALUE) %
            LOCK_STRIPE_COUNT
        // The monitor is needed because a Java file lock is held for the whole virtual machine. A
        // second lock on the same file from another thread throws OverlappingFileLockException
        // instead of waiting.
        return synchronized(PROCESS_LOCKS[byteArrayIndex]) {
            runCatching {
                val locks = File(projectsDirectory, LOCK_DIRECTORY)
                if (!ensureRealDirectory(locks)) return@runCatching null
                val lockFile = File(locks, "stripe-$byteArrayIndex.lock")
                if (FileSystemCompat.isSymbolicLink(lockFile)) return@runCatching null
                // Any exception, including one thrown by the operation, becomes null, as does a
                // lock directory that cannot be created or a lock file that is a link.
                RandomAccessFile(lockFile, "rw").channel.use { channel ->
                    channel.lock().use { generation.operation() }
                }
            }.getOrNull()
        }
    }

    // Like tryWithSessionIndexLock, but maps a lock failure to null, so callers cannot tell it
    // apart from a null result.
    private fun <T> withSessionIndexLock(sessionId: String, operation: () -> T): T? {
        return when (val result = tryWithSessionIndexLock(sessionId, operation)) {
            is SessionIndexLockResult.Acquired -> result.value
            SessionIndexLockResult.Failed -> null
        }
    }

    // Distinguishes a failed lock from the operation's own null result.
    private fun <T> tryWithSessionIndexLock(
        sessionId: String,
        operation: () -> T
    ): SessionIndexLockResult<T> {
        // Uses its own stripes and index lock files, so a generation lock and an index lock can be
        // held together, as commit does. An exception thrown by the operation is also reported as
        // Failed.
        if (!projectsDirectory.isDirectory) return SessionIndexLockResult.Failed
        val byteArrayIndex = (sessionId.hashCode() and Int.MAX_VALUE) % LOCK_STRIPE_COUNT
        return synchronized(INDEX_PROCESS_LOCKS[byteArrayIndex]) {
            try {
                val locks = File(projectsDirectory, LOCK_DIRECTORY)
                if (!ensureRealDirectory(locks)) return@synchronized SessionIndexLockResult.Failed
                val lockFile = File(locks, "index-$byteArrayIndex.lock")
                if (FileSystemCompat.isSymbolicLink(lockFile)) return@synchronized SessionIndexLockResult.Failed
                RandomAccessFile(lockFile, "rw").channel.use { channel ->
                    channel.lock().use { SessionIndexLockResult.Acquired(operation()) }
                }
            } catch (_: Exception) {
                SessionIndexLockResult.Failed
            }
        }
    }

    // Failed is typed with Nothing, so the single object fits every result type through the out
    // variance.
    private sealed interface SessionIndexLockResult<out T> {
        data class Acquired<T>(val value: T) : SessionIndexLockResult<T>

        data object Failed : SessionIndexLockResult<Nothing>
    }

    // Ensures the path is a real directory, not a link. The repeated isDirectory after a failed
    // mkdirs covers another thread or process creating it at the same moment.
    private fun ensureRealDirectory(directory: File): Boolean {
        if (FileSystemCompat.isSymbolicLink(directory)) return false
        if (!directory.isDirectory && !directory.mkdirs() && !directory.isDirectory) return false
        return directory.isDirectory && !FileSystemCompat.isSymbolicLink(directory)
    }

    // Deletes a tree bottom-up without following links, so a link inside is removed without
    // touching its target. An absent root counts as success. Any failure mid-walk returns false
    // and may leave part of the tree.
    private fun deleteTreeWithoutFollowingLinks(root: File): Boolean {
        val path = root.toPath()
        if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) return true
        return runCatching {
            Files.walkFileTree(path, object : SimpleFileVisitor<Path>() {
                override fun visitFile(file: Path, attributes: BasicFileAttributes): FileVisitResult {
                    Files.deleteIfExists(file)
                    return FileVisitResult.CONTINUE
                }

                // A failure while listing a directory is rethrown, so the walk stops and the
                // method reports false.
                override fun postVisitDirectory(dir: Path, exception: IOException?): FileVisitResult {
                    if (exception != null) throw exception
                    Files.deleteIfExists(dir)
                    return FileVisitResult.CONTINUE
                }
            })
            true
        }.getOrDefault(false)
    }

    companion object {
        const val DRAFT_PREFIX = ".editor-draft-"
        const val GENERATION_PREFIX = ".editor-draft-generation-"
        /**
         * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
         */
        const val DEFAULT_RETENTION_MILLIS = 7L * 24 * 60 * 60 * 1000L
        private const val FORMAT_VERSION = 1
        private const val LATEST_REF_FORMAT_VERSION = 1
        private const val SESSION_RETIREMENT_FORMAT_VERSION = 1
        /**
         * Index entries and retirement markers are limited to 16 × 1024 = 16,384 bytes.
         */
        private const val MAX_LATEST_REF_BYTES = 16L * 1024L
        private const val MAX_SESSION_RETIREMENT_BYTES = 16L * 1024L
        private const val MAX_SESSION_ID_LENGTH = 128
        private const val MAX_NONCE_LENGTH = 128
        private const val MAX_ALLOCATION_ATTEMPTS = 4
        private const val DATA_DIRECTORY = "data"
        private const val PROJECT_FILE = "project.pizap"
        private const val TARGET_FILE = ".draft-target.json"
        private const val LATEST_REF_DIRECTORY = ".editor-draft-index"
        private const val RETIREMENT_FILE_SUFFIX = ".retired"
        private const val LOCK_DIRECTORY = ".editor-draft-locks"
        private const val DRAFT_METADATA_KEY = "editorDraft"
        /**
         * Stripe count for both lock kinds, giving lock files stripe-0 to stripe-31 and index-0 to
         * index-31.
         */
        private const val LOCK_STRIPE_COUNT = 32
        private const val FIRST_REVISION = 1L
        private const val HEX_DIGITS = "0123456789abcdef"
        /**
         * Held in the companion, so two stores on the same directory in one process exclude each
         * other per stripe.
         */
        private val PROCESS_LOCKS = Array(LOCK_STRIPE_COUNT) { Any() }
        private val INDEX_PROCESS_LOCKS = Array(LOCK_STRIPE_COUNT) { Any() }
        private val SESSION_ID_PATTERN = Regex("[A-Za-z0-9._-]+")
        /**
         * A storage id is the generation prefix followed by 1 to 128 ASCII letters, digits or
         * hyphens.
         */
        private val STORAGE_ID_PATTERN = Regex("\\.editor-draft-generation-[A-Za-z0-9-]{1,128}")
        private val ASSET_EXTENSION_PATTERN = Regex("[A-Za-z0-9]+")

        fun isDraftStorageId(projectId: String?): Boolean =
            projectId?.let(STORAGE_ID_PATTERN::matches) == true

        /**
         * Broader than isDraftStorageId: it also matches the store's own index and lock directory
         * names, such as .editor-draft-index.
         */
        fun isReservedDraftProjectId(projectId: String?): Boolean =
            projectId?.startsWith(DRAFT_PREFIX) == true

        /**
         * Trims, then accepts 1 to 128 characters of ASCII letters, digits, dot, underscore and
         * hyphen. For example, "a b" is rejected and " a.b " becomes a.b.
         */
        fun normalizeSessionId(sessionId: String?): String? =
            sessionId?.trim()
                ?.takeIf { it.isNotEmpty() && it.length <= MAX_SESSION_ID_LENGTH }
                ?.takeIf(SESSION_ID_PATTERN::matches)
    }
}
