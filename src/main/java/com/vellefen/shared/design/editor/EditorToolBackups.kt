package com.vellefen.shared.design.editor

import android.view.MotionEvent
import android.widget.SeekBar
import androidx.fragment.app.FragmentManager
import com.vellefen.shared.editor.EditorBackupManager.BackupType
import com.vellefen.shared.editor.EditorView
import com.vashisthg.startpointseekbar.StartPointSeekBar

/*
 * Helpers for recording editor-tool property edits as undoable backup entries.
 */

/**
 * Begins a coalesced edit before a child picker opens, then commits it once the
 * back stack is back at its depth from before the picker.
 *
 * @return listener to remove early if the panel tears down before the commit.
 */
fun openPickerCoalescedEdit(
    fragmentManager: FragmentManager,
    recorder: EditorToolBackupRecorder,
    type: BackupType,
    applier: EditorView.ElementValueApplier,
    read: () -> Any?,
): FragmentManager.OnBackStackChangedListener {
    // Begins before the depth is read and before any picker is pushed, so the previous value
    // predates the picker's changes.
    recorder.beginEdit(type, applier, read)
    val depthBeforePicker = fragmentManager.backStackEntryCount
    val listener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // Pushes, including nested pickers, leave the stack deeper and are ignored; only a
            // return to the original depth or below commits.
            if (fragmentManager.backStackEntryCount > depthBeforePicker) return
            // Removed before committing so the edit is committed once.
            fragmentManager.removeOnBackStackChangedListener(this)
            recorder.commitEdit(type)
        }
    }
    fragmentManager.addOnBackStackChangedListener(listener)
    return listener
}

/**
 * Records one undoable edit per seek-bar drag. Pass [read] to snapshot the
 * pre-drag value and [applier] to re-apply it on undo.
 *
 * [onTouchTrackingChanged] is called with `false` **after**
 * [EditorToolBackupRecorder.commitEdit] when the drag ends.
 */
fun SeekBar.onUndoableProgressChanged(
    recorder: EditorToolBackupRecorder,
    type: BackupType,
    applier: EditorView.ElementValueApplier,
    read: () -> Any?,
    onTouchTrackingChanged: (isTracking: Boolean) -> Unit = {},
    apply: (progress: Int) -> Unit,
) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        private var isTouchTracking = false

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Programmatic progress updates are never recorded.
            if (!fromUser) return
            // A user change outside a drag is its own begin and commit pair, so it becomes one
            // entry; during a drag the group opened in onStartTrackingTouch stays open.
            if (!isTouchTracking) recorder.beginEdit(type, applier, read)
            apply(progress)
            if (!isTouchTracking) recorder.commitEdit(type)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTouchTracking = true
            recorder.beginEdit(type, applier, read)
            onTouchTrackingChanged(true)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTouchTracking = false
            // The finally still reports false if the commit throws.
            try {
                recorder.commitEdit(type)
            } finally {
                onTouchTrackingChanged(false)
            }
        }
    })
}

/** Records one undoable edit per [StartPointSeekBar] drag. */
fun StartPointSeekBar.onUndoableValueChanged(
    recorder: EditorToolBackupRecorder,
    type: BackupType,
    applier: EditorView.ElementValueApplier,
    read: () -> Any?,
    apply: (value: Double) -> Unit,
) {
    // Every value change calls beginEdit; the group is committed on touch release or cancel.
    setOnSeekBarChangeListener { _, value ->
        recorder.beginEdit(type, applier, read)
        apply(value)
    }
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            // Posting lets the bar apply the release value first, so read captures the final
            // value.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Commit after the bar has handled this touch event.
                v.post { recorder.commitEdit(type) }
            }
        }
        // Returns false so the bar still receives and handles the touch.
        false
    }
}
