/*
 * Abstracts the analytics backend that the controller configures and sends events to.
 */
package com.vellefen.shared.privacy

interface UsageAnalyticsSink {
    fun configure(allowed: Boolean, resetData: Boolean)
    fun record(event: String, parameters: Map<String, String>)
}
