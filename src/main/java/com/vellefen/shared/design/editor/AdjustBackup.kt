/*
 * Holds adjustment values as one float per string key.
 */
package com.vellefen.shared.design.editor

data class AdjustBackup(
    val values: Map<String, Float>
)
