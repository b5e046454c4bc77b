package com.vellefen.shared.design.viewmodels

import com.vellefen.shared.design.network.RestObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs one catalog search at a time: a new search cancels the one before it, and a result that
 * arrives after a newer search started, or after cancel, is dropped.
 */
class LatestCatalogSearch(private val scope: CoroutineScope) {
    private var job: Job? = null
    private var generation = 0L

    fun launch(request: suspend () -> RestObservable, onResult: (RestObservable) -> Unit) {
        job?.cancel()
        val current = ++generation
        job = scope.launch {
            val result = request()
            if (current == generation) onResult(result)
        }
    }

    fun cancel() {
        generation++
        job?.cancel()
        job = null
    }
}
