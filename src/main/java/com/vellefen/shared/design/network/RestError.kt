/*
 * Gson-mapped reply holding an integer success flag, default 1, and optional message.
 */
package com.vellefen.shared.design.network

import com.google.gson.annotations.SerializedName

data class RestError(
    @SerializedName("success")
    var success: Int = 1,

    @SerializedName("message")
    var message: String? = null
)
