/*
 * Distinguishes exporting a still image from exporting an animated GIF.
 */
package com.vellefen.shared.design.editor

enum class PrimaryExportKind {
    STILL_IMAGE,
    ANIMATED_GIF
}
