package com.vellefen.shared.helpers.backgroundremoval

import android.graphics.Bitmap

/**
 * Placeholder used when local-only background removal is required
 * but on-device ML Kit subject segmentation isn't available on this device.
 *
 * Callers should not invoke `removeBackground()` when
 * `BackgroundRemoverFactory.isOnDeviceAvailable(context)` is false.
 * If it is invoked it throws rather than falling through to the cloud.
 */
internal class LocalUnavailableBackgroundRemover : BackgroundRemover {

    /**
     * This reports true so the remover is still treated as local and is never swapped for the
     * cloud path.
     */
    override val isOnDevice: Boolean = true

    /**
     * The preview variant defaults to this method, so it throws as well.
     */
    override suspend fun removeBackground(image: Bitmap): Bitmap {
        throw BackgroundRemovalException.Unavailable()
    }
}
