/*
 * Pairs a font selection with its size, so both can be restored from one backup entry.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.utils.FontSelection

data class TextFontBackup(
    val selection: FontSelection,
    val fontSize: Float
)
