/*
 * Keeps analytics declined no matter what is requested. Construction and every choose call
 * configure the sink off with data reset, then save DECLINED through the store.
 */
package com.vellefen.shared.privacy

class OptionalAnalyticsController(
    private val store: AnalyticsChoiceStore,
    private val sink: UsageAnalyticsSink,
) {
    var choice: AnalyticsChoice = AnalyticsChoice.DECLINED
        private set

    init {
        sink.configure(allowed = false, resetData = true)
        // A failed save at construction is ignored, and the in-memory choice stays DECLINED.
        runCatching { store.write(AnalyticsChoice.DECLINED) }
    }

    // Collection always stays declined; returns true only when declining was requested and saved.
    @Synchronized
    fun choose(allowed: Boolean): Boolean {
        choice = AnalyticsChoice.DECLINED
        sink.configure(allowed = false, resetData = true)
        val persisted = runCatching { store.write(AnalyticsChoice.DECLINED) }.getOrDefault(false)
        // For example, choose(false) with a successful save returns true, while choose(true)
        // returns false even after the save.
        return if (allowed || !persisted) {
            false
        } else {
            true
        }
    }

    /**
     * Events are discarded here and never forwarded to the sink.
     */
    @Synchronized
    fun record(event: String, parameters: Map<String, String>) = Unit
}
