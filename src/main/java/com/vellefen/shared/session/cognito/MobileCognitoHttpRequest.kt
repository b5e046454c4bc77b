/*
 * Carries the method, URL, headers and optional form fields of an outgoing request.
 */
package com.vellefen.shared.session.cognito

import java.net.URI

class MobileCognitoHttpRequest(
    val method: String,
    val url: URI,
    val headers: Map<String, String>,
    val formBody: Map<String, String> = emptyMap(),
)
