package com.vellefen.shared.session.cognito

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Dependency-free observer over the effective new-session acquisition gate.
 * Holds no session.
 */
class MobileCognitoAcquisitionGateNotifier {
    private val lock = Any()
    private var lastPublished: Boolean? = null
    /**
     * Copy-on-write lets publish iterate while listeners are added or removed; adding the same
     * lambda twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<(Boolean) -> Unit>()

    /**
     * Registers a listener and returns the gate value it was registered
     * against (the current baseline), atomically, so a registrant starts from
     * the current value without risking an intermediate publish in between.
     */
    fun addListener(listener: (Boolean) -> Unit): Boolean? = synchronized(lock) {
        listeners.add(listener)
        // Null means nothing has been published yet.
        lastPublished
    }

    fun removeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    fun publish(effective: Boolean) {
        // Only a change of value is delivered; repeating the last value notifies nobody. Listeners
        // run outside the lock.
        val changed = synchronized(lock) {
            if (lastPublished == effective) return@synchronized false
            lastPublished = effective.also { }
            true
        }
        if (!changed) return
        for (listener in listeners) {
            // A misbehaving subscriber must not break peer delivery.
            try {
                listener(effective)
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        val shared: MobileCognitoAcquisitionGateNotifier = MobileCognitoAcquisitionGateNotifier()
    }
}
