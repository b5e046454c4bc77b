/*
 * Accepts a raw social sign-in response only as a one-element list holding a
 * ModelGoogleAuthResponse with a non-blank token and user name, and returns a newly built response
 * or null.
 */
package com.vellefen.shared.user.social_login

import com.vellefen.shared.design.models.ModelGoogleAuthResponse
import com.vellefen.shared.design.models.ModelUserInfo
import com.google.gson.Gson

internal object SocialAuthBackendContract {
    private val gson = Gson()

    fun exactSocialResponse(response: Any?): ModelGoogleAuthResponse? {
        val first = response as? ArrayList<*> ?: return null
        // Lists with zero or several entries are rejected outright.
        if (first.size != 1) return null
        val candidate = first.single() as? ModelGoogleAuthResponse ?: return null
        return try {
            if (candidate.accessToken.isBlank() || candidate.user.userName.isBlank()) {
                null
            } else {
                // Rebuilds the user as a ModelUserInfo from its JSON form.
                val userJson = gson.toJson(candidate.user)
                val modelUser = gson.fromJson(userJson, ModelUserInfo::class.java) ?: return null
                ModelGoogleAuthResponse(
                    accessToken = candidate.accessToken,
                    user = modelUser
                )
            }
        } catch (_: RuntimeException) {
            // A RuntimeException during the checks or the conversion also yields null.
            null
        }
    }
}
