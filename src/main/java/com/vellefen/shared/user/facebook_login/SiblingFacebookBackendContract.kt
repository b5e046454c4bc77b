/*
 * Builds the Facebook auth request from a user access token and hands response narrowing to the
 * shared social auth contract, so both providers accept the same response shape.
 */
package com.vellefen.shared.user.facebook_login

import com.vellefen.shared.design.models.ModelGoogleAuthResponse
import com.vellefen.shared.design.network.request.RequestFacebookAuth
import com.vellefen.shared.user.social_login.SocialAuthBackendContract

object SiblingFacebookBackendContract {
    fun providerProof(userAccessToken: String): RequestFacebookAuth {
        return RequestFacebookAuth(
            userAccessToken
        )
    }

    fun exactSocialResponse(response: Any?): ModelGoogleAuthResponse? {
        return SocialAuthBackendContract.exactSocialResponse(response)
    }
}
