/*
 * Holds the status code, raw body bytes and final URL of a completed response.
 */
package com.vellefen.shared.session.cognito

import java.net.URI

class MobileCognitoHttpResponse(
    val statusCode: Int,
    val body: ByteArray,
    val finalUrl: URI,
)
