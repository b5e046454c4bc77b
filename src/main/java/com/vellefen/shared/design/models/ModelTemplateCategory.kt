/*
 * A named, tagged group of templates with an optional sequence value.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

data class ModelTemplateCategory(
    var name: String = "",
    var tag: String = "",
    var sequence: Int? = null,
    var templates: ArrayList<ModelTemplateInfo> = ArrayList()
) : Serializable
