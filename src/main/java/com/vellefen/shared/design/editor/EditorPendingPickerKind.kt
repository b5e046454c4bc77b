/*
 * Names the image-picking flow that a pending picker request serves.
 */
package com.vellefen.shared.design.editor

enum class EditorPendingPickerKind {
    BACKGROUND_IMAGE,
    COLLAGE_IMAGES,
    HOTSPOT_IMAGE,
}
