/*
 * Wraps RestApiInterface endpoints for sign-in, password reset, token exchange, profile reads and
 * edits, profile image upload and account deletion, each as a suspend function returning a
 * RestObservable. Every call runs inside safeApiCall from BaseRepository, and the methods differ
 * only in the flags they pass to it. Most pass true; getUserMe, saveUserSettings and
 * postProfileImage use its defaults, and deleteUser passes false, true. The only state is the
 * injected interface, so no method depends on another having been called first.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.models.ModelCreateAccount
import com.vellefen.shared.design.models.ModelGetTokenResponse
import com.vellefen.shared.design.models.ModelGoogleAuthResponse
import com.vellefen.shared.design.models.ModelLogin
import com.vellefen.shared.design.models.ModelPasswordReset
import com.vellefen.shared.design.models.ModelPostImageResponse
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.network.RestApiInterface
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.request.PasswordResetCompleteRequest
import com.vellefen.shared.design.network.request.PasswordResetStartRequest
import com.vellefen.shared.design.network.request.RequestFacebookAuth
import com.vellefen.shared.design.network.request.RequestGoogleAuth
import com.google.gson.JsonObject
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PizapRepository @Inject constructor(
    private val restApiInterface: RestApiInterface
) : BaseRepository() {

    suspend fun loginAPI(map: HashMap<String, String>): RestObservable {
        return safeApiCall(true) {
            restApiInterface.login(map)
        }
    }

    suspend fun registerAPI(map: HashMap<String, Any>): RestObservable {
        return safeApiCall(true) {
            restApiInterface.register(map)
        }
    }

    suspend fun passwordResetStart(request: PasswordResetStartRequest): RestObservable {
        return safeApiCall(true) {
            restApiInterface.passwordResetStart(request)
        }
    }

    suspend fun passwordResetComplete(request: PasswordResetCompleteRequest): RestObservable {
        return safeApiCall(true) {
            restApiInterface.passwordResetComplete(request)
        }
    }

    suspend fun authWithFacebookToken(data: RequestFacebookAuth): RestObservable {
        return safeApiCall(true) {
            restApiInterface.authWithFacebookToken(data)
        }
    }

    suspend fun authWithGoogle(data: RequestGoogleAuth): RestObservable {
        return safeApiCall(true) {
            restApiInterface.authWithGoogle(data)
        }
    }

    /**
     * Wraps the legacy token in a one-entry map under the key "legacyToken", which is the body
     * exchangeToken receives.
     */
    suspend fun getUserAuthorizationToken(legacyToken: String): RestObservable {
        val params = HashMap<String, Any>()
        params["legacyToken"] = legacyToken

        return safeApiCall(true) {
            restApiInterface.exchangeToken(params)
        }
    }

    /**
     * Adds the "Bearer " prefix here, so callers pass the bare JWT; for example "abc" is sent as
     * "Bearer abc".
     */
    suspend fun getAccessTokenFromJWT(jwt: String): RestObservable {
        return safeApiCall(true) {
            restApiInterface.getAccessTokenFromJWT("Bearer $jwt")
        }
    }

    /**
     * Unlike the JWT-based calls, the access token is forwarded unchanged with no "Bearer "
     * prefix.
     */
    suspend fun getUser(accessToken: String): RestObservable {
        return safeApiCall(true) {
            restApiInterface.getUser(accessToken)
        }
    }

    suspend fun getUserMe(authorizationToken: String): RestObservable {
        return safeApiCall {
            restApiInterface.getUserMe("Bearer $authorizationToken")
        }
    }

    /**
     * Calls the same endpoint with the same header as getUserMe; the only difference is the true
     * flag passed to safeApiCall instead of its default.
     */
    suspend fun getPasswordSignInProfile(authorizationToken: String): RestObservable {
        return safeApiCall(true) {
            restApiInterface.getUserMe("Bearer $authorizationToken")
        }
    }

    /**
     * Each nullable field becomes an empty string before sending, so a null name is sent as "" and
     * never omitted from the request.
     */
    suspend fun saveUserSettings(accessToken: String, name: String?, tagline: String?, style: String?, profileImage: String?, email: String?): RestObservable {
        return safeApiCall {
            restApiInterface.saveUserSettings(accessToken, name.orEmpty(), tagline.orEmpty(), style.orEmpty(), profileImage.orEmpty(), email.orEmpty())
        }
    }

    /**
     * Builds a multipart upload where the file is sent as part "data" with the fixed name "1.jpg"
     * and type image/jpeg, whatever the file's real name.
     */
    suspend fun postProfileImage(accessToken: String, imageFile: File): RestObservable {
        val requestFile: RequestBody = imageFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("data", "1.jpg", requestFile)
        val textPlain = "text/plain".toMediaTypeOrNull()
        val accessTokenBody: RequestBody = "".toRequestBody(textPlain)
        // The four processing options are each sent as the plain-text value "no" in their own
        // part.
        val optimizeBody: RequestBody = "no".toRequestBody(textPlain)
        val transparentizeBody: RequestBody = "no".toRequestBody(textPlain)
        val removeBackgroundBody: RequestBody = "no".toRequestBody(textPlain)
        val alphaMatteBody: RequestBody = "no".toRequestBody(textPlain)

        return safeApiCall {
            restApiInterface.postImage(accessToken, body, accessTokenBody, optimizeBody, transparentizeBody,
                removeBackgroundBody, alphaMatteBody)
        }
    }

    /**
     * The only call that passes false, true to safeApiCall; the user name and the access token are
     * forwarded unchanged.
     */
    suspend fun deleteUser(userName: String, accessToken: String): RestObservable {
        return safeApiCall(false, true) {
            restApiInterface.deleteUser(userName, accessToken)
        }
    }
}
