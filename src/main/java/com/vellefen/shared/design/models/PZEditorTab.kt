/*
 * Pairs an editor tab type with a mutable selection flag.
 */
package com.vellefen.shared.design.models

data class PZEditorTab(val type: PZEditorTabType, var isSelected: Boolean = false)
