package com.vellefen.shared.design.editor

/**
 * Pure panel-scoped edit coalescer.
 *
 * - The FIRST `begin(key, previous, payload)` per key captures `previous`
 *   and stores `payload`; further `begin`s for the same pending key are ignored.
 * - `commit(key, after)` returns a single `Completed(key, previous, after,
 *   payload)` when `after != previous`, `null` for a net no-op or a key
 *   mismatch.
 * - Exactly ONE delta per gesture no matter how many `begin`s.
 *
 * Generic over the key and payload so each host keeps its own key type
 * and payload type.
 */
class EditorPanelEditCoalescer<K : Any, P : Any> {
    data class Pending<K : Any, P : Any>(
        val key: K,
        val previous: Any?,
        val payload: P,
    )

    data class Completed<K : Any, P : Any>(
        val key: K,
        val previous: Any?,
        val after: Any?,
        val payload: P,
    )

    /**
     * At most one gesture is open; a begin for another key replaces it.
     */
    private var pending: Pending<K, P>? = null

    val pendingKey: K? get() = pending?.key

    fun payloadFor(key: K): P? {
        val current = pending ?: return null
        return if (current.key == key) current.payload else null
    }

    /**
     * Open the gesture for [key], capturing [previous] and [payload].
     * A repeated [begin] for the already pending key changes nothing.
     *
     * Returns the previous pending gesture when [begin] supersedes a
     * different key; null otherwise.
     */
    fun begin(key: K, previous: Any?, payload: P): Pending<K, P>? {
        val current = pending
        // Keeping the first capture holds the baseline fixed across repeated begins in one
        // gesture.
        if (current != null && current.key == key) {
            return null
        }
        // The replaced gesture is returned, not committed, so its change emits no delta.
        val superseded = current
        pending = Pending(key = key, previous = previous, payload = payload)
        return superseded
    }

    /**
     * Close the gesture for [key]. Returns a Completed delta when [after]
     * differs from the captured previous, or null for net no-op / mismatch.
     */
    fun commit(key: K, after: Any?): Completed<K, P>? {
        val current = pending ?: return null
        // A mismatched commit leaves the open gesture in place.
        if (current.key != key) return null
        // Cleared before the no-op check so an unchanged commit still closes the gesture.
        pending = null
        // Compared with equals, so previous 0.5 and after 0.5 yield null.
        if (current.previous == after) return null
        return Completed(
            key = key,
            previous = current.previous,
            after = after,
            payload = current.payload,
        )
    }

    /**
     * Drop any pending gesture without emitting. Returns the dropped
     * pending (or null).
     */
    fun cancel(): Pending<K, P>? {
        val dropped = pending
        pending = null
        return dropped
    }
}
