/*
 * Token reply: the access token nested under token, plus the username.
 */
package com.vellefen.shared.design.models

data class ModelGetTokenResponse(
    val token: Token,
    val username: String?
) {
    data class Token(
        val access_token: String?
    )
}
