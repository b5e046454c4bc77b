package com.vellefen.shared.helpers.backgroundremoval

import android.graphics.Bitmap

/**
 * Strategy interface for background removal.
 *
 * Implementations:
 *  - [MlKitBackgroundRemover]  → on-device ML Kit
 *  - [CutoutProBackgroundRemover] → cloud Cutout.pro
 */
interface BackgroundRemover {

    /**
     * Remove background from [image] and return a transparent-background bitmap.
     *
     * @throws [BackgroundRemovalException] on failure.
     */
    suspend fun removeBackground(
        image: Bitmap
    ): Bitmap

    /**
     * Whether this remover keeps processing on-device.
     */
    val isOnDevice: Boolean

    /**
     * Preview-only variant. By default, defers to [removeBackground].
     */
    suspend fun removeBackgroundForPreview(
        image: Bitmap
    ): Bitmap = removeBackground(image)
}
