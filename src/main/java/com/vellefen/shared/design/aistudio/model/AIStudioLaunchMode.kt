/*
 * Launch modes of the AI studio; only REFERENCE_PHOTO is launchable.
 */
package com.vellefen.shared.design.aistudio.model

enum class AIStudioLaunchMode(val isLaunchable: Boolean) {
    PLANNED(false),
    REFERENCE_PHOTO(true),
}
