/*
 * Holds text together with an optional alignment, so both can be restored from one backup entry.
 */
package com.vellefen.shared.design.editor

import android.text.Layout

data class TextContentBackup(
    val text: String,
    val alignment: Layout.Alignment?
)
