/*
 * Gives repositories one wrapper that runs a Retrofit call on the IO dispatcher and maps its
 * outcome to a RestObservable of success, session expired or error, so callers receive no
 * exceptions; only cancellation propagates.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.SessionUnauthorizedOutcome

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

abstract class BaseRepository {

    /**
     * skipSessionExpiredCheck turns every 401 into an ordinary error, and allowEmptySuccess
     * accepts a null body on a 2xx response.
     */
    suspend fun <T> safeApiCall(
        skipSessionExpiredCheck: Boolean = false,
        allowEmptySuccess: Boolean = false,
        apiToBeCalled: suspend () -> Response<T>
    ): RestObservable = withContext(Dispatchers.IO) {
        try {
            val response = apiToBeCalled()

            if (response.isSuccessful) {
                val body = response.body()
                // For example, a 204 with no body gives success(Unit) when allowEmptySuccess is
                // true, and otherwise an error reading "Empty response body" with code 204.
                if (body != null) {
                    RestObservable.success(body, httpCode = response.code())
                } else if (allowEmptySuccess) {
                    RestObservable.success(Unit, httpCode = response.code())
                } else {
                    RestObservable.error(
                        "Empty response body",
                        httpCode = response.code()
                    )
                }
            } else if (
                response.code() == 401 &&
                !skipSessionExpiredCheck &&
                response.raw().request.tag(SessionUnauthorizedOutcome::class.java) ==
                    SessionUnauthorizedOutcome.CURRENT_SESSION_CLEARED
            ) {
                // Reached only for a 401 whose OkHttp request carries the CURRENT_SESSION_CLEARED
                // tag; a 401 without that tag falls through to the error branch.
                RestObservable.sessionExpired(httpCode = response.code())
            } else {
                // The error body is parsed as a RestError by RestObservable.error; with no body
                // the message is just the code, for example "HTTP 500".
                response.errorBody()?.let {
                    RestObservable.error(it, httpCode = response.code())
                }
                    ?: RestObservable.error("HTTP ${response.code()}", httpCode = response.code())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // No httpCode is passed here, so only an HttpException gets a code, which error()
            // takes from its response.
            RestObservable.error(e)
        }
    }
}
