/*
 * Request body asking to improve a prompt; toolId may be null.
 */
package com.vellefen.shared.design.network.request

data class RequestAIEnhancePrompt(
    val prompt: String,
    val toolId: String?
)
