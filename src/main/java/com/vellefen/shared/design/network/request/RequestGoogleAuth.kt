/*
 * Request body holding the token obtained from a Google sign-in.
 */
package com.vellefen.shared.design.network.request

data class RequestGoogleAuth(
    val token: String
)
