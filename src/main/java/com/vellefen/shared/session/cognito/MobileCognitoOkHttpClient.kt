/*
 * Runs a MobileCognitoHttpRequest on the IO dispatcher with OkHttp and returns its status, body
 * and final URL; RemoteHosts rewrites the URL before sending.
 */
package com.vellefen.shared.session.cognito

import com.vellefen.shared.design.network.RemoteHosts
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * OkHttp transport for the Cognito calls, sent through the remote-host setting. Redirects are not
 * followed, so the final URL is the requested one unless the server redirected.
 */
class MobileCognitoOkHttpClient(
    private val client: OkHttpClient = OkHttpClient.Builder().followRedirects(false).build(),
) : MobileCognitoHttpClient {
    override suspend fun execute(request: MobileCognitoHttpRequest): MobileCognitoHttpResponse =
        withContext(Dispatchers.IO) {
            // GET goes without a body, since OkHttp rejects one; every other method sends formBody
            // as a form-encoded body, empty if it has no fields.
            val body = if (request.method == "GET") {
                null
            } else {
                FormBody.Builder().apply { request.formBody.forEach { (name, value) -> add(name, value) } }.build()
            }
            val url = RemoteHosts.resolve(request.url.toString().toHttpUrl())
            val call = client.newCall(
                Request.Builder()
                    .url(url)
                    .method(request.method, body)
                    .apply { request.headers.forEach { (name, value) -> header(name, value) } }
                    .build()
            )
            try {
                // HTTP error statuses are returned, not thrown. finalUrl is the caller's own URL
                // when the response came from the resolved URL, so the RemoteHosts rewrite stays
                // hidden; otherwise it is the URL the response actually came from.
                call.execute().use { response ->
                    MobileCognitoHttpResponse(
                        statusCode = response.code,
                        body = response.body?.bytes() ?: ByteArray(0),
                        finalUrl = if (response.request.url == url) request.url else response.request.url.toUri(),
                    )
                }
            } catch (_: IOException) {
                // Any transport failure, a timeout included, becomes NETWORK_UNAVAILABLE; the
                // original exception is not kept.
                throw MobileCognitoRemoteException(MobileCognitoRemoteError.NETWORK_UNAVAILABLE)
            }
        }
}
