/*
 * Sends the prompt with a bearer token, then keeps the "prompt" field only from a successful
 * response whose value is a JSON primitive.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.network.request.RequestAIEnhancePrompt
import com.google.gson.JsonElement

import java.util.concurrent.CancellationException

/**
 * Asks the API to enhance a prompt; returns the trimmed result, or null on any failure.
 */
suspend fun AIStudioRepository.enhancePromptEnhanced(
    userToken: String,
    trimmedPrompt: String,
    toolId: String?
): String? {
    return try {
        val response = restApiInterface.enhanceAIPrompt(
            "Bearer $userToken",
            RequestAIEnhancePrompt(
                trimmedPrompt,
                toolId
            )
        )
        // A non-2xx body is dropped by takeIf, and a "prompt" that is an object, array or JSON
        // null gives null instead of failing in asString.
        response.body()
            ?.takeIf { response.isSuccessful }
            ?.get("prompt")
            ?.takeIf(JsonElement::isJsonPrimitive)
            ?.asString
            ?.trim()
    } catch (exception: CancellationException) {
        // Rethrown so that coroutine cancellation is not turned into a null result by the
        // catch-all.
        throw exception
    } catch (_: Exception) {
        null
    }
}
