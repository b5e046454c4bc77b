/*
 * Sends a write-text request with a bearer-token header and returns the raw Retrofit response, so
 * the caller checks status and body.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.network.request.RequestAIWriteText
import com.google.gson.JsonObject

import retrofit2.Response

suspend fun AIStudioRepository.writeTextResponse(
    userToken: String,
    request: RequestAIWriteText
): Response<JsonObject> {
    return restApiInterface.writeAIText(
        "Bearer $userToken",
        request
    )
}
