/*
 * Persisted session record. Empty strings and false mean signed out.
 */
package com.vellefen.shared.session

data class UserSessionState(
    val accessToken: String = "",
    val authorizationToken: String = "",
    val userInfoJson: String = "",
    val userIsPro: Boolean = false,
)
