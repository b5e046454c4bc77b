package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorBackupManager.BackupType
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BaseElement

/**
 * Records property edits made on an editor panel as undoable backup entries
 * on the current [EditorView] selection.
 *
 * The owning panel supplies the editor view and selected element as providers.
 *
 * Discrete controls call [record] directly. Continuous controls wrap their
 * value changes between [beginEdit] and [commitEdit] so a drag produces one
 * entry. [syncingUi] keeps programmatic UI sync from recording entries.
 */
class EditorToolBackupRecorder(
    private val editorView: () -> EditorView?,
    private val element: () -> BaseElement?,
) {
    /**
     * A counter rather than a flag, so nested syncingUi blocks keep recording off until the
     * outermost block exits.
     */
    private var syncDepth = 0
    private val coalescer = EditorPanelEditCoalescer<BackupType, PendingEdit>()

    val isSyncingUi: Boolean get() = syncDepth > 0

    /** Marks a region where UI-initiated view mutations should not be recorded. */
    fun syncingUi(block: () -> Unit) {
        syncDepth++
        try {
            block()
        } finally {
            // Runs in finally so a throwing block cannot leave recording switched off for good.
            syncDepth--
        }
    }

    /** Records one discrete edit of [type] as a single undo step. */
    fun record(type: BackupType, previous: Any?, after: Any?, applier: EditorView.ElementValueApplier) {
        if (isSyncingUi) return
        val view = editorView() ?: return
        view.recordElementValueEdit(element(), type, previous, after, applier)
    }

    /** Records a transform edit of [type] on the current element. */
    fun recordTransform(type: BackupType) {
        if (isSyncingUi) return
        val view = editorView() ?: return
        view.recordElementTransformEdit(element(), type)
    }

    /** Captures the starting value for a coalesced edit group. */
    fun beginEdit(type: BackupType, applier: EditorView.ElementValueApplier, read: () -> Any?) {
        if (isSyncingUi) return
        // When begin hands back a pending edit, it is recorded at once, with the value read now as
        // its after value.
        val pending = coalescer.begin(type, read(), PendingEdit(read, applier)) ?: return
        recordPending(pending.key, pending.previous, pending.payload)
    }

    /**
     * Commits the pending edit group started by [beginEdit]. While the UI is
     * syncing, the open group is cancelled instead.
     */
    fun commitEdit(type: BackupType) {
        // A commit that arrives during UI sync drops the open group, so programmatic changes never
        // close it into an entry.
        if (isSyncingUi) {
            cancelOpenEdit()
            return
        }
        // No open group for this type means nothing to commit; the after value comes from the read
        // passed to beginEdit.
        val payload = coalescer.payloadFor(type) ?: return
        val completed = coalescer.commit(type, payload.read()) ?: return
        val view = editorView() ?: return
        view.recordElementValueEdit(
            element(),
            completed.key,
            completed.previous,
            completed.after,
            completed.payload.applier,
        )
    }

    /** Commits any open edit group. */
    fun flushOpenEdit() {
        // Goes through commitEdit, so while syncing this cancels the group instead of recording
        // it.
        coalescer.pendingKey?.let { commitEdit(it) }
    }

    /** Discards any pending edit without recording. */
    fun cancelOpenEdit() {
        coalescer.cancel()
    }

    /**
     * Keeps the read lambda so the after value can be taken at commit time.
     */
    private class PendingEdit(
        val read: () -> Any?,
        val applier: EditorView.ElementValueApplier,
    )

    private fun recordPending(type: BackupType, previous: Any?, payload: PendingEdit) {
        val view = editorView() ?: return
        view.recordElementValueEdit(element(), type, previous, payload.read(), payload.applier)
    }

}
