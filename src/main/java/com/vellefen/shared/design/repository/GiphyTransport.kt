/*
 * Puts HTTP GET behind one suspending call that returns RestObservable.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.network.RestObservable

internal interface GiphyTransport {
    suspend fun get(url: String, params: Map<String, Any>): RestObservable
}
