/*
 * Abstracts the call that trades a legacy token for a response.
 */
package com.vellefen.shared.session

import com.vellefen.shared.design.network.RestObservable

interface AuthorizationTokenExchange {
    suspend fun exchange(legacyToken: String): RestObservable
}
