/*
 * Caches suspend request results per key in a size-bounded, time-limited LRU map, and shares one
 * in-flight Deferred among concurrent callers for the same key. get checks for a fresh value under
 * the lock, or else joins or starts a flight. It then awaits that flight and stores results that
 * pass cacheable. Finally it drops its reader count.
 */
package com.vellefen.shared.design.repository

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

class CatalogRequestCache<K, V>(
    private val maxEntries: Int = 64,
    private val ttlNanos: Long = 15 * 60 * 1_000_000_000L,
    private val clock: () -> Long = System::nanoTime,
    private val cacheable: (V) -> Boolean
) {
    // Concurrent callers for the same key share one in-flight request; it is cancelled once no caller waits on it.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()
    /**
     * Access order makes keys.first() the least recently used entry, so the eviction loop drops
     * the stalest entry first.
     */
    private val values = LinkedHashMap<K, Value<V>>(16, 0.75f, true)
    private val flights = HashMap<K, Flight<V>>()

    suspend fun get(key: K, request: suspend () -> V): V {
        coroutineContext.ensureActive()
        val flight = synchronized(lock) {
            values[key]?.let { if (clock() - it.savedAt < ttlNanos) return it.value }
            values.remove(key)
            flights.getOrPut(key) {
                // LAZY start runs request only when the first reader awaits it, on the shared IO
                // scope rather than inside any one caller's coroutine.
                Flight(scope.async(start = CoroutineStart.LAZY) { request() })
            }.also { it.readers += 1 }
        }
        try {
            val result = flight.request.await()
            coroutineContext.ensureActive()
            synchronized(lock) {
                if (flights[key] === flight && cacheable(result)) {
                    values[key] = Value(result, clock())
                    while (values.size > maxEntries) values.remove(values.keys.first())
                }
            }
            return result
        } finally {
            synchronized(lock) {
                flight.readers -= 1
                // The last reader to leave, even through cancellation, unregisters and cancels the
                // flight, so the next get starts a fresh request.
                if (flight.readers == 0 && flights[key] === flight) {
                    flights.remove(key)
                    flight.request.cancel()
                }
            }
        }
    }

    private class Flight<V>(val request: Deferred<V>, var readers: Int = 0)
    private data class Value<V>(val value: V, val savedAt: Long)
}
