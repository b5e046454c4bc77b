/*
 * Holds login token data: a nullable Fragment of OAuth-style token fields, plus a separate Query
 * carrying only a state string.
 */
package com.vellefen.shared.design.models

data class ModelLogin(
    val fragment: Fragment?
) : ModelUserInfo() {
    data class Fragment(
        val access_token: String,
        val expires_in: Int,
        val refresh_token: String,
        val scope: String,
        val token_type: String
    )

    data class Query(
        val state: String
    )
}
