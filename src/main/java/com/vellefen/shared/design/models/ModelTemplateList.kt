package com.vellefen.shared.design.models

/**
 * Result of a template search by word; the AI styles and the tag suggestions come the same way.
 */
data class ModelTemplateList(
    var templates: ArrayList<ModelTemplateInfo> = ArrayList()
) {
    /**
     * The non-empty captions in list order, each once.
     */
    fun fetchCaptions(): List<String> =
        templates.mapNotNull { it.caption?.trim()?.takeIf { c -> c.isNotEmpty() } }.distinct()
}
