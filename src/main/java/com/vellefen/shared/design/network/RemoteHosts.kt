package com.vellefen.shared.design.network

import java.net.URI
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

/**
 * Where each remote host is reached. The system property "vellefen.host.<host>", a base URL such
 * as https://127.0.0.1:8443, sends every request for <host> there, and "vellefen.host.*" those of
 * any other host; tests and the start command set them. Without them a host is reached as named.
 */
object RemoteHosts {
    /** Base of the app's relative API paths (/login, /token, /apiv2/...). */
    const val API_BASE_URL = "https://www.photoapp.example/"

    fun resolve(url: HttpUrl): HttpUrl {
        val target = (System.getProperty("vellefen.host.${url.host}") ?: System.getProperty("vellefen.host.*"))
            ?.toHttpUrlOrNull() ?: return url
        return url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
    }

    fun resolve(uri: URI): URI = resolve(uri.toString().toHttpUrl()).toUri()

    /** For the Retrofit client: sends each request to its host's setting. */
    val interceptor = Interceptor { chain ->
        val request = chain.request()
        chain.proceed(request.newBuilder().url(resolve(request.url)).build())
    }
}
