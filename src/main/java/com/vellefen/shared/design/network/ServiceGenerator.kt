/*
 * Builds one lazily created Retrofit client and exposes it, with its API interface, both as plain
 * properties and as Hilt singleton providers, so injected and direct callers share the same
 * instances. Requests pass the interceptors in the order they are added: unauthorized-session
 * handling, host routing through RemoteHosts, then logging. The logging factory below sends every
 * log line through CredentialSafeHttpLogSanitizer and hides the values of the listed headers.
 */
package com.vellefen.shared.design.network

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's Retrofit client. Relative paths resolve against [RemoteHosts.API_BASE_URL], and every
 * request goes to its host's setting in [RemoteHosts].
 */
@Module
@InstallIn(SingletonComponent::class)
object ServiceGenerator {
    /**
     * Kotlin's lazy is synchronized by default, so only one client is ever built, on first access
     * from either provider, restApiInterface or RestObservable's error parsing.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(SessionManager.unauthorizedInterceptor)
            .addInterceptor(RemoteHosts.interceptor)
            .addInterceptor(makeCredentialSafeHttpLoggingInterceptor(debug = false))
            .build()
        Retrofit.Builder()
            .baseUrl(RemoteHosts.API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val restApiInterface: RestApiInterface by lazy { retrofit.create(RestApiInterface::class.java) }

    @Provides
    @Singleton
    fun providesRetrofit(): Retrofit = retrofit

    @Provides
    @Singleton
    fun providesRestApiInterface(): RestApiInterface = restApiInterface
}

fun makeCredentialSafeHttpLoggingInterceptor(
    debug: Boolean,
    output: HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger.DEFAULT,
): HttpLoggingInterceptor {
    return HttpLoggingInterceptor { message ->
        output.log(CredentialSafeHttpLogSanitizer.sanitize(message))
    }.apply {
        // These headers still appear in the log, but with their values replaced.
        redactHeader("Authorization")
        redactHeader("Proxy-Authorization")
        redactHeader("Cookie")
        redactHeader("Set-Cookie")
        redactHeader("apiKey")
        redactHeader("Ocp-Apim-Subscription-Key")
        // The client is built with debug false, so its level is NONE and nothing is logged;
        // HEADERS logs request and response lines with headers but not bodies.
        level =
            if (debug) {
                HttpLoggingInterceptor.Level.HEADERS
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
    }
}
