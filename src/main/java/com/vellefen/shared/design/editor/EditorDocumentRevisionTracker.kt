/*
 * Counts document changes; markChanged bumps the revision, and restore can only raise it.
 */
package com.vellefen.shared.design.editor

/**
 * Monotonic, lock-guarded document revision tracker.
 */
internal class EditorDocumentRevisionTracker(initialRevision: Long = 0L) {
    /**
     * Volatile so that unsynchronized reads of current see the latest value.
     */
    @Volatile
    var current: Long = initialRevision.coerceAtLeast(0L)
        private set

    @Synchronized
    fun markChanged(): Long {
        // Saturates at Long.MAX_VALUE instead of wrapping.
        if (current < Long.MAX_VALUE) {
            current += 1L
        }
        return current
    }

    @Synchronized
    fun restore(revision: Long): Long {
        if (revision > current) {
            current = revision
        }
        return current
    }
}
