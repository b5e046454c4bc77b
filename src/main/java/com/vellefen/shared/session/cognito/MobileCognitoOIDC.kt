/*
 * Encodes bytes as URL-safe Base64 with the trailing padding removed.
 */
package com.vellefen.shared.session.cognito

import java.util.Base64

internal fun base64Url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
