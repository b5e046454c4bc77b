/*
 * Signs in through three chained suspend calls. Password login yields an identity token, an
 * exchange turns it into a legacy token, and a profile fetch with that token must return the
 * login's user name. Any failed call or unexpected payload gives an ERROR result, with the failing
 * call's httpCode on a non-success status. Success wraps the token and profile in a one-element
 * list.
 */
package com.vellefen.shared.user

import com.vellefen.shared.design.models.ModelGoogleAuthResponse
import com.vellefen.shared.design.models.ModelLogin
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.google.gson.JsonObject

class LegacyPasswordAuthentication(
    private val login: suspend (String, String) -> RestObservable,
    private val exchange: suspend (String) -> RestObservable,
    private val profile: suspend (String) -> RestObservable,
) {
    suspend fun authenticate(username: String, password: String): RestObservable {
        // Rejected before any call. The username is trimmed, but the password is not, and it is
        // only checked for being empty, so a password of one space is accepted.
        if (username.isBlank() || password.isEmpty()) {
            return rejected()
        }

        val loginResponse = login(username.trim(), password)
        if (loginResponse.status != ApiStatus.SUCCESS) {
            return rejected(loginResponse.httpCode)
        }
        val loginModel = loginResponse.data as? ModelLogin
            ?: return rejected()
        // Needs both a non-blank identity token and a non-blank login user name, since the name is
        // compared with the profile later.
        val identityToken = loginModel.fragment?.access_token
            ?.takeIf { it.isNotBlank() && !loginModel.userName.isNullOrBlank() }
            ?: return rejected()

        val exchangeResponse = exchange(identityToken)
        if (exchangeResponse.status != ApiStatus.SUCCESS) {
            return rejected(exchangeResponse.httpCode)
        }
        // Only a non-blank JSON string counts, so {"access_token":123} is rejected.
        val legacyToken = (exchangeResponse.data as? JsonObject)
            ?.get("access_token")
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.asString
            ?.takeIf(String::isNotBlank)
            ?: return rejected()

        val profileResponse = profile(legacyToken)
        if (profileResponse.status != ApiStatus.SUCCESS) {
            return rejected(profileResponse.httpCode)
        }
        // The name match is exact, so "Ann" against "ann" is rejected. A match also marks this
        // profile object as having a password.
        val userInfo = (profileResponse.data as? ModelUserInfo)
            ?.takeIf { !it.userName.isNullOrBlank() && it.userName == loginModel.userName }
            ?.apply { hasPassword = true }
            ?: return rejected()

        return RestObservable(
            ApiStatus.SUCCESS,
            arrayListOf(ModelGoogleAuthResponse(legacyToken, userInfo)),
            null,
        )
    }

    /**
     * httpCode stays null for checks made here rather than failed calls.
     */
    private fun rejected(httpCode: Int? = null) =
        RestObservable(ApiStatus.ERROR, null, null, httpCode = httpCode)
}
