/*
 * Builds the plain-text report body, with the tool name limited to 100 characters and the prompt
 * to 3000.
 */
package com.vellefen.shared.design.activities

object AIContentReportDetails {
    /**
     * A shorter input is kept whole, because take never pads.
     */
    fun format(app: String, packageName: String, tool: String, prompt: String): String =
        "AI-generated content report\n" +
            "Please describe the offensive or unsafe content here:\n\n" +
            "--- Creation details ---\n" +
            "App: $app (Android)\n" +
            "Package: $packageName\n" +
            "Tool: ${tool.take(100)}\n" +
            "Prompt: ${prompt.take(3000)}"
}
