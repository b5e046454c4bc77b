package com.vellefen.shared.design.network

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Every log line goes through the sanitizer first, and the listed headers are redacted.
 */
fun makeCredentialSafeHttpLoggingInterceptor(
    debug: Boolean,
    output: HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger.DEFAULT,
): HttpLoggingInterceptor {
    return HttpLoggingInterceptor { message ->
        output.log(CredentialSafeHttpLogSanitizer.sanitize(message))
    }.apply {
        redactHeader("Authorization")
        redactHeader("Proxy-Authorization")
        redactHeader("Cookie")
        redactHeader("Set-Cookie")
        redactHeader("apiKey")
        redactHeader("Ocp-Apim-Subscription-Key")
        // HEADERS never logs bodies. Outside debug, logging is off entirely.
        level =
            if (debug) {
                HttpLoggingInterceptor.Level.HEADERS
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
    }
}
