package com.vellefen.shared.design.models

/**
 * Result of a project tag query.
 */
data class ModelTemplateSearch(
    var templates: ArrayList<ModelTemplateInfo> = ArrayList()
) {
    fun isEmpty(): Boolean = templates.isEmpty()
}
