/*
 * Request body asking for AI-written text from a prompt; toolId may be null.
 */
package com.vellefen.shared.design.network.request

data class RequestAIWriteText(
    val prompt: String,
    val toolId: String?
)
