/*
 * Pairs a filter effect, possibly null, with its strength for undo.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.models.ModelEffectItem

data class FilterBackup(val effect: ModelEffectItem?, val strength: Float)
