package com.vellefen.shared.design.models

/**
 * title, when given, replaces the type's own title on the tab.
 */
data class ModelDesignSourceTab(
    val type: DesignSourceType,
    var isSelected: Boolean = false,
    val title: String? = null
)
