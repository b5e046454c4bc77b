/*
 * Swaps the legacy access token for an authorization token, running at most one exchange at a time
 * under a mutex. start checks a credential snapshot and launches ensure on a background scope.
 * ensure rechecks inside the lock, calls the exchange, then either reports a 404 through the
 * terminal callback or passes the parsed token to the session with the snapshot's generation.
 */
package com.vellefen.shared.session

import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Exchanges the legacy access token for an authorization token.
 *
 * Only an explicit 404 is terminal. Any other response keeps the access token; a token found in a
 * successful response is stored only if the originating credential generation is still current when
 * the response returns.
 */
@Singleton
class AuthorizationTokenCoordinator @Inject constructor(
    private val session: UserSessionOwner,
    private val defaultExchange: AuthorizationTokenExchange
) {
    /**
     * Outcome of one ensure call; the all-default value means no exchange ran.
     */
    internal data class RefreshResult(
        val response: RestObservable? = null,
        val tokenStored: Boolean = false,
        val sessionExpired: Boolean = false
    )

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later start calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val refreshMutex = Mutex()

    internal fun start(
        onTokenStored: () -> Unit = {},
        onTerminalRejected: (UserSessionOwner.CredentialSnapshot) -> Boolean = { false }
    ) {
        val snapshot = session.credentialSnapshot()
        if (snapshot.accessToken.isEmpty() || snapshot.authorizationToken.isNotEmpty()) return
        scope.launch {
            val result = ensure(defaultExchange, onTerminalRejected)
            if (result.tokenStored) {
                onTokenStored()
            }
        }
    }

    internal suspend fun ensure(
        exchange: AuthorizationTokenExchange = defaultExchange,
        onTerminalRejected: (UserSessionOwner.CredentialSnapshot) -> Boolean = { false }
    ): RefreshResult {
        // Read before locking so a caller that waited can see whether the access token changed or
        // another caller stored a token meanwhile.
        val observedAccessToken = session.accessToken
        if (observedAccessToken.isEmpty() || session.authorizationToken.isNotEmpty()) {
            return RefreshResult()
        }

        refreshMutex.withLock {
            val snapshot = session.credentialSnapshot()
            if (snapshot.accessToken != observedAccessToken || snapshot.authorizationToken.isNotEmpty()) {
                return RefreshResult()
            }

            val response = exchange.exchange(observedAccessToken)
            // On 404 nothing is stored, and sessionExpired is whatever the callback returns for
            // the locked snapshot.
            if (response.httpCode == LEGACY_TOKEN_NOT_FOUND) {
                return RefreshResult(response, false, onTerminalRejected(snapshot))
            }

            // A non-success status or a missing, non-object or non-primitive access_token yields
            // an empty string, which is still passed on.
            val authorizationToken = if (response.status == ApiStatus.SUCCESS) {
                (response.data as? JsonObject)
                    ?.get("access_token")
                    ?.takeIf { it.isJsonPrimitive }
                    ?.asString
                    ?: ""
            } else {
                ""
            }
            // The generation lets the session drop the token if credentials changed during the
            // exchange.
            val stored = session.storeAuthorizationTokenIfCurrent(
                observedAccessToken,
                snapshot.generation,
                authorizationToken
            )
            return RefreshResult(response, stored, false)
        }
    }

    private companion object {
        const val LEGACY_TOKEN_NOT_FOUND = 404
    }
}
