/*
 * Watches for 401 replies that carried the signed-in user's token, logs that user out and
 * publishes a numbered expiry event through a state flow. Readers check shouldPresent, which holds
 * only while that event is the latest one and nobody is logged in.
 */
package com.vellefen.shared.design.network

import com.vellefen.shared.PZAppData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import okhttp3.Interceptor
import okhttp3.Request

/**
 * Announces that the signed-in session ended on the server's side. An event stays current until
 * someone signs in again.
 */
object SessionManager {
    /**
     * Grows with each expiry, so successive events compare unequal.
     */
    private var generation = 0
    private val expired = MutableStateFlow<SessionExpiredEvent?>(null)

    val sessionExpired: Flow<SessionExpiredEvent> = expired.filterNotNull()

    /**
     * Clears the session and tags the request of a 401 reply that carried the current session's
     * token, so the repositories report SESSION_EXPIRED.
     */
    val unauthorizedInterceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == 401 && clearSessionIfCurrent(request)) {
            response.newBuilder()
                .request(
                    request.newBuilder()
                        .tag(SessionUnauthorizedOutcome::class.java, SessionUnauthorizedOutcome.CURRENT_SESSION_CLEARED)
                        .build()
                )
                .build()
        } else {
            response
        }
    }

    /**
     * Synchronized so that concurrent 401 replies each get a number of their own.
     */
    @Synchronized
    fun notifySessionExpiredAfterSessionCleared() {
        generation++
        expired.value = SessionExpiredEvent(generation)
    }

    fun currentSessionExpiredEvent(): SessionExpiredEvent? = expired.value?.takeIf(::shouldPresent)

    /**
     * A stale event is not presented, whether a later event replaced it or a new sign-in followed
     * it.
     */
    fun shouldPresent(event: SessionExpiredEvent): Boolean =
        event == expired.value && !PZAppData.isLoggedIn()

    fun isSessionExpired(): Boolean = currentSessionExpiredEvent() != null

    private fun clearSessionIfCurrent(request: Request): Boolean {
        // Collects the credential sent either as a Bearer header or as an access_token query
        // parameter.
        val sent = listOfNotNull(
            request.header("Authorization")?.removePrefix("Bearer "),
            request.url.queryParameter("access_token")
        )
        val current = listOf(PZAppData.getUserAuthorizationToken(), PZAppData.getUserAccessToken())
        // Empty stored tokens never match, so a 401 after logout, or one carrying an older token,
        // leaves the session alone.
        if (current.none { it.isNotEmpty() && it in sent }) return false
        PZAppData.userLogout()
        notifySessionExpiredAfterSessionCleared()
        return true
    }
}
