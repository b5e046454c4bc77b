/*
 * Sealed hierarchy of background-removal failures, each subclass fixing its message so callers can
 * match every case exhaustively.
 */
package com.vellefen.shared.helpers.backgroundremoval

sealed class BackgroundRemovalException(message: String, cause: Throwable? = null) :
    Exception(message, cause) {

    class CutoutFailed(message: String) :
        BackgroundRemovalException("Cloud processing failed: $message")

    /**
     * Keeps the original error as cause; a null cause message prints as "null".
     */
    class MlKitFailed(cause: Throwable) :
        BackgroundRemovalException("On-device processing failed: ${cause.message}", cause)

    class InvalidImage :
        BackgroundRemovalException("Invalid image provided")

    class Unavailable :
        BackgroundRemovalException("Background removal is not available")
}
