/*
 * Gson reads "access_token" into accessToken, while user is matched by its unchanged field name.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelGoogleAuthResponse(
    @SerializedName("access_token")
    val accessToken: String,
    val user: ModelUserInfo
)
