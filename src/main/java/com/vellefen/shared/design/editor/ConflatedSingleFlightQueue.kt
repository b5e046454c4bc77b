/*
 * Passes submitted closeable items to one consumer coroutine at a time and keeps only the newest
 * item that is waiting. submit puts items into a one-slot channel under stateLock, creates the
 * worker lazily, and starts it after the lock is released. The worker closes each item once the
 * consumer returns. close, closeAndJoin and the worker's own completion all mark the queue closed
 * and cancel the channel, after which submit closes items instead of delivering them.
 */
package com.vellefen.shared.design.editor

import java.io.Closeable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/**
 * Accepts the newest value without blocking and runs an asynchronous consumer
 * one item at a time. Intermediate unprocessed values are closed.
 */
class ConflatedSingleFlightQueue<T : Closeable>(
    private val scope: CoroutineScope,
    private val consumer: suspend (T) -> Unit
) : Closeable {
    /**
     * One slot that drops the oldest item on overflow: a submit while the worker is busy replaces
     * the waiting item, and the replaced item goes to closeQuietly, like any item still buffered
     * when the channel is cancelled.
     */
    private val channel = Channel<T>(
        capacity = 1,
        onUndeliveredElement = ::closeQuietly,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val stateLock = Any()
    private var worker: Job? = null
    private var closed = false

    fun submit(item: T): Boolean {
        var delivered = false
        var workerToStart: Job? = null
        synchronized(stateLock) {
            // Refuses when closed or when the scope's Job is no longer active; a scope with no Job
            // counts as active. delivered stays false, so the item is closed below.
            if (closed || scope.coroutineContext[Job]?.isActive == false) return@synchronized
            val activeWorker = worker ?: createWorker().also { worker = it }
            delivered = channel.trySend(item).isSuccess
            if (delivered) {
                workerToStart = activeWorker
            }
        }
        if (!delivered) {
            closeQuietly(item)
        }
        // Called outside the lock; start on a Job that is already started or finished does
        // nothing, so every successful submit may call it.
        workerToStart?.start()
        return delivered
    }

    override fun close() {
        val currentWorker = closeWorker()
        currentWorker?.cancel()
    }

    suspend fun closeAndJoin() {
        val currentWorker = closeWorker()
        currentWorker?.cancel()
        currentWorker?.join()
    }

    private fun closeWorker(): Job? {
        val currentWorker = synchronized(stateLock) {
            if (closed) return@synchronized worker
            closed = true
            worker
        }
        // Cancelling the channel closes any waiting item and ends the worker's loop; repeated
        // calls return the same worker, so cancel and join on it do nothing more.
        channel.cancel()
        return currentWorker
    }

    /** Start only after publication so cancellation cannot race worker creation. */
    private fun createWorker(): Job =
        scope.launch(start = CoroutineStart.LAZY) {
            for (item in channel) {
                try {
                    consumer(item)
                } catch (error: CancellationException) {
                    closeQuietly(item)
                    throw error
                } catch (_: Exception) {
                    // The single-flight worker survives a bad item and
                    // continues with newer work.
                } catch (error: Throwable) {
                    closeQuietly(item)
                    throw error
                }
                // Reached after success or after a swallowed Exception; the cancellation and
                // Throwable branches close the item themselves because they skip this line.
                closeQuietly(item)
            }
        }.also { job ->
            job.invokeOnCompletion {
                // Runs however the worker ends, so a finished worker is never reused and later
                // submits close their item.
                synchronized(stateLock) {
                    closed = true
                }
                channel.cancel()
            }
        }

    private fun closeQuietly(closeable: Closeable) {
        runCatching(closeable::close)
    }
}
