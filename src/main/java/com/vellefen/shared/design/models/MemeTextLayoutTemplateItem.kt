package com.vellefen.shared.design.models

/**
 * Wraps a template so the add-text list can tell a meme text layout from a text template.
 */
data class MemeTextLayoutTemplateItem(val template: ModelTemplateInfo)
