/*
 * A generation outcome is a bitmap with its source URL, an error whose user-facing flag defaults
 * to false, or blocked content.
 */
package com.vellefen.shared.design.aistudio

import android.graphics.Bitmap

sealed class AIGenerationResult {
    data class Success(val bitmap: Bitmap, val sourceUrl: String) : AIGenerationResult()
    data class Error(val message: String, val isUserFacing: Boolean = false) : AIGenerationResult()
    object ContentBlocked : AIGenerationResult()
}
