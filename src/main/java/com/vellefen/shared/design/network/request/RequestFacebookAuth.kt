/*
 * Request body holding the token obtained from a Facebook sign-in.
 */
package com.vellefen.shared.design.network.request

data class RequestFacebookAuth(
    val token: String
)
