/*
 * Stores family-to-label pairs parsed from JSON and answers display-name lookups with a fallback.
 */
package com.vellefen.shared.design.utils

import org.json.JSONObject

internal class FontDisplayNameRegistry private constructor(
    private val labels: Map<String, String>
) {
    fun displayName(canonicalFamily: String, fallback: String = canonicalFamily): String =
        labels[canonicalFamily]?.trim()?.takeIf {
            // A label that is blank after trimming, or equal to the family itself, gives the
            // fallback.
            it.isNotEmpty() && it != canonicalFamily
        } ?: fallback

    companion object {
        fun parse(json: JSONObject): FontDisplayNameRegistry {
            val labels = linkedMapOf<String, String>()
            val families = json.keys()
            while (families.hasNext()) {
                // Values that are not strings are skipped.
                val family = families.next()
                (json.opt(family) as? String)?.let { labels[family] = it }
            }
            return FontDisplayNameRegistry(labels)
        }
    }
}
