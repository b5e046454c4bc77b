/*
 * Holds one fixed quality value for AI generation.
 */
package com.vellefen.shared.design.aistudio

object AIGenerationPolicy {
    const val QUALITY = "medium"
}
