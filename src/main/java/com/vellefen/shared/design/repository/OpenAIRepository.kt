/*
 * Sends image-generation requests through the REST interface, run inside the base class's
 * safeApiCall, which gives back a RestObservable.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.network.RestApiInterface
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.request.RequestOpenAICreateImage
import javax.inject.Inject

/** Image generation on the OpenAI-like API. */
class OpenAIRepository @Inject constructor(private val restApiInterface: RestApiInterface) : BaseRepository() {

    suspend fun createImage(data: RequestOpenAICreateImage): RestObservable = safeApiCall {
        // The key is passed to each call as a "Bearer " string.
        restApiInterface.createOpenAIImage("Bearer $API_KEY", data)
    }

    private companion object {
        const val API_KEY = "OPENAI_API_KEY_PLACEHOLDER"
    }
}
