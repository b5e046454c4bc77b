/*
 * Gson model of a password reset reply; every field defaults to null, so JSON keys missing from
 * the reply leave nulls.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelPasswordReset(
    @SerializedName("status") val status: String? = null,
    @SerializedName("handle") val handle: String? = null,
    @SerializedName("destination") val destination: String? = null,
    @SerializedName("providers") val providers: List<String>? = null,
    @SerializedName("username") val username: String? = null
)
