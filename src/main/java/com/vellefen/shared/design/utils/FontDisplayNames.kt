/*
 * Lazily loads the display-name JSON from app assets on the first lookup. Every lookup then goes
 * through that registry.
 */
package com.vellefen.shared.design.utils

import com.vellefen.shared.PZBaseApplication
import org.json.JSONObject

object FontDisplayNames {
    private const val fileName = "font-display-names.json"
    private val registry: FontDisplayNameRegistry by lazy {
        // If there is no application instance, the asset is missing or the JSON is bad, the
        // registry is empty and lookups return the fallback. The lazy value is kept, so the load
        // never retries.
        val json =
            runCatching {
                PZBaseApplication.getInstance()
                    ?.assets
                    ?.open(fileName)
                    ?.bufferedReader(Charsets.UTF_8)
                    ?.use { JSONObject(it.readText()) }
            }.getOrNull()
        FontDisplayNameRegistry.parse(json ?: JSONObject())
    }

    fun displayName(canonicalFamily: String, fallback: String = canonicalFamily): String =
        registry.displayName(canonicalFamily, fallback)
}
