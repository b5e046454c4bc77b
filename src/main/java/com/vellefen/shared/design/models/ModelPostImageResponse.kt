/*
 * Gson model of an image upload reply; the JSON key imagename fills the nullable imageName.
 */
package com.vellefen.shared.design.models

import com.google.gson.annotations.SerializedName

data class ModelPostImageResponse(
        @SerializedName("imagename")
        val imageName: String?,

        )
