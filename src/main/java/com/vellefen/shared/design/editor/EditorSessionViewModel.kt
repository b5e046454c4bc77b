/*
 * Keeps one editor session's state in a SavedStateHandle so that it survives process death: the
 * launch request, the local project the document is tied to, the selection, tool and picker state,
 * the document revision and the reference to the latest durable draft. Edits raise the revision
 * through markDocumentChanged. Snapshots at those revisions go through enqueueDraftSnapshot to a
 * checkpoint publisher, whose callbacks adoptPublishedDraft and
 * recordCheckpointPublicationFinished feed draftRef and checkpointPublicationState back in.
 * Startup code suspends on those flows, and completeDraftSession moves the session from ACTIVE
 * through COMPLETING to RETIRED, or back to ACTIVE if retiring fails. Mutators hold the view
 * model's monitor, and each change is written to the saved state as well as to its flow.
 */
package com.vellefen.shared.design.editor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.vellefen.shared.AppVariantConfig
import com.vellefen.shared.design.models.ModelCollageInfo
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.editor.EditorDocumentSnapshot
import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.EditorDraftStore
import com.vellefen.shared.helpers.ProjectManager
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/**
 * Every field is restored from savedState in declaration order, and the init block then writes the
 * normalized values back. Later initializers depend on earlier ones: the draft ref is filtered by
 * draftSessionId, and the revision tracker is seeded from draftRef.
 */
@HiltViewModel
class EditorSessionViewModel @Inject constructor(
    private val savedState: SavedStateHandle,
    appConfiguration: AppVariantConfig,
) : ViewModel() {
    /**
     * COMPLETING exists only while completeDraftSession is running.
     * awaitDraftSessionActiveForStartup suspends until it leaves that state.
     */
    private enum class DraftSessionLifecycle { ACTIVE, COMPLETING, RETIRED }

    /**
     * Incremented for every new publication state, so two states for the same revision still
     * differ by attempt.
     */
    private var checkpointPublicationAttempt = 0L
    /**
     * Created on the first accepted snapshot and detached by completeDraftSession and onCleared.
     * After a failed completion, the next snapshot creates a new one.
     */
    private var draftCheckpointPublisher: EditorDraftCheckpointPublisher? = null

    /**
     * Must be initialized before restoreDraftRef runs, because a saved draft ref from another
     * session id is discarded there.
     */
    internal val draftSessionId: String = restoreDraftSessionId()

    private val _launchRequest =
        MutableStateFlow(restoreRequest()?.resolvedFor(appConfiguration.target))
    val launchRequest: StateFlow<EditorLaunchRequest?> = _launchRequest.asStateFlow()
    /**
     * A saved project revision is kept only within 0..max(0, saved document revision). For
     * example, a saved document revision of 5 keeps 3 but drops 7, and then no project id is
     * restored either.
     */
    private val restoredLocalProjectRevision =
        savedState.get<Long>(STATE_CURRENT_LOCAL_PROJECT_REVISION)?.takeIf { revision ->
            revision in 0..maxOf(0L, savedState.get<Long>(STATE_DOCUMENT_REVISION) ?: 0L)
        }
    /**
     * The id is read only when its revision passed the check above. persistCurrentLocalProject
     * writes and removes both keys together.
     */
    private val restoredLocalProjectId =
        restoredLocalProjectRevision
            ?.let { EditorLocalProjectIdCodec.normalize(savedState.get<String>(STATE_CURRENT_LOCAL_PROJECT_ID)) }
    /**
     * Without a restored id, this falls back to the project id of a LocalProject launch source.
     * That fallback leaves currentLocalProjectRevision at 0.
     */
    private val _currentLocalProjectId =
        MutableStateFlow(
            restoredLocalProjectId
                ?: (_launchRequest.value?.source as? EditorLaunchSource.LocalProject)
                    ?.projectId
                    ?.let(EditorLocalProjectIdCodec::normalize),
        )
    internal val currentLocalProjectId: StateFlow<String?> = _currentLocalProjectId.asStateFlow()
    /**
     * Non-null exactly when a project id was restored, since that id is derived from the restored
     * revision. Otherwise it is 0.
     */
    private var currentLocalProjectRevision = restoredLocalProjectId?.let {
        restoredLocalProjectRevision
            ?: throw IllegalArgumentException("Required value was null.")
    } ?: 0L

    /**
     * A retired session comes back with no semantic state and no draft ref, so nothing from the
     * finished session is resumed.
     */
    private val restoredDraftSessionRetired = savedState.get<Boolean>(STATE_DRAFT_SESSION_RETIRED) ?: false
    private val _editorSemanticState =
        MutableStateFlow(
            if (restoredDraftSessionRetired) {
                null
            } else {
                restoreEditorSemanticState()
            },
        )
    internal val editorSemanticState: StateFlow<EditorSemanticState?> = _editorSemanticState.asStateFlow()
    private val _draftRef =
        MutableStateFlow(if (restoredDraftSessionRetired) null else restoreDraftRef())
    internal val draftRef: StateFlow<EditorDraftRef?> = _draftRef.asStateFlow()
    /**
     * Starts from the larger of the saved revision and the draft's revision. For example, saved 3
     * and draft 5 gives 5, so new edits never reuse a revision a durable draft already has.
     */
    private val revisionTracker =
        EditorDocumentRevisionTracker(
            maxOf(
                savedState.get<Long>(STATE_DOCUMENT_REVISION) ?: 0L,
                draftRef.value?.revision ?: 0L,
            ),
        )
    private val _documentRevision = MutableStateFlow(revisionTracker.current)
    internal val documentRevision: StateFlow<Long> = _documentRevision.asStateFlow()
    /**
     * Snapshots at or below this revision are refused by enqueueDraftSnapshot. It starts at the
     * durable draft revision, or 0.
     */
    private var highestQueuedDraftRevision = draftRef.value?.revision ?: 0L
    /**
     * Starts as DURABLE at the durable revision with attempt 0, so startup waiters do not suspend
     * when nothing is queued.
     */
    private val _checkpointPublicationState =
        MutableStateFlow(
            EditorCheckpointPublicationState(
                revision = highestQueuedDraftRevision,
                outcome = EditorCheckpointPublicationOutcome.DURABLE,
                attempt = checkpointPublicationAttempt,
            ),
        )
    internal val checkpointPublicationState: StateFlow<EditorCheckpointPublicationState> =
        _checkpointPublicationState.asStateFlow()
    /**
     * The draft ref that the last confirmed saved state points to. adoptPublishedDraft never
     * reports it as superseded, and confirmDraftStateSaved advances it.
     */
    private var savedStateDraftBaseline = draftRef.value
    /**
     * Terminal blocks new drafts, snapshots and project records from the start of completion. It
     * is cleared again if retiring fails.
     */
    private var draftSessionTerminal = restoredDraftSessionRetired
    /**
     * Retired is final and persisted under STATE_DRAFT_SESSION_RETIRED.
     */
    private var draftSessionRetired = restoredDraftSessionRetired
    private val draftSessionLifecycle =
        MutableStateFlow(
            if (draftSessionRetired) {
                DraftSessionLifecycle.RETIRED
            } else {
                DraftSessionLifecycle.ACTIVE
            },
        )

    init {
        // Writes the launch request under this class's own keys before clearInputArguments removes
        // the input keys it may have been decoded from.
        persist(_launchRequest.value)
        persistCurrentLocalProject()
        savedState[STATE_DRAFT_SESSION_ID] = draftSessionId
        persistDraftRef(draftRef.value)
        savedState[STATE_DRAFT_SESSION_RETIRED] = draftSessionRetired
        savedState[STATE_DOCUMENT_REVISION] = revisionTracker.current
        persistEditorSemanticState(_editorSemanticState.value)
        // Must run last: restoreRequest already read these keys while the fields were initialized.
        clearInputArguments()
    }

    /**
     * Also persists the new revision, so a restored session resumes counting from at least this
     * value.
     */
    @Synchronized
    internal fun markDocumentChanged(): Long =
        revisionTracker.markChanged().also { revision ->
            _documentRevision.value = revision
            savedState[STATE_DOCUMENT_REVISION] = revision
        }

    /**
     * Returns false for an id the codec rejects, for a terminal session, or for a revision outside
     * currentLocalProjectRevision..tracker revision. For example, with current 4 and tracker 6,
     * revisions 4 to 6 are accepted, while 3 and 7 are refused. An equal revision may replace the
     * id.
     */
    @Synchronized
    internal fun recordCurrentLocalProject(
        projectId: String,
        revision: Long,
    ): Boolean {
        val normalizedProjectId = EditorLocalProjectIdCodec.normalize(projectId) ?: return false
        if (draftSessionTerminal || revision < currentLocalProjectRevision || revision > revisionTracker.current) return false
        _currentLocalProjectId.value = normalizedProjectId
        currentLocalProjectRevision = revision
        persistCurrentLocalProject()
        return true
    }

    @Synchronized
    internal fun currentLocalProjectRevision(): Long = currentLocalProjectRevision

    /**
     * When terminal, this returns the stored state, which may be null, without changing it. If
     * normalization rejects the new values, it returns the old or DEFAULT state unchanged.
     */
    @Synchronized
    internal fun recordEditorSemanticState(
        selectedElementId: String?,
        toolRoute: EditorToolRoute,
    ): EditorSemanticState? {
        if (draftSessionTerminal) return _editorSemanticState.value
        val current = _editorSemanticState.value ?: EditorSemanticState.DEFAULT
        val next =
            EditorSemanticStateCodec.normalize(
                current.copy(
                    selectedElementId = selectedElementId,
                    toolRoute = toolRoute,
                ),
            ) ?: return current
        setEditorSemanticState(next)
        return next
    }

    /**
     * Only one picker request may be pending at a time, and it must arrive without a result. It is
     * stored only if both the request and the whole state pass normalization.
     */
    @Synchronized
    internal fun beginPendingPickerRequest(request: EditorPendingPickerRequest): Boolean {
        if (draftSessionTerminal || request.deliveredResult != null || _editorSemanticState.value?.pendingPickerRequest != null) return false
        val normalized = EditorSemanticStateCodec.normalizePendingPickerRequest(request) ?: return false
        val current = _editorSemanticState.value ?: EditorSemanticState.DEFAULT
        val next = EditorSemanticStateCodec.normalize(current.copy(pendingPickerRequest = normalized)) ?: return false
        setEditorSemanticState(next)
        return true
    }

    /**
     * Checks retirement rather than terminal, so a result still lands while completion is running.
     * Only the first result is stored: a second call sees deliveredResult set and returns false.
     */
    @Synchronized
    internal fun recordPendingPickerResult(
        expectedKind: EditorPendingPickerKind,
        result: EditorPendingPickerResult,
    ): Boolean {
        if (draftSessionRetired) return false
        val current = _editorSemanticState.value ?: return false
        val request =
            current.pendingPickerRequest
                ?.takeIf { it.kind == expectedKind && it.deliveredResult == null }
                ?: return false
        val normalizedResult =
            EditorSemanticStateCodec.normalizePendingPickerResult(
                kind = request.kind,
                maxSelectionCount = request.maxSelectionCount,
                result = result,
            ) ?: return false
        val next =
            EditorSemanticStateCodec.normalize(
                current.copy(
                    pendingPickerRequest = request.copy(deliveredResult = normalizedResult),
                ),
            ) ?: return false
        setEditorSemanticState(next)
        return true
    }

    /**
     * Clears and returns a request of the expected kind whether or not a result was delivered. A
     * request of another kind stays in place.
     */
    @Synchronized
    internal fun consumePendingPickerRequest(expectedKind: EditorPendingPickerKind): EditorPendingPickerRequest? {
        if (draftSessionRetired) return null
        val current = _editorSemanticState.value ?: return null
        val request = current.pendingPickerRequest?.takeIf { it.kind == expectedKind } ?: return null
        setEditorSemanticState(current.copy(pendingPickerRequest = null))
        return request
    }

    internal val isDraftSessionRetired: Boolean
        @Synchronized get() = draftSessionRetired

    /**
     * Suspends while completion is running. Returns true if the session went back to ACTIVE and
     * false if it was retired.
     */
    internal suspend fun awaitDraftSessionActiveForStartup(): Boolean {
        val lifecycle = draftSessionLifecycle.first { it != DraftSessionLifecycle.COMPLETING }
        return lifecycle == DraftSessionLifecycle.ACTIVE
    }

    /**
     * Accepts only a ref for this session whose revision is no higher than the tracker and
     * strictly higher than the stored draft. The ref is written to savedState before the flow is
     * updated.
     */
    @Synchronized
    internal fun recordDurableDraft(ref: EditorDraftRef): Boolean {
        if (draftSessionTerminal) return false
        val normalized = EditorDraftRefCodec.normalize(ref) ?: return false
        if (normalized.sessionId != draftSessionId || normalized.revision > revisionTracker.current) return false
        if (draftRef.value?.let { normalized.revision <= it.revision } == true) return false
        persistDraftRef(normalized)
        _draftRef.value = normalized
        return true
    }

    @Synchronized
    internal fun clearDraftReference(expectedStorageProjectId: String): Boolean {
        if (!EditorDraftStore.isDraftStorageId(expectedStorageProjectId)) return false
        val current = draftRef.value ?: return true
        if (current.storageProjectId != expectedStorageProjectId) return false
        persistDraftRef(null)
        _draftRef.value = null
        return true
    }

    /**
     * Holds the monitor through submit and the reservation, so two snapshots cannot both pass the
     * highest-queued check.
     */
    internal fun enqueueDraftSnapshot(snapshot: EditorDocumentSnapshot): Boolean =
        synchronized(this) {
            val revision = snapshot.revision
            // Refused snapshots are closed here. For example, with tracker 8 and highest queued 5,
            // revisions 0 to 5 and 9 are refused, and 6 to 8 are accepted.
            if (draftSessionTerminal || revision !in 1..revisionTracker.current || revision <= highestQueuedDraftRevision) {
                snapshot.close()
                return@synchronized false
            }
            val publisher =
                draftCheckpointPublisher ?: EditorDraftCheckpointPublisher(
                    scope = viewModelScope,
                    sessionId = draftSessionId,
                    gateway = ProjectManagerEditorDraftCheckpointGateway,
                    adoptPublishedRef = ::adoptPublishedDraft,
                    onPublicationFinished = ::recordCheckpointPublicationFinished,
                ).also { draftCheckpointPublisher = it }
            if (publisher.submit(snapshot)) {
                // Reserve the revision while still holding the lock, so later snapshots compare against it.
                recordCheckpointPublicationStarted(revision)
                true
            } else {
                false
            }
        }

    /**
     * Captures the highest queued revision, then waits until a publication at or above it has
     * settled. For example, with queued 7 and durable 5, a settled state (7, FAILED) gives
     * PublicationFailed, while (7, DURABLE) gives Ready.
     */
    internal suspend fun latestDraftCheckpointForStartup(): EditorDraftStartupCheckpoint {
        val requestedRevision = synchronized(this) { highestQueuedDraftRevision }
        var publicationState = checkpointPublicationState.value
        if (publicationState.revision < requestedRevision || publicationState.revision == requestedRevision && publicationState.outcome == EditorCheckpointPublicationOutcome.PENDING) {
            // A settled state at a higher revision also ends the wait, because the condition is
            // >=.
            publicationState = checkpointPublicationState.first { state ->
                state.revision >= requestedRevision && state.outcome != EditorCheckpointPublicationOutcome.PENDING
            }
        }
        val durableRevision = draftRef.value?.revision ?: 0L
        return if (publicationState.outcome == EditorCheckpointPublicationOutcome.FAILED && publicationState.revision > durableRevision) {
            EditorDraftStartupCheckpoint.PublicationFailed
        } else {
            EditorDraftStartupCheckpoint.Ready(draftRef.value)
        }
    }

    /**
     * Waits only when the draft is not yet durable at that revision and no settled publication has
     * reached it. The result comes from draftRef alone, so a FAILED outcome yields false.
     */
    internal suspend fun awaitDurableDraftRevision(revision: Long): Boolean {
        if (revision < 1L) return false
        val publicationState = checkpointPublicationState.value
        val durableRevision = draftRef.value?.revision ?: 0L
        if (durableRevision < revision && (
                publicationState.revision < revision ||
                    publicationState.outcome == EditorCheckpointPublicationOutcome.PENDING
            )
        ) {
            // For example, asking for 4 with durable 3 and state (5, FAILED) skips the wait and
            // returns false.
            checkpointPublicationState.first { state ->
                state.revision >= revision && state.outcome != EditorCheckpointPublicationOutcome.PENDING
            }
        }
        return draftRef.value?.revision?.let { it >= revision } == true
    }

    @Synchronized
    internal fun recordCheckpointPublicationStarted(revision: Long) {
        if (revision < 1L) return
        highestQueuedDraftRevision = maxOf(highestQueuedDraftRevision, revision)
        _checkpointPublicationState.value =
            EditorCheckpointPublicationState(
                revision = revision,
                outcome = EditorCheckpointPublicationOutcome.PENDING,
                attempt = ++checkpointPublicationAttempt,
            )
    }

    @Synchronized
    internal fun recordCheckpointPublicationFinished(
        revision: Long,
        publicationCommitted: Boolean,
    ) {
        val durableRevision = draftRef.value?.revision ?: 0L
        val committed = publicationCommitted && durableRevision >= revision
        // Example: queued 7, durable 5, revision 7 fails, so highest becomes 5 and revisions 6 and
        // 7 can be enqueued again. A failure at a lower revision leaves the highest queued
        // revision untouched.
        if (!committed && highestQueuedDraftRevision == revision) {
            // After a failed checkpoint, later snapshots may be queued again from the durable revision.
            highestQueuedDraftRevision = durableRevision
        }
        val current = _checkpointPublicationState.value
        val outcome =
            if (committed) {
                EditorCheckpointPublicationOutcome.DURABLE
            } else {
                EditorCheckpointPublicationOutcome.FAILED
            }
        when {
            revision == current.revision ->
                _checkpointPublicationState.value = current.copy(outcome = outcome)
            revision > current.revision ->
                _checkpointPublicationState.value =
                    EditorCheckpointPublicationState(
                        revision = revision,
                        outcome = outcome,
                        attempt = ++checkpointPublicationAttempt,
                    )
        }
    }

    @Synchronized
    internal fun adoptPublishedDraft(published: EditorDraftRef): EditorDraftRef? {
        if (draftSessionTerminal) return published
        val superseded = draftRef.value
        if (!recordDurableDraft(published)) {
            return if (draftRef.value?.storageProjectId == published.storageProjectId) {
                null
            } else {
                published
            }
        }
        return superseded?.takeIf {
            it.storageProjectId != published.storageProjectId && it.storageProjectId != savedStateDraftBaseline?.storageProjectId
        }
    }

    @Synchronized
    internal fun confirmDraftStateSaved(): EditorDraftRef? {
        val previousBaseline = savedStateDraftBaseline
        val current = draftRef.value
        savedStateDraftBaseline = current
        val superseded = previousBaseline?.takeIf {
            it.storageProjectId != current?.storageProjectId
        }
        superseded?.let { draftCheckpointPublisher?.deleteGeneration(it) }
        return superseded
    }

    /**
     * The default retires the session through ProjectManager. Tests or callers may pass another
     * retireSession, and an exception from it counts as a failed retirement.
     */
    internal suspend fun completeDraftSession(
        retireSession: suspend (String) -> Boolean = { retireDraftSessionAfterTerminalSave(it) },
    ): Boolean {
        val alreadyCompleting: Boolean
        val publisher: EditorDraftCheckpointPublisher?
        synchronized(this) {
            if (draftSessionRetired) return true
            // A second concurrent caller does not retire again. It waits for the first call and
            // reports whether that call ended in RETIRED.
            if (draftSessionLifecycle.value == DraftSessionLifecycle.COMPLETING) {
                alreadyCompleting = true
                publisher = null
            } else {
                // Once terminal, the session accepts no further drafts or snapshots.
                alreadyCompleting = false
                draftSessionTerminal = true
                draftSessionLifecycle.value = DraftSessionLifecycle.COMPLETING
                // The publisher is detached under the lock, and because terminal is now set,
                // enqueueDraftSnapshot cannot attach a new one before closeAndJoin finishes.
                publisher = draftCheckpointPublisher
                draftCheckpointPublisher = null
            }
        }
        if (alreadyCompleting) return !awaitDraftSessionActiveForStartup()
        // Runs non-cancellable so that the publisher drain, retirement and the rollback or retire
        // steps all finish even if the caller is cancelled.
        return withContext(NonCancellable) {
            publisher?.closeAndJoin()
            val retired =
                runCatching { retireSession(draftSessionId) }
                    .getOrDefault(false)
            if (!retired) {
                synchronized(this@EditorSessionViewModel) {
                    draftSessionTerminal = false
                    val durableRevision = draftRef.value?.revision ?: 0L
                    highestQueuedDraftRevision = durableRevision
                    // Resetting to DURABLE at the durable revision with a new attempt releases
                    // startup waiters that were suspended on a pending or higher revision.
                    _checkpointPublicationState.value =
                        EditorCheckpointPublicationState(
                            revision = durableRevision,
                            outcome = EditorCheckpointPublicationOutcome.DURABLE,
                            attempt = ++checkpointPublicationAttempt,
                        )
                    draftSessionLifecycle.value = DraftSessionLifecycle.ACTIVE
                }
                false
            } else {
                synchronized(this@EditorSessionViewModel) {
                    // The session is retired: drop the draft reference and editor state.
                    persistDraftRef(null)
                    _draftRef.value = null
                    savedStateDraftBaseline = null
                    setEditorSemanticState(null)
                    draftSessionRetired = true
                    // Persisted so that a restored view model starts RETIRED with no draft ref or
                    // semantic state.
                    savedState[STATE_DRAFT_SESSION_RETIRED] = true
                    draftSessionLifecycle.value = DraftSessionLifecycle.RETIRED
                }
                true
            }
        }
    }

    /**
     * Runs on the IO dispatcher. An exception is reported as false, so completeDraftSession rolls
     * back.
     */
    private suspend fun retireDraftSessionAfterTerminalSave(sessionId: String): Boolean =
        withContext(NonCancellable + Dispatchers.IO) {
            runCatching { ProjectManager.retireEditorDraftSession(sessionId) }.getOrDefault(false)
        }

    /**
     * Does nothing without a launch request or when no value changes. Otherwise the new request is
     * persisted immediately.
     */
    fun updateEffectiveState(
        editMode: EditMode,
        memeMode: MemeMode,
        emojiEditMode: Boolean,
        appIconEditMode: Boolean,
    ) {
        val current = _launchRequest.value ?: return
        val next =
            current.copy(
                editMode = editMode,
                memeMode = memeMode,
                emojiEditMode = emojiEditMode,
                appIconEditMode = appIconEditMode,
            )
        if (next == current) return
        _launchRequest.value = next
        persist(next)
    }

    /**
     * Tries the session's own keys first, then the launch input keys, then the legacy extras. A
     * missing version is passed as -1.
     */
    private fun restoreRequest(): EditorLaunchRequest? =
        EditorLaunchCodec.decode(
            savedState[STATE_PAYLOAD],
            savedState[STATE_VERSION] ?: -1,
        ) ?: EditorLaunchCodec.decode(
            savedState["com.vellefen.shared.editor.PAYLOAD"],
            savedState["com.vellefen.shared.editor.VERSION"] ?: -1,
        ) ?: legacyRequest()

    /**
     * Source keys are checked in a fixed priority order, web template first. A design or collage
     * key whose value is missing yields null instead of falling through to the next key.
     */
    private fun legacyRequest(): EditorLaunchRequest? {
        val target = savedState.get<AppTarget>("sourceAppTarget")
        val emojiEditMode = savedState.get<Boolean>("isEmojiEditMode") ?: false
        val appIconEditMode = savedState.get<Boolean>("isAppIconEditMode") ?: false
        val source =
            when {
                savedState.get<Boolean>("isWebTemplate") == true ->
                    EditorLaunchSource.WebTemplate(
                        filePath = savedState["webTemplatePath"],
                        assetFileName =
                            savedState.get<String>("webTemplateAssetsFileName")
                                .takeUnless { "webTemplatePath" in savedState },
                        replacementImage =
                            savedState.get<String>("imagePath")
                                ?.takeIf { it.isNotBlank() }
                                ?.let {
                                    EditorImageInput(
                                        path = it,
                                        url = savedState["imageUrl"],
                                    )
                                },
                        forceMemeEditMode = savedState.get<Boolean>("forceMemeEditMode") ?: false,
                    )

                "localProjectId" in savedState ->
                    EditorLaunchSource.LocalProject(
                        projectId = savedState["localProjectId"] ?: "",
                    )

                "imagePath" in savedState ->
                    EditorLaunchSource.Image(
                        EditorImageInput(
                            path = savedState["imagePath"],
                            url = savedState["imageUrl"],
                        ),
                    )

                "designInfo" in savedState ->
                    EditorLaunchSource.Design(
                        EditorDesignSnapshot.from(
                            savedState.get<ModelDesignInfo>("designInfo") ?: return null,
                        ),
                    )

                "collageInfo" in savedState ->
                    EditorLaunchSource.Collage(
                        EditorCollageSnapshot.from(
                            savedState.get<ModelCollageInfo>("collageInfo") ?: return null,
                        ),
                    )

                else -> return null
            }
        // Modes follow the source: for example, an Image source opens as PHOTO with STANDARD
        // memes, and a web template opens as MEME when forced or when the target is MEME_MAKER.
        val (editMode, memeMode) =
            when (source) {
                is EditorLaunchSource.WebTemplate -> {
                    val memeTarget = source.forceMemeEditMode || target == AppTarget.MEME_MAKER
                    if (memeTarget) EditMode.MEME to MemeMode.NONE
                    else EditMode.DESIGN to MemeMode.NONE
                }
                is EditorLaunchSource.LocalProject -> EditMode.DESIGN to MemeMode.NONE
                is EditorLaunchSource.Image -> EditMode.PHOTO to MemeMode.STANDARD
                is EditorLaunchSource.Design -> EditMode.DESIGN to MemeMode.NONE
                is EditorLaunchSource.Collage -> EditMode.COLLAGE to MemeMode.NONE
            }
        return EditorLaunchRequest(
            source = source,
            editMode = editMode,
            memeMode = memeMode,
            sourceAppTarget = target,
            emojiEditMode = emojiEditMode,
            appIconEditMode = appIconEditMode,
            cutout =
                savedState.get<String>("cutoutImagePath")
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        // The cutout reuses the shared imageUrl key and is built only for a
                        // non-blank cutoutImagePath.
                        EditorCutoutInput(
                            path = it,
                            url = savedState["imageUrl"],
                            isBasicShape = savedState.get<Boolean>("isBasicShape") ?: false,
                        )
                    },
        ).takeIf(EditorLaunchRequest::isValid)
    }

    /**
     * Writes version 1 together with the payload, and a null request removes both keys.
     */
    private fun persist(request: EditorLaunchRequest?) {
        if (request == null) {
            savedState.remove<String>(STATE_PAYLOAD)
            savedState.remove<Int>(STATE_VERSION)
            return
        }
        savedState[STATE_VERSION] = 1
        savedState[STATE_PAYLOAD] = EditorLaunchCodec.encode(request)
    }

    /**
     * Reuses the saved id if it normalizes; otherwise a new random UUID starts a new draft
     * session.
     */
    private fun restoreDraftSessionId(): String =
        EditorDraftStore.normalizeSessionId(savedState.get<String>(STATE_DRAFT_SESSION_ID))
            ?: UUID.randomUUID().toString()

    private fun restoreDraftRef(): EditorDraftRef? =
        EditorDraftRefCodec.decode(savedState[STATE_DRAFT_PAYLOAD], savedState[STATE_DRAFT_VERSION] ?: -1)
            ?.takeIf { it.sessionId == draftSessionId }

    private fun persistDraftRef(ref: EditorDraftRef?) {
        if (ref == null) {
            savedState.remove<Int>(STATE_DRAFT_VERSION)
            savedState.remove<String>(STATE_DRAFT_PAYLOAD)
            return
        }
        savedState[STATE_DRAFT_VERSION] = 1
        savedState[STATE_DRAFT_PAYLOAD] = EditorDraftRefCodec.encode(ref)
    }

    private fun persistCurrentLocalProject() {
        val projectId = _currentLocalProjectId.value
        if (projectId == null) {
            savedState.remove<String>(STATE_CURRENT_LOCAL_PROJECT_ID)
            savedState.remove<Long>(STATE_CURRENT_LOCAL_PROJECT_REVISION)
        } else {
            savedState[STATE_CURRENT_LOCAL_PROJECT_ID] = projectId
            savedState[STATE_CURRENT_LOCAL_PROJECT_REVISION] = currentLocalProjectRevision
        }
    }

    /**
     * Returns null only when neither key exists. If either key is present but decoding fails, it
     * falls back to DEFAULT.
     */
    private fun restoreEditorSemanticState(): EditorSemanticState? {
        if (
            !savedState.contains(STATE_SEMANTIC_VERSION) &&
            !savedState.contains(STATE_SEMANTIC_PAYLOAD)
        ) {
            return null
        }
        return EditorSemanticStateCodec.decode(
            payload = savedState[STATE_SEMANTIC_PAYLOAD],
            version = savedState[STATE_SEMANTIC_VERSION] ?: -1,
        ) ?: EditorSemanticState.DEFAULT
    }

    private fun persistEditorSemanticState(state: EditorSemanticState?) {
        if (state == null) {
            savedState.remove<Int>(STATE_SEMANTIC_VERSION)
            savedState.remove<String>(STATE_SEMANTIC_PAYLOAD)
            return
        }
        savedState[STATE_SEMANTIC_VERSION] = 1
        savedState[STATE_SEMANTIC_PAYLOAD] = EditorSemanticStateCodec.encode(state)
    }

    /**
     * Writes to savedState before publishing, so collectors never see a state that the saved state
     * lacks.
     */
    private fun setEditorSemanticState(state: EditorSemanticState?) {
        persistEditorSemanticState(state)
        _editorSemanticState.value = state
    }

    /**
     * Removes only launch inputs. The session's own keys set in init are kept.
     */
    private fun clearInputArguments() {
        savedState.remove<String>("com.vellefen.shared.editor.PAYLOAD")
        savedState.remove<Int>("com.vellefen.shared.editor.VERSION")
        LegacyEditorExtras.ALL_KEYS.forEach { savedState.remove<Any>(it) }
    }

    /**
     * Closes the publisher without joining, because onCleared cannot suspend. completeDraftSession
     * is the path that waits for closeAndJoin.
     */
    override fun onCleared() {
        draftCheckpointPublisher?.close()
        draftCheckpointPublisher = null
        super.onCleared()
    }

    /**
     * Saved-state keys. Each VERSION and PAYLOAD pair is written and removed together.
     */
    companion object {
        const val STATE_VERSION = "editor_session_version"
        const val STATE_PAYLOAD = "editor_session_payload"
        const val STATE_DRAFT_VERSION = "editor_draft_ref_version"
        const val STATE_DRAFT_PAYLOAD = "editor_draft_ref_payload"
        const val STATE_DOCUMENT_REVISION = "editor_document_revision"
        const val STATE_DRAFT_SESSION_ID = "editor_draft_session_id"
        const val STATE_DRAFT_SESSION_RETIRED = "editor_draft_session_retired"
        const val STATE_CURRENT_LOCAL_PROJECT_ID = "editor_current_local_project_id"
        const val STATE_CURRENT_LOCAL_PROJECT_REVISION = "editor_current_local_project_revision"
        const val STATE_SEMANTIC_VERSION = "editor_semantic_state_version"
        const val STATE_SEMANTIC_PAYLOAD = "editor_semantic_state_payload"
    }
}
