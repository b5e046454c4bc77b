/*
 * Filters analytics events against a fixed allow-list: unknown events yield null, and known ones
 * keep only the parameters whose key and value both appear in that event's table.
 */
package com.vellefen.shared.privacy

object CoarseUsageEvents {

    fun sanitize(event: String, parameters: Map<String, String>): Map<String, String>? {
        val allowedValues = when (event) {
            "editor_export_started",
            "editor_export_succeeded",
            "editor_export_failed" -> mapOf(
                "operation" to setOf("project_save", "final_image"),
                "reason" to setOf("timeout", "no_project", "exception"),
            )
            "background_removed" -> mapOf(
                "method" to setOf("MLKit", "Cloud", "Cloud-Face", "Local-Unavailable"),
                "source" to setOf(
                    "CutoutTool",
                    "BackgroundEraser",
                    "AIResult",
                    "AIHistory",
                    "AICreate",
                    "AISticker",
                    "AIBackgroundReplace",
                ),
            )
            else -> return null
        }
        // Unknown keys map to an empty set and are dropped; for example, reason=timeout survives
        // for editor_export_failed, but reason=disk is removed.
        return parameters.filter { (key, value) -> value in allowedValues[key].orEmpty() }
    }
}
